/*
 * Shows the signed-in user's study record: a header with name, avatar, coin count and learned
 * days, above a list of course records. onCreate reads a course ordering from the intent extra
 * "list", builds the views, then asks the server for the cached user's archive. The response goes
 * through updateView, which refills the list given to the adapter, orders it by that ordering and
 * moves the user's last official course to the top. With no cached user nothing is requested and
 * the list stays empty.
 */
package com.evredor.kid.activity.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.Course.CourseRecord;
import com.evredor.kid.Rest.Model.Course.StudyRecord;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.activity.BaseActivity;
import com.evredor.kid.activity.adapter.StudyRecordRecyclerAdapter;
import com.evredor.kid.offlinedownload.util.ListUtils;
import com.evredor.kid.utils.ImageLoader;
import com.evredor.kid.view.pulltorefreshrecyclerview.PullToRefreshRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 学习记录
 */
public class StudyRecordActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private ImageView imgBack;
    private View header;
    private ImageView imgAvatar;
    private TextView tvName;
    private TextView tvStudy;
    private TextView tvCoins;
    private PullToRefreshRecyclerView rv;
    private User user;
    private StudyRecordRecyclerAdapter adapter;

    /**
     * List given to the adapter in initView; it is only ever assigned here, and updateView clears
     * and refills it in place before notifying the adapter.
     */
    private List<CourseRecord> datas = new ArrayList<>();
    public static final String PAGE_NAME = "C11";
    /**
     * Course codes in display order, from the intent's "list" extra; when null or empty, the
     * server order is kept.
     */
    private List<String> CourseRankList;
    /**
     * Course code to pin at the top of the list; an empty string means no pinning.
     */
    private String lastOfficialCourse = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_record);

        CourseRankList = getIntent().getStringArrayListExtra("list");

        initView();
        getData();

        KuyuApplication.curPageName = PAGE_NAME;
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

    protected void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        // The cached user drives the whole screen: without it the header keeps its layout defaults
        // and getData returns early.
        user = KuyuApplication.getUser_2();
        if (user != null){
            lastOfficialCourse = user.getLastOfficialCourse();
        }
        // Inflated without a parent and then added as the recycler's header, so its children are
        // looked up through header rather than the activity.
        header = LayoutInflater.from(this).inflate(R.layout.study_record_header, null);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getResources().getString(R.string.my_study_record));

        imgAvatar = (ImageView) header.findViewById(R.id.img_avatar);
        tvName = (TextView) header.findViewById(R.id.tv_name);
        tvStudy = (TextView) header.findViewById(R.id.tv_current_study);
        tvCoins = (TextView) header.findViewById(R.id.tv_coins);
        rv = (PullToRefreshRecyclerView) findViewById(R.id.rv_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(linearLayoutManager);
        rv.addHeaderView(header);
        if (user != null) {
            //获得当前用户
            tvName.setText(user.getUsername());
            if (!TextUtils.isEmpty(user.getPhoto())) {
                ImageLoader.show(this, user.getPhoto(), R.drawable.default_avatar, R.drawable.default_avatar, imgAvatar, false);
            }
            // Groups thousands with the default locale's separator, e.g. 1234567 coins shows as
            // 1,234,567 where that separator is a comma.
            DecimalFormat df = new DecimalFormat("###,###");
            tvCoins.setText(df.format(user.getCoins()));
        }

        adapter = new StudyRecordRecyclerAdapter(mContext,datas);
        rv.setAdapter(adapter);
        // Paging and pull-to-refresh are both off, so the list is loaded only once, from onCreate.
        rv.setLoadingMoreEnabled(false);
        rv.setPullRefreshEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 获取学习记录
     */
    private void getData() {
        if (user == null) {
            return;
        }
        // Asynchronous; the callback runs later and writes to the header and the list.
        RestClient.getApiService().getArchiveResult(user.getDeviceid(), user.getUserId(), user.getVerify(), new Callback<StudyRecord>() {
            @Override
            public void success(StudyRecord studyRecord, Response response) {
                if (studyRecord != null) {
                    // Learned days are shown as a plain number; the archives may be null or empty,
                    // which updateView treats as no records.
                    tvStudy.setText(studyRecord.getLearn_days() + "");
                    updateView(studyRecord.getArchives());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed request clears the list rather than leaving old rows in place.
                updateView(null);
            }
        });
    }

    /**
     * Null or empty input yields an empty list; otherwise records are ordered by rank first, then
     * the pinned course is moved to the front.
     */
    private void updateView(List<CourseRecord> mlist) {
        if (ListUtils.isNotEmpty(mlist)) {
            datas.clear();
            datas.addAll(mlist);

            if (ListUtils.isNotEmpty(CourseRankList)) {
                for (CourseRecord record : datas) {
                    // indexOf gives -1 for a code missing from CourseRankList, so that record gets
                    // rank -1; the ranks must be set before Collections.sort, which uses
                    // CourseRecord's natural ordering.
                    record.setRank(CourseRankList.indexOf(record.getCourse_code()));
                }
                Collections.sort(datas);
            }

            if (!TextUtils.isEmpty(lastOfficialCourse)){
                CourseRecord curStudyRecord = null;
                // Removes the first record whose code equals lastOfficialCourse and reinserts it
                // at index 0, e.g. codes [A, B, C] with B last studied become [B, A, C]; if no
                // code matches, the order is unchanged.
                for (Iterator<CourseRecord> iterator = datas.iterator(); iterator.hasNext();){
                    CourseRecord item = iterator.next();
                    if (item.getCourse_code().equals(lastOfficialCourse)){
                        curStudyRecord = item;
                        iterator.remove();
                        break;
                    }
                }
                if (curStudyRecord != null) {
                    datas.add(0,curStudyRecord);
                }
            }

            adapter.notifyDataSetChanged();
        } else {
            datas.clear();
            adapter.notifyDataSetChanged();
        }
    }
}
