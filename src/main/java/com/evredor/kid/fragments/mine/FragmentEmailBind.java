/*
 * Shows and changes the current user's email binding. The user's email status picks one of four
 * screen modes, and the main button either checks and binds a new address, sends a verification
 * mail, or asks to confirm unbinding. initData loads the user, the first stored device id and four
 * reusable dialogs; it must run before initView, whose checkStatus call reads the user. Each
 * server call goes through a RestClient callback. Successful binds and unbinds save the changed
 * user through EditUserEngine and KuyuApplication, then post UpdatePersonInfoEvent so other
 * screens refresh. The status field is shared: onClick reads it to route taps, and the
 * send-verification and unbind callbacks rewrite it.
 */
package com.evredor.kid.fragments.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evredor.kid.DB.Engine.EditUserEngine;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.DB.Mapping.UsersDevice;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.User.ArrayResult;
import com.evredor.kid.Rest.Model.User.GeneralResult;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.bean.event.MusicStopEvent;
import com.evredor.kid.bean.event.UpdatePersonInfoEvent;
import com.evredor.kid.fragments.AbstractBaseFragment;
import com.evredor.kid.utils.RegularUtils;
import com.evredor.kid.view.ImageToast;
import com.evredor.kid.view.crouton.Crouton;
import com.evredor.kid.view.crouton.Style;
import com.evredor.kid.view.uilalertview.AlertDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FragmentEmailBind extends AbstractBaseFragment implements View.OnClickListener {

    /**
     * Written to KuyuApplication.curPageName each time the view is created, marking this page as
     * the current one.
     */
    public static final String PAGE_NAME = "M30";
    private ImageView img_back;
    private TextView tv_lable;
    private EditText et_id;
    private TextView tv_bind_email;
    private TextView tv_bind_tips;
    private TextView tv_unbind;

    private Context mContext;
    private User user;

    /**
     * Holds one of the four EMAIL_* values below. It starts from the user's email status and is
     * changed by the unbind and send-verification callbacks. Any other value leaves the layout's
     * default texts, and the main button then does nothing.
     */
    private int status;
    public static final int EMAIL_UNBIND = 0;
    public static final int EMAIL_UNCHECK = 1;
    public static final int EMAIL_DONE = 2;
    public static final int EMAIL_CHECKING = 3;

    private String emailInput;
    /**
     * Device string of the first stored UsersDevice row, sent with the email availability check;
     * it stays null when no row exists.
     */
    private String android_id;

    private AlertDialog unbindDialog;
    private AlertDialog unbindErrorDailog;
    private AlertDialog verifyEmailDailog;
    private AlertDialog verifyEmailSentDailog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initData runs before initView because checkStatus, called at the end of initView, reads
        // user and status.
        View view = inflater.inflate(R.layout.fragment_email, null);
        initData();
        initView(view);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        KuyuApplication.curPageName = PAGE_NAME;
        return view;
    }

    @Override
    protected void initView(View view) {
        et_id = (EditText) view.findViewById(R.id.et_id);
        tv_lable = (TextView) view.findViewById(R.id.tv_lable);
        tv_bind_email = (TextView) view.findViewById(R.id.tv_bind_email);
        tv_bind_tips = (TextView) view.findViewById(R.id.tv_bind_tips);
        tv_bind_email.setOnClickListener(this);
        tv_unbind = (TextView) view.findViewById(R.id.tv_unbind);
        tv_unbind.setOnClickListener(this);
        img_back = (ImageView) view.findViewById(R.id.img_back);
        img_back.setOnClickListener(this);

        checkStatus(status);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MusicStopEvent event){}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A failing unregister is only logged, so destruction still completes.
        try{
            EventBus.getDefault().unregister(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sets labels, button text and field state for a mode. EMAIL_CHECKING only relabels the main
     * button, so the rest of the screen keeps what the previous mode set. For example, after a
     * verification mail is sent from EMAIL_UNCHECK, the address stays read-only and the unbind
     * link stays visible.
     */
    private void checkStatus(int status){
        switch (status){
            case EMAIL_UNBIND:
                tv_unbind.setVisibility(View.GONE);
                // Unbound: the field is cleared and editable so a new address can be typed; the
                // unbind link is hidden.
                et_id.setText("");
                et_id.setEnabled(true);
                tv_lable.setText(R.string.bind_email);
                tv_bind_tips.setText(R.string.bind_email_tips);
                tv_bind_email.setText(R.string.bind_email);
                break;
            case EMAIL_UNCHECK:
                // Bound but unverified: the address is shown read-only, and the unbind link
                // becomes the way to drop it.
                tv_unbind.setVisibility(View.VISIBLE);
                //验证邮箱
                et_id.setText(user.getEmail());
                et_id.setEnabled(false);
                tv_bind_tips.setText(R.string.check_email_tips);
                tv_bind_email.setText(R.string.send_verifyemail);
                tv_lable.setText(R.string.verify_email);
                break;
            case EMAIL_DONE:
                tv_unbind.setVisibility(View.GONE);
                //更改邮箱
                tv_bind_email.setText(R.string.Unbind);
                tv_lable.setText(R.string.change_email);
                tv_bind_tips.setText(R.string.change_email_tips);
                et_id.setText(user.getEmail());
                break;
            case EMAIL_CHECKING:
                tv_bind_email.setText(R.string.resend_email);
                break;
        }
    }

    @Override
    protected void initData() {
        List<UsersDevice> usersDevices = UsersDevice.listAll(UsersDevice.class);
        if(usersDevices != null && usersDevices.size()>0){
            android_id = usersDevices.get(0).getDevice();
        }
        // Assumes a logged-in user; a null user would throw on the next line.
        user = KuyuApplication.getUser_2();
        status = user.getEmailStatus();
        mContext = getActivity();
        //解除绑定
        String email_unbind = getResources().getString(R.string.bind_email_dialog);
        // The dialogs are built once per view creation and reused. Each button dismisses its own
        // dialog, and only the OK here goes on to unbindEmail.
        unbindDialog = new AlertDialog(mContext).builder()
                .setMsg(email_unbind)
                .setPositiveButton(getString(R.string.OK), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unbindDialog.dismissDialog();
                        unbindEmail();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unbindDialog.dismissDialog();
                    }
                });
        //解除绑定出错信息
        unbindErrorDailog = new AlertDialog(mContext).builder()
                .setMsg(getResources().getString(R.string.error_user_200015))
                .setPositiveButton(getString(R.string.OK), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unbindErrorDailog.dismissDialog();
                    }
                });
        //验证邮箱
        verifyEmailDailog = new AlertDialog(mContext).builder()
                .setMsg(String.format(getResources().getString(R.string.verify_email_dialog),user.getEmail()))
                .setPositiveButton(getString(R.string.OK), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        verifyEmailDailog.dismissDialog();
                    }
                });
        //发送邮件
        verifyEmailSentDailog = new AlertDialog(mContext).builder()
                .setMsg(getResources().getString(R.string.Email_sent_check))
                .setPositiveButton(getString(R.string.OK), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        verifyEmailSentDailog.dismissDialog();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                getActivity().finish();
                break;
            case R.id.tv_unbind:
                // The isShowing guard keeps repeated taps from opening the confirmation twice.
                if(!unbindDialog.isShowing()){
                    unbindDialog.show();
                }
                break;
            case R.id.tv_bind_email:
                // Routing by mode: unbound validates and binds the typed address; unverified and
                // checking both (re)send the verification mail; verified asks to confirm
                // unbinding.
                switch (status){
                    case EMAIL_UNBIND:
                        checkInput();
                        break;
                    case EMAIL_UNCHECK:
                        sendVerifyEmail();
                        break;
                    case EMAIL_DONE:
                        if(!unbindDialog.isShowing()){
                            unbindDialog.show();
                        }
                        break;
                    case EMAIL_CHECKING:
                        sendVerifyEmail();
                        break;
                }
                break;
        }
    }

    /**
     * 检查输入框
     * 先检查输入的邮箱地址是否符合规则
     * 然后检查邮箱地址是否被占用
     */
    private void checkInput(){
        // Input is trimmed first. Empty and malformed input get different messages, and only an
        // address that passes RegularUtils.isEmail reaches the server.
        emailInput = et_id.getText().toString().trim();
        if (TextUtils.isEmpty(emailInput)) {
            showCrouton(R.string.email_illegal);
            return;
        }else if (!RegularUtils.isEmail(emailInput)) {
            showCrouton(R.string.illegal_email);
            return;
        }else {
            checkEmailAvailable();
        }
    }

    /**
     * 检查邮箱地址是否可用
     */
    private void checkEmailAvailable(){
        showProgressDialog();
        // An exists value of 0 means the address is free. bindEmail then runs with the progress
        // dialog still shown; any other value hides it and reports the address as taken. A
        // non-success result only hides the progress dialog.
        RestClient.getApiService().checkEmail(android_id, emailInput, new Callback<GeneralResult>() {
            @Override
            public void success(GeneralResult result, Response response) {
                if (result != null && result.isSuccess()) {
                    int exists = result.getExists();
                    if (exists == 0) {
                        bindEmail();
                    }else {
                        dismissProgressDialog();
                        showCrouton(R.string.email_has_registed);
                    }
                } else {
                    dismissProgressDialog();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // UI work is skipped when the activity is gone or finishing, because the callback
                // can arrive after the screen closed.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    dismissProgressDialog();
                    ImageToast.falseToast(getString(R.string.fail_request));
                }
            }
        });
    }

    /**
     * 绑定邮箱
     */
    private void bindEmail(){
        showProgressDialog();
        // Binds using the user's stored device id, verify value and user id. On success it writes
        // the new email into the stored user, replacing the app-wide user only when changeEmail
        // returns one, notifies listeners and closes the screen. A non-success result just hides
        // the progress dialog.
        RestClient.getApiService().bindEmail(user.getDeviceid(),
                user.getVerify(), user.getUserId(), emailInput, new Callback<GeneralResult>() {
            @Override
            public void success(GeneralResult generalResult, Response response) {
                dismissProgressDialog();
                if (generalResult != null && generalResult.isSuccess()) {
                    EditUserEngine engine = new EditUserEngine();
                    user = engine.changeEmail(user, emailInput);
                    if (user != null) {
                        KuyuApplication.setUser(user);
                    }
                    EventBus.getDefault().post(new UpdatePersonInfoEvent());
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    dismissProgressDialog();
                    ImageToast.falseToast(getString(R.string.fail_request));
                }
            }
        });
    }

    /**
     * 解绑邮箱
     */
    private void unbindEmail(){
        showProgressDialog();
        // Sends the unbind request with the type "email". On success it clears the stored email,
        // notifies listeners and switches the screen back to the unbound mode in place, without
        // closing it.
        RestClient.getApiService().unbindPhone(
                user.getDeviceid(), user.getVerify(),
                user.getUserId(), "email",
                new Callback<ArrayResult>() {
                    @Override
                    public void success(ArrayResult generalResult, Response response) {
                        dismissProgressDialog();
                        if (generalResult.isSuccess()) {
                            EditUserEngine engine = new EditUserEngine();
                            user = engine.changeEmail(user, "");
                            if (user != null) {
                                KuyuApplication.setUser(user);
                            }
                            EventBus.getDefault().post(new UpdatePersonInfoEvent());
                            //更新页面状态
                            status = EMAIL_UNBIND;
                            checkStatus(status);
                        }else {
                            // Only the first returned code is examined. "200015" shows the
                            // prepared error dialog; any other code gives no message beyond the
                            // hidden progress dialog.
                            String error = generalResult.getCodes()[0];
                            if("200015".equals(error)){
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    if(unbindErrorDailog != null && !unbindErrorDailog.isShowing()) {
                                        unbindErrorDailog.show();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            dismissProgressDialog();
                        }
                    }
                });
    }

    /**
     * 验证邮箱
     */
    private void sendVerifyEmail(){
        showProgressDialog();
        // On success it shows the verification dialog and moves to EMAIL_CHECKING, so the next tap
        // resends the mail. Exceptions inside this handler are swallowed, so the spinner is
        // already dismissed before anything can throw.
        RestClient.getApiService().sendVerifyEmail(
                user.getDeviceid(), user.getVerify(),
                user.getUserId(),
                new Callback<ArrayResult>() {
                    @Override
                    public void success(ArrayResult generalResult, Response response) {
                        dismissProgressDialog();
                        try{
                            if (getActivity() != null && generalResult != null && generalResult.isSuccess()) {
                                if(!verifyEmailDailog.isShowing() && !getActivity().isFinishing()) {
                                    verifyEmailDailog.show();
                                }

                                tv_bind_email.setText(R.string.resend_email);
                                status = EMAIL_CHECKING;
                            }
                        }catch (Exception e){}

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Failure handling is wrapped so that exceptions from dialog calls on a
                        // closing screen are only logged.
                        try{
                            dismissProgressDialog();
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                if(!verifyEmailDailog.isShowing()) {
                                    verifyEmailSentDailog.show();
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });
    }

    private void showCrouton(int res) {
        // Pending messages are cancelled so only the latest one is visible. Nothing is shown once
        // the fragment has no activity.
        Crouton.cancelAllCroutons();
        if (getActivity() != null) {
            Crouton.makeText(getActivity(), res, Style.ALERT).show();
        }

    }
}
