/*
 * Supplies the cells of a two-column grid for a listening game, each an image forced to one fixed
 * cell size, and runs one of three animation phases chosen by the isFirst and isLast flags. In the
 * first phase the cells fly in one by one at double scale, each asking the fragment to play its
 * audio, and after the summed durations every cell shrinks back into its slot, with the last one
 * showing the audio button. Later passes slide each cell from the slot kept in its Form's order to
 * its new position, or, once isLast is set, shrink the cells away and report a right answer after
 * the last. getView writes each position back into its Form so that the next pass knows where
 * every cell came from.
 */
package com.evredor.kid.fragments.learnanimland.adapter;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.evredor.kid.DB.Mapping.Learning.Form;
import com.evredor.kid.R;
import com.evredor.kid.fragments.learnanimland.ListeningLandFragment;
import com.evredor.kid.listener.OnRightAnswerListener;
import com.evredor.kid.utils.ImageLoader;
import com.evredor.kid.view.FirstGridView;
import com.evredor.kid.view.RecyclerRoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

public class ListeningLandAdapter extends BaseAdapter {

    /**
     * Horizontal pivots for the exit shrink, taken as fractions of the parent and chosen by column
     * (position % 2): 0.5 for the left column, -0.1 for the right.
     */
    private float[] centers = new float[]{0.5f, -0.1f};
    private Context context;
    private List<Form> forms;
    /**
     * Per-item times in milliseconds that space out the entry animations and are summed into
     * totalDurations.
     */
    private int[] durations;
    private ListeningLandFragment fragment;
    private List<int[]> positions;
    private OnRightAnswerListener listener;
    private int viewWidth;
    private int viewHeight;
    private boolean isLast;
    /**
     * One pivot per grid slot, in slot order, with x as column and y as row, read by
     * getTransitAnimation.
     */
    private List<PointF> scaleList = new ArrayList<>();
    private boolean isFirst = true;
    private Handler handler = new Handler();
    /**
     * Sum of every duration plus 500 ms per item, matching the 500 ms entry slide each cell gets;
     * durations {1000, 2000} give 4000.
     */
    private int totalDurations;
    /**
     * Row and column offsets below are stored as fractions of the cell height or width, because
     * the entry translation uses RELATIVE_TO_SELF units.
     */
    private float secondRowTransFraction = 0;
    private float thirdRowTransFraction = 0;
    private float horizontalOffset = 0;


    public ListeningLandAdapter(Context context, List<Form> forms, OnRightAnswerListener listener, int[] durations, ListeningLandFragment fragment, int width, int height) {
        this.context = context;
        this.forms = forms;
        this.durations = durations;
        this.fragment = fragment;
        isFirst = true;
        this.listener = listener;
        viewWidth = width;
        viewHeight = height;
        initList(forms.size());

        for (int i = 0; i < this.durations.length; i++) {
            totalDurations += this.durations[i];
            totalDurations += 500;
        }

        // One image size is the base for all three offsets: one size for the second row and
        // horizontally, two sizes for the third row.
        float imageSize = context.getResources().getDimension(R.dimen.size_12_16);
        float secondRowValueIfHeightEqualWidth = imageSize;
        float secondRowFraction = secondRowValueIfHeightEqualWidth / (float) viewHeight;
        // Rounds to three decimals; an image size of 48 px on a 400 px cell gives 0.12.
        secondRowFraction = Math.round(secondRowFraction * 1000) / 1000f;

        secondRowTransFraction = secondRowFraction;

        float thirdRowValueIfHeightEqualWidth = imageSize * 2;
        float thirdRowFraction = thirdRowValueIfHeightEqualWidth / (float) viewHeight;
        thirdRowFraction = Math.round(thirdRowFraction * 1000) / 1000f;

        thirdRowTransFraction = thirdRowFraction;

        float horizontalOffsetIfHeightEqualWidth = imageSize;
        // Unlike the row offsets, the horizontal offset is taken relative to the cell width.
        float horizontalFraction = horizontalOffsetIfHeightEqualWidth / (float) viewWidth;
        horizontalFraction = Math.round(horizontalFraction * 1000) / 1000f;

        horizontalOffset = horizontalFraction;
    }

    /**
     * Fills eight pivots covering two columns and four rows, so getTransitAnimation has a pivot
     * for positions 0 to 7.
     */
    private void initList(int count) {

        PointF point1 = new PointF(0f, 0f);
        PointF point2 = new PointF(1f, 0f);
        PointF point3 = new PointF(0f, 1f);
        PointF point4 = new PointF(1f, 1f);
        PointF point5 = new PointF(0f, 2f);
        PointF point6 = new PointF(1f, 2f);
        PointF point7 = new PointF(0f, 3f);
        PointF point8 = new PointF(1f, 3f);

        scaleList.add(point1);
        scaleList.add(point2);
        scaleList.add(point3);
        scaleList.add(point4);
        scaleList.add(point5);
        scaleList.add(point6);
        scaleList.add(point7);
        scaleList.add(point8);
    }

    /**
     * Chooses the entry animation for the next getView pass, so set it before
     * notifyDataSetChanged.
     */
    public void setIsFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    /**
     * When isFirst is false, a true value makes the next pass play the exit shrink instead of the
     * shuffle slide.
     */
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call, so each animation started below runs on a view of
        // its own.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_listening_land, null);
        // Views asked for while the grid is measuring are returned without an image or animation.
        if (parent instanceof FirstGridView && !((FirstGridView) parent).isOnMeasure) {
            final Form bean = forms.get(position);
            FrameLayout container = (FrameLayout) convertView.findViewById(R.id.container);
            RecyclerRoundAngleImageView imageView = (RecyclerRoundAngleImageView) convertView.findViewById(R.id.imageview);
            FrameLayout coinsLayout = (FrameLayout) convertView.findViewById(R.id.coins_layout);

            // Container, image and coin layer all take the cell size passed to the constructor.
            container.getLayoutParams().width = viewWidth;
            container.getLayoutParams().height = viewHeight;

            imageView.getLayoutParams().height = viewHeight;
            imageView.getLayoutParams().width = viewWidth;

            coinsLayout.getLayoutParams().height = viewHeight;
            coinsLayout.getLayoutParams().width = viewWidth;

            // The local image wins, and the URL is used only when the local path is null or empty.
            if (TextUtils.isEmpty(bean.getLocalImage())) {
                ImageLoader.showPathoutMemCache(context, bean.getUrlImage(), imageView);
            } else {
                ImageLoader.showPathoutMemCache(context, bean.getLocalImage(), imageView);
            }

            if (isFirst) {
                startEnterAnimation(convertView, position);
            } else {
                if (!isLast) {
                    // getOrder still holds the slot this cell had on the previous pass, because it
                    // is overwritten only after this line.
                    convertView.startAnimation(getShuffleAnimation(bean.getOrder(), position));
                } else {
                    convertView.startAnimation(getExitAnimation(position));
                }
            }
            // Saves the current slot for the next shuffle, and it must stay after the animation
            // choice above.
            bean.setOrder(position);
        }

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * 位移动画
     *
     * @param from from
     * @param to   to
     * @return translateAnimation
     */
    private Animation getShuffleAnimation(int from, int to) {

        // Slot coordinates in pixels; with 100 by 120 cells, slot 3 is at (100, 120) and slot 0 is
        // at (0, 0).
        int fromX = (from % 2) * viewWidth;
        int fromY = (from / 2) * viewHeight;

        int toX = (to % 2) * viewWidth;
        int toY = (to / 2) * viewHeight;

        AnimationSet set = new AnimationSet(false);

        // Starts offset by the old slot minus the new slot and eases to zero, so a move from 3 to
        // 0 begins 100 px right and 120 px down of its new place.
        TranslateAnimation translateAnimation = new TranslateAnimation(fromX - toX, 0, fromY - toY, 0);
        translateAnimation.setDuration(500);
        translateAnimation.setZAdjustment(Animation.ZORDER_TOP);
        translateAnimation.setFillEnabled(true);
        translateAnimation.setFillAfter(true);
        translateAnimation.setInterpolator(new AccelerateInterpolator());

        set.addAnimation(translateAnimation);

        return set;
    }

    private void startEnterAnimation(View view, final int position) {

        AnimationSet set = new AnimationSet(false);
        // A near-instant doubling that is held by fill-after, so the cell stays twice its size for
        // the rest of the entry.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 2, 1f, 2);
        scaleAnimation.setDuration(10);
        scaleAnimation.setFillEnabled(true);
        scaleAnimation.setFillAfter(true);
        set.addAnimation(scaleAnimation);

        float fromY = 0;
        float fromX = 0;
        float toX = 0;

        float secondRowFractionOffset = 1;
        float thirdRowFractionOffset = 2;

        float horizontalOffset = this.horizontalOffset;
        // In cell widths, odd positions move from 1 to -(1 + offset) and even ones from 2 + offset
        // to 0; with an offset of 0.12 that is 1 to -1.12, or 2.12 to 0.
        float first = 1 + horizontalOffset;
        float second = 2 + horizontalOffset;
        if (position % 2 == 1) {//第2个,4个,6个
            fromX = 1;
            toX = -first;
        } else {
            fromX = second;
            toX = 0;
        }

        // Row 0 gets no shift, row 1 moves up by one row plus the second-row fraction, and rows 2
        // and later by two rows plus the third-row fraction. The same value is used at both ends,
        // so the slide is only horizontal.
        if (position / 2 == 1) {//第3，4个
            fromY = -(secondRowTransFraction + secondRowFractionOffset);
        } else if (position / 2 == 0) { //第1，2个
            fromY = 0;
        } else {//第5个及以后
            fromY = -(thirdRowTransFraction + thirdRowFractionOffset);
        }

        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF,
                toX, Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, fromY);
        translateAnimation.setDuration(500);


        // Earlier items' durations are added up so that a cell starts only after the items before
        // it have finished.
        int duration = 0;
        if (position != 0) {
            for (int i = 0; i < position; i++) {
                duration += durations[i];
            }
        }

        // Adds 500 ms per earlier item; position 2 with durations {1000, 2000, …} starts at 2*500
        // + 3000 = 4000 ms.
        translateAnimation.setStartOffset(position * 500 + duration);
        translateAnimation.setFillEnabled(true);
        translateAnimation.setFillAfter(true);
        set.addAnimation(translateAnimation);

        set.setFillEnabled(true);
        set.setFillAfter(true);

        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Audio for this item starts when its slide ends.
                fragment.playAudio(position);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(set);

        // Every cell posts this from about the same moment, so all of them shrink together.
        // totalDurations equals the last cell's slide end plus its own duration: with n items,
        // (n-1)*500 + the first n-1 durations + 500, plus durations[n-1].
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.startAnimation(getTransitAnimation(view, position));
            }
        }, totalDurations);
    }


    /**
     * 缩放动画
     *
     * @param position position
     * @return scaleAnimation
     */
    private Animation getTransitAnimation(View view, final int position) {
        // Scales from 2 back to 1, which matches the scale the entry holds, about this slot's
        // pivot measured in multiples of the cell's own size.
        ScaleAnimation scaleAnimation = new ScaleAnimation(2, 1, 2, 1, Animation.RELATIVE_TO_SELF, scaleList.get(position).x, Animation.RELATIVE_TO_SELF, scaleList.get(position).y);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setZAdjustment(Animation.ZORDER_TOP);
        scaleAnimation.setFillEnabled(true);
        scaleAnimation.setFillBefore(true);
        scaleAnimation.setInterpolator(new AccelerateInterpolator());
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Only the last cell's shrink shows the audio button, so it appears once per
                // entry.
                if (position == forms.size() - 1) {
                    fragment.showAudioButton();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return scaleAnimation;
    }

    /**
     * 消失缩放动画
     *
     * @param position position
     * @return scaleAnimation
     */
    private Animation getExitAnimation(final int position) {
        // Shrinks to nothing toward the bottom of the parent (y pivot 1.0), with the x pivot
        // chosen by column.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0f, 1.0f, 0f, Animation.RELATIVE_TO_PARENT, centers[position % 2], Animation.RELATIVE_TO_PARENT, 1.0f);
        scaleAnimation.setDuration(400);
        scaleAnimation.setZAdjustment(Animation.ZORDER_TOP);
        scaleAnimation.setFillEnabled(true);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setInterpolator(new AccelerateInterpolator());
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only the last position reports the answer, and nothing is sent while no listener
                // is set.
                if (listener != null && position == forms.size() - 1) {
                    listener.RightAnswer(0, "right");
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return scaleAnimation;
    }

    public void update(List<int[]> positions) {
        this.positions = positions;
    }

}
