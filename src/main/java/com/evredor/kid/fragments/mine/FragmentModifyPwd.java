/*
 * Lets the signed-in user change the login password. onCreateView first reads the application,
 * current user and shared executor, then binds the three masked fields and two buttons, then loads
 * the first stored UsersDevice on the executor. Tapping confirm runs a chain of local checks
 * against that device record. If every check passes, it calls the change-password API. On success,
 * the local record is updated on the executor and the activity is finished right away.
 */
package com.evredor.kid.fragments.mine;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evredor.kid.DB.Engine.ChangePwdEngine;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.DB.Mapping.UsersDevice;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.Value;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.fragments.BaseFragment;
import com.evredor.kid.utils.BusEvent;
import com.evredor.kid.utils.Password;
import com.evredor.kid.view.crouton.Crouton;
import com.evredor.kid.view.crouton.Style;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 修改登录密码
 */
public class FragmentModifyPwd extends BaseFragment implements View.OnClickListener {

    /**
     * Written to KuyuApplication.curPageName each time the view is created.
     */
    public static final String PAGE_NAME = "M34";

    private KuyuApplication app;

    private TextView tvSure;
    private EditText etOld;
    private EditText etNew;
    private EditText etConfirm;

    private ImageView imgBack;

    /**
     * Shared application executor: both the device lookup in init and the local password update
     * after a successful request run on it.
     */
    private ThreadPoolExecutor executor;

    private User user;
    /**
     * Written on the executor thread in init and read on the main thread in checkInput, hence
     * volatile; it stays null until the lookup finishes or when no UsersDevice rows exist.
     */
    private volatile UsersDevice device;
    /**
     * Holds the confirmed new password just before it is sent.
     */
    private String newPwd;

    public static FragmentModifyPwd newInstance() {
        FragmentModifyPwd testFragment = new FragmentModifyPwd();
        return testFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_modify_password, null);
        // initData must run before init, because init submits work to the executor field that
        // initData sets.
        initData();
        initView(view);
        init();
        KuyuApplication.curPageName = PAGE_NAME;
        return view;
    }

    private void initView(View view) {
        etOld = (EditText) view.findViewById(R.id.et_old_pwd);
        etOld.setTypeface(Typeface.DEFAULT);
        // Each field gets the default typeface and a password transformation so typed characters
        // are masked.
        etOld.setTransformationMethod(new PasswordTransformationMethod());
        etNew = (EditText) view.findViewById(R.id.et_new_pwd);
        etNew.setTypeface(Typeface.DEFAULT);
        etNew.setTransformationMethod(new PasswordTransformationMethod());
        etConfirm = (EditText) view.findViewById(R.id.et_confirm);
        etConfirm.setTypeface(Typeface.DEFAULT);
        etConfirm.setTransformationMethod(new PasswordTransformationMethod());
        imgBack = (ImageView) view.findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);
        tvSure = (TextView) view.findViewById(R.id.tv_sure);
        tvSure.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        app = KuyuApplication.application;
        user = KuyuApplication.getUser_2();
        executor = app.executor;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.img_back:
                getActivity().finish();
                break;

            case R.id.tv_sure:
                checkInput();
                break;

            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order and only the first failure shows an alert, e.g. a correct old
     * password with new password "abc12" (5 chars) stops at the length check; all values are
     * trimmed first, so "  abc123 " is checked as "abc123".
     */
    private void checkInput() {
        String inputOldPwd = etOld.getText().toString().trim();
        String inputNewPwd = etNew.getText().toString().trim();
        String inputConfirm = etConfirm.getText().toString().trim();

        if (TextUtils.isEmpty(inputOldPwd)) {

            Crouton.makeText(getActivity(), R.string.password_empty_prompt, Style.ALERT).show();

        } else if (device == null || !inputOldPwd.equals(device.getLastpassword())) {

            // Also shown when the device record has not loaded yet, even if the typed old password
            // is right.
            Crouton.makeText(getActivity(), R.string.before_password_error, Style.ALERT).show();

        } else if (TextUtils.isEmpty(inputNewPwd)) {

            Crouton.makeText(getActivity(), R.string.input_new_pwd, Style.ALERT).show();
        } else if (inputNewPwd.length() < 6) {

            Crouton.makeText(getActivity(), R.string.new_password_format, Style.ALERT).show();
        } else if (!Password.checkPassword(inputNewPwd)) {

            Crouton.makeText(getActivity(), R.string.Passwaord_format, Style.ALERT).show();
        } else if (inputNewPwd.equals(device.getLastpassword())) {
            // device is known non-null here because the old-password branch above already rejected
            // null.
            Crouton.makeText(getActivity(), R.string.input_the_same_pwd, Style.ALERT).show();

        } else if (TextUtils.isEmpty(inputConfirm)) {


            Crouton.makeText(getActivity(), R.string.input_new_again, Style.ALERT).show();

        } else if (inputConfirm.length() < 6) {


            Crouton.makeText(getActivity(), R.string.password_illegal, Style.ALERT).show();

        } else if (!Password.checkPassword(inputConfirm)) {

            Crouton.makeText(getActivity(), R.string.Passwaord_format, Style.ALERT).show();

        } else if (!inputNewPwd.equals(inputConfirm)) {
            Crouton.makeText(getActivity(), R.string.error_user_200013, Style.ALERT).show();

        } else {
            // inputConfirm equals inputNewPwd at this point, so either could be used.
            newPwd = inputConfirm;
            changePwdRequest(newPwd);
        }
    }

    private void changePwdRequest(final String newPwd) {
        // The old-password argument is the stored user password passed through Password.encrypt,
        // not the typed field; the typed old value was only compared locally with the device
        // record.
        RestClient.getApiService().change_pwd(user.getDeviceid(), user.getVerify(), user.getUserId(), Password.encrypt(user.getPassword()), Password.encrypt(newPwd),
                new Callback<Value>() {

                    @Override
                    public void success(Value value, Response response) {
                        // The database update runs on the executor, and finish is called without
                        // waiting for it to complete.
                        executor.execute(new Runnable() {
                            public void run() {
                                ChangePwdEngine engine = new ChangePwdEngine();
                                engine.changePwd(user, newPwd);
                            }
                        });

                        // The callback can arrive after the fragment is detached, when getActivity
                        // returns null.
                        if (getActivity() != null)
                            getActivity().finish();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // On failure the fields keep their input, so the user can tap confirm
                        // again.
                        if (getActivity() != null)
                            Crouton.makeText(getActivity(), R.string.fail_request, Style.ALERT).show();
                    }
                });
    }

    private void init() {
        // The Runnable is wrapped as a Callable for submit; the returned Future is never read.
        Callable<Object> c = Executors.callable(new Runnable() {
            @Override
            public void run() {
                List<UsersDevice> devices = UsersDevice.listAll(UsersDevice.class);
                if (devices == null || devices.isEmpty()) {
                    return;
                }
                // Only the first stored device row is used, and the event below is posted only
                // when one exists.
                device = devices.get(0);
                EventBus.getDefault().post(new BusEvent("DeviceReady"));  //发送根据设备初始化Device的消息
            }
        });
        try {
            // submit can throw RejectedExecutionException if the executor refuses the task; it is
            // caught and printed, which leaves device null.
            executor.submit(c);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

    }


}
