/*
 * Runs a listen-and-pick exercise. The Forms of one slide are loaded into two lists: forms, shown
 * in a two-column grid, and formFirst, the shuffled order in which their audio is played as
 * prompts. Once showAudioButton runs, the top bar slides in and clicks itself to play
 * formFirst[position], and each grid tap is compared with that prompt. A right tap records the
 * session, shows coin or score feedback and then calls RightAnswer, either through an animation
 * listener or after a delay; RightAnswer advances position, replays the next prompt and reshuffles
 * the grid. A wrong tap records a failure and reshuffles without advancing, and the activity moves
 * to the next slide once position passes the end.
 */
package com.evredor.kid.fragments.learnanimland;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evredor.kid.DB.Mapping.Learning.Form;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.activity.LearnActivity;
import com.evredor.kid.fragments.AbstractBaseLearningForm;
import com.evredor.kid.fragments.learnanimland.adapter.ListeningLandAdapter;
import com.evredor.kid.listener.OnRightAnswerListener;
import com.evredor.kid.utils.AnimUtils;
import com.evredor.kid.utils.CollectionUtils;
import com.evredor.kid.utils.CommonUtils;
import com.evredor.kid.utils.DensityUtils;
import com.evredor.kid.utils.MediaPlayerUtils;
import com.evredor.kid.utils.ViewUtils;
import com.evredor.kid.view.FirstGridView;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class ListeningLandFragment extends AbstractBaseLearningForm implements OnRightAnswerListener {

    private FirstGridView gridView;
    private ListeningLandAdapter adapter;
    /**
     * Main-thread handler for the delayed adapter attach, the delayed RightAnswer calls and the
     * re-shown top bar.
     */
    private Handler handler = new Handler();
    /**
     * Grid order. RightAnswer reshuffles it after every answer, so a grid index is only meaningful
     * until the next refresh.
     */
    private ArrayList<Form> forms;
    /**
     * Prompt order, filled from forms and shuffled once in showAudioButton. It is always read at
     * index position.
     */
    private ArrayList<Form> formFirst = new ArrayList<>();
    private String slidecode = "CHI-Basic-Level1-Unit1-Chapter1-A0-19";
    private String courseCode;
    /**
     * Index into formFirst of the prompt being asked. It is -1 until showAudioButton sets it to 0,
     * and it equals formFirst.size() once every prompt is answered.
     */
    private int position = -1;
    /**
     * Set by caculateImageSize to 2 for fewer than five forms and to 3 otherwise.
     */
    private int rowNum = 2;//行数
    private RelativeLayout ll_root;
    private LinearLayout ll_top;
    /**
     * Filled once in initData, with one entry per form in the order forms had when loaded.
     */
    private int[] durations;//音频时长数组
    private Animation animCoins;
    private int viewHeight;
    private int viewWidth;
    /**
     * True while a delayed RightAnswer after a coin reward is pending, so any further right tap
     * during those 1530 ms is ignored.
     */
    private boolean rightPending;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listening_land, null);
        initView(view);
        initData();
        return view;
    }


    @Override
    public void initView(View view) {
        gridView = (FirstGridView) view.findViewById(R.id.gridView);
        gridView.setNumColumns(2);
        ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
        ll_root = (RelativeLayout) view.findViewById(R.id.ll_root);
        // Replays the current prompt. Before showAudioButton position is -1, and after the last
        // answer it equals the list size, so get throws; the catch prints the exception and
        // nothing plays.
        ll_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Form bean = formFirst.get(position);
                    mediaPlayer(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     *  play audio
     */
    public void playAudio(int audioPos) {
        // Plays formFirst[audioPos] and moves position on by one. The played index comes from the
        // caller, not from position, and a negative audioPos does nothing.
        if (audioPos > -1) {
            position += 1;
            Form bean = formFirst.get(audioPos);
            mediaPlayer(bean);
        }
    }

    /**
     * Starts the quiz. The grid tap listener is only attached here, so taps before this call do
     * nothing.
     */
    public void showAudioButton() {
        position = 0;
        initTop();
        setListener();
        // This runs before the 500 ms slide-in ends, so the automatic click in initTop already
        // plays the first prompt of the shuffled order.
        CollectionUtils.randomList(formFirst);
    }

    /**
     * Slides the top bar in over 500 ms, and the end of the animation performs a click. Every call
     * therefore also plays the current prompt.
     */
    private void initTop() {
        ll_top.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.slide_right);
        anim.setDuration(500);
        anim.setInterpolator(new DecelerateInterpolator());
        ll_top.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ll_top.performClick();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops audio whenever the fragment stops.
        stopMedia();
    }

    @Override
    protected void initData() {
        // Without arguments the default slidecode is kept and courseCode stays null in the query.
        if (getArguments() != null) {
            slidecode = getArguments().getString("slidecode");
            courseCode = getArguments().getString("courseCode");
        }
        forms = (ArrayList<Form>) Form.find(Form.class, "slidecode = ? and user = ? and coursemainmother=?", slidecode, KuyuApplication.getUserId_2(),courseCode);
        //加载动画
        animCoins = AnimationUtils.loadAnimation(mContext, R.anim.anim_coins_change);
        // formFirst gets the same Form references as forms, in the same order until
        // showAudioButton shuffles it.
        formFirst.addAll(forms);
        //根据图片计算GridView每个item的大小
        caculateImageSize();

        durations = new int[forms.size()];
        for (int i=0;i<durations.length;i++) {
            durations[i] = MediaPlayerUtils.getDuration(forms.get(i));
        }
        mContext = getActivity();
        adapter = new ListeningLandAdapter(getActivity(), forms, this, durations, this, viewWidth, viewHeight);
        ViewUtils.setMargins(gridView, DensityUtils.dip2px(getActivity(), 16), (int) getActivity().getResources().getDimension(R.dimen.dp10), DensityUtils.dip2px(getActivity(), 16), 0);
        changeGridView(viewHeight, gridView);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gridView.setAdapter(adapter);
            }
        }, 400);
        // Looks up the Forms of the following slide for the same user and course and hands them to
        // downloadFormList.
        nextSlideCode = getNextSlidecode(slidecode);
        downloadForm = (ArrayList<Form>) Form.find(Form.class, "slidecode = ? and user = ? and coursemainmother=?", nextSlideCode, KuyuApplication.getUserId_2(),courseCode);
        downloadFormList();
    }

    @Override
    protected void setListener() {

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int itemPosition, long id) {
                FrameLayout layout = (FrameLayout) view.findViewById(R.id.container);
                TextView tvResult = (TextView) view.findViewById(R.id.tv_result);
                GifImageView imgCoins = (GifImageView) view.findViewById(R.id.img_coins);
                TextView tvCoins = (TextView) view.findViewById(R.id.tv_coins_add);
                // Taps after the last prompt, when position equals formFirst.size(), are ignored.
                if (position < formFirst.size()) {
                    // Compares the tapped grid item with the current prompt; both lists hold the
                    // same Forms in different orders.
                    if (formFirst.get(position).equals(forms.get(itemPosition))) {
                        // A right tap counts only if no delayed RightAnswer is pending and either
                        // more than 1000 ms passed since the last counted tap or mLastClickTime
                        // still holds 42, which passes regardless of time.
                        if (!rightPending && ((SystemClock.elapsedRealtime() - mLastClickTime > 1000) || (mLastClickTime == 42))) {
                            mLastClickTime = SystemClock.elapsedRealtime();
                            //学习记录
                            add_formSession(formFirst.get(position), 1);
                            //显示金币变化
                            int coins = getCoinsAndEnergy(formFirst.get(position), true);
                            // No coin change plays the success sound. Any nonzero change, even a
                            // negative one, plays the coin sound.
                            if (coins == 0) {
                                successSound();

                            } else {
                                coinsSound();
                            }
                            hasLeran = false;
                            // With no coin gain, the right animation is given this fragment as its
                            // listener. With a gain, RightAnswer(0, "right") runs after 900 + 630
                            // = 1530 ms while the coin animation plays.
                            if(coins <= 0) {
                                AnimUtils.getRightAnimation(view, ListeningLandFragment.this);
                            } else {
                                rightPending = true;
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        rightPending = false;
                                        RightAnswer(0,"right");
                                    }
                                }, 900 + 630);
                            }
                            // The +rights badge appears only when coins is exactly 0, so a
                            // negative coins value shows neither the badge nor the coin animation.
                            int rightNum = part.getRights();
                            if (rightNum > 0 && coins == 0) {
                                tvResult.setVisibility(View.VISIBLE);
                                tvResult.setTextColor(mContext.getResources().getColor(R.color.green_5e));
                                tvResult.setText("+" + rightNum);
                                tvResult.startAnimation(AnimUtils.getChangeResultAnimation(tvResult));
                            }
                            if(coins > 0) {//答对后，如果金币数还是增加，则显示动画
                                imgCoins.setImageResource(R.drawable.img_coins_add);
                                tvCoins.setText("+" + coins);
                                tvCoins.setAnimation(animCoins);
                                tvCoins.startAnimation(animCoins);
                                // Hides the coin counter after 1300 ms, once the coin animation
                                // has run.
                                tvCoins.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvCoins.setVisibility(View.GONE);
                                    }
                                }, 1300);
                            }
                            // setResult indexes forms, so it gets the tapped grid index, which
                            // holds the Form just judged.
                            setResult(itemPosition, 1);
                        }
                    } else {
                        // Wrong taps use the same 1000 ms debounce but do not check rightPending.
                        if ((SystemClock.elapsedRealtime() - mLastClickTime > 1000) || (mLastClickTime == 42)) {
                            mLastClickTime = SystemClock.elapsedRealtime();
                            failedSound();
                            //学习记录
                            add_formSession(formFirst.get(position), 0);
                            //显示金币变化
                            int coin = Math.abs(getCoinsAndEnergy(formFirst.get(position), false));
                            // With no penalty, the wrong animation gets this fragment as its
                            // listener; otherwise RightAnswer(1, "wrong") follows after 600 + 700
                            // = 1300 ms. In both cases position does not move, so the same prompt
                            // stays.
                            if(coin <= 0) {
                                view.startAnimation(AnimUtils.getWrongAnimation(view, ListeningLandFragment.this));
                            } else {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        RightAnswer(1, "wrong");
                                    }
                                }, 600 + 700);
                            }
                            int wrongNum = part.getErrors();
                            if (wrongNum > 0 && coin == 0) {
                                tvResult.setVisibility(View.VISIBLE);
                                tvResult.setText("-" + wrongNum);
                                tvResult.setTextColor(mContext.getResources().getColor(R.color.error_red));
                                tvResult.startAnimation(AnimUtils.getChangeResultAnimation(tvResult));

                            }
                            if(coin > 0) {   //答错后，如果金币数还是减少，则显示动画
                                imgCoins.setImageResource(R.drawable.img_coins_decrease);
                                tvCoins.setText("-" + coin);
                                tvCoins.setAnimation(animCoins);
                                tvCoins.startAnimation(animCoins);
                                tvCoins.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvCoins.setVisibility(View.GONE);
                                    }
                                }, 1300);
                            }
                            // Reports the prompted Form, not the tapped one, by finding its
                            // current index in forms.
                            setResult(forms.indexOf(formFirst.get(position)), 0);
                        }
                    }
                }
            }
        });
    }

    /**
     * Advances position only for "right". While prompts remain, a right answer re-shows the top
     * bar after 100 ms, which replays the next prompt, and forms is reshuffled after every answer.
     * At position == size the adapter is marked last, and only a position beyond size sends the
     * activity to the next slide. With 3 prompts, the third right answer makes position 3, so
     * setIsLast(true) runs and nextSlide waits for a further increment.
     */
    @Override
    public void RightAnswer(int audioPos, String types) {
        if("right".equals(types)) {
            position++;
        }
        if (position < formFirst.size() + 1) {
            if (position < formFirst.size()) {
                if ("right".equals(types)) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                             initTop();
                        }
                    },100);

                }
                // Reshuffles the grid order before the refresh below.
                CollectionUtils.randomList(forms);
            } else {
                adapter.setIsLast(true);
            }
            adapter.setIsFirst(false);
            adapter.notifyDataSetChanged();
        }else {
            LearnActivity ac = (LearnActivity)getActivity();
            if(ac != null){
                ac.nextSlide();
            }
        }
    }

    /** 传递学习记录给父类
     */
    public void setResult(int itemPosition, int result) {
        // Only positions that CommonUtils.isPositionValid accepts for forms are reported, and
        // nothing is sent while the fragment has no activity.
        if(CommonUtils.isPositionValid(forms, itemPosition)){
            LearnActivity ac = (LearnActivity)getActivity();
            if(ac != null){
                ac.setCurSelectedForm(forms.get(itemPosition), result);
            }
        }
    }

    //根据图片计算GridView每个item的大小
    private void caculateImageSize() {
        // Item size is computed only on tablets, where the available height is split into 2 rows
        // for fewer than five forms and 3 rows otherwise. On other devices viewWidth and
        // viewHeight stay 0.
        int num = forms.size();
        if (KuyuApplication.getIsPad()) {
            int size = KuyuApplication.VIEW_AREA_DIMEN - (int) mContext.getResources().getDimension(R.dimen.head_include)
                    - (int) mContext.getResources().getDimension(R.dimen.head_include)
                    - DensityUtils.dip2px(getActivity(), 50)
                    - (int) mContext.getResources().getDimension(R.dimen.dp10)
                    - DensityUtils.dip2px(getContext(), 40)
                    - (int) mContext.getResources().getDimension(R.dimen.dp10);

            if (num < 5) {
                viewHeight = size / 2;
            } else {
                viewHeight = size / 3;
            }
            // Items are 16:9; for example, size 900 with four forms gives height 450 and width
            // 800.
            viewWidth = viewHeight * 16 / 9;
        }
        if (num < 5) {
            rowNum = 2;
        } else {
            rowNum = 3;
        }
    }

    //调整GridView的宽高
    private void changeGridView(int viewHeight, GridView gridView) {
        // With three or more forms the grid is two item widths plus the size_12_16 gap; with one
        // or two it is a single item width. The height is rowNum rows plus 50 dp, for example 450
        // * 2 + 50 dp.
        int width;
        if (forms.size() > 2) {
            width = (int) mContext.getResources().getDimension(R.dimen.size_12_16) + viewWidth * 2;
        } else {
            width = viewWidth;
        }
        int height = viewHeight * rowNum + DensityUtils.dip2px(getActivity(), 50);
        ViewUtils.setView(gridView, width, height);
    }

}
