/*
 * Runs a slide that mixes several form types in one list and steps through them in order. Message
 * TYPE_NON_AUTO_SPEAK advances position and plays the new form's audio. For auto-speak types it
 * also schedules TYPE_AUTO_SPEAK after that audio's precomputed duration, which logs the form and
 * advances again. Answers arrive from the adapter through onRight, onWrong and RightAnswer, from
 * LearnActivity's next button through onNext, and from the recorder through onStartRecord and
 * onFinish. Every answer callback except onStartRecord reports a result code for the current form
 * to the activity. The list's layout animation sends the first advance, and passing the last form
 * asks the activity for the next slide.
 */
package com.evredor.kid.fragments.learnanim;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.evredor.kid.DB.Mapping.Learning.AudioMaterial;
import com.evredor.kid.DB.Mapping.Learning.Form;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.activity.LearnActivity;
import com.evredor.kid.bean.event.StudyConfigChangedEvent;
import com.evredor.kid.common.LearnConf;
import com.evredor.kid.fragments.AbstractBaseLearningForm;
import com.evredor.kid.fragments.learnanim.adapter.IAnswerListener;
import com.evredor.kid.fragments.learnanim.adapter.MixingFormAdapter;
import com.evredor.kid.listener.OnRightAnswerListener;
import com.evredor.kid.utils.CommonUtils;
import com.evredor.kid.utils.DateUtils;
import com.evredor.kid.utils.MediaPlayerUtils;
import com.evredor.kid.utils.UploadQiniuUtils;
import com.evredor.kid.view.AudioRecordLayoutCourse;
import com.evredor.kid.view.NoTouchListView;
import com.evredor.kid.view.TYTextView;
import com.evredor.kid.view.TopRoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MixingFormFragment extends AbstractBaseLearningForm implements
		IAnswerListener, OnRightAnswerListener, LearnActivity.onNextClickListener,
		AudioRecordLayoutCourse.onRecordListener {

	private LearnActivity activity;
	private String slidecode;
	private String courseCode;
	private int position = -1;
	private NoTouchListView lv;
	private MixingFormAdapter adapter;
	private List<Form> forms;
	private View emptyFooter;
	public long mLastClickTime = 42;
	public boolean isIdle = true;
	/**
	 * Per-form delays, used as millisecond delays by sendEmptyMessageDelayed, filled in initData
	 * in the same order as forms.
	 */
	private int[] durations;
	/**
	 * Handler message codes.
	 */
	private final static int TYPE_AUTO_SPEAK = 1;
	private final static int TYPE_NON_AUTO_SPEAK = 2;

	public static MixingFormFragment newInstance(String slideCode, String courseCode) {

		MixingFormFragment fragment = new MixingFormFragment();
		Bundle args = new Bundle();
		args.putString("slidecode", slideCode);
		args.putString("courseCode", courseCode);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must be a LearnActivity, or this cast fails; registering here makes its next
		// button call onNext on this fragment.
		activity = (LearnActivity) context;
		activity.setOnNextClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are read here so slidecode and courseCode are set before onCreateView runs
		// initData.
		if (getArguments() != null) {
			slidecode = getArguments().getString("slidecode");
			courseCode = getArguments().getString("courseCode");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater
				.inflate(R.layout.fragment_mixed_slide, container, false);
		initData();
		initView(view);
		EventBus.getDefault().register(this);
		return view;
	}

	private Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			switch (msg.what) {

			case TYPE_AUTO_SPEAK:

					// Logs the current form with value 1 before moving on; nothing is logged while
					// position is still -1.
					if (position > -1) {
						hasLeran = false;
						if (CommonUtils.isListPositionValid(forms, position)) {
							add_formSession(forms.get(position), 1);
						}
					}
					onRightForAutoSpeak();
				break;

			case TYPE_NON_AUTO_SPEAK:
				// Same guard as the plain advance: with three forms, position goes 0, 1, 2, then 3
				// triggers the slide change and later messages are ignored.
				if (forms != null && forms.size() > 0
						&& position < forms.size()) {
					position++;
					adapter.setmSelectedPosition(position);
					if (position < forms.size()) {
						playMedia(position);
					} else if (position == forms.size()) {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								LearnActivity ac = (LearnActivity) getActivity();
								if (ac != null) {
									ac.nextSlide();
									// The next button is hidden as the slide changes.
									hideNextButton();
								}
							}
						}, 1200);
					}
					// auto-speak items advance on their own once the audio has played
					if (position < forms.size() && isAutoSpeak(position)) {
						// With a duration of 3500 for the new form, TYPE_AUTO_SPEAK arrives 3.5 s
						// later. The position < forms.size() test keeps durations from being
						// indexed past its end on the final step.
						handler.sendEmptyMessageDelayed(TYPE_AUTO_SPEAK,
								durations[position]);
					}
				}

				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void initView(View view) {

		emptyFooter = LayoutInflater.from(getActivity()).inflate(
				R.layout.empty_footview_layout, null);
		lv = (NoTouchListView) view.findViewById(R.id.lv_content);
		// Disabled so the user can't drive the list; rows move only through
		// smoothScrollToPositionFromTop calls in the answer handlers.
		lv.setEnabled(false);
		adapter = new MixingFormAdapter(getActivity(), forms, this);
		adapter.setmAnwerListener(this);
		adapter.setListener(this);
		lv.addFooterView(emptyFooter);
		lv.setAdapter(adapter);

		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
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

		lv.setLayoutAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The first advance, 300 ms after the entry animation, takes position from -1 to
				// 0.
				handler.sendEmptyMessageDelayed(TYPE_NON_AUTO_SPEAK, 300);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

	}

	public void playMedia(int position) {
		if (position > -1) {
			this.position = position;
			mediaPlayer(forms.get(position));
		}
	}

	@Override
	public void onRight() {

		// Timing matches onRightForAutoSpeak: 100 ms, then a scroll unless on the last row, then
		// the advance 800 ms later.
		hideNextButton();

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (position < forms.size() - 1) {
					lv.smoothScrollToPositionFromTop(position + 1, 0, 500);
				}

				handler.sendEmptyMessageDelayed(TYPE_NON_AUTO_SPEAK, 800);

			}
		}, 100);

		// Repeat-speak forms report nothing here, because onNext and onFinish report them. The try
		// keeps a bad index from breaking the advance that is already posted.
		try {
			if (!"repeatSpeak".equals(forms.get(position).getForm_show_type())) {
				setResult(position, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onRightForAutoSpeak(){
		hideNextButton();

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (position < forms.size() - 1) {
					lv.smoothScrollToPositionFromTop(position + 1, 0, 500);
				}

				handler.sendEmptyMessageDelayed(TYPE_NON_AUTO_SPEAK, 800);

			}
		}, 100);

		// Result 3 marks an advance made by the auto-speak timer rather than by an answer.
		setResult(position, 3);
	}

	@Override
	public void onWrong() {
		setResult(position, 0);
	}

	@Override
	protected void initData() {
		forms = new ArrayList<>();
		forms = (ArrayList<Form>) Form.find(Form.class,
				"slidecode = ? and user = ? and coursemainmother=?", slidecode,
				KuyuApplication.getUserId_2(), courseCode);
		// With voicemode 1, repeat-speak forms become auto-speak, so they advance on a timer
		// instead of waiting for a recording and the next button.
		if (forms != null && forms.size() > 0 && LearnConf.voicemode == 1){
			for (Form f : forms){
				if ("repeatSpeak".equals(f.getForm_show_type())){
					f.setForm_show_type("autoSpeak");
				}
			}
		}

		// Durations are read once here, so the handler needn't measure audio on each step; the
		// array must stay the same length as forms.
		durations = new int[forms.size()];
		for (int i = 0; i < durations.length; i++) {
			durations[i] = MediaPlayerUtils.getDuration(forms.get(i));
		}

		nextSlideCode = getNextSlidecode(slidecode);
		downloadForm = (ArrayList<Form>) Form.find(Form.class,
				"slidecode = ? and user = ? and coursemainmother=?",
				nextSlideCode, KuyuApplication.getUserId_2(), courseCode);
		downloadFormList();
	}

	@Override
	protected void setListener() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears pending advances and delayed runnables so none of them run on a destroyed
		// fragment.
		handler.removeCallbacksAndMessages(null);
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

	/**
	 * Forms of these six show types move on by themselves after their audio; all others wait for
	 * an answer or the next button.
	 */
	private boolean isAutoSpeak(int position) {
		if ("autoSpeak".equals(forms.get(position).getForm_show_type())
				|| "sentenceToImg".equals(forms.get(position)
						.getForm_show_type())
				|| "speakToImg".equals(forms.get(position).getForm_show_type())
				|| "imgToSentence".equals(forms.get(position)
						.getForm_show_type())
				|| "makeSentence".equals(forms.get(position).getForm_show_type())
				|| "writeWords".equals(forms.get(position).getForm_show_type()))
			return true;
		else {
			return false;
		}
	}

	@Override
	public void RightAnswer(final int index, final String word) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Only fill-gap and make-sentence forms are handled; answers for other types are
				// ignored.
				if ("fillGap".equals(forms.get(position).getForm_show_type())) {
					if ("right".equals(word)) {// 正确答案
						if (position < forms.size() - 1) {
							lv.smoothScrollToPositionFromTop(position + 1, 0,
									500);
						}

						handler.sendEmptyMessageDelayed(TYPE_NON_AUTO_SPEAK,
								800);
						setResult(position, 1);
					} else {
						setResult(position, 0);
					}
				} else if ("makeSentence".equals(forms.get(position)
						.getForm_show_type())) {
					if ("right".equals(word)) {// 正确答案
						// A make-sentence form is an auto-speak type, so its timer is still
						// pending. Removing it stops that timer from advancing a second time after
						// this answer.
						handler.removeMessages(TYPE_AUTO_SPEAK);
						if (position < forms.size() - 1) {
							lv.smoothScrollToPositionFromTop(position + 1, 0,
									500);
						}

						handler.sendEmptyMessageDelayed(TYPE_NON_AUTO_SPEAK,
								800);
						setResult(position, 1);
					} else {
						setResult(position, 0);
					}
				}

			}

		}, 100);

	}

	@Override
	public void onNext() {

		try {
			// The current row is found among the visible children: with position 5 and first
			// visible row 3, child index 2 is used. A negative offset or a null child skips the
			// step.
			int visiblePosition = lv.getFirstVisiblePosition();
			if (position - visiblePosition >= 0) {
				View view = lv.getChildAt(position - visiblePosition);
				if (null != view) {
					// The tag is cast to a repeat-speak holder, so a row of another type throws
					// and is caught below; the holder's views are then bound again by id.
					final MixingFormAdapter.RepeateSpeakHolder repeateSpeakHolder = (MixingFormAdapter.RepeateSpeakHolder) view
							.getTag();
					final Form form = forms.get(position);

					repeateSpeakHolder.imgPic = (TopRoundAngleImageView) view
							.findViewById(R.id.imageview);
					repeateSpeakHolder.linearLayout = (LinearLayout) view
							.findViewById(R.id.container);
					repeateSpeakHolder.audioLayout = (AudioRecordLayoutCourse) view
							.findViewById(R.id.audio_layout);
					repeateSpeakHolder.tvWord = (TYTextView) view
							.findViewById(R.id.tv_word);

					next(repeateSpeakHolder,position,form);

				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		// Result 2 is reported whether or not a row was found or next() accepted the call.
		setResult(position, 2);
	}

	public void showNextButton(){
		activity.showNextButton();
		// The record area is shown only when the activity's sound-record option is on.
		if (activity.isShowSoundRecord()){
			activity.updateVisibility(View.VISIBLE);
		}
	}

	public String getSoundUrl(){
		String sound = "";
		try {
			// Returns an empty string when the lookup throws, for example while position is still
			// -1.
			sound = activity.setCurForm(forms.get(position));
		}catch (Exception e){
		}
		return sound;
	}

	public void hideNextButton(){
		activity.hideNextButton();
		activity.updateVisibility(View.GONE);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(StudyConfigChangedEvent event) {
		// A pinyin change redraws only chi-basic and jpn-basic courses, while a show-sentence
		// change redraws any course. Because of the else-if, an event carrying both flags is
		// handled as a pinyin change.
		if (event.isPinyinChanged()) {
			if (!TextUtils.isEmpty(courseCode)
					&& (courseCode.toLowerCase().equals("chi-basic")
					|| courseCode.toLowerCase().equals("jpn-basic"))) {
				onSettingsChanged();
			}
		} else if (event.isShowSentenceChanged()) {
			onSettingsChanged();
		}
	}

	private void onSettingsChanged() {
		try {
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	@Override
	public void onStartRecord() {
		try {
			if (activity != null){
				// The record area stays hidden while a recording is in progress.
				activity.updateVisibility(View.GONE);
			}
		}catch (Exception e){
		}
	}

	@Override
	public void onFinish(long time, String path) {
		try {
			if (activity != null){
				// A finished recording brings back the next button and the record area, and
				// reports result 1 for the current form.
				showNextButton();
				activity.updateVisibility(View.VISIBLE);
			}
			setResult(position, 1);
		}catch (Exception e){
		}
	}

	@Override
	public void onDelete() {

	}


	public void setResult(int position, int result) {
		if (CommonUtils.isPositionValid(forms, position)) {
			LearnActivity ac = (LearnActivity) getActivity();
			if (ac != null) {
				ac.setCurSelectedForm(forms.get(position), result);
			}
		}
	}

	private void next(final MixingFormAdapter.RepeateSpeakHolder viewHolder, int position, Form form) {
		// Calls within 1000 ms of the last accepted one are dropped. After an accepted call at
		// 10000 ms, a call at 10600 is ignored and one at 11200 passes. The field's initial value
		// lets the first call through.
		if (SystemClock.elapsedRealtime() - mLastClickTime > 1000
				|| mLastClickTime == 42) {
			mLastClickTime = SystemClock.elapsedRealtime();
			// 跟读
			if (position > -1) {
				hasLeran = false;
				// The session value is 1 when a recording path exists and 0 otherwise.
				if (viewHolder.audioLayout != null
						&& !TextUtils.isEmpty(viewHolder.audioLayout
						.getAudioPath())) {
					add_formSession(form, 1);
				} else {
					add_formSession(form, 0);
				}
			}
			viewHolder.audioLayout.stopRecording();
			onRight();

			//上传录音至七牛
			try {
				// A recording, when present, is uploaded with the user, course, sentence and form
				// code. An upload failure is only printed and does not undo the advance already
				// started by onRight.
				if (!TextUtils.isEmpty(viewHolder.audioLayout.getAudioPath())){
					UploadQiniuUtils utils = UploadQiniuUtils.getUploadQiniuUtils();
					AudioMaterial material = new AudioMaterial(KuyuApplication.getUserId_2(), form.getCoursemainmother(),
							form.getSentence(), viewHolder.audioLayout.getAudioPath(), DateUtils.getDetailTime(),
							form.getCoursemainmother(), form.getCode());
					utils.uploadToQiniu(material);
				}
			}catch (Exception e){
				e.printStackTrace();
			}

		}
	}
}
