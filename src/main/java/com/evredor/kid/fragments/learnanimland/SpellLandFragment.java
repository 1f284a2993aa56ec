/*
 * Runs a landscape spelling exercise over the forms stored for one slide and course, listed in
 * query order. position starts at -1, and each message with what 2 advances it. The first such
 * message is sent 300ms after the list's layout animation ends, and each later one 800ms after a
 * right answer. Each advance selects and plays the next item, and stepping past the last one leads
 * to the activity's next slide after 1200ms. The adapter reports answers through IAnswerListener,
 * and they are passed on to LearnActivity.
 */
package com.evredor.kid.fragments.learnanimland;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ListView;

import com.evredor.kid.DB.Mapping.Learning.Form;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.activity.LearnActivity;
import com.evredor.kid.bean.event.StudyConfigChangedEvent;
import com.evredor.kid.fragments.AbstractBaseLearningForm;
import com.evredor.kid.fragments.learnanim.adapter.IAnswerListener;
import com.evredor.kid.fragments.learnanimland.adapter.SpellLandAdapter;
import com.evredor.kid.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  拼写评测部分(使用SpellLandAdapter)
 * */
public class SpellLandFragment extends AbstractBaseLearningForm implements IAnswerListener {
	
	private ListView lv;
	private View emptyFooter;
	private SpellLandAdapter adapter;
	

	private List<Form> forms;//要做的制作题总数
	
	private String slidecode = "CHI-Basic-Level1-Unit1-Chapter1-A0-1-2";
	private String courseCode;
	
	private int position = -1;
	public boolean isIdle = true;
	//****** Handler ********
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				 // position rises only while below the size, so it never passes forms.size().
				 // Example with 3 forms: -1→0, 0→1 and 1→2 each play audio; 2→3 equals the size
				 // and schedules nextSlide.
				 if (forms!=null && forms.size() > 0 && position < forms.size()) {
						position++;
						adapter.setmSelectedPosition(position);
						if (position < forms.size()) {
							playMedia(position);
						} else if (position == forms.size()) {
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									LearnActivity ac = (LearnActivity) getActivity();
									if (ac != null) {
										ac.nextSlide();
									}
								}
							}, 1200);
						}
					}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Packs the two codes that onCreate reads back.
	 */
	public static SpellLandFragment newInstance(String slideCode, String courseCode) {
		SpellLandFragment fragment = new SpellLandFragment();
		Bundle args = new Bundle();
		args.putString("slidecode", slideCode);
		args.putString("courseCode", courseCode);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			slidecode = getArguments().getString("slidecode");
			courseCode = getArguments().getString("courseCode");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_spell_land, container, false);
		// initData runs before initView because the adapter is built from forms.
		initData();
		initView(view);
		EventBus.getDefault().register(this);
		return view;
	}
	
	@Override
	protected void initView(View view) {
		emptyFooter = LayoutInflater.from(getActivity()).inflate(R.layout.empty_footview_layout, null);
		lv = (ListView)view.findViewById(R.id.lv_content);
		// The list is disabled; scrolling to the next row is done from code in onRight.
		lv.setEnabled(false);
		adapter = new SpellLandAdapter(getActivity(), forms, this);
		// The footer is added before setAdapter, which older Android versions require for
		// ListView.
		lv.addFooterView(emptyFooter);
		adapter.setmAnwerListener(this);
		lv.setAdapter(adapter);
		// isIdle is true only while the list is neither dragged nor flung.
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					isIdle = true;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					isIdle = false;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					isIdle = false;
					break;
				}
			}
			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		lv.setLayoutAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Sends the first advance, from -1 to item 0.
				handler.sendEmptyMessageDelayed(2, 300);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {}
		});
	}
	
	public void playMedia(int position){
		
		// Skips the starting -1, and records the index as the current position.
		if (position > -1) {
			this.position = position;
			mediaPlayer(forms.get(position));
		}
		
	}

	@Override
	public void onRight() {
		// Scrolls the next row to the top over 500ms and advances 800ms later. The report with
		// result 1 runs first, so it names the item just answered.
		lv.smoothScrollToPositionFromTop(position+1, 0, 500);
		handler.sendEmptyMessageDelayed(2, 800);
		setResult(position, 1);
	}

	@Override
	public void onWrong() {
		// A wrong answer is reported with 0 but does not advance.
		setResult(position, 0);
	}

	@Override
	protected void initData() {
		forms = new ArrayList<Form>();
		forms = Form.find(Form.class,"slidecode = ? and user = ? and coursemainmother=?",slidecode, KuyuApplication.getUserId_2(),courseCode);
		// Looks up the next slide's forms for the same user and course and passes them to the
		// inherited downloadFormList.
		nextSlideCode = getNextSlidecode(slidecode);
		downloadForm = (ArrayList<Form>) Form.find(Form.class,"slidecode = ? and user = ? and coursemainmother=?",nextSlideCode, KuyuApplication.getUserId_2(),courseCode);
		downloadFormList();
	}

	@Override
	protected void setListener() {
		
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
		stopMedia();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(StudyConfigChangedEvent event){
		if(event.isPinyinChanged()) {// 拼音显示设置修改
			// Pinyin changes matter only for the chi-basic and jpn-basic courses, compared
			// case-insensitively.
			if (!TextUtils.isEmpty(courseCode) && (courseCode.toLowerCase().equals("chi-basic") || courseCode.toLowerCase().equals("jpn-basic"))) {
				onSettingsChanged();
			}
		}
	}
	
	private void onSettingsChanged(){
		try{
			// Redraws the rows so they reflect the new pinyin setting; any exception is swallowed.
			adapter.notifyDataSetChanged();
		}catch(Exception e){}
	}
	
	public void setResult(int position, int result) {
	    // position indexes forms directly, in query order.
	    if (CommonUtils.isPositionValid(forms, position)) {
	    	LearnActivity ac = (LearnActivity) getActivity();
	        if (ac != null) {
	            ac.setCurSelectedForm(forms.get(position), result);
	        }
	    }
	}
	
}
