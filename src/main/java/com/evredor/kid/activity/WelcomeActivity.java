/*
 * Shows three intro slides in a ViewPager with one dot per slide and highlights the dot of the
 * current page. The views list is shared by the pager adapter and the dot row, so page index and
 * dot index match. curIndex remembers which dot is lit. The start button sits on the third slide.
 * Tapping it opens StudyActivity with the email when direction is 17 and GuideActivity otherwise.
 * It then stores the app version code under "AppVersion" and closes the screen.
 */
package com.evredor.kid.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evredor.kid.R;
import com.evredor.kid.utils.PreferenceUtil;
import com.evredor.kid.utils.SysUtils;

import java.util.ArrayList;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager viewPager;

	private LinearLayout dotsLayout;
	private LayoutInflater layoutInflater;

	private ArrayList<View> views = new ArrayList<View>();
	private MyViewPagerAdapter myViewPagerAdapter;

	/**
	 * Starts at 0 to match the first dot lit in setOvalLayout.
	 */
	private int curIndex = 0;

	private TextView tvStart;

	private String email;
	private int direction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_function_guide);

		email = getIntent().getStringExtra("email");
		// Falls back to 34 when the extra is missing, which leads to GuideActivity on start.
		direction = getIntent().getIntExtra("direction", 34);
		initView();
	}

	private void initView() {

		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View guide_slide1 = layoutInflater.inflate(R.layout.guide_slide1, null);
		View guide_slide2 = layoutInflater.inflate(R.layout.guide_slide2, null);
		View guide_slide3 = layoutInflater.inflate(R.layout.guide_slide3, null);
		// The start button is looked up in the third slide's own view, since it is not part of the
		// activity layout.
		tvStart = (TextView) guide_slide3.findViewById(R.id.tv_start);

		views.add(guide_slide1);
		views.add(guide_slide2);
		views.add(guide_slide3);

		viewPager = (ViewPager) findViewById(R.id.view_pager);
		dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);

		// Needs views filled first, because one dot is added per view.
		setOvalLayout();

		myViewPagerAdapter = new MyViewPagerAdapter();
		viewPager.setAdapter(myViewPagerAdapter);
		viewPager.addOnPageChangeListener(viewPagerPageChangeListener);

		tvStart.setOnClickListener(this);
	}

	private void setOvalLayout() {
		dotsLayout.removeAllViews();
		for (int i = 0; i < views.size(); i++) {
			// Three views give three gray dots.
			dotsLayout.addView(layoutInflater.inflate(R.layout.dot_gray, null));
		}
		// 默认点亮第一个
		try {
			// Any exception here, such as a missing first dot, is ignored and just leaves no dot
			// lit.
			dotsLayout.getChildAt(0).findViewById(R.id.v_dot)
					.setBackgroundResource(R.drawable.viewpager_dot_gray_selected);
		} catch (Exception e) {

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_start:
			Intent intent = new Intent();
			if (direction == 17) {
				intent.setClass(WelcomeActivity.this, StudyActivity.class);
				intent.putExtra("email", email);
			} else {
				intent.setClass(WelcomeActivity.this, GuideActivity.class);
			}
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			// The version code is saved after the next screen is started and before this one
			// finishes.
			int code = SysUtils.getAppVersionCode(this);
			PreferenceUtil.commitInt("AppVersion", code);

			finish();

			break;
		}
	}


	// viewpager change listener
	ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// 改圆点背景
			try {
				// Example: moving from page 0 to page 1 resets dot 0 to dot_normal, lights dot 1
				// and sets curIndex to 1. If either lookup throws, curIndex keeps its old value.
				dotsLayout.getChildAt(curIndex).findViewById(R.id.v_dot)
						.setBackgroundResource(R.drawable.dot_normal);
				dotsLayout.getChildAt(position).findViewById(R.id.v_dot)
						.setBackgroundResource(R.drawable.viewpager_dot_gray_selected);
				curIndex = position;

			} catch (Exception e) {

			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	public class MyViewPagerAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Pages are the prebuilt views, added to the container on demand and removed in
			// destroyItem. Returning the view itself lets isViewFromObject match by identity.
			View view = views.get(position);
			container.addView(views.get(position));
			return view;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);
		}
	}

}
