/*
 * Checks a phone number typed by the user and, if the server reports it free, hands it to the host
 * activity and switches to the verification page. Input is accepted only when it is non-empty and
 * passes RegularUtils.isPhone. The device id sent with the check is read from the first stored
 * UsersDevice record on a background thread started in initData.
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

import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.DB.Mapping.UsersDevice;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.User.GeneralResult;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.activity.mine.ProfileDetailContainerActivity;
import com.evredor.kid.fragments.AbstractBaseFragment;
import com.evredor.kid.utils.RegularUtils;
import com.evredor.kid.view.ImageToast;
import com.evredor.kid.view.crouton.Crouton;
import com.evredor.kid.view.crouton.Style;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FragmentTelephonebind extends AbstractBaseFragment implements View.OnClickListener {

    /**
     * Page code stored in KuyuApplication.curPageName when the view is created.
     */
    public static final String PAGE_NAME = "M31";
	private EditText et_id;
	private TextView tv_bind_email;
	private ImageView img_back;
	private User user;
	/**
	 * Device id from the first UsersDevice row; stays null when no row is stored.
	 */
	private String android_id;
	private String telephoneInput;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_telephone_bind, null);
		initData();
		initView(view);
		KuyuApplication.curPageName = FragmentTelephonebind.PAGE_NAME;
		return view;
	}

	@Override
	protected void initData() {
		mContext = getActivity();
		user = KuyuApplication.getUser_2();
		// The database read runs off the calling thread, and its only output is android_id.
		new Thread(){
			@Override
			public void run() {
				super.run();
				List<UsersDevice> users = UsersDevice.listAll(UsersDevice.class);
				if (users != null && users.size() > 0) {
					android_id = users.get(0).getDevice();
				}
			}
		}.start();
	}


	@Override
	protected void initView(View view) {
		et_id = (EditText) view.findViewById(R.id.et_id);
		tv_bind_email = (TextView) view.findViewById(R.id.tv_bind_email);
		tv_bind_email.setOnClickListener(this);
		img_back = (ImageView) view.findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.img_back:
				getActivity().finish();
				break;
			case R.id.tv_bind_email:
				checkInput();
			default:
				break;
		}
	}

	private void checkInput() {
		// Unlike the verify page, the input is not trimmed, so surrounding spaces reach isPhone as
		// typed.
		telephoneInput = et_id.getText().toString();
		if(TextUtils.isEmpty(telephoneInput)){
			showCrouton(R.string.phone_empty_prompt);
		}else if(!RegularUtils.isPhone(telephoneInput)){
			showCrouton(R.string.illegal_telephone);
		}else{
			checkTelephone();
		}
	}

	//检测手机号是否已被占用
	private void checkTelephone(){
		// Each callback dismisses the dialog, except a failure arriving after the activity is gone
		// or finishing, which returns at once.
		showProgressDialog();
		RestClient.getApiService().checkTelephone(android_id, telephoneInput,
				new Callback<GeneralResult>() {
					@Override
					public void success(GeneralResult result, Response response) {
						dismissProgressDialog();
						// A null or unsuccessful result only closes the dialog; no message is
						// shown.
						if(result != null && result.isSuccess()){
							int exist = result.getExists();
							// exist == 0 means the number is free, and the host goes on to the verify
							// step.
							if(exist == 0){
								if(getActivity() != null){
									final ProfileDetailContainerActivity proDetailActivity =
											(ProfileDetailContainerActivity)getActivity();
									// The number is stored on the activity before the page switch
									// so the next page can read it; FragmentTelephoneVerify reads
									// it with getTelephone when attached.
									proDetailActivity.setTelephone(telephoneInput);
									proDetailActivity.showPage(ProfileDetailContainerActivity.PAGE_TELEPHONE_VERIFY);
								}
							}else{
								// Any non-zero exists value shows the error alert and keeps the
								// user on this page.
								showCrouton(R.string.error_user_200001);
							}
						}
					}

					@Override
					public void failure(RetrofitError error) {
						if (getActivity() == null || getActivity().isFinishing()) {
							return;
						}
						dismissProgressDialog();
						ImageToast.falseToast(getString(R.string.fail_request));
					}
				});
	}

	private void showCrouton(int res) {
		Crouton.cancelAllCroutons();
		if(getActivity() != null){
			Crouton.makeText(getActivity(), res, Style.ALERT).show();
		}
	}

}
