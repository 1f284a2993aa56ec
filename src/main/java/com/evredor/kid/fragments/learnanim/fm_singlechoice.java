/*
 * Runs a single-choice drill: it loads the learning forms of one slide, shows the current prompt's
 * sentence and audio at the top, and shows the same forms, shuffled, as options in a grid.
 * formFirst keeps the query order and sets the prompt sequence, while forms is shuffled in place
 * and backs the adapter. position indexes formFirst and is shared by the click handler,
 * RightAnswer, onClick and the settings handler. A click compares the chosen option with
 * formFirst[position], records it, plays sound and coin or score animations, and reports it to
 * LearnActivity. A right answer advances position, every answer reshuffles the options, and
 * stepping past the last prompt asks the activity for the next slide.
 */
package com.evredor.kid.fragments.learnanim;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evredor.kid.DB.Mapping.Learning.Form;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.activity.LearnActivity;
import com.evredor.kid.bean.event.StudyConfigChangedEvent;
import com.evredor.kid.common.LearnConf;
import com.evredor.kid.fragments.AbstractBaseLearningForm;
import com.evredor.kid.fragments.learnanim.adapter.SingleChoiceAdapter;
import com.evredor.kid.listener.OnRightAnswerListener;
import com.evredor.kid.utils.AnimUtils;
import com.evredor.kid.utils.CollectionUtils;
import com.evredor.kid.utils.CommonUtils;
import com.evredor.kid.utils.DensityUtils;
import com.evredor.kid.utils.ViewUtils;
import com.evredor.kid.view.TYTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

/**
 * This fragment is passed as the OnRightAnswerListener to SingleChoiceAdapter and to the AnimUtils
 * right and wrong animations; as OnClickListener it serves the top bar and the voice icon.
 */
public class fm_singlechoice extends AbstractBaseLearningForm implements OnRightAnswerListener, View.OnClickListener {


    private GridView gridView;

    private LinearLayout ll_top;

    private TYTextView tv_sentence;
    private ImageView iv_voice;
    private Handler handler = new Handler();
    /**
     * Used only when there are no arguments; with arguments, a missing "slidecode" key leaves it
     * null.
     */
    private String slidecode = "CHI-Basic-Level1-Unit1-Chapter1-A0-10";
    private SingleChoiceAdapter adapter;
    private View view;
    private String courseCode;

    /**
     * Option order shown in the grid; reshuffled in place after each answer.
     */
    ArrayList<Form> forms = new ArrayList<>();
    /**
     * Prompt sequence in query order, copied before forms is first shuffled.
     */
    ArrayList<Form> formFirst = new ArrayList<>();
    private List<int[]> positions;
    /**
     * Index of the current prompt in formFirst; it equals formFirst.size() after the last right
     * answer, and one more "right" call takes it to size + 1, which ends the slide.
     */
    private int position = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_radio_select, null);
        initView(view);
        initData();
        // Registered after the views and data exist, because the event handler writes to
        // tv_sentence and reads formFirst; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            slidecode = getArguments().getString("slidecode");
            courseCode = getArguments().getString("courseCode");
        }
        // Loads this user's forms for the slide and course; the same list is both the prompts and
        // the answer options.
        forms = (ArrayList<Form>) Form.find(Form.class, "slidecode = ? and user = ? and coursemainmother=?", slidecode, KuyuApplication.getUserId_2(), courseCode);

        animCoins = AnimationUtils.loadAnimation(mContext, R.anim.anim_coins_change);
        formFirst.addAll(forms);

        // Must run before the margins, the adapter and changeGridView, since it sets llTopPadding,
        // viewWidth, viewHeight and rowNum from the option count.
        caculateImageSize();


        ViewUtils.setMargins(ll_top, DensityUtils.dip2px(getActivity(), llTopPadding), 0, DensityUtils.dip2px(getActivity(), llTopPadding), 0);
        CollectionUtils.randomList(forms);


        mContext = getActivity();
        adapter = new SingleChoiceAdapter(getActivity(), forms, handler, this, viewWidth, viewHeight);

        // Column count follows the same rule as caculateImageSize: more than two options gives two
        // columns, otherwise one.
        if (forms.size() > 2) {
            gridView.setNumColumns(2);
            ViewUtils.setMargins(gridView, DensityUtils.dip2px(getActivity(), 16), (int) getActivity().getResources().getDimension(R.dimen.user_course_20_30), DensityUtils.dip2px(getActivity(), 16), 0);
        } else {
            gridView.setNumColumns(1);
            ViewUtils.setMargins(gridView, DensityUtils.dip2px(getActivity(), 28), (int) getActivity().getResources().getDimension(R.dimen.user_course_20_30), DensityUtils.dip2px(getActivity(), 28), 0);
        }


        changeGridView(viewHeight, gridView);
        if (position < formFirst.size()) {
            initTop(position);
        }
        // The grid gets its adapter only after 600 ms, so the options appear after the top bar has
        // started sliding in.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gridView.setAdapter(adapter);
            }
        }, 600);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, final long l) {
                FrameLayout cl = (FrameLayout) view.findViewById(R.id.container);
                final TextView tvResult = (TextView) view.findViewById(R.id.tv_result);
                final GifImageView imgCoins = (GifImageView) view.findViewById(R.id.img_coins);
                final TextView tvCoins = (TextView) view.findViewById(R.id.tv_coins_add);

                if (position < formFirst.size()) {
                    // Right when the tapped option is the same form as the current prompt, as
                    // decided by Form.equals.
                    if (formFirst.get(position).equals(forms.get(i))) {
                        // rightPending blocks a second right tap while a delayed advance is
                        // queued, and the 1000 ms window ignores taps that come too close
                        // together.
                        if (!rightPending && (SystemClock.elapsedRealtime() - mLastClickTime) > 1000) {
                            mLastClickTime = SystemClock.elapsedRealtime();

                            add_formSession(formFirst.get(position), 1);
                            // 计算金币
                            final int coinsAdd = getCoinsAndEnergy(formFirst.get(position), true);

                            // 音效
                            if (coinsAdd == 0) {
                                successSound();
                            } else {
                                coinsSound();
                            }

                            hasLeran = false;
                            // With no coins the right animation gets this fragment as listener;
                            // with coins, position advances through RightAnswer after 1530 ms,
                            // leaving time for the coin animation, which hides its label after
                            // 1300 ms.
                            if (coinsAdd <= 0) {
                                AnimUtils.getRightAnimation(view, fm_singlechoice.this);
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

                            // Animation
                            int rightNum = part.getRights();
                            // The score label is shown only when no coins were given, so a tap
                            // shows either "+rights" or "+coins", never both; for example coinsAdd
                            // 3 shows "+3" beside the add-coins image.
                            if (rightNum > 0 && coinsAdd == 0) {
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
                                    public void run() {
                                        tvCoins.setVisibility(View.GONE);
                                    }
                                }, 1300);
                            }

                            // Reports the prompt index and 1 for right; setResult looks the form
                            // up in formFirst.
                            setResult(position, 1);
                        }

                    } else {
                        // Wrong taps use only the 1000 ms window; position does not change, so the
                        // same prompt stays active.
                        if ((SystemClock.elapsedRealtime() - mLastClickTime) > 1000) {
                            mLastClickTime = SystemClock.elapsedRealtime();
                            failedSound();
                            add_formSession(formFirst.get(position), 0);
                            // 计算金币
                            int coinsMinus = Math.abs(getCoinsAndEnergy(formFirst.get(position), false));

                            if (coinsMinus <= 0) {
                                // Animation
                                view.startAnimation(AnimUtils.getWrongAnimation(view, fm_singlechoice.this));

                            } else {
                                // The "wrong" call leaves position as it is but reshuffles the
                                // options and refreshes the grid.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        RightAnswer(1, "wrong");
                                    }
                                }, 1300);
                            }

                            // Animation
                            int wrongNum = part.getErrors();
                            if (wrongNum > 0 && coinsMinus == 0) {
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
                                    public void run() {
                                        tvCoins.setVisibility(View.GONE);
                                    }
                                }, 1300);
                            }
                            // The index passed is the prompt index, which setResult looks up in
                            // formFirst, so the form reported is formFirst[position].
                            setResult(position, 0);
                        }
                    }
                }
            }
        });

        // Looks up the following slide's forms for the same user and course and hands them to
        // downloadFormList ahead of time.
        nextSlideCode = getNextSlidecode(slidecode);
        downloadForm = (ArrayList<Form>) Form.find(Form.class, "slidecode = ? and user = ? and coursemainmother=?", nextSlideCode, KuyuApplication.getUserId_2(), courseCode);
        downloadFormList();

    }

    /**
     * 初始化顶部
     */
    private void initTop(int position) {
        ll_top.setVisibility(View.VISIBLE);
        Form form = formFirst.get(position);
        // Clicking the top bar runs onClick, which plays the prompt's audio each time a prompt is
        // shown.
        ll_top.performClick();
        tv_sentence.setTypeface(KuyuApplication.courecode);

        // showSentence 0 means the sentence text is visible; any other value hides it while the
        // audio still plays.
        if (LearnConf.showSentence == 0) {
            tv_sentence.setVisibility(View.VISIBLE);
        } else {
            tv_sentence.setVisibility(View.GONE);
        }
        // wordmode 1 shows the phoneticized sentence, any other value the plain one.
        if (LearnConf.wordmode == 1) {
            tv_sentence.setText(form.getSentence_phoneticize());
        } else {
            tv_sentence.setText(form.getSentence());
        }

        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.slide_right);
        anim.setDuration(500);
        anim.setInterpolator(new DecelerateInterpolator());
        ll_top.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void initView(View view) {
        gridView = (GridView) view.findViewById(R.id.gridView);

        if (KuyuApplication.getIsPad()) {
            // On tablets the grid is inset by 7% of screen width minus 20 dp per side; a 1600 px
            // screen at density 2 gives 112 - 40 = 72 px.
            int padding = (int) (DensityUtils.getScreenWidth() * (double) 0.07f) - DensityUtils.dip2px(getActivity(), 20);
            gridView.setPadding(padding, 0, padding, 0);
        }

        ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
        tv_sentence = (TYTextView) view.findViewById(R.id.tv_sentence);
        iv_voice = (ImageView) view.findViewById(R.id.iv_voice);

        ll_top.setOnClickListener(this);
        iv_voice.setOnClickListener(this);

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
        stopMedia();
    }

    /**
     * Advances only on "right"; every call that leaves position within formFirst.size() reshuffles
     * or marks the last item and then redraws the grid.
     */
    @Override
    public void RightAnswer(int postion, String wrongAndRight) {
        if ("right".equals(wrongAndRight)) {
            position++;
        }
        // After the last prompt, position equals formFirst.size(): the adapter is flagged as last
        // and nothing is reshuffled; only a further "right" call, which the grid click handler
        // cannot make because it checks position < size, goes past this and ends the slide.
        if (position < formFirst.size() + 1) {
            if (position < formFirst.size()) {
                if ("right".equals(wrongAndRight)) {
                    // The top bar is redrawn only for a new prompt; a wrong answer keeps the
                    // current sentence.
                    initTop(position);
                }
                CollectionUtils.randomList(forms);
            } else {
                adapter.setIsLast(true);
            }
            adapter.setIsFirst(false);
            adapter.notifyDataSetChanged();
        } else {
            // getActivity() is null once the fragment is detached, so the null check skips
            // nextSlide then.
            LearnActivity ac = (LearnActivity) getActivity();
            if (ac != null) {
                ac.nextSlide();
            }
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top:
            case R.id.iv_voice:
                // When position has reached formFirst.size(), the get throws and the catch
                // swallows it, so tapping plays nothing.
                if (position > -1) {
                    try {
                        Form form = formFirst.get(position);
                        mediaPlayer(form);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StudyConfigChangedEvent messageEvent) {
        if (messageEvent.isPinyinChanged()) {
            // A pinyin change only redraws the sentence for the chi-basic and jpn-basic courses,
            // compared in lower case.
            if (!TextUtils.isEmpty(courseCode) && (courseCode.toLowerCase().equals("chi-basic") || courseCode.toLowerCase().equals("jpn-basic"))) {
                onSettingsChanged();
            }
        } else if (messageEvent.isShowSentenceChanged()) {
            if (LearnConf.showSentence == 0) {
                tv_sentence.setVisibility(View.VISIBLE);
            } else {
                tv_sentence.setVisibility(View.GONE);
            }
        }
    }

    private void onSettingsChanged() {
        try {
            ll_top.setVisibility(View.VISIBLE);
            // Unlike initTop, this forces the sentence visible whatever showSentence is and
            // replays the audio; an out-of-range position is swallowed by the catch.
            Form form = formFirst.get(position);
            ll_top.performClick();
            tv_sentence.setVisibility(View.VISIBLE);
            tv_sentence.setTypeface(KuyuApplication.courecode);
            if (LearnConf.wordmode == 1) {
                tv_sentence.setText(form.getSentence_phoneticize());
            } else {
                tv_sentence.setText(form.getSentence());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Ignores indexes that are not valid for formFirst and does nothing when the fragment is detached.
     */
    public void setResult(int position, int result) {
        // Passes the prompt form and the result flag, 1 right or 0 wrong, to LearnActivity.
        if (CommonUtils.isPositionValid(formFirst, position)) {
            LearnActivity ac = (LearnActivity)getActivity();
            if (ac != null) {
                ac.setCurSelectedForm(formFirst.get(position), result);
            }
        }
    }

    private int viewWidth;
    /**
     * True from a coin-earning right tap until its delayed RightAnswer runs.
     */
    private boolean rightPending;
    private int viewHeight;
    private int llTopPadding = 16;
    /**
     * Grid row count used by changeGridView to size the grid's height.
     */
    private int rowNum = 2;
    private Animation animCoins;

    // 选项多于两个时一行展现两个，否则一行一个，图片尺寸特殊处理
    private void caculateImageSize() {
        if (forms.size() > 2) {
            if (KuyuApplication.getIsPad()) {
                int withFull = DensityUtils.getScreenWidth() - DensityUtils.dip2px(getActivity(), 40);
                // Two columns on a tablet: each cell is 43% of screen width minus 40 dp, with
                // height 0.563 of width, so 1600 px at density 2 gives 1520 * 43 / 100 = 653 wide,
                // 367 high.
                int w = withFull * 43 / 100;
                viewWidth = w;
                viewHeight = (int) (w * 0.563f);
            } else {
                int withFull = DensityUtils.getScreenWidth() - DensityUtils.dip2px(getActivity(), 16 * 2) - (int) getActivity().getResources()
                        .getDimension(R.dimen.size_12_16);
                // On phones the width left after 16 dp side margins and the size_12_16 gap is
                // split in half; at 1080 px, density 3 and a 36 px gap, (1080 - 96 - 36) / 2 = 474
                // wide, 266 high.
                int w = withFull / 2;
                viewWidth = w;
                viewHeight = (int) (w * 0.563f);
            }
            llTopPadding = 16;

            int size = forms.size();
            // Rows are size / 2 rounded up, so 4 options give 2 rows and 5 give 3.
            if (size % 2 == 0) {
                rowNum = size / 2;
            } else {
                rowNum = size / 2 + 1;
            }
        } else {
            if (KuyuApplication.getIsPad()) {
                viewWidth = (int) getActivity().getResources().getDimension(R.dimen.study_cardview_big_width);
                viewHeight = (int) getActivity().getResources().getDimension(R.dimen.study_img_big_height) + DensityUtils.dip2px(getActivity(), 20);
            } else {
                int w = DensityUtils.getScreenWidth() - DensityUtils.dip2px(getActivity(), 32 + 24);
                viewWidth = w;
                viewHeight = (int) (w * 0.563f);
            }
            llTopPadding = 28;
            // One column still reserves two rows of height even when only one option exists.
            rowNum = 2;
        }
    }

    private void changeGridView(int h, GridView gridView) {
        // Grid height is rows times cell height plus 50 dp; 3 rows of 266 px at density 3 give 798
        // + 150 = 948 px.
        int allh = rowNum * h + DensityUtils.dip2px(getActivity(), 50);
        ViewUtils.setView(gridView, 0, allh);
    }
}
