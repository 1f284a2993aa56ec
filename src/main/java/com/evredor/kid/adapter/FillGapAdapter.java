/*
 * Builds the rows of a fill-in-the-blank exercise list. Each row shows a picture and a sentence,
 * and only the row at mPosition gets shuffled choice buttons. The listener passed in is also the
 * host fragment, which supplies idle state, click timing, media, sounds, scoring and the right and
 * error counters; the adapter calls it back through RightAnswer once a choice's feedback animation
 * ends. setPosition moves the current row and redraws every row: rows before it show the answer
 * and rows after it show the blank. The first time the current row is drawn, its choice area grows
 * with an animation; later redraws set the full height at once.
 */
package com.evredor.kid.adapter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evredor.kid.DB.Mapping.Learning.Form;
import com.evredor.kid.DB.Mapping.Learning.PersonalArrayString;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.common.LearnConf;
import com.evredor.kid.fragments.learnanim.Fragment_fillgap;
import com.evredor.kid.fragments.learnanim.adapter.IChoiceListener;
import com.evredor.kid.listener.OnRightAnswerListener;
import com.evredor.kid.utils.AnimUtils;
import com.evredor.kid.utils.DensityUtils;
import com.evredor.kid.utils.ImageLoader;
import com.evredor.kid.view.TYTextView;
import com.evredor.kid.view.TopRoundAngleImageView;

import java.util.Collections;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * 选词填空 适配器
 */

public class FillGapAdapter extends BaseAdapter {
	
	/**
	 * Exercise rows. getCount, getView and each choice click read from this list by position, so
	 * it must stay in step with the positions shown.
	 */
	private List<Form> datas;
	
	private Context mContext;
	
	/**
	 * Index of the row being answered. At -1 no row is current, so every row shows its blank
	 * sentence with no choices. When it equals getCount(), every row plays its exit animation.
	 */
	private int mPosition = -1;
	
	/**
	 * Picture and text width in pixels, set in the constructor together with height.
	 */
	private int width;
	
	private int height;

    //choice text 左右间距
	private int padding;
	//选项内间距
    private int paddingRight;
	private int paddingTop;

	private OnRightAnswerListener listener;
	
	private Fragment_fillgap fragment;

	//记录每个控件的位置占比
	private float[] centers = { 0.2f, -0.1f };

	/**
	 * Loaded once and shared by the coin label of every row.
	 */
	private Animation animCoins;
	
	/**
	 * Height given to a row's choice area: the view area minus the picture height, two header
	 * heights and the item padding.
	 */
	private int stubViewHeight = 0;
	//展开动画
	private boolean canExpandHiddenLayout = false;

	/**
	 * True until the current row's expand animation has been started once. expandItem clears it
	 * and nothing in this adapter sets it back.
	 */
	private boolean canRunAnimation = true;

	/**
	 * The listener must also be a Fragment_fillgap, because it is cast to one here; any other
	 * listener type throws ClassCastException.
	 */
	public FillGapAdapter(Context context,List<Form> list, OnRightAnswerListener listener){
		this.mContext = context;
		this.datas = list;
		this.listener = listener;
		fragment = (Fragment_fillgap) listener;

		if(KuyuApplication.getIsPad()){
			width = (int) mContext.getResources().getDimension(R.dimen.course_test_big_width);
			height = (int) mContext.getResources().getDimension(R.dimen.course_test_big_height);
		}else {
			// On a phone the picture fills the screen width less 56 dp, at a 0.563 height ratio.
			// For example, a 1080 px screen where dip2px gives 168 yields width 912 and height
			// (int)(912 * 0.563) = 513.
			width = DensityUtils.getScreenWidth() - DensityUtils.dip2px(mContext,56);
			height = (int) (width * 0.563f);
		}
		padding = DensityUtils.dip2px(mContext,10);
		paddingRight = DensityUtils.dip2px(mContext,20);
		paddingTop = DensityUtils.dip2px(mContext,10);
		
		animCoins = AnimationUtils.loadAnimation(mContext, R.anim.anim_coins_change);
		stubViewHeight = KuyuApplication.VIEW_AREA_DIMEN - height
				- (int) mContext.getResources().getDimension(R.dimen.head_include)
				- (int) mContext.getResources().getDimension(R.dimen.head_include)
				- (int) mContext.getResources().getDimension(R.dimen.study_item_padding);
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	/**
	 * Redrawing every row is how the previous row switches to its answer text and the new row gets
	 * its choices.
	 */
	public void setPosition(int position){
		this.mPosition = position;
		notifyDataSetChanged();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
        
        final Form form = datas.get(position);
        
        final FillGapHolder fillGapHolder = new FillGapHolder();
        // Each call inflates a fresh row and holder, so choices added to ll_bottom start from the
        // layout's own children.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.fm_fillgap_item, null);


        // 控件初始化
	    fillGapHolder.llChoiceContainer = (LinearLayout) itemView.findViewById(R.id.ll_choice_container);
	    fillGapHolder.ll_bottom = (LinearLayout) itemView.findViewById(R.id.ll_bottom);
	    fillGapHolder.iv_toppic = (TopRoundAngleImageView) itemView.findViewById(R.id.iv_toppic);
	    fillGapHolder.tv_content = (TYTextView) itemView.findViewById(R.id.tv_topcontent);
	    fillGapHolder.frameLayout = (FrameLayout) itemView.findViewById(R.id.container);
	    fillGapHolder.textLayout = (LinearLayout) itemView.findViewById(R.id.ll_text);
	    // The text block, picture and choice area all take the computed width so that they line
	    // up.
	    fillGapHolder.textLayout.getLayoutParams().width = width;
	    fillGapHolder.iv_toppic.getLayoutParams().width = width;
	    fillGapHolder.iv_toppic.getLayoutParams().height = height;
	    fillGapHolder.llChoiceContainer.getLayoutParams().width = width;
	    
	    fillGapHolder.tvResult = (TextView) itemView.findViewById(R.id.tv_result);
		fillGapHolder.imgCoins = (GifImageView) itemView.findViewById(R.id.img_coins);
		fillGapHolder.tvCoins = (TextView) itemView.findViewById(R.id.tv_coins_add);
	    
	    itemView.setTag(fillGapHolder);

		//设置图片
		if(TextUtils.isEmpty(form.getLocalImage())){
			ImageLoader.showPathoutMemCache(mContext,form.getUrlImage(),fillGapHolder.iv_toppic);
		}else{
			ImageLoader.showPathoutMemCache(mContext,form.getLocalImage(),fillGapHolder.iv_toppic);
		}
	    
		//设置字体
		fillGapHolder.tv_content.setTypeface(KuyuApplication.courecode);
	    // Rows already passed show the completed answer; the current row and later rows show the
	    // sentence with its blank. A wordmode of 1 selects the phoneticized text.
	    if(mPosition > position){

			if (LearnConf.wordmode == 1) {
				fillGapHolder.tv_content.setText(form.getAnswer_phoneticize());
			} else {
				fillGapHolder.tv_content.setText(form.getAnswer());
			}

		}else{

			if(LearnConf.wordmode == 1){
				fillGapHolder.tv_content.setText(form.getSentence_phoneticize_show());
			}else{
				fillGapHolder.tv_content.setText(form.getSentence_show());
			}
	    }
		//播放图片声音
		fillGapHolder.iv_toppic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap replays the sound only on the current row, and only while the fragment
				// reports idle.
				if(!fragment.isIdle || mPosition != position){
					return;
				}

				AnimUtils.scaleAnimator(fillGapHolder.frameLayout);

				fragment.playMedia(position);
			}
		});

		//显示答案部分
	    if(mPosition == position){
	    	// The first draw of the current row animates. Redraws, such as the one after
	    	// notifyDataSetChanged, go straight to the full height and only reattach the layout
	    	// animation.
	    	if (canRunAnimation) {
	    		expandItem(fillGapHolder);
			}else {
				fillGapHolder.llChoiceContainer.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams lp = fillGapHolder.llChoiceContainer.getLayoutParams();
				lp.height = stubViewHeight;
				fillGapHolder.llChoiceContainer.setLayoutParams(lp);
				createFillgapItem(fillGapHolder);
			}
	    	// Choices are added right after expandItem starts, so they sit in the still-invisible
	    	// container while it grows.
	    	setFillgapTypeface(fillGapHolder, form,position);
	    }else{
			//非当前项没有答案选项，只展开成默认状态
			if(canExpandHiddenLayout) {
				// Once mPosition reaches getCount(), the list is finished and no space is
				// reserved.
				if(mPosition < getCount()) {
					fillGapHolder.llChoiceContainer.setVisibility(View.INVISIBLE);
					ViewGroup.LayoutParams lp = fillGapHolder.llChoiceContainer.getLayoutParams();
					lp.height = stubViewHeight;
					fillGapHolder.llChoiceContainer.setLayoutParams(lp);
				}
			}else{
	        fillGapHolder.ll_bottom.setVisibility(View.GONE);
			}
		}

		// Past the last row, each row gets an exit animation built from its own index and the row
		// count.
		if (mPosition == getCount()) {
			itemView.startAnimation(AnimUtils.getExitAnim(mContext, position, getCount()));
		}

		return itemView;
	}
	
	/**
	 * Grows the choice area from 0 to stubViewHeight over 300 ms at constant speed. For example,
	 * with stubViewHeight 600 the height is 300 at 150 ms. At the end it shows the area and sets a
	 * slide_bottom layout animation on the choice row, with children in order and a 0.2 delay.
	 */
	private void expandItem(final FillGapHolder viewHolder) {

		canRunAnimation = false;
		viewHolder.llChoiceContainer.setVisibility(View.INVISIBLE);

		ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
		animator.setDuration(300);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				ViewGroup.LayoutParams lp = viewHolder.llChoiceContainer.getLayoutParams();
				lp.height = (int)(((float)valueAnimator.getAnimatedValue()) * stubViewHeight);
				viewHolder.llChoiceContainer.setLayoutParams(lp);
			}
		});

		animator.setInterpolator(new LinearInterpolator());
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				viewHolder.llChoiceContainer.setVisibility(View.VISIBLE);
				Animation animPro = AnimationUtils.loadAnimation(mContext, R.anim.slide_bottom);
				LayoutAnimationController lac = new LayoutAnimationController(animPro);
				lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
				lac.setDelay(0.2f);
				viewHolder.ll_bottom.setLayoutAnimation(lac);
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});

		animator.start();
	}

	/**
	 * Applies the same layout animation that expandItem sets at its end, for redraws that skip the
	 * expand.
	 */
	private void createFillgapItem(final FillGapHolder viewHolder) {

		Animation animPro = AnimationUtils.loadAnimation(mContext, R.anim.slide_bottom);
		LayoutAnimationController lac = new LayoutAnimationController(animPro);
		lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
		lac.setDelay(0.2f);
		viewHolder.ll_bottom.setLayoutAnimation(lac);
	}

	//设置选词填空
	private void setFillgapTypeface(final FillGapHolder fillgapHodler, final Form form,final int position){
		// Adds one clickable, styled TYTextView per option, in the order left after shuffling the
		// form's option list; wordmode 1 uses the phoneticized options. showBottomFillgap then
		// animates the views and wires them.
		if(LearnConf.wordmode == 1){
			List<PersonalArrayString> array = form.getOptionsphoneticize();
			Collections.shuffle(array);
			for (PersonalArrayString personalString : array) {
				TYTextView tv = new TYTextView(mContext);
				tv.setTypeface(KuyuApplication.courecode);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				params.leftMargin = padding;
				tv.setClickable(true);
				tv.setText(personalString.getValue());
				tv.setTextColor(mContext.getResources().getColor(R.color.fillgap_choice_text_color));
				tv.setBackgroundResource(R.drawable.fillgap_choice_bg);
				tv.setPadding(paddingRight, paddingTop,paddingRight,paddingTop);
				fillgapHodler.ll_bottom.addView(tv,params);
			}
		}else{
			List<PersonalArrayString> array = form.getOptions();
			Collections.shuffle(array);

			for (PersonalArrayString personalString : array) {
				TYTextView tv = new TYTextView(mContext);
				tv.setTypeface(KuyuApplication.courecode);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				params.leftMargin = padding;
				tv.setClickable(true);
				tv.setText(personalString.getValue());
				tv.setTextColor(mContext.getResources().getColor(R.color.fillgap_choice_text_color));
				tv.setBackgroundResource(R.drawable.fillgap_choice_bg);
				tv.setPadding(paddingRight, paddingTop,paddingRight,paddingTop);
				fillgapHodler.ll_bottom.addView(tv,params);
			} 
		}
		showBottomFillgap(fillgapHodler,position,fillgapHodler.ll_bottom);
	}

	//显示选词填空选项
	private void showBottomFillgap(final FillGapHolder holder, final int position, final LinearLayout ll_bottom) {
	 // Every child of ll_bottom is cast to TextView, so the layout's own children there must be
	 // TextViews too. Child i grows in after a delay of i × 200 ms.
	 for (int i = 0; i < ll_bottom.getChildCount(); i++) {
			
			final TextView view = (TextView) ll_bottom.getChildAt(i);
			view.startAnimation(getAnswerAnimationFillgap(view,i));
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Debounce shared across all rows through the fragment. A click is accepted
					// only if more than 1000 ms have passed since the last accepted one, or if
					// mLastClickTime is 42L.
					if ((SystemClock.elapsedRealtime() - fragment.mLastClickTime > 1000)
							|| fragment.mLastClickTime == 42L) {
						fragment.mLastClickTime = SystemClock.elapsedRealtime();
					} else {
						return;
					}
					final Form bean = datas.get(position);
					String temp;
					String answer;
					// Puts the chosen word into the first underscore and drops the spaces. For
					// "BUR-Basic" it then removes every run of ten underscores, or, if there are
					// none, every run of nine. For example, a ten-underscore blank loses its first
					// underscore to the word, which leaves nine for the else branch to remove.
					if (bean != null && "BUR-Basic".equals(bean.getCoursemainmother())){
						if (LearnConf.wordmode == 1) {
							temp = bean.getSentence_phoneticize_show().replaceFirst("_", view.getText().toString()).replaceAll(" ", "");
							if(temp.contains("__________")){
								temp = temp.replaceAll("__________", "");
							}else{
								temp = temp.replaceAll("_________", "");
							}
							answer = bean.getAnswer_phoneticize();
						} else {
							temp = bean.getSentence_show().replaceFirst("_", view.getText().toString()).replaceAll(" ", "");
							if(temp.contains("__________")){
								temp = temp.replaceAll("__________", "");
							}else{
								temp = temp.replaceAll("_________", "");
							}
							answer = bean.getAnswer();
						}
					}else {
						if (LearnConf.wordmode == 1) {
							temp = bean.getSentence_phoneticize_show().replaceFirst("_", view.getText().toString()).replaceAll(" ", "").replaceAll("_", "");
							answer = bean.getAnswer_phoneticize();
						} else {
							temp = bean.getSentence_show().replaceFirst("_", view.getText().toString()).replaceAll(" ","").replaceAll("_", "");
							answer = bean.getAnswer();
						}
					}
					    // The answer is also compared with its spaces removed, so spacing never
					    // decides correctness.
					    if(temp.equals(answer.replaceAll(" ",""))){
					    	// The right answer is recorded with result 1. Zero coins plays the
					    	// success sound; any other amount plays the coin sound.
					    	fragment.add_formSession(bean,1);
							int coinsAdd = fragment.getCoinsAndEnergy(bean, true);
							if (coinsAdd == 0) {
								fragment.successSound();
							}else {
								fragment.coinsSound();
							}
					    	fragment.hasLeran = false;
							// The answer text and the listener call run only from onRight, so the
							// listener hears of the answer only after the right animation reports
							// back.
							view.startAnimation(AnimUtils.getRightAnimationMix(view, coinsAdd, new IChoiceListener(){
									@Override
									public void onRight() {
										if (LearnConf.wordmode == 1) {
											holder.tv_content.setText(bean.getAnswer_phoneticize());
										} else {
											holder.tv_content.setText(bean.getAnswer());
										}

										if(listener!=null){
											listener.RightAnswer(0, "right");
										}
									}

									@Override
									public void onWrong() {

									}

								}, R.drawable.button_right, R.drawable.fillgap_choice_bg));

							// The "+rights" counter is shown only when no coins were given, so the
							// counter and the coin label never appear together.
							int rightNum = fragment.part.getRights();
							if (rightNum > 0) {
								if(coinsAdd == 0) {
									holder.tvResult.setVisibility(View.VISIBLE);
									holder.tvResult.setTextColor(mContext.getResources().getColor(R.color.green_5e));
									holder.tvResult.setText("+" + rightNum);
									holder.tvResult.startAnimation(AnimUtils.getChangeResultAnimation(holder.tvResult));
								}
							}
							// The coin label shows the amount won and is hidden after the delay.
							if (coinsAdd > 0) {
								holder.imgCoins.setImageResource(R.drawable.img_coins_add);
								holder.tvCoins.setText("+"+coinsAdd);
								holder.tvCoins.setAnimation(animCoins);
								holder.tvCoins.startAnimation(animCoins);
								//延迟 1.3s 隐藏
								holder.tvCoins.postDelayed(new Runnable() {
									@Override
									public void run() {
										holder.tvCoins.setVisibility(View.GONE);
									}
								},1300);
							}

					    }else{
					    	fragment.failedSound();
							fragment.add_formSession(bean, 0);
							// The coin change for a wrong answer is taken as an absolute value and
							// then shown with a minus sign.
							int coinsMinus = Math.abs(fragment.getCoinsAndEnergy(bean, false));
							view.startAnimation(AnimUtils.getWrongAnimationMix(view, new IChoiceListener(){

										@Override
										public void onRight() {

										}

										@Override
										public void onWrong() {
											if(listener!=null){
												listener.RightAnswer(1, "wrong");
											}
										}

									}, R.drawable.button_error, R.drawable.fillgap_choice_bg));

						// Mirrors the right-answer case: the "-errors" counter is shown only when
						// no coins were taken.
						int wrongNum = fragment.part.getErrors();
						if (wrongNum > 0) {
							if(coinsMinus == 0) {
								holder.tvResult.setVisibility(View.VISIBLE);
								holder.tvResult.setText("-"+ wrongNum);
								holder.tvResult.setTextColor(mContext.getResources().getColor(R.color.error_red));
								holder.tvResult.startAnimation(AnimUtils.getChangeResultAnimation(holder.tvResult));
							}
						}
						if (coinsMinus > 0) {
							holder.imgCoins.setImageResource(R.drawable.img_coins_decrease);
							holder.tvCoins.setText("-"+coinsMinus);
							holder.tvCoins.setAnimation(animCoins);
							holder.tvCoins.startAnimation(animCoins);
							//延迟 1.3s 隐藏
							holder.tvCoins.postDelayed(new Runnable() {
								@Override
								public void run() {
									holder.tvCoins.setVisibility(View.GONE);
								}
							},1300);
						}
					    }
				}
			});
		} 
	}

    //答案slider动画
	private Animation getAnswerAnimationFillgap(final View view, final int pos) {
		ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF,
				centers[pos % centers.length], Animation.RELATIVE_TO_SELF, 1.0f);
		animation.setDuration(500);
		animation.setStartOffset(pos * 200);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setFillEnabled(true);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		return animation;
	}

	/**
	 * Holds a row's views. It is stored as the row's tag and captured by that row's click
	 * handlers, so they update the same row.
	 */
	public static class FillGapHolder {
		public TopRoundAngleImageView iv_toppic;
		public TYTextView tv_content;
		public LinearLayout ll_bottom;
		public FrameLayout frameLayout;
		public LinearLayout textLayout;
		public LinearLayout llChoiceContainer;

		public TextView tvResult;
		public GifImageView imgCoins;
		public TextView tvCoins;
	}

	public boolean isCanExpandHiddenLayout() {
		return canExpandHiddenLayout;
	}

	/**
	 * Takes effect on the next getView of non-current rows; it has no effect on the current row.
	 */
	public void setCanExpandHiddenLayout(boolean canExpandHiddenLayout) {
		this.canExpandHiddenLayout = canExpandHiddenLayout;
	}
}
