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
import com.evredor.kid.fragments.AbstractBaseLearningForm;
import com.evredor.kid.fragments.learnanimland.adapter.FillgapLandAdapter;
import com.evredor.kid.listener.OnRightAnswerListener;
import com.evredor.kid.utils.CommonUtils;
import com.evredor.kid.view.NoTouchListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选词填空(横屏)
 */
public class FillgapLandFragment extends AbstractBaseLearningForm implements OnRightAnswerListener{

    private View emptyFooter;
    private NoTouchListView rv;

    private FillgapLandAdapter adapter;

    private List<Form> forms = new ArrayList<>();

    private String courseCode;
    private String slidecode = "CHI-Basic-Level1-Unit1-Chapter1-A4-6";

    private int position = -1;
    public long mLastClickTime = 42;
    public boolean isIdle = true;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    if (forms == null || forms.size() <= 0 || position >= forms.size()) {
                        return;
                    }
                    position++;
                    adapter.setPosition(position);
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
        View view = inflater.inflate(R.layout.layout_fillgap_land, container, false);

        initData();
        initView(view);
        EventBus.getDefault().register(this);
        return view;
    }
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

        adapter = new FillgapLandAdapter(mContext, forms, this);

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
                adapter.setCanExpandHiddenLayout(true);
                handler.sendEmptyMessageDelayed(2, 300);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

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
        forms = (ArrayList<Form>) Form.find(Form.class,
                "slidecode = ? and user = ? and coursemainmother=?",
                slidecode, KuyuApplication.getUserId_2(),
                courseCode);

        nextSlideCode = getNextSlidecode(slidecode);
        downloadForm = (ArrayList<Form>) Form.find(Form.class,
                "slidecode = ? and user = ? and coursemainmother=?",
                nextSlideCode, KuyuApplication.getUserId_2(),
                courseCode);

        downloadFormList();//下载

    }
    @Override
    public void RightAnswer(final int index, final String word) {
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

    public void setResult(int position, int result) {
        if (CommonUtils.isPositionValid(forms, position)) {
            LearnActivity ac = (LearnActivity) getActivity();
            if (ac != null) {
                ac.setCurSelectedForm(forms.get(position), result);
            }
        }
    }
}
