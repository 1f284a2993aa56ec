/*
 * Lays out Form images in a two-column grid and runs a timed series of animations on them. On the
 * first pass each cell doubles in size and slides into place. Each cell waits for the audio
 * durations of the cells before it, and the fragment plays a cell's audio when its entry ends.
 * After the summed durations every cell shrinks back toward its slot, and the last cell tells the
 * fragment to show its audio button. Later passes are chosen by isFirst and isLast: a shuffle
 * slides each view from the slot saved in its Form's order, and the last pass shrinks views away,
 * then reports a right answer through the listener.
 */
package com.evredor.kid.activity.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.evredor.kid.DB.Mapping.Learning.Form;
import com.evredor.kid.R;
import com.evredor.kid.fragments.learnanim.fm_Listening;
import com.evredor.kid.listener.OnRightAnswerListener;
import com.evredor.kid.utils.ImageLoader;
import com.evredor.kid.view.FirstGridView;
import com.evredor.kid.view.RecyclerRoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

public class ListeningAdapter extends BaseAdapter {

	private Context context;
	private List<Form> forms;

	/**
	 * Horizontal pivot for the exit scale, indexed by column: 0.5 for the left column, -0.1 for
	 * the right.
	 */
	private float[] centers = { 0.5f, -0.1f }; //每列的缩放中心点x坐标

	private List<int[]> positions;

	/**
	 * Pivots for the shrink animation as (column, row) multiples of the view size, indexed by
	 * position.
	 */
	private List<PointF> scaleList = new ArrayList<PointF>();

	/**
	 * Audio length in milliseconds per position; used to stagger entry and to time the shrink.
	 */
	private int[] durations;

	private int viewWidth, viewHeight;

	private boolean isFirst = true, isLast;

	private fm_Listening fragment;

	private OnRightAnswerListener listener;

	/**
	 * Sum of every duration plus 500 ms per item; the delay before the shrink animation starts.
	 */
	private int totalDurations;

	private Handler handler = new Handler();

	private float secondRowTransFraction = 0f; // 第二行额外的移动比例(相对控件高度)
	private float thirdRowTransFraction = 0f; // 第三行及以后额外的移动比例

	public ListeningAdapter(Context context, List<Form> forms, OnRightAnswerListener listener, int[] durations,
			fm_Listening fragment, int viewWidth, int viewHeight) {
		this.context = context;
		this.forms = forms;
		this.durations = durations;
		this.fragment = fragment;
		this.isFirst = true;
		this.listener = listener;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;

		//各位置的坐标用于计算缩小动画中的pivotX和pivotY
		initList(forms.size());

		// For example durations {1000, 2000} give 1000 + 500 + 2000 + 500 = 4000 ms.
		for (int i = 0; i < this.durations.length; i++) {
			totalDurations += this.durations[i];
			totalDurations += 500;
		}

		Resources res = context.getResources();
		float height = res.getDimension(R.dimen.size_12_16);

		// Row spacing as a fraction of view height, rounded to three decimals; for example 24 px
		// spacing and a 300 px view give 0.08 here and 0.16 for the third row.
		secondRowTransFraction = Math.round((height / viewHeight) * 1000) / 1000f;
		thirdRowTransFraction = Math.round((2 * height / viewHeight) * 1000) / 1000f;

	}

	/**
	 * Fills scaleList with eight (column, row) points in grid order, so getTransitAnimation can
	 * look up positions 0 through 7.
	 */
	private void initList(int size) {

		PointF p1 = new PointF(0, 0);
		PointF p2 = new PointF(1, 0);
		PointF p3 = new PointF(0, 1);
		PointF p4 = new PointF(1, 1);
		PointF p5 = new PointF(0, 2);
		PointF p6 = new PointF(1, 2);
		PointF p7 = new PointF(0, 3);
		PointF p8 = new PointF(1, 3);
		scaleList.add(p1);
		scaleList.add(p2);
		scaleList.add(p3);
		scaleList.add(p4);
		scaleList.add(p5);
		scaleList.add(p6);
		scaleList.add(p7);
		scaleList.add(p8);

	}

	/**
	 * 设置是否是第一次动画
	 * 
	 * @param isFirst
	 */
	public void setIsFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}

	public void setIsLast(boolean isLast) {
		this.isLast = isLast;
	}

	@Override
	public int getCount() {
		return forms.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup viewGroup) {
		// A new view is inflated on every call, so no view state carries over between binds.
		view = LayoutInflater.from(context).inflate(R.layout.item_singlechoice, null);
		// While the grid's isOnMeasure flag is set the bare view is returned with no image or
		// animation, so only a non-measure call starts animations.
		if (viewGroup instanceof FirstGridView && !((FirstGridView) viewGroup).isOnMeasure) {

			Form bean = forms.get(position);
			FrameLayout container = (FrameLayout) view.findViewById(R.id.container);
			RecyclerRoundAngleImageView imageview = (RecyclerRoundAngleImageView) view.findViewById(R.id.imageview);
			
			FrameLayout coins_layout = (FrameLayout) view.findViewById(R.id.coins_layout);
			
			// Forces the container, image and coin layer to the size given to the constructor,
			// which the pixel and relative offsets below are based on.
			container.getLayoutParams().width  = viewWidth;
			container.getLayoutParams().height = viewHeight;
			imageview.getLayoutParams().height = viewHeight;
			imageview.getLayoutParams().width  = viewWidth;
			
			coins_layout.getLayoutParams().height = viewHeight;
			coins_layout.getLayoutParams().width  = viewWidth;
			
			// Uses the local image path when there is one, else the URL.
			if (TextUtils.isEmpty(bean.getLocalImage())) {
				ImageLoader.showPathoutMemCache(context, bean.getUrlImage(), imageview);
			} else {
				ImageLoader.showPathoutMemCache(context, bean.getLocalImage(), imageview);
			}
			if (isFirst) {
				startEnterAnimation(view, position);
			} else {
				if (!isLast) {
					// Reads the previous slot from the Form before setOrder below overwrites it.
					view.startAnimation(getShuffleAnimation(bean.getOrder(), position));
				} else {
					view.startAnimation(getExitAnimation(position));
				}
			}
			// Records the current slot so the next shuffle starts from here.
			bean.setOrder(position);

		}
		return view;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * 重新排列时的平移动画
	 * 
	 * @param from
	 * @param to
	 * @return
	 */
	private Animation getShuffleAnimation(int from, int to) {
		// Turns slot indexes into pixel offsets in a two-column grid; for example slot 3 to slot 0
		// starts at (viewWidth, viewHeight) and moves to zero, so the view seems to travel from
		// its old slot.
		int fromx = (from % 2) * viewWidth;
		int fromy = (from / 2) * viewHeight;
		int tox = (to % 2) * viewWidth;
		int toy = (to / 2) * viewHeight;
		AnimationSet animationSet = new AnimationSet(false);
		Animation animation = new TranslateAnimation(fromx - tox, 0, fromy - toy, 0);
		animation.setDuration(500);
		animation.setZAdjustment(Animation.ZORDER_TOP);
		animation.setFillEnabled(true);
		// Keeps the view at its final place after the 500 ms move.
		animation.setFillAfter(true);
		animation.setInterpolator(new AccelerateInterpolator());
		animationSet.addAnimation(animation);
		return animationSet;
	}

	//开始动画
	private void startEnterAnimation(View view, int position) {

		AnimationSet animationSet = new AnimationSet(false);
		// Near-instant doubling around the top-left corner; fill after keeps the view at twice its
		// size for the rest of the set.
		Animation sa = new ScaleAnimation(1, 2, 1, 2);
		sa.setDuration(10);
		sa.setFillEnabled(true);
		sa.setFillAfter(true);
		animationSet.addAnimation(sa);

		float fromXDelta = 0, toXDelta = 0, fromYDelta = 0, toYDelta = 0;
		float secondRowYDelta = -(1f + secondRowTransFraction);
		float laterRowYDelta = -(2f + thirdRowTransFraction);

		//左右边的判断
		if (position % 2 == 1) {//右边
			// Right-column cells slide from +1 to -1 view widths and left-column cells from +2 to
			// 0; the vertical offset stays fixed for each row.
			fromXDelta = 1f;
			toXDelta = -1f;
		} else {//左边
			fromXDelta = 2f;
			toXDelta = 0f;
		}
		// Every row past the second shares laterRowYDelta; with a spacing fraction of 0.08 the
		// second row sits at -(1 + 0.08) = -1.08 view heights.
		if (position / 2 == 1) {//第二行
			fromYDelta = secondRowYDelta;
			toYDelta = secondRowYDelta;
		} else if (position / 2 == 0) {//第一行
			fromYDelta = 0f;
			toYDelta = 0f;
		} else {//其他行
			fromYDelta = laterRowYDelta;
			toYDelta = laterRowYDelta;
		}

		/*
		 * 如果是用%的话，是控件的原始宽度（不是放大后的）
		 */
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromXDelta, Animation.RELATIVE_TO_SELF,
				toXDelta, Animation.RELATIVE_TO_SELF, fromYDelta, Animation.RELATIVE_TO_SELF, toYDelta);

		animation.setDuration(500);
		// Total audio time of all earlier cells, so durations needs at least position entries;
		// with durations {1000, 2000}, position 2 gets d = 3000 and a start offset of 2 * 500 +
		// 3000 = 4000 ms.
		int d = 0;
		if (position == 0) {
			d = 0;
		} else {
			for (int i = 0; i < position; i++) {
				d += durations[i];
			}
		}
		// 依次开始
		animation.setStartOffset(position * 500 + d);
		animation.setFillEnabled(true);
		animation.setFillAfter(true);
		animationSet.addAnimation(animation);
		animationSet.setFillEnabled(true);
		animationSet.setFillAfter(true);
		animationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Starts this cell's audio once its entry, including its start offset, has
				// finished.
				fragment.playAudio(position);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		view.startAnimation(animationSet);

		// Timed from the start of the entry set, not its end, so every cell shrinks at the same
		// moment whatever its offset.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.startAnimation(getTransitAnimation(view, position));
			}
		}, totalDurations);

	}

	//缩小动画
	private Animation getTransitAnimation(final View view, final int position) {

		// Shrinks from 2x back to 1x around this slot's stored pivot; for example (1, 0) is the
		// top-right corner for position 1.
		Animation sa = new ScaleAnimation(2, 1, 2, 1,

				Animation.RELATIVE_TO_SELF, scaleList.get(position).x,

				Animation.RELATIVE_TO_SELF, scaleList.get(position).y);

		sa.setDuration(1000);
		sa.setZAdjustment(Animation.ZORDER_TOP);
		sa.setFillEnabled(true);
		sa.setFillBefore(true);
		sa.setInterpolator(new AccelerateInterpolator());
		sa.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Only the final cell's shrink shows the audio button.
				if (position == forms.size() - 1) {
					fragment.showAudioButton();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		return sa;
	}

	/**
	 * 结束动画 (缩小消失)
	 * 
	 * @param position
	 * @return
	 */
	private Animation getExitAnimation(int position) {

		// Shrinks to zero over 400 ms, pivoting horizontally at the column value from centers.
		Animation sa = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF,
				centers[(position % 2)],
				Animation.RELATIVE_TO_SELF, 1.0f
		// 以控件下方为缩放中心
		);
		sa.setDuration(400);
		sa.setZAdjustment(Animation.ZORDER_TOP);
		sa.setFillEnabled(true);
		sa.setFillAfter(true);
		sa.setInterpolator(new AccelerateInterpolator());
		sa.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				//  结束了最后一个动画后就返回结果
				if (listener != null && position == forms.size() - 1)
					listener.RightAnswer(0, "right");
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		return sa;
	}

	public void update(List<int[]> positions) {
		this.positions = positions; // 正常顺序的集合
	}
}
