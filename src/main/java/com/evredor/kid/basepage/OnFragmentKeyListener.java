/*
 * Contract for passing key down and up events to a fragment.
 */
package com.evredor.kid.basepage;

import android.view.KeyEvent;

public interface OnFragmentKeyListener {
    boolean onKeyDown(int keyCode, KeyEvent event);
    boolean onKeyUp(int keyCode, KeyEvent event);
}
