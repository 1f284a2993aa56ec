/*
 * Edits the user's nickname. The text field is prefilled from the current user, and confirm sends
 * the trimmed non-empty text to update_user_info. On success it shows a toast, then on the
 * executor saves the new name locally, adds any coins the server reports, stores the user in the
 * application, posts UpdatePersonInfoEvent and finishes the activity. The fragment registers with
 * EventBus in onCreateView and unregisters in onDestroy.
 */
package com.evredor.kid.fragments.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evredor.kid.DB.Engine.EditUserEngine;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.Value;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.bean.event.MusicStopEvent;
import com.evredor.kid.bean.event.UpdatePersonInfoEvent;
import com.evredor.kid.fragments.AbstractBaseFragment;
import com.evredor.kid.view.ImageToast;
import com.evredor.kid.view.crouton.Crouton;
import com.evredor.kid.view.crouton.Style;

import java.util.concurrent.ThreadPoolExecutor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 个人中心-我--我的昵称页面
 */
public class FragmentNickName extends AbstractBaseFragment implements View.OnClickListener {

    /**
     * Written to KuyuApplication.curPageName each time the view is created.
     */
    public static final String PAGE_NAME = "M29";

    private TextView tvCancel, tvSure;
    private EditText etNickName;
    private KuyuApplication app;
    private ThreadPoolExecutor executor;
    /**
     * Replaced after a successful update by the record the edit engine returns.
     */
    private User user;
    private String nickName;

    public static FragmentNickName newInstance() {
        FragmentNickName testFragment = new FragmentNickName();
        return testFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nickname, null);
        // initData runs before initView, because initView reads user to prefill the field.
        initData();
        initView(view);
        // Paired with the unregister in onDestroy; registering again on the same instance without
        // it would make EventBus throw.
        EventBus.getDefault().register(this);
        KuyuApplication.curPageName = PAGE_NAME;
        return view;
    }

    @Override
    protected void initView(View view) {
        etNickName = (EditText) view.findViewById(R.id.et_nickname);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        tvSure = (TextView) view.findViewById(R.id.tv_sure);
        tvSure.setOnClickListener(this);

        // Any exception while reading the name is printed and leaves the field empty.
        try{
            String name =  user.getUsername();
            if(!TextUtils.isEmpty(name)) {
                etNickName.setText(name);
                // Cursor goes to the trimmed length: for "Tom  " (5 chars) it lands at 3, after
                // "Tom" and before the trailing spaces.
                etNickName.setSelection(name.trim().length());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MusicStopEvent event) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Wrapped so an unregister error during teardown is printed instead of propagating.
        try {
            EventBus.getDefault().unregister(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        app = KuyuApplication.application;
        user = KuyuApplication.getUser_2();
        executor = app.executor;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_sure:
                checkInput();
                break;

            case R.id.tv_cancel:
                getActivity().finish();
                break;

            default:
                break;
        }
    }

    /**
     * 判断输入框中是否为空
     */
    private void checkInput() {
        // Trimmed first, so whitespace-only input counts as empty and shows the prompt.
        String input = etNickName.getText().toString().trim();

        if (!TextUtils.isEmpty(input)) {

            nickName = input;
            setUsername(nickName);

        } else {
            Crouton.makeText(getActivity(), R.string.input_nickname, Style.ALERT).show();

        }

    }

    private void setUsername(final String nickname) {
        // Dismissed in either callback, but only while the activity exists and is not finishing.
        showProgressDialog();
        // Only the nickname is sent; the seven null arguments leave the other profile fields out
        // of the request.
        RestClient.getApiService().update_user_info(user.getDeviceid(), user.getVerify(),
                user.getUserId(), nickname, null, null, null, null, null, null, null,
                new Callback<Value>() {
                    @Override
                    public void success(final Value result, Response response) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            dismissProgressDialog();
                            ImageToast.rightToast(getString(R.string.operate_success));
                        }
                        // The name change, then a coin increase when the response reports
                        // perfected_coins above zero (e.g. 5 adds 5), are applied in that order to
                        // the record each step returns.
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                EditUserEngine engine = new EditUserEngine();
                                user = engine.ChangeUsername(user, nickname);
                                int coinsChange = result.getPerfected_coins();
                                if (coinsChange > 0) {
                                    user = engine.changeCoins(user, coinsChange);
                                }
                                // When the engine returns null, the application user is left
                                // unchanged, but the update event is still posted.
                                if (user!=null)
                                    KuyuApplication.setUser(user);
                                EventBus.getDefault().post(new UpdatePersonInfoEvent());
                                // finish is called from the executor thread after the event is
                                // posted.
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                        });
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // The field keeps its text after a failure, so confirm can be retried.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            dismissProgressDialog();
                            ImageToast.falseToast(getString(R.string.fail_request));
                        }
                    }
                });
    }
}
