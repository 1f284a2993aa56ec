/*
 * Holds the cover, name and learner-count views of one course row, looked up once by id so the
 * adapter can fill them on each bind. The holder registers itself as the click handler of the
 * whole row. It forwards each click, with the row's current position, to the MyItemClickListener
 * it was given.
 */
package com.evredor.kid.RecyclerViewsAdapter.RecyclerViewsHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evredor.kid.R;
import com.evredor.kid.view.RoundAngleImageView;

public class CourseCenterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    public RoundAngleImageView cover = null;
    public TextView tvCourseName = null;
    public TextView tvStudent = null;

    public MyItemClickListener itemClickListener;

    public CourseCenterViewHolder(View itemView, MyItemClickListener itemClickListener) {
        super(itemView);

        this.itemClickListener = itemClickListener;

        cover = (RoundAngleImageView) itemView.findViewById(R.id.img_cover);
        tvCourseName = (TextView) itemView.findViewById(R.id.tv_course_name);
        tvStudent = (TextView) itemView.findViewById(R.id.tv_student);

        itemView.setOnClickListener(this);
    }

    /**
     * Callback supplied by the adapter's owner; position is the row's index in the adapter's list.
     */
    public interface MyItemClickListener {
        public void onItemClick(View v, int position);
    }

    @Override
    public void onClick(View v) {
        // With a null listener, clicks do nothing.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, getPosition());
        }
    }
}
