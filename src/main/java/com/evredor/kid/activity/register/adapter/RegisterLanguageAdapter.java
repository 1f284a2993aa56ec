/*
 * Adapter for a letter-sorted language list; each row shows a language name, its flag image and a
 * checkbox. One adapter-held language code decides the checked row: bindValues compares every
 * row's code with it, so at most the matching row or rows appear checked.
 */
package com.evredor.kid.activity.register.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.User.RegisterLanguage;
import com.evredor.kid.utils.ImageLoader;
import com.evredor.kid.view.RoundAngleImageView;

import java.util.List;

import me.zhouzhuo.zzletterssidebar.adapter.BaseSortListViewAdapter;
import me.zhouzhuo.zzletterssidebar.viewholder.BaseViewHolder;

public class RegisterLanguageAdapter extends BaseSortListViewAdapter<RegisterLanguage, RegisterLanguageAdapter.ViewHolder> {
	
	private Context context;
	
	/**
	 * Starts empty. Rows whose getLan_code() equals this value are drawn checked.
	 */
	private String selectLanCode="";
	
	public RegisterLanguageAdapter(Context context, List<RegisterLanguage> sortModels) {
		super(context, sortModels);
		this.context=context;
	}
	
    @Override
    public int getLayoutId() {
        return R.layout.list_select_language_item;
    }
    
    @Override
    public ViewHolder getViewHolder(View convertView) {
    	// Looks up the three row views once per inflated row, so bindValues only has to fill them
    	// in.
    	ViewHolder viewHolder = new ViewHolder();
    	viewHolder.tvName = (TextView) convertView.findViewById(R.id.list_item_tv_name);
    	viewHolder.imgCountry=(RoundAngleImageView)convertView.findViewById(R.id.img_country);
        viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.item_checkbox);
        return viewHolder;
    }
    
    @Override
    public void bindValues(ViewHolder mViewHolder, int position) {
    	// mDatas is the list the superclass keeps, filled from the constructor's sortModels.
    	RegisterLanguage sortModel = mDatas.get(position);
        mViewHolder.tvName.setText(sortModel.getLanguageName());
        ImageLoader.show(context,sortModel.getFlag(),mViewHolder.imgCountry, false);
        // Both branches set the checkbox state, so a reused row never keeps the previous row's
        // check.
        if(selectLanCode!=null&& selectLanCode.equals(sortModel.getLan_code())){
        	mViewHolder.checkBox.setChecked(true);
        }else {
        	mViewHolder.checkBox.setChecked(false);
		}
    }

    public static class ViewHolder extends BaseViewHolder {
        protected TextView tvName;
        protected RoundAngleImageView imgCountry;
        protected CheckBox checkBox;
    }

	public String getSelectLanCode() {
		return selectLanCode;
	}

	/**
	 * Only takes effect when rows are next bound; no refresh is triggered here.
	 */
	public void setSelectLanCode(String selectLanCode) {
		this.selectLanCode = selectLanCode;
	}
	
	
}
