/*
 * Entry screen for a signed-out user. Login finishes this screen after starting the login page
 * with isGoGuideActivity set, while register leaves it on the stack underneath. When opened with
 * logout=1, it first closes every activity the app manager tracks.
 */
package com.evredor.kid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evredor.kid.R;
import com.evredor.kid.utils.AppManager;

/**
 * 未登录时的入口页：登录或注册
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 退出登录（logout=1）进入时先关闭其余页面；本页在 super.onCreate 中才入栈
		if ("1".equals(getIntent().getStringExtra("logout"))) {
			AppManager.getAppManager().finishAllActivity();
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		findViewById(R.id.tv_login).setOnClickListener(this);
		findViewById(R.id.tv_register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_login:
				// 登录页返回时会重新打开本页
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("isGoGuideActivity", true);
				startActivity(intent);
				finish();
				break;
			case R.id.tv_register:
				// This screen stays open, so backing out of registration returns here.
				startActivity(new Intent(this, RegisterActivity.class));
				break;
		}
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}
}
