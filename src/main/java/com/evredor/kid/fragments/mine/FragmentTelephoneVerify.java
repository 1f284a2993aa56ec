/*
 * Asks the server to send a verification code to the phone number held by the host activity, shows
 * a countdown before a resend is offered, and submits the typed code with bindPhone. The number is
 * read in onAttach and the user record in onCreateView, and only then does initView fire the first
 * send, so both are set before sendVerify runs. On a successful bind the local user is updated, an
 * UpdatePersonInfoEvent is posted and the host activity is finished.
 */
package com.evredor.kid.fragments.mine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.User.GeneralResult;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.activity.mine.ProfileDetailContainerActivity;
import com.evredor.kid.bean.Success;
import com.evredor.kid.bean.event.UpdatePersonInfoEvent;
import com.evredor.kid.fragments.BaseFragment;
import com.evredor.kid.view.crouton.Crouton;
import com.evredor.kid.view.crouton.Style;

import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FragmentTelephoneVerify extends BaseFragment implements View.OnClickListener{

	/**
	 * The cast in onAttach means this fragment can only be hosted by
	 * ProfileDetailContainerActivity, which also supplies the number to verify.
	 */
	private ProfileDetailContainerActivity mActivity;
	private EditText et_verify;
	private TextView tv_bind_email;
	private ImageView img_back;
	private String verifyInput;
	private TextView tv_verify_tips;
	private TextView tv_telephone_tips;
	private TextView tv_retry_verify;
	private String telephone;
	private TextView tv_telephone;
	private User user;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mActivity = (ProfileDetailContainerActivity) context;
		telephone = mActivity.getTelephone();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_telephone_verify, null);
		// initData must come first: initView calls sendVerify, which sends nothing while user is
		// null.
		initData();
		initView(view);

		return view;
	}

	private void initData() {
		user = KuyuApplication.getUser_2();
	}

	private void initView(View view) {
		et_verify = (EditText) view.findViewById(R.id.et_verify);
		tv_bind_email = (TextView) view.findViewById(R.id.tv_bind_email);
		tv_bind_email.setOnClickListener(this);
		img_back = (ImageView) view.findViewById(R.id.img_back);
		tv_verify_tips = (TextView) view.findViewById(R.id.tv_verify_tips);
		tv_telephone_tips = (TextView) view.findViewById(R.id.tv_telephone_tips);
		tv_retry_verify = (TextView) view.findViewById(R.id.tv_retry_verify);
		tv_telephone = (TextView) view.findViewById(R.id.tv_telephone);
		tv_retry_verify.setOnClickListener(this);
		img_back.setOnClickListener(this);
		tv_telephone.setText(mActivity.getResources().getString(R.string.telephone_pre)+ " " + telephone);
		sendVerify();
		et_verify.requestFocus();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){

			case R.id.img_back:
				mActivity.finish();
				break;
			case R.id.tv_bind_email:
				checkInput();
				break;
			case R.id.tv_retry_verify:
				sendVerify();
				break;
		}
	}

	private void checkInput() {
		// Surrounding whitespace is trimmed, so an input of only spaces counts as empty and shows
		// the prompt instead of calling the server.
		verifyInput = et_verify.getText().toString().trim();
		if(TextUtils.isEmpty(verifyInput)){
			showCrouton(R.string.input_verify);
		}else{
			checkVerify();
		}
	}

	private void showCrouton(int res) {
		// Earlier alerts are cancelled so repeated taps replace the message instead of stacking;
		// nothing is shown once the fragment has left its activity.
		Crouton.cancelAllCroutons();
		if(getActivity() != null){
			Crouton.makeText(mActivity, res, Style.ALERT).show();
		}
	}

	private void checkVerify(){
		RestClient.getApiService().bindPhone(user.getDeviceid(), user.getVerify(),
				user.getUserId(), telephone, verifyInput, new Callback<GeneralResult>() {
					@Override
					public void success(GeneralResult generalResult, Response response) {
						boolean isSuccess = generalResult.isSuccess();
						if(isSuccess){
							EditUserEngine editUserEngine = new EditUserEngine();
							// changeTelephone returns the updated user; a null result leaves the
							// application's user unchanged, but the event is still posted.
							user = editUserEngine.changeTelephone(user, telephone);
							if(user != null){
								KuyuApplication.setUser(user);
							}
							EventBus.getDefault().post(new UpdatePersonInfoEvent());
							// The response can arrive after the fragment has left its activity, in
							// which case finishing is skipped.
							if(getActivity() != null){
								mActivity.finish();
							}
						}else{
							showCrouton(R.string.error_user_200012);
						}
					}
					@Override
					public void failure(RetrofitError retrofitError) {
					}
				});
	}

	//发送手机验证码
	private void sendVerify(){
		if(user != null){
			RestClient.getApiService().requestSendVerifyCode(user.getDeviceid(), "" + telephone, new Callback<Success>() {
				@Override
				public void success(Success success, Response response) {
					if(success.isSuccess()){
						// Restarts the countdown and hides the resend link. The first tick is
						// posted one second later, so with verifyTime 60 the text reads 60, then
						// 59 and so on down to 0, and the resend link returns on the tick after 0,
						// about 61 seconds after the send.
						verifyTime = 60;
						tv_telephone_tips.setVisibility(View.VISIBLE);
						tv_retry_verify.setVisibility(View.GONE);
						tv_verify_tips.setVisibility(View.VISIBLE);
						tv_verify_tips.setText(verifyTime + " " +
								mActivity.getResources().getString(R.string.verify_time_xx));
						handler.sendEmptyMessageDelayed(0, 1000);
					}
				}

				@Override
				public void failure(RetrofitError error) {

				}
			});
		}
	}

	/**
	 * Seconds left before a resend is offered; set by sendVerify and decremented only by the
	 * handler.
	 */
	private int verifyTime;
	/**
	 * A Handler built without a Looper binds to the thread that creates the fragment, so these
	 * view updates run there. Each message 0 either counts down one second and reposts itself, or
	 * at zero swaps the tip for the resend link.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					if (verifyTime > 0) {
						verifyTime--;
						tv_verify_tips.setVisibility(View.VISIBLE);
						tv_verify_tips.setText(verifyTime + " " +
								mActivity.getResources().getString(R.string.verify_time_xx));
						handler.sendEmptyMessageDelayed(0, 1000);
					} else {
						tv_verify_tips.setVisibility(View.INVISIBLE);
						tv_retry_verify.setVisibility(View.VISIBLE);
					}
					break;
			}
		};
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops any pending tick so the countdown stops touching this fragment's views after it is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		Crouton.cancelAllCroutons();
	}
}
