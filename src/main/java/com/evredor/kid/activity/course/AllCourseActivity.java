/*
 * Shows the courses of one menu, chosen by the menuType and menuId extras, in a pull-to-refresh
 * list that loads pages of 16 from the server. page holds the next page to request: a refresh
 * resets it to 1, each non-empty reply replaces it with the page value the reply carries, and -1
 * stops load-more. The first page can bring banners, which become a header pager that a Handler
 * message advances every 4 seconds. isHaveHead records that header so list click positions map
 * back into datas. Courses of type 0 from each reply are also saved to the local database on the
 * shared executor.
 */
package com.evredor.kid.activity.course;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evredor.kid.DB.Engine.ShopEngine;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.activity.BaseActivity;
import com.evredor.kid.adapter.AllCourseAdapter;
import com.evredor.kid.adapter.model.CourseModel;
import com.evredor.kid.bean.RecCourseResultWrapper;
import com.evredor.kid.bean.event.MusicStopEvent;
import com.evredor.kid.utils.DensityUtils;
import com.evredor.kid.utils.ImageOptimizeUtils;
import com.evredor.kid.view.CustomAdsImageView;
import com.evredor.kid.view.MultipleStatusView;
import com.evredor.kid.view.pulltorefreshrecyclerview.PullToRefreshRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AllCourseActivity extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener, MultipleStatusView.RetryListerner{
	private LinearLayout linloutAdIndex;
	private ViewPager viewPager;
	private View header;
	private ImageView imgBack;
	private TextView tvTitle;
	private PullToRefreshRecyclerView rvCourse;
	private User user;
	private MultipleStatusView msView;
	/**
	 * Backing list shared with AllCourseAdapter; it is cleared and appended in place so the
	 * adapter keeps the same reference.
	 */
	private List<CourseModel> datas = new ArrayList<>();
	private View emptyView;
	private AllCourseAdapter adapter;

	/**
	 * One banner view per pager page; MyAdapter and the scroll handler both index into it.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	/**
	 * Next page to request: 1 means the list will be replaced, and -1 means no more pages.
	 */
	private int page = 1;
	private String menuTypeName;
	private String menuType;
	private String menuId;
	public static final int DEFAULT_PAGE_SIZE = 16;
	private int currentIndex = 0;
	private int oldPosition = 0;
	/**
	 * Dot indicators, one per banner, indexed like imageViews; onPageSelected moves the focused
	 * dot.
	 */
	private ImageView[] views;
	public String title;
	private Bundle bundle;
	private List<Map<String, String>> bannerMap = null;

	public static AllCourseActivity instance;
	private ThreadPoolExecutor executor;
	/**
	 * 1 while the banner header is in the list and 0 otherwise; it shifts list positions by one.
	 */
	private int isHaveHead = 0;

	/**
	 * Read in onCreate: getResources() cannot be called before the activity is attached to a
	 * context.
	 */
	private int bannerHeight;
	private static final String PAGE_NAME = "";

	// auto-scrolls the banner every 4 seconds
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// After the last banner the index wraps to 0, so with 3 banners it runs 1, 2, 0, 1.
			// The message reposts itself, so scrolling continues until onDestroy removes it.
			if (msg.what == 1) {
				currentIndex++;
				if (currentIndex >= imageViews.size()) {
					currentIndex = 0;
				}
				viewPager.setCurrentItem(currentIndex);
				handler.sendEmptyMessageDelayed(1, 4000);
			}
		}

	};



	/**
	 * Builds the launch intent; initData reads the same three extra keys back.
	 */
	public static Intent getIntent(Context context, String name, String menuType,String id) {

		Intent intent = new Intent(context, AllCourseActivity.class);
		intent.putExtra("menuTypeName", name);
		intent.putExtra("menuType",menuType);
		intent.putExtra("menuId",id);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_course);
		bannerHeight = getResources().getInteger(R.integer.course_bannerheight);
		instance = this;
		// initView must come before initData, which writes tvTitle, and initData before getDatas,
		// which reads user and the menu fields.
		initView();
		initData();

		// The list stays hidden behind the loading state until the first reply arrives.
		rvCourse.setVisibility(View.GONE);
		msView.show(MultipleStatusView.LOADING);
		getDatas();
		EventBus.getDefault().register(this);
	}

	private void initView() {
		header = LayoutInflater.from(this).inflate(R.layout.layout_course_banners, null);
		linloutAdIndex = (LinearLayout) header.findViewById(R.id.ad_index_layout);
		viewPager = (ViewPager) header.findViewById(R.id.activity_class_banner);
		rvCourse = (PullToRefreshRecyclerView) findViewById(R.id.rv);
		emptyView = findViewById(R.id.empty_layout);

		imgBack = (ImageView) findViewById(R.id.left);
		imgBack.setOnClickListener(this);
		tvTitle = (TextView)findViewById(R.id.include_study_tv_language);

		msView = (MultipleStatusView) findViewById(R.id.ms_view);
		msView.setOnRetryListener(this);

		LinearLayoutManager layoutManagerCourse = new LinearLayoutManager(this);
		layoutManagerCourse.setOrientation(LinearLayoutManager.VERTICAL);

		adapter = new AllCourseAdapter(datas, this, new AllCourseAdapter.MyItemClickListener() {
						@Override
						public void onItemClick(View view, int position) {
							try {
								// Positions carry one leading row plus the banner header when
								// present, so with a banner (isHaveHead 1) position 2 maps to
								// datas[0]. Rows outside that range and courses whose type is not
								// 0 do nothing, and any exception is printed and swallowed.
								if (datas != null && datas.size() > 0 &&
										position > (0 + isHaveHead) && position < (datas.size() + 1 + isHaveHead) &&
										datas.get(position - 1 - isHaveHead).getCourse_type() == 0) {
									Intent intent = new Intent(mContext, CourseDetailActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("code", datas.get(position - 1 - isHaveHead).getCode());
									bundle.putString("user_id", user.getUserId());
									bundle.putString("type", datas.get(position - 1 - isHaveHead).getName());
									bundle.putString("inPage", PAGE_NAME);
									intent.putExtras(bundle);
									startActivity(intent);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
		);
		rvCourse.setAdapter(adapter);
		rvCourse.setLayoutManager(layoutManagerCourse);

		rvCourse.setLoadingListener(new PullToRefreshRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				// A pull-down restarts from page 1, which makes updateView clear datas before
				// adding.
				page = 1;
				getDatas();
			}

			@Override
			public void onLoadMore() {
				// -1 is the page value that ends the list, so no request is made and the no-more
				// footer is shown.
				if (page == -1) {
					rvCourse.setNoMore(true);
					notifyDataSetChanged();
				} else {
					getDatas();
				}
			}
		});
	}

	private void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MusicStopEvent event){

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops both the banner auto-scroll and any pending retry, since they share this handler.
		handler.removeCallbacksAndMessages(null);
		EventBus.getDefault().unregister(this);
	}

	private void initData(){
		// This is the activity's own no-argument getIntent, not the static builder of the same
		// name.
		Intent intent  = getIntent();
		menuTypeName = intent.getStringExtra("menuTypeName");
		menuType = intent.getStringExtra("menuType");
		menuId = intent.getStringExtra("menuId");
		user = KuyuApplication.getUser_2();
		executor = KuyuApplication.application.executor;
		tvTitle.setText(menuTypeName);



	}



	/**
	 * 初始化添加广告条
	 * @param lists
	 */
	private void initBanner(RecCourseResultWrapper lists) {
		//添加广告页
		bannerMap = lists.getBanners();
		// views is sized to this banner list, while banner images are appended to imageViews and
		// dots to the indicator layout.
		views = new ImageView[bannerMap.size()];
		int i = 0;
		int width = DensityUtils.getScreenWidth();
		int height = DensityUtils.dip2px(AllCourseActivity.this, bannerHeight);
		for(Map<String, String> map:bannerMap){
			CustomAdsImageView imageView = new CustomAdsImageView(this, width, height);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The image is requested 50 pixels wider and 20 taller than the view, in webp.
			String url = ImageOptimizeUtils.getBannersOptimizeUrl(this, 
																	map.get("image_url"),
																	0, width + 50, height + 20, "webp");
			imageView.setImageUrl(url);
			imageViews.add(imageView);
			
			ImageView adindex = new ImageView(this);
			int param = DensityUtils.dip2px(this, 9);
			int padding = DensityUtils.dip2px(this, 2);
			adindex.setLayoutParams(new ViewGroup.LayoutParams(param, param));
			adindex.setPadding(padding, padding, padding, padding);
			views[i] = adindex;
			// Only the first dot starts focused, matching the pager's start at item 0.
			if(i==0){
				views[i].setImageResource(R.drawable.dot_focused);
			} else {
				views[i].setImageResource(R.drawable.dot_normal);
			}
			
			linloutAdIndex.addView(views[i]);
			i++;
		}
		MyAdapter adapter = new MyAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		viewPager.setCurrentItem(0, false);
		// Starts the auto-scroll loop run by handleMessage.
		handler.sendEmptyMessageDelayed(1, 4000);
	}



	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.left:
			case R.id.include_tv_back:
				onBackPressed();
				break;
		}
	}




	/**
	 * 刷新View
	 */
	private void updateView(List<CourseModel> lists, int pageNew) {
		// A null or empty list leaves datas and page unchanged, and when the request was for page
		// 1 the empty view is set.
		if (lists != null && lists.size() > 0) {
			if (page == 1) {
				datas.clear();
			}
			datas.addAll(lists);
			notifyDataSetChanged();
			// page moves to the server's value only after rows were added.
			page = pageNew;
		} else {
			if (page == 1) {
				rvCourse.setEmptyView(emptyView);
			}
		}

	}

	/**
	 * 接口调用
	 */
	private void getDatas(){
		RestClient.getApiService().more_menu_course( menuType,menuId, page, DEFAULT_PAGE_SIZE, user.getDeviceid(),
				user.getVerify(), user.getUserId(), new Callback<RecCourseResultWrapper>() {

					@Override
					public void success(RecCourseResultWrapper result, Response arg1) {
						rvCourse.refreshComplete();
						msView.closeLoadingView();
						rvCourse.setVisibility(View.VISIBLE);
						if (result != null) {
							// Banners are handled only for page 1. The header is added and the
							// banners built only when indexOfChild does not find the header, and a
							// reply without banners sets isHaveHead to 0.
							if (page == 1) {
								if (result.getBanners() != null && result.getBanners().size() > 0 ){
									if (rvCourse.indexOfChild(header) == -1) {
										rvCourse.addHeaderView(header);
										initBanner(result);
										isHaveHead = 1;
									}
								} else {
									isHaveHead = 0;
								}
							}
							int pageNew = result.getPage();
							List<CourseModel> lists = result.getCourses();
							updateView(lists, pageNew);

							// The courses are copied into a new list for the background task, so
							// it works on its own list while the UI keeps using lists.
							final List<CourseModel> allCourses = new ArrayList<>();
							if (lists != null) {
								allCourses.addAll(lists);
							}
							// stores the official courses in the local database
							executor.execute(new Runnable() {
								@Override
								public void run() {
									// Only courses of type 0 are saved; the database write runs
									// off the main thread and is skipped when none match.
									if (allCourses != null && allCourses.size() > 0) {
										List<CourseModel> officialCourses = new ArrayList<>();
										for (CourseModel courseModel : allCourses) {
											if (courseModel.getCourse_type() == 0) {
												officialCourses.add(courseModel);
											}
										}
										if (officialCourses != null && officialCourses.size() > 0) {
											ShopEngine engine = new ShopEngine();
											engine.savingCourseData(user, officialCourses);
										}
									}
								}
							});
						}
					}

					@Override
					public void failure(RetrofitError arg0) {
						rvCourse.refreshComplete();
						// page is left as it is: updateView with null sets the empty view only
						// when page is 1, and then the list is hidden behind the no-network state,
						// whose retry calls retry().
						updateView(null, page);
						rvCourse.setVisibility(View.GONE);
						msView.show(MultipleStatusView.NO_NET);
					}
				});
	}

	@Override
	public void onPageScrolled(int i, float v, int i2) {

	}

	@Override
	public void onPageSelected(int i) {
		// Keeping currentIndex in step lets auto-scroll continue from a page the user swiped to.
		this.currentIndex = i;
		// oldPosition remembers the focused dot so only that dot is reset.
		views[oldPosition].setImageResource(R.drawable.dot_normal);
		views[i].setImageResource(R.drawable.dot_focused);
		oldPosition = i;
	}

	@Override
	public void onPageScrollStateChanged(int i) {

	}

	
	
	
	/**
	 * Pager over imageViews; each page object is the banner view itself, which is why
	 * isViewFromObject compares identity.
	 */
	class MyAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return imageViews.size();
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			container.addView(imageViews.get(position));
			imageViews.get(position).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Banners of type "course" open the detail screen unless course_type is 1, and
					// any other type opens its game_url through an ACTION_VIEW intent.
					if("course".equals(bannerMap.get(position).get("type"))){
						if(Integer.parseInt(bannerMap.get(position).get("course_type")) != 1){
							Intent intent = new Intent(mContext, CourseDetailActivity.class);
	        				Bundle bundle = new Bundle();
	        				bundle.putString("code", bannerMap.get(position).get("code"));
	        				bundle.putString("user_id", user.getUserId());
	        				bundle.putString("inPage", PAGE_NAME);
	        				intent.putExtras(bundle);
	        				startActivity(intent);
						}
					}
					else {
						Uri uri = Uri.parse(bannerMap.get(position).get("game_url").toString());
			        	Intent viewWebIntent = new Intent(Intent.ACTION_VIEW);
			        	viewWebIntent.setData(uri);
			        	startActivity(viewWebIntent);
					}
				}
			});

			return imageViews.get(position);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position,Object object) {
			// The view stays in imageViews, so instantiateItem adds the same object back when the
			// page returns.
			container.removeView(imageViews.get(position));
		}
	}


	@Override
	public void retry() {
		// The request goes out 500 ms after the loading state is shown, through the same handler
		// that onDestroy clears.
		msView.show(MultipleStatusView.LOADING);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getDatas();
			}
		}, 500);
	}
}
