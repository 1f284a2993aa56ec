/*
 * Runs a multiple-choice slide in which each form of the slide is played as audio and answered in
 * turn. initData loads the slide's forms for the current user and course through Form.find and
 * builds the answer strings, and initView hands both to MultiChoiceAdapter, so initData must run
 * first. When the list's entry animation ends, message 2 on the handler moves position one step
 * from -1 and plays that form. A right answer scrolls on and posts message 2 again, and stepping
 * past the last form makes LearnActivity go to the next slide. Each answer is reported to
 * LearnActivity through setResult.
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

import com.evredor.kid.DB.Mapping.Learning.Form;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.activity.LearnActivity;
import com.evredor.kid.bean.event.StudyConfigChangedEvent;
import com.evredor.kid.common.LearnConf;
import com.evredor.kid.fragments.AbstractBaseLearningForm;
import com.evredor.kid.fragments.learnanim.adapter.IAnswerListener;
import com.evredor.kid.fragments.learnanim.adapter.MultiChoiceAdapter;
import com.evredor.kid.utils.CommonUtils;
import com.evredor.kid.view.RollListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MultiChoiceFragment extends AbstractBaseLearningForm implements IAnswerListener {
    private List<Form> forms;

    /**
     * Kept only when the fragment has no arguments; onCreate overwrites it from the bundle that
     * newInstance fills.
     */
    private String slideCode = "CHI-Basic-Level1-Unit1-Chapter1-A0-13";
    private String courseCode;

    private RollListView lv;
    private MultiChoiceAdapter adapter;
    /**
     * Handed to the adapter and filled once in initData; the pinyin and hanzi lists are built
     * alongside so a settings change can swap texts without querying again.
     */
    private ArrayList<String> answers = new ArrayList<>();
    private ArrayList<String> answersPinyin = new ArrayList<>();// 拼音课程答案
    private ArrayList<String> answersHanzi = new ArrayList<>();// 汉字课程答案
    /**
     * -1 means nothing has played yet; the first message 2 raises it to 0.
     */
    private int position = -1;// 当前播放item
    public boolean isIdle = true;
    private View emptyFooter;

    public static MultiChoiceFragment newInstance(String slidecode, String courseCode) {
        MultiChoiceFragment fragment = new MultiChoiceFragment();
        Bundle args = new Bundle();
        args.putString("slidecode", slidecode);
        args.putString("courseCode", courseCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            slideCode = getArguments().getString("slidecode");
            courseCode = getArguments().getString("courseCode");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_multi_choice, container, false);
        // initData comes first because the adapter built in initView takes forms and answers.
        initData();
        initView(view);

        // Pairs with the unregister in onDestroy and lets onEventMainThread receive
        // StudyConfigChangedEvent.
        EventBus.getDefault().register(this);

        return view;
    }

    /**
     * Negative positions are ignored; a valid one is stored so later answers are reported against
     * this form.
     */
    public void playMedia(int position) {
        if (position > -1) {
            this.position = position;
            mediaPlayer(forms.get(position)); // 播放音频
        }
    }

    @Override
    public void onRight() {
        // After 100 ms the list scrolls to the next row over 500 ms unless this is the last row;
        // message 2 is sent 800 ms later. setResult runs before that message raises position, so
        // with position 2 of 5 form 2 is marked right, then form 3 plays.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (position < forms.size() - 1) {
                    lv.smoothScrollToPositionFromTop(position + 1, 0, 500);
                }
                handler.sendEmptyMessageDelayed(2, 800);
                setResult(position, 1);// 对
            }
        }, 100);

    }

    @Override
    public void onWrong() {
        // Reports 0 and does not advance, so the same form stays active.
        setResult(position, 0);
    }

    @Override
    protected void initView(View view) {
        emptyFooter = LayoutInflater.from(getActivity()).inflate(R.layout.empty_footview_layout, null);
        lv = (RollListView) view.findViewById(R.id.lv_content);// 发散列表
        lv.setEnabled(false);
        adapter = new MultiChoiceAdapter(getActivity(), forms, answers, this);
        adapter.setmAnwerListener(this);
        // The footer is added before setAdapter, which older ListView versions require.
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
                // Rows may expand only after the entry animation; 300 ms later message 2 starts
                // the first form.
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
        forms = new ArrayList<Form>();
        // 查找本地形式
        forms = Form.find(Form.class, "slidecode = ? and user = ? and coursemainmother=?",
                slideCode, KuyuApplication.getUserId_2(), courseCode);
        if (forms != null && forms.size() > 0) {
            for (Form form : forms) {
                // The displayed texts are fixed by the word mode at load time; onSettingsChanged
                // swaps them later.
                if (LearnConf.wordmode == 1) {
                    answers.add(form.getSentence_phoneticize());
                } else {
                    answers.add(form.getSentence());
                }
                answersPinyin.add(form.getSentence_phoneticize());
                answersHanzi.add(form.getSentence());
            }
        }

        // 自动下载下一页之前的slide的form
        nextSlideCode = getNextSlidecode(slideCode);
        // The next slide's forms are looked up now and passed to downloadFormList so they are
        // fetched ahead.
        downloadForm = (ArrayList<Form>) Form.find(Form.class,
                "slidecode = ? and user = ? and coursemainmother=?", nextSlideCode, KuyuApplication.getUserId_2(), courseCode);
        downloadFormList();
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the audio when the fragment is no longer visible.
        stopMedia();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // Stepping stops once position reaches forms.size(). With 3 forms, messages
                    // move position to 0, 1 and 2 and play each; the fourth sets it to 3, which
                    // equals the size, and schedules the slide change. Any later message does
                    // nothing.
                    if (forms != null && forms.size() > 0 && position < forms.size()) {
                        position ++;
                        adapter.setmSelectedPosition(position);
                        if (position < forms.size()) {
                            playMedia(position);
                        } else if (position == forms.size()) {
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    // The activity is checked for null because the fragment may be
                                    // detached during the 1200 ms delay.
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
        // Only pinyin changes matter, and only for the chi-basic or jpn-basic course, compared
        // case-insensitively.
        if (event.isPinyinChanged() && !TextUtils.isEmpty(courseCode) && (courseCode.toLowerCase().equals("chi-basic") || courseCode.toLowerCase().equals("jpn-basic"))) {
            onSettingsChanged();
        }
    }

    /**
     * Points the adapter at whichever prebuilt list matches the current word mode; any exception
     * is ignored.
     */
    private void onSettingsChanged() {
        try {
            if (LearnConf.wordmode == 1) {
                adapter.setAnswers(answersPinyin);
            } else {
                adapter.setAnswers(answersHanzi);
            }
        } catch (Exception e) {
        }
    }

    /**
     * result is 1 for right and 0 for wrong here; positions outside forms are ignored through
     * isPositionValid.
     */
    public void setResult(int position, int result) {
        if (CommonUtils.isPositionValid(forms, position)) {
            LearnActivity ac = (LearnActivity) getActivity();
            if (ac != null) {
                ac.setCurSelectedForm(forms.get(position), result);
            }
        }
    }

    /**
     * lv exists only after onCreateView, so this must not be called earlier.
     */
    public void setBlockTouchDown(boolean blockTouchDown) {
        lv.setBlockTouchDown(blockTouchDown);
    }
}
