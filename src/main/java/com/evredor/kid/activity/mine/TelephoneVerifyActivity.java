/*
 * Second step of a password reset: sends a verification code to the number passed in the
 * "telephone" extra, counts down before a resend is allowed, and checks the code the user enters.
 * onCreate reads the number and the device id from the first stored UsersDevice row, builds the
 * views, and requests a code right away. A successful send disables the resend button and starts a
 * once-per-second countdown driven by handler messages; at zero the button is enabled again. When
 * the server accepts the entered code, ResetPasswordActivity is opened with the number and code.
 */
package com.evredor.kid.activity.mine;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evredor.kid.DB.Mapping.UsersDevice;
import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.User.ArrayResult;
import com.evredor.kid.Rest.Model.User.GeneralResult;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.activity.BaseActivity;
import com.evredor.kid.utils.LoginHelper;
import com.evredor.kid.view.crouton.Crouton;
import com.evredor.kid.view.crouton.Style;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TelephoneVerifyActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imgBack;
    private TextView tvTelephone;
    private EditText etNickName, etVerify;
    private TextView btnGet;
    private TextView tvSure;
    /**
     * Trimmed text of the code field, captured in checkInput and passed on to
     * ResetPasswordActivity when the server accepts it.
     */
    private String verifyCode;
    /**
     * Purpose value sent with each code request.
     */
    public static final String TYPE = "reset_password";
    /**
     * Null when no UsersDevice row is stored; checkVerify then only closes the progress dialog.
     */
    private String deviceID;
    private String telephone;

    /**
     * Seconds left before a new code may be requested; reset to 60 on each resend click.
     */
    private int verifyTime = 60;
    /**
     * Done-button state returned by LoginHelper.updateDoneButton and passed back to it on the next
     * text change.
     */
    private boolean isCreateRed = false;
    /**
     * Only message 0 is handled. Each message decrements verifyTime, updates the label and reposts
     * itself a second later, so the chain ends on the first message that finds verifyTime at 0:
     * starting from 60 the label reads 59 down to 0, and one second later the button is enabled
     * with the regain text.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (verifyTime > 0) {
                        verifyTime--;
                        btnGet.setText(String.format(getResources().getString(R.string.verify_time), "" + verifyTime));
                        handler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        btnGet.setEnabled(true);
                        btnGet.setTextColor(getResources().getColor(R.color.register_verify_red));
                        btnGet.setText(getResources().getString(R.string.Regain));
                    }
                    break;
            }
        }

        ;
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_register_verify);
        initData();
        initView();
        // The first code is requested as soon as the screen opens, before any click.
        sendVerify();
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Asks for the keyboard on the code field; any exception is swallowed so the resume still
        // completes.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(etVerify, 0);
        } catch (Exception e) {

        }
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initData() {
        telephone = getIntent().getStringExtra("telephone");

        // Only the first stored device row is used.
        List<UsersDevice> list = UsersDevice.listAll(UsersDevice.class);
        if (list != null && list.size() > 0) {
            deviceID = list.get(0).getDevice();
        }
    }

    public void initView() {
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);
        imgBack.setColorFilter(0xffffbe29, PorterDuff.Mode.SRC_IN);
        tvTelephone = (TextView) findViewById(R.id.tv_telepone);
        etVerify = (EditText) findViewById(R.id.et_verify);
        etVerify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit with whether the trimmed code is empty; the returned flag
                // is stored and passed back on the next edit.
                isCreateRed = LoginHelper.updateDoneButton(TextUtils.isEmpty(etVerify.getText().toString().trim()), TelephoneVerifyActivity.this,
                        tvSure, isCreateRed);
            }
        });
        btnGet = (TextView) findViewById(R.id.btn_get);
        tvSure = (TextView) findViewById(R.id.tv_create);
        tvSure.setText(R.string.next);
        // The done button starts at half opacity, 128 out of 255.
        tvSure.getBackground().setAlpha(128);
        tvSure.setOnClickListener(this);

        btnGet.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        finish();
        // overridePendingTransition must follow finish for the slide-right animations to apply to
        // this closing transition.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                // The keyboard is hidden before leaving so it does not stay open on the previous
                // screen.
                hideKeyboard();
                onBackPressed();
                break;
            case R.id.btn_get:
                // The countdown value restarts at 60, but the handler chain only starts again if
                // the new send succeeds.
                verifyTime = 60;
                sendVerify();
                break;
            case R.id.tv_create:
                checkInput();
                break;
        }
    }

    /**
     * 隐藏输入法
     */
    private void hideKeyboard() {
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (this.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }

    private void showCrouton(int resId) {
        // Any crouton already showing is cancelled first, so alerts replace each other instead of
        // queuing.
        Crouton.cancelAllCroutons();
        Crouton.makeText(this, resId, Style.ALERT).show();
    }

    private void checkInput() {
        verifyCode = etVerify.getText().toString().trim();//验证码
        if (TextUtils.isEmpty(verifyCode)) {
            showCrouton(R.string.input_verify);
        } else {
            // The dialog opened here is closed on every path of checkVerify: acceptance,
            // rejection, network failure or a missing device id.
            showProgressDialog();
            checkVerify();

        }
    }

    /**
     * 验证验证码是否正确
     */
    private void checkVerify() {
        if (deviceID != null) {
            RestClient.getApiService().checkVerify(deviceID, telephone, verifyCode, new Callback<ArrayResult>() {
                @Override
                public void success(ArrayResult result, Response response) {
                    boolean success = result.isSuccess();
                    if (success) {
                        Intent intent = new Intent(TelephoneVerifyActivity.this, ResetPasswordActivity.class);
                        intent.putExtra("telephone", telephone);
                        intent.putExtra("code", verifyCode);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                    } else {
                        showCrouton(R.string.error_user_200012);
                    }
                    closeProgressDialog();
                }

                @Override
                public void failure(RetrofitError error) {
                    // A network failure only closes the dialog; no alert is shown.
                    closeProgressDialog();
                }
            });
        } else {
            closeProgressDialog();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown messages so the handler stops updating btnGet once the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 重置密码发送验证码
     *
     */
    private void sendVerify() {
        // Only a successful result shows the target number and starts the countdown; a rejected or
        // failed send leaves the button as it was so the user can try again, and the dialog is
        // closed either way.
        RestClient.getApiService().resetVerify(deviceID, telephone, TYPE, new Callback<GeneralResult>() {
            @Override
            public void success(GeneralResult result, Response response) {
                boolean success = result.isSuccess();
                if (success) {
                    tvTelephone.setText(String.format(getString(R.string.verify_send_to), telephone));
                    btnGet.setEnabled(false);
                    btnGet.setText(String.format(getResources().getString(R.string.verify_time), "" + verifyTime));
                    btnGet.setTextColor(getResources().getColor(R.color.login_phone_gray));
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
                closeProgressDialog();
            }

            @Override
            public void failure(RetrofitError error) {
                closeProgressDialog();
            }
        });
    }

}
