/*
 * Adapter for a sentence-building exercise list: each row shows a picture, an answer line and the
 * form's words as shuffled tappable chips, but only the current row (mPosition) gets chips.
 * Tapping a chip appends its word to the shared answer string and records the word's offset in
 * maps. An invisible copy of the chip then flies between the chip and the word's spot on the
 * answer line. Once every chip is selected, the joined words are compared with the form's
 * sentence, and the fragment records the result and plays sounds. Coins or right/wrong counts are
 * then shown and the listener is told "right" or "wrong". On a wrong answer all chips fly back and
 * the shared state is emptied.
 */
package com.evredor.kid.adapter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evredor.kid.DB.Mapping.Learning.Form;
import com.evredor.kid.DB.Mapping.Learning.PersonalArrayString;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.common.LearnConf;
import com.evredor.kid.fragments.learnanim.Fragment_makesentence;
import com.evredor.kid.fragments.learnanim.adapter.IChoiceListener;
import com.evredor.kid.listener.OnRightAnswerListener;
import com.evredor.kid.utils.AnimUtils;
import com.evredor.kid.utils.DensityUtils;
import com.evredor.kid.utils.ImageLoader;
import com.evredor.kid.view.MyFlowLayout;
import com.evredor.kid.view.TYTextView;
import com.evredor.kid.view.TopRoundAngleImageView;
import com.evredor.kid.view.ViewTools;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

public class MakeSentenceAdapter extends BaseAdapter {

    private List<Form> datas;
    private Context mContext;
    /**
     * Index of the current row; -1 marks none, and a value equal to getCount() makes every row
     * play its exit animation.
     */
    private int mPosition = -1;

    private OnRightAnswerListener listener;
    /**
     * Maps each selected chip to one past the index where its word starts in s_topcontent; a
     * chip's entry is removed once its deselect animation ends.
     */
    private HashMap<View, Integer> maps = new HashMap<View, Integer>();
    private Fragment_makesentence fragment;
    private Animation animCoins;
    /**
     * Horizontal pivot fractions for the chip scale-in, used in turn and repeating from the start
     * after six chips.
     */
    private float[] centers = {0.4f, 0.2f, 0.1f, 0f, -0.1f, -0.3f};
    /**
     * Scratch screen coordinates shared by every chip's click handler; they hold the flight's
     * start and end between the tap and the delayed animation.
     */
    int[] position1 = new int[2];
    int[] position2 = new int[2];
    int padding;
    private int paddingRight;
    private int paddingTop;
    private Handler handler;
    private int width;
    private int height;
    /**
     * Counts finished fly-back animations in removeAll so the last one can empty maps.
     */
    private int sum = 0;

    private String s_topcontent = "";

    private int stubViewHeight = 0;
    private boolean canExpandHiddenLayout = false;//是否能展开隐藏的布局
    private boolean canRunAnimation = true;

    /**
     * The listener must be a Fragment_makesentence, since it is cast to one and used both as the
     * callback and for sounds, sessions and click timing.
     */
    public MakeSentenceAdapter(Context mContext, List<Form> datas, OnRightAnswerListener listener, Handler handler) {
        this.mContext = mContext;
        this.datas = datas;
        this.listener = listener;
        this.handler = handler;
        fragment = (Fragment_makesentence) listener;
        if (KuyuApplication.getIsPad()) {
            width = (int) mContext.getResources().getDimension(R.dimen.course_test_big_width);
            height = (int) mContext.getResources().getDimension(R.dimen.course_test_big_height);
        } else {
            // Phone sizing keeps the picture at 0.563 of its width; for example, if the screen is
            // 1080 px and dip2px returns 168 for 56, the width is 912 and the height is 513.
            width = DensityUtils.getScreenWidth() - DensityUtils.dip2px(mContext, 56);
            height = (int) (width * 0.563f);
        }
        padding = DensityUtils.dip2px(mContext, 10);
        paddingRight = DensityUtils.dip2px(mContext, 20);
        paddingTop = DensityUtils.dip2px(mContext, 10);

        animCoins = AnimationUtils.loadAnimation(mContext, R.anim.anim_coins_change);

        // Height the choice area is given: the view area minus the picture height, two header
        // heights and the item padding.
        stubViewHeight = KuyuApplication.VIEW_AREA_DIMEN - height -
                (int) mContext.getResources().getDimension(R.dimen.head_include) -
                (int) mContext.getResources().getDimension(R.dimen.head_include) -
                (int) mContext.getResources().getDimension(R.dimen.study_item_padding);//最终显示的高度
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    /**
     * Marks the current row and rebinds every row, which is how chips appear on the new row.
     */
    public void setPosition(int position) {
        this.mPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // Each call inflates a fresh row and holder without reusing convertView, so nothing here
        // depends on recycled views.
        final Form form = datas.get(position);
        final MakingSentenceHolder makingSentenceHolder = new MakingSentenceHolder();
        View view = LayoutInflater.from(mContext).inflate(R.layout.fm_mix_makesentence_item,null);
        makingSentenceHolder.llChoiceContainer = (LinearLayout) view.findViewById(R.id.ll_choice_container);
        makingSentenceHolder.ll_bottom = (MyFlowLayout) view.findViewById(R.id.ll_bottom);
        makingSentenceHolder.iv_toppic = (TopRoundAngleImageView) view.findViewById(R.id.iv_toppic);
        makingSentenceHolder.tv_topcontent = (TYTextView) view.findViewById(R.id.tv_topcontent);
        makingSentenceHolder.rlRoot = (RelativeLayout) view.findViewById(R.id.rl_root);
        makingSentenceHolder.frameLayout = (FrameLayout) view.findViewById(R.id.container);
        makingSentenceHolder.textLayout = (LinearLayout) view.findViewById(R.id.ll_text);

        makingSentenceHolder.textLayout.getLayoutParams().width = width;
        makingSentenceHolder.iv_toppic.getLayoutParams().width = width;
        makingSentenceHolder.iv_toppic.getLayoutParams().height = height;
        // The choice container is wider than the picture by one padding on each side.
        makingSentenceHolder.llChoiceContainer.getLayoutParams().width = width + padding * 2;

        makingSentenceHolder.tv_tmp = (TextView) view.findViewById(R.id.tv_tmp);
        makingSentenceHolder.tvResult = (TextView) view.findViewById(R.id.tv_result);

        makingSentenceHolder.imgCoins = (GifImageView) view.findViewById(R.id.img_coins);
        makingSentenceHolder.tvCoins = (TextView) view.findViewById(R.id.tv_coins_add);

        // A local image path takes priority; the URL is used only when the local path is empty.
        if (!TextUtils.isEmpty(form.getLocalImage())){
            ImageLoader.showPathoutMemCache(mContext, form.getLocalImage(), makingSentenceHolder.iv_toppic);
        }else {
            ImageLoader.showPathoutMemCache(mContext, form.getUrlImage(), makingSentenceHolder.iv_toppic);
        }

        makingSentenceHolder.iv_toppic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Audio replays only on the current row and only while the fragment reports it is
                // idle.
                if (fragment.isIdle && mPosition == position) {
                    AnimUtils.scaleAnimator(makingSentenceHolder.frameLayout);
                    fragment.playMedia(position);
                }
            }
        });
        makingSentenceHolder.tv_topcontent.setTypeface(KuyuApplication.courecode);
        makingSentenceHolder.tv_topcontent.setText("");

        // The current row either grows its choice area with an animation or, once canRunAnimation
        // is false, gets the full height at once. Nothing in this class sets canRunAnimation back
        // to true, so only the first bind of a current row animates.
        if (mPosition == position) {
            if (canRunAnimation) {
                expandItem(makingSentenceHolder);
            } else {
                makingSentenceHolder.llChoiceContainer.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams lp = makingSentenceHolder.llChoiceContainer.getLayoutParams();
                lp.height = stubViewHeight;
                makingSentenceHolder.llChoiceContainer.setLayoutParams(lp);
                createChoiceItem(makingSentenceHolder);
            }
            setTypeface(makingSentenceHolder, form, position);
        } else {
            // Other rows reserve an invisible choice area of the same height when expansion is
            // enabled, which keeps row heights equal; otherwise their chip area is removed from
            // layout.
            if (canExpandHiddenLayout) {
                if (mPosition < getCount()) {
                    makingSentenceHolder.llChoiceContainer.setVisibility(View.INVISIBLE);
                    ViewGroup.LayoutParams lp = makingSentenceHolder.llChoiceContainer.getLayoutParams();
                    lp.height = stubViewHeight;
                    makingSentenceHolder.llChoiceContainer.setLayoutParams(lp);
                }
            } else {
                makingSentenceHolder.ll_bottom.setVisibility(View.GONE);
            }
        }
        // mPosition equal to getCount() is past the last row, so each row starts an exit animation
        // built from its position and the row count.
        if (mPosition == getCount()) {
            view.startAnimation(AnimUtils.getExitAnim(mContext, position, getCount()));
        }

        return view;
    }

    private void expandItem(final MakingSentenceHolder viewHolder) {
        // Cleared before starting, so rebinds during or after this expansion take the no-animation
        // branch.
        canRunAnimation = false;

        // The container stays invisible while its height grows and is shown only when the
        // animation ends.
        viewHolder.llChoiceContainer.setVisibility(View.INVISIBLE);
        // 动画, 展开
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = viewHolder.llChoiceContainer.getLayoutParams();
                float factor = (Float) animation.getAnimatedValue();
                // The height follows the animated fraction linearly; at 0.5 with a stubViewHeight
                // of 600 the container is 300 px tall.
                params.height = (int) (factor * stubViewHeight);
                viewHolder.llChoiceContainer.setLayoutParams(params);
            }
        });
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the full height is reached, the chips get a slide_bottom layout animation
                // that plays in child order.
                viewHolder.llChoiceContainer.setVisibility(View.VISIBLE);

                Animation AnimList = AnimationUtils.loadAnimation(mContext, R.anim.slide_bottom); //加载动画
                LayoutAnimationController controllerList = new LayoutAnimationController(AnimList);
                // Children animate in layout order, each starting 0.2 of the child duration after
                // the one before.
                controllerList.setOrder(LayoutAnimationController.ORDER_NORMAL);
                controllerList.setDelay(0.2f);//View 动画效果间隔0.2f
                viewHolder.ll_bottom.setLayoutAnimation(controllerList);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    /**
     * Gives the chips the same staggered slide_bottom layout animation as expandItem, without the
     * height animation.
     */
    private void createChoiceItem(MakingSentenceHolder viewHolder) {
        //生成底部选项动画效果
        Animation AnimList = AnimationUtils.loadAnimation(mContext, R.anim.slide_bottom); //加载动画
        LayoutAnimationController controllerList = new LayoutAnimationController(AnimList);
        controllerList.setOrder(LayoutAnimationController.ORDER_NORMAL);
        controllerList.setDelay(0.2f);//View 动画效果间隔0.2f
        viewHolder.ll_bottom.setLayoutAnimation(controllerList);

    }


    /**
     * Builds the chips and their flying copies for the current row: phonetic words when wordmode
     * is 1, plain words otherwise. Both loops add a chip to the flow layout and an invisible copy
     * to rlRoot in the same shuffled order.
     */
    private void setTypeface(final MakingSentenceHolder makingSentenceHolder, final Form form, final int position) {
        if (LearnConf.wordmode == 1) {
            List<PersonalArrayString> options = form.getWordsPhoneticizes();
            // Collections.shuffle reorders the returned list in place, so chip order changes on
            // every bind.
            Collections.shuffle(options);
            for (PersonalArrayString item : options) {
                createCheckedTextView(item.getValue(), makingSentenceHolder.ll_bottom);
                makingSentenceHolder.rlRoot.addView(createTextView(item.getValue()));
            }
        } else {
            List<PersonalArrayString> options = form.getWords();
            Collections.shuffle(options);
            for (PersonalArrayString item : options) {
                createCheckedTextView(item.getValue(), makingSentenceHolder.ll_bottom);
                makingSentenceHolder.rlRoot.addView(createTextView(item.getValue()));
            }
        }
        // Chips must exist before showBottom, which wires a click handler and entry animation to
        // each child of ll_bottom.
        showBottom(makingSentenceHolder, position, makingSentenceHolder.ll_bottom,
                makingSentenceHolder.tv_topcontent, makingSentenceHolder.frameLayout, makingSentenceHolder.tv_tmp);
        makingSentenceHolder.tv_topcontent.setText("");
    }

    private void createCheckedTextView(String s, ViewGroup ll_bottom) {
        // Each chip starts invisible and is shown only when its scale-in animation from
        // getAnswerAnimation ends.
        final CheckedTextView tv = new CheckedTextView(mContext);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        params2.leftMargin = padding;
        params2.topMargin = padding;
        params2.bottomMargin = 0;

        tv.setVisibility(View.INVISIBLE);
        tv.setClickable(true);
        tv.setText(s);
        tv.setBackgroundResource(R.drawable.fillgap_choice_bg);
        tv.setTextColor(mContext.getResources().getColor(R.color.fillgap_choice_text_color));
        tv.setPadding(paddingRight, paddingTop, paddingRight, paddingTop);
        ll_bottom.addView(tv, params2);
    }


    /**
     * Wires each chip: starts its staggered entry animation and handles taps that select or
     * deselect its word. After a tap, an invisible copy flies between the chip and the word's
     * place on the answer line. parent is the template TextView, and its parent holds the flying
     * copies.
     */
    private void showBottom(final MakingSentenceHolder holder, final int position, final ViewGroup ll_bottom, final TextView tv_topcontent, final FrameLayout frameLayout, final TextView parent) {
        DensityUtils.dip2px(mContext, 2);
        final ViewGroup viewGoup = (ViewGroup) parent.getParent();
        for (int i = 0; i < ll_bottom.getChildCount(); i++) {
            final int pos = i;
            final CheckedTextView mTextView = (CheckedTextView) ll_bottom.getChildAt(i);

            mTextView.startAnimation(getAnswerAnimation(mTextView, i));


            mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps less than 500 ms after the last accepted tap are ignored; that
                    // timestamp lives on the fragment, so the throttle covers all chips. A tap
                    // also passes whenever that timestamp equals 42.
                    if (SystemClock.elapsedRealtime() - fragment.mLastClickTime > 500L || fragment.mLastClickTime == 42L) {
                        fragment.mLastClickTime = SystemClock.elapsedRealtime();
                        //第一步，将选项置为选中
                        if (!mTextView.isChecked()) {
                            mTextView.setChecked(true);
                            mTextView.setBackgroundResource(R.drawable.voice_checked);
                            mTextView.setPadding(paddingRight, paddingTop, paddingRight,paddingTop);

                            maps.put(mTextView,new Integer( s_topcontent.length() + 1));//保存该point距离句首的距离

                            s_topcontent += mTextView.getText().toString() + " ";
                            Form form = datas.get(position);
                        }else{
                            // Deselecting records the flight now, starting at the word's spot on
                            // the answer line and ending at the chip, then cuts the word out of
                            // the answer.
                            if (maps != null && maps.size() > 0) {
                                try {
                                    mTextView.getLocationOnScreen(position2);

                                    tv_topcontent.getLocationOnScreen(position1);
                                    // getViewWidth measures text in tv_topcontent up to the saved
                                    // offset, giving the x position of this word on the answer
                                    // line.
                                    position1[0] = (int) (position1[0] + ViewTools.getViewWidth(tv_topcontent, maps.get(mTextView), s_topcontent));
                                    mTextView.setChecked(false);
                                    mTextView.setBackgroundResource(R.drawable.fillgap_choice_bg);
                                    mTextView.setPadding(paddingRight, paddingTop, paddingRight,paddingTop);

                                    // Only this word and its trailing space are removed, found
                                    // from its saved offset (one past the word's start).
                                    int start = maps.get(mTextView) - 1;
                                    s_topcontent = s_topcontent.substring(0, start) + s_topcontent.substring(start + mTextView.getText().length() + 1);
                                    tv_topcontent.setText(s_topcontent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // The flying copy for chip pos is child pos + 2 of the template's parent;
                        // this relies on the copies being added in chip order after two earlier
                        // children.
                        final TextView tv_tmp = (TextView) viewGoup.getChildAt(pos + 2);
                        final int tmp[] = new int[2];
                        tv_tmp.getLocationOnScreen(tmp);
                        // The 100 ms delay runs the flight after the tap has been handled; for a
                        // selection the coordinates are read then.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (maps != null && maps.size() > 0) {
                                    try {
                                        if (mTextView.isChecked()) {

                                            // For a selection the flight starts at the chip and
                                            // ends where the new word sits on the answer line. A
                                            // deselection keeps the coordinates stored at tap
                                            // time, so the copy flies back down to the chip.
                                            mTextView.getLocationOnScreen(position1);

                                            tv_topcontent.getLocationOnScreen(position2);
                                            position2[0] = (int) (position2[0] + ViewTools.getViewWidth(tv_topcontent, maps.get(mTextView), s_topcontent));
                                        }
                                    }catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // The copy fades out only when its end point is higher on
                                    // screen than its start, that is, when it flies up toward the
                                    // answer line.
                                    boolean isAlphaAnimation = position1[1]-tmp[1]>position2[1]-tmp[1]?true:false;
                                    AnimationSet animationSet = new AnimationSet(true);
                                    // TranslateAnimation deltas are relative to the animated view,
                                    // so both points are shifted by the copy's own screen position
                                    // in tmp.
                                    TranslateAnimation translateAnimation = new TranslateAnimation(position1[0] - tmp[0], position2[0] - tmp[0], position1[1] - tmp[1], position2[1] - tmp[1]);
                                    translateAnimation.setDuration(400);
                                    translateAnimation.setZAdjustment(Animation.ZORDER_TOP);
                                    translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                                    animationSet.addAnimation(translateAnimation);
                                    if (isAlphaAnimation){
                                        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.0f);
                                        alphaAnimation.setDuration(400);
                                        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                                        animationSet.addAnimation(alphaAnimation);
                                    }

                                    animationSet.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                            tv_tmp.setVisibility(View.VISIBLE);

                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            try {
                                                // On arrival a selected word is shown and checked
                                                // against the answer. A deselected chip's entry is
                                                // dropped only now, after checkMap shifts the
                                                // offsets of words that came after it.
                                                if (mTextView.isChecked()) {
                                                    tv_topcontent.setText(s_topcontent);

                                                    //判断是否正确，
                                                    checkRight(holder, frameLayout, ll_bottom, tv_topcontent, viewGoup);//传到checkRight的ll_bottom是经过shuffle后的主选项
                                                }else{
                                                    checkMap(mTextView,maps.get(mTextView));
                                                    maps.remove(mTextView);
                                                }
                                            }catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            mTextView.setClickable(true);
                                            // The copy is hidden again so only the chip and the
                                            // answer text remain visible between flights.
                                            tv_tmp.setVisibility(View.INVISIBLE);
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }
                                    });
                                    tv_tmp.startAnimation(animationSet);
                                }
                            }
                        }, 100);

                    }
                }
            });
        }
    }

    /**
     * The flying copy uses the chip's background, padding, text and colour so it looks like the
     * chip, and stays invisible except during a flight.
     */
    private View createTextView(String s) {
        TextView tv_tmp = new TextView(mContext);
        tv_tmp.setBackgroundResource(R.drawable.fillgap_choice_bg);
        tv_tmp.setPadding(paddingRight, paddingTop,paddingRight,paddingTop);
        tv_tmp.setText(s);
        tv_tmp.setTextColor(mContext.getResources().getColor(R.color.fillgap_choice_text_color));
        tv_tmp.setVisibility(View.INVISIBLE);
        return tv_tmp;
    }


    private void checkMap(CheckedTextView mTextView, int pos) {
        for (Map.Entry<View, Integer> entry : maps.entrySet()) {
            int i = entry.getValue();
            if (i > pos){
                entry.setValue(new Integer(i - mTextView.getText().length() - 1));
            }
        }
    }


    /**
     * @param holder       viewholder
     * @param frameLayout
     * @param ll_bottom    选项
     * @param tv_topcontent 答案
     * @param viewGroup
     */
    private void checkRight(MakingSentenceHolder holder, FrameLayout frameLayout, ViewGroup ll_bottom, TextView tv_topcontent, ViewGroup viewGroup) {

        // The answer is judged only once every chip has an entry in maps, i.e. all words are
        // selected.
        if (maps.size() == ll_bottom.getChildCount()) {//判断CheckedTextView全部选定就进行答案比较
            Form form = datas.get(mPosition);
            String answer = "";
            if (LearnConf.wordmode == 1) {
                answer = form.getSentence_phoneticize();
            } else {
                answer = form.getSentence();
            }
            if (s_topcontent.substring(0, s_topcontent.length() - 1).equals(answer)) {

                s_topcontent = "";
                // On a correct answer the built sentence and offsets are reset at once, ready for
                // the next row.
                maps.clear();

                fragment.add_formSession(form, 1);

                int reputaionAdd = fragment.getCoinsAndEnergy(form, true);

                //音播放
                if (reputaionAdd == 0) {
                    fragment.successSound();
                } else {
                    fragment.coinsSound();
                }

                fragment.hasLeran = false;
                // The listener hears "right" only from the scale animation's onRight callback, not
                // directly from this method.
                AnimUtils.scaleAnimator(frameLayout, reputaionAdd, new IChoiceListener() {
                    @Override
                    public void onRight() {
                        if (listener!=null){
                            listener.RightAnswer(0, "right");
                        }
                    }

                    @Override
                    public void onWrong() {

                    }
                });

                int rightNum = fragment.part.getRights();
                // The green "+n" right count is shown only when no coins were earned, so it never
                // appears together with the coin popup.
                if (rightNum > 0 && reputaionAdd == 0) {
                    holder.tvResult.setVisibility(View.VISIBLE);

                    holder.tvResult.setTextColor(mContext.getResources().getColor(R.color.green_5e));
                    holder.tvResult.setText("+"+rightNum);
                    holder.tvResult.startAnimation(AnimUtils.getChangeResultAnimation(holder.tvResult));
                }

                if (reputaionAdd > 0) {
                    holder.imgCoins.setImageResource(R.drawable.img_coins_add);
                    holder.tvCoins.setText("+" + reputaionAdd);
                    holder.tvCoins.setAnimation(animCoins);
                    holder.tvCoins.startAnimation(animCoins);

                    // The coin text is removed from layout 1300 ms after its animation starts.
                    holder.tvCoins.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.tvCoins.setVisibility(View.GONE);
                        }
                    }, 1300);
                }

            } else {
                // On a wrong answer the chips are sent back and the answer cleared only after the
                // shake-style animation ends, 200 ms after it is started. The listener is told
                // "wrong" at that point as well.
                Animation anim = AnimUtils.getWrongAnimation(frameLayout, null);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        removeAll(ll_bottom, tv_topcontent, viewGroup);
                        s_topcontent = "";
                        if (listener!=null){
                            listener.RightAnswer(0, "wrong");
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                anim.setStartOffset(200);
                frameLayout.startAnimation(anim);
                fragment.failedSound();

                fragment.add_formSession(form, 0);


                // The penalty is reported with its sign removed so it can be shown after a "-".
                int reputaionMinus = Math.abs(fragment.getCoinsAndEnergy(form, false));

                int wrongNum = fragment.part.getErrors();

                // Mirrors the correct branch: the red error count shows only when no coins were
                // taken.
                if (wrongNum > 0 && reputaionMinus == 0) {
                    holder.tvResult.setVisibility(View.VISIBLE);

                    holder.tvResult.setText("-"+wrongNum);
                    holder.tvResult.setTextColor(mContext.getResources().getColor(R.color.error_red));
                    holder.tvResult.startAnimation(AnimUtils.getChangeResultAnimation(holder.tvResult));
                }
                if (reputaionMinus > 0) {
                    holder.imgCoins.setImageResource(R.drawable.img_coins_decrease);
                    holder.tvCoins.setText("-" + reputaionMinus);
                    holder.tvCoins.setAnimation(animCoins);
                    holder.tvCoins.startAnimation(animCoins);

                    holder.tvCoins.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.tvCoins.setVisibility(View.GONE);
                        }
                    }, 1300);
                }

            }

        }

    }

    /**
     * 把选择的答案移除
     *
     * @param ll_bottom 选项
     * @param tv_topcontent 答案
     */
    private void removeAll(ViewGroup ll_bottom, TextView tv_topcontent, ViewGroup viewGroup) {
        // Sends every chip's copy from its word on the answer line back to the chip and unchecks
        // the chip. maps is emptied only when the last of these animations ends.
        sum = 0;
        // Positions are measured against the full answer captured here, because s_topcontent
        // shrinks as each word is removed in the loop.
        final String fullText = s_topcontent;
        for (int i = 0; i < ll_bottom.getChildCount(); i++) {
            final CheckedTextView mTextView = (CheckedTextView) ll_bottom.getChildAt(i);

            int position2[] = new int[2];
            int position1[] = new int[2];
            mTextView.getLocationOnScreen(position2);
            tv_topcontent.getLocationOnScreen(position1);
            position1[0] = (int) (position1[0] + ViewTools.getViewWidth(tv_topcontent, maps.get(mTextView), fullText));
            // Here the start and end are raw screen coordinates, each shifted up by a fixed amount
            // (48 dp and 58 dp), rather than offsets from the copy's own position as in the chip
            // handler.
            position1[1] = position1[1] - DensityUtils.dip2px(mContext, 48);
            position2[1] = position2[1] - DensityUtils.dip2px(mContext, 58);
            mTextView.setChecked(false);
            mTextView.setBackgroundResource(R.color.gray);

            // String.replace removes every occurrence of the word with its trailing space, not
            // only this chip's.
            s_topcontent = s_topcontent.replace(mTextView.getText() + " ","");
            tv_topcontent.setText(s_topcontent);
            final TextView tv_tmp = (TextView) viewGroup.getChildAt(i + 2);
            TranslateAnimation anim = new TranslateAnimation(position1[0], position2[0], position1[1], position2[1]);
            anim.setDuration(400);
            anim.setZAdjustment(Animation.ZORDER_TOP);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());

            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    tv_tmp.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // Counts finished flights; with four chips the first three raise sum to 3, and
                    // the fourth sees 3 >= maps.size() - 1 and clears maps.
                    if (sum >= maps.size()-1){
                        maps.clear();
                        sum=0;
                    }else {
                        sum++;
                    }

                    mTextView.setClickable(true);
                    // The gray background set when the flight starts is replaced by the normal
                    // chip look once the copy has landed.
                    mTextView.setBackgroundResource(R.drawable.fillgap_choice_bg);
                    mTextView.setPadding(paddingRight, paddingTop, paddingRight, paddingTop);
                    tv_tmp.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            tv_tmp.startAnimation(anim);

        }
    }

    /**
     * Scales chip i up from nothing, pivoting on its bottom edge and at a horizontal point from
     * centers. Each chip starts 100 ms after the one before, so chip 3 begins at 300 ms and ends
     * at 800 ms.
     */
    private Animation getAnswerAnimation(View view,int i){

        Animation answerAnim = new ScaleAnimation(0, 1,0, 1, Animation.RELATIVE_TO_SELF,centers[i % centers.length],Animation.RELATIVE_TO_SELF,1f);
        answerAnim.setDuration(500);
        answerAnim.setStartOffset(i * 100); //连续动画初始延迟
        answerAnim.setFillEnabled(true);
        answerAnim.setFillAfter(true);
        answerAnim.setInterpolator(new AccelerateInterpolator());
        answerAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chips are created invisible; this makes each one visible once its entry
                // animation has played.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return answerAnim;
    }

    /**
     * References to one row's views, made fresh in each getView call and captured by that row's
     * click handlers and animations.
     */
    public static class MakingSentenceHolder {
        public TopRoundAngleImageView iv_toppic;
        public TYTextView tv_topcontent;
        public MyFlowLayout ll_bottom;
        public RelativeLayout rlRoot;
        public TextView tv_tmp;
        public TextView tvResult;
        public GifImageView imgCoins;
        public TextView tvCoins;
        public FrameLayout frameLayout;

        public LinearLayout llChoiceContainer;
        public LinearLayout textLayout;
    }

    public boolean isCanExpandHiddenLayout() {
        return canExpandHiddenLayout;
    }

    /**
     * Read only in getView, so a change takes effect on the next rebind, for example after
     * setPosition.
     */
    public void setCanExpandHiddenLayout(boolean canExpandHiddenLayout) {
        this.canExpandHiddenLayout = canExpandHiddenLayout;
    }
}
