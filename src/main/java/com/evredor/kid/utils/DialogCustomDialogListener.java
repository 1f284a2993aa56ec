/*
 * Declares two click callbacks, one for a left and one for a right action.
 */
package com.evredor.kid.utils;

public interface DialogCustomDialogListener {
    void onLeftClick();

    void onRightClick();
}
