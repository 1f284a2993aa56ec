/*
 * Starts a phone-based password reset. The typed number is checked locally for emptiness and with
 * RegularUtils.isPhone, then sent to the server's checkTelephone call with a device id. That id
 * comes from the first stored UsersDevice row, read on a background thread at creation. The number
 * is kept in a field so the success callback can pass it on. A known number opens
 * TelephoneVerifyActivity with the number in the "telephone" extra, and an unknown one shows an
 * alert. The email screen's layout is reused, with its hint, tip text and input type switched to
 * phone entry in init.
 */
package com.evredor.kid.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evredor.kid.DB.Mapping.UsersDevice;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.User.GeneralResult;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.activity.mine.TelephoneVerifyActivity;
import com.evredor.kid.utils.LoginHelper;
import com.evredor.kid.utils.RegularUtils;
import com.evredor.kid.view.crouton.Crouton;
import com.evredor.kid.view.crouton.Style;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ForgetPassTeleActivity extends BaseActivity implements View.OnClickListener,TextWatcher {
    public static final String PAGE_NAME = "R15";
    private ImageView mBackIv;
    private TextView mConfirmTv;
    /**
     * Last value returned by LoginHelper.updateDoneButton, fed back on each edit so the helper
     * knows the button's previous state.
     */
    private boolean isCreateRed;
    private EditText mInputEt;
    /**
     * Clear icon reused from the email layout; here it empties the phone field.
     */
    private View imgEmail;
    private TextView tipsTv;
    /**
     * Set by initData's background thread from the first UsersDevice row; it stays null when the
     * list is null or empty, and whatever it holds at tap time is what checkTelephone sends.
     */
    private String android_id;
    /**
     * Stored on each confirm tap and read later in the success callback, which puts it into the
     * "telephone" extra.
     */
    private String telephone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass);
        init();
        initData();
        KuyuApplication.curPageName= ForgetPassTeleActivity.PAGE_NAME;
        showSoftInput();
    }
    private void showSoftInput(){
        // The 400 ms delay gives the new window time to lay out before focus and the keyboard are
        // requested; any exception is swallowed so a failed keyboard request cannot crash the
        // screen.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The field must hold focus before showSoftInput, or the input method has no
                    // view to attach to.
                    mInputEt.performClick();
                    mInputEt.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mInputEt, 0);
                }catch (Exception e){}
            }
        },400);
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    private void initData(){
        new Thread(){
            @Override
            public void run() {
                super.run();
                // Only the first row's device value is used; later rows are ignored.
                List<UsersDevice> devices = UsersDevice.listAll(UsersDevice.class);
                if (devices!=null&&devices.size()>0){
                    android_id = devices.get(0).getDevice();
                }
            }
        }.start();
    }
    private void init() {
        mBackIv = (ImageView)findViewById(R.id.img_back);
        mConfirmTv = (TextView) findViewById(R.id.tv_forget_confirm);
        // About half opacity (128 of 255) until the first edit hands the button's look to
        // LoginHelper.
        mConfirmTv.getBackground().setAlpha(128);
        tipsTv = (TextView) findViewById(R.id.tv_tips);
        mInputEt = (EditText) findViewById(R.id.et_forget_email);
        mInputEt.addTextChangedListener(this);
        // SRC_IN keeps the arrow's shape but replaces its pixels with this fixed colour.
        mBackIv.setColorFilter(0xffffbe29, PorterDuff.Mode.SRC_IN);
        mConfirmTv.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        imgEmail = findViewById(R.id.img_email);
        imgEmail.setOnClickListener(this);
        // These four calls turn the shared email layout into phone entry: hint, ellipsizing, tip
        // text and a phone keypad.
        mInputEt.setHint(R.string.register_telephone);
        mInputEt.setEllipsize(TextUtils.TruncateAt.END);
        tipsTv.setText(R.string.fm_layout_remind_telephone_tv_info);
        mInputEt.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.tv_forget_confirm:
                // Kept in a field rather than a local because the asynchronous callback reads it
                // after onClick returns.
                telephone = mInputEt.getText().toString().trim();
                if (TextUtils.isEmpty(telephone)){
                    //电话为空
                    toastMsg(R.string.phone_empty_prompt);
                    break;
                }
                // Both checks break out early, so checkTelephone runs only for a nonblank number
                // that RegularUtils accepts.
                if(!RegularUtils.isPhone(telephone)){
                    //手机号不正确
                    toastMsg(R.string.illegal_telephone);
                    break;
                }
                //验证手机号
                checkTelephone();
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
        finish();
        overridePendingTransition(
                R.anim.slide_right_in,
                R.anim.slide_right_out
        );
    }

    private void checkTelephone(){
        showProgressDialog();
        RestClient.getApiService().checkTelephone(android_id, telephone, new Callback<GeneralResult>() {
            @Override
            public void success(GeneralResult generalResult, Response response) {
                closeProgressDialog();
                // The dialog is closed first, then all UI work is skipped if the screen is
                // finishing or the body is null.
                if (ForgetPassTeleActivity.this.isFinishing()||generalResult==null)return;
                boolean issuccess = generalResult.isSuccess();
                // Nothing is shown when isSuccess is false; otherwise getExists decides: 0 shows
                // the unknown-user alert, and any other value moves on to verification.
                if (issuccess){
                    int exists = generalResult.getExists();
                    if (exists==0){
                        //电话不存在
                        toastMsg(R.string.error_user_200003);
                    }else {
                        // This activity is not finished, so backing out of the verify screen
                        // returns here with the number still typed.
                        Intent intent = new Intent(ForgetPassTeleActivity.this,TelephoneVerifyActivity.class);
                        intent.putExtra("telephone",telephone);
                        startActivity(intent);
                        overridePendingTransition(
                                R.anim.slide_left_in,
                                R.anim.slide_left_out
                        );
                    }
                }
            }
            @Override
            public void failure(RetrofitError error) {
                // Only the dialog is closed; the field keeps the number so the user can retry.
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
        try {
            // Passing null removes every pending callback, including the delayed keyboard
            // Runnable, so it cannot touch views after destroy.
            handler.removeCallbacksAndMessages(null);
            closeProgressDialog();
            //cancel all crouton
            Crouton.cancelAllCroutons();
        } catch (Exception e) {}
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The raw length drives the clear icon, but the trimmed text decides whether the button is
        // treated as empty, so a field of only spaces shows the icon with an empty-state button.
        imgEmail.setVisibility(mInputEt.getText().length() > 0 ? View.VISIBLE : View.GONE);

        isCreateRed = LoginHelper.updateDoneButton(TextUtils.isEmpty(mInputEt.getText().toString().trim()),
                ForgetPassTeleActivity.this,
                mConfirmTv, isCreateRed);
    }
}
