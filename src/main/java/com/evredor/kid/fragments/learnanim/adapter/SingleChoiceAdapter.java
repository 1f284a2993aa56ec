/*
 * Shows picture cards in a grid of one or two columns, animated according to two flags the owner
 * sets before each refresh. On the first show the cards scale in one after another. Later
 * refreshes slide each card from its previous slot to its new one, and the last refresh shrinks
 * every card away. Each getView stores the card's position in its Form's order, which the next
 * shuffle reads as the starting slot. When the final card's exit animation ends, the right-answer
 * callback is posted through the given handler.
 */
package com.evredor.kid.fragments.learnanim.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evredor.kid.DB.Mapping.Learning.Form;
import com.evredor.kid.R;
import com.evredor.kid.listener.OnRightAnswerListener;
import com.evredor.kid.utils.ImageLoader;

import java.util.List;

/**
 * 看句选图：图片卡片依次放大出现，答题后重新排列，全部答完后缩小消失
 */
public class SingleChoiceAdapter extends BaseAdapter {

    private Context context;
    private List<Form> forms;
    private Handler handler;
    private OnRightAnswerListener listener;
    private int viewWidth, viewHeight;
    /**
     * isFirst starts true so the first draw plays the enter animation. isFirst is checked before
     * isLast, so the owner must clear it before a shuffle or exit can play.
     */
    private boolean isFirst = true, isLast;

    public SingleChoiceAdapter(Context context, List<Form> forms, Handler handler, OnRightAnswerListener listener,
                               int viewWidth, int viewHeight) {
        this.context = context;
        this.forms = forms;
        this.handler = handler;
        this.listener = listener;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    /**
     * 设置是否是第一次动画
     */
    public void setIsFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public void setIsLast(boolean isLast) {
        this.isLast = isLast;
    }

    @Override
    public int getCount() {
        return forms.size();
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        // 每次重新生成，保证每一项都能播放自己的动画
        view = LayoutInflater.from(context).inflate(R.layout.item_singlechoice, null);
        Form bean = forms.get(position);
        View container = view.findViewById(R.id.container);
        ImageView imageview = (ImageView) view.findViewById(R.id.imageview);
        View coinsLayout = view.findViewById(R.id.coins_layout);
        // Container, picture and coin layer all take the given card size, so one slot step in
        // getShuffleAnimation is exactly one card width or height.
        container.getLayoutParams().width = viewWidth;
        container.getLayoutParams().height = viewHeight;
        imageview.getLayoutParams().width = viewWidth;
        imageview.getLayoutParams().height = viewHeight;
        coinsLayout.getLayoutParams().width = viewWidth;
        coinsLayout.getLayoutParams().height = viewHeight;

        if (TextUtils.isEmpty(bean.getLocalImage())) {
            ImageLoader.showPathoutMemCache(context, bean.getUrlImage(), imageview);
        } else {
            ImageLoader.showPathoutMemCache(context, bean.getLocalImage(), imageview);
        }
        if (isFirst) {
            view.startAnimation(getEnterAnimation(position));
        } else if (!isLast) {
            // getOrder() still holds the position from the previous draw, because setOrder below
            // runs only after the animation is chosen.
            view.startAnimation(getShuffleAnimation(bean.getOrder(), position));
        } else {
            view.startAnimation(getExitAnimation(position));
        }
        // 记录当前位置，下次重新排列时从这里移动
        bean.setOrder(position);
        return view;
    }

    private int columns() {
        // More than two cards use two columns, so 3 or 4 cards form a 2x2 grid, while 1 or 2 stack
        // in one column.
        return forms.size() > 2 ? 2 : 1;
    }

    //开始动画：依次放大出现
    private Animation getEnterAnimation(int position) {
        Animation sa = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Cards start 200ms apart, so position 2 begins at 400ms, just as the first card finishes.
        // fillBefore keeps each card at scale 0 until its turn.
        sa.setDuration(400);
        sa.setStartOffset(position * 200);
        sa.setFillEnabled(true);
        sa.setFillBefore(true);
        return sa;
    }

    //重新排列时的平移动画
    private Animation getShuffleAnimation(int from, int to) {
        int columns = columns();
        // The start offset is the change in column and row between the old and new slot, times the
        // card size, and the card moves from there to 0. With two columns, moving from slot 3 to
        // slot 0 gives x=(1-0)*w and y=(1-0)*h, so the card slides in from one card right and one
        // card down.
        Animation animation = new TranslateAnimation((from % columns - to % columns) * viewWidth, 0,
                (from / columns - to / columns) * viewHeight, 0);
        animation.setDuration(500);
        // ZORDER_TOP draws moving cards above the others while they cross.
        animation.setZAdjustment(Animation.ZORDER_TOP);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    //结束动画 (缩小消失)，最后一项结束后返回结果
    private Animation getExitAnimation(final int position) {
        Animation sa = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        sa.setDuration(400);
        sa.setFillEnabled(true);
        sa.setFillAfter(true);
        sa.setInterpolator(new AccelerateInterpolator());
        sa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only the card at the last position reports, and only when a listener was given.
                if (listener != null && position == forms.size() - 1) {
                    // Posting through the handler runs the callback in a later message instead of
                    // inside the animation callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.RightAnswer(0, "right");
                        }
                    });
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return sa;
    }
}
