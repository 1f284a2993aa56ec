/*
 * Retrofit error hook shared by RestClient and StaticURLRestClient. It reads the failed response
 * body as an ErrorResponse, and when that holds at least one code it posts the first code to the
 * current activity's Handler as message 1 after 500 ms. Whatever happens, the caller still gets
 * the failure wrapped in a new Exception.
 */
package com.evredor.kid.Rest;

import android.os.Handler;
import android.os.Message;

import com.evredor.kid.Rest.Model.ErrorResponse;
import com.evredor.kid.activity.BaseActivity;
import com.evredor.kid.utils.AppManager;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

public class CustomErrorHandler implements ErrorHandler {


    @Override
    public Throwable handleError(RetrofitError cause) {
        // Any failure here is printed and swallowed, so the original error is still returned.
        // Examples are a body that is not an ErrorResponse, or a current activity that is not a
        // BaseActivity.
        try {
            ErrorResponse errorResponse = (ErrorResponse) cause.getBodyAs(ErrorResponse.class);
            if(errorResponse != null && errorResponse.getCode().size() > 0) {
                // This cast throws when the top activity is not a BaseActivity; the catch below
                // absorbs it.
                BaseActivity activity = (BaseActivity) AppManager.getAppManager().currentActivity();
                if (activity != null) {
                    Handler handler = activity.handler;
                    if(handler != null){
                        // 把第一个错误码交给当前Activity的Handler处理
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = errorResponse.getCode().get(0);
                        handler.sendMessageDelayed(msg, 500);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new Exception(cause);
    }
}
