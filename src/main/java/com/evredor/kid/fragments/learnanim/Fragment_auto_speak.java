/*
 * Plays a slide's forms one after another as an auto-scrolling subtitle list, with no input from
 * the learner. initData loads the slide's forms from the database, computes each one's play time
 * and fills the list; when the list's layout animation ends, the handler starts. The handler
 * alternates two messages: 2 advances position, highlights and plays the next form and schedules 1
 * after that form's duration; 1 records the form as studied and, through next(), scrolls and
 * schedules 2 again. One step past the last form it asks LearnActivity for the next slide. onStop
 * and onStart save and resume whichever message was pending.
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
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.evredor.kid.DB.Mapping.Learning.Form;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.activity.LearnActivity;
import com.evredor.kid.bean.event.StudyConfigChangedEvent;
import com.evredor.kid.fragments.AbstractBaseLearningForm;
import com.evredor.kid.fragments.learnanim.adapter.AutoSpeakAdapter;
import com.evredor.kid.utils.MediaPlayerUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 自动讲话字幕
 */
public class Fragment_auto_speak extends AbstractBaseLearningForm {

    /**
     * Index of the form being played: -1 before the first one, forms.size() once the sequence has
     * run past the end.
     */
    private volatile int position = -1;

    /**
     * Step that was waiting when the screen stopped: 0 none, 1 or 2 as in the handler.
     */
    private int pausedStep = 0;

    private View emptyFooter;

    private ListView listView;
    private BaseAdapter adapter;

    private String slidecode = "CHI-Basic-Level1-Unit1-Chapter1-A0-1";
    private String courseCode;
    /**
     * Play time in milliseconds for each form, indexed like forms; used as the delay before
     * message 1.
     */
    private int durations[];

    private List<Form> forms;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Records the form just finished as studied before moving on; at -1 nothing
                    // has played yet, so no session is added.
                    if (position > -1) {
                        hasLeran = false;
                        add_formSession(forms.get(position), 1);
                    }
                    next();
                    break;



                case 2:
                    // Stops the chain when there are no forms or position is already past the end,
                    // so further messages after the end do nothing.
                    if (forms == null || forms.size() <= 0 || position >= forms.size()) {
                        return;
                    }
                    position++;
                    setAdapterPosition(position);//设置获得焦点的位置
                    adapter.notifyDataSetChanged();
                    // In range: play the form, schedule its end after durations[position], and
                    // report it to LearnActivity with result 3.
                    if (position < forms.size()) {
                        playMedia(position);
                        handler.sendEmptyMessageDelayed(1, durations[position]);

                        LearnActivity ac = (LearnActivity) getActivity();
                        if (ac != null) {
                            ac.setCurSelectedForm(forms.get(position), 3);
                        }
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
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        executor = KuyuApplication.application.executor;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_layout_auto_speak, container, false);
        app = (KuyuApplication) getActivity().getApplicationContext();
        initView(view);
        initData();
        setListener();

        EventBus.getDefault().register(this);

        return view;
    }

    /**
     * Moves position to the given index before playing, so the next message 2 continues from the
     * following form; negative indexes are ignored.
     */
    public void playMedia(int position) {
        if (position > -1) {
            this.position = position;
            mediaPlayer(forms.get(position));
        }
    }
    // The list's adapter: AutoSpeakLandFragment hands its own.
    protected BaseAdapter createAdapter(List<Form> forms) {
        return new AutoSpeakAdapter(getActivity(), forms, this);
    }

    /**
     * Casts to AutoSpeakAdapter, so a subclass whose createAdapter returns another adapter type
     * must override this too.
     */
    protected void setAdapterPosition(int position) {
        ((AutoSpeakAdapter) adapter).setPosition(position);
    }

    @Override
    protected void initData() {
        userid = KuyuApplication.getUserId_2();

        // Bundle中获取slidecode、courseCode
        if (getArguments() != null) {
            slidecode = getArguments().getString("slidecode");
            courseCode = getArguments().getString("courseCode");
        }

        forms = new ArrayList<Form>();
        // Matches slide code, current user and course code; durations are built from this result,
        // so its order is the play order.
        forms = Form.find(Form.class, "slidecode = ? " +
                "and user = ? " +
                "and coursemainmother=?", slidecode, KuyuApplication.getUserId_2(),
                courseCode);

        //所有formcode的动画时长的数组
        durations = new int[forms.size()];
        for (int i = 0; i < durations.length; i++) {
            durations[i] = MediaPlayerUtils.getDuration(forms.get(i));
        }
        // initView must have run first, because the list view and footer it creates are used here.
        adapter = createAdapter(forms);



        listView.addFooterView(emptyFooter);
        listView.setAdapter(adapter);

        listView.setLayoutAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The first message 2 fires 300 ms after the list finishes animating in, moving
                // position from -1 to 0.
                handler.sendEmptyMessageDelayed(2, 300);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Looks up the following slide's forms so downloadFormList can fetch them while this slide
        // plays.
        nextSlideCode = getNextSlidecode(slidecode);
        downloadForm = (ArrayList<Form>) Form.find(Form.class,
                "slidecode = ? and user = ? and coursemainmother=?",
                nextSlideCode, KuyuApplication.getUserId_2(),
                courseCode);

        downloadFormList();//下载

    }


    @Override
    protected void setListener() {

    }

    /**
     * Scrolls the next row to the top over 500 ms unless the current form is the last, then
     * advances after 800 ms, longer than the scroll.
     */
    private void next() {
        if (position < forms.size() - 1) {
            listView.smoothScrollToPositionFromTop(position + 1, 0, 500);
        }
        handler.sendEmptyMessageDelayed(2, 800);

    }


    @Override
    public void onStart() {
        super.onStart();
        // Resumes the step saved in onStop at once. If a form was playing (step 1), position is
        // stepped back so message 2 lands on the same form and replays it; for example 3 becomes
        // 2, then 3 again. If step 2 was pending, message 2 advances as it would have.
        if (pausedStep != 0) {
            if (pausedStep == 1) {
                position--;
            }
            pausedStep = 0;
            handler.sendEmptyMessage(2);
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();

        try{
            EventBus.getDefault().unregister(this);
        }catch(Exception e){}
    }

    @Override
    public void onStop() {
        super.onStop();
        // Message 1 is checked first; both are then dropped so nothing advances while the screen
        // is stopped.
        if (handler.hasMessages(1)) {
            pausedStep = 1;
        } else if (handler.hasMessages(2)) {
            pausedStep = 2;
        }
        handler.removeMessages(1);
        handler.removeMessages(2);
        stopMedia();
    }

    @Override
    public void initView(View view) {
        emptyFooter =
                LayoutInflater.from(getActivity()).inflate(R.layout.empty_footview_layout,null);
        listView = (ListView) view.findViewById(R.id.listview);//显示Form列表
        listView.setEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StudyConfigChangedEvent event) {
        // Pinyin changes redraw only for the chi-basic and jpn-basic course codes, compared
        // ignoring case; a show-sentence change always redraws.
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

    /**
     * Redraws the rows so they pick up the new display settings; any exception from the adapter is
     * swallowed.
     */
    private void onSettingsChanged() {
        try {
            adapter.notifyDataSetChanged();
        } catch (Exception ignored) {}
    }
}
