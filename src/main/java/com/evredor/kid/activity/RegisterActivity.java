/*
 * Hosts phone registration. A single fragment sits in content_frame, and currentTab records
 * whether the register or verify step is active, which decides the transition animation. A
 * background thread reads the first stored UsersDevice row for the device id. setTelephone must
 * supply telephone, code and password before submit runs, because submit reads those fields,
 * registers through the REST API, stores the login and last-used credentials, and asks LoginHelper
 * to update the user. mLoginCallBack then opens language selection.
 */
package com.evredor.kid.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.evredor.kid.DB.Engine.DeviceEngine;
import com.evredor.kid.DB.Engine.LoginEngine;
import com.evredor.kid.DB.Mapping.FailKeyData;
import com.evredor.kid.DB.Mapping.Mother_tongue;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.DB.Mapping.UsersDevice;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.User.Login;
import com.evredor.kid.Rest.Model.User.Register;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.activity.register.SelectRegisterLanguageActivity;
import com.evredor.kid.fragments.LoginRegister.RegisterTelephoneFragment;
import com.evredor.kid.utils.BusEvent;
import com.evredor.kid.utils.CollectKeyDataUtils;
import com.evredor.kid.utils.LoginHelper;
import com.evredor.kid.utils.Password;
import com.evredor.kid.utils.SysUtils;
import com.evredor.kid.view.ImageToast;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RegisterActivity extends BaseActivity {
	/** 电话注册*/
	public static final int PHONE_REGISTER = 100;
	/** 电话验证*/
	public static final int PHONE_VERIFY = 101;
	/** 手机号注册*/
	private RegisterTelephoneFragment telephoneInfoFragment;
	/** FragmentManager*/
	private FragmentManager fragmentManager;
	/** FragmentTransaction*/
	private FragmentTransaction transaction;
	/** UsersDevice*/
	private UsersDevice device;
	/** 当前TAB*/
	private int currentTab = 0;
	/** 邮箱*/
	private String email;
	/** 手机号网络注册*/
	private String telephone,verify,pwd;
	/** 课程ID*/
	private String courseCode;

	/** 保存用户信息*/
	private User user = null;

	/** 设备ID*/
	private String deviceId="";
	/** 母语*/
	private Mother_tongue tongue;
	private List<Mother_tongue> tongues;
	/** 数据操作类*/
	private LoginHelper mLoginHelper;
	/**
	 * Static, and rewritten on every onCreate: the base comes from the kid.policy.url system
	 * property or a built-in default, followed by the Chinese page when SysUtils.getLang is "zh"
	 * and the English page otherwise.
	 */
	public static String PRIVATE_URL;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		if("zh".equals(SysUtils.getLang()))
			PRIVATE_URL = System.getProperty("kid.policy.url", "http://mobile-static.app.example/policy") + "/index.html";
		else
			PRIVATE_URL = System.getProperty("kid.policy.url", "http://mobile-static.app.example/policy") + "/index_en.html";
		mLoginHelper = new LoginHelper(this,mLoginCallBack);
		initData();
		initFragment();
		// Shows the register step without the animated overload; it runs after initFragment so the
		// fragment already exists.
		setChioceItem(PHONE_REGISTER,false);
	}
	/**
	 * 初始化Fragment
	 */
	private void initFragment() {
		telephoneInfoFragment = RegisterTelephoneFragment.newInstance(PHONE_REGISTER);
	}

	/**
	 * 初始化数据
	 */
	private void initData(){
		fragmentManager = getSupportFragmentManager();
		// A plain thread is started and not waited for, so deviceId and device may still be unset
		// when the screen first appears.
		new Thread(new Runnable(){
			public void run(){
				List<UsersDevice> devices = UsersDevice.listAll(UsersDevice.class);
				if(devices != null && devices.size() > 0){
					device = devices.get(0);
					deviceId = devices.get(0).getDevice();
					EventBus.getDefault().post(new BusEvent("DeviceReady"));
				}
			}
		}).start();
	}

	/**
	 * 选择事件
	 * @param index
	 */
	public void setChioceItem(int index) {
		setChioceItem(index,true);
	}

	/**
	 * 选择事件
	 * @param index
	 * @param isAnimated
	 */
	public void setChioceItem(int index,boolean isAnimated) {
		try {
			transaction = fragmentManager.beginTransaction();
			// Only the register-to-verify and verify-to-register moves get custom animations;
			// other changes, such as the first display or a restore to the same tab, use none.
			if(currentTab==PHONE_REGISTER && index == PHONE_VERIFY){
				transaction.setCustomAnimations(R.anim.popup_show, R.anim.activity_fade_out);
			}else if(currentTab==PHONE_VERIFY && index == PHONE_REGISTER){
				transaction.setCustomAnimations(R.anim.activity_fade_in, R.anim.popup_hide);
			}
			// Every call first hides the fragment; only the PHONE_REGISTER case below shows it
			// again, so moving to PHONE_VERIFY leaves it hidden.
			if (telephoneInfoFragment != null)
				transaction.hide(telephoneInfoFragment);
			// Runs earlier pending transactions so isAdded in initTelephoneFragment reflects any
			// add that is still queued, avoiding a second add of the same fragment.
			try { fragmentManager.executePendingTransactions(); } catch (Exception e) { e.printStackTrace(); }
			//判断fragment是否已经创建
			switch (index) {
				case PHONE_REGISTER:
					initTelephoneFragment();
					break;
			}
			currentTab = index;
			// Allowing state loss lets this commit run even after state is saved, for example when
			// called from onRestoreInstanceState.
			transaction.commitAllowingStateLoss();
			// Sliding is turned off only while the verify step is current.
			setSlidable(PHONE_VERIFY != currentTab);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initTelephoneFragment() {
		// The fragment is added only on first use; later calls just show the existing instance.
		if (!telephoneInfoFragment.isAdded() && !telephoneInfoFragment.isVisible()) {
			transaction.add(R.id.content_frame, telephoneInfoFragment).show(telephoneInfoFragment);
		}else {
			transaction.show(telephoneInfoFragment);
		}
	}

	/**
	 * 重建时恢复当前TAB
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// getInt yields 0 when the key is absent; because currentTab is set before the call,
			// the restore never matches an animated transition.
			currentTab = savedInstanceState.getInt("currentTab");
			setChioceItem(currentTab);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}
	/**
	 * 保存当前TAB
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("currentTab", currentTab);
	}

	public void submit() {
		// The phone number serves as the account identity; the password is encrypted for the
		// request but kept plain for the local engines.
		email = telephone;
		String identity = email;
		String password = pwd;
		String verifycode = verify;
		showProgressDialog();
		RestClient.getApiService().userRegister(deviceId, identity, Password.encrypt(password), verifycode, new Callback<Register>() {

			@Override
			public void success(Register register, Response response) {
				// Results that arrive after the activity has started finishing are ignored.
				if (isFinishing()) return;
				if(register != null){
					Login login = new Login(register.getUser_id(), register.getVerify());
					LoginEngine loginEngine = new LoginEngine();
					loginEngine.UserExist(login, identity, password, deviceId);

					DeviceEngine deviceEngine = new DeviceEngine();
					deviceEngine.setLastLog(identity, password, register.getUser_id());

					// The progress dialog stays open here; in this file it is closed by
					// mLoginCallBack, which was given to this helper in onCreate.
					mLoginHelper.updateUser(deviceId, register.getVerify(), register.getUser_id(),true);
					uploadKeyRegSuccess("phone");
				}else{
					closeProgressDialog();
					ImageToast.falseToast(getString(R.string.fail_request));
				}
			}
			@Override
			public void failure(RetrofitError error) {
				if (isFinishing()) return;
				closeProgressDialog();
			}
		});
	}

	public void setTelephone(String telephone,String verify,String pwd){
		this.telephone = telephone;
		this.verify = verify;
		this.pwd = pwd;
	}
	public String getTelephone(){
		return telephone;
	}

	public Mother_tongue getTongue() {
		return tongue;
	}
	public void setTongue(Mother_tongue tongue) {
		this.tongue = tongue;
	}
	public List<Mother_tongue> getTongues() {
		return tongues;
	}
	public void setTongues(List<Mother_tongue> tongues) {
		this.tongues = tongues;
	}

	@Override
	public void onBackPressed() {
		// From the verify step, back returns to the register step instead of closing the screen,
		// e.g. tab 101 goes to 100 with the fade-in and popup-hide animations.
		if(currentTab==PHONE_VERIFY){
			setChioceItem(PHONE_REGISTER);
		}else{
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		}
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the activity while a view has focus hides the keyboard and consumes
		// the event.
		if(getCurrentFocus()!=null){
			InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
			return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/*
	 *           ---------------数据的访问与更新层------------
	 */
	/** 登录接口回调*/
	protected LoginHelper.LoginHelperCallBack mLoginCallBack = new LoginHelper.LoginHelperCallBack() {
		@Override
		public void onSuccess(User user, boolean hasSetRegCourse) {
			// Navigation is skipped once the activity is finishing, so a late callback cannot
			// start a new screen.
			if (!isFinishing()) {
				closeProgressDialog();
				Intent intent = new Intent(RegisterActivity.this, SelectRegisterLanguageActivity.class);
				RegisterActivity.this.startActivity(intent);
				RegisterActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}
		}

		@Override
		public void onFailure() {
			closeProgressDialog();
		}
	};

	//隐藏键盘
	public void hideKeyBoatd() {
		try {
			InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if(getCurrentFocus()!=null){
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
		} catch (NullPointerException e) {
		}
	}


	/**
	 * 上传注册成功的key-data
	 * @param type  注册的方式
	 */
	private void uploadKeyRegSuccess(String type) {
		// Produces basic params, "&", the type, "&", a fixed "null", "&", then the IMEI; e.g. type
		// "phone" with no IMEI gives "...&phone&null&null".
		String basicParams = CollectKeyDataUtils.getBasicParams("REG-SUCCESS");
		//注册方式
		StringBuilder stringBuilder = new StringBuilder(basicParams);
		stringBuilder.append("&");//数据内容
		if(!TextUtils.isEmpty(type))
			stringBuilder.append(type).append("&");
		else
			stringBuilder.append("null").append("&");
		stringBuilder.append("null").append("&");//我们先传这个值为空
		final String imei = SysUtils.getIMEI(KuyuApplication.application);//IMEI
		if(!TextUtils.isEmpty(imei))
			stringBuilder.append(imei);
		else
			stringBuilder.append("null");
		String datas = stringBuilder.toString();
		FailKeyData.postKeyDataNow(datas);//客户端直接请求
	}
}
