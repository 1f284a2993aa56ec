/*
 * Shows RegisterLanguage entries in a letter-indexed list as rows with name, flag image and a
 * checkbox. It supplies BaseSortListViewAdapter with a layout id, a holder builder and a bind
 * step; the data list goes to the base class through super and is read back as mDatas. The
 * checkbox only mirrors whether the row's lan_code is in the selection list given to
 * setSelectLanCode. Nothing here listens for checkbox changes or updates that list.
 */
package com.evredor.kid.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.User.RegisterLanguage;
import com.evredor.kid.utils.ImageLoader;
import com.evredor.kid.view.RoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo.zzletterssidebar.adapter.BaseSortListViewAdapter;
import me.zhouzhuo.zzletterssidebar.viewholder.BaseViewHolder;

/**
 * 选择语言适配器
 */

public class SelectLanAdapter extends  BaseSortListViewAdapter<RegisterLanguage, SelectLanAdapter.ViewHolder> {

    /**
     * Starts empty, so every checkbox is cleared until a selection is set.
     */
    private List<String> selectLanCode = new ArrayList<>();

    public SelectLanAdapter(Context ctx, List<RegisterLanguage> datas){
        super(ctx, datas);
        // Kept for ImageLoader when flags are bound.
        context = ctx;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_select_language_item;
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        // Looks up the three row views once per holder.
        ViewHolder holder = new ViewHolder();
        holder.tvName = (TextView) v.findViewById(R.id.list_item_tv_name);
        holder.imgCountry = (RoundAngleImageView) v.findViewById(R.id.img_country);
        holder.checkBox = (CheckBox) v.findViewById(R.id.item_checkbox);
        return holder;
    }

    @Override
    public void bindValues(ViewHolder viewHolder, int position) {
        // mDatas is the list handed to super in the constructor.
        RegisterLanguage lan = mDatas.get(position);
        viewHolder.tvName.setText(lan.getLanguageName());

        ImageLoader.show(context, lan.getFlag(), viewHolder.imgCountry, false);

        // With an empty selection the checkbox is cleared, so recycled rows do not keep a stale
        // checked state.
        if(selectLanCode.size() > 0) {
            // Lookup uses String equals on the lan code, so duplicate codes in the list change
            // nothing.
            if (selectLanCode.contains(lan.getLan_code())) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }
        } else {
            viewHolder.checkBox.setChecked(false);
        }

    }

    public void setSelectLanCode(List<String> selectLanCode) {
        // Stores the caller's list itself and does not refresh, so checkboxes follow it only on
        // the next bind.
        this.selectLanCode = selectLanCode;
    }


    public static class ViewHolder extends BaseViewHolder{
        public TextView tvName;
        public RoundAngleImageView imgCountry;
        public CheckBox checkBox;
    }
    private Context context;



}
