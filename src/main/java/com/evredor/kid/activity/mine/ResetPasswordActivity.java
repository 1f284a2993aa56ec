/*
 * Lets a user set a new password after a phone verification step, using the phone number and code
 * passed in as intent extras. The two password fields are validated, and the encrypted password is
 * sent together with the device id stored locally. On success the response becomes the local user
 * and the last login is recorded. A second request then fetches the profile before StudyActivity
 * opens in a fresh task. The device id is read from the UsersDevice table on a worker thread
 * during onCreate, so resetPassword uses whatever android_id holds when the button is pressed.
 */
package com.evredor.kid.activity.mine;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evredor.kid.DB.Engine.DeviceEngine;
import com.evredor.kid.DB.Engine.LoginEngine;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.DB.Mapping.UsersDevice;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.User.Login;
import com.evredor.kid.Rest.Model.User.UserInformations;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.activity.BaseActivity;
import com.evredor.kid.activity.StudyActivity;
import com.evredor.kid.utils.CoinsUtils;
import com.evredor.kid.utils.LoginHelper;
import com.evredor.kid.utils.Password;
import com.evredor.kid.view.crouton.Crouton;
import com.evredor.kid.view.crouton.Style;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener,TextWatcher {

    private EditText et_password,et_password_again;
    private TextView tvCreate;
    private ImageView img_back;

    /**
     * telephone and code are the launching screen's extras and are sent unchanged with the reset
     * request; android_id comes from the first stored device record.
     */
    private String telephone,code,android_id,new_pwd;
    /**
     * Both fields are captured by checkInput; password is encrypted for the request but handed in
     * plain form to LoginEngine and DeviceEngine.
     */
    private String password,rePassword;
    private User user;
    /**
     * Whether the create button currently has its active look; LoginHelper.updateDoneButton
     * receives the previous value and its return replaces it.
     */
    private boolean isCreateRed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_reset_password);

        // initData runs first so the device lookup starts as early as possible; the views do not
        // depend on it.
        initData();
        initView();
    }

    @Override
    public void onResume(){
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initData(){
        telephone = getIntent().getStringExtra("telephone");
        code = getIntent().getStringExtra("code");
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Only the first UsersDevice row is used; with no rows android_id stays null.
                List<UsersDevice> devices = UsersDevice.listAll(UsersDevice.class);
                if (devices != null && devices.size() > 0) {
                    android_id = devices.get(0).getDevice();
                }
            }
        }.start();
    }


    public void initView() {
        et_password =  (EditText) findViewById(R.id.et_password);
        et_password_again =  (EditText) findViewById(R.id.et_password_again);
        et_password.addTextChangedListener(this);
        et_password_again.addTextChangedListener(this);
        tvCreate = (TextView) findViewById(R.id.tv_create);
        // Alpha 128 of 255 dims the button until afterTextChanged first updates it.
        tvCreate.getBackground().setAlpha(128);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        img_back.setColorFilter(Color.parseColor("#ffbe29"), PorterDuff.Mode.SRC_IN);
        tvCreate.setOnClickListener(this);
    }


    private void resetPassword(){
        // The same encrypted value fills both the password and the confirm parameters, because
        // checkInput has already required the two fields to match.
        String encrypt = Password.encrypt(password);
        RestClient.getApiService().resetPassword(android_id, telephone, code, encrypt, encrypt, new Callback<Login>() {
            @Override
            public void success(Login login, Response response) {
                LoginEngine engine = new LoginEngine();
                // The reset response is turned into the local User, with an empty string as the
                // second argument and the plain password; that user's verify value and id drive
                // the profile request below.
                user = engine.UserExist(login, "", password, android_id);
                DeviceEngine engines = new DeviceEngine();
                engines.setLastLog(telephone,password,user.getUserId());
                updateUser(user.getVerify(),user.getUserId(),android_id);
            }

            @Override
            public void failure(RetrofitError error) {
                // Closes the dialog opened by checkInput, leaving the user on this screen to
                // retry.
                closeProgressDialog();
                Toast.makeText(ResetPasswordActivity.this, R.string.fail_request, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending croutons and the dialog so they do not outlive the activity while a
        // request is still in flight.
        Crouton.cancelAllCroutons();
        closeProgressDialog();
    }

    /**
     * Fetches the profile with the token from the reset response, stores it as the current user
     * and opens StudyActivity in a cleared task.
     */
    private void updateUser(final String token, final String userId, final String deviceId){
        RestClient.getApiService().get_user_info(deviceId, token, userId, new Callback<UserInformations>() {
            @Override
            public void success(UserInformations userInformation, Response response) {
                LoginEngine engine = new LoginEngine();
                // The fetched profile is merged into the stored user, which becomes the
                // application's current user only when the result is not null.
                user = engine.updateUserData(userId, token, userInformation);
                if(user != null){
                    KuyuApplication.application.setUser(user);
                }
                CoinsUtils.syncCoins(user);
                closeProgressDialog();
                Intent study = new Intent(mContext,StudyActivity.class);
                study.putExtra("email",user.getEmail());
                // NEW_TASK with CLEAR_TASK drops the reset and earlier login screens, so Back from
                // StudyActivity does not return here.
                study.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(study);
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                // By this point the password is already reset and the last login saved; only the
                // dialog closes, and navigation does not happen.
                closeProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;

            case R.id.tv_create:
                checkInput();
                break;
        }
    }

    @Override
    public void onBackPressed(){
        finish();
        // Runs the slide-right transition after finishing, both for the back icon and for the
        // system Back key.
        overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
    }

    /**
     * Checks run in order and only the first failure is shown: empty field, fewer than 6
     * characters, Password.checkPassword format, then mismatch. For example "abc12" twice stops at
     * the length check, so its format is never tested.
     */
    private void checkInput() {

        password = et_password.getText().toString();
        rePassword = et_password_again.getText().toString();


        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(rePassword)) {
            showCrouton(R.string.input_pwd);

        } else if (password.length() < 6) {
            showCrouton(R.string.password_illegal);

        } else if(!Password.checkPassword(password)){
            showCrouton(R.string.Passwaord_format);

        } else if (!password.equals(rePassword)) {
            showCrouton(R.string.error_user_200013);

        } else {
            showProgressDialog();
            resetPassword();
        }
    }

    private void showCrouton(int res){
        // Removes any crouton still showing so repeated taps display one message instead of
        // queueing several.
        Crouton.cancelAllCroutons();
        Crouton.makeText(this, res, Style.ALERT).show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both fields must be non-empty after trimming for the button to turn active, so "   "
        // counts as empty here even though checkInput tests the untrimmed text.
        isCreateRed = LoginHelper.updateDoneButton(TextUtils.isEmpty(et_password.getText().toString().trim()) || TextUtils.isEmpty(et_password_again.getText().toString().trim()), this, tvCreate, isCreateRed);
    }
}
