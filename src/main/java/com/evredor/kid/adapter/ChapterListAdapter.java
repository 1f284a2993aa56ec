/*
 * Shows a mixed list of chapter rows and unit-test rows for a ChapterListActivity, with each row's
 * kind taken from its bean's item type. The adapter keeps the activity and calls back into it. A
 * chapter tap passes the row's on-screen location and then its position, and a unit-test tap
 * checks the network before opening a result screen, opening a pre-test screen, or asking the
 * activity for a no-test dialog. A purchase state of 1 unlocks a row. Any other value masks a
 * chapter, hides its progress, grays the test image and removes the test click listener.
 */
package com.evredor.kid.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evredor.kid.DB.Mapping.Unit.ExamResult;
import com.evredor.kid.R;
import com.evredor.kid.activity.course.ChapterListActivity;
import com.evredor.kid.activity.course.PreTestActivity;
import com.evredor.kid.activity.unit.UnitResultActivity;
import com.evredor.kid.bean.ChapterBean;
import com.evredor.kid.utils.ClickCheckUtils;
import com.evredor.kid.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ChapterListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ChapterListActivity context;
    /**
     * The constructor replaces this empty list with the one passed in, which must be non-null.
     */
    private List<ChapterBean> list = new ArrayList<>();
    public ChapterListAdapter(ChapterListActivity context, List<ChapterBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's item type is also the view type, so it decides which holder
        // onCreateViewHolder builds.
        return list.get(position).getItemType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Only 0 gives a chapter row; any other item type value gives a unit-test row.
        if(viewType == 0) {
            holder = new ChapterHolder(LayoutInflater.from(context).inflate(R.layout.item_chapter, parent, false));
        }else {
            holder = new UnitTestHolder(LayoutInflater.from(context).inflate(R.layout.item_unit_test, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, final int position) {
        // Out-of-range positions are ignored rather than throwing from list.get.
        if(position < 0 || position >= list.size()) return;
        if(h instanceof ChapterHolder) {
            ChapterHolder holder = (ChapterHolder) h;
            ChapterBean bean = list.get(position);
            initItem(holder, bean);
            // A new listener is set on every bind, and it captures the position given to that
            // bind.
            holder.llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that ClickCheckUtils reports as fast clicks within 500 ms are dropped,
                    // so a quick double tap runs the expand logic only once.
                    if( !ClickCheckUtils.isFastClick(500) ){
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        // The row's screen coordinates are handed to the activity before
                        // checkExpand runs, and this order is kept.
                        context.setLocation(location);
                        context.checkExpand(position);
                    }
                }
            });
        }else if(h instanceof UnitTestHolder){
            UnitTestHolder holder = (UnitTestHolder) h;
            ChapterBean bean = list.get(position);
            holder.imgCover.setImageResource(bean.getPurchaseState() != 1 ? R.drawable.chapter_test_gray : R.drawable.chapter_test);
            holder.tvTest.setText(R.string.unit_test);
            if(bean.getPurchaseState() != 1) {
                // Clearing the listener matters for recycled holders, which could otherwise keep a
                // listener set while bound to a purchased row.
                holder.rlWrapper.setOnClickListener(null);
            }else {
                holder.rlWrapper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Bounds are checked again at tap time, because the list may have changed
                        // after this row was bound.
                        if(position < 0 || position >= list.size()) return;
                        // When checkNetWork returns false the tap does nothing.
                        if(!context.checkNetWork()) return;
                        ExamResult result = list.get(position).getExamResult();
                        // A null result, or one without an exam, leads to the no-test dialog. A
                        // finished exam opens the result screen with the course code and the unit
                        // code as theme_code. An unfinished exam opens the pre-test screen in
                        // "schedule" mode with the unit code.
                        if(result != null && result.isHasexam()) {
                            if(result.isHasdone()) {
                                // 单元完成
                                Intent actionReportResult = new Intent(context, UnitResultActivity.class);
                                actionReportResult.putExtra("course_code", result.getCoursecode());
                                actionReportResult.putExtra("theme_code", result.getUnitcode());
                                context.startActivity(actionReportResult);
                            }else {
                                // 单元未完成
                                Intent actionReportResult = new Intent(context, PreTestActivity.class);
                                actionReportResult.putExtra("model", "schedule");
                                actionReportResult.putExtra("unit_code", result.getUnitcode());
                                context.startActivity(actionReportResult);
                            }
                        }else {
                            context.showNoTestDialog();
                        }
                    }
                });
            }
        }
    }

    /**
     * Sets every styled view on each bind, including colors and visibility, so recycled chapter
     * holders show only this bean's state.
     */
    private void initItem(ChapterHolder holder, ChapterBean bean) {
        ImageLoader.show(context, bean.getChapter().getImage(), R.drawable.default_course, R.drawable.default_course, holder.imgCover, false);
        holder.tvCourseName.setText(bean.getTitle());
        holder.tvAbstract.setText(bean.getBriefCase());
        // Progress is shown as the number followed by a percent sign, for example 40 becomes
        // "40%".
        holder.tvProcess.setText(bean.getProgress() + "%");
        // The mask covers any row that is not purchased (state other than 1).
        holder.viewMask.setVisibility(bean.getPurchaseState() == 1 ? View.GONE : View.VISIBLE);
        holder.llItem.setBackgroundColor(context.getResources().getColor(R.color.white));
        // Both colors are opaque ARGB literals with a 0xFF alpha.
        holder.tvCourseName.setTextColor(0xFF030303);
        holder.tvAbstract.setTextColor(0xFF9b9b9b);
        if(bean.getPurchaseState() != 1) {
            holder.imgProcess.setVisibility(View.GONE);
            holder.tvProcess.setVisibility(View.GONE);
        }else {
            holder.imgProcess.setVisibility(View.VISIBLE);
            holder.tvProcess.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Static holders only keep view references; all click logic stays in onBindViewHolder.
     */
    public static class ChapterHolder extends RecyclerView.ViewHolder {
        public final View llItem;
        public final ImageView imgCover;
        public final View viewMask;
        public final TextView tvCourseName;
        public final ImageView imgProcess;
        public final TextView tvProcess;
        public final TextView tvAbstract;

        public ChapterHolder(View v) {
            super(v);
            llItem = v.findViewById(R.id.ll_item);
            imgCover = (ImageView) v.findViewById(R.id.img_cover);
            viewMask = v.findViewById(R.id.view_mask);
            tvCourseName = (TextView) v.findViewById(R.id.tv_course_name);
            imgProcess = (ImageView) v.findViewById(R.id.img_process);
            tvProcess = (TextView) v.findViewById(R.id.tv_process);
            tvAbstract = (TextView) v.findViewById(R.id.tv_abstract);
        }
    }

    /**
     * The fields are private but still reachable from the enclosing adapter, which sets them in
     * onBindViewHolder.
     */
    public static class UnitTestHolder extends RecyclerView.ViewHolder {
        private final View rlWrapper;
        private final ImageView imgCover;
        private final TextView tvTest;

        public UnitTestHolder(View v) {
            super(v);
            rlWrapper = v.findViewById(R.id.rl_wrapper);
            imgCover = (ImageView) v.findViewById(R.id.img_cover);
            tvTest = (TextView) v.findViewById(R.id.tv_test);
        }
    }
}
