/*
 * Runs a word-choice slide. It loads the slide's Form rows for the user and course and builds the
 * candidate answer texts from them, in pinyin or characters depending on the word mode. A
 * main-thread Handler with a single step code moves the position cursor through the items and
 * plays each one. After the last item it asks the host LearnActivity for the next slide. Answers
 * come back through IAnswerListener, and settings events swap the answer text set the adapter
 * shows.
 */
package com.evredor.kid.fragments.learnanimland;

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
import com.evredor.kid.fragments.learnanimland.adapter.MultiChoiceLandAdapter;
import com.evredor.kid.utils.CommonUtils;
import com.evredor.kid.view.RollListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *选字模板
 */

public class MultiChoiceLandFragment extends AbstractBaseLearningForm implements IAnswerListener {
    private RollListView lv;
    private MultiChoiceLandAdapter adapter;
    private View emptyFooter;
    /**
     * Text shown to the adapter, chosen by wordmode at load time. The pinyin and character lists
     * are kept alongside it, in the same order as forms, so a mode change can swap sets without
     * requery.
     */
    private ArrayList<String> answers = new ArrayList<>();                //答案
    private ArrayList<String> answersPinyin = new ArrayList<>();
    private ArrayList<String> answersHanzi = new ArrayList<>();
    private List<Form> forms;                       //模板数据
    /**
     * Starts at -1 so the first step lands on item 0. It stops at forms.size() after the last
     * item.
     */
    private int position = -1;                      //item 的position
    private String courseCode;
    //默认 slideCode，参数中传入时被覆盖
    private String slideCode = "CHI-Basic-Level1-Unit1-Chapter1-A0-13";
    public boolean isIdle = true;

    public static MultiChoiceLandFragment newInstance(String slideCode, String courseCode) {
        MultiChoiceLandFragment fragment = new MultiChoiceLandFragment();
        Bundle args = new Bundle();
        args.putString("slidecode", slideCode);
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
        View view = inflater.inflate(R.layout.fragment_multi_choice_land, container, false);
        initData();
        initView(view);
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * Code 2 is the only step. Each one moves to the next item and plays it; once the cursor
     * reaches forms.size(), the next slide is requested 1200 ms later. With 2 items, steps play 0
     * and 1, and the third step triggers the slide change.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2://模板播放完毕
                    if (null != forms && forms.size() > 0 && position < forms.size()) {
                        position++;
                        adapter.setmSelectedPosition(position);
                        if (position < forms.size()) {
                            playMedia(position);
                        } else if (position == forms.size()) {//全部模板播放完毕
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

    /**
     * 播放音频
     * @param position item的position
     */
    public void playMedia(int position) {
        // Negative indices are ignored; otherwise the cursor moves before the media plays.
        if (position > -1) {
            this.position = position;
            mediaPlayer(forms.get(position));
        }
    }

    /**
     * Unlike the scroll-free onWrong path, the result is reported inside the delayed runnable, 100
     * ms after the answer. The next step follows 800 ms later.
     */
    @Override
    public void onRight() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (position < forms.size() - 1) {
                    lv.smoothScrollToPositionFromTop(position + 1, 0, 500);
                }
                handler.sendEmptyMessageDelayed(2, 800);
                setResult(position, 1);
            }
        }, 100);
    }

    @Override
    public void onWrong() {
        // Reports the miss without advancing, so the same item stays selected.
        setResult(position, 0);
    }

    @Override
    protected void initView(View view) {
        emptyFooter = LayoutInflater.from(getActivity()).inflate(R.layout.empty_footview_layout, null);
        lv = (RollListView) view.findViewById(R.id.lv_content);
        // Disabled so the list moves only through the scrolls made in onRight.
        lv.setEnabled(false);
        adapter = new MultiChoiceLandAdapter(getActivity(), forms, answers, this);
        adapter.setmAnwerListener(this);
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
                // Hidden layouts may expand only once rows have finished animating in, and the
                // first step follows 300 ms later.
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
        forms = new ArrayList<>();
        //加载 本地sqlite中选则题对应的所有form
        forms = Form.find(Form.class, "slidecode = ? and user = ? and coursemainmother=?", slideCode,
                KuyuApplication.getUserId_2(), courseCode);
        //将所有的form对应的句子（拼音或汉字）加入到 answers 集合中
        if (forms != null && forms.size() > 0) {
            for (Form form: forms
                 ) {
                // wordmode 1 selects pinyin text for the initial answers; any other value selects
                // characters.
                if(LearnConf.wordmode == 1) {
                    answers.add(form.getSentence_phoneticize());
                } else {
                    answers.add(form.getSentence());
                }
                answersPinyin.add(form.getSentence_phoneticize());
                answersHanzi.add(form.getSentence());
            }
        }
        // Prefetches media for the following slide's items while this one is shown.
        nextSlideCode = getNextSlidecode(slideCode);
        //查询下一页的form，更新 downloadForm 集合
        downloadForm = (ArrayList<Form>) Form.find(Form.class, "slidecode = ? and user = ? and coursemainmother=?", nextSlideCode,
                KuyuApplication.getUserId_2(), courseCode);
        //下载 downloadForm中对应的 音频
        downloadFormList();
    }

    @Override
    protected void setListener() {

    }


    @Override
    public void onStop() {
        super.onStop();
        // Stops any item audio when the fragment leaves the screen.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StudyConfigChangedEvent event) {
        // Only pinyin changes are handled, and only for the chi-basic and jpn-basic courses,
        // compared case-insensitively.
        if(event.isPinyinChanged()) {
            if (!TextUtils.isEmpty(courseCode) && (courseCode.toLowerCase().equals("chi-basic") || courseCode.toLowerCase().equals("jpn-basic"))) {
                onSettingsChanged();
            }
        }
    }

    private void onSettingsChanged() {
        try {
            // Reads the current wordmode to pick the pinyin or character set built in initData.
            if(LearnConf.wordmode == 1){
                adapter.setAnswers(answersPinyin);
            }else{
                adapter.setAnswers(answersHanzi);
            }
        } catch (Exception e) {
        }
    }

    public void setResult(int position, int result){
        // Drops positions outside the list and calls made while the fragment is detached.
        if(CommonUtils.isPositionValid(forms, position)){
            LearnActivity ac = (LearnActivity) getActivity();
            if(ac != null){
                ac.setCurSelectedForm(forms.get(position), result);
            }
        }
    }

    public void setBlockTouchDown(boolean blockTouchDown) {
        // Depends on initView having run, since lv is assigned there.
        lv.setBlockTouchDown(blockTouchDown);
    }
}
