/*
 * Phone-number sign-up screen where the user enters a number, an SMS verification code and a
 * password. The get-code button validates the number, asks the server through checkTelephone
 * whether it is already registered, then requests a code through sendVerify and starts a
 * one-second countdown driven by the handler. The create button validates all three fields, stores
 * them in the host RegisterActivity, checks the number again and then calls the activity's submit.
 * A background thread started in onCreate reads the stored device ID into android_id, which both
 * server calls send. The text watcher keeps the clear icons and the create button state in step
 * with the fields.
 */
package com.evredor.kid.fragments.LoginRegister;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evredor.kid.DB.Mapping.FailKeyData;
import com.evredor.kid.DB.Mapping.UsersDevice;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.User.GeneralResult;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.activity.RegisterActivity;
import com.evredor.kid.bean.Success;
import com.evredor.kid.utils.ClickCheckUtils;
import com.evredor.kid.utils.CollectKeyDataUtils;
import com.evredor.kid.utils.LoginHelper;
import com.evredor.kid.utils.NetUtil;
import com.evredor.kid.utils.Password;
import com.evredor.kid.utils.RegularUtils;
import com.evredor.kid.utils.SysUtils;
import com.evredor.kid.view.ImageToast;
import com.evredor.kid.view.crouton.Crouton;
import com.evredor.kid.view.crouton.Style;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class RegisterTelephoneFragment extends RegisterBaseFragment implements View.OnClickListener, TextWatcher {

    /**
     * Stored as the application's current page name each time the view is created.
     */
    public static final String PAGE_NAME = "R14";

    private ImageView imgBack;

    private EditText etPhone;

    private EditText etVerifyCode;

    private EditText etPwd;

    private View imgPhone;

    private View imgPassword;

    private TextView tvCreate;

    private String phone;

    private String pwd;

    private TextView tvAgreement;

    private RegisterActivity activity;

    /**
     * Passed to LoginHelper.updateDoneButton and replaced by its return value on every text
     * change.
     */
    private boolean isCreateRed = false;

    private TextView tvGetVerifyCode;

    private String verifyCode;

    /**
     * Seconds left on the resend countdown; reset to 60 on each accepted get-code tap and lowered
     * by one on each handler tick.
     */
    private int verifyTime = 60;

    /**
     * Set once the server reports the number unused. Later get-code taps for the same number then
     * skip the check and send directly.
     */
    private boolean isPhoneValid = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a RegisterActivity, or this cast throws on attach.
        activity = (RegisterActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the device table off the main thread; until it finishes, android_id keeps the base
        // class's initial value, so a very early server call sends that instead.
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<UsersDevice> mDeviceList = UsersDevice.listAll(UsersDevice.class);
                // Only the first stored row is used; with no rows, android_id is left unchanged.
                if (mDeviceList != null && mDeviceList.size() > 0) {
                    android_id = mDeviceList.get(0).getDevice();
                }
            }
        }.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_basic, null);
        initView(view);
        // Reports the registration page opening as soon as the view exists.
        uploadKeyRegOpen();
        KuyuApplication.curPageName = PAGE_NAME;
        // 延时调起键盘
        showSoftInput();
        return view;
    }

    private void showSoftInput() {
        // The 400 ms delay lets the new view attach before it takes focus; any exception is
        // swallowed, so the keyboard simply does not appear.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    etPhone.performClick();
                    etPhone.requestFocus();
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etPhone, 0);
                } catch (Exception e) {

                }
            }
        }, 400L);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public static RegisterTelephoneFragment newInstance(int type) {
        RegisterTelephoneFragment fragment = new RegisterTelephoneFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    public void initView(View container) {
        tvAgreement = (TextView) container.findViewById(R.id.tv_agreement);
        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(RegisterActivity.PRIVATE_URL));
                startActivity(intent);
            }
        });
        imgBack = (ImageView) container.findViewById(R.id.img_back);
        // SRC_IN paints the fixed color over the icon's shape, keeping only its alpha.
        imgBack.setColorFilter(0xFFFFBE29, PorterDuff.Mode.SRC_IN);
        imgBack.setOnClickListener(this);
        etPhone = (EditText) container.findViewById(R.id.et_phone);
        etPwd = (EditText) container.findViewById(R.id.et_password);
        etPwd.setTypeface(Typeface.DEFAULT);
        etPwd.setTransformationMethod(new PasswordTransformationMethod());
        etVerifyCode = (EditText) container.findViewById(R.id.et_verify_code);
        tvCreate = (TextView) container.findViewById(R.id.tv_create);
        tvCreate.setOnClickListener(this);
        // The create button starts half transparent (alpha 128 of 255) and unclickable;
        // afterTextChanged changes that state through LoginHelper.
        tvCreate.getBackground().setAlpha(128);
        tvCreate.setClickable(false);
        imgPhone = container.findViewById(R.id.img_phone);
        imgPassword = container.findViewById(R.id.img_password);
        imgPhone.setOnClickListener(this);
        imgPassword.setOnClickListener(this);
        // One watcher serves all three fields, and afterTextChanged re-reads every field whatever
        // field changed.
        etPhone.addTextChangedListener(this);
        etPwd.addTextChangedListener(this);
        etVerifyCode.addTextChangedListener(this);
        tvGetVerifyCode = (TextView) container.findViewById(R.id.btn_get);
        tvGetVerifyCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ignores taps that arrive while the host is gone or closing.
        if (null == activity || activity.isFinishing()) {
            return;
        }
        switch (v.getId()) {
            case R.id.img_back:
                activity.hideKeyBoatd();
                activity.onBackPressed();
                break;
            case R.id.img_password:
                etPwd.setText("");
                break;
            case R.id.img_phone:
                etPhone.setText("");
                break;
            case R.id.btn_get:
                // Taps the utility reports as too fast within 500 ms are dropped.
                if (!ClickCheckUtils.isFastClick(500)) {
                    verifyTime = 60;
                    // Example: number A was checked and found unused, so isPhoneValid is true and
                    // phone is A; if the field now holds B, the text differs and B goes through
                    // the full check, while another tap with A still in the field sends the code
                    // directly.
                    if (!isPhoneValid || !etPhone.getText().toString().trim().equals(phone)) {
                        getVerifyCode();
                    } else {
                        sendVerify();
                    }
                }
                break;
            case R.id.tv_create:
                // The network check comes first, so an offline tap always shows the dialog even if
                // it is a fast repeat.
                if (!NetUtil.isNetworkOk(getActivity())) {
                    activity.showNetErrorDialog();
                } else if (!ClickCheckUtils.isFastClick(1000)) {
                    checkInput();
                }
                break;
        }
    }

    /**
     * Cancelling the current crouton first stops alerts from queuing up; nothing is shown once the
     * activity is finishing.
     */
    private void showCrouton(int res) {
        Crouton.cancelAllCroutons();
        if (null != getActivity() && !getActivity().isFinishing()) {
            Crouton.makeText(getActivity(), res, Style.ALERT).show();
        }
    }

    private void getVerifyCode() {
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showCrouton(R.string.phone_empty_prompt);
        } else if (!RegularUtils.isPhone(phone)) {
            showCrouton(R.string.illegal_telephone);
        } else {
            // The trimmed number goes into the field because checkTelephone and sendVerify read
            // phone, not the text box.
            this.phone = phone;
            activity.showProgressDialog();
            checkTelephone(true);
        }
    }

    /**
     * 检验输入
     */
    private void checkInput() {
        String phone = etPhone.getText().toString().trim();
        String verifyCode = etVerifyCode.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();

        // Checks run in order and only the first failure is shown; both a password shorter than 6
        // characters and one rejected by Password.checkPassword show the same message.
        if (TextUtils.isEmpty(phone)) {
            showCrouton(R.string.phone_empty_prompt);
        } else if (!RegularUtils.isPhone(phone)) {
            showCrouton(R.string.illegal_telephone);
        } else if (TextUtils.isEmpty(verifyCode)) {
            showCrouton(R.string.input_nickname);
        } else if (TextUtils.isEmpty(pwd)) {
            showCrouton(R.string.input_pwd);
        } else if (pwd.length() < 6) {
            showCrouton(R.string.Passwaord_format);
        } else if (!Password.checkPassword(pwd)) {
            showCrouton(R.string.Passwaord_format);
        } else {
            this.phone = phone;
            this.pwd = pwd;
            this.verifyCode = verifyCode;
            // Values are handed to the activity before the server check so that submit can use
            // them afterwards.
            activity.setTelephone(phone, verifyCode, pwd);
            activity.showProgressDialog();
            checkTelephone(false);
        }
    }

    /**
     * Asks the server whether phone is registered; on an unused number, true requests a code and
     * false submits the registration through the activity.
     */
    private void checkTelephone(final boolean sendVerifyCode) {
        RestClient.getApiService().checkTelephone(android_id, phone, new retrofit.Callback<GeneralResult>() {
            @Override
            public void success(GeneralResult result, Response response) {
                try {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    // The dialog is closed before the result is read, so every path from here on
                    // dismisses it.
                    activity.closeProgressDialog();
                    if (result != null) {
                        boolean suc = result.isSuccess();
                        // When the server reports no success, nothing is shown beyond closing the
                        // dialog.
                        if (suc) {
                            int exist = result.getExists();
                            // 不存在该电话号码
                            if (exist == 0) {
                                isPhoneValid = true;
                                activity.hideKeyBoatd();
                                if (sendVerifyCode) {
                                    sendVerify();
                                } else {
                                    activity.submit();
                                }
                            }
                            // 里面已经存在该电话号码
                            else {
                                showCrouton(R.string.phone_number_registered);
                            }
                        }
                    } else {
                        // A null body is treated like a failed request.
                        ImageToast.falseToast(getString(R.string.fail_request));
                    }
                } catch (Exception e) {
                    // Any exception while handling the result is only printed.
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // Network or HTTP errors close the dialog and show the generic failure toast.
                activity.closeProgressDialog();
                ImageToast.falseToast(getString(R.string.fail_request));
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each clear icon shows only while its field has text.
        imgPhone.setVisibility(etPhone.getText().length() > 0 ? View.VISIBLE : View.GONE);
        imgPassword.setVisibility(etPwd.getText().length() > 0 ? View.VISIBLE : View.GONE);
        //修改创建账号按钮状态
        isCreateRed = LoginHelper.updateDoneButton(TextUtils.isEmpty(etPhone.getText().toString().trim()) || TextUtils.isEmpty(etPwd.getText().toString().trim()) ||
                TextUtils.isEmpty(etVerifyCode.getText().toString().trim()), getContext(), tvCreate, isCreateRed);
    }

    /**
     * Builds the key-event string for the registration-opened event and posts it at once. Example:
     * basic params P and no IMEI give P&phone&null&null.
     */
    private void uploadKeyRegOpen(){
        String basicParams = CollectKeyDataUtils.getBasicParams("REG-OPEN");
        StringBuilder stringBuilder = new StringBuilder(basicParams);
        stringBuilder.append("&");
        stringBuilder.append("phone").append("&");
        stringBuilder.append("null").append("&");
        String imei = SysUtils.getIMEI(KuyuApplication.application);
        if (!TextUtils.isEmpty(imei)) {
            stringBuilder.append(imei);
        } else {
            stringBuilder.append("null");
        }
        String datas = stringBuilder.toString();
        FailKeyData.postKeyDataNow(datas);
    }

    /**
     * 发送验证码
     */
    private void sendVerify() {
        // The code request is sent only when android_id is not null; otherwise nothing happens and
        // no message appears.
        if (android_id != null)
            RestClient.getApiService().requestSendVerifyCode(android_id, phone, new retrofit.Callback<Success>() {
                @Override
                public void success(Success result, Response response) {
                    if (result != null) {
                        boolean suc = result.isSuccess();
                        if (suc) {
                            if (getActivity() != null) {
                                // On success the button is disabled, shows the current verifyTime
                                // in grey, and the first tick is scheduled one second later.
                                tvGetVerifyCode.setEnabled(false);
                                tvGetVerifyCode.setText(String.format(activity.getResources().getString(R.string.verify_time), verifyTime + ""));
                                tvGetVerifyCode.setTextColor(Color.parseColor("#b7b7b7"));
                                handler.sendEmptyMessageDelayed(0,1000);
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    try {
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        // The toast needs getString, which needs the fragment attached.
                        if(isAdded()) {
                            ImageToast.falseToast(getString(R.string.fail_request));
                        }
                    } catch (Exception e) {
                        //do Nothing
                    }
                }
            });
    }

    /**
     * Created on the fragment's thread and also used by showSoftInput. Trace from 60: the first
     * tick shows 59, and so on, until the sixtieth tick shows 0; the sixty-first finds 0 and
     * re-enables the button with the regain text, about 61 seconds after the code was sent.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (verifyTime > 0) {
                        verifyTime--;
                        tvGetVerifyCode.setText(String.format(activity.getResources().getString(R.string.verify_time), verifyTime + ""));
                        handler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        // The final tick touches resources only while the fragment still has an
                        // activity.
                        if (getActivity() != null) {
                            tvGetVerifyCode.setEnabled(true);
                            tvGetVerifyCode.setText(activity.getResources().getString(R.string.Regain));
                            tvGetVerifyCode.setTextColor(getActivity().getResources().getColor(R.color.register_verify_red));
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending countdown ticks and the delayed keyboard task so none of them runs after
        // the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
