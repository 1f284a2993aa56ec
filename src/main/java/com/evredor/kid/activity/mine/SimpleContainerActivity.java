/*
 * Hosts one settings sub-screen, chosen by the integer "page" extra, by placing its fragment into
 * content_frame; any other value finishes the activity at once.
 */
package com.evredor.kid.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.activity.BaseActivity;
import com.evredor.kid.fragments.mine.FragmentFeedback;
import com.evredor.kid.fragments.mine.FragmentModifyPwd;
import com.umeng.analytics.MobclickAgent;

public class SimpleContainerActivity extends BaseActivity {

	private User user;
	private Fragment fragment;
	private FragmentManager fragmentManager;
	
	/**
	 * Package-visible so that SettingsActivity can pass it as the "page" extra.
	 */
	static final int PAGE_MODIFY_PWD = 1;
	private static final int PAGE_SELECT_LANGUAGE = 2;
	private static final int PAGE_FEEDBACK = 3;
	private int page;
	
	private KuyuApplication app;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_detail_container);
		
		initView();
		initData();
	}
	
	private void initView() {
	}
	
	private void initData() {
		fragmentManager = getSupportFragmentManager();
		
		app = KuyuApplication.application;
		user = KuyuApplication.getUser_2();
		
		Intent intent = getIntent();
		// The launching intent must carry extras; a missing "page" key reads as 0.
		page = intent.getExtras().getInt("page",0);
		
		// Only 1 to 3 are accepted; for example 0 or 4 finishes the activity without showing
		// anything.
		if (page > 0 && page < 4) {
			showPage(page);
		} else {
			finish();
		}
	}
	
	private void showPage(int page) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Only pages 1 and 3 add a fragment; for page 2 the transaction is committed with nothing
		// in it.
		switch (page) {
			case PAGE_MODIFY_PWD:
				fragment = FragmentModifyPwd.newInstance();
				transaction.replace(R.id.content_frame, fragment);
				break;
			case PAGE_FEEDBACK:
				fragment = FragmentFeedback.newInstance();
				transaction.replace(R.id.content_frame, fragment);
				break;
		}
		transaction.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
