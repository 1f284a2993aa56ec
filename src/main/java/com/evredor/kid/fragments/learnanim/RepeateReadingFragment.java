/*
 * Runs a repeat-after-me slide: each form's audio plays in turn, the learner records their voice,
 * and LearnActivity's Next button moves on. onAttach registers the fragment as the activity's
 * next-click listener. The list's entry animation ends by posting message 2, which plays form 0.
 * Finishing a recording shows Next and reports 1. onNext then logs a form session, stops
 * recording, uploads any recording and calls onRight, which hides Next and schedules the next
 * form. Stepping past the last form makes the activity load the next slide.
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
import com.evredor.kid.fragments.AbstractBaseLearningForm;
import com.evredor.kid.fragments.learnanim.adapter.IAnswerListener;
import com.evredor.kid.fragments.learnanim.adapter.RepeateReadingAdapter;
import com.evredor.kid.utils.CommonUtils;
import com.evredor.kid.utils.DateUtils;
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

public class RepeateReadingFragment extends AbstractBaseLearningForm
	implements IAnswerListener, LearnActivity.onNextClickListener, AudioRecordLayoutCourse.onRecordListener{
	/**
	 * Set in onAttach by a cast, so the host must be a LearnActivity.
	 */
	private LearnActivity activity;
    private List<Form> forms;
    private String slidecode = "CHI-Basic-Level1-Unit1-Chapter1-A0-11";
    private String courseCode;
    /**
     * 42 marks that next has not run yet, which lets the first call through whatever the clock
     * reads.
     */
    public long mLastClickTime = 42;

    private NoTouchListView lv;
    private RepeateReadingAdapter adapter;	
    private int position = -1;// 当前播放item
    public boolean isIdle = true;
    private View emptyFooter;


    public static RepeateReadingFragment newInstance(String slidecode, String courseCode) {
        RepeateReadingFragment fragment = new RepeateReadingFragment();
        Bundle args = new Bundle();
        args.putString("slidecode", slidecode);
        args.putString("courseCode", courseCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (LearnActivity) context;
        // The activity's Next button now reaches onNext.
        activity.setOnNextClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            slidecode = getArguments().getString("slidecode");
            courseCode = getArguments().getString("courseCode");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_repeate_reading, container, false);
        initData();
        initView(view);

        EventBus.getDefault().register(this);

        return view;
    }
    
    @Override
    protected void initView(View view) {
	    emptyFooter = LayoutInflater.from(getActivity()).inflate(R.layout.empty_footview_layout, null);
        lv = (NoTouchListView) view.findViewById(R.id.lv_content);// 发散列表
        lv.setEnabled(false);
        adapter = new RepeateReadingAdapter(getActivity(), forms,this);
        adapter.setmAnwerListener(this);
	    lv.addFooterView(emptyFooter);
        lv.setAdapter(adapter);
	    lv.setOnScrollListener(new AbsListView.OnScrollListener() {

		    @Override
		    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
			    switch (scrollState) {
				    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					    isIdle = true;
					    break;
				    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					    isIdle = false;
					    break;
				    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					    isIdle = false;
					    break;

				    default:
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
			    adapter.setCanExpandHiddenLayout(true);
			    // 300 ms after the entry animation, message 2 raises position from -1 to 0 and
			    // plays the first form.
			    handler.sendEmptyMessageDelayed(2,300);
		    }

		    @Override
		    public void onAnimationRepeat(Animation animation) {

		    }
	    });
    }

    public void playMedia(int position){
        if(position> -1){
        	this.position = position;
            mediaPlayer(forms.get(position)); // 播放音频
        }
    }

	@Override
	public void onRight() {
		// Next and the record controls are hidden as soon as the item is accepted; onFinish shows
		// them again after the next recording.
		hideNextButton();
		// Waits 100 ms, scrolls to the following row unless this is the last one, and sends
		// message 2 800 ms later to raise position and play the next form. Results are reported by
		// onFinish and onNext, not here.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(position< forms.size()-1){
					lv.smoothScrollToPositionFromTop(position + 1, 0, 500);
				}
				handler.sendEmptyMessageDelayed(2, 800);
			}
		}, 100);
	}

	/**
	 * Repeating has no wrong answer, so nothing happens.
	 */
	@Override
	public void onWrong() {

	}

	@Override
    protected void initData() {
        forms = new ArrayList<>();
        // 查找本地形式
        forms = Form.find(Form.class, "slidecode = ? and user = ? and coursemainmother=?", slidecode, KuyuApplication.getUserId_2(), courseCode);
        
        // 自动下载下一页之前的slide的form
        nextSlideCode = getNextSlidecode(slidecode);
        // Fetches the next slide's forms ahead through downloadFormList.
        downloadForm = (ArrayList<Form>) Form.find(Form.class,
                "slidecode = ? and user = ? and coursemainmother=?", nextSlideCode, KuyuApplication.getUserId_2(), courseCode);
        downloadFormList();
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

	@Override
	public void onNext() {
		try {
			// getChildAt counts only the visible rows, so the adapter position is turned into a
			// child index: position 4 with first visible 2 gives child 2.
			int visiblePosition = lv.getFirstVisiblePosition();
			if (position - visiblePosition >= 0) {
				View view = lv.getChildAt(position - visiblePosition);
				if (view != null) {
					// The row's holder has its views looked up again from the row before next uses
					// them.
					RepeateReadingAdapter.ViewHolder viewHolder = (RepeateReadingAdapter.ViewHolder) view.getTag();
					viewHolder.imgPic = (TopRoundAngleImageView) view.findViewById(R.id.imageview);
					viewHolder.linearLayout = (LinearLayout) view.findViewById(R.id.container);
					viewHolder.audioLayout = (AudioRecordLayoutCourse) view.findViewById(R.id.audio_layout);
					viewHolder.tvWord = (TYTextView) view.findViewById(R.id.tv_word);
					next(viewHolder, position);
				}
			}
		} catch (Exception e) {
			// An exception is only logged, and setResult below still runs.
			e.printStackTrace();
		}

        // Reports 2 for the current form; onRight delays raising position by at least 900 ms, so
        // this still names the same form.
        setResult(position, 2);
	}

	/**
	 * The record controls are shown again only when the activity says sound recording is on.
	 */
	public void showNextButton() {
		activity.showNextButton();
		if (activity.isShowSoundRecord()) {
			activity.updateVisibility(View.VISIBLE);
		}
	}

    /**
     * Returns an empty string when the call fails, for example while position is still -1.
     */
    public String getSoundUrl() {
    	String soundUrl = "";
    	try {
            soundUrl = activity.setCurForm(forms.get(position));
        } catch (Exception e) {
        }
	    return soundUrl;
    }
    
    public void hideNextButton() {
    	activity.hideNextButton();
		activity.updateVisibility(View.GONE);
    }
    
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // Same stepping rule as the list length: with 2 forms, messages raise position
                    // to 0 and 1 and play each; the third reaches 2, equal to the size, and after
                    // 1200 ms asks the activity for the next slide.
                    if (forms != null && forms.size() > 0 && position < forms.size()) {
                        position++;
                        adapter.setmSelectedPosition(position);
	                    if (position < forms.size()) {
                            playMedia(position);
	                    } else if(position == forms.size()){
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StudyConfigChangedEvent event) {
        // When the pinyin flag is set, only the pinyin branch is checked, and it refreshes only
        // for the chi-basic or jpn-basic course; a show-sentence change alone always refreshes.
        if (event.isPinyinChanged()) {
        	if (!TextUtils.isEmpty(courseCode) && (courseCode.toLowerCase().equals("chi-basic") || courseCode.toLowerCase().equals("jpn-basic"))) {
	            onSettingsChanged();
        	}
        } else if (event.isShowSentenceChanged()) {
            onSettingsChanged();
        }
    }

    private void onSettingsChanged() {
        try {
            // Redraws the rows so they reflect the new settings; any exception is ignored.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

	@Override
	public void onStartRecord() {
		try {
			if(activity != null) {
				// The record controls are hidden while recording runs.
				activity.updateVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onFinish(long duration, String path) {
		try {
			if (activity != null) {
				// A finished recording shows Next and marks the current form 1.
				showNextButton();
				activity.updateVisibility(View.VISIBLE);
			}
			setResult(position, 1);
		} catch (Exception e) {
		}
	}

	@Override
	public void onDelete() {

	}

	public void setResult(int position, int result) {
        if (CommonUtils.isPositionValid(forms,position)) {
            LearnActivity ac = (LearnActivity) getActivity();
            if (ac != null) {
                ac.setCurSelectedForm(forms.get(position), result);
            }
        }
    }

	private void next(RepeateReadingAdapter.ViewHolder holder, final int position){
		// Calls less than 1000 ms apart are dropped, unless none has run yet.
		if (SystemClock.elapsedRealtime() - mLastClickTime > 1000 || mLastClickTime == 42) {
			mLastClickTime = SystemClock.elapsedRealtime();
			if (position > -1) {
				// hasLeran is reset before the session for this form is added.
				hasLeran = false;
				// The session is logged as 1 when the row holds a recorded file path, and as 0
				// otherwise.
				if (holder.audioLayout != null && !TextUtils.isEmpty(holder.audioLayout.getAudioPath())) {
					add_formSession(forms.get(position),1);
				} else {
					add_formSession(forms.get(position),0);
				}
			}
			holder.audioLayout.stopRecording();

			// onRight runs before the upload, so a failed upload still lets the slide move on.
			onRight();

			try {
				// Only a row with a recorded file is uploaded, tagged with the user, the course,
				// the form's sentence and code, and the current time.
				if (!TextUtils.isEmpty(holder.audioLayout.getAudioPath())) {
					UploadQiniuUtils mUploadUtils = UploadQiniuUtils.getUploadQiniuUtils();
					AudioMaterial audio = new AudioMaterial(KuyuApplication.getUserId_2(),
							forms.get(position).getCoursemainmother(),
							forms.get(position).getSentence(),
							holder.audioLayout.getAudioPath(),
							DateUtils.getDetailTime(),
							forms.get(position).getCoursemainmother(),
							forms.get(position).getCode());
					mUploadUtils.uploadToQiniu(audio);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
