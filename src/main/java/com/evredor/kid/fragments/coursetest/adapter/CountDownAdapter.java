/*
 * Supplies picture cards to a FirstGridView and animates each card as it is bound, in one of three
 * phases chosen by the caller's flags. While isFirst is set, cards grow in one after another. Once
 * it is cleared, each card slides from the slot stored in its Form's order to its new position,
 * and with isLast set the cards shrink away. getView reads each order before overwriting it, so
 * the shared list carries slot history between data-set changes. The last card's finished exit
 * reports a right answer to the listener.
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
import android.widget.RelativeLayout;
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

public class CountDownAdapter extends BaseAdapter {

    /**
     * Held by reference: getView writes each element's order back into it, and the exit callback
     * reads its size only when the animation ends.
     */
    private List<Form> forms;
    private Context context;
    private OnRightAnswerListener listener;
    private BitmapFactory.Options options;
    /**
     * Cell size in pixels; every cell is forced to it and slide offsets are whole multiples of it.
     */
    private int viewWidth, viewHeight, padding;
    private boolean isLast;
    private boolean isFirst;
    /**
     * Horizontal scale pivot per column, as a fraction of the cell's own width, indexed by
     * position % 2; -0.1 puts column 1's pivot a tenth of a width left of its left edge.
     */
    private float[] centers = new float[]{0.5f,-0.1f};

    public CountDownAdapter(Context context, List<Form> forms, OnRightAnswerListener listener, int width, int height) {
        super();
        this.context = context;
        this.forms = forms;
        isFirst = true;
        this.listener = listener;
        this.viewWidth = width;
        this.viewHeight = height;
        padding = DensityUtils.dip2px(context, 4);
        // With one or two cards both columns pivot on the centre, giving {0.5, 0.5}; the choice is
        // fixed here, not when the list later changes size.
        if(forms.size() <= 2){
            centers = new float[]{0.5f,0.5f};
        }
        options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
    }

    /**
     * Two-column slide: slot p sits at column p % 2, row p / 2. Example with 200x300 cells moving
     * from slot 3 to slot 0: old origin (200, 300), new (0, 0), so the card starts 200 px right
     * and 300 px down and glides into place.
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
     * Single-column slide, used for two or fewer cards, so only y moves. Example with 300 px rows
     * from slot 1 to slot 0: the card starts 300 px lower and rises in 300 ms.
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
     * Stays true from construction until cleared here; it is tested before isLast, so the enter
     * animation wins while both are set.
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
        convertView = LayoutInflater.from(context).inflate(R.layout.item_count_down, null);
        // parent must be a FirstGridView or the cast throws; during its measuring pass the bare
        // view returns unbound and unanimated, and the item's order is left untouched.
        if (((FirstGridView)parent).isOnMeasure)
            return convertView;

        FrameLayout layout = (FrameLayout) convertView.findViewById(R.id.framelayout);
        RoundAngleImageView imageview = (RoundAngleImageView) convertView.findViewById(R.id.imageview);
        RelativeLayout coinsLayout = (RelativeLayout)convertView.findViewById(R.id.coins_layout);
        TextView tv_result = (TextView)convertView.findViewById(R.id.tv_result);

        layout.getLayoutParams().width = this.viewWidth;
        layout.getLayoutParams().height = this.viewHeight;
        imageview.getLayoutParams().height = this.viewHeight;
        imageview.getLayoutParams().width = this.viewWidth;
        coinsLayout.getLayoutParams().height = this.viewHeight;
        coinsLayout.getLayoutParams().width = this.viewWidth;

        // A null or empty local path falls back to the URL image; otherwise the file on disk is
        // shown.
        if( TextUtils.isEmpty(form.getLocalImage()) ){
            ImageLoader.show(context, form.getUrlImage(),imageview,false);
        }else{
            File file = new File(form.getLocalImage());
            ImageLoader.show(context, file,imageview,false);
        }

        // A new view is inflated on every call, so each animation starts from an unanimated cell;
        // the branch order means the exit plays only with isFirst false and isLast true.
        if (isFirst){
            convertView.startAnimation(getEnterAnimation(position));
        }
        else if (!isLast){
            if(getCount() >2)
                convertView.startAnimation(getShuffleAnimation(form.getOrder(), position));
            else
                convertView.startAnimation(getShuffleAnimation2(form.getOrder(), position));
        }
        else
            convertView.startAnimation(getExitAnimation(position));
        // Must follow the slide lookup above, which needed the previous slot; this records the
        // current one for the next reshuffle.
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
        // Grows the card from nothing around its bottom edge at the column's pivot; the 30
        // ms-per-position offset makes slot 3 wait 90 ms.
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
     * Starts its set on view directly: scale doubles over 10 ms while x moves in own-width units,
     * odd positions from 1 to -1 and even ones from 2 to 0, for 500 ms.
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
        // Row 0 stays level, row 1 uses v1, any later row v2; position 5 is row 2 and gets -2.2
        // heights unless KuyuApplication.getIsPad() is true, which gives -2.0.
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
        // Shrinks toward the same bottom pivot used for entry, with no stagger, so all cards leave
        // together.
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
                // Only the last position reports, so RightAnswer(1, "right") follows that card's
                // exit rather than each card's.
                if (listener != null ){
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
