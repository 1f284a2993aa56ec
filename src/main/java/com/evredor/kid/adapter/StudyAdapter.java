/*
 * Backs a ListView of a learner's courses, using two row layouts and six view types.
 * getItemViewType takes the course type and adds 3 when the course has a stick time, so each type
 * from 0 to 5 encodes both a layout family (type mod 3) and whether the row is pinned (type of 3
 * or above). getView inflates or reuses a layout for that family, then styles the background by
 * pin state and fills in the course data. The row index stored through setDownloadPosition is
 * shared state that decides which undownloaded official row shows a progress bar.
 */
package com.evredor.kid.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.Course.CourseDetail;
import com.evredor.kid.utils.ImageLoader;
import com.evredor.kid.utils.ImageOptimizeUtils;
import com.evredor.kid.utils.StringUtil;
import com.evredor.kid.utils.TimeUtils;

import java.util.List;

public class StudyAdapter extends BaseAdapter {

    private static final int TYPE_OFFICIAL = 0;
    private static final int TYPE_SUBSCRIBE = 1;
    /**
     * Stored by setMinCount and not read anywhere in this adapter.
     */
    private int minCount;

    private Context mContext;
    private List<CourseDetail> datas;
    /**
     * Position of the row whose download is in progress; -1 matches no row, so no progress bar
     * shows. Callers must refresh the list after changing it for the change to show.
     */
    private int downloadPosition = -1;

    public StudyAdapter(List<CourseDetail> datas, Context mContext) {
        this.datas = datas;
        this.mContext = mContext;
    }

    public int getDownloadPosition() {
        return downloadPosition;
    }

    public void setDownloadPosition(int downloadPosition) {
        this.downloadPosition = downloadPosition;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    public void  setMinCount(int count){
        this.minCount = count;
    }
    @Override
    public CourseDetail getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Course types are expected to be 0, 1 or 2, so the result stays within the 0 to 5 range that
     * getViewTypeCount declares. For example, course type 1 with a positive stick time gives 4,
     * which getView treats as a pinned subscription row.
     */
    @Override
    public int getItemViewType(int position) {
        CourseDetail item = datas.get(position);

        int type = item.getCourse_type();
        if(item.getStickTime() > 0){
            type+= 3;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType can return, or ListView recycling can fail.
        return 6;
    }

    /**
     * Divisor and threshold for the encoded view type: type mod 3 picks the layout family and type
     * of 3 or more means pinned.
     */
    public static final int TYPE_CNT  =  3;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int item_type = getItemViewType(position);
        OfficialViewHolder holder1 = null;
        ViewHolder holder2 = null;
        if (item_type % TYPE_CNT == TYPE_OFFICIAL) {
            // Each layout keeps its holder under its own tag key, so a recycled view inflated from
            // the other layout has no holder under this key and a fresh view is inflated instead.
            if (convertView == null || convertView.getTag(R.id.tag_first) == null) {
                holder1 = new OfficialViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.fm_study_item, parent, false);
                holder1.tv_course_name = (TextView) convertView.findViewById(R.id.tv_course_name);
                holder1.tv_study_progress = (TextView) convertView.findViewById(R.id.tv_study_progress);
                holder1.tv_audit = (TextView) convertView.findViewById(R.id.tv_audit);
                holder1.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
                holder1.pb_course = (ProgressBar) convertView.findViewById(R.id.pb_course);
                holder1.img_cover = (ImageView) convertView.findViewById(R.id.img_cover);
                holder1.arrow = (ImageView) convertView.findViewById(R.id.arrow);
                holder1.item = (LinearLayout) convertView.findViewById(R.id.ll_layout);
                holder1.img_progress = (ImageView)convertView.findViewById(R.id.img_progress);
                convertView.setTag(R.id.tag_first, holder1);
            } else {
                holder1 = (OfficialViewHolder) convertView.getTag(R.id.tag_first);
            }

            // Unpinned rows get an opaque white background, and pinned rows get the tab background
            // colour.
            if(item_type < TYPE_CNT) {
                holder1.item.setBackgroundColor(0xFFFFFFFF);
            }else{
                holder1.item.setBackgroundColor(mContext.getResources().getColor(R.color.tab_backgroud));
            }

            CourseDetail course = datas.get(position);

            holder1.tv_course_name.setText(String.format(mContext.getString(R.string.talkmate_book1), course.getName()));
            ImageLoader.show(mContext,course.getFlag(),R.drawable.default_course,R.drawable.default_course,holder1.img_cover,false);
            // Downloaded courses show progress percent, the current chapter and an arrow; any
            // other value shows the unloaded prompt instead.
            if (course.getDownloaded().equals("1")) {
                holder1.tv_audit.setVisibility(View.VISIBLE);
                holder1.tv_audit.setText(course.getProgress() + "%");
                holder1.img_progress.setVisibility(View.VISIBLE);
                holder1.tv_study_progress.setText(String.format(mContext.getString(R.string.Learning_xx), StringUtil.formatLesson(mContext, course.getChapterLevel())));
                holder1.tv_study_progress.setTextColor(mContext.getResources().getColor(R.color.tab_gray));
                holder1.arrow.setVisibility(View.VISIBLE);
                holder1.pb_course.setVisibility(View.GONE);
            } else {
                holder1.tv_study_progress.setText(mContext.getString(R.string.Unload));
                holder1.tv_study_progress.setTextColor(mContext.getResources().getColor(R.color.font_green));
                holder1.tv_audit.setVisibility(View.GONE);
                holder1.tvNum.setVisibility(View.GONE);
                holder1.img_progress.setVisibility(View.GONE);
                holder1.arrow.setVisibility(View.GONE);
                // The progress bar appears only on the row matching downloadPosition, and only
                // while that course is not downloaded.
                if (downloadPosition == position) {
                    holder1.pb_course.setVisibility(View.VISIBLE);
                } else {
                    holder1.pb_course.setVisibility(View.GONE);
                }
            }
        } else if ( item_type % TYPE_CNT == TYPE_SUBSCRIBE) {
            if (convertView == null || convertView.getTag(R.id.tag_second) == null) {
                holder2 = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_subscribe, parent, false);
                holder2.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder2.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder2.tv_author = (TextView) convertView.findViewById(R.id.tv_author);
                holder2.img_cover = (ImageView) convertView.findViewById(R.id.img_cover);
                holder2.imgPrice = convertView.findViewById(R.id.img_price);
                holder2.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_layout_bg);
                convertView.setTag(R.id.tag_second, holder2);
            } else {
                holder2 = (ViewHolder) convertView.getTag(R.id.tag_second);
            }

            if(item_type < TYPE_CNT) {
                holder2.itemLayout.setBackgroundColor(0xFFFFFFFF);
            }else{
                holder2.itemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.tab_backgroud));
            }

            CourseDetail course = datas.get(position);

            holder2.tv_name.setText(course.getModule_name());
            holder2.tv_author.setText(course.getAuthor_info().getNickname());

            // The update line is shown only when there is update text; the date is multiplied by
            // 1000 in long arithmetic before it is formatted.
            if (!TextUtils.isEmpty(course.getUpdate_info().getInfo())) {
                holder2.tv_content.setVisibility(View.VISIBLE);
                holder2.tv_content.setText(String.format(mContext.getString(R.string.xx_update_xx),
                        TimeUtils.timeToShow(course.getUpdate_info().getDate() * 1000L), course.getUpdate_info().getInfo()));
            } else {
                holder2.tv_content.setVisibility(View.GONE);
            }
            // Requests a 90 by 90 webp version of the cover rather than the raw flag URL.
            ImageLoader.show(mContext,ImageOptimizeUtils.getOptimizeUrl(mContext,course.getFlag(),0,90,90,"webp"),R.drawable.default_course,R.drawable.default_course,holder2.img_cover,false);

            // The price marker shows only for the exact money type "CNY".
            holder2.imgPrice.setVisibility("CNY".equals(course.getMoney_type()) ? View.VISIBLE : View.GONE);

        } else if (item_type % TYPE_CNT == 2) {

            if (convertView == null || convertView.getTag(R.id.tag_second) == null) {
                holder2 = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_subscribe, parent, false);
                holder2.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder2.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder2.tv_author = (TextView) convertView.findViewById(R.id.tv_author);
                holder2.img_cover = (ImageView) convertView.findViewById(R.id.img_cover);
                holder2.imgPrice = convertView.findViewById(R.id.img_price);
                holder2.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_layout_bg);
                convertView.setTag(R.id.tag_second, holder2);
            } else {
                holder2 = (ViewHolder) convertView.getTag(R.id.tag_second);
            }

            holder2.tv_name.setText(R.string.text_guide);
            holder2.tv_author.setText(R.string.text_icoc_introduction);
            holder2.tv_content.setText(R.string.text_education_system);
            holder2.img_cover.setImageResource(R.drawable.icon_course_introduction);
            holder2.imgPrice.setVisibility(View.GONE);


            // Same pin rule as the other branches, but written with a literal colour for pinned
            // rows.
            holder2.itemLayout.setBackgroundColor(item_type < TYPE_CNT ? 0xFFFFFFFF : 0xFFF0EFF4);
        }

        return convertView;
    }
    /**
     * Views of the official course row, stored under tag_first.
     */
    private class OfficialViewHolder {

        TextView tv_course_name;

        TextView tv_study_progress;

        TextView tv_audit;

        public ImageView arrow;

        ProgressBar pb_course;

        ImageView img_cover;

        LinearLayout item;

        TextView tvNum;

        ImageView img_progress;
    }

    /**
     * Views of the subscription layout, shared by layout families 1 and 2 and stored under
     * tag_second.
     */
    private class ViewHolder {

        TextView tv_name;

        TextView tv_content;

        TextView tv_author;

        ImageView img_cover;

        View imgPrice;

        LinearLayout itemLayout ;

    }
}
