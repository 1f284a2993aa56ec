/*
 * Shows one page of a shared SoundMateModel list in a grid, mapping each cell's local position to
 * an absolute list index with curIndex * pageSize. Each cell shows a nickname, an avatar, a voice
 * player and a praise toggle from its model. A ViewHolder kept in the view tag lets recycled cells
 * skip the view lookups. A praise tap changes the model's praised flag and count at once, redraws
 * that cell, plays the praise animations and then reports to LearnActivity. Voice-player taps are
 * reported with the record id and the absolute index.
 */
package com.evredor.kid.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evredor.kid.R;
import com.evredor.kid.activity.LearnActivity;
import com.evredor.kid.bean.SoundMateModel;
import com.evredor.kid.utils.AnimUtils;
import com.evredor.kid.utils.ImageLoader;
import com.evredor.kid.view.PlayVoiceView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class GridViewAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	private LearnActivity context;
	private List<SoundMateModel> mDatas;
	
	private Animation translateAnim;
	/**
	 * Zero-based page number; together with pageSize it gives the offset of this page's first item
	 * in mDatas.
	 */
	private int curIndex;
	private int pageSize;

	public GridViewAdapter(LearnActivity context, List<SoundMateModel> datas, int curIndex, int pageSize) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		mDatas = datas;
		this.curIndex = curIndex;
		this.pageSize = pageSize;
		
		// Loaded once and shared by every cell, so all praise taps start this same Animation
		// instance.
		translateAnim = AnimationUtils.loadAnimation(context, R.anim.homework_parise_animation);
	}

	@Override
	public int getCount() {
		// Full pages return pageSize and the last page returns the remainder; for example 10 items
		// with pageSize 8 give 8 cells on page 0 and 10 - 1 * 8 = 2 on page 1.
		return mDatas.size() > (curIndex + 1)*pageSize ? pageSize : mDatas.size() - curIndex*pageSize;
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(curIndex*pageSize+position);
	}

	@Override
	public long getItemId(int position) {
		// Absolute index in mDatas, not the page-local position.
		return curIndex*pageSize+position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_gridview, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.img_avatar);
			viewHolder.tvNickname = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tvPraiseNum = (TextView) convertView.findViewById(R.id.tv_praise_num);
			viewHolder.sound = (PlayVoiceView) convertView.findViewById(R.id.pl_play_voice_view);
			viewHolder.imgPraise = (ImageView) convertView.findViewById(R.id.img_praise);
			viewHolder.imgPraiseAnim = (ImageView) convertView.findViewById(R.id.img_praise_anim);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Absolute index; for example position 2 on page 1 with pageSize 8 reads mDatas entry 10.
		final int pos = position+curIndex*pageSize;
		
		final SoundMateModel model = mDatas.get(pos);
		
		// Set on every bind because a recycled cell may still show the icon state of another
		// model.
		if(model.getPraised() == 0) {
			viewHolder.imgPraise.setImageResource(R.drawable.img_praise_gray);
		}else {
			viewHolder.imgPraise.setImageResource(R.drawable.img_praise_clicked);
		}
		
		//姓名
		viewHolder.tvNickname.setText(mDatas.get(pos).getNickname());
		
		//录音
		viewHolder.sound.setSoundUrl(model.getSound_url());
		viewHolder.sound.setTime(-1);
		viewHolder.sound.setCallback(new PlayVoiceView.PlayVoiceCallback() {
			@Override
			public void onViewClick() {
				// Passes the absolute index so the activity can find the item in the full list.
				context.uploadKeyNewSoundClick(model.getRecord_id(), pos);
			}
		});
		
		//头像
		ImageLoader.show(context, model.getPhoto(), R.drawable.default_avatar, R.drawable.default_avatar, viewHolder.avatar, false);
		
		//赞
		viewHolder.tvPraiseNum.setText(""+model.getPraise_num());
		
		// Final copy so the click listener below can reach the holder bound in this call.
		final ViewHolder holder = viewHolder;
		
		viewHolder.imgPraise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The model is changed before the activity is called, so the count and icon update
				// at once; the shown count is always read back from the model.
				if(model.getPraised() == 0) {
					model.setPraised(1);
					model.setPraise_num(model.getPraise_num()+1);
					holder.tvPraiseNum.setText(""+model.getPraise_num());
					holder.imgPraise.setImageResource(R.drawable.img_praise_clicked);
					Animation animation = AnimUtils.getPraiseAnimation(holder.imgPraise);
					holder.imgPraise.startAnimation(animation);
					
					holder.imgPraiseAnim.setVisibility(View.VISIBLE);
					holder.imgPraiseAnim.startAnimation(translateAnim);
					
					// Because the animation is shared, each tap replaces this listener, so the
					// overlay hidden at the end is the one from the latest tap.
					translateAnim.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							holder.imgPraiseAnim.setVisibility(View.GONE);
						}
					});
					
					// Once the activity is finishing, the tap changes only the local model and
					// views.
					if (context != null && !context.isFinishing()) {
						context.praiseSound(model.getRecord_id());
					}
				}else {
					model.setPraised(0);
					// Keeps the count from going below zero.
					if(model.getPraise_num() > 0) {
						model.setPraise_num(model.getPraise_num()-1);
					}
					holder.tvPraiseNum.setText(""+model.getPraise_num());
					holder.imgPraise.setImageResource(R.drawable.img_praise_gray);
					if (context != null && !context.isFinishing()) {
						context.cancelPraiseSound(model.getRecord_id());
					}
				}
			}
		});
		
		return convertView;
	}

	/**
	 * Holds the child views of one inflated cell; stored as the view's tag.
	 */
	class ViewHolder {
		public CircleImageView avatar;
		public TextView tvPraiseNum;
		public PlayVoiceView sound;
		public TextView tvNickname;
		public ImageView imgPraise;
		public ImageView imgPraiseAnim;
	}
}
