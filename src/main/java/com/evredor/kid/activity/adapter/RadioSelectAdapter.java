/*
 * Binds a list of FormBean items to image-and-text cards whose padding and margins shrink as the
 * item count grows. A holder is created only for a newly inflated view and read back from the tag
 * on reuse. The selection and correctness flags choose a card's look. An unselected card is grey.
 * A selected right card turns green with a short pulse, and a selected wrong card turns red with a
 * short shake.
 */
package com.evredor.kid.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.support.v7.widget.CardView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evredor.kid.R;
import com.evredor.kid.bean.FormBean;
import com.evredor.kid.utils.DensityUtils;
import com.evredor.kid.utils.ImageLoader;

import java.util.List;

public class RadioSelectAdapter extends BaseAdapter {
	private Context context;

	private List<FormBean> formBeans;
	
	private List<int[]> positions;
	

	public RadioSelectAdapter(Context context, List<FormBean> formBeans) {
		this.context = context;
		this.formBeans = formBeans;
	}

	
	@Override
	public int getCount() {
		return formBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		// A holder is built only for a fresh view; reused views already carry one in their tag.
		if(view == null){
			view = LayoutInflater.from(context).inflate(R.layout.item_repeat, null);
			Holder holder = new Holder();
			holder.cardView     = (CardView) view.findViewById(R.id.cardview);
			holder.imageView    = (ImageView) view.findViewById(R.id.imageview);
			holder.tvDesc       = (TextView) view.findViewById(R.id.tv_desc);
			holder.llText       = (LinearLayout) view.findViewById(R.id.ll_text);
			view.setTag(holder);
		}
		Holder holder = (Holder) view.getTag();
		
		holder.tvDesc.setText(formBeans.get(position).getDesc());
		  
		//根据item数目 生成不同的padding
		holder.llText.setPadding(
				DensityUtils.dip2px(context, 16)/formBeans.size()/2,0,
				DensityUtils.dip2px(context, 16)/formBeans.size()/2,
				DensityUtils.dip2px(context, 16)/formBeans.size()/2);
		
		//屏幕宽度
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		ImageLoader.show(context, formBeans.get(position).getResourseId(), holder.imageView, false);
		
		// Each spacing value is 16 dp divided by the item count and then by two with integer
		// division; at 2x density 32 px over 3 items gives 32 / 3 = 10, then 5 px.
		holder.imageView.setPadding(
				DensityUtils.dip2px(context, 16)/formBeans.size()/2,
				DensityUtils.dip2px(context, 16)/formBeans.size()/2,
				DensityUtils.dip2px(context, 16)/formBeans.size()/2,
				DensityUtils.dip2px(context, 16)/formBeans.size()/2);
		
		//卡片的颜色
		holder.cardView.setCardBackgroundColor(Color.parseColor("#cccccc"));
		
		//根据item数目 生成不同的margin
		LinearLayout.LayoutParams params = 
				(android.widget.LinearLayout.LayoutParams) holder.cardView.getLayoutParams();
		//垂直水平方向上控件的间隔
		params.setMargins(
				DensityUtils.dip2px(context, 16)/formBeans.size()/2,
				DensityUtils.dip2px(context, 16)/formBeans.size()/2,
				DensityUtils.dip2px(context, 16)/formBeans.size()/2,
				DensityUtils.dip2px(context, 16)/formBeans.size()/2);
		// The params are written back so the card's parent applies the new margins; the cast above
		// requires LinearLayout params.
		holder.cardView.setLayoutParams(params);
		

		
		//设定选中后答案的颜色
		if(formBeans.get(position).isSelect()){
			
			// Right answers scale the card up to 105% around its centre for 500 ms; with no fill
			// after, it returns to normal size.
			if(formBeans.get(position).isRight()){
				//答案正确 绿色框框
				holder.cardView.setCardBackgroundColor(Color.GREEN);
		
				//录音正确时候 中间放大动画 
				ScaleAnimation scalia = new ScaleAnimation(1, 1.05f, 1, 1.05f,Animation.RELATIVE_TO_SELF,0.5f,
						 Animation.RELATIVE_TO_SELF,0.5f);
				scalia.setInterpolator(new LinearInterpolator());
				scalia.setDuration(500);
				// setAnimation attaches the animation to the card, and it runs when the card is
				// next drawn, not at once.
				holder.cardView.setAnimation(scalia);
				
			}else{
				//答案错误 红色框框
				holder.cardView.setCardBackgroundColor(Color.RED);
				
				
				//录音错误抖动动画 
				TranslateAnimation trans = new TranslateAnimation(0, 5, 0, 3);
				// CycleInterpolator(3) swings the offset back and forth three times within the 500
				// ms, up to 5 px across and 3 px down.
				trans.setInterpolator(new CycleInterpolator(3));
				trans.setDuration(500);
				holder.cardView.setAnimation(trans);
				
			}
			
		}else{
			//灰色 默认背景颜色
			holder.cardView.setCardBackgroundColor(Color.parseColor("#cccccc"));
		}
		return view;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	
	/**
	 * Holds the child views of one card; stored as the view's tag.
	 */
	class Holder{
		ImageView 		imageView;
		LinearLayout 	llText;
		CardView		cardView;
		TextView 		tvDesc;
		
	}
	
	public void update(List<int[]> positions){
		this.positions = positions;		// 正常顺序的集合
	}
}
