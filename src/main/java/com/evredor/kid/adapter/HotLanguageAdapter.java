/*
 * Shows each RegisterLanguage as a grid cell with its flag image and name, and highlights every
 * cell whose lan_code appears in a selection list supplied from outside. getView reuses inflated
 * rows through a ViewHolder kept in the view tag, then sets the image, text and background afresh
 * on each bind. The highlight depends only on the list last passed to setSelectLanCode. getPX
 * derives a cell width in pixels from the screen width and two integer resources.
 */
package com.evredor.kid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.User.RegisterLanguage;
import com.evredor.kid.utils.DensityUtils;
import com.evredor.kid.utils.ImageLoader;
import com.evredor.kid.view.RoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

public class HotLanguageAdapter extends BaseAdapter {

	/**
	 * Starts empty, so no cell is highlighted until setSelectLanCode is called.
	 */
	private List<String> selectLanCode = new ArrayList<>();

	public HotLanguageAdapter(Context context, List<RegisterLanguage> datas){
		inflater = LayoutInflater.from(context);
		this.mContext = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means no row can be recycled: inflate one and cache its three child
		// views in the tag so later binds skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_hot_languages_icon, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.rootView = (LinearLayout) convertView.findViewById(R.id.rootView);
			viewHolder.imgIcon = (RoundAngleImageView) convertView.findViewById(R.id.img_icon);
			viewHolder.itemName = (TextView) convertView.findViewById(R.id.item_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// getCount bounds position to datas.size(), so this lookup stays in range while the list
		// is not shrunk between the two calls.
		RegisterLanguage hotLanguage = datas.get(position);

		ImageLoader.show(mContext, hotLanguage.getFlag(), viewHolder.imgIcon, false);
		viewHolder.itemName.setText(hotLanguage.getName().getSysLanged());
		viewHolder.itemName.setTextColor(mContext.getResources().getColor(R.color.black33));
		// With an empty selection every row gets the unselected background, so a recycled row
		// never keeps a stale highlight.
		if(selectLanCode.size() > 0) {
			// Membership uses String equals, so a code listed twice highlights the same as once.
			if (selectLanCode.contains(hotLanguage.getLan_code())) {
				viewHolder.rootView.setBackgroundResource(R.drawable.regist_language_selected);
			} else {
				viewHolder.rootView.setBackgroundResource(R.drawable.regist_language_unselected);
			}
		} else {
			viewHolder.rootView.setBackgroundResource(R.drawable.regist_language_unselected);
		}
		return convertView;
	}

	public int getPX(){
		// Subtracts the def_gird_width margin (in dip, converted to px) from the screen width and
		// splits the rest into def_gird_size columns; for example (1080 - 60) / 4 = 255 px, and
		// integer division drops any remainder.
		int px = ((DensityUtils.getScreenWidth())- DensityUtils.dip2px(mContext, mContext
				.getResources().getInteger(R.integer.def_gird_width)))
				/ mContext.getResources().getInteger(R.integer.def_gird_size);

		return px;
	}

	public void setSelectLanCode(List<String> selectLanCode) {
		// Stores the caller's list itself, and nothing here redraws the grid, so the new highlight
		// shows only on the next getView.
		this.selectLanCode = selectLanCode;
	}

	public static class ViewHolder {
		public LinearLayout rootView;
		public RoundAngleImageView imgIcon;
		public TextView itemName;
	}

	private Context mContext;
	private LayoutInflater inflater;
	private List<RegisterLanguage> datas;

}
