/*
 * Runs one sentence-building exercise per list row: the current row shows a picture and a shuffled
 * set of word chips, and tapping chips builds the answer sentence. Sentence state is kept across
 * the whole adapter, not per row: the text so far, a map from each selected chip to where its word
 * starts, and a counter. Each tap updates that state, then flies a hidden copy of the chip between
 * the chip and the sentence line. The copy is animated from a delayed task on the shared handler.
 * When every chip is selected, checkRight compares the sentence with the form's answer. It then
 * reports right or wrong to the fragment and the listener.
 */
package com.evredor.kid.fragments.learnanimland.adapter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evredor.kid.DB.Mapping.Learning.Form;
import com.evredor.kid.DB.Mapping.Learning.PersonalArrayString;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.common.LearnConf;
import com.evredor.kid.fragments.learnanim.adapter.IChoiceListener;
import com.evredor.kid.fragments.learnanimland.MakeSentenceLandFragment;
import com.evredor.kid.listener.OnRightAnswerListener;
import com.evredor.kid.utils.AnimUtils;
import com.evredor.kid.utils.DensityUtils;
import com.evredor.kid.utils.ImageLoader;
import com.evredor.kid.view.MyFlowLayout;
import com.evredor.kid.view.TYTextView;
import com.evredor.kid.view.TopRoundAngleImageView;
import com.evredor.kid.view.ViewTools;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.droidsonroids.gif.GifImageView;

/**
 * 组词造句
 *
 */
public class MakeSentenceLandAdapter extends BaseAdapter {

	private Context mContext; 
	
	/**
	 * Forms, one per row; getCount is its size and rows are looked up by index.
	 */
	private List<Form> datas;
	private OnRightAnswerListener listener;

	/**
	 * Selected chip view mapped to the 1-based offset where its word starts in s_topcontent; its
	 * size is the number of selected chips, which checkRight compares with the chip count.
	 */
	private HashMap<View, Integer> maps = new HashMap<View, Integer>();
	// 中心点的数组
	private float[] centers = { 0.4f, 0.2f, 0.1f, 0f, -0.1f, -0.3f };
	/**
	 * Scratch start and end screen points for the fly animation, shared by the click handler and
	 * its delayed task; which one is the chip and which the sentence depends on whether a chip is
	 * being selected or deselected.
	 */
	int[] position1 = new int[2];
	int[] position2 = new int[2];

	/**
	 * Counts return animations that have ended during removeAll, so the last one to finish can
	 * clear maps.
	 */
	private int sum = 0;
	private MakeSentenceLandFragment fragment;
	private Handler handler;
	private String s_topcontent = "";

	/**
	 * Picture size; the text block and the choice container width are derived from it in getView.
	 */
	private int width;
	private int height;
	
	private Animation animCoins;
	/**
	 * Full height of the choice container: the view area minus the picture height, two
	 * head_include heights and study_item_padding.
	 */
	private int stubViewHeight = 0;
	
	/**
	 * When true, rows other than the current one reserve an invisible container of stubViewHeight;
	 * when false, their chip layout is hidden with GONE.
	 */
	private boolean canExpandHiddenLayout = false;
	
	/**
	 * The listener is cast to MakeSentenceLandFragment, so it must be that fragment or
	 * construction throws ClassCastException.
	 */
	public MakeSentenceLandAdapter(Context mContext, List<Form> datas, OnRightAnswerListener mOnRightAnswerListener, Handler handler) {
		super();
		this.mContext = mContext;
		this.datas = datas;
		this.listener = mOnRightAnswerListener;
		this.handler = handler;
		fragment = (MakeSentenceLandFragment) mOnRightAnswerListener;
		
		if (KuyuApplication.getIsPad()) {
			width = (int) mContext.getResources().getDimension(
					R.dimen.course_test_big_width);
			height = (int) mContext.getResources().getDimension(
					R.dimen.course_test_big_height);
		} else {
			// On phones the width is the screen minus 56dp and the height is 0.563 of it, e.g.
			// 1080 px at density 3 gives width 912 and height 513.
			width = DensityUtils.getScreenWidth() - DensityUtils.dip2px(mContext, 56);
			height = (int) (width * 0.563f);
		}

		padding = DensityUtils.dip2px(mContext, 10);
		paddingRight = DensityUtils.dip2px(mContext, 20);
		paddingTop = DensityUtils.dip2px(mContext, 10);
		
		// One coin animation instance, reused by every row that shows a coin change.
		animCoins = AnimationUtils.loadAnimation(mContext, R.anim.anim_coins_change);
		
		 stubViewHeight = KuyuApplication.VIEW_AREA_DIMEN - height - 
				                (int) (mContext.getResources().getDimension(R.dimen.head_include)) -
				                (int) (mContext.getResources().getDimension(R.dimen.head_include)) -
				                (int) (mContext.getResources().getDimension(R.dimen.study_item_padding));
		                
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	/**
	 * Index of the active row; -1 means none, and a value equal to getCount makes every row play
	 * its exit animation.
	 */
	private int mPosition = -1;

	/**
	 * Rebinds all rows so the new active row expands and the others collapse.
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

	private int paddingTop;

	private int paddingRight;

	/**
	 * Lets only the first binding of the active row animate open; nothing in this class sets it
	 * back to true, so later bindings show the container at full height at once.
	 */
	private boolean canRunAnimation = true;
	
	int padding;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Form form = datas.get(position);
		final MakingSentenceHolder makingSentenceHolder;
		makingSentenceHolder = new MakingSentenceHolder();
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.item_makesentence_land, null);
		makingSentenceHolder.llChoiceContainer = (LinearLayout)convertView.findViewById(R.id.ll_choice_container);
		makingSentenceHolder.ll_bottom = (MyFlowLayout)convertView.findViewById(R.id.ll_bottom);
		makingSentenceHolder.iv_toppic = (TopRoundAngleImageView)convertView.findViewById(R.id.iv_toppic);
		makingSentenceHolder.tv_topcontent = (TYTextView)convertView.findViewById(R.id.tv_topcontent);
		makingSentenceHolder.rlRoot = (RelativeLayout)convertView.findViewById(R.id.rl_root);
		makingSentenceHolder.frameLayout = (FrameLayout)convertView.findViewById(R.id.container);
		makingSentenceHolder.textLayout = (LinearLayout)convertView.findViewById(R.id.ll_text);
		makingSentenceHolder.textLayout.getLayoutParams().width = width;
		makingSentenceHolder.iv_toppic.getLayoutParams().width = width;
		makingSentenceHolder.iv_toppic.getLayoutParams().height = height;
		// The container is wider than the picture by the padding on both sides.
		makingSentenceHolder.llChoiceContainer.getLayoutParams().width = width + padding * 2;	
		
		makingSentenceHolder.tv_tmp = (TextView)convertView.findViewById(R.id.tv_tmp);
		makingSentenceHolder.tvResult = (TextView)convertView.findViewById(R.id.tv_result);
		makingSentenceHolder.imgCoins = (GifImageView)convertView.findViewById(R.id.img_coins);
		makingSentenceHolder.tvCoins = (TextView)convertView.findViewById(R.id.tv_coins_add);
		// A non-empty local image path is preferred over the remote URL.
		if(TextUtils.isEmpty(form.getLocalImage())){
			ImageLoader.showPathoutMemCache(mContext, form.getUrlImage(), makingSentenceHolder.iv_toppic);
		}else{
			ImageLoader.showPathoutMemCache(mContext, form.getLocalImage(), makingSentenceHolder.iv_toppic);
		}
		makingSentenceHolder.iv_toppic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Replaying the audio is allowed only while the fragment is idle and this row is
				// the active one.
				if(fragment.isIdle && mPosition == position){
					AnimUtils.scaleAnimator(makingSentenceHolder.frameLayout);
					fragment.playMedia(position);
				}
			}
		});

		makingSentenceHolder.tv_topcontent.setTypeface(KuyuApplication.courecode);
		// Only the display is cleared here; s_topcontent and maps keep whatever state they held.
		makingSentenceHolder.tv_topcontent.setText("");
		//答案动画的处理
		  if(mPosition == position ){
		  	  
	      // First binding grows the container with an animation; later ones set its height
	      // directly and only attach the slide-in layout animation.
	      if(canRunAnimation){
		  	  expandItem(makingSentenceHolder);
		      addChoices(makingSentenceHolder, form, position);
	      }else{
	    	  makingSentenceHolder.llChoiceContainer.setVisibility(View.VISIBLE);
	    	  ViewGroup.LayoutParams params = makingSentenceHolder.llChoiceContainer.getLayoutParams();
	    	  params.height = stubViewHeight;
	    	  makingSentenceHolder.llChoiceContainer.setLayoutParams(params);
	    	  createChoiceItem(makingSentenceHolder);
	    	  addChoices(makingSentenceHolder, form, position);
	      }
		  }else{		
			// Gives inactive rows the same reserved height as the active one, so the rows line up.
			if(canExpandHiddenLayout){
				// Skipped when mPosition equals getCount, the finished state in which rows play
				// their exit animation instead.
				if(mPosition < getCount() ){
		    	   makingSentenceHolder.llChoiceContainer.setVisibility(View.INVISIBLE);
				   ViewGroup.LayoutParams params = makingSentenceHolder.llChoiceContainer.getLayoutParams();
				   params.height = stubViewHeight;
				   makingSentenceHolder.llChoiceContainer.setLayoutParams(params);
				}
			}else{
				makingSentenceHolder.ll_bottom.setVisibility(View.GONE);
			}
		  }		
		
		// Once the active index has moved past the last row, every row runs the exit animation,
		// with its index and the count passed to AnimUtils.
		if(mPosition == getCount()){
			convertView.startAnimation(AnimUtils.getExitAnim(mContext, position, getCount()));
		}
		return convertView;
	}

	/**
	 * Clears canRunAnimation before starting, so a rebind during the 300 ms grow does not start a
	 * second one.
	 */
	private void expandItem(final MakingSentenceHolder viewHolder){
		canRunAnimation = false;
		viewHolder.llChoiceContainer.setVisibility(View.INVISIBLE);
		ValueAnimator animator = ValueAnimator.ofFloat(0, 1.0f);
		animator.setDuration(300);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				ViewGroup.LayoutParams params = viewHolder.llChoiceContainer.getLayoutParams();
				// Linear growth from 0 to stubViewHeight, e.g. at value 0.5 with stubViewHeight
				// 400 the height is 200.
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
				// The container becomes visible only when fully grown; the chip layout then gets a
				// slide-in animation staggered by 0.2 of its duration per child.
				viewHolder.llChoiceContainer.setVisibility(View.VISIBLE);
				Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_bottom);
				LayoutAnimationController lac = new LayoutAnimationController(animation);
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
	 * Same staggered slide-in as at the end of expandItem, used when the container is shown
	 * without growing.
	 */
	private void createChoiceItem(final MakingSentenceHolder viewHolder){
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_bottom);
		LayoutAnimationController lac = new LayoutAnimationController(animation);
		lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
		lac.setDelay(0.2f);
		viewHolder.ll_bottom.setLayoutAnimation(lac);
	}
	
	/**
	 * 生成不定拍词数的各种选项
	 */
	private void addChoices(MakingSentenceHolder makingSentenceHolder ,final Form form, final int position) {
		
		// Mode 1 uses the phonetic word list, matching the phonetic answer used in checkRight.
		// Each word adds one chip and one hidden copy in the same order, which is the pairing
		// showBottom relies on when it takes the copy for chip i.
		if (LearnConf.wordmode == 1) {
			List<PersonalArrayString> options = form.getWordsPhoneticizes();
			Collections.shuffle(options);//打乱顺序
			for (PersonalArrayString item : options) {
				createCheckedTextView(item.getValue(), makingSentenceHolder.ll_bottom);
				makingSentenceHolder.rlRoot.addView(createTextView(item.getValue()));
			}
		} else {
			List<PersonalArrayString> options = form.getWords();
			Collections.shuffle(options);
			for (PersonalArrayString item : options) {
				createCheckedTextView(item.getValue(),makingSentenceHolder.ll_bottom);
				makingSentenceHolder.rlRoot.addView(createTextView(item.getValue()));
			}
		}
		// Chips must already be in the flow layout, since showBottom walks its children to attach
		// animations and click handlers.
		showBottom(makingSentenceHolder, position, makingSentenceHolder.ll_bottom, 
				   makingSentenceHolder.tv_topcontent, makingSentenceHolder.frameLayout, makingSentenceHolder.tv_tmp);
		makingSentenceHolder.tv_topcontent.setText("");
	}
	/**
	 * Builds one tappable chip in the unselected style and appends it to the chip layout.
	 */
	private void createCheckedTextView(String s,final ViewGroup ll_bottom){
		final CheckedTextView tv = new CheckedTextView(mContext);
			
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params2.leftMargin = padding;
		params2.topMargin = padding;
		params2.bottomMargin = 0;

		// Stays invisible until its scale-in animation ends, when getAnswerAnimation's listener
		// shows it.
		tv.setVisibility(View.INVISIBLE);
		tv.setClickable(true);
		tv.setText(s);
		tv.setBackgroundResource(R.drawable.fillgap_choice_bg);//白色框框 黑色字
		tv.setTextColor(mContext.getResources().getColor(
				R.color.fillgap_choice_text_color));
		tv.setPadding(paddingRight, paddingTop, paddingRight, paddingTop);
		ll_bottom.addView(tv, params2);
	}
	/**
	 * Gives each chip its scale-in and a click handler that toggles selection, updates
	 * s_topcontent and maps, and then animates the matching floating copy.
	 */
	private void showBottom(final MakingSentenceHolder holder, final int position, final ViewGroup ll_bottom,
			final TextView tv_topcontent, final FrameLayout frameLayout, final TextView tmpAnchor) {
		DensityUtils.dip2px(mContext, 2);

		final ViewGroup viewGoup = (ViewGroup) tmpAnchor.getParent();
		for (int i = 0; i < ll_bottom.getChildCount(); i++) {
			final int pos = i;
			final CheckedTextView mTextView = (CheckedTextView) ll_bottom.getChildAt(i);
			mTextView.startAnimation(getAnswerAnimation(mTextView, i));
			mTextView.setOnClickListener(new View.OnClickListener() {

				@SuppressWarnings("static-access")
				public void onClick(View v) {
					// Taps within 500 ms of the fragment's last recorded click are ignored.
					if ((SystemClock.elapsedRealtime() - fragment.mLastClickTime) > 500
							|| fragment.mLastClickTime == 42) {
						fragment.mLastClickTime = SystemClock.elapsedRealtime();
						if (!mTextView.isChecked()) {
							mTextView.setChecked(true);
							mTextView.setBackgroundResource(R.drawable.voice_checked);//绿色框框 绿色字
							mTextView.setPadding(paddingRight, paddingTop,
									paddingRight, paddingTop);
							maps.put(mTextView,
									new Integer(s_topcontent.length() + 1));
							s_topcontent = s_topcontent + mTextView.getText().toString() + " ";
							Form form = datas.get(position);
						} else {
							// On deselect, the start point is the word's place on the sentence
							// line, found from its stored offset, and the end point is the chip,
							// so the copy flies back down.
							if (maps != null && maps.size() > 0) {
								try {
									mTextView.getLocationOnScreen(position2);
									tv_topcontent.getLocationOnScreen(position1);
									position1[0] += ViewTools.getViewWidth(tv_topcontent, maps.get(mTextView),s_topcontent);
									mTextView.setChecked(false);
									mTextView.setBackgroundResource(R.drawable.fillgap_choice_bg);
									mTextView.setPadding(paddingRight, paddingTop, paddingRight, paddingTop);
									// Removes "word " at the offset recorded for this choice, so
									// other copies of the same text stay in place.
									int start = maps.get(mTextView) - 1;
									s_topcontent = s_topcontent.substring(0, start) + s_topcontent.substring(start + mTextView.getText().length() + 1);
									tv_topcontent.setText(s_topcontent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						// The floating copies follow two existing children in the parent of tmpAnchor.
						// The copy for choice i is therefore child i+2.
						final  TextView tv_tmp = (TextView) viewGoup.getChildAt(pos+2);
						final int[] tmp = new int[2];
						// Translation deltas are measured from the copy's own position, so both
						// points are made relative to it.
						tv_tmp.getLocationOnScreen(tmp);
						
						// After 100 ms a selected chip's points are taken again, now from the chip
						// to the word's place on the sentence line; deselected chips keep the
						// points set above.
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								if (!(maps != null && maps.size() > 0)) {
									return;
								}
								try {
									if (mTextView.isChecked()) {
										mTextView.getLocationOnScreen(position1);
										tv_topcontent.getLocationOnScreen(position2);
										position2[0] += ViewTools.getViewWidth(
												tv_topcontent,
												maps.get(mTextView), s_topcontent);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

								boolean fadeOut = false;
								// E.g. start y 900, end y 300, copy y 600: 300 > -300, so the copy
								// fades as it rises to the sentence.
								if (position1[1] - tmp[1] > position2[1]
										- tmp[1]) {
									//向上移动时需要淡化动画
									fadeOut = true;
								}
								
								AnimationSet set = new AnimationSet(true);
								// Moves from the start point to the end point over 400 ms, drawn
								// above other views.
								TranslateAnimation translateAnimation = new TranslateAnimation(
										position1[0] - tmp[0],
										position2[0] - tmp[0], position1[1]
												- tmp[1], position2[1] - tmp[1]);
								translateAnimation.setDuration(400);
								translateAnimation.setZAdjustment(Animation.ZORDER_TOP);
								translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
								
								set.addAnimation(translateAnimation);
								if (fadeOut) {
									AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
									alphaAnimation.setDuration(400);
									alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
									set.addAnimation(alphaAnimation);
								}
								
								set.setAnimationListener(new Animation.AnimationListener() {
									@Override
									public void onAnimationStart(
											Animation animation) {
										tv_tmp.setVisibility(View.VISIBLE);
									}

									@Override
									public void onAnimationRepeat(
											Animation animation) {

									}

									@Override
									public void onAnimationEnd(
											Animation animation) {
										// A selection ends by showing the sentence and checking
										// the answer; a deselection ends by shifting later offsets
										// and then dropping the chip from maps.
										try {
											if (mTextView.isChecked()) {
												tv_topcontent.setText(s_topcontent);
												checkRight(holder, frameLayout, ll_bottom, tv_topcontent,viewGoup);
											} else {
												checkMap(mTextView, maps.get(mTextView));
												maps.remove(mTextView);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										mTextView.setClickable(true);
										tv_tmp.setVisibility(View.INVISIBLE);
									}
								});
								tv_tmp.startAnimation(set);
							}
						}, 100);
					}
				}
			});
		}
	}
	/**
	 * Hidden floating copy styled like an unselected chip; it is shown only while its translate
	 * animation runs.
	 */
	private View createTextView(String s){
		
		TextView tv_tmp =  new TextView(mContext);
		tv_tmp.setBackgroundResource(R.drawable.fillgap_choice_bg);
		tv_tmp.setPadding(paddingRight, paddingTop, paddingRight, paddingTop);
		tv_tmp.setText(s);
		tv_tmp.setTextColor(mContext.getResources().getColor(R.color.fillgap_choice_text_color));
		tv_tmp.setVisibility(View.INVISIBLE);
		return tv_tmp;
	}
	
	/**
	 * Every entry after the removed word moves left by that word's length plus one space; the
	 * removed chip's own entry is equal to the offset, so it is not shifted.
	 */
	private void checkMap(TextView t, int position) {
		Set<Map.Entry<View, Integer>> entry = maps.entrySet();
		Iterator<Map.Entry<View, Integer>> itt = entry.iterator();
		// 其余选中的,向前移位
		while (itt.hasNext()) {
			Map.Entry<View, Integer> ee = itt.next();
			int i = ee.getValue();
			if (i > position) {
				ee.setValue(new Integer(i - t.getText().length() - 1));
			}
		}
	}

	private void checkRight(MakingSentenceHolder holder, FrameLayout frameLayout, final ViewGroup ll_bottom, TextView tv_topcontent, final ViewGroup viewGoup) {
		// Acts only once every chip is selected, so a partial sentence is never judged.
		if (maps.size() == ll_bottom.getChildCount()) {
			Form form = datas.get(mPosition); // 一句话
			String answer;
			if (LearnConf.wordmode == 1 ) {
				answer =  form.getSentence_phoneticize();
			} else {
				answer =  form.getSentence();
			}
			if (s_topcontent.substring(0, s_topcontent.length() - 1).equals(answer)) {
				s_topcontent = "";
				maps.clear();
				fragment.add_formSession(form, 1);
				int coinsAdd = fragment.getCoinsAndEnergy(form, true);
				if(coinsAdd == 0){
					fragment.successSound();
				}else{
					fragment.coinsSound();
				}
				
				fragment.hasLeran = false;
				
				// The listener is told "right" only from the scale animation's callback, after the
				// row's picture animation has played.
				AnimUtils.scaleAnimator(frameLayout, coinsAdd, new IChoiceListener() {
					
					@Override
					public void onWrong() {
						
					}
					
					@Override
					public void onRight() {
						if(listener != null){
							listener.RightAnswer(0, "right");
						}
					}
				});	
				int rightNum = fragment.part.getRights();
				
				// Without coins, the part's right count is shown in green; with coins, the coin
				// gain is shown and hidden after 1300 ms.
				if(rightNum>0 && coinsAdd == 0){
					holder.tvResult.setVisibility(View.VISIBLE);
					holder.tvResult.setTextColor(mContext.getResources().getColor(R.color.green_5e));
					holder.tvResult.setText("+"+rightNum);						
					holder.tvResult.startAnimation(AnimUtils.getChangeResultAnimation(holder.tvResult));
				}
				
				if(coinsAdd > 0){	
					holder.imgCoins.setImageResource(R.drawable.img_coins_add);
					holder.tvCoins.setText("+"+coinsAdd);				
					holder.tvCoins.setAnimation(animCoins);		
					holder.tvCoins.startAnimation(animCoins);			
					holder.tvCoins.postDelayed(new Runnable() {
						public void run() {
							holder.tvCoins.setVisibility(View.GONE);
						}
					}, 1300);
					
			    }
				
			} else {
				// The wrong-answer animation starts after 200 ms; when it ends, chips are flown
				// back, the sentence is cleared and the listener is told "wrong".
				Animation anim = AnimUtils.getWrongAnimation(frameLayout, null);

				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// maps is still filled here, which removeAll needs to find each word's
						// place on the sentence line.
						removeAll(ll_bottom, tv_topcontent,viewGoup);
						s_topcontent = "";
						if(listener != null){
							listener.RightAnswer(0, "wrong");
						}
					}
				});
				anim.setStartOffset(200);
				frameLayout.startAnimation(anim);
				fragment.failedSound();
				fragment.add_formSession(form, 0);
				// The value returned for a wrong answer is taken as a magnitude and shown with a
				// minus sign.
				int coinsAddMinus = Math.abs(fragment.getCoinsAndEnergy(form, false));			
				int wrongNum = fragment.part.getErrors();	
				if( wrongNum>0 && coinsAddMinus == 0){
					holder.tvResult.setVisibility(View.VISIBLE);
					holder.tvResult.setText("-"+wrongNum);
					holder.tvResult.setTextColor(mContext.getResources().getColor(R.color.error_red));
					holder.tvResult.startAnimation(AnimUtils.getChangeResultAnimation(holder.tvResult));
				}
				if(coinsAddMinus > 0){	
					holder.imgCoins.setImageResource(R.drawable.img_coins_decrease);
					holder.tvCoins.setText("-"+coinsAddMinus);				
					holder.tvCoins.setAnimation(animCoins);	
					holder.tvCoins.startAnimation(animCoins);				
					holder.tvCoins.postDelayed(new Runnable() {
						public void run() {
							holder.tvCoins.setVisibility(View.GONE);
						}
					}, 1300);				    								
			    }			
			}
		}
	}
	
	/**
	 * Flies every chip's copy from its word on the sentence line back to the chip and resets each
	 * chip to unselected.
	 */
	private void removeAll(final ViewGroup ll_bottom, TextView tv_topcontent,final ViewGroup viewGoup) {
		sum = 0;
		// Places are measured against this snapshot because s_topcontent shrinks as each word is
		// removed in the loop.
		final String fullText = s_topcontent;
		for (int i = 0; i < ll_bottom.getChildCount(); i++) {
			final CheckedTextView mTextView = (CheckedTextView) ll_bottom.getChildAt(i);
			int[] position2 = new int[2];
			int[] position1 = new int[2];
			mTextView.getLocationOnScreen(position2);
			tv_topcontent.getLocationOnScreen(position1);
			position1[0] += ViewTools.getViewWidth(tv_topcontent,maps.get(mTextView), fullText);
			// Both y values are shifted up by fixed dp amounts, and unlike showBottom the deltas
			// are not made relative to the copy.
			position1[1] = position1[1] - DensityUtils.dip2px(mContext, 48);
			position2[1] = position2[1] - DensityUtils.dip2px(mContext, 58);
			mTextView.setChecked(false);
			mTextView.setBackgroundResource(R.color.gray);
			// Removes each occurrence of the word and its space; since every chip was selected,
			// the sentence is empty after the loop.
			s_topcontent = s_topcontent.replace(mTextView.getText() + " ", "");
			tv_topcontent.setText(s_topcontent);
			
			final  TextView tv_tmp = (TextView) viewGoup.getChildAt(i+2);
			// Each copy starts its own 400 ms return at the same time.
			TranslateAnimation anim = new TranslateAnimation(position1[0],position2[0], position1[1], position2[1]);
			anim.setDuration(400);

			anim.setZAdjustment(Animation.ZORDER_TOP);
			anim.setInterpolator(new AccelerateDecelerateInterpolator());

			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					tv_tmp.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// With 4 chips, the first three ends raise sum to 3 and the fourth, seeing 3
					// >= 3, clears maps and resets sum.
					if (sum >= maps.size() - 1) {
						maps.clear();
						sum = 0;
					} else {
						sum++;
					}
					mTextView.setClickable(true);
					mTextView.setBackgroundResource(R.drawable.fillgap_choice_bg);
					mTextView.setPadding(paddingRight, paddingTop, paddingRight,	paddingTop);
					tv_tmp.setVisibility(View.INVISIBLE);
				}
			});
			tv_tmp.startAnimation(anim);
		}
	}
	
	/**
	 * Grows a chip from nothing toward a pivot on the parent's bottom edge whose x is taken from
	 * centers by index modulo its length; e.g. chip 7 uses the second entry, 0.2.
	 */
	private Animation getAnswerAnimation(final View view, int i) {
		ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
				Animation.RELATIVE_TO_PARENT,
				centers[i % centers.length], Animation.RELATIVE_TO_PARENT, 1.0f);
		animation.setDuration(500);
		// Staggered by 100 ms per chip, e.g. chip 3 starts at 300 ms and finishes at 800 ms;
		// fill-after keeps it at full size.
		animation.setStartOffset(i * 100);
		animation.setFillEnabled(true);
		animation.setFillAfter(true);
		animation.setInterpolator(new AccelerateInterpolator());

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
	 * Views of one row, found in getView and captured by that row's listeners; the holder is not
	 * stored on the view.
	 */
	public static class MakingSentenceHolder{	
		public MyFlowLayout ll_bottom;
		public TopRoundAngleImageView iv_toppic;
		public TYTextView tv_topcontent;
		public RelativeLayout rlRoot;
		public FrameLayout frameLayout;
		public LinearLayout textLayout;
		public TextView tv_tmp;
		public TextView tvResult;
		public GifImageView imgCoins;
		public TextView tvCoins;
		public LinearLayout llChoiceContainer;
	}
	
	public boolean isCanExpandHiddenLayout() {
		return canExpandHiddenLayout;
	}

	/**
	 * Read on the next getView, so it takes effect on the next rebind of the rows.
	 */
	public void setCanExpandHiddenLayout(boolean canExpandHiddenLayout) {
		this.canExpandHiddenLayout = canExpandHiddenLayout;
	}
}
