/*
 * Shows a launch screen and picks the next screen. If the launch intent has
 * FLAG_ACTIVITY_BROUGHT_TO_FRONT, the screen closes at once. Otherwise it sets up device
 * configuration and event registration and shows a background chosen by orientation. A background
 * task loads the stored device record and the last user. After 3000 ms initData routes to
 * StudyActivity if a user with complete credentials is set, otherwise to GuideActivity. The task
 * and the timer start together, so initData sees whatever user the task has set by then.
 */
package com.evredor.kid.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.ImageView;

import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.DB.Mapping.UsersDevice;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.common.AppConfiguration;
import com.evredor.kid.utils.BusEvent;
import com.evredor.kid.utils.LoginHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity extends BaseActivity {

	public static final String PAGE_NAME = "R1";

	private Context mContext;

	/**
	 * Captured once in onCreate; picks the background and is compared against new configurations
	 * in onConfigurationChanged.
	 */
	public int orientation;

			/**
			 * Each message sent to this handler reruns the initialisation task. Runnables posted
			 * with postDelayed run their own run method and do not reach handleMessage.
			 */
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 初始化请求
					new InitialisationMain().execute(new String[] { "" });
				}
			};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the launch intent has FLAG_ACTIVITY_BROUGHT_TO_FRONT set, the activity finishes
		// before any layout, task or delayed navigation starts.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}
		orientation = getResources().getConfiguration().orientation;
		setContentView(R.layout.activity_splash);

		init();
		initView();

		// Starts right away, at the same time as the 3000 ms timer below.
		new InitialisationMain().execute(new String[] { "" });

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initData();
			}
		}, 3000);

		UMShareConfig config = new UMShareConfig();
		config.isNeedAuthOnGetUserInfo(true);
		UMShareAPI.get(this).setShareConfig(config);

	}

	private void init() {
		mContext = this;
		KuyuApplication.curPageName = PAGE_NAME;

		AppConfiguration.getInstance().initDeviceConf(mContext);

		EventBus.getDefault().register(this);
	}

	protected void initView() {
		ImageView imgBg = (ImageView) findViewById(R.id.img_bg);
		imgBg.setImageResource(orientation == Configuration.ORIENTATION_PORTRAIT ? R.drawable.splash_bg : R.drawable.splash_bg_land);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BusEvent event) {
		return;
	}

	@Override
	protected void onDestroy() {
		try {
			// Drops the pending 3000 ms runnable, so initData cannot start navigation after this
			// instance is destroyed. Exceptions are swallowed and super.onDestroy still runs.
			handler.removeCallbacksAndMessages(null);
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {

		}
		super.onDestroy();
	}

	protected void initData() {
		// All three of device id, verify and user id must be non-empty. If any is missing the user
		// is sent to GuideActivity with direction 34. Otherwise LoginHelper.openApp runs and
		// StudyActivity opens with the email, direction 17 and isShowAd false.
		User user = KuyuApplication.getUser_2();
		Intent intent;
		if (user == null || TextUtils.isEmpty(user.getDeviceid())
				|| TextUtils.isEmpty(user.getVerify())
				|| TextUtils.isEmpty(user.getUserId())) {
			intent = new Intent(this, GuideActivity.class);
			intent.putExtra("direction", 34);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			finish();
		} else {
			LoginHelper.openApp(user);

			intent = new Intent(mContext, StudyActivity.class);
			intent.putExtra("email", user.getEmail());
			intent.putExtra("direction", 17);
			intent.putExtra("isShowAd", false);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		}
	}

	private class InitialisationMain extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {

			// Only the first stored device row is used; its last user id is looked up in the
			// "useridkey" column. With no row, a new unsaved device is made and no user is
			// searched.
			List<UsersDevice> deviceList = UsersDevice.listAll(UsersDevice.class);
			String deviceAndroidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
			UsersDevice device;
			List<User> usersList = new ArrayList<>();
			if (deviceList != null && deviceList.size() > 0) {
				device = deviceList.get(0);
				usersList = User.find(User.class, "useridkey=?", device.getLastUserId());
			} else {
				device = new UsersDevice();
			}
			// A device is saved only when its device field is empty, filled with the ANDROID_ID,
			// so an existing stored id is kept.
			if (TextUtils.isEmpty(device.getDevice())) {
				device.setDevice(deviceAndroidId);
				device.save();
			}

			// Only the first matching user with complete credentials becomes the application user;
			// otherwise the application user is left as it was.
			if (usersList != null && usersList.size() > 0) {
				User _user = usersList.get(0);
				if (_user != null && !TextUtils.isEmpty(_user.getDeviceid())
						&& !TextUtils.isEmpty(_user.getVerify())
						&& !TextUtils.isEmpty(_user.getUserId())) {
					KuyuApplication.setUser(_user);
				}
			}

			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}
	}

	@Override
	public void onBackPressed() {
		// Back presses are ignored, so the screen closes only through its own routing.
		return;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	};

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};

	@Override
	protected boolean isSlideBack() {
		return false;
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only a real orientation change recreates the activity. The old instance's pending timer
		// is removed in onDestroy, and the new onCreate rereads orientation, picks the matching
		// background and starts a fresh task and 3000 ms timer.
		if (newConfig.orientation != orientation) {
			recreate();
		}
	}
}
