/*
 * Shows the result screen after a course part's test. initData reads the part id, course code,
 * elapsed seconds and first-study flag from the launching intent, then loads the current user's
 * matching stored Part. initView builds a header whose star rating comes from that part's right
 * rate. getData then asks the server for the chapter's test result; the ranking fills the list,
 * and the current user's time, correct rate, rank and avatar fill the header. The retest button
 * relaunches CourseTestActivity with the same extras and closes this screen.
 */
package com.evredor.kid.activity.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evredor.kid.DB.Mapping.Learning.Part;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.Course.TestResult;
import com.evredor.kid.Rest.Model.Course.TestResultRank;
import com.evredor.kid.Rest.Model.Course.UserTestResult;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.activity.BaseActivity;
import com.evredor.kid.adapter.TestRankAdapter;
import com.evredor.kid.utils.ImageLoader;
import com.evredor.kid.utils.RatingUtils;
import com.evredor.kid.view.SimpleRatingBar;
import com.evredor.kid.view.pulltorefreshrecyclerview.PullToRefreshRecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 练习结束页
 */
public class CourseTestOverActivity extends BaseActivity implements
		View.OnClickListener,TestRankAdapter.MyItemClickListener {

	private User user;
	public static final String PAGE_NAME = "C24";
	private ImageView imgBack;
	private View llCoins;
	private TextView tvCoins;
	private PullToRefreshRecyclerView rvList;
	private TestRankAdapter adapter;
	private TextView btnReTest;

	private String coursecode;
	private String partid;
	private Part part;
	private UserTestResult result;

	private List<TestResultRank> datas = new ArrayList<>();
	private TextView tvTime;
	private TextView tvCorrectRate;
	private TextView tvRank;
	private CircleImageView imgAvatar;

	private View header;

	private SimpleRatingBar ratingbar;
	private int elapsedSec;
	private int isFirstStudy;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_test_complete);
		initData();
		initView();
		getData();

		KuyuApplication.curPageName = PAGE_NAME;
	}

	private void initData() {
		partid=getIntent().getStringExtra("partid");
		coursecode=getIntent().getStringExtra("coursecode");
		elapsedSec=getIntent().getIntExtra("elapsedSec",0);
		// Without the extra, the first-study flag defaults to 1; it is only carried through to a
		// retest.
		isFirstStudy=getIntent().getIntExtra("isFirstStudy",1);
		user = KuyuApplication.getUser_2();
		// Matches on part id, current user id and course code; only the first matching row is
		// used.
		List<Part> parts = Part.find(Part.class, "partid = ? and user = ? and coursecode=?", partid, user.getUserId(),coursecode);
		if (parts.size() > 0) {
			part = parts.get(0);
			part.save();
		}
	}

	private void initView() {
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgBack.setOnClickListener(this);

		llCoins = findViewById(R.id.ll_coins);
		tvCoins = (TextView) findViewById(R.id.tv_coins);
		// The display is capped at four digits, so 12000 coins shows as "9999+" and 350 shows as
		// "350".
		tvCoins.setText(user.getCoins() > 9999 ? "9999+" : "" + user.getCoins());

		btnReTest = (TextView) findViewById(R.id.bt_test_again);
		btnReTest.setOnClickListener(this);

		rvList = (PullToRefreshRecyclerView) findViewById(R.id.rv_list);
		// Header views are looked up on the inflated header, not the activity, because the header
		// lives inside the list.
		header = LayoutInflater.from(this).inflate(
				R.layout.test_complete_header, null);
		imgAvatar = (CircleImageView) header.findViewById(R.id.img_avatar);
		ratingbar = (SimpleRatingBar) header.findViewById(R.id.rb_rating);
		// The stored right rate is treated as a percentage, so 85 becomes 0.85 before RatingUtils
		// turns it into a rating.
		ratingbar.setRating(RatingUtils.getRating(part.getRightRate()/100f));
		tvTime = (TextView) header.findViewById(R.id.tv_time);
		tvCorrectRate = (TextView) header.findViewById(R.id.tv_correct_rate);
		tvRank = (TextView) header.findViewById(R.id.tv_rank);
		rvList.addHeaderView(header);

		adapter = new TestRankAdapter(datas, this, this);
		rvList.setAdapter(adapter);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rvList.setLayoutManager(layoutManager);
		// The list shows one server response, so loading more and pull-to-refresh are both off.
		rvList.setLoadingMoreEnabled(false);
		rvList.setPullRefreshEnabled(false);

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.img_back:
				finish();
				break;
			case R.id.bt_test_again:
				intent = new Intent(this, CourseTestActivity.class);
				intent.putExtra("partid", partid);
				intent.putExtra("coursecode", coursecode);
				intent.putExtra("elapsedSec",elapsedSec);
				intent.putExtra("isFirstStudy", isFirstStudy);
				startActivity(intent);
				// The result screen closes so Back from the new test does not return to this
				// outdated result.
				finish();
				break;
			default:
				break;
		}
	}

	private void getData() {
		RestClient.getApiService().getTestResult(user.getDeviceid(), user.getUserId(), user.getVerify(), part.getChaptercode(), new Callback<TestResult>() {
			@Override
			public void success(TestResult testResult, Response response) {
				// Header fields are filled only when the response carries a result and a
				// current_user entry; otherwise they keep their layout values.
				if (testResult != null && testResult.getResult()!=null) {
					updateView(testResult.getResult().getRanking());

					result = testResult.getResult().getCurrent_user();
					if (result != null) {
						tvTime.setText(String.format(getResources().getString(R.string.xx_time_spent), result.getLearn_time() + ""));
						// correct_rate is a fraction formatted to one decimal, so 0.875 shows as
						// "87.5%".
						tvCorrectRate.setText(getResources().getString(R.string.right_rate) + "：" + String.format("%.1f%%", result.getCorrect_rate() * 100));
						tvRank.setText(String.format(getResources().getString(R.string.xx_rank), result.getRank_num() + ""));
						ImageLoader.show(getApplicationContext(), result.getPhoto(), R.drawable.default_avatar, R.drawable.default_avatar, imgAvatar, false);

					}
				}
			}

			@Override
			public void failure(RetrofitError error) {
				// A failed request only logs, leaving the list empty and the header unfilled.
				error.printStackTrace();
			}
		});
	}

	/**
	 * Updates the same list object given to the adapter in initView, then notifies it; a null or
	 * empty ranking clears the list.
	 */
	private void updateView(List<TestResultRank> lists) {
		if (lists != null && lists.size() > 0) {
			datas.clear();
			datas.addAll(lists);
			adapter.notifyDataSetChanged();
		} else {
			datas.clear();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(View view, int position) {
	}

}
