/*
 * Runs a make-sentence slide: it loads the slide's forms for the current user and course, shows
 * them in a list and steps through them one at a time. Handler message code 2 is the only advance
 * step. The list's layout animation sends the first one, and the adapter, which is handed the same
 * handler, reports answers through RightAnswer. Each advance plays the new current form's audio,
 * and stepping past the last form asks LearnActivity for the next slide. The position field holds
 * the current index and starts at -1, before the first advance.
 */
package com.evredor.kid.fragments.learnanim;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ListView;

import com.evredor.kid.DB.Mapping.Learning.Form;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.activity.LearnActivity;
import com.evredor.kid.adapter.MakeSentenceAdapter;
import com.evredor.kid.bean.event.StudyConfigChangedEvent;
import com.evredor.kid.fragments.AbstractBaseLearningForm;
import com.evredor.kid.listener.OnRightAnswerListener;
import com.evredor.kid.utils.CommonUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Fragment_makesentence extends AbstractBaseLearningForm implements
		OnRightAnswerListener {

	private MakeSentenceAdapter adapter;
	private ListView rv;
	/**
	 * Used only when there are no arguments; otherwise initData replaces it with the "slidecode"
	 * argument.
	 */
	private String slidecode = "ENG-Basic-Level1-Unit1-Chapter1-A4-1";;
	private int position = -1;
	private String userid, courseCode;
	private View emptyFooter;
	public long mLastClickTime = 42;
	/**
	 * Set by the scroll listener: true once the list comes to rest, false while it is dragged or
	 * flung.
	 */
	public boolean isIdle = true;
	private ArrayList<Form> forms;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater
				.inflate(R.layout.fg_fillgap, container, false);
		initData();
		initView(view);
		EventBus.getDefault().register(this);
		return view;
	}

	private Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			switch (msg.what) {

			case 2:
				// Advancing stops once position reaches forms.size(). With three forms, messages
				// move position to 0, 1 and 2, the fourth makes it 3 and schedules the slide
				// change, and later messages are ignored.
				if (forms != null && forms.size() > 0
						&& position < forms.size()) {
					position++;
					adapter.setPosition(position);
					if (position < forms.size()) {
						playMedia(position);
					} else if (position == forms.size()) {
						// getActivity() is checked because the fragment may be detached by the
						// time the 1200 ms delay ends.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								LearnActivity ac = (LearnActivity) getActivity();
								if (ac != null) {
									ac.nextSlide();
								}
							}
						}, 1200);
					}
				}
				break;

			default:
				break;
			}
		}
	};

	public void playMedia(int position) {
		if (position > -1) {
			this.position = position;
			mediaPlayer(forms.get(position));
		}
	}

	@Override
	protected void initView(View view) {

		emptyFooter = LayoutInflater.from(getActivity()).inflate(
				R.layout.empty_footview_layout, null);
		rv = (ListView) view.findViewById(R.id.lv_content);
		// Disabled so the user can't drive the list; rows move only through
		// smoothScrollToPositionFromTop in RightAnswer.
		rv.setEnabled(false);
		adapter = new MakeSentenceAdapter(mContext, forms, this, handler);
		rv.addFooterView(emptyFooter);
		rv.setAdapter(adapter);
		rv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {
				switch (i) {
				case SCROLL_STATE_IDLE:
					isIdle = true;
					break;
				case SCROLL_STATE_TOUCH_SCROLL:
					isIdle = false;
					break;

				case SCROLL_STATE_FLING:
					isIdle = false;

					break;
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int i, int i1, int i2) {

			}
		});

		rv.setLayoutAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// When the entry animation ends, the first advance follows 300 ms later and takes
				// position from -1 to 0.
				adapter.setCanExpandHiddenLayout(true);
						handler.sendEmptyMessageDelayed(2, 300);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

	}

	@Override
	protected void initData() {
		mContext = getActivity();
		userid = KuyuApplication.getUserId_2();
		if (getArguments() != null) {
			slidecode = getArguments().getString("slidecode");
			courseCode = getArguments().getString("courseCode");
		}
		forms = (ArrayList<Form>) Form.find(Form.class,
				"slidecode = ? and user = ? and coursemainmother=?", slidecode,
				KuyuApplication.getUserId_2(), courseCode);
		nextSlideCode = getNextSlidecode(slidecode);
		downloadForm = (ArrayList<Form>) Form.find(Form.class,
				"slidecode = ? and user = ? and coursemainmother=?",
				nextSlideCode, KuyuApplication.getUserId_2(), courseCode);
		downloadFormList();
	}

	@Override
	public void RightAnswer(final int index, final String word) {

		// Runs 100 ms later on the handler. A right answer scrolls the next row to the top unless
		// the current form is the last, queues an advance 800 ms later and reports result 1. Any
		// other word reports 0 and leaves position unchanged.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				if ("right".equals(word)) {// 正确答案
					if (position < forms.size() - 1) {
						rv.smoothScrollToPositionFromTop(position + 1, 0, 500);
					}

					handler.sendEmptyMessageDelayed(2, 800);
					setResult(position, 1);
				} else {
					setResult(position, 0);
				}
			}

		}, 100);

	}

	@Override
	protected void setListener() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		stopMedia();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(StudyConfigChangedEvent event) {
		// Redraws only for pinyin changes, and only when courseCode is chi-basic or jpn-basic in
		// any letter case.
		if (event.isPinyinChanged() && !TextUtils.isEmpty(courseCode)
				&& (courseCode.toLowerCase().equals("chi-basic")
				|| courseCode.toLowerCase().equals("jpn-basic"))) {
			onSettingsChanged();
		}
	}

	private void onSettingsChanged() {
		try {
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	public void setResult(int position, int result) {
		// Reports only when CommonUtils.isPositionValid accepts the index and the fragment is
		// still attached.
		if (CommonUtils.isPositionValid(forms, position)) {
			LearnActivity ac = (LearnActivity) getActivity();
			if (ac != null) {
				ac.setCurSelectedForm(forms.get(position), result);
			}
		}
	}

}
