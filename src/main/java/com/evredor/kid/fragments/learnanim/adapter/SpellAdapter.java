/*
 * Lists spelling items with a picture and a word, turning the selected row into an input that
 * checks the typed word when the keyboard action fires. The owner moves through items with
 * setmSelectedPosition. Rows before it show their word, rows after it hide the word but keep its
 * space, and the selected row replaces the word with the input. A right answer records 1, picks a
 * sound from the coins result and hands the answer listener to the right-answer animation. A wrong
 * answer records 0, plays the wrong-answer animation and calls onWrong.
 */
package com.evredor.kid.fragments.learnanim.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evredor.kid.DB.Mapping.Learning.Form;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.common.LearnConf;
import com.evredor.kid.fragments.AbstractBaseLearningForm;
import com.evredor.kid.utils.AnimUtils;
import com.evredor.kid.utils.ImageLoader;
import com.evredor.kid.view.TYTextView;

import java.util.List;

/**
 * 拼写：听音看图，在当前项输入单词，按完成键判断对错
 */
public class SpellAdapter extends BaseAdapter {

    private Context mContext;
    private List<Form> forms;
    private AbstractBaseLearningForm fragment;
    /**
     * -1 means no row is being spelled, so every word is INVISIBLE. The item count means all items
     * are done and triggers the exit animation.
     */
    private int mSelectedPosition = -1;
    private IAnswerListener mAnwerListener;

    public SpellAdapter(Context context, List<Form> forms, AbstractBaseLearningForm fragment) {
        this.mContext = context;
        this.forms = forms;
        this.fragment = fragment;
    }

    public void setmAnwerListener(IAnswerListener mAnwerListener) {
        this.mAnwerListener = mAnwerListener;
    }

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
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on each call, so the input starts empty and only the selected
        // row gets listeners.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_spell, null);
        final Form form = forms.get(position);
        final FrameLayout container = (FrameLayout) convertView.findViewById(R.id.container);
        ImageView imgPic = (ImageView) convertView.findViewById(R.id.imageview);
        TYTextView tvWord = (TYTextView) convertView.findViewById(R.id.tv_word);
        View inputLayout = convertView.findViewById(R.id.input_layout);
        final EditText etWord = (EditText) convertView.findViewById(R.id.et_word);

        if (TextUtils.isEmpty(form.getLocalImage())) {
            ImageLoader.showPathoutMemCache(mContext, form.getUrlImage(), imgPic);
        } else {
            ImageLoader.showPathoutMemCache(mContext, form.getLocalImage(), imgPic);
        }
        // The expected answer is the phonetic form when wordmode is 1 and the sentence otherwise.
        // The same string fills the word label.
        final String word = LearnConf.wordmode == 1 ? form.getSentence_phoneticize() : form.getSentence();
        tvWord.setTypeface(KuyuApplication.courecode);
        tvWord.setText(word);

        if (position == mSelectedPosition) {
            tvWord.setVisibility(View.GONE);
            inputLayout.setVisibility(View.VISIBLE);
            //重播声音
            imgPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.mediaPlayer(form);
                }
            });
            // Fires for any editor action or Enter key event, and returning true marks it handled.
            etWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The input is trimmed here and the expected word is trimmed in checkWord, so
                    // surrounding spaces on either side don't matter.
                    checkWord(container, etWord.getText().toString().trim(), form, word);
                    return true;
                }
            });
        } else {
            //已拼写的显示单词
            tvWord.setVisibility(position < mSelectedPosition ? View.VISIBLE : View.INVISIBLE);
            inputLayout.setVisibility(View.GONE);
        }

        //退出动画
        if (mSelectedPosition == getCount()) {
            convertView.startAnimation(AnimUtils.getExitAnim(mContext, position, getCount()));
        }
        return convertView;
    }

    private void checkWord(FrameLayout container, String input, Form form, String word) {
        // Exact, case-sensitive match after trimming: "Apple " matches the word "Apple", but
        // "apple" does not.
        if (input.equals(word.trim())) {
            fragment.add_formSession(form, 1);
            // getCoinsAndEnergy is called once, and its result picks the sound: 0 plays the
            // success sound and any other value plays the coin sound.
            if (fragment.getCoinsAndEnergy(form, true) == 0) {
                fragment.successSound();
            } else {
                fragment.coinsSound();
            }
            fragment.hasLeran = false;
            // On a right answer the listener is only passed into AnimUtils.getRightAnimation and
            // is not called here.
            container.startAnimation(AnimUtils.getRightAnimation(mContext, container, null, null, mAnwerListener));
        } else {
            fragment.failedSound();
            fragment.add_formSession(form, 0);
            fragment.getCoinsAndEnergy(form, false);
            container.startAnimation(AnimUtils.getWrongAnimation(container, (String) null, null));
            // onWrong is called directly, so a wrong answer requires mAnwerListener to be set.
            mAnwerListener.onWrong();
        }
    }
}
