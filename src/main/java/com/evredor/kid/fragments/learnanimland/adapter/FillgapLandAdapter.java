/*
 * Runs a landscape fill-in-the-blank list. Each Form row shows a picture and a sentence, and only
 * the row at mPosition grows a panel of shuffled answer choices. Tapping a choice puts it into the
 * sentence's first underscore, strips spaces and blanks, and compares the result with the answer.
 * The owning FillgapLandFragment then records the attempt, works out coins and plays sounds, and
 * OnRightAnswerListener is told through the animation callbacks. The constructor casts the
 * listener to that fragment, so both must be the same object.
 */
package com.evredor.kid.fragments.learnanimland.adapter;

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
import com.evredor.kid.fragments.learnanim.adapter.IChoiceListener;
import com.evredor.kid.fragments.learnanimland.FillgapLandFragment;
import com.evredor.kid.listener.OnRightAnswerListener;
import com.evredor.kid.utils.AnimUtils;
import com.evredor.kid.utils.DensityUtils;
import com.evredor.kid.utils.ImageLoader;
import com.evredor.kid.view.TYTextView;
import com.evredor.kid.view.TopRoundAngleImageView;

import java.util.Collections;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class FillgapLandAdapter extends BaseAdapter {
	private Context mContext;
	private List<Form> datas;
	private OnRightAnswerListener listener;
	private int mPosition = -1;
	/**
	 * Horizontal pivot fractions for the choice pop-in, alternated by choice index.
	 */
	private float[] centers = { 0.2f, -0.1f };
	/**
	 * Full height of the choice panel, computed once in the constructor and used for the current
	 * row and for reserved space in other rows.
	 */
	private int stubViewHeight = 0;
	private boolean canExpandHiddenLayout = false;
	/**
	 * Starts true, and only expandItem sets it false. Nothing here sets it back, so only the first
	 * current-row bind of this adapter grows the panel with animation.
	 */
	private boolean canRunAnimation = true;
    private int width, height;
	/**
	 * padding is the left margin between choices; paddingRight and paddingTop are the inner
	 * horizontal and vertical padding of each choice.
	 */
	private int padding, paddingRight, paddingTop;
	private Animation animCoins;
	private FillgapLandFragment fragment;

	/**
	 * Throws ClassCastException if the listener is not a FillgapLandFragment, because the
	 * fragment's fields are used directly throughout.
	 */
	public FillgapLandAdapter(Context mContext, List<Form> datas, OnRightAnswerListener listener) {
		this.mContext = mContext;
		this.datas = datas;
		this.listener = listener;
        this.fragment = (FillgapLandFragment) listener;
        if (KuyuApplication.getIsPad()) {
            width = (int) mContext.getResources().getDimension(R.dimen.course_test_big_width);
            height = (int) mContext.getResources().getDimension(R.dimen.course_test_big_height);
        }else {
            width = DensityUtils.getScreenWidth() - DensityUtils.dip2px(mContext, 56);
            height = (int) (width * 0.563f);
        }
		padding = DensityUtils.dip2px(mContext, 10);
		paddingRight = DensityUtils.dip2px(mContext, 20);
		paddingTop = DensityUtils.dip2px(mContext, 10);
        // A single Animation instance shared by the coin badges of all rows.
        animCoins = AnimationUtils.loadAnimation(mContext, R.anim.anim_coins_change);
        // The space left under the picture: VIEW_AREA_DIMEN minus the picture height, minus
        // head_include twice, minus study_item_padding. For example, 1000 - 513 - 100 - 100 - 20 =
        // 267.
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
	 * Redraws every row. Rows before mPosition count as finished, the row at mPosition is active,
	 * and a value equal to the count triggers the exit animation.
	 */
	public void setPosition(int mPosition) {
		this.mPosition = mPosition;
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
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		final Form form = datas.get(position);
		final FillGapHolder fillGapHolder = new FillGapHolder();
		// A fresh inflate on each bind also keeps ll_bottom empty, so the choice views added later
		// are never duplicated on a rebind.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fillgap_land,
				null);
		fillGapHolder.llChoiceContainer = (LinearLayout) convertView
				.findViewById(R.id.ll_choice_container);
		fillGapHolder.ll_bottom = (LinearLayout) convertView
				.findViewById(R.id.ll_bottom);
		fillGapHolder.iv_toppic = (TopRoundAngleImageView) convertView
				.findViewById(R.id.iv_toppic);
		fillGapHolder.tv_content = (TYTextView) convertView
				.findViewById(R.id.tv_topcontent);
		fillGapHolder.frameLayout = (FrameLayout) convertView.findViewById(R.id.container);
        fillGapHolder.textLayout = (LinearLayout) convertView.findViewById(R.id.ll_text);
        fillGapHolder.textLayout.getLayoutParams().width = width;
        fillGapHolder.iv_toppic.getLayoutParams().width = width;
        fillGapHolder.iv_toppic.getLayoutParams().height = height;
        fillGapHolder.llChoiceContainer.getLayoutParams().width = width;
		fillGapHolder.tvResult = (TextView) convertView.findViewById(R.id.tv_result);
		fillGapHolder.imgCoins = (GifImageView) convertView.findViewById(R.id.img_coins);
		fillGapHolder.tvCoins = (TextView) convertView.findViewById(R.id.tv_coins_add);
		convertView.setTag(fillGapHolder);

        if (TextUtils.isEmpty(form.getLocalImage())) {
            ImageLoader.showPathoutMemCache(mContext, form.getUrlImage(), fillGapHolder.iv_toppic);
        } else {
            ImageLoader.showPathoutMemCache(mContext, form.getLocalImage(), fillGapHolder.iv_toppic);
        }
		fillGapHolder.tv_content.setTypeface(KuyuApplication.courecode);

		// Earlier rows show the full answer. The current and later rows show the sentence with its
		// blanks.
		if (mPosition > position) {
			if (LearnConf.wordmode == 1) {
				fillGapHolder.tv_content.setText(form.getAnswer_phoneticize());
			} else {
				fillGapHolder.tv_content.setText(form.getAnswer());
			}
		} else {
			if (LearnConf.wordmode == 1) {
				fillGapHolder.tv_content.setText(form.getSentence_phoneticize_show());
			} else {
				fillGapHolder.tv_content.setText(form.getSentence_show());
			}
		}
        // A picture tap replays media only for the current row, and only while fragment.isIdle is
        // true.
        fillGapHolder.iv_toppic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment.isIdle && mPosition == position) {
                    AnimUtils.scaleAnimator(fillGapHolder.frameLayout);
                    fragment.playMedia(position);
                }
            }
        });

		if (mPosition == position) {
			// On the first bind the panel grows with animation. Later rebinds, such as those from
			// setPosition, set the full height at once and only attach the slide-in layout
			// animation.
			if(canRunAnimation){
				expandItem(fillGapHolder);
			}else{
				fillGapHolder.llChoiceContainer.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams params = fillGapHolder.llChoiceContainer.getLayoutParams();
				params.height = stubViewHeight;
				fillGapHolder.llChoiceContainer.setLayoutParams(params);
				createFillgapItem(fillGapHolder);
			}
			// Runs right after expandItem starts, so the choices are added and their scale
			// animations begin while the panel is still growing and invisible. Every bind shuffles
			// the options again.
			setFillgapTypeface(fillGapHolder, form, position);
		} else {
			// When enabled and no exit is under way, the other rows reserve the same panel height
			// invisibly. Otherwise the bottom choice area is removed with GONE.
			if (canExpandHiddenLayout) {
				if(mPosition < getCount()){
					fillGapHolder.llChoiceContainer.setVisibility(View.INVISIBLE);
					ViewGroup.LayoutParams params = fillGapHolder.llChoiceContainer.getLayoutParams();
					params.height = stubViewHeight;
					fillGapHolder.llChoiceContainer.setLayoutParams(params);
				}
			} else {
				fillGapHolder.ll_bottom.setVisibility(View.GONE);
			}
		}
		/** 播放离场动画 */
		if (mPosition == getCount()) {
			convertView.startAnimation(AnimUtils.getExitAnim(mContext, position, getCount()));
		}
		return convertView;
	}

	/**
	 * Grows the panel from 0 to stubViewHeight over 300 ms in a straight line; at an animated
	 * value of 0.5 with a stubViewHeight of 267 the height is 133. The panel stays INVISIBLE until
	 * the end, and then a slide_bottom layout animation is set on ll_bottom with each child
	 * delayed by 0.2 of the animation length.
	 */
	private void expandItem(final FillGapHolder viewHolder) {
		canRunAnimation = false;
		viewHolder.llChoiceContainer.setVisibility(View.INVISIBLE);
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(300);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				ViewGroup.LayoutParams params = viewHolder.llChoiceContainer.getLayoutParams();
				params.height = (int) ((float)animation.getAnimatedValue() * stubViewHeight);
				viewHolder.llChoiceContainer.setLayoutParams(params);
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
				Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.slide_bottom);
				LayoutAnimationController lac = new LayoutAnimationController(anim);
				lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
				lac.setDelay((float) 0.2);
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
	 * Attaches the same staggered slide-in as the end of expandItem, but without growing the
	 * height.
	 */
	private void createFillgapItem(FillGapHolder viewHolder){
		Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.slide_bottom);
		LayoutAnimationController lac = new LayoutAnimationController(anim);
		lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
		lac.setDelay((float) 0.2);
		viewHolder.ll_bottom.setLayoutAnimation(lac);
	}

	/**
	 * Adds one clickable choice per option, using the phonetic options in wordmode 1, then wires
	 * their taps. Collections.shuffle reorders the list it is given in place.
	 */
	private void setFillgapTypeface(FillGapHolder fillGapHolder, Form form, int position){
		if (LearnConf.wordmode == 1) {
			List<PersonalArrayString> options = form.getOptionsphoneticize();
			Collections.shuffle(options);
			for (PersonalArrayString item : options) {
				TYTextView tv1 = new TYTextView(mContext);
				tv1.setTypeface(KuyuApplication.courecode);
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				params2.leftMargin = padding;
				tv1.setClickable(true);
				tv1.setText(item.getValue());
				tv1.setTextColor(mContext.getResources().getColor(R.color.fillgap_choice_text_color));
				tv1.setBackgroundResource(R.drawable.fillgap_choice_bg);
				tv1.setPadding(paddingRight, paddingTop, paddingRight, paddingTop);
				fillGapHolder.ll_bottom.addView(tv1, params2);
			}
		} else {
			List<PersonalArrayString> options = form.getOptions();
			Collections.shuffle(options);
			for (PersonalArrayString item : options) {
				TYTextView tv1 = new TYTextView(mContext);
				tv1.setTypeface(KuyuApplication.courecode);
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				params2.leftMargin = padding;
				tv1.setClickable(true);
				tv1.setText(item.getValue());
				tv1.setTextColor(mContext.getResources().getColor(R.color.fillgap_choice_text_color));
				tv1.setBackgroundResource(R.drawable.fillgap_choice_bg);
				tv1.setPadding(paddingRight, paddingTop, paddingRight, paddingTop);
				fillGapHolder.ll_bottom.addView(tv1, params2);
			}
		}
		showBottomFillgap(fillGapHolder, position, fillGapHolder.ll_bottom);
	}

	/**
	 * Every child of ll_bottom is cast to TextView and given the pop-in animation for its index
	 * and the answer-checking tap handler.
	 */
	private void showBottomFillgap(final FillGapHolder holder, final int position,
                                   LinearLayout ll_bottom) {
		for (int i = 0; i < ll_bottom.getChildCount(); i++) {
			final TextView view = (TextView) ll_bottom.getChildAt(i);
			view.startAnimation(getAnswerAnimationFillgap(view, i));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps within 1000 ms of the last accepted tap are ignored unless
					// mLastClickTime holds 42. Each accepted tap stores the time on the fragment,
					// so the limit is shared with anything else that reads that field.
					if ((SystemClock.elapsedRealtime() - fragment.mLastClickTime) > 1000 || fragment.mLastClickTime == 42) {
                        fragment.mLastClickTime = SystemClock.elapsedRealtime();
						final Form bean = datas.get(position);
						String temp;
						String answer;
						// For a BUR-Basic course, a run of ten underscores is removed if present,
						// otherwise a run of nine, and any other lone underscores stay. Other
						// courses drop every underscore. For example, "I _ a cat" with the choice
						// "am" becomes "Iamacat".
						if (bean != null && "BUR-Basic".equals(bean.getCoursemainmother())) {
							if (LearnConf.wordmode == 1) {
								String temp1 = bean.getSentence_phoneticize_show();
								String temp2 = temp1
										.replaceFirst("_", view.getText().toString())
										.replaceAll(" ", "");
								if (temp2.contains("__________")) {
									temp = temp2.replaceAll("__________", "");
								} else {
									temp = temp2.replaceAll("_________", "");
								}
								answer = bean.getAnswer_phoneticize();
							} else {
								String temp1 = bean.getSentence_show();
								String temp2 = temp1
										.replaceFirst("_", view.getText().toString())
										.replaceAll(" ", "");
								if (temp2.contains("__________")) {
									temp = temp2.replaceAll("__________", "");
								} else {
									temp = temp2.replaceAll("_________", "");
								}
								answer = bean.getAnswer();
							}
						} else {
							if (LearnConf.wordmode == 1) {
								temp = bean.getSentence_phoneticize_show()
										.replaceFirst("_", view.getText().toString())
										.replaceAll(" ", "").replaceAll("_", "");
								answer = bean.getAnswer_phoneticize();
							} else {
								temp = bean.getSentence_show()
										.replaceFirst("_", view.getText().toString())
										.replaceAll(" ", "").replaceAll("_", "");
								answer = bean.getAnswer();
							}
						}
						if (temp.equals(answer.replaceAll(" ", ""))) {
							// A correct pick records 1 in the session and asks the fragment for
							// coins. Zero coins plays the success sound and any other value plays
							// the coin sound.
							fragment.add_formSession(bean, 1);
							int coinsAdd = fragment.getCoinsAndEnergy(bean, true);

							if (coinsAdd == 0) {
								fragment.successSound();
							} else {
								fragment.coinsSound();
							}
							fragment.hasLeran = false;
							// The answer text and the listener's (0, "right") call are placed in
							// the animation's onRight callback rather than run here.
							view.startAnimation(AnimUtils.getRightAnimationMix(view, coinsAdd,
									new IChoiceListener() {
										@Override
										public void onRight() {
											if (LearnConf.wordmode == 1) {
												holder.tv_content
														.setText(bean.getAnswer_phoneticize());
											} else {
												holder.tv_content.setText(bean.getAnswer());
											}
											if (listener != null) {
												listener.RightAnswer(0, "right");
											}
										}
										@Override
										public void onWrong() {
										}
									}, R.drawable.button_right, R.drawable.fillgap_choice_bg));

							int rightNum = fragment.part.getRights();
							// The +rights counter shows only when no coins were given; otherwise
							// the coin badge is shown and then hidden after 1300 ms.
							if (rightNum > 0 && coinsAdd == 0) {
								holder.tvResult.setVisibility(View.VISIBLE);
								holder.tvResult.setTextColor(mContext.getResources().getColor(R.color.green_5e));
								holder.tvResult.setText("+" + rightNum);
								holder.tvResult.startAnimation(
										AnimUtils.getChangeResultAnimation(holder.tvResult));
							}

							if (coinsAdd > 0) {
								holder.imgCoins.setImageResource(R.drawable.img_coins_add);
								holder.tvCoins.setText("+" + coinsAdd);
								holder.tvCoins.setAnimation(animCoins);
								holder.tvCoins.startAnimation(animCoins);
								holder.tvCoins.postDelayed(new Runnable() {
									@Override
									public void run() {
										holder.tvCoins.setVisibility(View.GONE);
									}
								}, 1300);
							}
						} else {
							// A wrong pick records 0. The coin change is taken as an absolute
							// value so the badge can show it with a minus sign.
							fragment.failedSound();
							fragment.add_formSession(bean, 0);
							int coinsMinus = Math.abs(fragment.getCoinsAndEnergy(bean, false));
							// The listener's (1, "wrong") call is placed in the animation's
							// onWrong callback.
							view.startAnimation(AnimUtils.getWrongAnimationMix(view,
									new IChoiceListener() {

										@Override
										public void onRight() {

										}

										@Override
										public void onWrong() {
											if (listener != null) {
												listener.RightAnswer(1, "wrong");
											}
										}
									}, R.drawable.button_error, R.drawable.fillgap_choice_bg));

							int wrongNum = fragment.part.getErrors();
							// The -errors counter shows only when no coins were taken; otherwise
							// the coin-decrease badge is shown and hidden after 1300 ms.
							if (wrongNum > 0 && coinsMinus == 0) {
								holder.tvResult.setVisibility(View.VISIBLE);
								holder.tvResult.setText("-" + wrongNum);
								holder.tvResult.setTextColor(mContext.getResources().getColor(R.color.error_red));
								holder.tvResult.startAnimation(
										AnimUtils.getChangeResultAnimation(holder.tvResult));
							}

							if (coinsMinus > 0) {
								holder.imgCoins.setImageResource(R.drawable.img_coins_decrease);
								holder.tvCoins.setText("-" + coinsMinus);
								holder.tvCoins.setAnimation(animCoins);
								holder.tvCoins.startAnimation(animCoins);
								holder.tvCoins.postDelayed(new Runnable() {
									@Override
									public void run() {
										holder.tvCoins.setVisibility(View.GONE);
									}
								}, 1300);
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Scales a choice up from 0 at the bottom of its parent, with the x pivot alternating between
	 * 0.2 and -0.1. Each index starts 200 ms later, so index 2 begins at 400 ms and ends at 900
	 * ms. fillAfter keeps the final size.
	 */
	private Animation getAnswerAnimationFillgap(final View view, int pos) {

		ScaleAnimation answerAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
				Animation.RELATIVE_TO_PARENT, centers[pos % centers.length],
				Animation.RELATIVE_TO_PARENT, 1.0f);

		answerAnimation.setDuration(500);

		answerAnimation.setStartOffset(pos * 200);

		answerAnimation.setInterpolator(new AccelerateInterpolator());

		answerAnimation.setFillEnabled(true);
		answerAnimation.setFillAfter(true);
		answerAnimation.setAnimationListener(new Animation.AnimationListener() {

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
		return answerAnimation;
	}


	public boolean isCanExpandHiddenLayout() {
		return canExpandHiddenLayout;
	}

	/**
	 * Read on the next bind, so set it before calling setPosition or notifyDataSetChanged so the
	 * non-current rows pick it up.
	 */
	public void setCanExpandHiddenLayout(boolean canExpandHiddenLayout) {
		this.canExpandHiddenLayout = canExpandHiddenLayout;
	}

	/**
	 * View references for one row, captured as final by the click handlers so each tap updates its
	 * own row.
	 */
	public static class FillGapHolder {
		public LinearLayout llChoiceContainer, ll_bottom, textLayout;
		public TopRoundAngleImageView iv_toppic;
		public TYTextView tv_content;
		public FrameLayout frameLayout;
		public TextView tvResult, tvCoins;
		public GifImageView imgCoins;
	}
}
