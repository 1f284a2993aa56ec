/*
 * Runs a spelling exercise slide. It loads the slide's Form rows for the current user and course,
 * lists them, and steps through them one at a time. When the list's layout animation ends, handler
 * message 2 moves the position from -1 to the first row, marks it selected in SpellAdapter and
 * plays its media. Each right answer from the adapter scrolls on and posts message 2 again, and
 * every answer is passed to LearnActivity as 1 or 0. Once the position passes the last row, the
 * activity moves to the next slide, and pinyin setting events refresh the list for two courses.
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
import com.evredor.kid.bean.event.StudyConfigChangedEvent;
import com.evredor.kid.fragments.AbstractBaseLearningForm;
import com.evredor.kid.fragments.learnanim.adapter.IAnswerListener;
import com.evredor.kid.fragments.learnanim.adapter.SpellAdapter;
import com.evredor.kid.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpellFragment extends AbstractBaseLearningForm implements IAnswerListener {

    private ListView lv;

    /**
     * Default code, replaced in onCreate whenever arguments are present.
     */
    private String slidecode = "CHI-Basic-Level1-Unit1-Chapter1-A0-1-2";

    private String courseCode;

    private List<Form> forms;

    private View emptyFooter;

    private SpellAdapter adapter;

    /**
     * Index of the form in play: -1 until the first message 2, and equal to forms.size() once
     * every form is done.
     */
    private int position = -1;

    /**
     * True while the list is not being scrolled, kept up to date by the scroll listener below.
     */
    public boolean isIdle = true;

    /**
     * @param slideCode
     * @return A new instance of fragment SpellFragment.
     */
    public static SpellFragment newInstance(String slideCode, String courseCode) {
        SpellFragment fragment = new SpellFragment();
        // The codes travel in the arguments bundle, so onCreate reads them back under the same
        // keys.
        Bundle args = new Bundle();
        args.putString("slidecode", slideCode);
        args.putString("courseCode", courseCode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Message 2 advances one form. With three forms, three messages move position from -1 through
     * 0, 1 and 2, each playing that form; a fourth makes position 3, equal to the size, and asks
     * LearnActivity for the next slide 1200 ms later.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // Once position equals the size this check fails, so nextSlide is scheduled
                    // only on the single step that reaches the size.
                    if (forms != null && forms.size() > 0 && position < forms.size()) {
                        position ++;
                        adapter.setmSelectedPosition(position);
                        if (position < forms.size()) {
                            playMedia(position);
                        } else if (position == forms.size()) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The activity may be gone when the delay ends, hence the null
                                    // check.
                                    LearnActivity ac = (LearnActivity) getActivity();
                                    if (ac != null) {
                                        ac.nextSlide();
                                    }
                                }
                            }, 1200);
                        }
                    }
                    break;
            }
        }
    };

    public SpellFragment() {
        // Required empty public constructor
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
        View view = inflater.inflate(R.layout.fragment_spell, container, false);
        // initData must run before initView because the adapter is built on forms.
        initData();
        initView(view);
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    protected void initView(View view) {
        emptyFooter = LayoutInflater.from(getActivity()).inflate(R.layout.empty_footview_layout, null);
        lv = (ListView) view.findViewById(R.id.lv_content);
        lv.setEnabled(false);
        adapter = new SpellAdapter(getActivity(), forms, this);
        // The footer is added before setAdapter, which older Android versions require.
        lv.addFooterView(emptyFooter);
        adapter.setmAnwerListener(this);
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
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        lv.setLayoutAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The end of the entry animation starts the sequence, taking position from -1 to 0
                // after 300 ms.
                handler.sendEmptyMessageDelayed(2, 300);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void playMedia(int position) {
        // Negative indexes are ignored; the field is updated so onRight and onWrong report on the
        // form being played.
        if (position > -1) {
            this.position = position;
            mediaPlayer(forms.get(position));
        }
    }

    @Override
    public void onRight() {
        // Scrolls the next row to the top and advances 800 ms later; setResult still sees the
        // current position because the field changes only when the message runs.
        lv.smoothScrollToPositionFromTop(position + 1, 0, 500);
        handler.sendEmptyMessageDelayed(2, 800);
        setResult(position, 1);
    }

    @Override
    public void onWrong() {
        // A wrong answer only records 0; position stays, so the same form remains selected.
        setResult(position, 0);
    }

    @Override
    protected void initData() {
        forms = new ArrayList<>();
        // The query result replaces the empty list created above.
        forms = Form.find(Form.class,
                "slidecode = ? and user = ? and coursemainmother=?", slidecode,
                KuyuApplication.getUserId_2(),courseCode);
        nextSlideCode = getNextSlidecode(slidecode);
        // Forms of the following slide, found through getNextSlidecode, are loaded and passed on
        // via downloadFormList.
        downloadForm = (ArrayList<Form>) Form.find(Form.class, "slidecode = ? and user = ? and coursemainmother=?",
                nextSlideCode, KuyuApplication.getUserId_2(), courseCode); //获取下一关Form;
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
        // Media stops whenever the fragment stops.
        stopMedia();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StudyConfigChangedEvent event) {
        // Only a pinyin change in the chi-basic or jpn-basic course, compared ignoring case,
        // redraws the list.
        if (event.isPinyinChanged() && !TextUtils.isEmpty(courseCode) && (courseCode.toLowerCase().equals("chi-basic") || courseCode.toLowerCase().equals("jpn-basic"))) {
            onSettingsChanged();
        }
    }

    private void onSettingsChanged() {
        try {
            adapter.notifyDataSetChanged();
        } catch (Exception e) {

        }
    }

    /**
     * 更新结果数据
     * @param position
     * @param result
     */
    public void setResult(int position, int result) {
        // 更新结果
        if (CommonUtils.isPositionValid(forms, position)) {
            LearnActivity ac =  (LearnActivity) getActivity();
            if (ac != null) {
                // The activity receives the form itself and 1 for right or 0 for wrong.
                ac.setCurSelectedForm(forms.get(position), result);
            }
        }
    }
}
