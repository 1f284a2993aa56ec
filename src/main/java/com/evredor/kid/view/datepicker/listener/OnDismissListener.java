/*
 * Callback that passes back an object when a picker is dismissed.
 */
package com.evredor.kid.view.datepicker.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
