/*
 * Runs a fill-in-the-gap exercise over a slide's forms, moving to the next form only after a right
 * answer. initData loads this slide's forms and must run before initView, which builds the adapter
 * from that list. When the list's layout animation ends, the hidden layout is unlocked and message
 * 2 starts at the first form; each message 2 highlights and plays one form. RightAnswer, the
 * OnRightAnswerListener handed to the adapter, receives each outcome, reports it to LearnActivity
 * and, on a right answer, scrolls on and sends the next message 2. One step past the last form the
 * activity is asked for the next slide.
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
import android.widget.BaseAdapter;

import com.evredor.kid.DB.Mapping.Learning.Form;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.activity.LearnActivity;
import com.evredor.kid.adapter.FillGapAdapter;
import com.evredor.kid.bean.event.StudyConfigChangedEvent;
import com.evredor.kid.fragments.AbstractBaseLearningForm;
import com.evredor.kid.listener.OnRightAnswerListener;
import com.evredor.kid.utils.CommonUtils;
import com.evredor.kid.view.NoTouchListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Fragment_fillgap extends AbstractBaseLearningForm implements OnRightAnswerListener{

    private View emptyFooter;
    private NoTouchListView rv;

    private BaseAdapter adapter;

    private List<Form> forms = new ArrayList<>();

    private String courseCode;
    private String slidecode = "CHI-Basic-Level1-Unit1-Chapter1-A4-6";

    /**
     * Index of the current form: -1 until the first message 2, forms.size() after the last one.
     */
    private int position = -1;
    public long mLastClickTime = 42;
    /**
     * True only while the list is at rest; set by the scroll listener in initView.
     */
    public boolean isIdle = true;


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // No forms, or already past the end: there is nothing more to show.
                    if (forms == null || forms.size() <= 0 || position >= forms.size()) {
                        return;
                    }
                    position++;
                    setAdapterPosition(position);
                    // No timer follows the play; the next step waits for RightAnswer.
                    if (position < forms.size()) {
                        playMedia(position);
                    } else if (position == forms.size()) {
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
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initData runs before initView here, because initView builds the adapter from the loaded
        // forms.
        View view = inflater.inflate(getLayoutId(), container, false);

        initData();
        initView(view);
        EventBus.getDefault().register(this);
        return view;
    }
    /**
     * Sets position before playing, so the next message 2 continues from the following form;
     * negative indexes are ignored.
     */
    public void playMedia(int position) {
        if (position > -1) {
            this.position = position;
            mediaPlayer(forms.get(position));
        }

    }
    @Override
    protected void initView(View view) {
        emptyFooter =
                LayoutInflater.from(getActivity()).inflate(R.layout.empty_footview_layout,null);
        rv = (NoTouchListView) view.findViewById(R.id.lv_content);
        rv.setEnabled(false);

        adapter = createAdapter(forms);

        rv.addFooterView(emptyFooter);
        rv.setAdapter(adapter);



        //记录列表是否正在滚动
        rv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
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

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        rv.setLayoutAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Lets the adapter expand its hidden layout only once the rows have animated in,
                // then starts the first form 300 ms later.
                setCanExpandHiddenLayout();
                handler.sendEmptyMessageDelayed(2, 300);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    // The layout and the list's adapter: FillgapLandFragment hands its own.
    protected int getLayoutId() {
        return R.layout.fg_fillgap;
    }

    protected BaseAdapter createAdapter(List<Form> forms) {
        return new FillGapAdapter(mContext, forms, this);
    }

    /**
     * Both helpers cast to FillGapAdapter, so a subclass whose createAdapter returns another
     * adapter type must override them as well.
     */
    protected void setAdapterPosition(int position) {
        ((FillGapAdapter) adapter).setPosition(position);
    }

    protected void setCanExpandHiddenLayout() {
        ((FillGapAdapter) adapter).setCanExpandHiddenLayout(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            EventBus.getDefault().unregister(this);//取消注册
        }catch(Exception e){}
    }
    @Override
    public void onStop() {
        super.onStop();
        stopMedia();
    }


    @Override
    protected void initData() {
        mContext = getActivity();
        // Bundle中获取slidecode、courseCode
        if (getArguments() != null) {
            slidecode = getArguments().getString("slidecode");
            courseCode = getArguments().getString("courseCode");

        }
        // Forms for this slide, user and course; the list order is the order they are practised
        // in.
        forms = (ArrayList<Form>) Form.find(Form.class,
                "slidecode = ? and user = ? and coursemainmother=?",
                slidecode, KuyuApplication.getUserId_2(),
                courseCode);

        // The following slide's forms are fetched so downloadFormList can download them ahead of
        // time.
        nextSlideCode = getNextSlidecode(slidecode);
        downloadForm = (ArrayList<Form>) Form.find(Form.class,
                "slidecode = ? and user = ? and coursemainmother=?",
                nextSlideCode, KuyuApplication.getUserId_2(),
                courseCode);

        downloadFormList();//下载

    }
    @Override
    public void RightAnswer(final int index, final String word) {
        // Handled 100 ms later on the handler. setResult runs with the current position, before
        // the delayed message 2 moves it, so the result belongs to the form just answered. A right
        // answer scrolls the next row to the top unless this was the last form; a wrong one
        // reports 0 and leaves the form in place.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if ("right".equals(word)) {
                    if (position < forms.size() - 1) {
                        rv.smoothScrollToPositionFromTop(position + 1, 0, 500);
                    }
                    handler.sendEmptyMessageDelayed(2, 800);
                    setResult(position, 1);
                } else {
                    setResult(position, 0);
                }
            }
        },100);


    }

    @Override
    protected void setListener() {

    }



    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StudyConfigChangedEvent event) {
        // Only pinyin changes for the chi-basic or jpn-basic course codes, compared ignoring case,
        // trigger a redraw here.
        if (event.isPinyinChanged()) {
            if (!TextUtils.isEmpty(courseCode)) {
                if (courseCode.toLowerCase().equals("chi-basic") || courseCode.toLowerCase().equals("jpn-basic")) {
                    onSettingsChanged();
                }
            }
        }
    }

    private void onSettingsChanged() {
        try {
            adapter.notifyDataSetChanged();
        } catch (Exception ignored) {}
    }


    /**
     * Reports the result to LearnActivity for the form at position (1 right, 0 wrong from
     * RightAnswer), only when the index passes CommonUtils.isPositionValid and the fragment is
     * attached.
     */
    public void setResult(int position, int result) {
        if (CommonUtils.isPositionValid(forms, position)) {
            LearnActivity ac = (LearnActivity) getActivity();
            if (ac != null) {
                ac.setCurSelectedForm(forms.get(position), result);
            }
        }
    }
}
