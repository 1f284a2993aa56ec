/*
 * Binds a list of course models into RecyclerView rows, each row showing a cover image, an
 * icon-prefixed title, a producer label, a subscriber count or price, and an author badge. The
 * constructor reads a title format and an icon size from resources once, and enlarges the
 * requested cover size on pads. onBindViewHolder then styles the same set of views in one of two
 * ways depending on the course type. Both branches set every view they touch, so a recycled row
 * never keeps styling from the other type. Row taps go from each holder to the listener passed in,
 * along with the holder's position.
 */
package com.evredor.kid.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.adapter.model.CourseModel;
import com.evredor.kid.utils.DensityUtils;
import com.evredor.kid.utils.ImageLoader;
import com.evredor.kid.utils.ImageOptimizeUtils;
import com.evredor.kid.utils.StringUtil;
import com.evredor.kid.view.RoundAngleImageView;

import java.util.List;

public class AllCourseAdapter extends RecyclerView.Adapter<AllCourseAdapter.MyViewHolder> {

    private List<CourseModel> mData;
    private Context mContext;
    private String talkmatBook;
    /**
     * Icon size in dp from an integer resource; it is converted to pixels with dip2px before being
     * used as the title icon's bounds.
     */
    private int size;
    /**
     * Width and height passed to the optimized image URL; 80 normally, 100 on pads.
     */
    private int imageSize = 80;   //图片大小
    /**
     * May be null; the holder checks it before forwarding a click.
     */
    public MyItemClickListener itemClickListener;

    public interface MyItemClickListener {
        public void onItemClick(View view, int position);
    }

    public AllCourseAdapter(List<CourseModel> data, Context context, MyItemClickListener itemClickListener) {
        mData = data;
        mContext = context;
        this.itemClickListener = itemClickListener;
        this.talkmatBook = context.getString(R.string.talkmat_book);
        this.size = context.getResources().getInteger(R.integer.course_image_size);
        if(KuyuApplication.getIsPad()) {
            // Compound assignment on an int narrows the result back to int, so 80 * 1.25 = 100.0
            // is stored as 100.
            imageSize *= 1.25;
        }
    }

    @Override
    public int getItemCount() {
        // mData must be non-null, because its size is read directly.
        return mData.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // Passing the parent with attachToRoot false applies the parent's layout params to the row
        // root without attaching it; RecyclerView attaches it itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.course_list_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, int position) {
        // The cover is requested at imageSize by imageSize in webp format, and default_course is
        // passed for both drawable arguments of the loader.
        CourseModel course = mData.get(position);


//        load image
        ImageLoader.show(mContext,
                ImageOptimizeUtils.getOptimizeUrl(mContext, course.getFlag(),
                        0,
                        imageSize,
                        imageSize,
                        "webp"),
                R.drawable.default_course, R.drawable.default_course,
                viewHolder.imageView, false);
        int type = course.getCourse_type();
        // Type 0 gets the interacting icon and the official styling; every other type value takes
        // the audio branch.
        if (type == 0) {
//            add icon_interacting
            SpannableString spanString = new SpannableString(" ");
            Drawable d = mContext.getResources().getDrawable(R.drawable.icon_interacting);
            // ImageSpan draws the drawable within its bounds, so they must be set; both sides use
            // the same dp-to-px size, which gives a square icon.
            d.setBounds(0, 0, DensityUtils.dip2px(mContext, size), DensityUtils.dip2px(mContext, size));
            ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
            // The span covers the single placeholder space (0 to 1). Exclusive-exclusive flags
            // keep text appended later from being pulled into the span.
            spanString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.tvCoureseName.setText(spanString);
            // append keeps the icon span set above and adds a space plus the course name inserted
            // into the talkmatBook format.
            viewHolder.tvCoureseName.append( " " + String.format(talkmatBook, course.getName()));
            viewHolder.tvProducer.setText(R.string.official_course);
            viewHolder.tvProducer.setTextColor(Color.parseColor("#FFFFFF"));
            viewHolder.tvProducer.setBackgroundColor(Color.parseColor("#88d08e"));
            // The 2 dp of horizontal padding, like the white-on-green colors, is undone in the
            // other branch when the view is recycled.
            viewHolder.tvProducer.setPadding(DensityUtils.dip2px(mContext, 2), 0, DensityUtils.dip2px(mContext, 2), 0);
            viewHolder.tvSubsribeNum.setText(StringUtil.formatNumber(course.getBuy_num()));
            viewHolder.imgCount.setImageResource(R.drawable.subscribe);
            // Clears any part count left over from a recycled audio row.
            viewHolder.tvCoureseNum.setText("");
            // INVISIBLE rather than GONE keeps the price icon's space, so the layout does not
            // shift between rows.
            viewHolder.imgPrice.setVisibility(View.INVISIBLE);//价格
            viewHolder.imgAuthenState.setVisibility(View.GONE);

        } else {
//            add icon_audio
            SpannableString spanString = new SpannableString(" ");
            Drawable d = mContext.getResources().getDrawable(R.drawable.icon_audio);
            d.setBounds(0, 0, DensityUtils.dip2px(mContext, size), DensityUtils.dip2px(mContext, size));
            ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
            spanString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.tvCoureseName.setText(spanString);
            viewHolder.tvCoureseName.append(" " + course.getModule_name());
            // Non-zero types require a non-null author info, because it is dereferenced here and
            // again for the badge.
            viewHolder.tvProducer.setText(course.getAuthor_info().getNickname());
            viewHolder.tvProducer.setTextColor(Color.parseColor("#7e7e7e"));
            // Removes the green background and padding that a type 0 row may have left on this
            // recycled view.
            viewHolder.tvProducer.setBackground(null);
            viewHolder.tvProducer.setPadding(0, 0, 0, 0);
            // The card count is turned into a string by concatenation and inserted into the
            // xx_part format.
            viewHolder.tvCoureseNum.setText(String.format(mContext.getResources().getString(R.string.xx_part), course.getCards_count() + ""));
            // A coins money type is checked first, so such a course shows its buy count even when
            // getMoney() is positive. Calling equals on the literal means a null money type does
            // not throw.
            if ("coins".equals(course.getMoney_type())) {
                viewHolder.imgPrice.setVisibility(View.INVISIBLE);//价格
                viewHolder.imgCount.setImageResource(R.drawable.subscribe);
                viewHolder.tvSubsribeNum.setText(StringUtil.formatNumber(course.getBuy_num()));
            } else if (course.getMoney() > 0) {
                // Only a non-coins course with money above 0 shows the price icon, the currency
                // icon and the amount. For example, money 0 with any other type falls through to
                // the buy-count branch.
                viewHolder.imgPrice.setVisibility(View.VISIBLE);//价格
                viewHolder.imgCount.setImageResource(R.drawable.icon_rmb);
                viewHolder.tvSubsribeNum.setText(StringUtil.formatNumber(course.getMoney()));
            } else {
                viewHolder.imgPrice.setVisibility(View.INVISIBLE);//价格
                viewHolder.imgCount.setImageResource(R.drawable.subscribe);
                viewHolder.tvSubsribeNum.setText(StringUtil.formatNumber(course.getBuy_num()));
            }

            // Only a passed_authen value of exactly 1 shows the badge; any other value hides it.
            if (course.getAuthor_info().getPassed_authen() == 1) {
                viewHolder.imgAuthenState.setVisibility(View.VISIBLE);
            }else {
                viewHolder.imgAuthenState.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Non-static so that onClick can read the adapter's itemClickListener field.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RoundAngleImageView imageView;
        public TextView tvCoureseName;
        public TextView tvSubsribeNum;
        public TextView tvProducer;
        public ImageView imgCount; //价格符号或订阅符号
        public TextView tvCoureseNum;
        public ImageView imgPrice;//价格符号
        public ImageView imgAuthenState;

        public MyViewHolder(View view) {
            super(view);
            imageView = (RoundAngleImageView) view.findViewById(R.id.img);
            tvCoureseName = (TextView) view.findViewById(R.id.course_name);
            tvSubsribeNum = (TextView) view.findViewById(R.id.course_num);
            tvProducer = (TextView) view.findViewById(R.id.tv_course_producer);
            imgCount = (ImageView) view.findViewById(R.id.img_count);
            tvCoureseNum = (TextView)view.findViewById(R.id.tv_course_num);
            imgPrice = (ImageView) view.findViewById(R.id.img_price); //价格
            imgAuthenState = (ImageView)view.findViewById(R.id.img_authen);
            // The whole row root is the click target, and the holder itself handles the click.
            view.setOnClickListener(MyViewHolder.this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // The position is read from the holder when the tap happens, not captured during
                // binding.
                itemClickListener.onItemClick(v, getPosition());
            }
        }
    }
}
