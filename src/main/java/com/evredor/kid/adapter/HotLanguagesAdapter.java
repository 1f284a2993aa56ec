/*
 * Shows each RegisterLanguage as a grid cell with its flag and name, highlighting at most one
 * cell: the one whose lan_code equals the single code held in selectLanCode. getView recycles rows
 * through a tagged ViewHolder and redraws the image, name and background on every bind.
 * setSelectLanCode only stores the code; getSelectLanCode returns it so callers can read the
 * current choice. getPX computes a cell width from the screen width.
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

import java.util.List;

public class HotLanguagesAdapter extends BaseAdapter {

	public HotLanguagesAdapter(Context context, List<RegisterLanguage> datas) {
		this.inflater = LayoutInflater.from(context);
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
		// Inflate and cache child views only when no recycled row is offered; otherwise reuse the
		// holder from the tag.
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

		RegisterLanguage hotLanguage = datas.get(position);

		ImageLoader.show(mContext, hotLanguage.getFlag(), viewHolder.imgIcon, false);
		viewHolder.itemName.setText(hotLanguage.getName().getSysLanged());
		// A null code fails the first test and falls to the unselected branch, so clearing the
		// choice with null is allowed; matching is exact String equality against the lan code.
		if(selectLanCode != null && selectLanCode.equals(hotLanguage.getLan_code())) {
			viewHolder.rootView.setBackgroundResource(R.drawable.regist_language_selected);
			// Both branches set the same text color, so only the background marks the chosen cell.
			viewHolder.itemName.setTextColor(mContext.getResources().getColor(R.color.black33));
		} else {
			viewHolder.rootView.setBackgroundResource(R.drawable.regist_language_unselected);
			viewHolder.itemName.setTextColor(mContext.getResources().getColor(R.color.black33));
		}
		return convertView;
	}

	public int getPX(){
		// Screen width minus the def_gird_width margin converted from dip, split evenly across
		// def_gird_size columns with integer division.
		int px = ((DensityUtils.getScreenWidth())- DensityUtils.dip2px(mContext, mContext
				.getResources().getInteger(R.integer.def_gird_width)))
				/ mContext.getResources().getInteger(R.integer.def_gird_size);

		return px;
	}

	public String getSelectLanCode() {
		return selectLanCode;
	}

	/**
	 * Only stores the code; cells change only on a later getView.
	 */
	public void setSelectLanCode(String selectLanCode) {
		this.selectLanCode = selectLanCode;
	}

	public static class ViewHolder {
		public LinearLayout rootView;
		public RoundAngleImageView imgIcon;
		public TextView itemName;
	}

	private String selectLanCode = "";
	private Context mContext;
	private LayoutInflater inflater;
	private List<RegisterLanguage> datas;

}
