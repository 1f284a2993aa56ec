/*
 * Lists repeat-reading items, each with a picture sized for pad or phone and its sentence, and
 * shows the recording control only on the selected row. The owner drives it through
 * setmSelectedPosition, which picks the current row and redraws. The selected row sends record
 * events to the fragment and score events to its own holder. Setting the position equal to the
 * item count plays the exit animation on each row drawn.
 */
package com.evredor.kid.fragments.learnanim.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.evredor.kid.DB.Mapping.Learning.Form;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.common.LearnConf;
import com.evredor.kid.fragments.AbstractBaseLearningForm;
import com.evredor.kid.fragments.learnanim.RepeateReadingFragment;
import com.evredor.kid.utils.AnimUtils;
import com.evredor.kid.utils.DensityUtils;
import com.evredor.kid.utils.ImageLoader;
import com.evredor.kid.view.AudioRecordLayoutCourse;
import com.evredor.kid.view.TYTextView;
import com.evredor.kid.view.TopRoundAngleImageView;

import java.util.List;

/**
 * 跟读：每项显示图片和句子，当前项显示录音控件
 */
public class RepeateReadingAdapter extends BaseAdapter {

    private Context mContext;
    private List<Form> forms;
    private AbstractBaseLearningForm fragment;
    private int width;
    private int height;
    /**
     * -1 means no row is current, so no row shows the recording control. Values 0..count-1 mark
     * the current row, and count itself triggers the exit animation.
     */
    private int mSelectedPosition = -1;
    private IAnswerListener mAnwerListener;
    /**
     * Read only in getView. When true, rows other than the current one are INVISIBLE instead of
     * GONE whenever the selected position is below the item count, -1 included.
     */
    private boolean canExpandHiddenLayout = false;

    public RepeateReadingAdapter(Context context, List<Form> forms, AbstractBaseLearningForm fragment) {
        this.mContext = context;
        this.forms = forms;
        this.fragment = fragment;
        // On a pad the picture size comes from dimension resources. On a phone the width is the
        // screen width less dip2px(56) and the height is 0.563 of that. For example, a 1080 width
        // with dip2px returning 168 gives 912, and (int)(912*0.563) gives 513.
        if (KuyuApplication.getIsPad()) {
            width = (int) context.getResources().getDimension(R.dimen.course_test_big_width);
            height = (int) context.getResources().getDimension(R.dimen.course_test_big_height);
        } else {
            width = DensityUtils.getScreenWidth() - DensityUtils.dip2px(context, 56);
            height = (int) (width * 0.563f);
        }
    }

    // Members that only RepeateReadingFragment declares; RepeateReadingLandAdapter answers them from its own page.
    protected boolean isIdle() {
        // These hooks cast the fragment, so unless a subclass overrides them they throw
        // ClassCastException for any other fragment type.
        return ((RepeateReadingFragment) fragment).isIdle;
    }

    protected void playMedia(int position) {
        ((RepeateReadingFragment) fragment).playMedia(position);
    }

    protected String getSoundUrl() {
        return ((RepeateReadingFragment) fragment).getSoundUrl();
    }

    protected void showNextButton() {
        ((RepeateReadingFragment) fragment).showNextButton();
    }

    public void setmAnwerListener(IAnswerListener mAnwerListener) {
        this.mAnwerListener = mAnwerListener;
    }

    public void setCanExpandHiddenLayout(boolean canExpandHiddenLayout) {
        this.canExpandHiddenLayout = canExpandHiddenLayout;
    }

    public void setmSelectedPosition(int mSelectedPosition) {
        this.mSelectedPosition = mSelectedPosition;
        // notifyDataSetChanged rebuilds every visible row, so the recording control moves to the
        // new row and the other rows hide or reserve theirs.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call replaces convertView with a freshly inflated row and holder, so no listener or
        // started animation from an earlier row carries over.
        final ViewHolder holder = new ViewHolder();
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_repeate_reading, null);
        holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.container);
        holder.imgPic = (TopRoundAngleImageView) convertView.findViewById(R.id.imageview);
        holder.tvWord = (TYTextView) convertView.findViewById(R.id.tv_word);
        holder.audioLayout = (AudioRecordLayoutCourse) convertView.findViewById(R.id.audio_layout);
        // The picture takes the size computed in the constructor before the image is loaded into
        // it.
        holder.imgPic.getLayoutParams().width = width;
        holder.imgPic.getLayoutParams().height = height;
        convertView.setTag(holder);

        Form form = forms.get(position);
        // A non-empty local image path takes precedence over the remote URL.
        if (TextUtils.isEmpty(form.getLocalImage())) {
            ImageLoader.showPathoutMemCache(mContext, form.getUrlImage(), holder.imgPic);
        } else {
            ImageLoader.showPathoutMemCache(mContext, form.getLocalImage(), holder.imgPic);
        }
        holder.tvWord.setTypeface(KuyuApplication.courecode);
        // wordmode 1 shows the phonetic form of the sentence. showSentence 0 shows the text, and
        // any other value hides it but keeps its space.
        holder.tvWord.setText(LearnConf.wordmode == 1 ? form.getSentence_phoneticize() : form.getSentence());
        holder.tvWord.setVisibility(LearnConf.showSentence == 0 ? View.VISIBLE : View.INVISIBLE);

        if (position == mSelectedPosition) {
            //当前项：录音、评分、原音，可以点下一个
            holder.audioLayout.setVisibility(View.VISIBLE);
            // The fragment must implement AudioRecordLayoutCourse.onRecordListener, or this cast
            // throws ClassCastException.
            holder.audioLayout.setOnRecordListener((AudioRecordLayoutCourse.onRecordListener) fragment);
            holder.audioLayout.setOnScoreListener(holder);
            // setData receives the plain sentence even when the phonetic form is on screen.
            holder.audioLayout.setData(form.getCode(), form.getSentence());
            holder.audioLayout.setSrcAudioPath(getSoundUrl());
            // Runs on every bind of the current row, so each redraw while a row is selected asks
            // the fragment to show its next button again.
            showNextButton();
            holder.imgPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picture taps are ignored while the fragment is not idle. Otherwise the row
                    // pulses and that item's media plays.
                    if (isIdle()) {
                        AnimUtils.scaleAnimator(holder.linearLayout);
                        playMedia(position);
                    }
                }
            });
        } else if (canExpandHiddenLayout && mSelectedPosition < getCount()) {
            //其他项保留录音区域的高度，切换时列表不跳动
            holder.audioLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.audioLayout.setVisibility(View.GONE);
        }

        //退出动画
        if (mSelectedPosition == getCount()) {
            // Runs only when the selected position equals the count, one past the last row. Each
            // row passes its own position and the count to AnimUtils.getExitAnim.
            convertView.startAnimation(AnimUtils.getExitAnim(mContext, position, getCount()));
        }
        return convertView;
    }

    /**
     * Serves as the current row's score listener, so tvWord must be set before scoring reports
     * back.
     */
    public static class ViewHolder implements AudioRecordLayoutCourse.onScoreListener {
        public TopRoundAngleImageView imgPic;
        public LinearLayout linearLayout;
        public AudioRecordLayoutCourse audioLayout;
        public TYTextView tvWord;

        //评分后读得不好的词标红，删除录音后还原句子
        @Override
        public void onScoreSuccess(SpannableString spannableString) {
            tvWord.setText(spannableString);
        }

        @Override
        public void onDelete(String sentence) {
            tvWord.setText(sentence);
        }
    }
}
