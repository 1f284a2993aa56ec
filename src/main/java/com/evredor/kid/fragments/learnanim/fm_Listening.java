/*
 * Runs a listen-and-pick quiz. It loads the Form records for one slide, shows them in a two-column
 * grid, plays one record's audio at a time and asks the child to tap the matching tile. Two lists
 * hold the same records: forms sets the grid order and is reshuffled after each answer, while
 * formFirst sets the prompt order and position indexes into it. showAudioButton must run to set
 * position to 0 and slide in the top bar; the end of that animation clicks the bar, which plays
 * the prompt. Taps are scored in setListener, and RightAnswer then advances position, redraws the
 * grid, or asks the activity for the next slide once position passes the end of the list.
 */
package com.evredor.kid.fragments.learnanim;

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
import com.evredor.kid.activity.adapter.ListeningAdapter;
import com.evredor.kid.fragments.AbstractBaseLearningForm;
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

/**
 * 听音
 */

public class fm_Listening extends AbstractBaseLearningForm implements OnRightAnswerListener {

    /**
     * Used only when the fragment has no arguments; otherwise initData replaces it with the value
     * from the bundle.
     */
    private String slidecode = "CHI-Basic-Level1-Unit1-Chapter1-A0-19";
    private ListeningAdapter adapter;
    private String courseCode;

    private Handler handler = new Handler();
    private FirstGridView gridView;
    private LinearLayout ll_top;
    private RelativeLayout ll_root;

    /**
     * Index into formFirst of the current prompt. It is -1 until showAudioButton sets it to 0, and
     * it equals formFirst.size() after the last right answer, which stops further grid taps from
     * being scored.
     */
    private int position = -1;
    /**
     * Prompt order. This is a separate list over the same Form objects as forms, so shuffling it
     * in showAudioButton leaves the grid order untouched.
     */
    private ArrayList<Form> formFirst = new ArrayList<>();
    private ArrayList<Form> forms;
    /**
     * rowNum starts at 2 and is recomputed by caculateImageSize before changeGridView uses it.
     */
    private int viewWidth,viewHeight,rowNum = 2;
    /**
     * True while the delayed RightAnswer for a coin-earning right answer is waiting, so a second
     * right tap in that window is ignored even after the 1000 ms debounce has passed.
     */
    private boolean rightPending;
    /**
     * Audio length of each record, filled in initData in the order forms has when it is loaded,
     * then handed to the adapter.
     */
    private int[] durations;
    private Animation animCoins;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initData, because initData sizes and fills the grid that
        // initView finds.
        View view = inflater.inflate(R.layout.fragment_listening,null);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void initView(View view) {
        gridView = (FirstGridView) view.findViewById(R.id.gridView);
        gridView.setNumColumns(2);
        //是否是平板
        if (KuyuApplication.getIsPad()) {
            // Widens the side padding on tablets. For example, a 1600 px screen at density 2 gives
            // 112 - 40 = 72 px on each side.
            int padding = (int) (DensityUtils.getScreenWidth() * (double) 0.07f)
                    - DensityUtils.dip2px(getActivity(), 20);
            gridView.setPadding(padding, 0, padding, 0);
        }
        ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
        ll_root = (RelativeLayout) view.findViewById(R.id.ll_root);
        ll_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is -1 before showAudioButton runs and equals formFirst.size() after the
                // last answer. In both cases get throws, and the catch turns the click into a
                // no-op.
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
     * 播放音频
     */
    public void playAudio(int thisPosition){
        // Plays the record at thisPosition rather than at position, yet still advances position by
        // one; a negative index does nothing.
        if (thisPosition > -1) {
            position ++;
            Form bean = formFirst.get(thisPosition);
            mediaPlayer(bean);
        }
    }

    public void showAudioButton(){
        // Order matters here. initTop only starts the animation, so randomList shuffles formFirst
        // before the animation end clicks ll_top, and the first prompt heard is the first record
        // of the shuffled list.
        position = 0;
        initTop();
        setListener();
        CollectionUtils.randomList(formFirst);
    }

    private void initTop() {
        ll_top.setVisibility(View.VISIBLE);
        final Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.slide_right);
        anim.setDuration(500);
        anim.setInterpolator(new DecelerateInterpolator());
        ll_top.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The click goes through ll_top's listener and plays formFirst[position], so the
                // current prompt is heard each time the bar slides in.
                ll_top.performClick();// 模拟点击动作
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
        // Stops any prompt or feedback sound when the fragment leaves the screen.
        stopMedia();
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            slidecode = getArguments().getString("slidecode");
            courseCode = getArguments().getString("courseCode");
        }
        // Loads this slide's records for the current user and course. The grid keeps this order
        // until the first answer reshuffles forms.
        forms = (ArrayList<Form>) Form.find(Form.class, "slidecode = ? and user = ? and coursemainmother=?", slidecode,
                KuyuApplication.getUserId_2(), courseCode);
        animCoins = AnimationUtils.loadAnimation(mContext, R.anim.anim_coins_change);
        formFirst.addAll(forms);
        // Needs forms already loaded, because rowNum comes from its size.
        caculateImageSize();
        //初始化音频时长
        durations = new int[forms.size()];
        for (int i = 0; i < durations.length; i++) {
            durations[i] = MediaPlayerUtils.getDuration(forms.get(i));
        }

        mContext = getActivity();
        adapter = new ListeningAdapter(getActivity(), forms, this, durations,this,viewWidth,viewHeight);
        ViewUtils.setMargins(gridView, DensityUtils.dip2px(getActivity(), 16),(int) getActivity().getResources().getDimension(R.dimen.user_course_20_30),
                DensityUtils.dip2px(getActivity(), 16), 0);

        changeGridView(viewHeight, gridView);
        // The adapter is attached 400 ms later, so the grid stays empty until then. Tiles have no
        // click listener until showAudioButton calls setListener.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gridView.setAdapter(adapter);
            }
        }, 400);

        // Also looks up the next slide's records for the same user and course and passes them to
        // the inherited downloadFormList.
        nextSlideCode = getNextSlidecode(slidecode);  //获取下一关slidecode
        downloadForm = (ArrayList<Form>) Form.find(Form.class, "slidecode = ? and user = ? and coursemainmother=?",
                nextSlideCode, KuyuApplication.getUserId_2(), courseCode); //获取下一关Form;
        downloadFormList();
    }

    @Override
    protected void setListener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
                FrameLayout layout = (FrameLayout) view.findViewById(R.id.container);

                // 动画结果显示
                final TextView tvResult = (TextView) view.findViewById(R.id.tv_result);

                // 游戏币的变化
                final GifImageView imgCoins = (GifImageView)view.findViewById(R.id.img_coins);
                final TextView tvCoins = (TextView) view.findViewById(R.id.tv_coins_add);

                // Once position reaches formFirst.size(), no tap is scored.
                if (position < formFirst.size() ) {
                    // A tap is right when the tapped grid record equals the current prompt record.
                    // Both lists hold the same objects, so this matches the tile whose audio was
                    // played.
                    if(formFirst.get(position).equals(forms.get(itemPosition))) {//如果点击正确答案
                        // A right tap is scored only if no delayed advance is waiting and either
                        // at least 1000 ms have passed since the last scored tap or mLastClickTime
                        // equals 42L.
                        if (!rightPending && (SystemClock.elapsedRealtime() - mLastClickTime > 1000L || mLastClickTime == 42L)) {
                            mLastClickTime = SystemClock.elapsedRealtime();// 防止快速点击（同用户）

                            add_formSession(formFirst.get(position), 1);

                            // Passing true asks for the reward. The result chooses the sound and
                            // whether the coin animation or the score animation runs.
                            int coinsAdd = getCoinsAndEnergy(formFirst.get(position), true);

                            // 播放音频
                            if (coinsAdd == 0) {
                                successSound();
                            } else {
                                coinsSound();
                            }

                            // 播放完主音频不允许重复播放
                            hasLeran = false;

                            // With no coins, the right-answer animation starts with this fragment
                            // as its listener. With coins, RightAnswer is called directly after
                            // 1530 ms, after the coin text is hidden at 1300 ms, and rightPending
                            // blocks repeat taps until then.
                            if (coinsAdd <= 0) {
                                AnimUtils.getRightAnimation(view, fm_Listening.this);
                            } else {
                                rightPending = true;
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        rightPending = false;
                                        RightAnswer(0, "right");
                                    }
                                }, 1530);
                            }
                            int rightNum = part.getRights();
                            // The +N score badge appears only when the coin count is exactly zero;
                            // a negative coinsAdd shows neither the badge nor the coins.
                            if (rightNum > 0 && coinsAdd == 0) {
                                tvResult.setVisibility(View.VISIBLE);
                                tvResult.setTextColor(mContext.getResources().getColor(R.color.green_5e));
                                tvResult.setText("+"+rightNum);
                                tvResult.startAnimation(AnimUtils.getChangeResultAnimation(tvResult));
                            }

                            if (coinsAdd > 0) {
                                imgCoins.setImageResource(R.drawable.img_coins_add);
                                tvCoins.setText("+"+ coinsAdd);
                                tvCoins.setAnimation(animCoins);
                                tvCoins.startAnimation(animCoins);
                                tvCoins.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvCoins.setVisibility(View.GONE);
                                    }
                                }, 1300);
                            }
                            // Reports the result for the current prompt to LearnActivity before
                            // position moves on.
                            setResult(position, 1);
                        }

                    } else {
                        // Wrong taps do not check rightPending, so they are still scored while a
                        // right answer's advance is waiting.
                        if (SystemClock.elapsedRealtime() - mLastClickTime > 1000L || mLastClickTime == 42L) {
                            mLastClickTime = SystemClock.elapsedRealtime();// 防止快速点击（同用户）

                            failedSound();  // 播放错误音
                            add_formSession(formFirst.get(position), 0);

                            // The penalty comes back signed and Math.abs makes it positive; for
                            // example, -3 becomes 3 and is shown below as "-3".
                            int coinsMinus = Math.abs(getCoinsAndEnergy(formFirst.get(position), false));

                            // A wrong answer never advances position. The delayed RightAnswer(1,
                            // "wrong") only reshuffles and redraws the grid.
                            if (coinsMinus <= 0) {
                                view.startAnimation(AnimUtils.getWrongAnimation(view, fm_Listening.this));
                            } else {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        RightAnswer(1, "wrong");
                                    }
                                }, 1300);
                            }

                            int wrongNum = part.getErrors();
                            if (wrongNum > 0 && coinsMinus == 0) {
                                tvResult.setVisibility(View.VISIBLE);
                                tvResult.setText("-"+wrongNum);
                                tvResult.setTextColor(mContext.getResources().getColor(R.color.error_red));
                                tvResult.startAnimation(AnimUtils.getChangeResultAnimation(tvResult));
                            }

                            if (coinsMinus > 0) {
                                    imgCoins.setImageResource(R.drawable.img_coins_decrease);
                                    tvCoins.setText("-"+ coinsMinus);
                                    tvCoins.setAnimation(animCoins);
                                    tvCoins.startAnimation(animCoins);
                                    tvCoins.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            tvCoins.setVisibility(View.GONE);
                                        }
                                    }, 1300);
                            }
                            setResult(position, 0);
                        }
                    }
                }

            }
        });

    }

    @Override
    public void RightAnswer(int answer, String word) {
        // Only a right answer advances position. With three prompts, right answers move position
        // to 1, 2, then 3. At 1 and 2 the bar slides back in after 100 ms to play the next prompt
        // and forms is reshuffled. At 3 the adapter is marked as last. A further right call that
        // reaches 4 moves the activity to the next slide.
        if ("right".equals(word)) position ++;
        if (position < formFirst.size()+1){
            if (position < formFirst.size()) {
                if ("right".equals(word)) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initTop();
                        }
                    }, 100);
                }
                // Shuffling forms changes which tile holds each record, and notifyDataSetChanged
                // below redraws the grid in the new order.
                CollectionUtils.randomList(forms);
            } else {
                adapter.setIsLast(true);
            }
            adapter.setIsFirst(false);
            adapter.notifyDataSetChanged();
        } else {
            // getActivity() returns null once the fragment is detached, so a late delayed call
            // does nothing instead of calling nextSlide.
            LearnActivity ac = (LearnActivity) getActivity();
            if (ac != null) {
                ac.nextSlide();
            }
        }
    }

    /**
     * 更新结果数据
     * @param position
     * @param result
     */
    public void setResult(int position, int result) {
        // 更新结果
        if (CommonUtils.isPositionValid(formFirst, position)) {
            // Runs only for an index that isPositionValid accepts. The record and its result (1
            // for right, 0 for wrong) go to the activity.
            LearnActivity ac =  (LearnActivity) getActivity();
            if (ac != null) {
                ac.setCurSelectedForm(formFirst.get(position), result);
            }
        }
    }

    //计算GridView中ImageView的尺寸,包括横竖屏的不同
    private void caculateImageSize() {
        if (KuyuApplication.getIsPad()) {
            // Tablet tiles take 43% of the screen width minus 40 dp and use a 0.563 height ratio.
            // For example, 1000 - 80 = 920 px gives a 395 px width and a 222 px height.
            int withFull = DensityUtils.getScreenWidth() - DensityUtils.dip2px(getActivity(), 40);
            int w = withFull * 43 / 100;
            viewWidth = w;
            viewHeight = (int) (w * 0.563f);    //0.563  16:9
        }else {
            //宽度为：总宽度-左右padding-列间距 =viewWidth*2
            int withFull = DensityUtils.getScreenWidth() - DensityUtils.dip2px(getActivity(), 32) - (int) getActivity().getResources().getDimension(R.dimen.size_12_16);
            // For example, a 1080 px screen at density 2 with a 24 px column gap gives (1080 - 64
            // - 24) / 2 = 496 px wide and 279 px high.
            int w = withFull / 2 ;        //fixme:当前只支持两列
            viewWidth = w;
            viewHeight = (int) (w * 0.563f);    //0.563  16:9
        }

        int size = forms.size();
        // Rounds up for two columns: 5 records give 3 rows, and 4 records give 2.
        if (size % 2 == 0) {
            rowNum = size/2;        //fixme:当前只支持两列
        } else {
            rowNum = size/2 + 1;    //fixme:当前只支持两列
        }
    }

    private void changeGridView(int itemHeight, GridView grid) {
        // Fixes the grid height to fit every row plus 50 dp. For example, 3 rows of 279 px at
        // density 2 give 837 + 100 = 937 px.
        int height = rowNum * itemHeight + DensityUtils.dip2px(getActivity(), 50);
        ViewUtils.setView(grid, 0, height);
    }
}
