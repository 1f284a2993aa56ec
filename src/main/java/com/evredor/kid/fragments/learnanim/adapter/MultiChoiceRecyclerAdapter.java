/*
 * Shows each string of the list as an answer option in a RecyclerView, drawn in the app's shared
 * typeface. Taps go to one optional listener with the row's adapter position at tap time. move()
 * reports that every row left and came back, so the item animator replays them in their existing
 * order without the data changing.
 */
package com.evredor.kid.fragments.learnanim.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;

import java.util.List;

/**
 * 选字题的答案选项列表
 */
public class MultiChoiceRecyclerAdapter extends RecyclerView.Adapter<MyViewHolder> {

    private List<String> datas;
    private Context mContext;
    private onItemClickListener mOnItemClickListener;

    public MultiChoiceRecyclerAdapter(List<String> datas, Context context) {
        this.datas = datas;
        this.mContext = context;
    }

    public interface onItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_multi_choice_answer, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.tvAnswer.setTypeface(KuyuApplication.courecode);
        holder.tvAnswer.setText(datas.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // getAdapterPosition is read at tap time instead of the bound position, so the
                    // index stays right after rows move. It can be RecyclerView.NO_POSITION while
                    // a layout is pending.
                    mOnItemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * 答错后选项按原顺序重新弹出
     */
    public void move() {
        // Removing and then inserting the same range with no data change makes the animator play
        // both animations. With 4 options this removes 0..3 and then inserts 0..3.
        notifyItemRangeRemoved(0, datas.size());
        notifyItemRangeInserted(0, datas.size());
    }
}
