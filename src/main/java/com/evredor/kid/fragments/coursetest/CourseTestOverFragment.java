/*
 * Shows the result screen after a course test. It also stores and uploads the outcome. onCreate
 * reads the arguments and the stored Part, computes the correct rate from saved FormResult rows,
 * and marks the current official course's test as taken. onCreateView shows a loading state, runs
 * commitGrade on the application executor and sends a LEARN-END key-data record. commitGrade
 * uploads test records and the part result, with session, chapter and coin updates only on early
 * completions. A successful part result leads to getData, which fills the ranking list and header;
 * failures store data locally and post MSG_SHOW_ERROR, and retry only fetches the ranking again.
 */
package com.evredor.kid.fragments.coursetest;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evredor.kid.DB.Engine.ChapterEngine;
import com.evredor.kid.DB.Engine.SessionRecordEngine;
import com.evredor.kid.DB.Mapping.FailKeyData;
import com.evredor.kid.DB.Mapping.Learning.ChapterLockState;
import com.evredor.kid.DB.Mapping.Learning.FailCourseTest;
import com.evredor.kid.DB.Mapping.Learning.FailPartResult;
import com.evredor.kid.DB.Mapping.Learning.Part;
import com.evredor.kid.DB.Mapping.Shop.CurOfficialCourse;
import com.evredor.kid.DB.Mapping.StudySession.FormResult;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.Course.TestResult;
import com.evredor.kid.Rest.Model.Course.TestResultRank;
import com.evredor.kid.Rest.Model.Course.UserTestResult;
import com.evredor.kid.Rest.Model.Success;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.activity.course.CourseTestActivity;
import com.evredor.kid.adapter.TestRankAdapter;
import com.evredor.kid.bean.event.RelearnCourseEvent;
import com.evredor.kid.bean.event.UpdatePersonInfoEvent;
import com.evredor.kid.fragments.BaseFragment;
import com.evredor.kid.offlinedownload.util.ListUtils;
import com.evredor.kid.utils.ClickCheckUtils;
import com.evredor.kid.utils.CoinsUtils;
import com.evredor.kid.utils.CollectKeyDataUtils;
import com.evredor.kid.utils.Constants.CourseStudyConfig;
import com.evredor.kid.utils.Constants.CurCourseUpdateEvent;
import com.evredor.kid.utils.FormatCodeUtils;
import com.evredor.kid.utils.ImageLoader;
import com.evredor.kid.utils.NetUtil;
import com.evredor.kid.utils.ProgressUtils;
import com.evredor.kid.utils.RatingUtils;
import com.evredor.kid.view.MultipleStatusView;
import com.evredor.kid.view.SimpleRatingBar;
import com.evredor.kid.view.pulltorefreshrecyclerview.PullToRefreshRecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CourseTestOverFragment extends BaseFragment implements View.OnClickListener, TestRankAdapter.MyItemClickListener, MultipleStatusView.RetryListerner {

	/**
	 * Written to KuyuApplication.curPageName each time the view is created.
	 */
	public static final String PAGE_NAME = "C24";
	private CircleImageView imgAvatar, errorAvatar;
	private SimpleRatingBar ratingbar, errorRating;
	private TextView tvCoins, tvTime, tvCorrectRate, tvRank ,btnReTest ,errorTime ,errorRate;
	private LinearLayout errorLayout;
	private PullToRefreshRecyclerView rvList;
	private ImageView imgBack;
	private View header ,llCoins;
	private MultipleStatusView msView;

	/**
	 * Six chapter flags sent with ProgressUtils.post_chapter. Both partid branches (initData for
	 * A0 parts, initView for the rest) set the first four to true, so element 0 is true by the
	 * time commitGrade runs.
	 */
	private boolean[] chapter_status = new boolean[6];
	private List<TestResultRank> datas = new ArrayList<TestResultRank>();
	private TestRankAdapter adapter;
	private UserTestResult result;
	private User user;
	private Part part;
	private CourseTestActivity activity;
	private FrameLayout contentView;
	/**
	 * Seconds from the arguments, added to the part's stored learn time in initView.
	 */
	private long lastTime;
	private String partId;
	/**
	 * Shown as the time spent in the error view only when learnTime is zero or negative.
	 */
	private int timeSec = 0;
	private String coursecode;
	/**
	 * Filled only for parts whose id ends with "A0".
	 */
	private String nextChapterCode;
	//increase key data need
	private String course_code;
	private long timeStamp;
	private String courseName;
	private int maxClick, obtainedCoins, correctRate;
	private int formSize;
	private float courseProgress;
	/**
	 * Replaced by the "isFirstStudy" argument; Bundle.getInt gives 0 if that key is missing.
	 */
	private int isFirstStudy = 1;
	/**
	 * Stored part learn time plus lastTime. For example, 300 stored plus 120 gives 420.
	 * commitGrade, postPartResult and saveFailPartResult all send this value.
	 */
	private int learnTime=0;
	/**
	 * Starts as learnTime in commitGrade and then has the chapter's recorded learn time added.
	 */
	private int chapterStudyTime;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast throws ClassCastException if the host is not a CourseTestActivity.
		activity = (CourseTestActivity)context;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before onCreateView, so part, the correct rate and the key-data fields are ready
		// when initView and uploadKeyLearnEnd read them.
		initData();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_test_complete, container, false);
		initView(view);
		// Content stays hidden behind the loading view until getData succeeds.
		contentView.setVisibility(View.GONE);
		msView.show(MultipleStatusView.LOADING);
		//commit the test grade in background
		KuyuApplication.application.executor.execute(new Runnable() {
			@Override
			public void run() {
				commitGrade();
			}
		});
		// Runs at once on the main thread, without waiting for commitGrade, using the values from
		// initBasicStudyData.
		uploadKeyLearnEnd();
		KuyuApplication.curPageName = PAGE_NAME;
		return view;
	}

	private final int MSG_SHOW_ERROR = 1000;
	/**
	 * Every failure path, including ones reached from network callbacks, posts message MSG_SHOW_ERROR instead
	 * of touching views directly, so the error view is always switched in on the main thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_SHOW_ERROR:
					contentView.setVisibility(View.GONE);
					msView.show(MultipleStatusView.NO_NET);
					errorLayout.setVisibility(View.VISIBLE);
					break;
			}
		}
	};

	private void initData() {
		// Each key missing from the arguments gives null for strings and 0 for numbers.
		partId = getArguments().getString("partId");
		lastTime = getArguments().getLong("lastTime");

		course_code = getArguments().getString("courseCode");
		courseName=getArguments().getString("courseName");
		formSize = getArguments().getInt("formSize");
		timeSec = getArguments().getInt("timeSec");
		timeStamp = getArguments().getLong("timeStamp");
		isFirstStudy = getArguments().getInt("isFirstStudy");
		user = KuyuApplication.getUser_2();
		// Matches on part id, user and course code; only the first row is used.
		List<Part> parts = Part.find(Part.class, "partid = ? and user = ? and coursecode=?", partId, user.getUserId(),course_code);
		// If no matching Part is stored, part stays null and the endsWith check below throws. When
		// there is no current official course, only its course test flag update is skipped.
		if (parts.size() > 0) {
			part = parts.get(0);
			part.save();
			coursecode = part.getCoursecode();
			//重新获取courseTest并更新状态
			CourseStudyConfig config = CourseStudyConfig.getInstance();
			CurOfficialCourse curOfficialCourse = config.getCurOfficialCourse();
			if(curOfficialCourse != null) {
				curOfficialCourse.setCourseTest(1);
				curOfficialCourse.save();
				EventBus.getDefault().post(new CurCourseUpdateEvent(part.getChaptercode()));
			}
		}
		//A0 部分：设置章节状态并获取下一章
		if(part.getPartid().endsWith("A0")){
			chapter_status = new boolean[]{true, true, true, true, false, false};
			ChapterEngine chapterEngine = new ChapterEngine();
			nextChapterCode = chapterEngine.getNextChapter(part.getChaptercode(),coursecode);
		}
		// Must come before initBasicStudyData so correctRate picks up the rate computed here.
		rightRate();
		initBasicStudyData();
	}

	private void initView(View view) {
		imgBack = (ImageView) view.findViewById(R.id.img_back);
		imgBack.setOnClickListener(this);
		llCoins = view.findViewById(R.id.ll_coins);
		msView = (MultipleStatusView) view.findViewById(R.id.ms_view);
		msView.setOnRetryListener(this);
		msView.setBackGroundColor(getResources().getColor(R.color.test_complete_background));
		contentView = (FrameLayout) view.findViewById(R.id.content_layout);
		tvCoins = (TextView) view.findViewById(R.id.tv_coins);
		// Caps the shown balance, so 12000 coins appear as "9999+".
		tvCoins.setText(user.getCoins() > 9999 ? "9999+" : "" + user.getCoins());
		btnReTest = (TextView) view.findViewById(R.id.bt_test_again);
		btnReTest.setOnClickListener(this);
		errorLayout = (LinearLayout) view.findViewById(R.id.error_layout);
		errorAvatar = (CircleImageView)view.findViewById(R.id.error_avatar);
		errorRating = (SimpleRatingBar) view.findViewById(R.id.error_rating);
		errorTime = (TextView) view.findViewById(R.id.error_time);
		errorRate = (TextView) view.findViewById(R.id.error_rate);
		rvList = (PullToRefreshRecyclerView) view.findViewById(R.id.rv_list);
		header = LayoutInflater.from(activity).inflate(R.layout.test_complete_header, null);
		imgAvatar = (CircleImageView) header.findViewById(R.id.img_avatar);
		ratingbar = (SimpleRatingBar) header.findViewById(R.id.rb_rating);
		// The right rate is a whole percentage, so 75 becomes 0.75 before RatingUtils maps it to
		// stars.
		ratingbar.setRating(RatingUtils.getRating(part.getRightRate() / 100f));
		tvTime = (TextView) header.findViewById(R.id.tv_time);
		tvCorrectRate = (TextView) header.findViewById(R.id.tv_correct_rate);
		tvRank = (TextView) header.findViewById(R.id.tv_rank);
		rvList.addHeaderView(header);
		adapter = new TestRankAdapter(datas, activity, this);
		rvList.setAdapter(adapter);
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rvList.setLayoutManager(layoutManager);
		// The ranking list is a single fixed page, with both load-more and pull-to-refresh turned
		// off.
		rvList.setLoadingMoreEnabled(false);
		rvList.setPullRefreshEnabled(false);

		// Gives non-A0 parts the same chapter flags that initData sets for A0 parts.
		if (!part.getPartid().endsWith("A0")) {
			chapter_status = new boolean[]{true, true, true, true, false, false};
		}
		//章节学习时间需要叠加
		learnTime = (int) lastTime+part.getLearntime();
		part.setLearntime(learnTime);

		//show error view
		ImageLoader.show(activity, user.getPhoto(), R.drawable.default_avatar, R.drawable.default_avatar, errorAvatar, false);
		// Falls back to the activity's timeSec when no positive accumulated time exists.
		int speedTime;
		if(learnTime<=0)
			speedTime=timeSec;
		else
			speedTime=learnTime;
		errorTime.setText(String.format(activity.getResources().getString(R.string.xx_time_spent), "" + speedTime));
		errorRating.setRating(RatingUtils.getRating(part.getRightRate() / 100f));
		// The "0%" pattern multiplies by 100, so a stored 75 gives 0.75 and is shown as "75%".
		errorRate.setText(activity.getResources().getString(R.string.right_rate) +"："+ new DecimalFormat("0%").format(part.getRightRate() / 100f));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.img_back:
				getActivity().onBackPressed();
				break;
			case R.id.bt_test_again:
				// The relearn step is skipped when isFastClick(1000) returns true.
				if (!ClickCheckUtils.isFastClick(1000)) {
					// Leaves this screen first, then posts RelearnCourseEvent with the activity's
					// current timeSec.
					getActivity().onBackPressed();
					EventBus.getDefault().post(new RelearnCourseEvent(activity.getTimeSec()));
				}
				break;
		}
	}

	private void commitGrade() {
		// Runs on the executor thread, so all database and network work here stays off the main
		// thread.
		chapterStudyTime = learnTime;
		final SessionRecordEngine engine = new SessionRecordEngine();
		//完成次数少于2时结束会话并更新章节状态，否则只上传测试记录和 part 结果
		if (engine.alreadyDone(user, part.getPartid(), coursecode) < 2) {
			engine.endSession(user, part.getPartid(), coursecode);

			try{
				//累加章节已记录的学习时间
				List<ChapterLockState> chapterLockStates = ChapterLockState.findWithQuery(ChapterLockState.class,
						"select learntime from Chapter_Lock_state where chaptercode =? and coursecode=? and userid=?",part.getChaptercode(),part.getCoursecode(),user.getUserId());
				if(ListUtils.isNotEmpty(chapterLockStates)){
					ChapterLockState chapterLockState = chapterLockStates.get(0);
					chapterStudyTime+=chapterLockState.getLearn_time();
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			Gson gson = new Gson();
			if (chapter_status[0] == true) {
				chapter_status = new boolean[]{true, true, true, true, false, false};
				ProgressUtils.post_chapter(user.getUserId(), user.getDeviceid(), user.getVerify(),
						part.getChaptercode(), chapter_status, chapterStudyTime, part.getRightRate() / 100f,false);
			}

			//标记该 part 已完成
			ChapterLockState.setPartFinishState(user.getUserId(), part.getChaptercode(), part.getCoursecode(), FormatCodeUtils.getShortPartCode(part.getPartid()));
			// Serializes the static CourseTestActivity.grades list, which this screen shares with
			// the activity.
			postTestRecord(part.getChaptercode(), gson.toJson(CourseTestActivity.grades));
			//更新用户金币
			CoinsUtils.updateCoins(user, part, coursecode);
			//通知服务器 part 结束
			postPartResult();
			EventBus.getDefault().post(new UpdatePersonInfoEvent());
		} else {
			Gson gson = new Gson();
			postTestRecord(part.getChaptercode(), gson.toJson(CourseTestActivity.grades));
			//通知服务器 part 结束
			postPartResult();
		}

	}

	/**
	 * Called from commitGrade on the executor thread. Every number is sent as a string. A null
	 * response map is handled the same as a network failure.
	 */
	private void postPartResult() {
		try {
			//获取课程进度
			courseProgress = ProgressUtils.getCourseProgress(part.getChaptercode(), user.getUserId(), part.getCoursecode());
			if (NetUtil.isNetworkOk(KuyuApplication.application)) {
				RestClient.getApiService().postPartResult(user.getDeviceid(), user.getVerify(), user.getUserId(), partId,
						"" + part.getCoins(), "" + part.getMaxclick(), "" + learnTime,
						"" + part.getRightRate() / 100f, "" + courseProgress, new Callback<Map<String, Object>>() {
							@Override
							public void success(Map<String, Object> result, Response response) {
								if (result == null) {
									handler.sendEmptyMessage(MSG_SHOW_ERROR);
									// save to local db
									saveFailPartResult();
								} else {
									//获取排名和用户信息
									getData();
								}
							}

							@Override
							public void failure(RetrofitError error) {
								handler.sendEmptyMessage(MSG_SHOW_ERROR);
								// save to local db
								saveFailPartResult();
							}
						});
			} else {
				handler.sendEmptyMessage(MSG_SHOW_ERROR);
				// save to local db
				saveFailPartResult();
			}
		} catch (Exception e) {
			// An exception here shows the error view but stores nothing through FailPartResult.
			e.printStackTrace();
			handler.sendEmptyMessage(MSG_SHOW_ERROR);
		}
	}

	/**
	 * Stores locally the same values that postPartResult sends, in string form.
	 */
	private void saveFailPartResult() {
		FailPartResult.saveFailPartResult(user.getUserId(), partId, "" + part.getCoins(), "" + part.getRightRate() / 100f,
				"" + part.getMaxclick(), "" + learnTime,"" + courseProgress);
	}

	/**
	 * Returns without posting or saving when grades is an empty list. A null grades list passes
	 * this check and is still sent. Any non-success result, failure or missing network saves the
	 * record through FailCourseTest.
	 */
	public void postTestRecord(final String chapterCode, final String forms) {
		if (CourseTestActivity.grades != null && CourseTestActivity.grades.size() == 0) {
			return;
		}
		if (NetUtil.isNetworkOk(KuyuApplication.application)) {
			RestClient.getApiService().postTestRecord(user.getDeviceid(), user.getVerify(), user.getUserId(), chapterCode, forms, new Callback<Success>() {
				@Override
				public void success(Success result, Response response) {
					if (result == null || !result.isSuccess()) {
						FailCourseTest.saveFailTest(user.getUserId(), forms, chapterCode);
					}
				}

				@Override
				public void failure(RetrofitError error) {
					FailCourseTest.saveFailTest(user.getUserId(), forms, chapterCode);
				}
			});
		} else {
			FailCourseTest.saveFailTest(user.getUserId(), forms, chapterCode);
		}
	}

	/**
	 * Both callbacks return early when the fragment is detached or its activity is finishing, so
	 * views are only touched while attached. A null result still swaps in the content view but
	 * leaves the list and header unchanged.
	 */
	private void getData() {
		RestClient.getApiService().getTestResult(user.getDeviceid(), user.getUserId(), user.getVerify(),
				part.getChaptercode(), new Callback<TestResult>() {
					@Override
					public void success(TestResult testResult, Response response) {
						if (getActivity() == null || getActivity().isFinishing() || !isAdded()) return;
						msView.closeLoadingView();
						errorLayout.setVisibility(View.GONE);
						contentView.setVisibility(View.VISIBLE);
						if(testResult!=null&&testResult.getResult()!=null){
							updateView(testResult.getResult().getRanking());

							result = testResult.getResult().getCurrent_user();
							if (result != null) {
								tvTime.setText(String.format(activity.getResources().getString(R.string.xx_time_spent)
										, "" + result.getLearn_time()));
								// The server rate is a fraction shown with one decimal, so 0.756
								// becomes "75.6%".
								tvCorrectRate.setText(activity.getResources().getString(R.string.right_rate)+"："+String.format("%.1f%%", result.getCorrect_rate() * 100));
								tvRank.setText(String.format(activity.getResources().getString(R.string.xx_rank)
										, "" + result.getRank_num()));
								ImageLoader.show(activity, result.getPhoto(), R.drawable.default_avatar, R.drawable.default_avatar, imgAvatar, false);
							}
						}
					}

					@Override
					public void failure(RetrofitError error) {
						if (getActivity() == null || getActivity().isFinishing() || !isAdded()) return;
						handler.sendEmptyMessage(MSG_SHOW_ERROR);
					}

				});
	}

	/**
	 * Replaces the whole ranking; a null or empty list just clears it.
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

	/**
	 * 增加key data 需求：计算正确率
	 */
	public void rightRate() {
		int right = (int) FormResult.count(FormResult.class, "userid = ? and partid = ? and coursecode = ? and result = 1", new String[]{user.getUserId(), partId,course_code});
		if (formSize != 0) {
			part.setRightRate((int) (right * 100f / formSize));
			part.save();
		}

	}

	@Override
	public void onItemClick(View view, int position) {

	}

	@Override
	public void retry() {
		msView.show(MultipleStatusView.LOADING);
		msView.postDelayed(new Runnable() {
			@Override
			public void run() {
				getData();
			}
		}, 500);
	}

	/**
	 * 初始化埋点数据需要的数据
	 */
	private void initBasicStudyData()
	{
		// With no part, the three key-data fields stay 0.
		if(part != null)
		{
			maxClick = part.getMaxclick();
			obtainedCoins = part.getCoins();
			correctRate = part.getRightRate();
		}
	}

	/**
	 * 埋点数据统计
	 */
	private void uploadKeyLearnEnd() {

		// Builds an "&"-separated record: the basic params, then timestamp, part code, remaining
		// coins, isFirstStudy, correct rate, max click and obtained coins.
		String basicParams = CollectKeyDataUtils.getBasicParams("LEARN-END");
		StringBuilder stringBuilder = new StringBuilder(basicParams);
		stringBuilder.append("&");
		int remainCoins = 0;
		if(user != null)
		{
			remainCoins = user.getCoins();
		}
		// An empty or null partId is sent as the literal text "null".
		String partCode = "null";
		if(!TextUtils.isEmpty(partId))
		{
			partCode = partId;
		}
		stringBuilder.append(timeStamp).append("&")
				.append(partCode).append("&")
				.append(remainCoins).append("&")
				.append(isFirstStudy).append("&")
				.append(correctRate).append("&")
				.append(maxClick).append("&")
				.append(obtainedCoins);
		// A local string, separate from the datas list field used by the adapter.
		String datas = stringBuilder.toString();
		FailKeyData.postKeyDataNow(datas);
	}

}
