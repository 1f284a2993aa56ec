/*
 * Turns a list of Form records into picture cards with a caption under each image. Card size is
 * fixed once in the constructor. The caption follows the LearnConf flags read at bind time, and
 * the image loads from the local path when one is set, else from the URL. Once setPosition
 * receives a value equal to the item count, every card bound afterwards starts an exit animation.
 */
package com.evredor.kid.fragments.learnanim.adapter;

import android.content.Context;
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
import com.evredor.kid.fragments.learnanim.Fragment_auto_speak;
import com.evredor.kid.utils.AnimUtils;
import com.evredor.kid.utils.DensityUtils;
import com.evredor.kid.utils.ImageLoader;
import com.evredor.kid.view.TYTextView;
import com.evredor.kid.view.TopRoundAngleImageView;

import java.util.List;

public class AutoSpeakAdapter extends BaseAdapter {

    private Context context;
    private List<Form> formBeans;
    private int width;
    private int height;
    private final Fragment_auto_speak fragment;

    public AutoSpeakAdapter(Context context, List<Form> formBeans, Fragment_auto_speak fragment) {
        super();
        this.context = context;
        this.formBeans = formBeans;
        this.fragment = fragment;

        // Pads take both sizes from dimension resources. Phones use the screen width less 56dp,
        // and 0.563 of that as height: on a 1080 px screen where 56dp is 168 px, that gives 912 by
        // 513.
        if (KuyuApplication.getIsPad()) {
            width = (int) context.getResources().getDimension(R.dimen.course_test_big_width);
            height = (int) context.getResources().getDimension(R.dimen.course_test_big_height);
        } else {
            width = DensityUtils.getScreenWidth() - DensityUtils.dip2px(context, 56);
            height = (int) (width * 0.563f);
        }
    }

    /**
     * Stays -1 until setPosition is called; getView starts the exit animation only when this
     * equals getCount.
     */
    private int mPosition = -1;

    /**
     * No refresh happens here, so the new value takes effect only on cards bound after the caller
     * triggers a redraw.
     */
    public void setPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    @Override
    public int getCount() {
        return formBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        final Form form = formBeans.get(position);

        final AutoSpeakHolder holder = new AutoSpeakHolder();
        view = LayoutInflater.from(context).inflate(R.layout.item_auto_speak, null);
        holder.linearLayout = (LinearLayout) view.findViewById(R.id.container);
        holder.imageView = (TopRoundAngleImageView) view.findViewById(R.id.imageview);
        holder.textLayout = (LinearLayout) view.findViewById(R.id.ll_text);
        // Text area and image get the same width so the caption spans the card.
        holder.textLayout.getLayoutParams().width = width;
        holder.imageView.getLayoutParams().width = width;
        holder.imageView.getLayoutParams().height = height;

        holder.tvDesc = (TYTextView) view.findViewById(R.id.tv_desc);
        view.setTag(holder);

        //配置语言
        holder.tvDesc.setTypeface(KuyuApplication.courecode);

        //设置显示汉字或拼音
        if (LearnConf.showSentence == 0) {
            holder.tvDesc.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the caption's space, so the card height does not
            // change between modes.
            holder.tvDesc.setVisibility(View.INVISIBLE);
        }

        // A wordmode of 1 shows the phonetic form; any other value shows the plain sentence.
        if (LearnConf.wordmode == 1) {
            holder.tvDesc.setText(formBeans.get(position).getSentence_phoneticize());
        } else {
            holder.tvDesc.setText(formBeans.get(position).getSentence());
        }

        //设置图片
        if (TextUtils.isEmpty(form.getLocalImage()))
            ImageLoader.showPathoutMemCache(context, form.getUrlImage(), holder.imageView);
        else
            ImageLoader.showPathoutMemCache(context, form.getLocalImage(), holder.imageView);

        view.setVisibility(View.VISIBLE);

        // With five forms, only setPosition(5) matches; the values 0 to 4 never start the
        // animation here.
        if (mPosition==getCount()) {//说明题结束，开启动画
            holder.linearLayout.startAnimation(AnimUtils.getExitAnim(context,position,getCount()));
        }

        return view;
    }

    class AutoSpeakHolder {
        public LinearLayout linearLayout;
        public TopRoundAngleImageView imageView;
        public TYTextView tvDesc;
        public LinearLayout textLayout;
    }

}
