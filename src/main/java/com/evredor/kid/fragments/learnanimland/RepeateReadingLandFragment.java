/*
 * Runs a landscape repeat-reading exercise. It loads the Form rows for one slide and course and
 * shows them in a list whose rows are played one after another. A message with what code 2 on the
 * shared handler moves the position field forward, selects that row and plays its media; when
 * position passes the last row, the host LearnActivity is asked for the next slide. The activity's
 * next button calls onNext, which records a session, stops recording, uploads any recording and,
 * through onRight, scrolls and schedules the next message. The first message is sent when the
 * list's layout animation ends.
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
import com.evredor.kid.fragments.AbstractBaseLearningForm;
import com.evredor.kid.fragments.learnanim.adapter.IAnswerListener;
import com.evredor.kid.fragments.learnanimland.adapter.RepeateReadingLandAdapter;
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

public class RepeateReadingLandFragment extends AbstractBaseLearningForm implements IAnswerListener, LearnActivity.onNextClickListener, AudioRecordLayoutCourse.onRecordListener {

    /**
     * -1 means no row has been played yet; the first what-2 message raises it to 0.
     */
    private int position = -1;
    /**
     * Replaced in onCreate whenever arguments are present.
     */
    private String slidecode = "CHI-Basic-Level1-Unit1-Chapter1-A0-11";
    public long mLastClickTime = 42;
    private NoTouchListView lv;
    private List<Form> forms;
    private RepeateReadingLandAdapter adapter;
    private View emptyFooter;
    private LearnActivity activity;

    /**
     * Cleared while the list is touch-scrolled or flung and set again when scrolling goes idle, by
     * the scroll listener in initView.
     */
    public boolean isIdle = true;

    private String courseCode;

    /**
     * Stores both codes under the same keys that onCreate reads back.
     */
    public static RepeateReadingLandFragment newInstance(String slideCode, String courseCode){
        RepeateReadingLandFragment fragment = new RepeateReadingLandFragment();
        Bundle args = new Bundle();
        args.putString("slidecode",slideCode);
        args.putString("courseCode", courseCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a LearnActivity or this cast throws; registering here routes the
        // activity's next button to onNext.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_repeate_reading_land, container, false);
        // initData must run before initView, because the adapter is built from the forms list.
        initData();
        initView(view);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    protected void initView(View view) {
        emptyFooter = LayoutInflater.from(getActivity()).inflate(R.layout.empty_footview_layout, null);
        lv = (NoTouchListView) view.findViewById(R.id.lv_content);
        // Disabled so rows advance only through the handler, not by user taps.
        lv.setEnabled(false);
        adapter = new RepeateReadingLandAdapter(getActivity(),forms,this);
        adapter.setmAnwerListener(this);
        // The footer is added before setAdapter, which ListView required on older Android
        // versions.
        lv.addFooterView(emptyFooter);
        lv.setAdapter(adapter);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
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

            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        lv.setLayoutAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the entrance animation ends, hidden layouts may expand, and the what-2
                // message 300 ms later moves position from -1 to 0 and plays the first row.
                adapter.setCanExpandHiddenLayout(true);
                handler.sendEmptyMessageDelayed(2,300);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }

    /**
     * Negative positions are ignored; the upper bound is not checked here, so callers keep
     * position below forms.size().
     */
    public void playMedia(int position){
        if (position > -1) {
            this.position = position;
            mediaPlayer(forms.get(position));
        }
    }

    @Override
    public void onRight() {
        // The next button stays hidden until a recording finishes in onFinish. After 100 ms the
        // list scrolls to the following row over 500 ms if one exists, then 800 ms later the
        // handler advances. With 3 forms at position 2 there is no scroll, and the message moves
        // position to 3, which requests the next slide.
        hideNextButton();
        handler.postDelayed(new Runnable(){

            @Override
            public void run() {
                if(position < forms.size() - 1) {
                    lv.smoothScrollToPositionFromTop(position + 1, 0, 500);
                }
                handler.sendEmptyMessageDelayed(2,800);

            }
        }, 100);
    }

    @Override
    public void onWrong() {

    }

    @Override
    protected void initData() {
        forms = new ArrayList<>();
        // The empty list above is replaced by the rows matching this slide, the current user id
        // and the course code.
        forms = Form.find(Form.class, "slidecode = ? and user = ? and coursemainmother=?", slidecode, KuyuApplication.getUserId_2(),courseCode);
        nextSlideCode = getNextSlidecode(slidecode);
        // nextSlideCode and downloadForm are inherited fields; the following slide's rows are
        // loaded so the base class's downloadFormList can handle them.
        downloadForm = (ArrayList<Form>) Form.find(Form.class, "slidecode = ? and user = ? and coursemainmother=?", nextSlideCode, KuyuApplication.getUserId_2(),courseCode);
        downloadFormList();
    }

    @Override
    protected void setListener() {

    }
    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that builds
     * the fragment; only what code 2 has an effect.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 2:
                    if(forms !=null&&forms.size()>0){
                        // Once position equals the list size no further increment happens, so
                        // repeated messages cannot request the next slide twice. With 3 forms: -1
                        // to 0, 0 to 1, 1 to 2 each play a row, and 2 to 3 selects past the end
                        // and schedules nextSlide.
                        if(position < forms.size()) {
                            position++;
                            adapter.setmSelectedPosition(position);

                            if(position < forms.size()) {
                                playMedia(position);
                            } else if(position == forms.size()){
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        LearnActivity ac = (LearnActivity) getActivity();
                                        // The fragment may be detached during the 1200 ms delay,
                                        // in which case getActivity returns null and nothing
                                        // happens.
                                        if (ac != null)
                                            ac.nextSlide();
                                    }
                                },1200);
                            }
                        }
                    }
                    break;
                default:
                    break;

            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any exception from unregistering is ignored.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Playback stops whenever the fragment stops being visible.
        stopMedia();
    }

    /**
     * 底部按钮
     */
    @Override
    public void onNext() {

        try {
            // getChildAt takes an index relative to the first visible row, so position 5 with
            // first visible row 3 is child 2; if the row is off screen the view is null and next
            // is skipped.
            int visiblePosition = lv.getFirstVisiblePosition();
            if (position - visiblePosition >= 0) {
                View view = lv.getChildAt(position - visiblePosition);
                if (view != null) {
                    RepeateReadingLandAdapter.ViewHolder viewHolder = (RepeateReadingLandAdapter.ViewHolder) view.getTag();
                    // The holder's view fields are filled again from the row view before next
                    // reads audioLayout.
                    viewHolder.imgPic = (TopRoundAngleImageView) view.findViewById(R.id.imageview);
                    viewHolder.linearLayout = (LinearLayout) view.findViewById(R.id.container);
                    viewHolder.audioLayout = (AudioRecordLayoutCourse) view.findViewById(R.id.audio_layout);
                    viewHolder.tvWord = (TYTextView) view.findViewById(R.id.tv_word);
                    next(viewHolder, position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Result 2 is reported for the current row whether or not next ran; onFinish reports
        // result 1 instead.
        setResult(position, 2);

    }

    public void showNextButton() {
        activity.showNextButton();
        // The record control is shown only when the activity's setting allows it.
        if (activity.isShowSoundRecord()) {
            activity.updateVisibility(View.VISIBLE);
        }
    }

    public String getSoundUrl() {
        String soundUrl = "";
        try {
            // Any exception, such as position -1 before playback starts, is swallowed and leaves
            // the empty string as the result.
            soundUrl = activity.setCurForm(forms.get(position));
        } catch (Exception e) {

        }
        return soundUrl;
    }

    public void hideNextButton() {
        activity.hideNextButton();
        activity.updateVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StudyConfigChangedEvent event) {
        // A pinyin change refreshes rows only for chi-basic or jpn-basic courses, compared
        // ignoring case; a show-sentence change refreshes for any course.
        if (event.isPinyinChanged()) {
            if (!TextUtils.isEmpty(courseCode)) {
                if (courseCode.toLowerCase().equals("chi-basic") || courseCode.toLowerCase().equals("jpn-basic")) {
                    onSettingsChanged();
                }
            }
        } else if (event.isShowSentenceChanged()) {
            onSettingsChanged();
        }
    }

    private void onSettingsChanged() {
        try {
            // Rebinding every row lets the adapter apply the new display settings.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    @Override
    public void onStartRecord() {
        try {
            if (activity != null) {
                // The record control is hidden while recording is in progress.
                activity.updateVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onFinish(long duration, String path) {
        try {
            if (activity != null) {
                showNextButton();
                activity.updateVisibility(View.VISIBLE);
            }
            // Marks the current row with result 1 after a recording finishes.
            setResult(position, 1);
        } catch (Exception e) {

        }
    }

    @Override
    public void onDelete() {

    }

    public void setResult(int position, int result) {
        // Out-of-range positions such as -1, or the list size after the last row, are not
        // reported.
        if (CommonUtils.isPositionValid(forms, position)) {
            LearnActivity ac = (LearnActivity) getActivity();
            if (ac != null)
                ac.setCurSelectedForm(forms.get(position), result);
        }

    }

    private void next(RepeateReadingLandAdapter.ViewHolder viewHolder, int position) {
        // 防止一秒内重复点击，42 表示尚未点击过
        if ((SystemClock.elapsedRealtime() - mLastClickTime > 1000) || mLastClickTime == 42) {
            mLastClickTime = SystemClock.elapsedRealtime();
            if (position > -1) {
                // hasLeran is an inherited flag that is cleared before the session is added.
                hasLeran = false;
                if (viewHolder.audioLayout != null
                        && !TextUtils.isEmpty(viewHolder.audioLayout.getAudioPath())) { // 优先判断为口说，再判断是否点击
                    add_formSession(forms.get(position), 1); // 口说
                } else {
                    add_formSession(forms.get(position), 0); // 选择
                }
            }

            // Recording is stopped before onRight starts moving to the next row.
            viewHolder.audioLayout.stopRecording();
            onRight();
            // 上传七牛
            try {
                // An upload happens only when a recording path exists; the material carries the
                // user id, course code, sentence, file path, current time and form code, and any
                // failure is printed without stopping the flow.
                if (!TextUtils.isEmpty(viewHolder.audioLayout.getAudioPath())) {
                    UploadQiniuUtils utils = UploadQiniuUtils.getUploadQiniuUtils();
                    AudioMaterial material = new AudioMaterial(KuyuApplication.getUserId_2(),
                            forms.get(position).getCoursemainmother(), forms.get(position).getSentence(), viewHolder.audioLayout.getAudioPath(), DateUtils.getDetailTime(), forms.get(position).getCoursemainmother(),forms.get(position).getCode());
                    utils.uploadToQiniu(material);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
