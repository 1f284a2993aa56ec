/*
 * Lets a user ask for a password-reset email. The typed address is trimmed and checked with
 * Password.checkEmail, then sent to the reset endpoint with the device's ANDROID_ID and a language
 * code. Each edit of the field shows or hides the clear icon and lets LoginHelper.updateDoneButton
 * restyle the confirm button, with isCreateRed carrying that helper's state between edits. A
 * progress dialog covers the request and is closed in both callbacks. On success, a dialog says
 * the mail was sent, and its OK button leaves the screen the same way the back arrow does.
 */
package com.evredor.kid.activity;

import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.utils.LoginHelper;
import com.evredor.kid.utils.Password;
import com.evredor.kid.utils.SysUtils;
import com.evredor.kid.view.crouton.Crouton;
import com.evredor.kid.view.crouton.Style;
import com.evredor.kid.view.uilalertview.AlertDialog;
import com.umeng.analytics.MobclickAgent;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ForgetPassActivity extends BaseActivity implements View.OnClickListener,TextWatcher {
    /**
     * Page code written to KuyuApplication.curPageName in onCreate so the app knows which screen
     * is current.
     */
    public static final String PAGE_NAME = "R16";
    private ImageView mBackIv;
    private TextView mConfirmTv;
    private LinearLayout indication_layout;
    /**
     * Last value returned by LoginHelper.updateDoneButton, passed back on the next edit so the
     * helper knows the button's previous state.
     */
    private boolean isCreateRed;
    private EditText mInputEt;
    /**
     * Clear icon: tapping it empties the field, and afterTextChanged hides it whenever the field
     * is empty.
     */
    private View imgEmail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass);
        init();
        KuyuApplication.curPageName=ForgetPassActivity.PAGE_NAME;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking, paired with the MobclickAgent.onPause call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    private void init() {
        mBackIv = (ImageView)findViewById(R.id.img_back);
        mConfirmTv = (TextView) findViewById(R.id.tv_forget_confirm);
        // Starts the confirm button at about half opacity (128 of the 0–255 alpha range) until
        // LoginHelper restyles it on the first edit.
        mConfirmTv.getBackground().setAlpha(128);
        imgEmail = findViewById(R.id.img_email);
        imgEmail.setOnClickListener(this);
        mInputEt = (EditText) findViewById(R.id.et_forget_email);
        mInputEt.addTextChangedListener(this);
        mConfirmTv.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.tv_forget_confirm:
                String email = mInputEt.getText().toString().trim();
                // Input is trimmed first, so surrounding spaces never reach the check; blank or
                // rejected input shows an alert Crouton and no request is made.
                if (!TextUtils.isEmpty(email) && Password.checkEmail(email)) {
                    requestServer(email);
                } else {
                    toastMsg(R.string.illegal_email);
                }
                break;
            case R.id.img_email:
                mInputEt.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The transition is overridden right after finish so the screen slides out to the right
        // instead of using the default animation.
        finish();
        overridePendingTransition(
                R.anim.slide_right_in,
                R.anim.slide_right_out
        );
    }

    private void requestServer(String email) {
        showProgressDialog();
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The language falls back from the app setting to the system language and then to "en"; a
        // bare "zh" is sent as "zh-CN".
        String lang = SysUtils.getLang();
        if(TextUtils.isEmpty(lang)) {
            lang = SysUtils.getSysLang();
            if(TextUtils.isEmpty(lang)) {
                lang = "en";
            }
        }
        if("zh".equals(lang)) lang = "zh-CN";
        RestClient.getApiService().retrieve_password_by_mail(android_id, email, lang, new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {
                closeProgressDialog();
                new AlertDialog(ForgetPassActivity.this).builder()
                        .setMsg(getString(R.string.Email_sent_check))
                        .setNegativeButton(getString(R.string.OK), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onBackPressed();
                            }
                        }).show();
            }

            @Override
            public void failure(RetrofitError error) {
                closeProgressDialog();
            }
        });
    }

    private void toastMsg(int msgRes) {
        Crouton.makeText(this, msgRes, Style.ALERT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //cancel all crouton
        Crouton.cancelAllCroutons();
        // Closing the dialog here keeps it from outliving the window if the activity is destroyed
        // while a request is in flight.
        closeProgressDialog();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear icon uses the raw length, so a field holding only spaces still shows it, while
        // the trimmed check below treats the same text as empty.
        imgEmail.setVisibility(mInputEt.getText().length() > 0 ? View.VISIBLE : View.GONE);

        isCreateRed = LoginHelper.updateDoneButton(TextUtils.isEmpty(mInputEt.getText().toString().trim()),
                ForgetPassActivity.this,
                mConfirmTv, isCreateRed);
    }
}
