/*
 * Runs the account login sequence and reports the outcome through LoginHelperCallBack.
 * NetWorkLogin posts the credentials, then on the shared application executor maps the response to
 * a User through LoginEngine, records the last login and calls updateUser, which fetches the
 * profile, saves it, sets it as the current user, reports app open and language, syncs coins and
 * calls onSuccess. A null response or failed request in the login or profile step calls onFailure
 * instead. Static helpers also style the done button and post registration and login key events.
 */
package com.evredor.kid.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.evredor.kid.DB.Engine.DeviceEngine;
import com.evredor.kid.DB.Engine.LoginEngine;
import com.evredor.kid.DB.Mapping.FailKeyData;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.User.Login;
import com.evredor.kid.Rest.Model.User.UserInformations;
import com.evredor.kid.Rest.Model.Value;
import com.evredor.kid.Rest.RestClient;

import java.util.concurrent.ThreadPoolExecutor;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginHelper {

    private Activity activity;
    private LoginHelperCallBack mCallBack;
    /**
     * The application's shared pool; database work for login and profile updates runs on it
     * instead of the callback thread.
     */
    private ThreadPoolExecutor executor;

    public LoginHelper(Activity context, LoginHelperCallBack callBack) {
        this.activity = context;
        this.mCallBack = callBack;
        executor = KuyuApplication.application.executor;
    }

    public void NetWorkLogin(final String deviceId, final String username,
                             final String password) {
        // Only the request carries the encrypted password; UserExist and setLastLog below receive
        // it as typed.
        RestClient.getApiService().login(deviceId, username,
                Password.encrypt(password), new Callback<Login>() {
                    @Override
                    public void success(final Login login, Response response) {
                        if (login != null) {
                            executor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // Only a has_set_lang of exactly 1 counts as set; the flag is
                                    // carried through updateUser to onSuccess.
                                    final boolean hasSetRegCourse = login.getHas_set_lang() == 1;
                                    LoginEngine loginEngine = new LoginEngine();
                                    User user = loginEngine.UserExist(login, username, password,
                                            deviceId);

                                    DeviceEngine engine = new DeviceEngine();
                                    engine.setLastLog(username, password, user.getUserId());
                                    // updateUser starts another asynchronous request, so the key
                                    // event below is posted without waiting for the profile
                                    // result.
                                    updateUser(deviceId, user.getVerify(), user.getUserId(),
                                            hasSetRegCourse);

                                    // 关键数据-Login-Success
                                    uploadKeyLoginSuccess(username);
                                }
                            });
                        } else {
                            // A successful HTTP call with no parsed body is treated as a failed
                            // login.
                            mCallBack.onFailure();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        mCallBack.onFailure();
                    }
                });
    }

    public void updateUser(final String deviceId, final String verify, final String userId,
                           final boolean hasSetRegCourse) {
        RestClient.getApiService().get_user_info(deviceId, verify, userId,
                new Callback<UserInformations>() {
                    @Override
                    public void success(final UserInformations userInformation, Response response) {
                        if (userInformation != null) {
                            executor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    LoginEngine loginEngine = new LoginEngine();
                                    User user = loginEngine.updateUserData(userId, verify,
                                            userInformation);
                                    // onSuccess and this onFailure run on the pool thread, not
                                    // Retrofit's callback thread, so receivers that touch views
                                    // must post back to the main thread.
                                    if (user != null) {
                                        KuyuApplication.setUser(user);
                                        openApp(user);
                                        // 同步云币
                                        CoinsUtils.syncCoins(user);
                                        mCallBack.onSuccess(user, hasSetRegCourse);
                                    } else {
                                        mCallBack.onFailure();
                                    }
                                }
                            });
                        } else {
                            mCallBack.onFailure();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        mCallBack.onFailure();
                    }
                });
    }

    public static void openApp(User user) {
        // 统计方法
        setOpenApp(user);
        // 检查更新语言
        checkLanguage(user);
    }

    public static void checkLanguage(User user) {
        String lang = SysUtils.getLang();
        String userLang = user.getSys_lang();
        // The device language is compared before zh is mapped, so a stored zh-CN never equals a
        // device zh and the update is sent on every call; the response is ignored.
        if (!lang.equals(userLang)) {
            if ("zh".equals(lang))
                lang = "zh-CN";
            RestClient.getApiService().set_language(user.getDeviceid(), user.getUserId(),
                    user.getVerify(), lang, new Callback<Value>() {
                        @Override
                        public void success(Value value, Response response) {

                        }

                        @Override
                        public void failure(RetrofitError error) {

                        }
                    });
        }
    }

    public static void setOpenApp(User user) {
        // The device name sent is ANDROID, a space and the app version name; the response is
        // ignored.
        String devicename = "ANDROID " + SysUtils.getAppVersionName(KuyuApplication.getSugarContext());
        RestClient.getApiService().open_app(user.getDeviceid(), user.getVerify(),
                user.getUserId(), devicename, new Callback<String>() {
                    @Override
                    public void success(String s, Response response) {

                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
    }
    // TextView可不可点击
    // 设置完成按钮的UI
    public static boolean updateDoneButton(boolean isClickable, Context context, TextView mBtnComplete,
                                           boolean isAnim) {
        // Passing isClickable true makes the button unclickable and grey. Each branch acts only
        // when isAnim is in the matching state and flips it, and the new isAnim is returned, so
        // callers keep the returned value and pass it in next time. Example: (true, ctx, view,
        // true) greys the button and returns false; calling again with false changes nothing and
        // returns false. A null context returns false without touching the view.
        boolean changed = false;
        if (context == null)
            return false;
        if (isClickable) {
            if (isAnim) {
                isAnim = false;
                mBtnComplete.setBackground(context.getResources().getDrawable(R.drawable.login_complete_bg));
                mBtnComplete.setClickable(false);
                mBtnComplete.setTextColor(Color.argb(255, 153, 153, 153));
            }
        } else {
            if (!isAnim) {
                isAnim = true;
                mBtnComplete.setBackground(context.getResources().getDrawable(R.drawable.register_complete_selector));
                mBtnComplete.setClickable(true);
                mBtnComplete.setTextColor(Color.argb(255, 51, 51, 51));
            }
        }
        changed = isAnim;
        return changed;
    }

    /**
     *注册成功
     * @param regWay
     * @param lanCode
     */
    public static void uploadKeyRegSuccess(String regWay, String lanCode)
    {
        // Builds basic params, regWay, lanCode and the SysUtils.getIMEI value joined by &, with
        // the text null for any empty part, and posts it at once through
        // FailKeyData.postKeyDataNow.
        String basicParams = CollectKeyDataUtils.getBasicParams("REG-SUCCESS");
        StringBuilder datas = new StringBuilder(basicParams);
        datas.append("&");
        if (!TextUtils.isEmpty(regWay)) {
            datas.append(regWay).append("&");
        }else {
            datas.append("null").append("&");
        }

        if (!TextUtils.isEmpty(lanCode)) {
            datas.append(lanCode).append("&");
        }else {
            datas.append("null").append("&");
        }

        String devicename = SysUtils.getIMEI(KuyuApplication.application);
        if (!TextUtils.isEmpty(devicename)) {
            datas.append(devicename);
        }else {
            datas.append("null");
        }
        String data = datas.toString();

        FailKeyData.postKeyDataNow(data);


    }

    /**
     *登陆成功
     */
    private void uploadKeyLoginSuccess(String username){

        // regWay is email when the username matches isEmail, else phone when it matches isPhone,
        // else the text null; email is checked first.
        String regWay = "null";
        if (!TextUtils.isEmpty(username)) {
            if (RegularUtils.isEmail(username)) {
                regWay = "email";
            }
            // 验证是否是手机
            else if (RegularUtils.isPhone(username)) {
                regWay = "phone";
            }
        }
        String basicParams = CollectKeyDataUtils.getBasicParams("LOGIN-SUCCESS");
        StringBuilder datas = new StringBuilder(basicParams);
        datas.append("&");
        // Unlike registration, this record has only regWay and the device value after the basic
        // params.
        datas.append(regWay).append("&");
        String devicename = SysUtils.getIMEI(KuyuApplication.application);

        if (!TextUtils.isEmpty(devicename)) {
            datas.append(devicename);
        }else {
            datas.append("null");
        }
        String data = datas.toString();

        FailKeyData.postKeyDataNow(data);


    }
    /**
     * onSuccess gets the updated user and whether has_set_lang was 1; either callback may come
     * from a pool thread or from a Retrofit failure callback.
     */
    public interface LoginHelperCallBack {

        void onSuccess(User user, boolean hasSettedRegCourse);

        /** 登录失败 */
        void onFailure();
    }

}
