/*
 * Runs a landscape single-choice exercise over the forms stored for one slide, user and course.
 * The forms are kept in query order in formFirst as the question sequence and shown shuffled in a
 * grid from forms. position indexes formFirst. The top bar shows that question's sentence and
 * plays its audio, and a grid tap is judged by comparing the tapped form with formFirst[position].
 * Each answer is recorded, scored in coins, animated and reported to LearnActivity. RightAnswer
 * then moves on after a right answer or reshuffles after a wrong one, and one more right call
 * after the last question sends the activity to the next slide.
 */
package com.evredor.kid.fragments.learnanimland;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evredor.kid.DB.Mapping.Learning.Form;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.activity.LearnActivity;
import com.evredor.kid.bean.event.StudyConfigChangedEvent;
import com.evredor.kid.common.LearnConf;
import com.evredor.kid.fragments.AbstractBaseLearningForm;
import com.evredor.kid.fragments.learnanimland.adapter.SingleChoiceLandAdapter;
import com.evredor.kid.listener.OnRightAnswerListener;
import com.evredor.kid.utils.AnimUtils;
import com.evredor.kid.utils.CollectionUtils;
import com.evredor.kid.utils.CommonUtils;
import com.evredor.kid.utils.DensityUtils;
import com.evredor.kid.utils.ViewUtils;
import com.evredor.kid.view.TYTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

/**
 * Passed as the listener to the adapter and to AnimUtils, and handles clicks on the top bar and
 * the voice icon.
 */
public class SingleChoiceLandFragment extends AbstractBaseLearningForm implements OnRightAnswerListener, View.OnClickListener {

	private Animation animCoins;
	
	private GridView gridView;
	
	private LinearLayout ll_top;
	private TYTextView tv_sentence;
	private ImageView iv_voice;
	
	/**
	 * Created on the thread that builds the fragment, so its delayed runnables run on that thread,
	 * where the views may be touched.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Used only when the fragment has no arguments; initData otherwise replaces it.
	 */
	private String slidecode = "CHI-Basic-Level1-Unit1-Chapter1-A0-10";
	private String courseCode;
	private View view;
	/**
	 * Holds the same forms as formFirst, reshuffled for the grid after each answer; grid item
	 * indexes refer to this list.
	 */
	ArrayList<Form> forms = new ArrayList<Form>();//要做的制作题总数
	/**
	 * Keeps query order and is never shuffled: formFirst[position] is the question being asked.
	 */
	ArrayList<Form> formFirst = new ArrayList<Form>();//要做的制作题总数
	private SingleChoiceLandAdapter adapter;
	/**
	 * Index into formFirst that rises only on a right answer. It reaches formFirst.size() when all
	 * questions are done and formFirst.size()+1 to leave the slide.
	 */
	private int position = 0;
	
	private int viewWidth;//图片宽度   展示部分宽度
	/**
	 * Set while a right answer's delayed RightAnswer call waits, so more taps on the correct item
	 * are ignored until it runs.
	 */
	private boolean rightPending;
	private int viewHeight;//图片高度  展示部分高度
	/**
	 * Value in dp; caculateImageSize sets it to 28 before initData uses it for the top bar
	 * margins.
	 */
	private int llTopPadding=16;
	/**
	 * Grid rows used for the grid height: 2 for fewer than 5 forms, otherwise 3.
	 */
	private int rowNum = 2;
	private List<int[]> positions;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_singlechoice_land,null);
		// initView must run first, because initData uses gridView, ll_top and tv_sentence.
		initView(view);
		initData();
		EventBus.getDefault().register(this);
		return view;
	}
	
	@Override
	public void initData() {
		if(getArguments()!=null){
			slidecode = getArguments().getString("slidecode");
			courseCode = getArguments().getString("courseCode");
		}
		
		forms = (ArrayList<Form>) Form.find(Form.class,"slidecode = ? and user = ? and coursemainmother=?",slidecode, KuyuApplication.getUserId_2(),courseCode);
		animCoins = AnimationUtils.loadAnimation(mContext, R.anim.anim_coins_change);
		
		// Copy taken before shuffling, so formFirst keeps the question order.
		formFirst.addAll(forms);
		
		// Must come before the margins, the adapter and changeGridView below, which read
		// llTopPadding, viewWidth, viewHeight and rowNum.
		caculateImageSize();

		
		ViewUtils.setMargins(ll_top, DensityUtils.dip2px(getActivity(), llTopPadding), 0, DensityUtils.dip2px(getActivity(), llTopPadding), 0);
		CollectionUtils.randomList(forms);
			
		mContext = getActivity();
		adapter = new SingleChoiceLandAdapter(getActivity(),forms,handler,this,viewWidth,viewHeight);
		// More than two choices get two columns with 16dp side margins; one or two choices get a
		// single column with 28dp margins.
		if(forms.size()>2){
			gridView.setNumColumns(2);
			ViewUtils.setMargins(gridView, DensityUtils.dip2px(getActivity(), 16), (int)getActivity().getResources().getDimension(R.dimen.dp10), DensityUtils.dip2px(getActivity(), 16), 0);
		}else{
			gridView.setNumColumns(1);
			ViewUtils.setMargins(gridView, DensityUtils.dip2px(getActivity(), 28), (int)getActivity().getResources().getDimension(R.dimen.dp10), DensityUtils.dip2px(getActivity(), 28), 0);
		}
		changeGridView(viewHeight,gridView);
		// With no forms there is no question, so the top bar is not set up.
		if (position < formFirst.size()) {
			initTop(position);
		}
		// The adapter is attached only after 600ms; until then the grid has no items to tap.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				gridView.setAdapter(adapter);
			}
		}, 600);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int itemPosition, long itemId) {
				FrameLayout layout = (FrameLayout) view.findViewById(R.id.container);
				final TextView tvResult = (TextView) view.findViewById(R.id.tv_result);
				final GifImageView imgCoins = (GifImageView)view.findViewById(R.id.img_coins);
				final TextView tvCoins = (TextView) view.findViewById(R.id.tv_coins_add);
				// Once position reaches formFirst.size() no question is open, so taps are ignored.
				if (position < formFirst.size()) {
					// The answer is correct when the tapped cell's form, read from the shuffled
					// list, equals the current question.
					if (formFirst.get(position).equals(forms.get(itemPosition))) {
						// Requires more than 1000ms since the last accepted tap (mLastClickTime)
						// and no pending right answer; a second tap within a second is dropped.
						if(!rightPending && SystemClock.elapsedRealtime() - mLastClickTime > 1000) {
							mLastClickTime = SystemClock.elapsedRealtime();
							add_formSession(formFirst.get(position),1);
							int coinsAdd = getCoinsAndEnergy(formFirst.get(position), true);
							if (coinsAdd == 0) {
								successSound();
							} else {
								coinsSound();
							}
							hasLeran = false;
							
							// With no coins won, AnimUtils plays the right-answer animation with
							// this fragment as listener. With coins won, RightAnswer is posted
							// after 1530ms, later than the 1300ms coin label.
							if (coinsAdd <= 0) {
								AnimUtils.getRightAnimation(view, SingleChoiceLandFragment.this);
							} else {
								rightPending = true;
								handler.postDelayed(new Runnable() {

									@Override
									public void run() {
										rightPending = false;
										RightAnswer(0, "right");
									}
								}, 1530);
							}
							
							// 当金币数(energy)为0时, 则显示 "+n" 动画效果
							int rightNum = part.getRights();
							// The +n text shows only when no coins were added, so coins and +n
							// never show together.
							if (rightNum > 0 && coinsAdd == 0) {
								tvResult.setVisibility(View.VISIBLE);
								tvResult.setTextColor(mContext.getResources().getColor(R.color.green_5e));
								tvResult.setText("+"+rightNum);
								tvResult.startAnimation(AnimUtils.getChangeResultAnimation(tvResult));
							}
							
							// 金币变化动画
							if (coinsAdd > 0) {
								imgCoins.setImageResource(R.drawable.img_coins_add);
								tvCoins.setText("+" + coinsAdd);
								tvCoins.setAnimation(animCoins);
								tvCoins.startAnimation(animCoins);
								// The coin label is hidden 1300ms after its animation starts.
								tvCoins.postDelayed(new Runnable() {
									@Override
									public void run() {
										tvCoins.setVisibility(View.GONE);
									}
								}, 1300);
							}
							
	                        // setResult reads forms, the shuffled list, so the index of the
	                        // current question within forms is passed. The form reported is
	                        // formFirst[position].
	                        setResult(forms.indexOf(formFirst.get(position)), 1);
						}
					} else {
						// Wrong taps share the 1000ms gap but not rightPending.
						if(SystemClock.elapsedRealtime() - mLastClickTime > 1000) {
							mLastClickTime = SystemClock.elapsedRealtime();
							failedSound();
							add_formSession(formFirst.get(position),0);
							// The wrong-answer value is taken as a size, so either sign gives the
							// number of coins lost.
							int coinsMinus = Math.abs(getCoinsAndEnergy(formFirst.get(position), false));
							// With no coins lost, the wrong animation starts with this fragment as
							// listener. Otherwise RightAnswer(1, "wrong") follows after 1300ms.
							if (coinsMinus <= 0) {
								view.startAnimation(AnimUtils.getWrongAnimation(view, SingleChoiceLandFragment.this));
							} else {
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										RightAnswer(1,"wrong");
									}
								}, 1300);
							}
							
							// 当金币数为0时, 则显示 "-n" 扣分效果
							int wrongNum = part.getErrors();
							if (wrongNum > 0 && coinsMinus == 0) {
								tvResult.setVisibility(View.VISIBLE);
								tvResult.setText("-" + wrongNum);
								tvResult.setTextColor(mContext.getResources().getColor(R.color.error_red));
								tvResult.startAnimation(AnimUtils.getChangeResultAnimation(tvResult));
							}
							
                            if (coinsMinus > 0) {
                                imgCoins.setImageResource(R.drawable.img_coins_decrease);
                                tvCoins.setText("-" + coinsMinus);
								tvCoins.setAnimation(animCoins);
								tvCoins.startAnimation(animCoins);
								tvCoins.postDelayed(new Runnable() {
									@Override
									public void run() {
										tvCoins.setVisibility(View.GONE);
									}
								}, 1300);
							}
        				
 	                        // Reports result 0 for the current question, again through its index
 	                        // in the shuffled list.
 	                        setResult(forms.indexOf(formFirst.get(position)), 0);
						
						}
					}
				}
			}
		});	
		// Looks up the next slide's forms for the same user and course and passes them to the
		// inherited downloadFormList.
		nextSlideCode = getNextSlidecode(slidecode);
		downloadForm = (ArrayList<Form>) Form.find(Form.class,"slidecode = ? and user = ? and coursemainmother=?",nextSlideCode, KuyuApplication.getUserId_2(),courseCode);
		downloadFormList();
	}

	/**
	 * 初始化顶部英文句子
	 */
	private void initTop(int position){
		ll_top.setVisibility(View.VISIBLE);
		final Form form = formFirst.get(position);
		// performClick reaches onClick, which plays the audio of formFirst at the field position;
		// both callers pass that same field.
		ll_top.performClick();
		tv_sentence.setTypeface(KuyuApplication.courecode);
		// The sentence is visible only when LearnConf.showSentence is 0. wordmode 1 shows the
		// phoneticized sentence instead of the plain one.
		if (LearnConf.showSentence == 0) {
			tv_sentence.setVisibility(View.VISIBLE);
		} else {
			tv_sentence.setVisibility(View.GONE);
		}
		
		if(LearnConf.wordmode == 1){
			tv_sentence.setText(form.getSentence_phoneticize());
		}else{
			tv_sentence.setText(form.getSentence());
		}
	
        // 500ms decelerating slide-in for the top bar; the listener's callbacks do nothing.
        android.view.animation.Animation anim = android.view.animation.AnimationUtils.loadAnimation(mContext,R.anim.slide_right);
        anim.setDuration(500);

        anim.setInterpolator(new DecelerateInterpolator());
        ll_top.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(android.view.animation.Animation animation) {
            }

            public void onAnimationRepeat(android.view.animation.Animation animation) {

            }

            public void onAnimationEnd(android.view.animation.Animation animation) {
            }
        });

	
	}
	
	@Override
	protected void setListener() {
	
	}

	@Override
	public void initView(View view) {
		gridView = (GridView)view.findViewById(R.id.gridView);
		
		ll_top = (LinearLayout)view.findViewById(R.id.ll_top);
		tv_sentence = (TYTextView)view.findViewById(R.id.tv_sentence);
		iv_voice = (ImageView)view.findViewById(R.id.iv_voice);
		
		// The bar and the voice icon both replay the current question's audio through onClick.
		ll_top.setOnClickListener(this);
		iv_voice.setOnClickListener(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		try{
			EventBus.getDefault().unregister(this);
		}catch(Exception e){}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Stops audio when the fragment stops.
		stopMedia();
	}

	
	@Override
	public void RightAnswer(int answerPosition,String word) {
		
		// Only "right" advances position. Example with 3 questions: a right call at position 2
		// gives 3, so the adapter is marked last; the next right call gives 4 and the activity
		// moves on. A wrong call with questions left only reshuffles.
		if("right".equals(word)){
			position++;
		}
			
		if(position<formFirst.size()+1){
			
			if(position<formFirst.size()){
				if("right".equals(word)){
					initTop(position);
				}
				// Reshuffles forms in place, so later grid taps index the new order; formFirst is
				// untouched.
				CollectionUtils.randomList(forms);
			}else{
				adapter.setIsLast(true);	
			}
			adapter.setIsFirst(false);
			adapter.notifyDataSetChanged();
				
		}else{
			LearnActivity ac = (LearnActivity) getActivity();
			if (ac != null) {
				ac.nextSlide();
			}
		}
		
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.ll_top:
		case R.id.iv_voice:
			// position is never negative here. The catch covers position equal to formFirst.size()
			// after the last question, where ArrayList.get throws.
			if(position>-1){
				try{
					Form form = formFirst.get(position);
					mediaPlayer(form);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			break;
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(StudyConfigChangedEvent event){
		// Pinyin changes matter only for the chi-basic and jpn-basic courses, compared
		// case-insensitively.
		if(event.isPinyinChanged()) {// 拼音显示设置修改
			if (!TextUtils.isEmpty(courseCode) && (courseCode.toLowerCase().equals("chi-basic") || courseCode.toLowerCase().equals("jpn-basic"))) {
				onSettingsChanged();
			}
		}else if(event.isShowSentenceChanged()){
			if(LearnConf.showSentence == 0){
				tv_sentence.setVisibility(View.VISIBLE);
			} else {
				tv_sentence.setVisibility(View.GONE);
			}
		}
	}
	
	private void onSettingsChanged(){
		try{
			ll_top.setVisibility(View.VISIBLE);
			// Unlike initTop, this forces the sentence visible whatever showSentence says, and it
			// replays the audio. Any exception, such as position past the end, is swallowed.
			final Form form = formFirst.get(position);
			ll_top.performClick();
			tv_sentence.setVisibility(View.VISIBLE);
			tv_sentence.setTypeface(KuyuApplication.courecode);
			if(LearnConf.wordmode == 1){
				tv_sentence.setText(form.getSentence_phoneticize());
			}else{
				tv_sentence.setText(form.getSentence());
			}
		}catch(Exception e){}
	}
	
	
	public void setResult(int position, int result) {
		// position here is an index into the shuffled forms list; the activity is told only when
		// CommonUtils.isPositionValid accepts it.
		if (CommonUtils.isPositionValid(forms, position)) {
			LearnActivity ac = (LearnActivity) getActivity();
			if (ac != null) {
				ac.setCurSelectedForm(forms.get(position), result);
			}
		}
	}
	
	/**
	 * 根据屏幕高度计算图片尺寸和行数
	 */
	private void caculateImageSize() {
		int size = forms.size();
		int totalHeight;
		// Only on a pad is a size worked out: the view area minus two header heights, 50dp, two
		// dp10 gaps and the radio minimum height. Example: totalHeight 900 with 4 forms gives
		// viewHeight 450 and viewWidth 450*16/9 = 800; with 6 forms it gives 300 and 533.
		if(KuyuApplication.getIsPad()) {
			totalHeight = KuyuApplication.VIEW_AREA_DIMEN
					- (int) mContext.getResources().getDimension(R.dimen.head_include) 
					- (int) mContext.getResources().getDimension(R.dimen.head_include) 
					- DensityUtils.dip2px(getActivity(), 50)
					- (int) mContext.getResources().getDimension(R.dimen.dp10) 
					- (int) mContext.getResources().getDimension(R.dimen.radio_select_minheight)
					- (int) mContext.getResources().getDimension(R.dimen.dp10); 
			if (size < 5) {
				viewHeight = totalHeight / 2;
			} else {
				viewHeight = totalHeight / 3;
			}
			viewWidth = viewHeight * 16 / 9;
		}
		// Set on every device, replacing the field's starting 16.
		llTopPadding = 28;
		if(size<5){
			rowNum = 2;
		}else{
			rowNum =3;
		}
	}
	
	private void changeGridView(int itemHeight, GridView gridView) {
		int width;
		// Two columns take two item widths plus the size_12_16 gap, otherwise one item width.
		// Height is rowNum rows plus 50dp: rowNum 2 and itemHeight 450 give 900 pixels plus 50dp.
		if(forms.size()>2){
			width = (int) mContext.getResources().getDimension(R.dimen.size_12_16) + viewWidth * 2;
		}else{
			width = viewWidth;
		}
		int height = rowNum * itemHeight + DensityUtils.dip2px(getActivity(), 50);
		ViewUtils.setView(gridView, width, height);
	}
	
}
