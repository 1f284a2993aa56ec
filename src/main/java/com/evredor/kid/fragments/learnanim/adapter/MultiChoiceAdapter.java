/*
 * Shows one picture card per Form, with answers running parallel to forms: answers.get(i) is the
 * correct option for forms.get(i), and the other entries act as distractors. Binding the selected
 * card opens its answer area, with an animation only the first time, then fills a nested
 * RecyclerView with up to three shuffled options. A tap scores the choice through the fragment and
 * shows score or coin changes. Through the choice animation's callback it then reports a right
 * answer to the IAnswerListener, or calls the option adapter's move() on a wrong one. Setting the
 * selection to getCount plays the exit animation on all cards.
 */
package com.evredor.kid.fragments.learnanim.adapter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evredor.kid.DB.Mapping.Learning.Form;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.fragments.AbstractBaseLearningForm;
import com.evredor.kid.fragments.learnanim.MultiChoiceFragment;
import com.evredor.kid.recycleranim.animators.ScaleInAnimator;
import com.evredor.kid.utils.AnimUtils;
import com.evredor.kid.utils.ClickCheckUtils;
import com.evredor.kid.utils.CollectionUtils;
import com.evredor.kid.utils.DensityUtils;
import com.evredor.kid.utils.ImageLoader;
import com.evredor.kid.view.FullyLinearLayoutManager;
import com.evredor.kid.view.TYTextView;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class MultiChoiceAdapter extends BaseAdapter {

    private Context mContext;
    private List<Form> forms;
    private AbstractBaseLearningForm multiChoiceFragment;
    private static final int ITEM_HEIGHT = 64;
    private int width;
    private int height;

    /**
     * -1 selects no card; an index in range marks the card whose answers open; a value equal to
     * getCount starts the exit animation on every card.
     */
    private int mSelectedPosition = -1;

    /**
     * Replaces the options source and rebinds every card. The list must cover every form index,
     * since answers.get(index) is read as the correct option.
     */
    public void setAnswers(ArrayList<String> answers) {
        this.answers = answers;
        notifyDataSetChanged();
    }

    private ArrayList<String> answers;

    public MultiChoiceAdapter(Context context, List<Form> datas, ArrayList<String> answers, AbstractBaseLearningForm fragment) {
        this.mContext = context;
        this.forms = datas;
        this.multiChoiceFragment = fragment;
        this.answers = answers;
        if (KuyuApplication.getIsPad()) {
            width = (int) context.getResources().getDimension
                    (R.dimen.course_test_big_width);
            height = (int) context.getResources().getDimension
                    (R.dimen.course_test_big_height);
        } else {
            width = DensityUtils.getScreenWidth() - DensityUtils.dip2px(context, 56);
            height = (int) (width * 0.563f);
        }

        //初始化动画
        animCoins = AnimationUtils.loadAnimation(context, R.anim.anim_coins_change);

        // Height of the answer area: the viewable area minus the image height, two head_include
        // heights and the item padding. For example, 1500 - 513 - 2*100 - 40 gives 747 px.
        stubViewHeight = KuyuApplication.VIEW_AREA_DIMEN
                - height
                - (int) context.getResources().getDimension(R.dimen.head_include)
                - (int) context.getResources().getDimension(R.dimen.head_include)
                - (int) context.getResources().getDimension(R.dimen.study_item_padding);

    }

    //获取当前位置
    public int getmSelectedPosition() {
        return mSelectedPosition;
    }

    //更新mSelectedPosition
    public void setmSelectedPosition(int mSelectedPosition) {
        // notifyDataSetChanged rebinds all cards, which is what moves the open answer area to the
        // new selection.
        this.mSelectedPosition = mSelectedPosition;
        notifyDataSetChanged();
    }

    // Members that only MultiChoiceFragment declares; MultiChoiceLandAdapter answers them from its own page.
    protected boolean isIdle() {
        // These casts throw ClassCastException when the fragment is another
        // AbstractBaseLearningForm and a subclass has not overridden the three methods.
        return ((MultiChoiceFragment) multiChoiceFragment).isIdle;
    }

    protected void playMedia(int position) {
        ((MultiChoiceFragment) multiChoiceFragment).playMedia(position);
    }

    protected void setBlockTouchDown(boolean blockTouchDown) {
        ((MultiChoiceFragment) multiChoiceFragment).setBlockTouchDown(blockTouchDown);
    }

    //接受答题返回
    private IAnswerListener mAnwerListener;

    /**
     * onRight on this listener is called without a null check once a right choice's animation
     * reports back, so set it before any answer can be tapped.
     */
    public void setmAnwerListener(IAnswerListener mAnwerListener) {
        this.mAnwerListener = mAnwerListener;
    }

    /**
     * Loaded once and shared by every card's coin counter, for gains and losses alike.
     */
    private Animation animCoins;

    @Override
    public int getCount() {
        // A null list counts as empty, so no card is bound.
        return forms == null ? 0 : forms.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // Each bind inflates a new layout and holder, so the answer list and its adapter below are
        // rebuilt every time the list refreshes.
        ViewHolder holder = new ViewHolder();
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_multi_choice, null);
        holder.llAnswer = (LinearLayout) convertView.findViewById(R.id.ll_answer);
        holder.imgPic = (ImageView) convertView.findViewById(R.id.img_pic);
        holder.imgPic.getLayoutParams().width = width;
        holder.imgPic.getLayoutParams().height = height;
        holder.llAnswer.getLayoutParams().width = width;
        holder.frameLayout = (FrameLayout) convertView.findViewById(R.id.container);
        holder.recyclerView = (RecyclerView) convertView.findViewById(R.id.rv_answers);
        holder.tvWord = (TextView) convertView.findViewById(R.id.tv_word);
        holder.tvResult = (TextView) convertView.findViewById(R.id.tv_result);
        holder.imgCoins = (GifImageView) convertView.findViewById(R.id.img_coins);
        holder.tvCoins = (TextView) convertView.findViewById(R.id.tv_coins_add);
        convertView.setTag(holder);

        //设置图片
        if (TextUtils.isEmpty(forms.get(position).getLocalImage()))
            ImageLoader.showPathoutMemCache(mContext, forms.get(position).getUrlImage(), holder.imgPic);
        else
            ImageLoader.showPathoutMemCache(mContext, forms.get(position).getLocalImage(), holder.imgPic);

        //播放语音
        final ViewHolder finalHolder = holder;
        // Audio replays only for the selected card and only while the fragment reports idle; the
        // frame gets a scale pulse first.
        holder.imgPic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isIdle() && mSelectedPosition == position) {
                    AnimUtils.scaleAnimator(finalHolder.frameLayout);
                    playMedia(position);
                }
            }
        });

        // strings starts empty and serves as the option adapter's backing list; options appear
        // only when createAnswerList fills it.
        ArrayList<String> strings = new ArrayList<>();
        final MultiChoiceRecyclerAdapter adapter = new MultiChoiceRecyclerAdapter(strings, mContext);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        holder.recyclerView.setItemAnimator(new ScaleInAnimator(new OvershootInterpolator(1f)));
        holder.recyclerView.setLayoutManager(layoutManager);
        holder.recyclerView.setAdapter(adapter);

        if (mSelectedPosition == position) {//是否首先操作过，如果没有强制展开
            // canRunAnimation is true only before the first expandItem. Later rebinds of the
            // selected card therefore take the else branch and open at full height at once.
            if (canRunAnimation) {
                //动画展开
                expandItem(holder, mSelectedPosition, adapter, strings);
            } else {
                if (holder.llAnswer.getVisibility() != View.VISIBLE) {
                    //不能操作过直接展开
                    holder.llAnswer.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams layoutParams = holder.llAnswer.getLayoutParams();
                    layoutParams.height = stubViewHeight;
                    holder.llAnswer.setLayoutParams(layoutParams);

                    createAnswerList(holder, mSelectedPosition, adapter, strings);
                }
            }
        } else {
            //已经操作过并且本题没有操作
            if (canExpandHiddenLayout && mSelectedPosition < getCount()) {
                if (holder.llAnswer.getVisibility() != View.VISIBLE) {
                    //不能操作过直接展开
                    holder.llAnswer.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams layoutParams = holder.llAnswer.getLayoutParams();
                    layoutParams.height = stubViewHeight;
                    holder.llAnswer.setLayoutParams(layoutParams);
                }
            }
        }

        //退出动画
        if (mSelectedPosition == getCount()) {
            convertView.startAnimation(AnimUtils.getExitAnim(mContext, position, getCount()));
        }

        return convertView;
    }

    /**
     * description:第一次进入，逐减展开
     *
     * @param holder
     * @param adapter
     * @param strings
     */
    private void expandItem(final ViewHolder holder, final int index, final MultiChoiceRecyclerAdapter adapter, final ArrayList<String> strings) {
        // Cleared first so this animated path runs once per adapter; nothing in this class sets it
        // back to true.
        canRunAnimation = false;
        initList(index);

        holder.llAnswer.setVisibility(View.VISIBLE);
        // Height grows linearly from 0 to stubViewHeight over 300 ms; at the halfway value 0.5
        // with 747 px it is 373 px.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams = holder.llAnswer.getLayoutParams();
                layoutParams.height = (int) ((Float) animation.getAnimatedValue() * stubViewHeight);
                holder.llAnswer.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            // Options are added only once the area is fully open, so their layout animation plays
            // at the final height.
            @Override
            public void onAnimationEnd(Animator animation) {
                //加载数据
                createAnswerList(holder, index, adapter, strings);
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
     * description:创建答案，加载动画
     *
     * @param adapter
     * @param strings
     */
    private void createAnswerList(final ViewHolder holder, final int index, final MultiChoiceRecyclerAdapter adapter, final ArrayList<String> strings) {
        //初始化列表数据
        final List<String> list = initList(index);
        // strings is empty on entry for this freshly built row, so a clicked adapter position
        // indexes list directly.
        strings.addAll(list);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new MultiChoiceRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps that isFastClick(1500) reports as fast are ignored entirely, with no score
                // or sound.
                if (!ClickCheckUtils.isFastClick(1500)) {

                    final TYTextView tvAnswer = (TYTextView) view.findViewById(R.id.item_answer);

                    // A tap is right when the tapped text equals answers.get(index) by
                    // String.equals, so a distractor with the same text as the correct answer also
                    // counts as right.
                    if (answers.get(index).equals(list.get(position))) {
                        //已经锁屏放置页面听课相应滑动事件
                        setBlockTouchDown(true);

                        // The form is recorded with 1 here for a right answer and with 0 in the
                        // wrong branch.
                        multiChoiceFragment.add_formSession(forms.get(index), 1);

                        // add is the coin change, and 0 means no coins: the success sound plays
                        // and the score text may show instead. For example, add 0 with rights 2
                        // shows +2, while add 5 shows +5 coins and no score text.
                        int add = multiChoiceFragment.getCoinsAndEnergy(forms.get(index), true);
                        if (add == 0) {//显示成功音效
                            multiChoiceFragment.successSound();
                        } else {//显示金币音效
                            multiChoiceFragment.coinsSound();
                        }

                        //允许复习
                        multiChoiceFragment.hasLeran = false;

                        int rights = multiChoiceFragment.part.getRights();
                        if (rights > 0 && add == 0) {
                            holder.tvResult.setVisibility(View.VISIBLE);
                            holder.tvResult.setTextColor(mContext.getResources().getColor(R.color.green_5e));
                            holder.tvResult.setText("+" + rights);
                            holder.tvResult.startAnimation(AnimUtils.getChangeResultAnimation(holder.tvResult));
                        }
                        //显示金币加的动画
                        if (add > 0) {
                            holder.imgCoins.setImageResource(R.drawable.img_coins_add);
                            holder.tvCoins.setText("+" + add);
                            holder.tvCoins.setAnimation(animCoins);
                            holder.tvCoins.startAnimation(animCoins);
                            // The coin counter is hidden 1300 ms after its animation is started.
                            holder.tvCoins.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    holder.tvCoins.setVisibility(View.GONE);
                                }
                            }, 1300);
                        }

                        //回答正确，显示正确以及回调
                        view.startAnimation(AnimUtils.getChoiceRightAnimation(mContext,
                                view, tvAnswer, R.drawable.button_right, R.drawable.fillgap_choice_bg, add, new IChoiceListener() {
                                    // Only onRight is acted on for a right choice; it forwards to
                                    // mAnwerListener.
                                    @Override
                                    public void onRight() {
                                        //回调
                                        mAnwerListener.onRight();
                                    }

                                    @Override
                                    public void onWrong() {

                                    }
                                }));

                    } else {
                        //添加答题集合
                        multiChoiceFragment.failedSound();
                        multiChoiceFragment.add_formSession(forms.get(index), 0);

                        //失败，显示失败以及回调
                        int add = multiChoiceFragment.getCoinsAndEnergy(forms.get(index), false);
                        // Any coin change is shown as its absolute value with a minus sign. For
                        // example, add -3 shows -3 coins, and add 0 with errors 1 shows -1 in red.
                        int coinsMinus = Math.abs(add);
                        int errors = multiChoiceFragment.part.getErrors();
                        if (errors > 0 && coinsMinus == 0) {
                            holder.tvResult.setVisibility(View.VISIBLE);
                            holder.tvResult.setText("-" + errors);
                            holder.tvResult.setTextColor(mContext.getResources().getColor(R.color.error_red));
                            holder.tvResult.startAnimation(AnimUtils.getChangeResultAnimation(holder.tvResult));

                        }
                        //显示金币减的动画
                        if (coinsMinus > 0) {
                            holder.imgCoins.setImageResource(R.drawable.img_coins_decrease);
                            holder.tvCoins.setText("-" + coinsMinus);
                            holder.tvCoins.setAnimation(animCoins);
                            holder.tvCoins.startAnimation(animCoins);
                            holder.tvCoins.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    holder.tvCoins.setVisibility(View.GONE);
                                }
                            }, 1300);
                        }
                        multiChoiceFragment.failedSound();
                        view.startAnimation(AnimUtils.getChoiceWrongAnimation(view, tvAnswer, R.drawable.button_error,
                                R.drawable.fillgap_choice_bg, coinsMinus, new IChoiceListener() {
                                    @Override
                                    public void onRight() {

                                    }

                                    @Override
                                    public void onWrong() {
                                        // On a wrong choice, the option adapter's move() runs when
                                        // the animation calls back.
                                        adapter.move();
                                    }
                                }));
                    }
                }
            }
        });
        //加载动画
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.multi_choice_anim);
        LayoutAnimationController controller = new LayoutAnimationController(animation);
        // Reverse order with a delay of 0.2 starts the last option first, and each next one a
        // fifth of the animation's duration later.
        controller.setOrder(LayoutAnimationController.ORDER_REVERSE);
        controller.setDelay(0.2f);
        holder.recyclerView.setLayoutAnimation(controller);
        holder.recyclerView.startLayoutAnimation();
        // Touch is unblocked once the options exist; a right answer blocks it again in the click
        // handler above.
        setBlockTouchDown(false);
    }

    /**
     * description:初始化列表
     *
     * @param position
     * @return
     */
    private List<String> initList(int position) {
        // The correct answer is placed first, before shuffling, then distractors are taken from
        // answers in order until the list holds three.
        List<String> list = new ArrayList<>();
        list.add(answers.get(position));
        //获取列表数据
        for (String oneAnswer : answers) {
            // For course code can-basic, in any case, each candidate is checked against the whole
            // list, so repeated texts appear once. Otherwise only the correct text is skipped. For
            // example, answers A,B,B,C at index 0 give A,B,C for can-basic but A,B,B for other
            // courses.
            boolean state = false;
            //判断是否繁体中文
            if (!TextUtils.isEmpty(KuyuApplication.getCourecode()) &&
                    "can-basic".equals(KuyuApplication.getCourecode().toLowerCase())) {
                for (String oneString : list) {
                    if (oneString.equals(oneAnswer)) {
                        state = true;
                    }
                }
                if (!state) {
                    list.add(oneAnswer);
                }
            } else {
                if (!oneAnswer.equals(answers.get(position))) {
                    list.add(oneAnswer);
                }
            }
            // The check runs after each candidate, so at most three options result; fewer
            // candidates give a shorter list.
            if (list.size() >= 3) {
                break;
            }
        }
        //打乱顺序
        return CollectionUtils.randomList(list);
    }

    private int stubViewHeight = 0;
    /**
     * Set by the caller to make unselected cards show an empty answer area; false by default.
     */
    private boolean canExpandHiddenLayout = false;
    private boolean canRunAnimation = true;

    public boolean isCanExpandHiddenLayout() {
        return canExpandHiddenLayout;
    }

    public void setCanExpandHiddenLayout(boolean canExpandHiddenLayout) {
        this.canExpandHiddenLayout = canExpandHiddenLayout;
    }

    /**
     * Views looked up in getView from item_multi_choice; a new holder is made for each bind.
     */
    public static class ViewHolder {
        public TextView tvWord;
        public ImageView imgPic;
        public RecyclerView recyclerView;
        public FrameLayout frameLayout;
        public LinearLayout llAnswer;
        public TextView tvResult;
        public GifImageView imgCoins;
        public TextView tvCoins;
    }


}
