/*
 * Shows per-chapter correct rates for one course in a vertical list. onCreate reads the user and
 * the course extras, builds the views, then shows a loading state while getChapterStates runs.
 * Success hides the loader and refills the shared list. Failure hides the list behind a no-network
 * view, and its retry repeats the request after half a second.
 */
package com.evredor.kid.activity.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.Course.ChapterCorrectRate;
import com.evredor.kid.Rest.Model.Course.ChapterStatesModel;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.activity.BaseActivity;
import com.evredor.kid.adapter.CorrectRateAdapter;
import com.evredor.kid.view.MultipleStatusView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * <p>描述：正确率
 */
public class CorrectRateActivity extends BaseActivity implements View.OnClickListener, MultipleStatusView.RetryListerner {
    private User user;
    /**
     * Written into KuyuApplication.curPageName at the end of onCreate, so the app-wide current
     * page marker names this screen once it is created.
     */
    public static final String PAGE_NAME = "C13";
    private ImageView imgBack;
    private TextView tvTitle;

    private RecyclerView rv;
    /**
     * The same list instance is handed to the adapter, so it is only ever cleared and refilled in
     * place; assigning a new list would leave the adapter showing the old one.
     */
    private List<ChapterCorrectRate> datas = new ArrayList<>();
    private CorrectRateAdapter adapter;

    private MultipleStatusView msView;
    /**
     * Overwritten in initData by the "courseCode" extra, which is null when the intent lacks it;
     * the value is sent as-is with the request.
     */
    private String courseCode="";
    private String courseName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_correct_rate);
        // initData must run before initView because the title is formatted from courseName.
        initData();
        initView();

        // The list stays hidden behind the loading state until the first response arrives.
        rv.setVisibility(View.GONE);
        msView.show(MultipleStatusView.LOADING);
        getData();
        KuyuApplication.curPageName=PAGE_NAME;
    }

    private void initData() {
        // getData dereferences this user, so a null here throws when the request is built.
        user = KuyuApplication.getUser_2();
        courseCode = getIntent().getStringExtra("courseCode");
        courseName = getIntent().getStringExtra("courseName");
    }

    private void initView() {
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(String.format(getResources().getString(R.string.talkmat_book), courseName));

        rv = (RecyclerView) findViewById(R.id.rv);
        msView = (MultipleStatusView) findViewById(R.id.ms_view);
        msView.setOnRetryListener(this);

        adapter = new CorrectRateAdapter(datas, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(linearLayoutManager);
        rv.setAdapter(adapter);
    }

    private void getData(){
        // Sends the user's device id, user id and verify value with the course code; the anonymous
        // callback handles both outcomes.
        RestClient.getApiService().getChapterStates(user.getDeviceid(), user.getUserId(), user.getVerify(),courseCode, new Callback<ChapterStatesModel>() {
            @Override
            public void success(ChapterStatesModel chapterStatesModel, Response response) {
                msView.closeLoadingView();
                rv.setVisibility(View.VISIBLE);
                // A null model leaves the list visible but unchanged, so on the first load the
                // screen stays empty.
                if(chapterStatesModel!=null){
                  upDateView(chapterStatesModel.getStates());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                rv.setVisibility(View.GONE);
                // Every failure, whatever its cause, shows the no-network state; its retry action
                // leads to retry().
                msView.show(MultipleStatusView.NO_NET);
                error.printStackTrace();
            }
        });
    }

    private void upDateView(List<ChapterCorrectRate> lists){
        // A null or empty result still clears the old rows, so a reload that returns nothing
        // empties the screen instead of keeping stale data.
        if(lists!=null&&lists.size()>0){
            datas.clear();
            datas.addAll(lists);
            adapter.notifyDataSetChanged();
        }else{
            datas.clear();
            adapter.notifyDataSetChanged();

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:  //返回按钮
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 重新加载
     */
    @Override
    public void retry() {
        msView.show(MultipleStatusView.LOADING);
        // getData runs 500 ms later, so the loading state is shown before the new request starts.
        msView.postDelayed(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        }, 500);
    }
}
