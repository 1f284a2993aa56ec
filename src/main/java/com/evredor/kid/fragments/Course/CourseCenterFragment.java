/*
 * Shows a course center screen, drawing cached course data at once when present and otherwise
 * showing a loading view while the data is fetched from the server. Each fetch result replaces the
 * cache and is drawn by initViewData, which builds a portrait-only banner carousel with dot
 * indicators, fills the course list, lays out a four-column course-area grid and hands official
 * courses to a background executor for saving. One Handler drives the loading view, the 4-second
 * banner rotation and the refresh that follows a cache hit; pull-to-refresh also refetches. Banner
 * views are built the first time and reused after orientation changes.
 */
package com.evredor.kid.fragments.Course;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evredor.kid.DB.Engine.CacheEngine;
import com.evredor.kid.DB.Engine.ShopEngine;
import com.evredor.kid.DB.Mapping.FailKeyData;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.Store.AreaCourse;
import com.evredor.kid.Rest.Model.Store.CourseCenterBean;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.adapter.CourseAreaAdapter;
import com.evredor.kid.adapter.OfficialCourseAdapter;
import com.evredor.kid.adapter.model.CourseModel;
import com.evredor.kid.fragments.BaseFragment;
import com.evredor.kid.utils.CollectKeyDataUtils;
import com.evredor.kid.utils.DensityUtils;
import com.evredor.kid.utils.ImageOptimizeUtils;
import com.evredor.kid.utils.NetUtil;
import com.evredor.kid.view.CustomAdsImageView;
import com.evredor.kid.view.MultipleStatusView;
import com.evredor.kid.view.linearlayoutlistview.LinearListView;
import com.evredor.kid.view.springview.container.DefaultHeader;
import com.evredor.kid.view.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 发现页面 课程中心
 */
public class CourseCenterFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

	/**
	 * Message codes handled by handler; banner rotation uses the literal code 1 rather than a
	 * constant.
	 */
	private final static int MSG_AUTO_REFRESH = 2;
	private final static int OPEN_LOADING = 4112;
	private final static int CLOSE_LOADING = 4113;

	public static final String PAGE_NAME = "D1";

	private FrameLayout bannerView;
	private LinearLayout linloutAdIndex;
	private SpringView springView;

	private ViewPager viewPager;
	/**
	 * One dot per banner, indexed like the pager pages, so onPageSelected can switch focus by
	 * position.
	 */
	private ImageView[] views;
	/**
	 * Page now shown; advanced by the rotation message and overwritten by onPageSelected.
	 */
	private int currentIndex = 0;
	private List<ImageView> imageViews = new ArrayList<>();

	/**
	 * Non-null once banners were read from a bean, which makes initViewData reuse the existing
	 * pager instead of rebuilding it.
	 */
	private List<Map<String,String>> bannerMap = null;

	private RecyclerView rvCourseArea;

	private LinearListView linearListView;
	private OfficialCourseAdapter mAdapter;
	private List<AreaCourse> mDatas = new ArrayList<>();
	/**
	 * Last focused dot, reset to the normal image on the next page change.
	 */
	private int oldPosition = 0;
	/**
	 * Compared in onConfigurationChanged so a redraw happens only on a real rotation.
	 */
	public int orientation;

	private MultipleStatusView msView;

	private CacheEngine cacheEngine = new CacheEngine();
	private CourseCenterBean bean;
	/**
	 * Set by initViewData; once true, lazyLoad does nothing.
	 */
	private boolean hasLoadedOnce;

	private User user;
	private ThreadPoolExecutor executor;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_course_center, container, false);

		initView(view);
		initData();

		// Must follow initView and initData, since drawing needs the views and loadFromServer
		// needs user.
		lazyLoad();
		KuyuApplication.curPageName = PAGE_NAME;
		return view;
	}

	/**
	 * On a cache hit the cached bean is drawn and a server refresh is queued 6000 ms later; on a
	 * miss the loading view opens and the fetch starts.
	 */
	protected void lazyLoad() {
		if (!hasLoadedOnce) {
			bean = cacheEngine.getCoursecenter();
			if (bean != null) {
				if (getActivity() != null) {
					initViewData(bean);
					handler.sendEmptyMessage(CLOSE_LOADING);
					handler.sendEmptyMessageDelayed(MSG_AUTO_REFRESH, 6000);
				}
			} else {
				handler.sendEmptyMessage(OPEN_LOADING);
				loadFromServer();
			}
		}
	}

	private void initView(View view){
		orientation=getResources().getConfiguration().orientation;
		bannerView = (FrameLayout) view.findViewById(R.id.fm_banner);
		linloutAdIndex=(LinearLayout)view.findViewById(R.id.ad_index_layout);
		viewPager = (ViewPager)view.findViewById(R.id.activity_class_banner);
		// Banner height is 40% of screen width, e.g. 1080 px wide gives 432 px.
		changeBannerViewDimen();
		rvCourseArea=(RecyclerView)view.findViewById(R.id.rv_course_area);

		msView = (MultipleStatusView) view.findViewById(R.id.ms_view);
		msView.setBackGroundColor(Color.WHITE);

		springView = (SpringView) view.findViewById(R.id.springview);
		springView.setType(SpringView.Type.FOLLOW);
		springView.setListener(new SpringView.OnFreshListener() {
			@Override
			public void onRefresh() {
				// Pull-down refetches; the result replaces bean and the cache.
				loadFromServer();
			}

			@Override
			public void onLoadmore() {

			}
		});
		springView.setHeader(new DefaultHeader(getActivity()));

		mAdapter = new OfficialCourseAdapter(getActivity(), mDatas);
		linearListView = (LinearListView) view.findViewById(R.id.linear_list);
		linearListView.setDividerDrawable(new ColorDrawable(Color.CYAN));
		linearListView.setShowDividers(3);
		linearListView.setAdapter(mAdapter);
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Drops queued rotation and refresh messages so the handler stops touching views after
			// destroy.
			handler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void initData(){
		user = KuyuApplication.getUser_2();
		// Shared executor used for saving official courses off the UI thread.
		executor=KuyuApplication.application.executor;
	}

	private void loadFromServer() {

		// Requires user from initData. Both callbacks close the loading view and end the refresh
		// animation; a null body keeps the content already shown.
		RestClient.getApiService().course_center(user.getDeviceid(), user.getVerify(), user.getUserId(), new Callback<CourseCenterBean>() {

			@Override
			public void success(CourseCenterBean courseCenterBean, Response response) {
				CourseCenterFragment.this.handler.sendEmptyMessage(CLOSE_LOADING);
				if (courseCenterBean != null) {
					bean = courseCenterBean;
					// Cached before drawing, so the next lazyLoad can show this data even if the
					// activity is gone now.
					cacheEngine.saveCourseCenter(bean);
					if (getActivity() != null) {
						initViewData(bean);
					}
				}
				springView.onFinishFreshAndLoad();
			}

			@Override
			public void failure(RetrofitError error) {
				CourseCenterFragment.this.handler.sendEmptyMessage(CLOSE_LOADING);
				springView.onFinishFreshAndLoad();
			}
		});
	}

	private void initViewData(CourseCenterBean bean) {
		hasLoadedOnce = true;
		try {
			// The banner is only built or shown in portrait; landscape hides it.
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {

				// Banner already built, so only make it visible again.
				if(bannerMap != null){
					bannerView.setVisibility(View.VISIBLE);
				}else{
					bannerMap= bean.getBanners();
					linloutAdIndex.removeAllViews();
					if (bannerMap != null&&bannerMap.size()>0) {
						bannerView.setVisibility(View.VISIBLE);
						views= new ImageView[bannerMap.size()];
						int viewIndex=0;
						int width=DensityUtils.getScreenWidth();
						// Image URL asks for a slightly larger size, e.g. width 1080 gives a 432
						// px view and a 1130 x 452 webp request.
						int height=(int)(width*0.4);
						for (Map<String,String> map : bannerMap) {
							CustomAdsImageView imageView =new CustomAdsImageView(getActivity(),width,height);
							imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);//一张图片要填充整个ImageView控件，并保持长宽比，因此图片被裁剪
							String url= ImageOptimizeUtils.getBannersOptimizeUrl(getActivity(),map.get("image_url"),0,width+50,height+20,"webp");
							imageView.setImageUrl(url);
							imageViews.add(imageView);
							//添加到小圆点数组
							ImageView adindex = new ImageView(getActivity());
							int wh=DensityUtils.dip2px(getActivity(),9);
							int padding=DensityUtils.dip2px(getActivity(),2);
							adindex.setLayoutParams(new ViewGroup.LayoutParams(wh, wh));
							adindex.setPadding(padding, padding, padding, padding);
							views[viewIndex] = adindex;

							// First dot starts focused to match setCurrentItem(0).
							if (viewIndex == 0) {
								views[viewIndex].setImageResource(R.drawable.dot_focused);
							} else {
								views[viewIndex].setImageResource(R.drawable.dot_normal);
							}
							linloutAdIndex.addView(views[viewIndex]);
							viewIndex++;
						}
						// 设置滑动监听
						MyAdapter adapter = new MyAdapter();
						viewPager.setAdapter(adapter);//设置Adapter
						viewPager.setOnPageChangeListener(this);//设置监听，因为要使用它的监听事件
						viewPager.setCurrentItem(0, false);//显示第一页，并且无切换动画
						// Starts the rotation loop; each message reschedules itself.
						handler.sendEmptyMessageDelayed(1, 4000);//延时4s发送消息
					} else {
						bannerView.setVisibility(View.GONE);
					}
				}

			} else {
				bannerView.setVisibility(View.GONE);
			}


			// Same getter as areaCourses: list feeds the course adapter, areaCourses is flattened
			// into allCourses.
			List<AreaCourse> list = bean.getCourses();
			final List<CourseModel> allCourses = new ArrayList<>();

			List<AreaCourse> areaCourses=bean.getCourses();
			if(areaCourses!=null&&areaCourses.size()>0){
				for(AreaCourse areaCourse:areaCourses){
					List<CourseModel> courses=areaCourse.getLists();
					if(courses!=null&&courses.size()>0){
						allCourses.addAll(courses);
					}
				}
			}

			updateView(list);

			final List<CourseModel> officialCourses = new ArrayList<>();
			if (allCourses != null && allCourses.size() > 0) {
				// Filters course_type 0 and saves them on the executor; officialCourses is only
				// touched inside this runnable.
				executor.execute(new Runnable() {
					@Override
					public void run() {
						for (CourseModel courseModel : allCourses) {
							if (courseModel.getCourse_type() == 0) {
								officialCourses.add(courseModel);
							}
						}
						if (officialCourses != null&&officialCourses.size() > 0) {
							ShopEngine engine=new ShopEngine();
							engine.savingCourseModelData(user,officialCourses);
						}
					}
				});
			}

			// Vertical scrolling is turned off, so the grid does not scroll by itself.
			GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),4,GridLayoutManager.VERTICAL,false){
				@Override
				public boolean canScrollVertically() {
					return false;
				}
			};
			rvCourseArea.setLayoutManager(layoutManager);
			CourseAreaAdapter areaAdapter=new CourseAreaAdapter(getActivity(),bean.getCourse_lang_areas());
			rvCourseArea.setAdapter(areaAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateView(List<AreaCourse> datas) {
		// A null or empty list keeps the courses already shown.
		if(datas != null && datas.size()>0){
			mDatas.clear();
			mDatas.addAll(datas);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		currentIndex = position;
		// Resets the previous dot before focusing the new one.
		views[oldPosition].setImageResource(R.drawable.dot_normal);
		views[position].setImageResource(R.drawable.dot_focused);
		oldPosition = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Pages are the prebuilt imageViews, so the page count is their number.
	 */
	class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			container.addView(imageViews.get(position));//把ImageView添加到ViewPager中

			// Opens game_url with ACTION_VIEW. For type "game", a URL ending in need_param=1 gets
			// deviceId, verify and userId appended, others get userId and browerForbidden=true.
			// Missing keys or no matching activity are caught and printed.
			imageViews.get(position).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						String valueString = bannerMap.get(position).get("game_url");
						if ("game".equals(bannerMap.get(position).get("type").toString())) {
							if (valueString.endsWith("need_param=1")) {
								valueString = valueString + "&" + "deviceId=" + user.getDeviceid() + "&" + "verify="
										+ user.getVerify() + "&" + "userId=" + user.getUserId();
							} else {
								valueString = valueString + "&" + "userId=" + user.getUserId() + "&" + "browerForbidden=true";
							}
						}
						Uri uri = Uri.parse(valueString);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(uri);
						startActivity(intent);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			return imageViews.get(position);//返回该布局
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; imageViews keeps it for reuse.
			container.removeView(imageViews.get(position));
		}
	}

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Wraps the index, e.g. with 3 banners it goes 0, 1, 2, 0.
				case 1:
					currentIndex++;//索引加1
					if (currentIndex >= imageViews.size()) {
						currentIndex = 0;
					}
					viewPager.setCurrentItem(currentIndex);
					handler.sendEmptyMessageDelayed(1, 4000);//延时4s发送消息
					break;
				case MSG_AUTO_REFRESH:
					try {
						// Refreshes only when the network is up; errors are ignored.
						if (NetUtil.isNetworkOk(getActivity())) {
							loadFromServer();
						}
					} catch (Exception e) {

					}
					break;
				case OPEN_LOADING:
					springView.setVisibility(View.GONE);
					// Needs an attached activity to read the loading text.
					msView.showLoading(getActivity().getResources().getString(R.string.loading_wait));
					break;
				case CLOSE_LOADING:
					msView.closeLoadingView();
					springView.setVisibility(View.VISIBLE);
					break;
			}
		}
	};

    /**
     * Posts a FIND-CLICK record as basic params, then userObject or "null", then a fixed "null".
     */
    private void uploadKeyFindClick(String userObject){
        String basicKeyInfo=CollectKeyDataUtils.getBasicParams("FIND-CLICK");
        StringBuilder stringBuilder=new StringBuilder(basicKeyInfo);
        stringBuilder.append("&");
        if(!TextUtils.isEmpty(userObject)){
            stringBuilder.append(userObject).append("&").append("null");
        }else{
            stringBuilder.append("null").append("&").append("null");
        }
        String datas=stringBuilder.toString();
        FailKeyData.postKeyDataNow(datas);
    }

    /**
     * Like the private overload, but the third field is contentFrom, e.g. userObject "u" and empty
     * contentFrom give "<basic>&u&null".
     */
    public static void uploadKeyFindClick(String userObject, String contentFrom){
        String basicKeyInfo=CollectKeyDataUtils.getBasicParams("FIND-CLICK");
        StringBuilder stringBuilder=new StringBuilder(basicKeyInfo);
        stringBuilder.append("&");
        if(!TextUtils.isEmpty(userObject)){
            stringBuilder.append(userObject).append("&");
        }else{
            stringBuilder.append("null").append("&");
        }
        if(!TextUtils.isEmpty(contentFrom)){
            stringBuilder.append(contentFrom);
        }else{
            stringBuilder.append("null");
        }
        String datas=stringBuilder.toString();
        FailKeyData.postKeyDataNow(datas);
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Redraws only on a real change: portrait reshows or builds the banner, landscape hides
		// it.
		if (newConfig.orientation != orientation) {
			orientation = newConfig.orientation;
			if(bean != null){
				changeBannerViewDimen();
				initViewData(bean);
			}
		}
	}

	/**
	 * Sizes the banner container to full screen width and 40% of that in height.
	 */
	private void changeBannerViewDimen() {
		ViewGroup.LayoutParams params = bannerView.getLayoutParams();
		params.width = DensityUtils.getScreenWidth();
		params.height = (int) (params.width * 0.4f);
		bannerView.setLayoutParams(params);
	}

}
