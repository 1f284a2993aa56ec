/*
 * Shows a ranked list of test results in a RecyclerView, one row per TestResultRank. Each row
 * shows avatar and country images, the nickname, a gender icon, a summary line of time spent and
 * correct rate, and the rank number. MyViewHolder looks up the views once and sends row clicks to
 * the adapter's listener with the clicked view and its position.
 */
package com.evredor.kid.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.Course.TestResultRank;
import com.evredor.kid.utils.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class TestRankAdapter extends RecyclerView.Adapter<TestRankAdapter.MyViewHolder> {

    /**
     * The empty list is replaced by the constructor's argument, so a null list passed in fails
     * later in getItemCount.
     */
    private List<TestResultRank> datas = new ArrayList<>();
    private Context context;
    public MyItemClickListener itemClickListener;//声明自定义的接口

    public TestRankAdapter(List<TestResultRank> datas, Context context,MyItemClickListener itemClickListener) {
        this.datas = datas;
        this.context = context;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //使用LayoutInflater解析Item布局，返回MyViewHolder实例。
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_test_rank, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        TestResultRank resultRank = datas.get(position);
        ImageLoader.show(context, resultRank.getPhoto(), R.drawable.default_avatar, R.drawable.default_avatar, holder.imgAvatar, false);
        // The country flag falls back to the default avatar while loading or on error.
        ImageLoader.show(context, resultRank.getCountry_flag(), R.drawable.default_avatar, R.drawable.default_avatar, holder.imgCountry, false);
        holder.tvName.setText(resultRank.getNickname());
        StringBuilder builder = new StringBuilder();
        // Builds a line like "time spent 120" plus two tabs, then the correct-rate label, a
        // full-width colon and the rate with one decimal; a correct_rate of 0.875 becomes 87.5%.
        builder.append(String.format(context.getResources().getString(R.string.xx_time_spent),  resultRank.getLearn_time()+"")+"\t\t");
        builder.append(context.getResources().getString(R.string.right_rate)+"："+String.format("%.1f%%", resultRank.getCorrect_rate() * 100f));
        // Only the exact string "female" picks the female icon; any other value, including null,
        // shows the male icon.
        if("female".equals(resultRank.getGender())){
            ImageLoader.show(context,R.drawable.gender_female,holder.imgSign,false);
        }else{
            ImageLoader.show(context,R.drawable.gender_male,holder.imgSign,false);
        }
        holder.tvContent.setText(builder.toString());
        // Appending an empty string turns the rank number into text, so setText does not treat it
        // as a resource id.
        holder.tvRank.setText(resultRank.getRank_num()+"");
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public interface MyItemClickListener{
        //声明自定义的接口
        void onItemClick(View view, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public CircleImageView imgAvatar;
        public CircleImageView imgCountry;
        public TextView tvName;
        public ImageView imgSign;
        public TextView tvContent;
        public TextView tvRank;

        public MyViewHolder(View view) {
            super(view);
            //初始化Item布局中的控件
            imgAvatar = (CircleImageView) view.findViewById(R.id.item_avatar);
            imgCountry = (CircleImageView) view.findViewById(R.id.img_country);
            tvName = (TextView) view.findViewById(R.id.item_name);
            imgSign = (ImageView) view.findViewById(R.id.img_sex_sign);
            tvContent = (TextView) view.findViewById(R.id.item_content);
            tvRank = (TextView) view.findViewById(R.id.tv_rank);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            //点击事件的响应
            if (itemClickListener != null){
                // The view passed is the item view, since this holder registers itself only on
                // that view.
                itemClickListener.onItemClick(view, getPosition());
            }
        }
    }
}
