/*
 * Shows a paged list of courses for one area, named by the launching intent's "menuTypeName" and
 * "lang_area_key" extras, under an optional auto-rotating banner header. onCreate builds the
 * views, reads the intent and user, then calls getDatas, which fetches one page through the REST
 * client. On success, updateView replaces the list on page 1 and appends on later pages, and the
 * page value the server returns becomes the next request's page. Pull-to-refresh resets the page
 * to 1, and load-more requests the stored page until it is -1. Official courses from each response
 * are saved on a background executor, and one handler drives both the banner carousel and delayed
 * retries.
 */
package com.evredor.kid.activity;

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
import com.evredor.kid.activity.course.CourseDetailActivity;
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

import retrofit.RetrofitError;
import retrofit.client.Response;

public class AreaCourseActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, MultipleStatusView.RetryListerner {

    /**
     * Stored as the app's current page name and passed as "inPage" when a course detail screen is
     * opened.
     */
    public final static String PAGE_NAME = "D11";
    public String title;
    private View header;
    private View emptyView;
    private ViewPager viewPager;
    private PullToRefreshRecyclerView rvCourse;
    private LinearLayout linloutAdIndex;
    private MultipleStatusView msView;
    /**
     * Rows shown by the adapter; they are cleared only when a page-1 response brings courses, so a
     * refresh keeps the old rows until new ones arrive.
     */
    private List<CourseModel> datas = new ArrayList<>();
    /**
     * One banner view per banner entry, in the same order as bannerMap, so a pager position
     * indexes both lists.
     */
    private List<ImageView> imageViews = new ArrayList<>();
    /**
     * Dot indicators parallel to the banner images; the focused dot follows the selected page.
     */
    private ImageView[] views;
    private User user;
    private TextView tvTitle;
    private ImageView imgBack;
    private String menuTypeName;
    private String areaKey;
    /**
     * Page to request next: starts at 1, is reset to 1 by refresh, and is replaced by the page
     * value of each non-empty response; -1 stops load-more.
     */
    private int page = 1;
    /**
     * Banner position the carousel advances from; onPageSelected keeps it in step with manual
     * swipes.
     */
    private int currentIndex = 0;
    private int oldPosition = 0;

    private ThreadPoolExecutor executor;
    private List<Map<String, String>> bannerMap = null;
    private AllCourseAdapter adapter;
    /**
     * Holds 1 or 0 and is the offset the item click handler subtracts to turn adapter positions
     * into data indexes.
     */
    private int isHaveHead = 0; //标记是否有头部广告
    /**
     * Number of courses asked for in each request.
     */
    public static final int DEFAULT_PAGE_SIZE = 16;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_course);
        initView();
        initData();
        // The list stays hidden behind the loading state until the first response, whose success
        // callback makes it visible.
        rvCourse.setVisibility(View.GONE);
        msView.show(MultipleStatusView.LOADING);
        getDatas();

        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        KuyuApplication.curPageName = PAGE_NAME;
    }

    private void initView() {
        // Inflated once and added to the list only the first time a page-1 response carries
        // banners.
        header = LayoutInflater.from(this).inflate(R.layout.layout_course_banners, null);
        linloutAdIndex = (LinearLayout) header.findViewById(R.id.ad_index_layout);
        viewPager = (ViewPager) header.findViewById(R.id.activity_class_banner);
        rvCourse = (PullToRefreshRecyclerView) findViewById(R.id.rv);
        emptyView = findViewById(R.id.empty_layout);
        imgBack = (ImageView) findViewById(R.id.left);
        imgBack.setOnClickListener(this);
        msView = (MultipleStatusView) findViewById(R.id.ms_view);
        msView.setOnRetryListener(this);
        tvTitle = (TextView) findViewById(R.id.include_study_tv_language);
        LinearLayoutManager layoutManagerCourse = new LinearLayoutManager(this);
        layoutManagerCourse.setOrientation(LinearLayoutManager.VERTICAL);
        //设置适配器
        adapter = new AllCourseAdapter(datas, this, new AllCourseAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                try {
                    // Positions are shifted by one leading position plus the banner header when
                    // present. For example, with a banner (isHaveHead 1) and 16 courses, positions
                    // 2 to 17 pass and map to indexes 0 to 15; other positions are ignored.
                    if (datas != null && datas.size() > 0 && position > (0 + isHaveHead) && position < (datas.size() + isHaveHead + 1)) {
                        // Only rows with course_type 0 open the detail screen; taps on other types
                        // do nothing.
                        if (datas.get(position - 1 - isHaveHead).getCourse_type() == 0) {
                            Intent intent = new Intent(mContext, CourseDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("code", datas.get(position - 1 - isHaveHead).getCode());
                            bundle.putString("user_id", user.getUserId());
                            bundle.putString("type", datas.get(position - 1 - isHaveHead).getName());
                            bundle.putString("inPage", AreaCourseActivity.PAGE_NAME);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {

                }

            }
        });
        rvCourse.setAdapter(adapter);
        rvCourse.setLayoutManager(layoutManagerCourse);
        rvCourse.setLoadingListener(new PullToRefreshRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Restarting from page 1 makes updateView clear the old rows and makes the success
                // callback run the banner check again.
                page = 1;
                getDatas();
            }

            @Override
            public void onLoadMore() {
                // -1 comes from a response's page value and means no further page is fetched; the
                // footer switches to its no-more state instead.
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
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MusicStopEvent event) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending carousel ticks and delayed retries so they cannot fire after destruction;
        // this handler is the one declared in this class, which hides BaseActivity's field of the
        // same name.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        Intent intent = getIntent();
        menuTypeName = intent.getStringExtra("menuTypeName");
        areaKey = intent.getStringExtra("lang_area_key");
        user = KuyuApplication.getUser_2();
        // Shared application executor, used to save courses off the main thread.
        executor = KuyuApplication.application.executor;
        tvTitle.setText(menuTypeName);
    }

    private void initBanner(RecCourseResultWrapper result) {
        bannerMap = result.getBanners();
        // Dots are sized to the banner count, so the pager and the indicator stay index-aligned.
        views = new ImageView[bannerMap.size()];
        int i = 0;
        int width = DensityUtils.getScreenWidth();
        int height = DensityUtils.dip2px(this, 150);
        for (Map<String, String> map : bannerMap) {
            CustomAdsImageView imageView = new CustomAdsImageView(this, width, height);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Asks for a webp image slightly larger than the view: width + 50 and height + 20
            // pixels.
            String url = ImageOptimizeUtils.getBannersOptimizeUrl(this, map.get("image_url"), 0, width + 50, height + 20, "webp");
            imageView.setImageUrl(url);
            imageViews.add(imageView);
            ImageView adindex = new ImageView(this);
            int param = DensityUtils.dip2px(this, 9);
            int padding = DensityUtils.dip2px(this, 2);
            adindex.setLayoutParams(new ViewGroup.LayoutParams(param, param));
            adindex.setPadding(padding, padding, padding, padding);
            views[i] = adindex;
            // The first dot starts focused to match setCurrentItem(0) below.
            if (i == 0) {
                views[i].setImageResource(R.drawable.dot_focused);
            } else {
                views[i].setImageResource(R.drawable.dot_normal);
            }
            linloutAdIndex.addView(views[i]);
            ++i;
        }
        MyAdapter adapter = new MyAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(0, false);
        // Starts the carousel; the first automatic step comes 4 seconds after the banners are
        // built.
        handler.sendEmptyMessageDelayed(1, 4000);
    }

    /**
     * Carousel loop: each what-1 message moves to the next banner and schedules the next step 4000
     * ms later. With 3 banners, index 2 becomes 3, which is out of range and wraps to 0. retry
     * also posts delayed runnables here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ++currentIndex;
                if (currentIndex >= imageViews.size()) currentIndex = 0;
                viewPager.setCurrentItem(currentIndex);
                handler.sendEmptyMessageDelayed(1, 4000);
            }
        }
    };

    /**
     * Pager adapter that shows the prebuilt banner views directly; each page's key object is the
     * view itself, which is why isViewFromObject compares by identity.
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
            container.addView(imageViews.get(position));
            // The listener is attached each time the page is instantiated and reads the banner map
            // entry at the same position.
            imageViews.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Course banners open the detail screen unless "course_type" parses to 1;
                    // every other banner type opens its "game_url" through an ACTION_VIEW intent.
                    if ("course".equals(bannerMap.get(position).get("type"))) {
                        if (Integer.parseInt(bannerMap.get(position).get("course_type")) != 1) {
                            Intent intent = new Intent(mContext, CourseDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("code", bannerMap.get(position).get("code"));
                            bundle.putString("user_id", user.getUserId());
                            bundle.putString("inPage", PAGE_NAME);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    } else {
                        Uri uri = Uri.parse(bannerMap.get(position).get("game_url").toString());
                        Intent it = new Intent(Intent.ACTION_VIEW);
                        it.setData(uri);
                        startActivity(it);
                    }
                }
            });
            return imageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(imageViews.get(position));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                onBackPressed();
                break;
        }
    }


    /**
     * Applies one response. A non-empty list replaces the rows on page 1 or appends on later
     * pages, and the stored page then takes the response's value. A null or empty list leaves the
     * rows and the page unchanged, and on page 1 switches to the no-data state.
     */
    private void updateView(List<CourseModel> lists, int pageNew) {
        if (lists != null && lists.size() > 0) {
            if (page == 1) {
                datas.clear();
            }
            datas.addAll(lists);
            notifyDataSetChanged();
            page = pageNew;
            return;
        }

        if (page == 1) {
            rvCourse.setVisibility(View.GONE);
            msView.setVisibility(View.VISIBLE);
            msView.show(MultipleStatusView.NO_DATA);
        }
    }

    /**
     * Requests the stored page for the area, sending the user's device id, verify token and user
     * id; the callback below handles the result.
     */
    private void getDatas() {

        RestClient.getApiService().get_area_course(areaKey, page, DEFAULT_PAGE_SIZE, user.getDeviceid(), user.getVerify(), user.getUserId(), new retrofit.Callback<RecCourseResultWrapper>() {
            @Override
            public void success(RecCourseResultWrapper result, Response response) {

                // Ends any pull or load-more animation and removes the loading overlay before the
                // result is checked, so a null result still clears them.
                rvCourse.refreshComplete();
                msView.closeLoadingView();
                rvCourse.setVisibility(View.VISIBLE);
                if (result != null) {
                    //如果当前页是1， 表示是第一页，需要加载banner,其余页不需要加载banner
                    if (page == 1) {
                        if (result.getBanners() != null && result.getBanners().size() > 0) {

                            // The guard keeps the header and its banners from being added a second
                            // time when page 1 is refreshed.
                            if (rvCourse.indexOfChild(header) == -1) {
                                rvCourse.addHeaderView(header);
                                initBanner(result);
                                isHaveHead = 1;
                            }

                        } else {
                            isHaveHead = 0; //表示没有头部
                        }

                    }
                    // This local shadows the field; updateView copies it into the field only when
                    // the response has courses.
                    int page = result.getPage();
                    List<CourseModel> lists = result.getCourses();
                    updateView(lists, page);
                    // The background task gets its own list, so later changes to datas do not
                    // reach it.
                    final List<CourseModel> allCourses = new ArrayList<>();
                    if (lists != null) {
                        allCourses.addAll(lists);
                    }
                    // Off the main thread, picks out the course_type 0 courses and hands them to
                    // ShopEngine to save; nothing is saved when there are none.
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (allCourses != null && allCourses.size() > 0) {
                                List<CourseModel> officialCourses = new ArrayList<CourseModel>();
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
            public void failure(RetrofitError error) {
                rvCourse.refreshComplete();
                // On page 1 this sets the no-data state, which the next lines replace with the
                // no-network state; the list is hidden whatever the page.
                updateView(null, page);
                rvCourse.setVisibility(View.GONE);
                msView.show(MultipleStatusView.NO_NET);
            }
        });
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the carousel in step with manual swipes, so the next automatic step continues from
        // the visible banner.
        currentIndex = position;
        // Unfocuses the previous dot and focuses the new one; oldPosition records which dot to
        // reset next time.
        views[oldPosition].setImageResource(R.drawable.dot_normal);
        views[position].setImageResource(R.drawable.dot_focused);
        oldPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void retry() {
        // Shows loading at once and fetches after 500 ms through the same handler, so onDestroy
        // cancels the request if it has not started yet.
        msView.show(MultipleStatusView.LOADING);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getDatas();
            }
        }, 500);
    }

}
