/*
 * Runs one slide of mixed learning items. It loads the slide's Form rows for the current user and
 * course, shows them in a list the user cannot scroll, plays each item's media in turn and reports
 * per-item results to the host LearnActivity. A main-thread Handler drives the sequence, and the
 * shared field position is its cursor. The end of the list's layout animation sends the first
 * step, and each later step comes from a correct answer, the next button, a finished recording or
 * an auto-speak timer. Once position passes the last item, the activity is asked for the next
 * slide.
 */
package com.evredor.kid.fragments.learnanimland;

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
import com.evredor.kid.fragments.learnanimland.adapter.MixingFormLandAdapter;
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

/**
 *  混合模板
 */
public class MixingFormLandFragment extends AbstractBaseLearningForm implements IAnswerListener,OnRightAnswerListener ,
        LearnActivity.onNextClickListener ,AudioRecordLayoutCourse.onRecordListener{
    private NoTouchListView lv;
    private MixingFormLandAdapter adapter;
    private View emptyFooter;
    /**
     * Handler message codes: TYPE_AUTO_SPEAK fires when an auto-advancing item's media time has
     * elapsed, and TYPE_NON_AUTO_SPEAK moves the cursor on to the next item.
     */
    private static final int TYPE_AUTO_SPEAK = 1;
    private static final int TYPE_NON_AUTO_SPEAK = 2;
    private List<Form> forms;                        //模板数据
    /**
     * Per-item media lengths, index-aligned with forms and filled in initData. They are used as
     * the delay before an auto-speak item advances on its own.
     */
    private int durations[];
    /**
     * Starts at -1 so the first TYPE_NON_AUTO_SPEAK step lands on item 0. It ends at forms.size()
     * once every item has been played.
     */
    private int position = -1;                       //item 的position
    /**
     * 42 acts as a "no click yet" marker, and next() lets a call through whenever it still holds
     * this value.
     */
    public long mLastClickTime = 42;
    private LearnActivity activity;
    /**
     * Updated by the scroll listener: false while the list is flinging or being dragged, true once
     * it settles.
     */
    public boolean isIdle = true;
    private String courseCode;

    private String slidecode;

    /**
     * Argument keys stored here must match the ones read back in onCreate.
     */
    public static MixingFormLandFragment newInstance(String slideCode, String courseCode) {
        MixingFormLandFragment fragment = new MixingFormLandFragment();
        Bundle args = new Bundle();
        args.putString("slidecode", slideCode);
        args.putString("courseCode", courseCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host is a LearnActivity, so any other host throws
        // ClassCastException. Registering as its next-click listener is what routes the next
        // button to onNext.
        activity = (LearnActivity) context;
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
        View view = inflater.inflate(R.layout.fragment_mixed_slide_land, container, false);
        // initData has to run before initView because the adapter is built around the forms list
        // it loads.
        initData();
        initView(view);
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    protected void initView(View view) {
        emptyFooter = LayoutInflater.from(getActivity()).inflate(R.layout.empty_footview_layout, null);

        lv = (NoTouchListView) view.findViewById(R.id.lv_content);
        // Disabled so rows are reached only by the programmatic scrolls below, not by the user.
        lv.setEnabled(false);
        adapter = new MixingFormLandAdapter(getActivity(), forms, this);
        adapter.setmAnwerListener(this);
        adapter.setListener(this);
        // The footer is added before setAdapter, which older ListView versions require.
        lv.addFooterView(emptyFooter);
        lv.setAdapter(adapter);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING://惯性
                        isIdle = false;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://停下
                        isIdle = true;

                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://触摸滚动
                        isIdle = false;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        lv.setLayoutAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Starts playback: the first TYPE_NON_AUTO_SPEAK moves position from -1 to 0, 300
                // ms after the rows finish animating in.
                handler.sendEmptyMessageDelayed(TYPE_NON_AUTO_SPEAK, 300);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * A Handler created with no looper binds to the creating thread, here the main thread, so
     * every step below runs on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Fires when an auto-speak item's duration has elapsed. It logs a session for the
                // current item, resets the inherited hasLeran flag, then advances exactly as a
                // correct answer would, reporting result 3.
                case TYPE_AUTO_SPEAK: {
                    if (position > -1) {
                        hasLeran = false;
                        if (CommonUtils.isListPositionValid(forms, position)) {
                            add_formSession(forms.get(position), 1);
                        }
                    }
                    onRightForAutoSpeak();
                }
                break;
                case TYPE_NON_AUTO_SPEAK: {
                    if (null != forms && forms.size() > 0 && position < forms.size()) {
                        // Advancing to forms.size() is allowed on purpose: that value means every
                        // item has been played, and the position check above stops any further step, so
                        // position never passes forms.size().
                        position++;
                        adapter.setmSelectedPosition(position);
                        // Trace with 3 items: successive steps play positions 0, 1 and 2. The
                        // fourth step makes position 3, which equals size, so the next slide is
                        // requested 1200 ms later and nothing more is played.
                        if (position < forms.size()) {
                            playMedia(position);
                        } else if (position == forms.size()) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LearnActivity ac = (LearnActivity) getActivity();
                                    if (ac != null) {
                                        ac.nextSlide();
                                        hideNextButton();
                                    }
                                }
                            }, 1200);
                        }
                        // Only auto-speak types arm a timer. For example, a 2500 ms item triggers
                        // TYPE_AUTO_SPEAK 2.5 s after it starts, while other types wait for an
                        // answer or the next button.
                        if (position < forms.size() && isAutoSpeak(position)) {
                            handler.sendEmptyMessageDelayed(TYPE_AUTO_SPEAK, durations[position]);
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Moves the cursor to the given item before playing its media. Negative indices are ignored.
     */
    public void playMedia(int position) {
        if (position > -1) {
            this.position = position;
            mediaPlayer(forms.get(position));
        }
    }

    /**
     * Correct-answer path. 100 ms later the list scrolls the next row to the top (not past the
     * last row), and the next step follows 800 ms after that. RepeatSpeak items are not reported
     * here; onNext and onFinish report them. The catch covers position values outside the list.
     */
    @Override
    public void onRight() {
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
        try {
            if (!"repeatSpeak".equals(forms.get(position).getForm_show_type())) {
                setResult(position, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same scroll-then-advance timing as onRight, but always reports result 3 and has no show-type
     * exception.
     */
    public void onRightForAutoSpeak() {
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
        setResult(position, 3);
    }

    /**
     * Reports the miss only; the cursor stays put, so the item can be tried again.
     */
    @Override
    public void onWrong() {
        setResult(position, 0);
    }

    @Override
    protected void initData() {
        forms = new ArrayList<>();
        // Query placeholders bind in order: slide code, user id, course code.
        forms = Form.find(Form.class, "slidecode = ? and user = ? and coursemainmother=?", slidecode, KuyuApplication.getUserId_2(), courseCode);
        //voicemode 为 1 时跟读改为自动朗读
        if (forms != null && forms.size() > 0) {
            // With voicemode 1, repeatSpeak items become autoSpeak. isAutoSpeak then accepts them,
            // so they advance on a timer instead of waiting for a recording.
            if (LearnConf.voicemode == 1) {
                for (Form form : forms) {
                    if ("repeatSpeak".equals(form.getForm_show_type())) {
                        form.setForm_show_type("autoSpeak");
                    }
                }
            }
        }

        // Durations are measured only after the type rewrite above, once per item in list order.
        durations = new int[forms.size()];
        for (int i = 0; i < durations.length; i++) {
            durations[i] = MediaPlayerUtils.getDuration(forms.get(i));
        }

        // Looks up the following slide's items and starts downloading their media while this slide
        // plays.
        nextSlideCode = getNextSlidecode(slidecode);
        downloadForm = (ArrayList<Form>) Form.find(Form.class, "slidecode = ? and user = ? and coursemainmother=?", nextSlideCode,
                KuyuApplication.getUserId_2(), courseCode);
        downloadFormList();
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued steps and delayed runnables so no advance or nextSlide call fires after the
        // fragment is gone.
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
     * Show types that advance by themselves after their media duration. Any other type, such as
     * fillGap or repeatSpeak, needs user input to move on.
     */
    private boolean isAutoSpeak(int position) {
        return "autoSpeak".equals(forms.get(position).getForm_show_type())
                || "sentenceToImg".equals(forms.get(position).getForm_show_type())
                || "speakToImg".equals(forms.get(position).getForm_show_type())
                || "imgToSentence".equals(forms.get(position).getForm_show_type())
                || "makeSentence".equals(forms.get(position).getForm_show_type())
                || "writeWords".equals(forms.get(position).getForm_show_type());
    }

    /**
     * Runs 100 ms after the adapter reports an answer, and acts only for fillGap and makeSentence
     * items. A word of "right" scrolls, advances and reports 1; anything else reports 0 and stays.
     * makeSentence is also an auto-speak type, so its pending timer is removed to keep the item
     * from advancing twice.
     */
    @Override
    public void RightAnswer(int index, final String word) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if ("fillGap".equals(forms.get(position).getForm_show_type())) {
                    if ("right".equals(word)) {
                        if (position < forms.size() - 1) {
                            lv.smoothScrollToPositionFromTop(position + 1, 0, 500);
                        }
                        handler.sendEmptyMessageDelayed(TYPE_NON_AUTO_SPEAK, 800);
                        setResult(position, 1);
                    } else {
                        setResult(position, 0);
                    }
                } else if ("makeSentence".equals(forms.get(position).getForm_show_type())) {
                    if ("right".equals(word)) {
                        handler.removeMessages(TYPE_AUTO_SPEAK);
                        if (position < forms.size() - 1) {
                            lv.smoothScrollToPositionFromTop(position + 1, 0, 500);
                        }
                        handler.sendEmptyMessageDelayed(TYPE_NON_AUTO_SPEAK, 800);
                        setResult(position, 1);
                    } else {
                        setResult(position, 0);
                    }
                }
            }
        }, 100);
    }


    /**
     * Finds the current item's row by its offset from the first visible row: with position 5 and
     * first visible 3, that is child 2. Offscreen rows give a negative offset or null and are
     * skipped. Result 2 is reported even then.
     */
    @Override
    public void onNext() {
        try {
            int visiblePosition = lv.getFirstVisiblePosition();
            if(position - visiblePosition >= 0){
                View view = lv.getChildAt(position - visiblePosition);
                if(view != null){
                    // Assumes the current row's tag is a RepeateSpeakHolder; another holder type
                    // throws and is caught below. Its views are re-read from the row before next()
                    // uses them.
                    MixingFormLandAdapter.RepeateSpeakHolder repeateSpeakHolder = (MixingFormLandAdapter.RepeateSpeakHolder) view.getTag();
                    Form form = forms.get(position);
                    repeateSpeakHolder.imgPic = (TopRoundAngleImageView) view.findViewById(R.id.imageview);
                    repeateSpeakHolder.linearLayout = (LinearLayout) view.findViewById(R.id.container);
                    repeateSpeakHolder.audioLayout = (AudioRecordLayoutCourse) view.findViewById(R.id.audio_layout);
                    repeateSpeakHolder.tvWord = (TYTextView)view.findViewById(R.id.tv_word);
                    next(repeateSpeakHolder, position, form);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setResult(position, 2);
    }

    public void showNextButton(){
        // The recording control is shown again only when the activity says sound recording is
        // enabled.
        activity.showNextButton();
        if (activity.isShowSoundRecord()) {
            activity.updateVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns an empty string when setCurForm throws, for example when position is -1 or past the
     * end.
     */
    public String getSoundUrl(){
        String soundUrl = "";
        try {
            soundUrl = activity.setCurForm(forms.get(position));
        } catch (Exception e) {
        }
        return soundUrl;
    }

    public void hideNextButton(){
        activity.hideNextButton();
        activity.updateVisibility(View.GONE);
    }

    /**
     * A pinyin change only matters for the chi-basic and jpn-basic courses, compared
     * case-insensitively. A sentence-display change redraws rows for every course.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StudyConfigChangedEvent event) {
        if(event.isPinyinChanged()) {
            if (!TextUtils.isEmpty(courseCode) && (courseCode.toLowerCase().equals("chi-basic") || courseCode.toLowerCase().equals("jpn-basic"))) {
                onSettingsChanged();
            }
        } else if(event.isShowSentenceChanged()) {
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
            if(activity != null){
                activity.updateVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * A finished recording brings back the next button and recording control and reports the
     * current item as 1.
     */
    @Override
    public void onFinish(long duration, String path) {
        try {
            if(activity != null){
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

    /**
     * Invalid positions such as -1 or forms.size() are dropped, as are calls made while the
     * fragment is detached.
     */
    public void setResult(int position, int result){
        if(CommonUtils.isPositionValid(forms, position)){
            LearnActivity ac = (LearnActivity) getActivity();
            if(ac != null){
                ac.setCurSelectedForm(forms.get(position), result);
            }
        }
    }

    /**
     * Debounces the next button to one call per 1000 ms. If the last click was at 10,000 ms, a
     * call at 10,600 ms is ignored and one at 11,200 ms runs.
     */
    private void next(MixingFormLandAdapter.RepeateSpeakHolder viewHolder, int position, Form form) {
        if (SystemClock.elapsedRealtime() - mLastClickTime > 1000 || mLastClickTime == 42) {
            mLastClickTime = SystemClock.elapsedRealtime();
            if (position > -1) {
                hasLeran = false;
                // The session is logged as 1 if the user recorded audio for this item, otherwise
                // 0.
                if(viewHolder.audioLayout != null && !TextUtils.isEmpty(viewHolder.audioLayout.getAudioPath())){
                    add_formSession(form, 1);
                }else{
                    add_formSession(form, 0);
                }
            }
            // Recording is stopped before onRight schedules the move to the next item.
            viewHolder.audioLayout.stopRecording();
            onRight();
            try {
                // Only a non-empty recording path is uploaded, tagged with the user, course,
                // sentence, time and item code. Upload errors are caught so they cannot block
                // advancing.
                if(!TextUtils.isEmpty(viewHolder.audioLayout.getAudioPath())) {
                    UploadQiniuUtils utils = UploadQiniuUtils.getUploadQiniuUtils();
                    AudioMaterial material = new AudioMaterial(KuyuApplication.getUserId_2(), form.getCoursemainmother(), form.getSentence(), viewHolder.audioLayout.getAudioPath(), DateUtils.getDetailTime(), form.getCoursemainmother(), form.getCode());
                    utils.uploadToQiniu(material);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
