/*
 * Shows the account's bound phone number and lets the user go back, unbind it, or move to the bind
 * page to change it. Unbinding calls the server with the current user's device id, verify value
 * and user id. On success the local user loses its number, is stored in the application and
 * announced with an UpdatePersonInfoEvent, and the screen closes. A server refusal shows an alert
 * built from the first error code, while a network failure only hides the progress dialog.
 */
package com.evredor.kid.fragments.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evredor.kid.DB.Engine.EditUserEngine;
import com.evredor.kid.ErrorsHandler.Error;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.User.ArrayResult;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.activity.mine.ProfileDetailContainerActivity;
import com.evredor.kid.bean.event.UpdatePersonInfoEvent;
import com.evredor.kid.fragments.AbstractBaseFragment;
import com.evredor.kid.view.crouton.Crouton;
import com.evredor.kid.view.crouton.Style;

import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 已绑定的手机号：显示号码，可以解绑，或者更换（转到绑定页）
 */
public class FragmentTelephoneUnbind extends AbstractBaseFragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_telephone_unbind, null);
        initView(view);
        return view;
    }

    @Override
    protected void initView(View view) {
        TextView tvTelephone = (TextView) view.findViewById(R.id.tv_telephone);
        // Reads the number from the inherited user field, which has to be set before the view is
        // built.
        tvTelephone.setText(getString(R.string.telephone_pre) + " " + user.getPhonenumber());
        view.findViewById(R.id.img_back).setOnClickListener(this);
        view.findViewById(R.id.tv_unbind).setOnClickListener(this);
        view.findViewById(R.id.tv_change).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                getActivity().finish();
                break;
            case R.id.tv_unbind:
                unbindPhone();
                break;
            case R.id.tv_change:
                // 更换号码：输入新号码（第 9 页），再校验（第 11 页）
                ((ProfileDetailContainerActivity) getActivity()).showPage(ProfileDetailContainerActivity.PAGE_TELEPHONE_BIND);
                break;
        }
    }

    /**
     * 解绑手机
     */
    private void unbindPhone() {
        showProgressDialog();
        RestClient.getApiService().unbindPhone(
                user.getDeviceid(), user.getVerify(),
                user.getUserId(), "phonenumber",
                new Callback<ArrayResult>() {
                    @Override
                    public void success(ArrayResult result, Response response) {
                        // Dismissed first so the dialog closes whatever the result.
                        dismissProgressDialog();
                        if (result.isSuccess()) {
                            EditUserEngine engine = new EditUserEngine();
                            // The engine hands back the updated user, which can be null; the
                            // application copy is replaced only when it is not.
                            user = engine.changeTelephone(user, "");
                            if (user != null) {
                                KuyuApplication.setUser(user);
                            }
                            // Posted before the activity check, so subscribers hear of the change
                            // even if this screen is already gone.
                            EventBus.getDefault().post(new UpdatePersonInfoEvent());
                            // The reply can arrive after the fragment is detached, when
                            // getActivity() returns null.
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        } else if (getActivity() != null) {
                            // Only the first code in the result becomes the alert text.
                            Crouton.makeText(getActivity(), Error.getErrorSentence(result.getCodes()[0]), Style.ALERT).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // No message is shown on failure; the dialog is touched only while the
                        // activity is still alive.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            dismissProgressDialog();
                        }
                    }
                });
    }
}
