/*
 * Builds a report table with up to four rows of lesson results, each keyed into the map as
 * baseCode followed by a lesson number. Rows 0 to 2 read lessons 1 to 3 and take labels names[0]
 * to names[2]. Row 3 skips ahead to lesson 6 and label names[5]. A row shows coins, a mm:ss
 * learning time and correct hits only when its learn time is positive; otherwise every column
 * shows "--".
 */
package com.evredor.kid.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evredor.kid.R;
import com.evredor.kid.bean.LessionResultBean;

import java.util.Map;

/**
 * 汇报学习情况的适配器
 *
 */
public class LearnReportAdapter extends  RecyclerView.Adapter<LearnReportAdapter.MyHolder>{

    private  Map<String, LessionResultBean> map;
    private Context context;
    /**
     * Row labels, indexed by position for rows 0 to 2 and by position + 2 for row 3, so showing
     * row 3 needs at least six entries.
     */
    private String[] names;

    /**
     * Prefix to which a lesson number is appended to form the map key, e.g. baseCode + 6 for row
     * 3.
     */
    private String baseCode;

    public LearnReportAdapter(Context context, Map<String, LessionResultBean> map, String[]
            names, String baseCode) {
        this.context = context;
        this.map = map;
        this.names = names;
        this.baseCode = baseCode;
    }


    @Override
    public LearnReportAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return  new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_table, parent,
                false));
    }

    @Override
    public void onBindViewHolder(LearnReportAdapter.MyHolder holder, int position) {
        // Positions past the end of names are skipped and the row's views are left as they were.
        if(position <= -1 || position >= names.length){
            return;
        }
        String lesionName = null;

        // 第4行取第6课的数据
        if(position == 3){
            // Row 3 becomes 3 + 3 = 6, matching the comment above; other rows add 1, so row 0
            // reads lesson 1.
            lesionName =  baseCode + (position + 3);
        }else{
            lesionName =  baseCode + (position + 1);
        }

        LessionResultBean lessionResultBean = map.get(lesionName);
        // A lesson missing from the map leaves the row's views untouched.
        if(lessionResultBean == null){
            return;
        }
        //学习类型
        if(position == 3){
            holder.learnType.setText(names[position + 2]);
        }else{
            holder.learnType.setText(names[position]);
        }
        // 能量币
        if(lessionResultBean.getLearn_time() > 0){
            // Concatenation with "" turns the coin count into text.
            holder.getCoins.setText(""  + lessionResultBean.getCoins());
            //学习时间
            int minute = lessionResultBean.getLearn_time() / 60;
            int second = lessionResultBean.getLearn_time() % 60;

            holder.learnTime.setText(String.format("%02d:%02d", minute, second));
            // 最高点击数
            holder.maxClick.setText("" + lessionResultBean.getCorrect_hits());
        }else{
            defaultState(holder);
        }

    }

    /**
     * Fills every stat column with "--" when the lesson has no positive learn time.
     */
    private void defaultState(MyHolder holder) {
        holder.getCoins.setText("--");
        holder.learnTime.setText("--");
        holder.maxClick.setText("--");
    }

    @Override
    public int getItemCount() {
        // Row count is the smaller of map.size() and 4, so a map of six lessons still shows four
        // rows.
        int size = map.size();
        if(size > 4){
            size = 4;
        }
        return size;
    }

    public class MyHolder extends RecyclerView.ViewHolder{
        TextView learnType ;
        TextView getCoins;
        TextView learnTime;
        TextView maxClick;

        /**
         * Caches the four column views once per holder.
         */
        public MyHolder(View itemView) {
            super(itemView);
            learnType = (TextView) itemView.findViewById(R.id.tv_learn_type);
            getCoins = (TextView) itemView.findViewById(R.id.tv_get_coins);
            learnTime = (TextView) itemView.findViewById(R.id.tv_learn_time);
            maxClick = (TextView) itemView.findViewById(R.id.tv_max_click);
        }
    }
}
