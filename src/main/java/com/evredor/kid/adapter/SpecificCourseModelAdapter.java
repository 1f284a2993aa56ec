/*
 * Binds a list of course records to RecyclerView rows, each showing a cover image, a title with a
 * leading type icon, a producer label, a count or price, and an authentication badge.
 * onCreateViewHolder inflates the row and wires the click listener, and onBindViewHolder then
 * chooses between two display styles by the course type. Both styles set every varying view
 * property, so a recycled holder never keeps the other style's state. Row clicks go through
 * MyViewHolder to the MyItemClickListener given to the constructor, which receives the row view
 * and its position.
 */
package com.evredor.kid.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evredor.kid.R;
import com.evredor.kid.adapter.model.CourseModel;
import com.evredor.kid.utils.DensityUtils;
import com.evredor.kid.utils.ImageLoader;
import com.evredor.kid.utils.StringUtil;

import java.util.List;

public class SpecificCourseModelAdapter extends RecyclerView.Adapter<SpecificCourseModelAdapter.MyViewHolder> {

    /**
     * Read but never copied or changed here, so any change to this list must be followed by a
     * notify call from the caller.
     */
    private List<CourseModel> mData;
    private Context mContext;
    private MyItemClickListener itemClickListener;
    /**
     * Format string with one placeholder, filled with the course name for type 0 rows.
     */
    private String talkmatBook;
    /**
     * Icon edge length in dp, converted to pixels on every bind before it is used as the drawable
     * bounds.
     */
    private int size;

    public SpecificCourseModelAdapter(List<CourseModel> datas, Context context, MyItemClickListener itemClickListener) {
        this.mData = datas;
        this.mContext = context;
        this.itemClickListener = itemClickListener;
        // Both resources are read once here so that binding a row does not look them up again.
        this.talkmatBook = context.getString(R.string.talkmat_book);
        size = context.getResources().getInteger(R.integer.course_image_size);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_course, parent, false);
        MyViewHolder holder = new MyViewHolder(view,itemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The position must be within mData, or the list throws.
        CourseModel shopCourse = mData.get(position);

        ImageLoader.show(mContext, shopCourse.getFlag(), R.drawable.default_course, R.drawable.default_course, holder.imageView, false);
        int type = shopCourse.getCourse_type();
        // Type 0 uses the fixed official style; every other type value falls to the else branch
        // and is shown as an author-made course.
        if(type == 0) {
            // The single space is a placeholder character that the ImageSpan below draws over, so
            // the icon sits inline before the title text.
            SpannableString msp = new SpannableString(" ");
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_interacting);
            // The icon is a square of size dp on each side, so a size of 16 on a 3x screen gives
            // bounds of 48 by 48 pixels if dip2px scales by density.
            drawable.setBounds(0, 0, DensityUtils.dip2px(mContext, size), DensityUtils.dip2px(mContext, size));
            msp.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvCoureseName.setText(msp);
            // Appending after setText keeps the image span and adds the formatted name after one
            // space.
            holder.tvCoureseName.append(" " + String.format(talkmatBook, shopCourse.getName()));
            holder.tvProducer.setText(R.string.official_course);
            holder.tvProducer.setTextColor(Color.parseColor("#FFFFFF"));
            // Official rows get a fixed label with a coloured background; the else branch clears
            // it, because the holder may be reused for the other style.
            holder.tvProducer.setBackgroundColor(Color.parseColor("#88d08e"));
            holder.tvCourseStatus.setVisibility(View.VISIBLE);
            holder.tvCourseStatus.setText(StringUtil.formatNumber(shopCourse.getBuy_num()));
            holder.imgCount.setImageResource(R.drawable.subscribe);
            holder.imgPrice.setVisibility(View.INVISIBLE);
            holder.imgAuthenState.setVisibility(View.GONE);
        } else {
            SpannableString msp = new SpannableString(" ");
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_audio);
            drawable.setBounds(0, 0, DensityUtils.dip2px(mContext, size), DensityUtils.dip2px(mContext, size));
            msp.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvCoureseName.setText(msp);
            holder.tvCoureseName.append(" " + shopCourse.getModule_name());
            holder.tvProducer.setText(shopCourse.getAuthor_info().getNickname());
            holder.tvProducer.setTextColor(Color.parseColor("#7e7e7e"));
            // Clears any background left by an official row bound earlier to this holder.
            holder.tvProducer.setBackground(null);
            holder.tvCourseStatus.setVisibility(View.VISIBLE);
            // Coin courses and free cash courses show the buy count with the subscribe icon; only
            // a cash price above zero shows the price with the currency icon and the price marker.
            // For example, money_type "CNY" with money 0 still shows buy_num.
            if ("coins".equals(shopCourse.getMoney_type())) {
                holder.imgPrice.setVisibility(View.INVISIBLE);
                holder.imgCount.setImageResource(R.drawable.subscribe);
                holder.tvCourseStatus.setText(StringUtil.formatNumber(shopCourse.getBuy_num()));
            } else {
                if(shopCourse.getMoney() > 0) {
                    holder.imgPrice.setVisibility(View.VISIBLE);
                    holder.imgCount.setImageResource(R.drawable.icon_rmb);
                    holder.tvCourseStatus.setText(StringUtil.formatNumber(shopCourse.getMoney()));
                } else {
                    holder.imgPrice.setVisibility(View.INVISIBLE);
                    holder.imgCount.setImageResource(R.drawable.subscribe);
                    holder.tvCourseStatus.setText(StringUtil.formatNumber(shopCourse.getBuy_num()));
                }
            }
            // Only the value 1 shows the badge; every other value hides it.
            if(shopCourse.getAuthor_info().getPassed_authen() == 1){
                holder.imgAuthenState.setVisibility(View.VISIBLE);
            }else{
                holder.imgAuthenState.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Holds the row's views so they are looked up once per inflated row, not on every bind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView;
        public TextView tvCoureseName;
        public TextView tvCourseStatus;
        public TextView tvProducer;
        public MyItemClickListener itemClickListencer;//声明自定义的接口
        public ImageView imgCount;
        public ImageView imgPrice;
        public ImageView imgAuthenState;

        public MyViewHolder(View itemView, MyItemClickListener itemClickListener) {
            super(itemView);
            itemClickListencer = itemClickListener;
            //初始化Item布局中的控件
            imageView = (ImageView) itemView.findViewById(R.id.img);
            tvCoureseName = (TextView) itemView.findViewById(R.id.course_name);
            tvCourseStatus = (TextView) itemView.findViewById(R.id.course_num);
            tvProducer = (TextView) itemView.findViewById(R.id.tv_course_producer);
            imgCount = (ImageView) itemView.findViewById(R.id.img_count);
            imgPrice = (ImageView) itemView.findViewById(R.id.img_price);
            imgAuthenState =(ImageView) itemView.findViewById(R.id.img_authen);
            // The whole row is clickable and reports to onClick below.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            //点击事件的响应
            if (itemClickListener != null){
                // Reports the item view and the holder's current position, and does nothing when
                // no listener was supplied.
                itemClickListener.onItemClick(itemView, getPosition());
            }
        }

    }

    public interface MyItemClickListener {
        //声明自定义的接口
        void onItemClick(View view, int position);
    }

}
