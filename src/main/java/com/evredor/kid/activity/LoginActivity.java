/*
 * Shows the login screen for account and password. During onCreate, the first stored UsersDevice
 * row is read on the application executor, and the main thread waits for it, so initData can
 * prefill the last non-anonymous account; a later DeviceReady bus event fills the fields again.
 * Text changes toggle the clear icons and the login button state. Tapping login runs
 * checkAndLogin, which validates input and passes the trimmed values plus the device id to
 * LoginHelper. LoginHelper reports back through mLoginCallBack, which routes to language selection
 * or StudyActivity. A LOGIN-OPEN key-data record is posted on each creation.
 */
package com.evredor.kid.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evredor.kid.DB.Mapping.FailKeyData;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.DB.Mapping.UsersDevice;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.activity.register.SelectRegisterLanguageActivity;
import com.evredor.kid.utils.BusEvent;
import com.evredor.kid.utils.CollectKeyDataUtils;
import com.evredor.kid.utils.LoginHelper;
import com.evredor.kid.utils.NetUtil;
import com.evredor.kid.utils.Password;
import com.evredor.kid.utils.SysUtils;
import com.evredor.kid.view.crouton.Crouton;
import com.evredor.kid.view.crouton.Style;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("All")
public class LoginActivity extends BaseActivity implements View.OnClickListener, TextWatcher{
	private ImageView imgBack;
	private EditText email,password;
	private TextView tvLogin;
	/**
	 * 清空账号或密码
	 */
	private View imgEmail,imgPassword;
	/**
	 * Starts as an empty object rather than null, so initData takes its non-null branch even when
	 * no stored row exists.
	 */
	private UsersDevice device = new UsersDevice();

	/** 数据层操作类*/
	private LoginHelper mLoginHelper;
	public static final String PAGE_NAME = "R11";
	private TextView remindPassword;

	private Context mContext;

	private ThreadPoolExecutor executor;
	/**
	 * Stays empty when no UsersDevice row is stored, and that empty value is then what
	 * NetWorkLogin receives.
	 */
	private String android_id = "";

	private boolean isGotoGuideActivity = false;
	private boolean isNewUser = false;

	//网络登录
	private LoginHelper.LoginHelperCallBack mLoginCallBack = new LoginHelper.LoginHelperCallBack() {
		@Override
		public void onSuccess(User user, boolean hasSetRegCourse) {
			closeProgressDialog();
			if (!hasSetRegCourse) {
				Intent intent = new Intent(mContext, SelectRegisterLanguageActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			} else {
				Intent study = new Intent(mContext, StudyActivity.class);
				// Reads the raw field text, not the trimmed value that checkAndLogin sent to the
				// server.
				study.putExtra("email", email.getText().toString());
				study.putExtra("register", isNewUser);
				// NEW_TASK with CLEAR_TASK empties the back stack, so pressing back in
				// StudyActivity cannot return to this screen.
				study.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(study);
			}
		}

		@Override
		public void onFailure() {
			closeProgressDialog();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mLoginHelper = new LoginHelper(this, mLoginCallBack);
		init();
		initView();
		initData();
		EventBus.getDefault().register(this);
		// Runs on every creation, including recreation after rotation, so each one posts a
		// LOGIN-OPEN record.
		uploadKeyLoginOpen();

		KuyuApplication.curPageName = PAGE_NAME;

		//强制软键盘弹起
		showSoftInput();
	}

    private void showSoftInput() {
        // The delayed focus and keyboard request is only posted when device is null at this point.
        if (device == null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        //自动打开软键盘，显示光标
                        email.performClick();
                        email.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(email, 0);
                    } catch (Exception e) {
                    }
                }
            }, 400);
        }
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

	@Override
	protected void onDestroy() {
		// Drops any pending delayed runnable so it cannot touch the views after the activity is
		// gone.
		handler.removeCallbacksAndMessages(null);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * 初始化数据
	 */
	private void init(){
		// The guide flag only comes from the launching intent's extras; without extras it falls
		// back to false, which onBackPressed relies on.
		if(getIntent() != null && getIntent().getExtras() != null){
			isGotoGuideActivity = getIntent().getExtras().getBoolean("isGoGuideActivity", false);
		}else{
			isGotoGuideActivity = false;
		}
		mContext = LoginActivity.this;
		executor = KuyuApplication.application.executor;
		Callable<Object> c = Executors.callable(new Runnable() {
			@Override
			public void run() {
				List<UsersDevice> devices = UsersDevice.listAll(UsersDevice.class);
				if (devices != null && !devices.isEmpty()) {
					device = devices.get(0);
					android_id = devices.get(0).getDevice();
					EventBus.getDefault().post(new BusEvent("DeviceReady"));
				}
			}
		});
		List<Callable<Object>> todo = new ArrayList<Callable<Object>>(1);
		todo.add(c);
		try {
			// invokeAll blocks this main-thread call until the database read finishes, so device
			// and android_id are already set when onCreate reaches initData.
			executor.invokeAll(todo);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设备信息读取完成后重新填写账号
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BusEvent event) {
		// Only the DeviceReady message is handled; it rewrites both fields from device, replacing
		// anything typed meanwhile.
		if("DeviceReady".equals(event.message)) {
			initData();
		}
	}

	/**
	 * 初始化View
	 */
	public void initView() {
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgBack.setOnClickListener(this);
		// SRC_IN keeps the icon's shape and paints it in the given opaque colour.
		imgBack.setColorFilter(0xffffbe29, PorterDuff.Mode.SRC_IN);

		tvLogin = (TextView) findViewById(R.id.tv_login);
		// Half alpha (128 of 255) gives the login button its starting look before afterTextChanged
		// hands its state to LoginHelper.updateDoneButton.
		tvLogin.getBackground().setAlpha(128);
		tvLogin.setOnClickListener(this);

		remindPassword = (TextView) findViewById(R.id.tv_forget_pwd);
		remindPassword.setOnClickListener(this);

		email = (EditText) findViewById(R.id.et_email);

		password = (EditText) findViewById(R.id.et_pwd);
		// The default typeface is set before the password transformation so dots and hint use the
		// normal font instead of the one a password field would otherwise switch to.
		password.setTypeface(Typeface.DEFAULT);
		password.setTransformationMethod(new PasswordTransformationMethod());

		imgEmail = findViewById(R.id.img_email);
		imgPassword = findViewById(R.id.img_password);
		imgEmail.setOnClickListener(this);
		imgPassword.setOnClickListener(this);

		email.addTextChangedListener(this);
		password.addTextChangedListener(this);
	}
	/**
	 * 从后台拿出上一次登录的账号、
	 * 并填写至控件上
	 */
	@SuppressWarnings("static-access")
	protected void initData() {
		if(device != null) {
			//若上次使用过非游客身份
			if(!"Anonymous".equals(device.getLastemail())) {
				email.setText(device.getLastemail());
				password.setText(device.getLastpassword());
			}
		}
	}

	private void showCrouton(int res) {
		// Earlier croutons are cancelled first so only the newest validation message is on screen.
		Crouton.cancelAllCroutons();
		Crouton.makeText(LoginActivity.this, res, Style.ALERT).show();
	}

	private void checkAndLogin() {
		//检查登陆格式
		String telephoneInput = email.getText().toString().trim();
		String pwdInput = password.getText().toString().trim();
		// Checks run in order and stop at the first failure: empty account, empty password, fewer
		// than 6 characters, then Password.checkPassword; e.g. "abc12" fails on length before the
		// pattern check runs.
		if(TextUtils.isEmpty(telephoneInput)) {
			showCrouton(R.string.phone_empty_prompt);
		} else if(TextUtils.isEmpty(pwdInput)) {
			showCrouton(R.string.input_pwd);
		} else if(pwdInput.length()<6) {
			showCrouton(R.string.Passwaord_format);
		} else if(!Password.checkPassword(pwdInput)) {
			showCrouton(R.string.Passwaord_format);
		} else {
			//自动隐藏输入法
			InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
			if(getCurrentFocus()!=null){
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
			}
			//登陆
			if(!NetUtil.isNetworkOk(this)) {
				showNetErrorDialog();
			} else {
				// The request starts before the progress dialog is shown; mLoginCallBack closes
				// the dialog on both success and failure.
				mLoginHelper.NetWorkLogin(android_id, telephoneInput, pwdInput);
				showProgressDialog();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_back:
				onBackPressed();
				break;
			case R.id.img_email:
				email.setText("");
				break;
			case R.id.tv_login:
				hideKeyboard();
				checkAndLogin();
				break;
			case R.id.img_password:
				password.setText("");
				break;
			case R.id.tv_forget_pwd:
				hideKeyboard();
				findPassword();
				break;
		}
	}

	private void findPassword(){
		Intent intent = new Intent(this, ForgetPassTeleActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}

	private void hideKeyboard(){
		if(getCurrentFocus()!=null){
			InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
		}
	}

	@Override
	public void onBackPressed() {
		// When this screen was opened from the guide flow, backing out relaunches GuideActivity
		// before this activity finishes.
		if(isGotoGuideActivity){
			Intent intent = new Intent(this, GuideActivity.class);
			startActivity(intent);
		}
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the activity while a view has focus hides the keyboard and consumes
		// the event with the hide result.
		if(getCurrentFocus()!=null){
			InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
			return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
		}
		return super.onTouchEvent(event);
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The clear icons follow the untrimmed length, so a field holding only spaces still shows
		// its icon.
		imgEmail.setVisibility((email.getText().length() > 0 ? View.VISIBLE : View.GONE));
		imgPassword.setVisibility((password.getText().length() > 0 ? View.VISIBLE : View.GONE));
		// The flag passed in is true when either trimmed field is empty, e.g. "  " as a password;
		// updateDoneButton returns the state kept in isCreateRed for the next change.
		isCreateRed = LoginHelper.updateDoneButton(TextUtils.isEmpty(email.getText().toString().trim()) ||
						TextUtils.isEmpty(password.getText().toString().trim()),
				LoginActivity.this, tvLogin, isCreateRed);
	}
	private boolean isCreateRed = false;


	/**
	 * Builds the record as basic params, "&", then the IMEI, with the literal "null" when no IMEI
	 * is available, and posts it at once.
	 */
	private void uploadKeyLoginOpen() {
		String basicParams = CollectKeyDataUtils.getBasicParams("LOGIN-OPEN");
		StringBuilder stringBuilder = new StringBuilder(basicParams);
		stringBuilder.append("&");//数据内容
		final String imei = SysUtils.getIMEI(KuyuApplication.application);//IMEI
		if(!TextUtils.isEmpty(imei))
			stringBuilder.append(imei);
		else
			stringBuilder.append("null");
		String datas = stringBuilder.toString();
		FailKeyData.postKeyDataNow(datas);
	}
}
