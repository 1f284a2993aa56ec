/*
 * Implementers supply one no-argument method, called from the error prompt's confirm button.
 */
package com.evredor.kid.ErrorsHandler;

/**
 * 错误提示框确认按钮的点击回调
 */
public interface DialogErrorsListener {
    public void onYesClickError();
}
