/*
 * Edits the user's self-introduction, pre-filled from the stored description, with a 30-word hint
 * label shown while the field is empty. Confirming trims the input, rejects empty text, and sends
 * only the username and the introduction to update_user_info. On success the local user gets the
 * new description and any positive coin reward, is stored back in KuyuApplication, an
 * UpdatePersonInfoEvent is posted so other screens reload, and the host activity finishes. Cancel
 * just finishes the activity.
 */
package com.evredor.kid.fragments.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.evredor.kid.fragments.BaseFragment;
import com.evredor.kid.view.crouton.Crouton;
import com.evredor.kid.view.crouton.Style;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FragmentIntroduction extends BaseFragment implements View.OnClickListener {

    /**
     * Written to KuyuApplication.curPageName each time the view is created.
     */
    public static final String PAGE_NAME = "M33";

    private User user;
    private KuyuApplication app;

    private EditText etIntroduction;
    private String introduction;

    private TextView intrLimit;

    private TextView tvCancel;
    private TextView tvSure;

    public static FragmentIntroduction newInstance(){
        FragmentIntroduction fragment = new FragmentIntroduction();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_introduction, null);

        // Must run before initView, which reads user.getDescription() to pre-fill the field.
        initData();
        initView(view);

        EventBus.getDefault().register(this);
        KuyuApplication.curPageName = this.PAGE_NAME;

        return view;
    }

    private void initView(View view) {
        intrLimit = (TextView) view.findViewById(R.id.tv_intro_person);
        // The number is passed as the string "30" into the format placeholder of xx_words_limit.
        intrLimit.setText(String.format(getString(R.string.xx_words_limit),"30"));

        etIntroduction = (EditText) view.findViewById(R.id.et_introduction);
        etIntroduction.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The label behaves like a placeholder: visible at length 0, hidden once any
                // character, even a space, is present.
                if (s.length() == 0){
                    intrLimit.setVisibility(View.VISIBLE);
                }else{
                    intrLimit.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);

        tvSure = (TextView) view.findViewById(R.id.tv_sure);
        tvSure.setOnClickListener(this);

        // A null user throws here; the catch leaves the field empty and the screen usable.
        try{
            String introduction = user.getDescription();
            if(!TextUtils.isEmpty(introduction)){
                // The watcher is attached above, so this setText also hides the hint label.
                etIntroduction.setText(introduction);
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

    private void initData() {
        app = KuyuApplication.application;
        user = KuyuApplication.getUser_2();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_sure:
                checkInput();
                break;
            case R.id.tv_cancel:
                getActivity().finish();
                break;
        }
    }

    private void checkInput(){
        String input = etIntroduction.getText().toString().trim();
        if(!TextUtils.isEmpty(input)){
            introduction = input;
            setPersonIntro(introduction);
        }else{
            Crouton.makeText(getActivity(), R.string.content_empty, Style.ALERT).show();
        }
    }

    private void setPersonIntro(final String introduction){

        // The username is resent unchanged and the six nulls leave those profile fields out of the
        // request; only the introduction changes.
        RestClient.getApiService().update_user_info(user.getDeviceid(),user.getVerify(),user.getUserId(),
                user.getUsername(),null,null,null,null,null,null,introduction,
                new Callback<Value>() {
                    @Override
                    public void success(Value result, Response response) {
                        EditUserEngine engine = new EditUserEngine();
                        // The local user is changed only after the server accepts; the engine
                        // returns the user to keep, so the field is reassigned.
                        user = engine.changeDescription(user,introduction);

                        // A reward of 5 adds 5 coins through changeCoins; zero or negative values
                        // leave coins alone.
                        final int coinsChange = result.getPerfected_coins();
                        if(coinsChange > 0){
                            user = engine.changeCoins(user, coinsChange);
                        }
                        // If the engine returned null, the global user is left as it was.
                        if (user != null) {
                            KuyuApplication.setUser(user);
                        }

                        // FragmentMine subscribes to this event and rereads the user from
                        // KuyuApplication, which is why setUser runs first.
                        EventBus.getDefault().post(new UpdatePersonInfoEvent());

                        // The reply may arrive after the activity is gone, so finish is called
                        // only while one is attached.
                        if(getActivity()!=null)
                            getActivity().finish();
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears queued croutons so an empty-input alert does not appear after this screen is
        // gone.
        Crouton.cancelAllCroutons();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
