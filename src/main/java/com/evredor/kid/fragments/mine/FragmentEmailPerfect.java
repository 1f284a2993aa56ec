/*
 * Lets a user set an email and password on the account. Both inputs are checked locally, the
 * server confirms the email is free, and then the email is bound with the encrypted password. On
 * success the cached user gets the new email and password, DeviceEngine records them as the last
 * login, UpdatePersonInfoEvent is posted, and a dialog whose OK closes the activity appears.
 * loadingDialog is shared across the check and bind requests: it is created once in checkEmail and
 * set to null whenever dismissed.
 */
package com.evredor.kid.fragments.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evredor.kid.DB.Engine.DeviceEngine;
import com.evredor.kid.DB.Engine.EditUserEngine;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.User.GeneralResult;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.bean.event.UpdatePersonInfoEvent;
import com.evredor.kid.fragments.BaseFragment;
import com.evredor.kid.utils.Password;
import com.evredor.kid.utils.RegularUtils;
import com.evredor.kid.view.CircleProgressDialog;
import com.evredor.kid.view.crouton.Crouton;
import com.evredor.kid.view.crouton.Style;
import com.evredor.kid.view.uilalertview.AlertDialog;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FragmentEmailPerfect extends BaseFragment implements View.OnClickListener {

    private ImageView imgBack;
    private TextView tvTitle;
    private TextView tvBind;
    private EditText etEmail;
    private EditText etPass;
    
    private User user;
    /**
     * Non-null while a check or bind request chain is running. A tap while it is set still sends a
     * new request but does not open a second spinner.
     */
    private CircleProgressDialog loadingDialog;
    private String emailInput;
    private String passInput;
    private AlertDialog dialog;

    public static FragmentEmailPerfect newInstance() {
        FragmentEmailPerfect emailPerfect = new FragmentEmailPerfect();
        return emailPerfect;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_perfect_profile, null);
        initdata();
        initview(view);
        return view;
    }

    private void initdata(){
        // The user from the application supplies the device id and credentials for both requests.
        user = KuyuApplication.getUser_2();
    }

    private void initview(View view){
        etEmail = (EditText) view.findViewById(R.id.et_email);
        etPass = (EditText) view.findViewById(R.id.et_password);
        tvBind = (TextView) view.findViewById(R.id.tv_bind);
        tvBind.setOnClickListener(this);
        imgBack = (ImageView) view.findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.email_bind));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                if(getActivity() != null){
                    getActivity().finish();
                }
                break;
            case R.id.tv_bind:
                checkInput();
                break;
        }
    }


    /**
     * Checks run in order, and the first failure shows its message and stops: empty email,
     * malformed email, empty password, shorter than 6 characters, then Password.checkPassword. For
     * example, "abc12" stops at the length check with 5 characters.
     */
    private void checkInput(){
        emailInput = etEmail.getText().toString().trim();
        passInput = etPass.getText().toString().trim();
        if (TextUtils.isEmpty(emailInput)) {
            showCrouton(R.string.email_illegal);
            return;
        }else if (!RegularUtils.isEmail(emailInput)) {
            showCrouton(R.string.illegal_email);
            return;
        }else if (TextUtils.isEmpty(passInput)) {
            showCrouton(R.string.set_a_new_password);
            return;
        }else if (passInput.length() < 6) {
            showCrouton(R.string.password_illegal);
            return;
        }else if (!Password.checkPassword(passInput)) {
            showCrouton(R.string.Passwaord_format);
            return;
        }else {
            checkEmail();
        }
    }

    private void checkEmail() {
        // Created only when absent, so a chain already under way keeps its single spinner.
        if (loadingDialog == null) {
            loadingDialog = new CircleProgressDialog(getActivity());
            loadingDialog.show();
        }
        RestClient.getApiService().checkEmail(user.getDeviceid(), emailInput, new Callback<GeneralResult>() {
            @Override
            public void success(GeneralResult result, Response response) {
                boolean success = result.isSuccess();
                // An exists value of 0 means the address is free: bindEmail follows with the
                // spinner still showing. Any other value reports the address as taken and hides
                // the spinner.
                if (success) {
                    int exists = result.getExists();
                    if (exists == 0) {
                        bindEmail();
                    }else {
                        showCrouton(R.string.email_has_registed);
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                    }
                } else if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        });
    }

    private void bindEmail(){
        // The password is sent through Password.encrypt. Success requires the response's "success"
        // entry to be Boolean.TRUE, so a missing entry or the string "true" counts as failure.
        RestClient.getApiService().snsBind(user.getDeviceid(), user.getVerify(),
                user.getUserId(), emailInput, Password.encrypt(passInput), new Callback<Map<String, Object>>() {
                    @Override
                    public void success(Map<String, Object> stringObjectMap, Response response) {
                        if (stringObjectMap != null && Boolean.TRUE.equals(stringObjectMap.get("success"))) {
                            EditUserEngine engine = new EditUserEngine();
                            // The plain password is put on the user before changeEmail, so both
                            // are stored together with the new email.
                            user.setPassword(passInput);
                            user = engine.changeEmail(user, emailInput);
                            if (user != null) {
                                KuyuApplication.setUser(user);
                            }
                            EventBus.getDefault().post(new UpdatePersonInfoEvent());
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            DeviceEngine engines = new DeviceEngine();
                            // Records the new email and plain password as the last login for this
                            // user id.
                            engines.setLastLog(emailInput, passInput, user.getUserId());
                            // Built on each success. Its OK button dismisses it and closes the
                            // activity, so the screen stays open until the user confirms.
                            dialog = new AlertDialog(getActivity())
                                    .builder()
                                    .setMsg(String.format(getResources().getString(R.string.verify_email_dialog),user.getEmail()))
                                    .setPositiveButton(getString(R.string.OK), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismissDialog();
                                            if(getActivity() != null){
                                                getActivity().finish();
                                            }
                                        }
                                    });
                            dialog.show();
                        } else if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                    }
                });
    }

    private void showCrouton(int res) {
        // Pending messages are cancelled so only the newest alert shows; nothing is shown once the
        // fragment is detached.
        Crouton.cancelAllCroutons();
        if (getActivity() != null) {
            Crouton.makeText(getActivity(), res, Style.ALERT).show();
        }
    }

}
