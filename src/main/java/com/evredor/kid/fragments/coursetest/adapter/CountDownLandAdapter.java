/*
 * Binds cards from the item_count_down_land layout into a FirstGridView, choosing an animation per
 * card from two flags the caller flips between data-set changes. With isFirst set the cards pop in
 * staggered by position, and once it is cleared each card slides from the slot its Form last
 * recorded to its current position. With isLast set the cards shrink out instead, and the end of
 * the last card's shrink sends a right answer to the listener. Because getView writes every
 * position back into the Form, the caller's list remembers the previous layout for the next slide.
 */
package com.evredor.kid.fragments.coursetest.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.TextView;

import com.evredor.kid.DB.Mapping.Learning.Form;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.listener.OnRightAnswerListener;
import com.evredor.kid.utils.DensityUtils;
import com.evredor.kid.utils.ImageLoader;
import com.evredor.kid.view.FirstGridView;
import com.evredor.kid.view.RoundAngleImageView;

import java.io.File;
import java.util.List;

public class CountDownLandAdapter extends BaseAdapter {

    /**
     * Not copied: positions written in getView land in the caller's own list, and the exit
     * callback reads its size when the animation ends.
     */
    private List<Form> forms;
    private Context context;
    private OnRightAnswerListener listener;
    private BitmapFactory.Options options;
    /**
     * Pixel size forced onto every cell; slide distances are computed as multiples of these two
     * values.
     */
    private int viewWidth, viewHeight, padding;
    private boolean isLast;
    private boolean isFirst;
    /**
     * Scale pivot x per column as a fraction of own width, chosen by position % 2; the second
     * value places column 1's pivot just left of its left edge.
     */
    private float[] centers = new float[]{0.5f,-0.1f};

    public CountDownLandAdapter(Context context, List<Form> forms, OnRightAnswerListener listener, int width, int height) {
        super();
        this.context = context;
        this.forms = forms;
        isFirst = true;
        this.listener = listener;
        this.viewWidth = width;
        this.viewHeight = height;
        padding = DensityUtils.dip2px(context, 4);
        // For two or fewer cards both pivots become 0.5, the cell centre; this is fixed at
        // construction time.
        if(forms.size() <= 2){
            centers = new float[]{0.5f,0.5f};
        }
        options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
    }

    /**
     * Grid slide assuming two columns: slot p maps to column p % 2 and row p / 2. With 150x250
     * cells, slot 2 to slot 1 gives old origin (0, 250) and new (150, 0), so the card starts 150
     * px left and 250 px down.
     */
    private Animation getShuffleAnimation(final int oldPos, final int newPos) {
        // 得到一对相对坐标x,y
        int oldX = viewWidth * (oldPos % 2);
        int oldY = viewHeight * (oldPos / 2);
        int newX = viewWidth * (newPos % 2);
        int newY = viewHeight * (newPos / 2);

        // 动画集
        AnimationSet as = new AnimationSet(false);
        TranslateAnimation mAnimation = new TranslateAnimation(
                oldX - newX, 0.0f,
                oldY - newY, 0.0f);
        mAnimation.setDuration(500);
        // 保持位置
        mAnimation.setZAdjustment(Animation.ZORDER_TOP);
        mAnimation.setFillEnabled(true);
        mAnimation.setFillAfter(true);
        mAnimation.setInterpolator(new AccelerateInterpolator());
        as.addAnimation(mAnimation);
        return as;
    }


    /**
     * Vertical-only slide for two or fewer cards. With 250 px rows, moving from slot 0 to slot 1
     * starts the card 250 px higher and drops it into place in 300 ms.
     */
    private Animation getShuffleAnimation2(final int oldPos, final int newPos){
        int oldY = viewHeight * oldPos;
        int newY = viewHeight * newPos;

        TranslateAnimation mAnimation = new TranslateAnimation(
                0.0f, 0.0f ,
                oldY - newY, 0.0f);
        mAnimation.setDuration(300);
        mAnimation.setZAdjustment(Animation.ZORDER_TOP);
        mAnimation.setFillEnabled(true);
        mAnimation.setFillAfter(true);
        mAnimation.setInterpolator(new AccelerateInterpolator());
        return mAnimation;
    }

    /**
     * True from construction; while true every binding plays the enter animation regardless of
     * isLast.
     */
    public void setIsFirst(boolean isFirst){
        this.isFirst = isFirst;
    }

    public void setIsLast(boolean isLast){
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

        Form form = forms.get(position);
        convertView = LayoutInflater.from(context).inflate(R.layout.item_count_down_land, null);
        // The cast requires a FirstGridView parent; in its measuring pass the freshly inflated
        // view returns with no image, animation or order update.
        if (((FirstGridView)parent).isOnMeasure)
            return convertView;

        FrameLayout layout = (FrameLayout) convertView.findViewById(R.id.framelayout);
        RoundAngleImageView imageview = (RoundAngleImageView) convertView.findViewById(R.id.imageview);
        // The coins layer here is a FrameLayout; like the frame and image it is sized to exactly
        // one cell so slides line up.
        FrameLayout coinsLayout = (FrameLayout)convertView.findViewById(R.id.coins_layout);
        TextView tv_result = (TextView)convertView.findViewById(R.id.tv_result);

        layout.getLayoutParams().width = this.viewWidth;
        layout.getLayoutParams().height = this.viewHeight;
        imageview.getLayoutParams().height = this.viewHeight;
        imageview.getLayoutParams().width = this.viewWidth;
        coinsLayout.getLayoutParams().height = this.viewHeight;
        coinsLayout.getLayoutParams().width = this.viewWidth;

        // The local file wins when its path is non-empty; null or empty falls back to the URL.
        if( TextUtils.isEmpty(form.getLocalImage()) ){
            ImageLoader.show(context, form.getUrlImage(),imageview,false);
        }else{
            File file = new File(form.getLocalImage());
            ImageLoader.show(context, file,imageview,false);
        }

        // Enter while isFirst; otherwise slide unless isLast, in which case shrink out.
        if (isFirst){
            convertView.startAnimation(getEnterAnimation(position));
        }
        else if (!isLast){
            // More than two cards take the grid slide, otherwise the column slide, matching the
            // count test that set centers.
            if(getCount() >2)
                convertView.startAnimation(getShuffleAnimation(form.getOrder(), position));
            else
                convertView.startAnimation(getShuffleAnimation2(form.getOrder(), position));
        }
        else
            convertView.startAnimation(getExitAnimation(position));
        // Runs after the slide has read the old order, replacing it with this position for the
        // next change.
        form.setOrder(position);
        return convertView;
        
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * 初始入场动画
     */
    private Animation getEnterAnimation(final int position){
        // Scales from zero around the bottom edge at the column pivot; each position waits 30 ms
        // more, so position 4 starts at 120 ms.
        ScaleAnimation sa = new ScaleAnimation(0.0f,1.0f,0.0f,1.0f,Animation.RELATIVE_TO_SELF,centers[position%2],Animation.RELATIVE_TO_SELF,1.0f);
        sa.setDuration(400);
        sa.setStartOffset(position * 30);
        sa.setZAdjustment(Animation.ZORDER_TOP);
        sa.setFillEnabled(true);
        sa.setFillAfter(true);
        sa.setInterpolator(new AccelerateInterpolator());
        return sa;
    }

    /**
     * Builds and starts a set on the given view: a 10 ms doubling of scale plus a 500 ms x move in
     * own-width units, 1 to -1 for odd positions and 2 to 0 for even ones.
     */
    private void getEnterAnimation(View view, final int position) {
        AnimationSet as = new AnimationSet(false);
        ScaleAnimation sa = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f);
        sa.setDuration(10);
        sa.setFillEnabled(true);
        sa.setFillAfter(true);
        as.addAnimation(sa);
        float v1 = -1.1f;
        float v2 = -2.2f;
        if (KuyuApplication.getIsPad()) {
            v1 = -1.0f;
            v2 = -2.0f;
        }

        float value1;
        float value2;

        if (position % 2 == 1) {
            value1 = 1.0f;
            value2 = -1.0f;
        }
        else {
            value1 = 2.0f;
            value2 = 0.0f;
        }

        float value3;
        // y is held constant for the whole move: 0 for row 0, v1 for row 1, v2 beyond; position 3
        // is row 1 and gets -1.1 heights, or -1.0 when KuyuApplication.getIsPad() is true.
        if (position / 2 == 1) {
            value3 = v1;
        }
        else if (position / 2 == 0) {
            value3 = 0.0f;
        }
        else {
            value3 = v2;
        }

        TranslateAnimation ta = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, value1,
                Animation.RELATIVE_TO_SELF, value2,

                Animation.RELATIVE_TO_SELF, value3,
                Animation.RELATIVE_TO_SELF, value3);
        ta.setDuration(500);
        ta.setFillEnabled(true);
        ta.setFillAfter(true);
        as.addAnimation(ta);
        as.setFillEnabled(true);
        as.setFillAfter(true);
        view.startAnimation(as);
    }

    /**
     * 图片消失动画
     */
    private Animation getExitAnimation(final int position){
        // Reverse of the entry scale with no start offset, so every card shrinks at once.
        ScaleAnimation sa = new ScaleAnimation(1.0f,0.0f,1.0f,0.0f,Animation.RELATIVE_TO_SELF,centers[position % 2],Animation.RELATIVE_TO_SELF,1.0f);
        sa.setDuration(400);
        sa.setZAdjustment(Animation.ZORDER_TOP);
        sa.setFillEnabled(true);
        sa.setFillAfter(true);
        sa.setInterpolator(new AccelerateInterpolator());
        sa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null ){
                    // Only the final position's exit end calls RightAnswer(1, "right"), and only
                    // with a listener present.
                    if (position == forms.size()-1)
                        listener.RightAnswer(1, "right");
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return sa;
    }

}
