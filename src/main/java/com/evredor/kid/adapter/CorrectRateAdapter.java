/*
 * Lists per-chapter correct rates, each row showing a cover image, a level label and a chapter
 * label, both derived from the chapter code through StringUtil, and the rate as a percentage. Rows
 * come directly from the list passed to the constructor and are read by position on each bind.
 */
package com.evredor.kid.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.Course.ChapterCorrectRate;
import com.evredor.kid.utils.ImageLoader;
import com.evredor.kid.utils.StringUtil;
import com.evredor.kid.view.RoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

public class CorrectRateAdapter extends RecyclerView.Adapter<CorrectRateAdapter.ViewHolder> {

    /**
     * The constructor overwrites this initial list, so the list passed in must be non-null for
     * getItemCount.
     */
    private List<ChapterCorrectRate> datas = new ArrayList<>();
    private Context context;
    public CorrectRateAdapter(List<ChapterCorrectRate> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public CorrectRateAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_correct_rate, null);
        return new CorrectRateAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CorrectRateAdapter.ViewHolder holder, int position) {
        ChapterCorrectRate rate = datas.get(position);
        // default_course is passed for both drawable arguments while the chapter image loads from
        // its URL.
        ImageLoader.show(context, rate.getImage(),
                R.drawable.default_course, R.drawable.default_course, holder.imgCourse, false);

        holder.tvLevel.setText(StringUtil.getLevel(context, rate.getChapter_code()));
        // The rate is read as a fraction and multiplied by 100 with one decimal place, so 0.856
        // becomes "85.6%"; %% gives the literal percent sign.
        holder.tvRate.setText(String.format("%.1f%%", rate.getCorrect_rate()* 100));
        holder.tvChapter.setText(StringUtil.getChapter(context, rate.getChapter_code()));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Non-static, so each holder keeps a reference to its adapter; its fields are private but
     * still reachable from onBindViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private RoundAngleImageView imgCourse;
        private TextView tvLevel;
        private TextView tvRate;
        private TextView tvChapter;

        public ViewHolder(View itemView) {
            super(itemView);
            imgCourse = (RoundAngleImageView) itemView.findViewById(R.id.img);
            tvLevel = (TextView) itemView.findViewById(R.id.tv_level);
            tvRate = (TextView) itemView.findViewById(R.id.tv_rate);
            tvChapter = (TextView) itemView.findViewById(R.id.tv_chapter);
        }
    }
}
