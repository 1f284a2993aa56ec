/*
 * Binds a phone number to the account with an SMS code and a new password. At startup it reads the
 * user and the target phone number from the host ProfileDetailContainerActivity, shows a tip with
 * the number highlighted, and requests a code at once. verifyTime and the Handler run a 60-second
 * countdown that blocks resending until it reaches zero. Bind checks the code and password, calls
 * snsBindPhone, and on success updates the local password and phone, posts UpdatePersonInfoEvent,
 * records the last login via DeviceEngine and finishes.
 */
package com.evredor.kid.fragments.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.evredor.kid.activity.mine.ProfileDetailContainerActivity;
import com.evredor.kid.bean.event.UpdatePersonInfoEvent;
import com.evredor.kid.fragments.BaseFragment;
import com.evredor.kid.utils.Password;
import com.evredor.kid.view.CircleProgressDialog;
import com.evredor.kid.view.crouton.Crouton;
import com.evredor.kid.view.crouton.Style;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FragmentPhonePerfect extends BaseFragment implements View.OnClickListener {

    /**
     * Sent as the verification type when requesting the SMS code.
     */
    public static final String VERIFY_TYPE = "bind_phonenumber";   //三方登录绑定

    private ImageView imgBack;
    private EditText etPassword;
    private EditText etVerify;
    private TextView tvTip;
    private TextView tvTitle;
    private TextView tvCountDown;
    private TextView tvRetryVerify;
    private TextView tvBind;
    private TextView tv_telephone;
    private String telephone;
    private String passInput;
    private String verifyInput;
    private User user;


    /**
     * Created lazily in bindPhone and set back to null after each dismiss, so the next bind
     * creates a fresh one; while it is non-null, no second dialog is shown.
     */
    private CircleProgressDialog dialog;

    /**
     * Seconds left before another code may be requested; 0 means sending is allowed.
     */
    private int verifyTime = 0;

    public static FragmentPhonePerfect newInstance() {
        FragmentPhonePerfect testFragment = new FragmentPhonePerfect();
        return testFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sns_bind, null);
        // initdata runs first, because initview formats the tip with telephone and its sendVerify
        // call reads user.
        initdata();
        initview(view);
        return view;
    }

    private void initview(View view) {
        imgBack = (ImageView) view.findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);

        tvTip = (TextView) view.findViewById(R.id.tv_bind_phone_tip);
        // Without a phone number the tip keeps its layout text.
        if (!TextUtils.isEmpty(telephone)) {
            String tips = String.format(getString(R.string.input_sms_verify_xxx), telephone);
            SpannableStringBuilder data = getColoredSpannableString(tips, telephone, getResources().getColor(R.color.login_text_color));
            tvTip.setText(data);
        }
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.phone_number_bind));
        etPassword = (EditText) view.findViewById(R.id.et_password);
        etVerify = (EditText) view.findViewById(R.id.et_verify);
        tvRetryVerify = (TextView) view.findViewById(R.id.tv_retry_verify);
        tvBind = (TextView) view.findViewById(R.id.tv_bind);
        tvRetryVerify.setOnClickListener(this);
        tvBind.setOnClickListener(this);
        tvCountDown = (TextView) view.findViewById(R.id.tv_count_down);
        // A code is requested as soon as the view is built, without a tap.
        sendVerify();
    }

    private void sendVerify() {
        // While the countdown is above zero, retry taps do nothing.
        if (verifyTime == 0) {
            RestClient.getApiService().sendVerify(user.getDeviceid(), telephone, VERIFY_TYPE,
                    new Callback<GeneralResult>() {
                        @Override
                        public void success(GeneralResult generalResult, Response response) {
                            boolean success = generalResult.isSuccess();
                            if (success) {
                                // Starting at 60 with one tick per 1000 ms, the display runs 60,
                                // 59, … 0, and the 61st tick restores the retry button.
                                verifyTime = 60;
                                tvRetryVerify.setTextColor(Color.GRAY);
                                tvRetryVerify.setTextSize(14);
                                tvCountDown.setVisibility(View.VISIBLE);
                                tvCountDown.setText("" + verifyTime);
                                handler.sendEmptyMessageDelayed(0, 1000);
                            }
                        }

                        // verifyTime stays 0 here, so the user can tap retry again.
                        @Override
                        public void failure(RetrofitError retrofitError) {

                        }
                    });
        }
    }


    private void initdata() {
        user = KuyuApplication.getUser_2();
        // The host activity must be ProfileDetailContainerActivity, or this cast throws
        // ClassCastException.
        telephone = ((ProfileDetailContainerActivity) getActivity()).getTelephone();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case R.id.tv_retry_verify:
                sendVerify();
                break;
            case R.id.tv_bind:
                checkInput();
                break;

        }
    }

    /**
     * Checks run in order: code, empty password, length under 6, Password.checkPassword; only the
     * first failure is shown. With an empty telephone, nothing happens and no message is shown.
     */
    private void checkInput() {
        passInput = etPassword.getText().toString().trim();
        verifyInput = etVerify.getText().toString().trim();
        if (TextUtils.isEmpty(verifyInput)) {
            showCrouton(R.string.input_verify);
        } else if (TextUtils.isEmpty(passInput)) {
            showCrouton(R.string.set_a_new_password);
        } else if (passInput.length() < 6) {
            showCrouton(R.string.password_illegal);
        } else if (!Password.checkPassword(passInput)) {
            showCrouton(R.string.Passwaord_format);
        } else if (!TextUtils.isEmpty(telephone)) {
            bindPhone();
        }
    }


    private void bindPhone() {

        if (dialog == null) {
            dialog = new CircleProgressDialog(getActivity());
            dialog.show();
        }

        // The new password goes through Password.encrypt, while the SMS code is sent as typed.
        RestClient.getApiService().snsBindPhone(
                user.getDeviceid(),
                user.getVerify(),
                user.getUserId(),
                telephone,
                Password.encrypt(passInput),
                verifyInput,
                new Callback<Map<String, Object>>() {
                    @Override
                    public void success(Map<String, Object> stringObjectMap, Response response) {
                        // Binding counts as done only when the response map's "success" entry is
                        // true.
                        if (stringObjectMap != null && (Boolean) stringObjectMap.get("success")) {
                            EditUserEngine engine = new EditUserEngine();
                            // The plain typed password is set on the user before changeTelephone
                            // stores the record, and the returned record replaces user.
                            user.setPassword(passInput);
                            user = engine.changeTelephone(user, telephone);
                            if (user != null)
                                KuyuApplication.setUser(user);
                            EventBus.getDefault().post(new UpdatePersonInfoEvent());

                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                                dialog = null;
                            }
                            DeviceEngine engines = new DeviceEngine();
                            // Records the phone number and typed password as the last login for
                            // this user id.
                            engines.setLastLog(telephone, passInput, user.getUserId());

                            if (getActivity() != null)
                                getActivity().finish();
                        } else {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                                dialog = null;
                            }
                            // Any server refusal shows the same error message; the inputs are
                            // kept.
                            showCrouton(R.string.error_user_200012);
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        // A network failure only dismisses the dialog and shows no message.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                });
    }


    /**
     * Each message 0 either decrements verifyTime and schedules the next tick one second later,
     * or, at zero, resets the retry button's size and color and hides the countdown.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (verifyTime > 0) {
                        verifyTime--;
                        tvCountDown.setVisibility(View.VISIBLE);
                        tvCountDown.setText("" + verifyTime);
                        handler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        tvRetryVerify.setTextSize(16);
                        tvCountDown.setVisibility(View.INVISIBLE);
                        tvRetryVerify.setVisibility(View.VISIBLE);
                        // getResources needs the fragment to be attached, so the color change is
                        // skipped once it is detached.
                        if (isAdded()) {
                            tvRetryVerify.setTextColor(getResources().getColor(R.color.blue_light));
                        }
                    }
                    break;
            }
        }
    };

    private void showCrouton(int res) {
        // Clears any alert still showing so messages do not stack.
        Crouton.cancelAllCroutons();
        if (getActivity() != null) {
            Crouton.makeText(getActivity(), res, Style.ALERT).show();
        }
    }

    /**
     * Colors only the last occurrence of in within source, e.g. source "abc123abc" and in "abc"
     * gives lastIndex 6 and colors the range 6 to 9; if in is absent, the text is returned
     * uncolored.
     */
    private SpannableStringBuilder getColoredSpannableString(String source, String in, @ColorInt int color) {
        SpannableString spanStr = new SpannableString(source);
        SpannableStringBuilder ssb = new SpannableStringBuilder(spanStr);
        if (source.contains(in)) {
            int lastIndex = source.lastIndexOf(in);
            ssb.setSpan(new ForegroundColorSpan(color), lastIndex, in.length() + lastIndex, 0);
        }
        return ssb;
    }
}
