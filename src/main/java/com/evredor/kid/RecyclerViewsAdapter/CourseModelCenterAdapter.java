/*
 * Binds a list of CourseModel entries into RecyclerView rows and shows at most eight courses. Each
 * row has a cover image, a name and a formatted learner count. The constructor picks the cover's
 * requested pixel size once, from the tablet flag. onBindViewHolder passes that size to
 * ImageOptimizeUtils, so every row asks for a square webp image, with default_course shown while
 * loading and on failure. Row clicks are handled elsewhere: the listener given to the constructor
 * is handed to every CourseCenterViewHolder this adapter creates.
 */
package com.evredor.kid.RecyclerViewsAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.RecyclerViewsAdapter.RecyclerViewsHolders.CourseCenterViewHolder;
import com.evredor.kid.adapter.model.CourseModel;
import com.evredor.kid.utils.ImageLoader;
import com.evredor.kid.utils.ImageOptimizeUtils;

import java.text.DecimalFormat;
import java.util.List;

public class CourseModelCenterAdapter extends RecyclerView.Adapter<CourseCenterViewHolder> {

    private Context context;
    private List<CourseModel> datas;
    private CourseCenterViewHolder.MyItemClickListener itemClickListener;
    public LayoutInflater mInflater;
    /**
     * Side length passed as both width and height for the cover request: 90 on phones, raised to
     * 110 in the constructor when the app reports a tablet.
     */
    private int imgaeSize = 90;

    public CourseModelCenterAdapter(Context context, List<CourseModel> courses,
                                    CourseCenterViewHolder.MyItemClickListener itemClickListener) {
        super();
        this.context = context;
        this.datas = courses;
        this.itemClickListener = itemClickListener;
        mInflater = LayoutInflater.from(context);

        if(KuyuApplication.getIsPad()){
            imgaeSize = 110;
        }
    }

    /**
     * 创建ViewHolder
     */
    @Override
    public CourseCenterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.square_course_item, parent, false);

        CourseCenterViewHolder viewHolder = new CourseCenterViewHolder(view, itemClickListener);
        return viewHolder;
    }

    /**
     * 设置Item显示内容
     */
    @Override
    public void onBindViewHolder(CourseCenterViewHolder holder, int position) {
        // position is always below getItemCount, so only the first eight entries of datas are ever
        // read.
        CourseModel course = datas.get(position);

        ImageLoader.show(
                context,
                ImageOptimizeUtils.getOptimizeUrl(context,course.getFlag(),0,imgaeSize,imgaeSize,"webp"),
                R.drawable.default_course,
                R.drawable.default_course,
                holder.cover,
                false);

        holder.tvCourseName.setText(course.getName());
        holder.tvStudent.setText(formatStudentNum(course.getBuy_num()));
    }

    /**
     * 获取总条数
     */
    @Override
    public int getItemCount() {
        int itemCount = 0;
        if (datas != null) {
            // Caps the rows at eight: a list of 12 courses shows 8, a list of 5 shows 5, and a
            // null list shows none.
            itemCount = datas.size() > 8 ? 8 : datas.size();
        }
        return itemCount;
    }

    /**
     * 格式化学员数目显示，最大‘999999+’
     */
    private String formatStudentNum(long num) {
        String formatResult = "";

        // Negative counts are shown as "0".
        if (num < 0) {
            num = 0;
        }

        // Anything above 999999 becomes "999999+", so a count of 1500000 never prints in full.
        if (num > 999999){
            formatResult = "999999+";
        }
        else{
            // Groups digits by thousands with the default locale's separator, e.g. 12345 becomes
            // "12,345".
            DecimalFormat df = new DecimalFormat("###,###");
            formatResult = df.format(num);
        }
        return formatResult;
    }

}
