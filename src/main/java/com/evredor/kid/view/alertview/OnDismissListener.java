/*
 * Callback that passes back an object when an alert view is dismissed.
 */
package com.evredor.kid.view.alertview;

public interface OnDismissListener {
    // 这里写了抽象方法，系统会自动为其加上public  abstract
    void onDismiss(Object o);
}
