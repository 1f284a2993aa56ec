/*
 * Plays a slide's sentence Forms one after another in a disabled list. When the list's layout
 * animation ends, message 2 on the handler advances position and plays that Form's audio. The
 * adapter receives the same handler and this fragment as answer listener. A right answer scrolls
 * the next row to the top, sends message 2 again and records a success, while a wrong answer only
 * records a failure. After the last Form, message 2 sends the activity to the next slide after
 * 1200 ms, and pinyin setting changes redraw the list for chi-basic and jpn-basic courses.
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
import android.widget.ListView;

import com.evredor.kid.DB.Mapping.Learning.Form;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.activity.LearnActivity;
import com.evredor.kid.bean.event.StudyConfigChangedEvent;
import com.evredor.kid.fragments.AbstractBaseLearningForm;
import com.evredor.kid.fragments.learnanimland.adapter.MakeSentenceLandAdapter;
import com.evredor.kid.listener.OnRightAnswerListener;
import com.evredor.kid.utils.CommonUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MakeSentenceLandFragment extends AbstractBaseLearningForm implements OnRightAnswerListener{

    private String slidecode = "ENG-Basic-Level1-Unit1-Chapter1-A4-1";
    private String courseCode;
    private ArrayList<Form> forms;
    private View emptyFooter; // 底部空View
    private MakeSentenceLandAdapter adapter;
    private ListView rv;
    private String userid;
    private int position = -1;
    public long mLastClickTime = 42;
    /**
     * True only while the list is in SCROLL_STATE_IDLE; the scroll listener in initView keeps it
     * current.
     */
    public boolean isIdle = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_fillgap_land,container, false);
        // initData must run before initView, because the adapter is built from forms.
        initData();
        initView(v);
        // Registered here for StudyConfigChangedEvent and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        return v;
    }

    /**
     *  play audio
     */
    public void playMedia(int audioPos){
        // Sets position to the played index, so the next message 2 continues from it.
        if(audioPos > -1){
            position = audioPos;
            Form bean = forms.get(audioPos);
            mediaPlayer(bean);
        }
    }


    @Override
    protected void initView(View view) {
        emptyFooter = LayoutInflater.from(getActivity()).inflate(R.layout.empty_footview_layout, null);
        rv = (ListView) view.findViewById(R.id.lv_content);
        // The list is disabled; RightAnswer moves it programmatically.
        rv.setEnabled(false);
        // handler is a field initializer, so it already exists when it is passed to the adapter.
        adapter = new MakeSentenceLandAdapter(mContext, forms, this, handler);
        rv.addFooterView(emptyFooter);
        rv.setAdapter(adapter);
        rv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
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
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        rv.setLayoutAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the rows have animated in, the adapter may expand hidden layouts, and the
                // first Form plays 300 ms later.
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
        mContext = getActivity();
        userid = KuyuApplication.getUserId_2();
        if(getArguments() != null){
            slidecode = getArguments().getString("slidecode");
            courseCode = getArguments().getString("courseCode");
        }
        // Without arguments the default slidecode is kept and courseCode stays null in the query.
        forms = (ArrayList<Form>) Form.find(Form.class, "slidecode = ? and user = ? and coursemainmother=?", slidecode,KuyuApplication.getUserId_2(),courseCode);
        nextSlideCode = getNextSlidecode(slidecode);
        // Looks up the Forms of the following slide and hands them to downloadFormList.
        downloadForm = (ArrayList<Form>) Form.find(Form.class, "slidecode = ? and user = ? and coursemainmother=?", nextSlideCode,KuyuApplication.getUserId_2(),courseCode);
        downloadFormList();
    }

    @Override
    protected void setListener() {

    }

    //播放完后，切换到下一条；全部完成后进入下一页
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // Advances only while position is below the list size, so extra messages after
                    // the end are ignored. With three Forms the messages move position from -1 to
                    // 0, 1 and 2, playing each; the fourth makes position 3 and schedules
                    // nextSlide after 1170 + 30 = 1200 ms.
                    if (forms != null && forms.size() > 0 && position < forms.size() ){
                        position ++;
                        adapter.setPosition(position);
                        if(position < forms.size()) {
                            playMedia(position);
                        } else if(position == forms.size()) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LearnActivity ac = (LearnActivity)getActivity();
                                    if(ac != null){
                                        ac.nextSlide();
                                    }
                                }
                            },1170 + 30);
                        }
                    }
                    break;

            }

        }
    };

    @Override
    public void RightAnswer(int index, String word) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 100 ms, a right answer scrolls the next row to the top over 500 ms unless
                // this was the last Form, and message 2 follows in 800 ms, after the scroll. A
                // wrong answer records 0 and does not advance.
                if("right".equals(word)) {//答对后往上滑，并滚动到下一个position
                    if(MakeSentenceLandFragment.this.position < forms.size() - 1) {
                        rv.smoothScrollToPositionFromTop(MakeSentenceLandFragment.this.position + 1, 0, 500);
                    }
                    handler.sendEmptyMessageDelayed(2, 500 + 300);
                    setResult(MakeSentenceLandFragment.this.position, 1);
                } else {
                    setResult(MakeSentenceLandFragment.this.position, 0);
                }
            }
        }, 100);

    }

    //注销EventBus
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Exceptions from unregister are swallowed, so destruction carries on.
        try{
            EventBus.getDefault().unregister(this);
        }catch (Exception e){

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopMedia();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StudyConfigChangedEvent event) {
        // Course codes are compared lower-cased, so "CHI-Basic" matches as well.
        if(event.isPinyinChanged() && !TextUtils.isEmpty(courseCode) && (courseCode.toLowerCase().equals("chi-basic") || courseCode.toLowerCase().equals("jpn-basic"))){
            onSettingsChanged();
        }
    }

    private void onSettingsChanged() {
        try{
            // Any exception from the refresh is swallowed.
            adapter.notifyDataSetChanged();
        }catch (Exception e){}
    }

    public void setResult(int audioPos, int result){
        // Reports forms[audioPos] with result 1 or 0 to the activity, only for positions
        // isPositionValid accepts and only while an activity is attached.
        if(CommonUtils.isPositionValid(forms, audioPos)){
            LearnActivity curActivity = (LearnActivity)getActivity();
            if(curActivity != null){
                curActivity.setCurSelectedForm(forms.get(audioPos), result);
            }
        }
    }

}
