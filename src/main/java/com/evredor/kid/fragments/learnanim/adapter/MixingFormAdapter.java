/*
 * Builds the rows of a mixing lesson page, inflating a new view for every getView call with no
 * view reuse, so each setmSelectedPosition call rebuilds every row. Only the row at
 * mSelectedPosition is interactive: its picture replays the sound, and it shows either the
 * recording control or shuffled option buttons. Answers are scored through the hosting
 * AbstractBaseLearningForm, which records the session, coins and sounds, and are then reported to
 * the OnRightAnswerListener as 0/"right" or 1/"wrong". Page state such as the idle flag, the last
 * click time, the sound URL and the next button is reached through protected hooks that by default
 * cast the fragment to MixingFormFragment.
 */
package com.evredor.kid.fragments.learnanim.adapter;

import android.content.Context;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evredor.kid.DB.Mapping.Learning.Form;
import com.evredor.kid.DB.Mapping.Learning.PersonalArrayString;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.common.LearnConf;
import com.evredor.kid.fragments.AbstractBaseLearningForm;
import com.evredor.kid.fragments.learnanim.MixingFormFragment;
import com.evredor.kid.listener.OnRightAnswerListener;
import com.evredor.kid.utils.AnimUtils;
import com.evredor.kid.utils.DensityUtils;
import com.evredor.kid.utils.ImageLoader;
import com.evredor.kid.view.AudioRecordLayoutCourse;
import com.evredor.kid.view.MyFlowLayout;
import com.evredor.kid.view.TYTextView;
import com.evredor.kid.view.TopRoundAngleImageView;

import java.util.Collections;
import java.util.List;

/**
 * 混合模板：按form_show_type显示跟读、选词填空、连词成句，其余类型只显示图片和句子
 */
public class MixingFormAdapter extends BaseAdapter {

    private Context mContext;
    private List<Form> forms;
    private AbstractBaseLearningForm fragment;
    private int width;
    private int height;
    /**
     * -1 means no row is current. Rows before this index are finished, so choice rows show their
     * answer; the row at the index is current; a value equal to the count plays the exit animation
     * on every row.
     */
    private int mSelectedPosition = -1;
    private IAnswerListener mAnwerListener;
    private OnRightAnswerListener listener;

    public MixingFormAdapter(Context context, List<Form> forms, AbstractBaseLearningForm fragment) {
        this.mContext = context;
        this.forms = forms;
        this.fragment = fragment;
        // Phone example: on a 1080 px wide screen where dip2px(56) gives 168 px, width is 912 and
        // height is (int)(912 × 0.563) = 513. Every row image gets this same size.
        if (KuyuApplication.getIsPad()) {
            width = (int) context.getResources().getDimension(R.dimen.course_test_big_width);
            height = (int) context.getResources().getDimension(R.dimen.course_test_big_height);
        } else {
            width = DensityUtils.getScreenWidth() - DensityUtils.dip2px(context, 56);
            height = (int) (width * 0.563f);
        }
    }

    // Members that only MixingFormFragment declares; MixingFormLandAdapter answers them from its own page.
    protected boolean isIdle() {
        return ((MixingFormFragment) fragment).isIdle;
    }

    protected void playMedia(int position) {
        ((MixingFormFragment) fragment).playMedia(position);
    }

    protected String getSoundUrl() {
        return ((MixingFormFragment) fragment).getSoundUrl();
    }

    protected void showNextButton() {
        ((MixingFormFragment) fragment).showNextButton();
    }

    /**
     * The last click time lives on the fragment, not on a row, so the one-second guard holds
     * across all rows and across rebuilds.
     */
    protected long getLastClickTime() {
        return ((MixingFormFragment) fragment).mLastClickTime;
    }

    protected void setLastClickTime(long time) {
        ((MixingFormFragment) fragment).mLastClickTime = time;
    }

    // The picture-and-sentence row's layout
    protected int getAutoSpeakLayout() {
        return R.layout.item_auto_speak;
    }

    public void setmAnwerListener(IAnswerListener mAnwerListener) {
        this.mAnwerListener = mAnwerListener;
    }

    public void setListener(OnRightAnswerListener listener) {
        this.listener = listener;
    }

    /**
     * notifyDataSetChanged rebuilds all rows, which moves the interactive controls to the new
     * current row.
     */
    public void setmSelectedPosition(int mSelectedPosition) {
        this.mSelectedPosition = mSelectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return forms == null ? 0 : forms.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are not exposed through getItem; positions index straight into forms.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused; a new view is always inflated and returned.
        Form form = forms.get(position);
        if ("repeatSpeak".equals(form.getForm_show_type())) {
            convertView = getRepeatView(position, form);
        } else if ("fillGap".equals(form.getForm_show_type()) || "makeSentence".equals(form.getForm_show_type())) {
            convertView = getChoiceView(position, form);
        } else {
            convertView = getAutoSpeakView(position, form);
        }
        //退出动画
        if (mSelectedPosition == getCount()) {
            convertView.startAnimation(AnimUtils.getExitAnim(mContext, position, getCount()));
        }
        return convertView;
    }

    private void showImage(final int position, Form form, ImageView imageView, final View container) {
        imageView.getLayoutParams().width = width;
        imageView.getLayoutParams().height = height;
        // A non-empty local image is shown in preference to the URL image.
        if (TextUtils.isEmpty(form.getLocalImage())) {
            ImageLoader.showPathoutMemCache(mContext, form.getUrlImage(), imageView);
        } else {
            ImageLoader.showPathoutMemCache(mContext, form.getLocalImage(), imageView);
        }
        //当前项点击图片重播声音
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on other rows, and taps while the fragment is not idle, are ignored.
                if (isIdle() && mSelectedPosition == position) {
                    AnimUtils.scaleAnimator(container);
                    playMedia(position);
                }
            }
        });
    }

    private String getSentence(Form form) {
        // wordmode 1 selects the phoneticized text; any other value selects the plain sentence.
        return LearnConf.wordmode == 1 ? form.getSentence_phoneticize() : form.getSentence();
    }

    //自动播放类：图片和句子
    private View getAutoSpeakView(int position, Form form) {
        View view = LayoutInflater.from(mContext).inflate(getAutoSpeakLayout(), null);
        LinearLayout container = (LinearLayout) view.findViewById(R.id.container);
        view.findViewById(R.id.ll_text).getLayoutParams().width = width;
        showImage(position, form, (ImageView) view.findViewById(R.id.imageview), container);
        TYTextView tvDesc = (TYTextView) view.findViewById(R.id.tv_desc);
        tvDesc.setTypeface(KuyuApplication.courecode);
        tvDesc.setText(getSentence(form));
        // INVISIBLE rather than GONE keeps the text's space, so the row keeps its height when
        // sentences are hidden.
        tvDesc.setVisibility(LearnConf.showSentence == 0 ? View.VISIBLE : View.INVISIBLE);
        return view;
    }

    //跟读：当前项显示录音控件
    private View getRepeatView(int position, Form form) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_repeate_reading, null);
        RepeateSpeakHolder holder = new RepeateSpeakHolder();
        holder.linearLayout = (LinearLayout) view.findViewById(R.id.container);
        holder.imgPic = (TopRoundAngleImageView) view.findViewById(R.id.imageview);
        holder.tvWord = (TYTextView) view.findViewById(R.id.tv_word);
        holder.audioLayout = (AudioRecordLayoutCourse) view.findViewById(R.id.audio_layout);
        view.setTag(holder);
        showImage(position, form, holder.imgPic, holder.linearLayout);
        holder.tvWord.setTypeface(KuyuApplication.courecode);
        holder.tvWord.setText(getSentence(form));
        holder.tvWord.setVisibility(LearnConf.showSentence == 0 ? View.VISIBLE : View.INVISIBLE);
        if (position == mSelectedPosition) {
            holder.audioLayout.setVisibility(View.VISIBLE);
            // The cast requires the fragment to implement
            // AudioRecordLayoutCourse.onRecordListener.
            holder.audioLayout.setOnRecordListener((AudioRecordLayoutCourse.onRecordListener) fragment);
            holder.audioLayout.setOnScoreListener(holder);
            // The plain sentence is given to the recorder for grading in either wordmode.
            holder.audioLayout.setData(form.getCode(), form.getSentence());
            holder.audioLayout.setSrcAudioPath(getSoundUrl());
            // Called each time the current repeat row is built, so every rebuild shows the next
            // button again.
            showNextButton();
        } else {
            holder.audioLayout.setVisibility(View.GONE);
        }
        return view;
    }

    //选词填空、连词成句：当前项显示选项
    private View getChoiceView(int position, final Form form) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_mix_choice, null);
        final FrameLayout container = (FrameLayout) view.findViewById(R.id.container);
        final TYTextView tvWord = (TYTextView) view.findViewById(R.id.tv_word);
        final MyFlowLayout llBottom = (MyFlowLayout) view.findViewById(R.id.ll_bottom);
        showImage(position, form, (ImageView) view.findViewById(R.id.imageview), container);
        final boolean isFillGap = "fillGap".equals(form.getForm_show_type());
        // For fillGap the answer is the missing word and show is the template with "_" gaps; for
        // makeSentence the answer is the whole sentence and show starts empty so that tapped words
        // can be appended to it.
        final String answer = isFillGap ? (LearnConf.wordmode == 1 ? form.getAnswer_phoneticize() : form.getAnswer())
                : getSentence(form);
        final String show = isFillGap ? (LearnConf.wordmode == 1 ? form.getSentence_phoneticize_show() : form.getSentence_show())
                : "";
        tvWord.setTypeface(KuyuApplication.courecode);
        // Rows already passed show the answer; the current row and later rows show the blank
        // template.
        tvWord.setText(position < mSelectedPosition ? answer : show);
        if (position != mSelectedPosition) {
            llBottom.setVisibility(View.GONE);
            return view;
        }
        List<PersonalArrayString> options;
        if (isFillGap) {
            options = LearnConf.wordmode == 1 ? form.getOptionsphoneticize() : form.getOptions();
        } else {
            options = LearnConf.wordmode == 1 ? form.getWordsPhoneticizes() : form.getWords();
        }
        // Options are shuffled each time the current row is rebuilt, so their order changes on
        // every redraw.
        Collections.shuffle(options);
        int padding = DensityUtils.dip2px(mContext, 10);
        for (PersonalArrayString option : options) {
            final TYTextView tv = new TYTextView(mContext);
            tv.setTypeface(KuyuApplication.courecode);
            tv.setText(option.getValue());
            tv.setTextColor(mContext.getResources().getColor(R.color.fillgap_choice_text_color));
            tv.setBackgroundResource(R.drawable.fillgap_choice_bg);
            tv.setPadding(padding * 2, padding, padding * 2, padding);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = padding;
            params.topMargin = padding;
            llBottom.addView(tv, params);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFillGap) {
                        //1秒内的重复点击不计
                        if (SystemClock.elapsedRealtime() - getLastClickTime() > 1000 || getLastClickTime() == 42) {
                            setLastClickTime(SystemClock.elapsedRealtime());
                            String temp = show.replaceFirst("_", tv.getText().toString()).replaceAll(" ", "").replaceAll("_", "");
                            checkFillGap(tv, tvWord, form, answer, temp.equals(answer.replaceAll(" ", "")));
                        }
                    } else {
                        //依次点选单词组成句子，全部选完后判断
                        tv.setVisibility(View.INVISIBLE);
                        tvWord.setText(tvWord.getText() + tv.getText().toString() + " ");
                        if (isAllChosen(llBottom)) {
                            String sentence = tvWord.getText().toString();
                            checkSentence(container, tvWord, llBottom, form, sentence.substring(0, sentence.length() - 1).equals(answer));
                        }
                    }
                }
            });
        }
        return view;
    }

    private boolean isAllChosen(ViewGroup llBottom) {
        for (int i = 0; i < llBottom.getChildCount(); i++) {
            if (llBottom.getChildAt(i).getVisibility() == View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    /**
     * listener is called without a null check, so setListener must be called before any option can
     * be answered.
     */
    private void checkFillGap(TYTextView tv, final TYTextView tvWord, Form form, final String answer, boolean right) {
        if (right) {
            int coinsAdd = scoreRight(form);
            tv.startAnimation(AnimUtils.getRightAnimationMix(tv, coinsAdd, new IChoiceListener() {
                @Override
                public void onRight() {
                    // The full answer replaces the filled template only after the right-answer
                    // animation ends.
                    tvWord.setText(answer);
                    listener.RightAnswer(0, "right");
                }

                @Override
                public void onWrong() {
                }
            }, R.drawable.button_right, R.drawable.fillgap_choice_bg));
        } else {
            scoreWrong(form);
            tv.startAnimation(AnimUtils.getWrongAnimationMix(tv, new IChoiceListener() {
                @Override
                public void onRight() {
                }

                @Override
                public void onWrong() {
                    listener.RightAnswer(1, "wrong");
                }
            }, R.drawable.button_error, R.drawable.fillgap_choice_bg));
        }
    }

    private void checkSentence(FrameLayout container, TYTextView tvWord, ViewGroup llBottom, Form form, boolean right) {
        if (right) {
            // The coins from scoreRight are passed to the animation, and the listener hears
            // "right" only when it finishes.
            AnimUtils.scaleAnimator(container, scoreRight(form), new IChoiceListener() {
                @Override
                public void onRight() {
                    listener.RightAnswer(0, "right");
                }

                @Override
                public void onWrong() {
                }
            });
        } else {
            scoreWrong(form);
            container.startAnimation(AnimUtils.getWrongAnimation(container, listener));
            //答错后清空重新选择
            tvWord.setText("");
            for (int i = 0; i < llBottom.getChildCount(); i++) {
                llBottom.getChildAt(i).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Records the form as passed, adds coins and energy, and plays the coin sound when coins were
     * earned or the success sound when none were; it also resets hasLeran on the fragment.
     */
    private int scoreRight(Form form) {
        fragment.add_formSession(form, 1);
        int coinsAdd = fragment.getCoinsAndEnergy(form, true);
        if (coinsAdd == 0) {
            fragment.successSound();
        } else {
            fragment.coinsSound();
        }
        fragment.hasLeran = false;
        return coinsAdd;
    }

    /**
     * Plays the failure sound and records the form as failed; the coins returned for a wrong
     * answer are not used.
     */
    private void scoreWrong(Form form) {
        fragment.failedSound();
        fragment.add_formSession(form, 0);
        fragment.getCoinsAndEnergy(form, false);
    }

    /**
     * Stored as the row's tag and registered as the recorder's score listener, so grading results
     * update this row's sentence view.
     */
    public static class RepeateSpeakHolder implements AudioRecordLayoutCourse.onScoreListener {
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
