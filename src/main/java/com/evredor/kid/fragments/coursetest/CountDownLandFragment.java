/*
 * Runs one picture-matching question of a course test. It reads the slide's forms from the
 * database, shows the target form's sentence in the top bar and plays its audio, and lays out the
 * candidate forms as shuffled cards in a grid. A tap is judged by comparing the tapped card's code
 * with the target's code. It is then recorded through add_formSession and the activity, and
 * answered with sounds, coin or score badges and an animation. That animation calls back
 * RightAnswer, which treats the position field as a two-step counter: the first correct answer
 * switches the adapter to its last round, the second moves the activity to the next slide, and a
 * wrong answer reshuffles the cards.
 */
package com.evredor.kid.fragments.coursetest;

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
import com.evredor.kid.fragments.coursetest.adapter.CountDownLandAdapter;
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

public class CountDownLandFragment extends BaseCourseTestFragment implements OnRightAnswerListener, View.OnClickListener {

    private View view;
    private GridView gridView;
    private LinearLayout ll_top;
    private TYTextView tv_sentence;
    private ImageView iv_voice;
    private CountDownLandAdapter adapter;
    /**
     * Main-thread handler for every delayed step here: attaching the adapter and starting the
     * delayed right or wrong animations.
     */
    private Handler handler = new Handler();
    /**
     * Candidate cards in shuffled order; adapter rows and click indexes refer to this list, not to
     * the database order.
     */
    private ArrayList<Form> forms = new ArrayList<Form>();
    /**
     * Counts correct rounds: 0 before the first correct answer, 1 after it; only RightAnswer
     * advances it, and taps are ignored once it reaches forms.size().
     */
    private int position = 0;
    /**
     * Indexes into the slide's database rows that become the candidates; replaced by the bundle's
     * list whenever arguments exist.
     */
    private List<Integer> totalIndex = new ArrayList<Integer>();
    private String slidecode;
    private int picNum;//当前练习的图片数
    private Animation animCoins;
    /**
     * The form whose sentence is shown and whose code a tapped card must match.
     */
    private Form curForm;
    /**
     * Index of the target within the database rows, not within the shuffled forms.
     */
    private int curIndex;
    private String courseCode;
    /**
     * Horizontal margin of the top bar in dp; caculateImageSize always sets it to 28 before it is
     * applied.
     */
    private int llTopPadding = 16;
    /**
     * Grid rows used only to size the grid height: 2 for fewer than five forms, 3 otherwise.
     */
    private int rowNum = 2;
    /**
     * Card size in pixels, computed only on tablets; on other devices both stay 0.
     */
    private int viewWidth;
    private int viewHeight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_count_down_land, null);
        // Views must be bound first because initData configures gridView and ll_top and reads
        // curForm in updateTop.
        initView(view);
        initData();
        return view;
    }

    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            slidecode = bundle.getString("slidecode");
            courseCode = bundle.getString("courseCode");
            curIndex = bundle.getInt("curIndex");
            totalIndex = bundle.getIntegerArrayList("totalIndex");
            picNum = bundle.getInt("picNum");
        }

        // Rows for this slide, user and course; every value in totalIndex and curIndex indexes
        // this list, so each must be below its size.
        List<Form> datas = Form.find(Form.class, "slidecode = ? and user = ? and coursemainmother=?", slidecode, KuyuApplication.getUserId_2() ,courseCode);
        // A duplicate index adds the same form twice, and both copies then match the target, since
        // matching is by code.
        for (Integer index : totalIndex) {
            Form form = datas.get(index);
            forms.add(form);
        }
        animCoins = AnimationUtils.loadAnimation(mContext, R.anim.anim_coins_change);
        // Runs after forms is filled because it sizes cards and rows from forms.size().
        caculateImageSize();
        ViewUtils.setMargins(ll_top, DensityUtils.dip2px(getActivity(), llTopPadding), 0, DensityUtils.dip2px(getActivity(), llTopPadding), 0);
        CollectionUtils.randomList(forms);
        // The target is taken from the unshuffled database rows, so shuffling forms never changes
        // which form is asked.
        curForm = datas.get(curIndex);
        // More than two pictures gives two columns with 16 dp side margins; otherwise one column
        // with 28 dp margins.
        if (picNum > 2) {
            gridView.setNumColumns(2);
            CollectionUtils.randomList(forms);
            ViewUtils.setMargins(gridView, DensityUtils.dip2px(getActivity(), 16), (int) getActivity().getResources().getDimension(R.dimen.dp10), DensityUtils.dip2px(getActivity(), 16), 0);
        } else {
            // forms was already shuffled above; here it is shuffled again only when a random
            // number from 0 to 99 is even.
            int seed = new Random().nextInt(100);
            if (seed % 2 == 0) {
                CollectionUtils.randomList(forms);
            }
            gridView.setNumColumns(1);
            ViewUtils.setMargins(gridView, DensityUtils.dip2px(getActivity(), 28), (int) getActivity().getResources().getDimension(R.dimen.dp10), DensityUtils.dip2px(getActivity(), 28), 0);
        }
        mContext = getActivity();
        adapter = new CountDownLandAdapter(getActivity(), forms, this, viewWidth, viewHeight);
        // With rowNum 2 and viewHeight 180 px, the grid gets 360 px plus 50 dp of height.
        changeGridView(viewHeight, gridView);
        // updateTop is called with the initial position 0.
        updateTop(position);
        // The grid stays empty for 300 ms, then the adapter is attached.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gridView.setAdapter(adapter);
            }
        }, 300);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, final View view,
                                    int index, long arg3) {
                TextView tvResult = ((TextView) view.findViewById(R.id.tv_result));
                final GifImageView imgCoins = (GifImageView) view.findViewById(R.id.img_coins);
                final TextView tvCoins = (TextView) view.findViewById(R.id.tv_coins_add);
                // Once position reaches the number of cards, further taps do nothing.
                if (position < forms.size()) {
                    // A card is right when its code equals the target's code, not when it is the
                    // same object.
                    if (curForm.getCode().equals(forms.get(index).getCode())) {
                        // Taps within 1000 ms of the last accepted tap are ignored, for right and
                        // wrong answers alike, because both share mLastClickTime.
                        if (SystemClock.elapsedRealtime() - mLastClickTime > 1000) {
                            mLastClickTime = SystemClock.elapsedRealtime();
                            // Defaults to 3 seconds when the fragment is no longer attached to its
                            // activity.
                            int elapsedSec = 3;
                            CourseTestActivity ac = (CourseTestActivity) getActivity();
                            if (null != ac) {
                                elapsedSec = ac.getElapsedSec();
                            }
                            add_formSession(curForm, 1, elapsedSec);
                            //正确
                            int coinsAdd = getCoinsAndEnergy(curForm, true);
                            // Zero coins plays the plain success sound; any other value plays the
                            // coin sound.
                            if(coinsAdd==0) {
                                successSound();
                            } else {
                                coinsSound();
                            }

                            hasLeran = false;
                            // When coins are awarded, the right animation starts at 1530 ms, after
                            // the coin text is hidden at 1300 ms.
                            if(coinsAdd<=0) {
                                AnimUtils.getRightAnimation(view,CountDownLandFragment.this);
                            } else {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        AnimUtils.getRightAnimation(view,CountDownLandFragment.this);
                                    }
                                },1530);
                            }
                            // The score badge appears only when no coins were awarded, so the coin
                            // and score badges never show together.
                            int rightNum = part.getRights();
                            if (rightNum > 0&&coinsAdd==0) {
                                tvResult.setVisibility(View.VISIBLE);
                                tvResult.setTextColor(mContext.getResources().getColor(R.color.green_5e));
                                tvResult.setText("+" + rightNum);
                                tvResult.startAnimation(AnimUtils.getChangeResultAnimation(tvResult));
                            }
                            if (coinsAdd > 0) {
                                imgCoins.setImageResource(R.drawable.img_coins_add);
                                tvCoins.setText("+" + coinsAdd);
                                tvCoins.setAnimation(animCoins);
                                tvCoins.startAnimation(animCoins);
                                tvCoins.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvCoins.setVisibility(View.GONE);
                                    }
                                }, 1300);
                            }
                            // The result is reported for forms.get(index), the tapped card in the
                            // shuffled list.
                            setResult(index, 1);
                        }
                    } else {
                        if (SystemClock.elapsedRealtime() - mLastClickTime > 1000) {
                            mLastClickTime = SystemClock.elapsedRealtime();
                            failedSound();
                            int elapsedSec = 3;
                            CourseTestActivity ac = (CourseTestActivity) getActivity();
                            if (null != ac) {
                                elapsedSec = ac.getElapsedSec();
                            }
                            add_formSession(curForm, 0, elapsedSec);
                            //错误
                            int coinsMinus = Math.abs(getCoinsAndEnergy(curForm, false));
                            // With no coin loss the shake starts at once; otherwise it waits 1300
                            // ms, until the coin text is hidden.
                            if(coinsMinus<=0) {
                                view.startAnimation(AnimUtils.getWrongAnimation(view,CountDownLandFragment.this));
                            } else {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.startAnimation(AnimUtils.getWrongAnimation(view,CountDownLandFragment.this));
                                    }
                                },1300);
                            }
                            int wrongNum = part.getErrors();
                            // The error count badge appears only when no coins were lost.
                            if (wrongNum > 0&&coinsMinus==0) {
                                tvResult.setVisibility(View.VISIBLE);
                                tvResult.setText("-" + wrongNum);
                                tvResult.setTextColor(mContext.getResources().getColor(R.color.error_red));
                                tvResult.startAnimation(AnimUtils.getChangeResultAnimation(tvResult));
                            }
                            if (coinsMinus > 0) {
                                imgCoins.setImageResource(R.drawable.img_coins_decrease);
                                tvCoins.setText("-" + coinsMinus);
                                tvCoins.setAnimation(animCoins);
                                tvCoins.startAnimation(animCoins);
                                tvCoins.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvCoins.setVisibility(View.GONE);
                                    }
                                }, 1300);
                            }
                            // Reports the tapped card with result 0, indexed in the shuffled list.
                            setResult(index, 0);
                        }
                    }
                }

            }
        });

        // Queries the following slide's forms for the same user and course and passes them to
        // downloadFormList.
        nextSlideCode = getNextSlidecode(slidecode);

        downloadForm = (ArrayList<Form>) Form.find(Form.class, "slidecode = ? and user = ? and coursemainmother=?",nextSlideCode, KuyuApplication.getUserId_2(),courseCode);
        downloadFormList();
    }

    @Override
    protected void setListener() {
    }

    /**
     * 更新上半部分数据展示
     *
     * @param position
     */
    private void updateTop(int position) {
        // The click routes to onClick, so each top-bar update also plays the target's audio.
        ll_top.performClick();
        tv_sentence.setTypeface(KuyuApplication.courecode);
        // Word mode 1 shows the phonetic form of the sentence; any other mode shows the plain
        // sentence.
        if (LearnConf.wordmode == 1) {
            tv_sentence.setText(curForm.getSentence_phoneticize());
        } else {
            tv_sentence.setText(curForm.getSentence());
        }
    }

    @Override
    public void initView(View view) {
        gridView = (GridView) view.findViewById(R.id.gridView);
        ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
        tv_sentence = (TYTextView) view.findViewById(R.id.tv_sentence);
        iv_voice = (ImageView) view.findViewById(R.id.iv_voice);

        // Tapping either the bar or the voice icon replays the target's audio.
        ll_top.setOnClickListener(this);
        iv_voice.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any playing audio when the fragment leaves the screen.
        stopMedia();
    }

    @Override
    public void RightAnswer(int rightPosition, String code) {
        if ("right".equals(code)) {
            if (position == 0) {
                // The first correct answer moves to the second round and tells the adapter it is
                // now the last round.
                position++;
                adapter.setIsFirst(false);
                adapter.setIsLast(true);
                adapter.notifyDataSetChanged();
            } else if (position == 1) {
                // The second correct answer asks the activity for the next slide, and does nothing
                // if the activity is gone.
                CourseTestActivity ac = (CourseTestActivity) getActivity();
                if (null != ac) {
                    ac.nextSlide();
                }
            }
        } else {
            // After a wrong answer the cards are reshuffled and redrawn while position stays the
            // same, so the same round is repeated.
            CollectionUtils.randomList(forms);
            adapter.setIsFirst(false);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top:
            case R.id.iv_voice:
                if (position > -1) {
                    try {
                        // Any exception from playback is printed, so a failed play leaves the
                        // question usable.
                        mediaPlayer(curForm);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * The parameter shadows the position field; it is an index into the shuffled forms list.
     */
    public void setResult(int position, int result) {
        CourseTestActivity ac = (CourseTestActivity) getActivity();
        if (null != ac) {
            ac.setCurSelectedForm(forms.get(position), result);
        }
    }

    /**
     * 计算手机尺寸
     *
     *
     */
    private void caculateImageSize() {
        // On tablets the height left for cards is the view area minus fixed header, spacing and
        // selector dimensions.
        int size = forms.size();
        if (KuyuApplication.getIsPad()) {
            int totalHeight = KuyuApplication.VIEW_AREA_DIMEN - (int) mContext.getResources().getDimension(R.dimen.head_include) - (int) mContext.getResources().getDimension(R.dimen.head_include) - DensityUtils.dip2px(getActivity(), 50) - (int) mContext.getResources().getDimension(R.dimen.dp10) - (int) mContext.getResources().getDimension(R.dimen.radio_select_minheight) - (int) mContext.getResources().getDimension(R.dimen.dp10);
            // For example, a total of 600 px with four forms gives two rows of 300 px; five or
            // more forms give three rows of 200 px.
            if (size < 5) {
                viewHeight = totalHeight / 2;
            } else {
                viewHeight = totalHeight / 3;
            }
            // Integer arithmetic keeps a 16:9 card: 300 px high gives 4800 / 9 = 533 px wide.
            viewWidth = viewHeight * 16 / 9;
        }
        llTopPadding = 28;
        if (size < 5) {
            rowNum = 2;
        } else {
            rowNum = 3;
        }
    }

    private void changeGridView(int itemHeight, GridView gridView) {
        int width = 0;
        // More than two forms fit two cards side by side plus a gap, for example 2 × 320 px plus
        // the gap dimension; otherwise the grid is one card wide.
        if (forms.size() > 2) {
            width = (int) mContext.getResources().getDimension(R.dimen.size_12_16) + viewWidth * 2;
        } else {
            width = viewWidth;
        }
        // Height holds rowNum rows of itemHeight plus 50 dp for spacing.
        int height = rowNum * itemHeight + DensityUtils.dip2px(getActivity(), 50);
        ViewUtils.setView(gridView, width, height);

    }
}
