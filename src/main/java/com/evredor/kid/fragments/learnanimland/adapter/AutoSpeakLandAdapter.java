/*
 * Builds one row per Form for a landscape auto-speak list, showing a picture and a sentence. The
 * picture is sized to a width and height computed once in the constructor. The sentence's
 * visibility and text follow the global LearnConf flags. A new row view is inflated on every
 * getView call instead of reusing convertView. When setPosition is given the item count, each row
 * plays an exit animation on its next bind, but setPosition does not refresh the list itself, so
 * the caller must.
 */
package com.evredor.kid.fragments.learnanimland.adapter;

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
import com.evredor.kid.fragments.learnanimland.AutoSpeakLandFragment;
import com.evredor.kid.utils.AnimUtils;
import com.evredor.kid.utils.DensityUtils;
import com.evredor.kid.utils.ImageLoader;
import com.evredor.kid.view.TYTextView;
import com.evredor.kid.view.TopRoundAngleImageView;

import java.util.List;

public class AutoSpeakLandAdapter extends BaseAdapter {
	private Context context;
	private List<Form> formBeans;
	private int mPosition = -1;
    private int width, height;
    private final AutoSpeakLandFragment fragment;

	public AutoSpeakLandAdapter(Context context, List<Form> formBeans, AutoSpeakLandFragment fragment) {
		this.context = context;
		this.formBeans = formBeans;
        this.fragment = fragment;
        // Pads take the size from dimension resources. Elsewhere the width is the screen width
        // minus DensityUtils.dip2px(context, 56), and the height is width * 0.563. For example, a
        // 1080 screen with a 168 margin gives a width of 912 and a height of (int) 513.456 = 513.
        if (KuyuApplication.getIsPad()) {
            width = (int) context.getResources().getDimension(R.dimen.course_test_big_width);
            height = (int) context.getResources().getDimension(R.dimen.course_test_big_height);
        }else {
            width = DensityUtils.getScreenWidth() - DensityUtils.dip2px(context, 56);
            height = (int) (width * 0.563f);
        }
	}

	/**
	 * Only stores the value, which getView reads. The initial -1 never equals the count, so no
	 * exit animation plays until this is called.
	 */
	public void setPosition(int mPosition) {
		this.mPosition = mPosition;
	}

	@Override
	public int getCount() {
		return formBeans.size();
	}

	/**
	 * Returns null for every position, and getItemId returns 0, so callers cannot look up rows
	 * through the adapter.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        final Form form = formBeans.get(position);
		AutoSpeakHolder holder = new AutoSpeakHolder();
		// convertView is ignored, so every bind re-inflates, resizes and reloads the image, and
		// the holder tag is never read back.
		convertView = LayoutInflater.from(context).inflate(R.layout.item_auto_speak_land, null);
		holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.container);
		holder.imageView = (TopRoundAngleImageView) convertView.findViewById(R.id.imageview);
		holder.textLayout = (LinearLayout) convertView.findViewById(R.id.ll_text);
        holder.textLayout.getLayoutParams().width = width;
        holder.imageView.getLayoutParams().width = width;
        holder.imageView.getLayoutParams().height = height;
		holder.tvDesc = (TYTextView) convertView.findViewById(R.id.tv_desc);
		convertView.setTag(holder);
		holder.tvDesc.setTypeface(KuyuApplication.courecode);
		// Only showSentence 0 shows the text; any other value uses INVISIBLE, so the text keeps
		// its space in the layout.
		if(LearnConf.showSentence == 0){
			holder.tvDesc.setVisibility(View.VISIBLE);
		}else{
			holder.tvDesc.setVisibility(View.INVISIBLE);
		}
		// wordmode 1 selects the phonetic form of the sentence.
		if(LearnConf.wordmode == 1){
			holder.tvDesc.setText(formBeans.get(position).getSentence_phoneticize());
		}else{
			holder.tvDesc.setText(formBeans.get(position).getSentence());
		}

        // A non-empty local image path wins; otherwise the URL image is loaded.
        if (TextUtils.isEmpty(form.getLocalImage())) {
            ImageLoader.showPathoutMemCache(context, form.getUrlImage(), holder.imageView);
        } else {
            ImageLoader.showPathoutMemCache(context, form.getLocalImage(), holder.imageView);
        }

		convertView.setVisibility(View.VISIBLE);
		// mPosition equal to the count is one past the last index and serves as the leave signal.
		// Each row passes its own position and the count to the exit animation.
		if (mPosition == getCount()) {
			holder.linearLayout.startAnimation(AnimUtils.getExitAnim(context, position, getCount()));
		}
		return convertView;
	}

	class AutoSpeakHolder {
		public TopRoundAngleImageView imageView;
		public LinearLayout textLayout;
		public TYTextView tvDesc;
		public LinearLayout linearLayout;
	}
}
