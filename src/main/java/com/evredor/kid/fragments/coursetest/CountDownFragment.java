/*
 * Runs a picture-choice test page: the page plays and shows the target form's sentence, and the
 * child taps the matching picture in a grid, once per round over two rounds. initData loads the
 * slide's forms from the database, keeps the options named by the passed index list, shuffles
 * them, sizes the grid and attaches the adapter after a short delay. A tap records a session
 * entry, updates coins or energy, and starts a right or wrong animation that reports back through
 * RightAnswer. RightAnswer moves the round field from 0 to 1, then asks CourseTestActivity for the
 * next slide; a wrong answer reshuffles the options for another try.
 */
package com.evredor.kid.fragments.coursetest;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evredor.kid.DB.Mapping.Learning.Form;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.activity.course.CourseTestActivity;
import com.evredor.kid.common.LearnConf;
import com.evredor.kid.fragments.coursetest.adapter.CountDownAdapter;
import com.evredor.kid.listener.OnRightAnswerListener;
import com.evredor.kid.utils.AnimUtils;
import com.evredor.kid.utils.CollectionUtils;
import com.evredor.kid.utils.DensityUtils;
import com.evredor.kid.utils.ViewUtils;
import com.evredor.kid.view.TYTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import pl.droidsonroids.gif.GifImageView;

/**
 * 倒计时图片 Fragment
 *
 */
public class CountDownFragment extends BaseCourseTestFragment implements OnRightAnswerListener, View.OnClickListener {

    private LinearLayout ll_top;
    private TYTextView tv_sentence;
    private ImageView iv_voice;

    private GridView gridView;

    /**
     * Builds each option cell at the viewWidth × viewHeight size and holds the first/last flags
     * that RightAnswer switches between rounds.
     */
    private CountDownAdapter adapter;
    private Animation animCoins;
    /**
     * Runs every delayed step on this page: attaching the adapter and starting the delayed right
     * and wrong animations.
     */
    private Handler handler = new Handler();
    /**
     * Holds the options shown in the grid, in display order; grid tap indexes point into this list
     * and it is reshuffled in place.
     */
    private ArrayList<Form> forms = new ArrayList<>();

    private int position = 0; // 0 第一次答题  1第二次答题
    private View view;
    private String slidecode; //课程媒体编号
    private Form curForm; //指定媒体课程
    /**
     * Positions in the query result that become the options; each entry must be a valid index into
     * that result.
     */
    private List<Integer> totalIndex = new ArrayList<>(); //列表下标集合
    private int curIndex; //当前媒体课程在集合中的下标
    /**
     * Option cell width and height in pixels, filled by caculateImageSize; both stay 0 until it
     * runs.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int llTopPadding = 16; //顶部语句区域的左右边距
    private int picNum; //选项组所包含的图片数量
    /**
     * Used only to work out the grid height in changeGridView.
     */
    private int rowNum = 2; //GridView 显示的行数
    private String courseCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_count_down, null);
        initView(view);
        initData();

        return view;
    }

    @Override
    public void initView(View view) {
        // On pads, the grid's side padding scales with screen width so the options stay centred on
        // wide screens.
        gridView = (GridView) view.findViewById(R.id.gridView);

        if (KuyuApplication.getIsPad()) {
            int w = DensityUtils.getScreenWidth();
            // On pads the side padding is 7% of the screen width minus 20dp; for example, 1600px
            // at 2x density gives 111 − 40 = 71px.
            int p = (int) ((double) 0.07f * w) - DensityUtils.dip2px(getActivity(), 20);
            gridView.setPadding(p, 0, p, 0);
        }

        ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
        tv_sentence = (TYTextView) view.findViewById(R.id.tv_sentence);
        iv_voice = (ImageView) view.findViewById(R.id.iv_voice);

        ll_top.setOnClickListener(this);
        iv_voice.setOnClickListener(this);

    }

    @Override
    public void initData() {

        // With no arguments, the codes stay null and totalIndex stays as an empty list, so the
        // query matches no slide and no options are built.
        Bundle bundle = getArguments();
        if (bundle != null) {
            slidecode = bundle.getString("slidecode");
            courseCode = bundle.getString("courseCode");
            curIndex = bundle.getInt("curIndex");
            totalIndex = bundle.getIntegerArrayList("totalIndex");
            picNum = bundle.getInt("picNum");
        }

        // Loads every form of this slide for the current user and course; curIndex and totalIndex
        // both index into this result.
        List<Form> datas = Form.find(Form.class, "slidecode = ? and user = ? and coursemainmother=?", slidecode, KuyuApplication.getUserId_2(),courseCode);

        for (Integer i : totalIndex) {
            Form form = datas.get(i);
            forms.add(form);
        }

        // One animation instance serves the coin label of whatever cell is tapped.
        animCoins = AnimationUtils.loadAnimation(mContext,R.anim.anim_coins_change);

        //根据屏幕大小,重置图片,文本和选项框大小
        caculateImageSize();
        //调整顶部语句区域的位置
        ViewUtils.setMargins(ll_top, DensityUtils.dip2px(getActivity(), llTopPadding), 0, DensityUtils.dip2px(getActivity(), llTopPadding), 0);

        //随机化列表
        CollectionUtils.randomList(forms);

        //前一个页面传递过来的间隔课程中的媒体课程
        curForm = datas.get(curIndex);

        // Pages with more than two pictures use two columns with 16dp side margins; others use one
        // column with 28dp margins.
        if (picNum > 2) {
            gridView.setNumColumns(2);
            CollectionUtils.randomList(forms);
            ViewUtils.setMargins(gridView, DensityUtils.dip2px(getActivity(), 16), (int) getActivity().getResources().getDimension(R.dimen.user_course_20_30), DensityUtils.dip2px(getActivity(), 16), 0);
        } else {
            Random random = new Random();
            int num = random.nextInt(100);
            // An even draw from 0–99 (50 of 100 values) triggers a second shuffle.
            if(num%2==0){
                CollectionUtils.randomList(forms);
            }
            gridView.setNumColumns(1);
            ViewUtils.setMargins(gridView, DensityUtils.dip2px(getActivity(), 28), (int) getActivity().getResources().getDimension(R.dimen.user_course_20_30), DensityUtils.dip2px(getActivity(), 28), 0);
        }
        // Set from the activity before the adapter and click handler use it for resources.
        mContext = getActivity();
        adapter = new CountDownAdapter(getActivity(), forms, this, viewWidth, viewHeight);

        changeGridView(viewHeight, gridView);

        // Also fires ll_top's click, so the target sentence's audio starts as the page opens.
        updateTop(position);

        //顶部文字离顶部的距离
        int y =DensityUtils.dip2px(mContext,20);

        // Slides the sentence bar from twice the 20dp offset above its spot down to 20dp over
        // 300ms.
        ObjectAnimator oba = ObjectAnimator.ofFloat(ll_top,"y",-y*2,y);
        oba.setDuration(300);
        oba.start();

        //延迟设置表格的适配器,以实现错位显示的效果
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gridView.setAdapter(adapter);
            }
        }, 300);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,final View view, int position, long id) {

                final TextView tvResult = (TextView) view.findViewById(R.id.tv_result);
                final GifImageView imgCoins = (GifImageView) view.findViewById(R.id.img_coins);
                final TextView tvCoins = (TextView) view.findViewById(R.id.tv_coins_add);
                // Compares the round field, not the tapped index, which the parameter named
                // position shadows here.
                if (CountDownFragment.this.position < forms.size()) {


                    // Options match the target by code, so any option sharing curForm's code
                    // counts as right.
                    if (curForm.getCode().equals(forms.get(position).getCode())) {
                        //点击图片后获得金币(防止在某一个动画结束前,用户快速点击多个选项,而导致的动画无法正常播放)
                        if (SystemClock.elapsedRealtime() - mLastClickTime > 1000) {
                            // mLastClickTime is shared by both branches, so a right tap and a
                            // wrong tap within one second also block each other.
                            mLastClickTime = SystemClock.elapsedRealtime();
                            // Falls back to 3 seconds when the fragment is no longer attached to
                            // its activity.
                            int duration=3;
                            CourseTestActivity ac = (CourseTestActivity) getActivity();
                            if(ac!=null){
                                duration = ac.getElapsedSec();

                            }
                            // Records a successful attempt for the target form, not for the tapped
                            // option.
                            add_formSession(curForm, 1,duration);
                            //处理金币与能量的变化
                            int coins = getCoinsAndEnergy(curForm, true);
                            //音效播放
                            if (coins == 0) {
                                successSound(); //增加能量只需播放成功音效
                            } else {
                                coinsSound(); //播放金币音效
                            }

                            // Clears the inherited learning flag after a correct answer.
                            hasLeran = false;
                            if(coins<=0){
                                AnimUtils.getRightAnimation(view, CountDownFragment.this);
                            }else {
                                // When coins are awarded, the right animation waits 1530ms so the
                                // coin label, hidden after 1300ms, plays first.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        AnimUtils.getRightAnimation(view, CountDownFragment.this);
                                    }
                                }, 1530);
                            }
                            // Energy gained is shown only when no coins were awarded, so a tap
                            // shows either the energy label or the coin label.
                            int results = part.getRights();
                            //能量的变化
                            if (results > 0 && coins==0) {
                                tvResult.setVisibility(View.VISIBLE);
                                tvResult.setTextColor(mContext.getResources().getColor(R.color.green_5e));
                                tvResult.setText("+" + String.valueOf(results));
                                tvResult.startAnimation(AnimUtils.getChangeResultAnimation(tvResult));
                            }
                            //金币的变化
                            if(coins>0){
                                imgCoins.setImageResource(R.drawable.img_coins_add);
                                tvCoins.setText("+"+String.valueOf(coins));
                                tvCoins.setAnimation(animCoins);
                                tvCoins.startAnimation(animCoins);
                                // Hides the coin label after 1300ms so it does not stay on the
                                // cell after its animation.
                                tvCoins.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvCoins.setVisibility(View.GONE);
                                    }
                                }, 1300);

                            }
                            // Passes the tapped grid index, so the form reported is the option
                            // the child selected.
                            setResult(position, 1);
                        }
                    } else {
                        if (SystemClock.elapsedRealtime() - mLastClickTime > 1000) {
                            mLastClickTime = SystemClock.elapsedRealtime();


                            failedSound();//播放失败音效
                            int duration=3;
                            CourseTestActivity ac = (CourseTestActivity) getActivity();
                            if(ac!=null){
                                duration = ac.getElapsedSec();
                            }
                            add_formSession(curForm, 0,duration);
                            // The returned change may be negative, so its absolute value gives the
                            // coin loss; 0 means only energy changes.
                            int decrease = Math.abs(getCoinsAndEnergy(curForm, false)); //减少的金币
                            if(decrease<=0){
                                view.startAnimation(AnimUtils.getWrongAnimation(view, CountDownFragment.this));
                            }else {
                                // Delays the shake by 1300ms, the time the coin label stays
                                // visible.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.startAnimation(AnimUtils.getWrongAnimation(view, CountDownFragment.this));
                                    }
                                }, 1300);

                            }

                            // Energy lost is shown in red only when no coins were taken.
                            int results = part.getErrors();
                            if (results > 0 && decrease==0) {
                                tvResult.setVisibility(View.VISIBLE);
                                tvResult.setText("-"+String.valueOf(results));
                                tvResult.setTextColor(mContext.getResources().getColor(R.color.error_red));
                                tvResult.startAnimation(AnimUtils.getChangeResultAnimation(tvResult));

                            }

                            //金币的变化
                            if(decrease>0){
                                imgCoins.setImageResource(R.drawable.img_coins_decrease);
                                tvCoins.setText("-" + String.valueOf(decrease));
                                tvCoins.setAnimation(animCoins);
                                tvCoins.startAnimation(animCoins);
                                tvCoins.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvCoins.setVisibility(View.GONE);
                                    }
                                }, 1300);
                            }

                            // Reports the wrong option with a score of 0.
                            setResult(position, 0);
                        }
                    }

                }
            }
        });

        //预加载下一页的媒体数据
        nextSlideCode = getNextSlidecode(slidecode);
        // Preloads the next slide's forms for the same user and course so its media can be fetched
        // in the background.
        downloadForm = (ArrayList<Form>) Form.find(Form.class, "slidecode = ? and user = ? and coursemainmother=?", nextSlideCode, KuyuApplication.getUserId_2(), courseCode);
        downloadFormList();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Stops sentence audio when the page leaves the screen.
        stopMedia();
    }




    /**
     * @Title: updateTop
     * @Description: 更新顶部文字，用于显示所有次序的题的顶部文字内容
     */
    private void updateTop(int position) {

        // Runs onClick for ll_top, which plays the target form's audio.
        ll_top.performClick();

        tv_sentence.setTypeface(KuyuApplication.courecode);
        // Shows the phonetic form of the sentence when the learning config's word mode is 1,
        // otherwise the plain sentence.
        if (LearnConf.wordmode == 1) {
            tv_sentence.setText(curForm.getSentence_phoneticize());
        } else {
            tv_sentence.setText(curForm.getSentence());
        }

    }

    /**
     * Passes the chosen form and its score, 1 for right and 0 for wrong, to the host activity;
     * position must be an index into forms.
     */
    public void setResult(int position, int sorce) {
        CourseTestActivity ac = (CourseTestActivity) getActivity();
        if (ac != null) {
            ac.setCurSelectedForm(forms.get(position), sorce);
        }
    }

    /**
     * Called back by the right and wrong animations with "right" or another word; mposition is not
     * read.
     */
    @Override
    public void RightAnswer(int mposition, String word) {
        if ("right".equals(word)) {
            // Round 0 to round 1: the adapter redraws with the first/last flags switched, and the
            // option order is kept.
            if (position == 0) {
                position++;
                adapter.setIsFirst(false);
                adapter.setIsLast(true);
                adapter.notifyDataSetChanged();

            } else if (position == 1) {
                CourseTestActivity ac = (CourseTestActivity) getActivity();
                if (ac != null) {
                    ac.nextSlide();
                }
            }
        } else {
            // A wrong answer reshuffles the options in place and redraws without advancing the
            // round.
            CollectionUtils.randomList(forms);
            adapter.setIsFirst(false);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the sentence bar or the speaker both replay the target form's audio; playback
        // errors are only logged.
        switch (v.getId()) {
            case R.id.ll_top: // 顶部文字区域
            case R.id.iv_voice: //喇叭
                if (position > -1) {
                    try {
                        mediaPlayer(curForm);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;

            default:
                break;
        }
    }

    /**
     * Sizes cells from the option count. With more than two, two columns share the width; with two
     * or fewer, one cell fills it. Heights are 0.563 × width. For example, a 1080px phone at 3x
     * density with a 36px spacing dimension gives 1080 − 96 − 36 = 948, halved to 474 wide and 266
     * high.
     */
    private void caculateImageSize() {
        if (forms.size() > 2) {
            if (KuyuApplication.getIsPad()) {
                int w = DensityUtils.getScreenWidth();
                w = w - DensityUtils.dip2px(getActivity(), 40); //40dp为倒计时页的左右边距
                // On pads each cell takes 43% of the width left after 40dp of margins, leaving the
                // rest for spacing.
                w = w * 43 / 100;
                viewWidth = w;
                viewHeight = (int) (w * 0.563f);
            } else {
                int w = DensityUtils.getScreenWidth();
                w = w - DensityUtils.dip2px(getActivity(), 32); //32dp为倒计时页的左右边距
                //根据当前屏幕宽度已经GridView 的Horizontal 和 Vertical 的间隔数,来均匀分配图片间隙
                w = w - (int) getActivity().getResources().getDimension(R.dimen.size_12_16);
                w = w / 2;
                viewWidth = w;
                viewHeight = (int) (w * 0.563f);
            }

            // Keeps the sentence bar's side margins in line with the grid's 16dp (two columns) or
            // 28dp (one column) margins.
            llTopPadding = 16;

            int size = forms.size();
            // Rounds up to whole rows of two, so 5 options give 3 rows and 4 give 2.
            if (size % 2 == 0) {
                rowNum = size / 2;
            } else {
                rowNum = size / 2 + 1;
            }
        } else {

            if (KuyuApplication.getIsPad()) {
                // Pad cells for one-column pages use fixed dimension resources plus 20dp of
                // height.
                viewWidth = (int) getActivity().getResources().getDimension(R.dimen.study_cardview_big_width);
                viewHeight = (int) getActivity().getResources().getDimension(R.dimen.study_img_big_height) + DensityUtils.dip2px(getActivity(), 20);
            } else {
                int w = DensityUtils.getScreenWidth();
                w = w - DensityUtils.dip2px(getActivity(), 56);
                viewWidth = w;
                viewHeight = (int) (w * 0.563f);
            }

            llTopPadding = 28;
            // Two or fewer options sit in one column, so the grid needs up to two rows.
            rowNum = 2;
        }
    }

    /***
     * 调整GridView 的高度
     *
     * @param ht 每一行Item高
     * @param gv GridView
     */
    private void changeGridView(int ht, GridView gv) {
        // Adds 50dp below the rows. For example, 3 rows of 266px at 3x density give 798 + 150 =
        // 948px.
        int height = rowNum * ht + DensityUtils.dip2px(getActivity(), 50);
        ViewUtils.setView(gv, 0, height); //设置GridView 的高度
    }


    @Override
    protected void setListener() {

    }
}
