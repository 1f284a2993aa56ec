/*
 * Backs a list of report reasons: getView fills a recycled row with the reason's words and sets
 * its checkbox from isSelected. The checked state lives in the map, not in the Report objects. The
 * map is public so callers can toggle a reason in it, and a change shows only when the row is
 * bound again.
 */
package com.evredor.kid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.Homework.Report;

import java.util.HashMap;
import java.util.List;

/**
 * Checkbox list of report reasons; isSelected is keyed by list position and starts from each
 * report's own flag.
 */
public class LearnningReportErrorAdapter extends BaseAdapter {
    private List<Report> list;
    private Context mContext;
    public HashMap<Integer, Boolean> isSelected;

    public LearnningReportErrorAdapter(Context mContext, List<Report> list) {
        this.mContext = mContext;
        this.list = list;
        isSelected = new HashMap<>();
        // Filled once, with one entry for each position from 0 to size-1; getView unboxes the
        // entry for its position, so it relies on that entry existing.
        for (int i = 0; i < list.size(); i++) {
            isSelected.put(i, list.get(i).isSelect());
        }
    }

    public int getCount() {
        return this.list.size();
    }

    public Report getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            // With a null parent, the row's root layout parameters are not applied.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_report_reason, null);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.item_name);
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.item_checkbox);
            // The holder rides on the tag so a recycled row skips the view lookups.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.tvTitle.setText(list.get(position).getWords());
        viewHolder.checkBox.setChecked(isSelected.get(position));
        return view;
    }

    public static class ViewHolder {
        public CheckBox checkBox;
        public TextView tvTitle;
    }
}
