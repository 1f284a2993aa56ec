/*
 * Shows language areas as tiles, with each tile's title taken from the area's localized name and
 * its picture picked from a fixed set by row position. Tapping a tile starts AreaCourseActivity
 * with that area's display name and key, then reports the key through
 * CourseCenterFragment.uploadKeyFindClick. The list given to the constructor is read by position
 * both on bind and on tap.
 */
package com.evredor.kid.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.Store.Area;
import com.evredor.kid.activity.AreaCourseActivity;
import com.evredor.kid.fragments.Course.CourseCenterFragment;

import java.util.List;

public class CourseAreaAdapter extends RecyclerView.Adapter<CourseAreaAdapter.MyViewHolderLeft> {

    private Context context;
    private List<Area> list;
    /**
     * Created once from the constructor's context and reused for every row.
     */
    private LayoutInflater inflater;

    public CourseAreaAdapter(Context context, List<Area> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolderLeft onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolderLeft(inflater.inflate(R.layout.item_course_area_left, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolderLeft holder, final int position) {
        // getLang_area_name() must be non-null for every area, because it is dereferenced on each
        // bind.
        holder.tvTitle.setText(list.get(position).getLang_area_name().getSysLanged());
        // The picture depends only on the position (0 to 7), not on the area key, so it matches an
        // area only when the list arrives in this order. Positions 8 and above leave the image
        // view as it was.
        switch (position) {
            case 0:
                // Each bind decodes the drawable into a new bitmap through BitmapFactory.
                holder.imgArea.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_east_asia));
                break;
            case 1:
                holder.imgArea.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_southeast_asia));
                break;
            case 2:
                holder.imgArea.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_south_asia));
                break;
            case 3:
                holder.imgArea.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_middle_east));
                break;
            case 4:
                holder.imgArea.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_middle_asia));
                break;
            case 5:
                holder.imgArea.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_europe));
                break;
            case 6:
                holder.imgArea.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_africa));
                break;
            case 7:
                holder.imgArea.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_artificial));
                break;
            default:
                break;
        }
        // The listener captures the bound position and reads the area from the list again when
        // tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AreaCourseActivity.class);
                intent.putExtra("menuTypeName", list.get(position).getLang_area_name().getSysLanged());
                intent.putExtra("lang_area_key", list.get(position).getLang_area_key());
                context.startActivity(intent);
                // The click is reported after the activity start has been requested, using the
                // same area key.
                CourseCenterFragment.uploadKeyFindClick("lang_area", list.get(position).getLang_area_key());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder never indexes into it.
        return list == null ? 0: list.size();
    }


    /**
     * Static, so holders keep no reference to the adapter, only to the two views.
     */
    public static class MyViewHolderLeft extends RecyclerView.ViewHolder {
        public ImageView imgArea;
        public TextView tvTitle;

        public MyViewHolderLeft(View itemView) {
            super(itemView);
            imgArea = (ImageView) itemView.findViewById(R.id.img_area);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_area_name);
        }
    }
}
