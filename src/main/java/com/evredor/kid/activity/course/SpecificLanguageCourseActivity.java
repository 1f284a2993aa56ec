/*
 * Shows a list of courses found by searching for the "word" intent extra, titled with the language
 * name derived from the "lanCode" extra. onCreate reads the extras and the current user, builds
 * the pull-to-refresh list, and requests page 1. A pull-down refresh replaces the contents of the
 * shared datas list through updateView, and a pull-up appends to it through addData. The page
 * field stores the page number taken from each response and is sent with the next load-more
 * request; a value of -1 stops further requests. Tapping an item opens CourseDetailActivity with
 * that item's code and name.
 */
package com.evredor.kid.activity.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.activity.BaseActivity;
import com.evredor.kid.adapter.SpecificCourseModelAdapter;
import com.evredor.kid.adapter.model.CourseModel;
import com.evredor.kid.bean.CourseSearchResultWrapper;
import com.evredor.kid.bean.event.MusicStopEvent;
import com.evredor.kid.utils.StringUtil;
import com.evredor.kid.view.pulltorefreshrecyclerview.PullToRefreshRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 课程搜索卡片列表
 */
public class SpecificLanguageCourseActivity extends BaseActivity implements View.OnClickListener{

    private static final String PAGE_NAME = "";
    private KuyuApplication app;
    private User user;
    private ImageView imgBack;

    /** PullToRefresh 列表 */
    private PullToRefreshRecyclerView rv;
    private SpecificCourseModelAdapter adapter;
    /**
     * Only this one list instance is used; updateView and addData change its contents in place and
     * then notify the adapter.
     */
    private List<CourseModel> datas = new ArrayList<CourseModel>();
    private View emptyView;
    private TextView tvLabel;
    /**
     * Overwritten by result.getPage() on every successful response; onLoadMore treats -1 as having
     * no more pages.
     */
    private int page = 0;
    private String lanCode;
    private String word;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spec_lang_list);

        // initData must run first, because initView reads lanCode and getFirstPageData reads word
        // and user.
        initData();
        initView();
        getFirstPageData();
        // onDestroy unregisters this subscriber.
        EventBus.getDefault().register(this);
    }

    private void initView(){

        imgBack = (ImageView)findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);
        tvLabel = (TextView)findViewById(R.id.tv_lable);
        tvLabel.setText(StringUtil.getLanguage(lanCode));
        rv = (PullToRefreshRecyclerView)findViewById(R.id.list);
        emptyView = findViewById(R.id.empty_layout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SpecificLanguageCourseActivity.this);
        rv.setLayoutManager(linearLayoutManager);

        adapter = new SpecificCourseModelAdapter(datas, SpecificLanguageCourseActivity.this,
                new SpecificCourseModelAdapter.MyItemClickListener(){

                    @Override
                    public void onItemClick(View v, int position) {
                        Intent intent = new Intent(mContext, CourseDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // Item positions are one ahead of datas indexes, so position 1 reads
                        // datas.get(0).
                        bundle.putString("code", datas.get(position - 1).getCode());
                        bundle.putString("user_id", user.getUserId());
                        bundle.putString("type", datas.get(position - 1).getName());
                        bundle.putString("inPage", PAGE_NAME);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
        rv.setAdapter(adapter);

        //设置监听器实现上拉和下拉的回调
        rv.setLoadingListener(new PullToRefreshRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The reload starts 500 ms after the pull gesture fires.
                rv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // getFirstPageData always requests page 1 and then replaces this value
                        // with the one in the response.
                        page = 0;
                        getFirstPageData();
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                rv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // When page is -1, only the loading indicator is closed and no request is
                        // sent.
                        if (page != -1){
                            getDatas();
                        } else {
                            rv.refreshComplete();
                        }
                    }
                }, 500);
            }
        });
    }

    private void initData(){

        app = KuyuApplication.application;
        user = app.getUser_2();
        word = getIntent().getStringExtra("word");
        lanCode = getIntent().getStringExtra("lanCode");
        // A missing or empty search word closes the activity.
        if (TextUtils.isEmpty(word)) {
            finish();
        }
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
    public void onEventMainThread(MusicStopEvent event){
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新View
     */
    private void updateView(List<CourseModel> lists) {
        // A non-empty result replaces all current rows. A null or empty result leaves datas
        // unchanged and attaches the empty layout.
        if (lists != null && lists.size() > 0) {
            datas.clear();
            datas.addAll(lists);
            adapter.notifyDataSetChanged();
        } else {
            rv.setEmptyView(emptyView);
        }
    }

    private void addData(List<CourseModel> lists){

        // Null or empty pages are ignored, so the list never shrinks on load-more.
        if (lists != null && lists.size() > 0){
            datas.addAll(lists);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载list Datas
     */
    private void getFirstPageData() {
        // The first request always asks for page 1, whatever the current value of page is.
        RestClient.getApiService().search_course(word, 1, user.getDeviceid(),
                user.getVerify(), user.getUserId(),
                new Callback<CourseSearchResultWrapper>() {
            @Override
            public void success(CourseSearchResultWrapper result, Response response) {
                if (result != null) {
                    page = result.getPage();
                    List<CourseModel> lists = result.getResult();
                    updateView(lists);
                }
                // Runs whether or not the result is null, so the refresh spinner always stops.
                rv.refreshComplete();
            }

            @Override
            public void failure(RetrofitError error) {

                rv.refreshComplete();
                // The empty layout appears only when nothing has been loaded yet; rows that are
                // already shown stay on a failed refresh.
                if (datas.size() == 0){
                    updateView(null);
                }
            }
        });
    }

    /**
     * 加载list Datas
     */
    private void getDatas() {
        // Sends the page value stored from the previous response.
        RestClient.getApiService().search_course(word, page, user.getDeviceid(),
                user.getVerify(), user.getUserId(),
                new Callback<CourseSearchResultWrapper>() {
            @Override
            public void success(CourseSearchResultWrapper result, Response response) {
                if (result != null) {
                    page = result.getPage();
                    List<CourseModel> lists = result.getResult();
                    addData(lists);
                }
                rv.refreshComplete();
            }

            @Override
            public void failure(RetrofitError error) {

                rv.refreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.img_back:
                onBackPressed();
                break;

            default:
                break;
        }
    }
}
