/*
 * Closes one learned part. On create, it loads the stored part row for partId, user and course,
 * derives the correct rate, adds this run's seconds to the stored learn time and saves the row.
 * When the view is built, it shows the summary and hands commitGrade to the app executor.
 * commitGrade may finish sub parts and the session, updates coins and posts the part result. A
 * successful post then fetches the ranking data into result, which the report and ranking buttons
 * read.
 */
package com.evredor.kid.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evredor.kid.DB.Engine.SessionRecordEngine;
import com.evredor.kid.DB.Mapping.FailKeyData;
import com.evredor.kid.DB.Mapping.Learning.ChapterLockState;
import com.evredor.kid.DB.Mapping.Learning.FailPartResult;
import com.evredor.kid.DB.Mapping.Learning.Part;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.activity.LearnActivity;
import com.evredor.kid.activity.unit.FortuneRankingActivity;
import com.evredor.kid.activity.unit.LearnReportActivity;
import com.evredor.kid.bean.LearnOver;
import com.evredor.kid.bean.ResultBean;
import com.evredor.kid.bean.event.RelearnCourseEvent;
import com.evredor.kid.bean.event.UpdatePersonInfoEvent;
import com.evredor.kid.utils.ClickCheckUtils;
import com.evredor.kid.utils.CoinsUtils;
import com.evredor.kid.utils.CollectKeyDataUtils;
import com.evredor.kid.utils.FormatCodeUtils;
import com.evredor.kid.utils.NetUtil;
import com.evredor.kid.utils.ProgressUtils;
import com.evredor.kid.utils.RatingUtils;
import com.evredor.kid.view.SimpleRatingBar;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 学习完成页：保存本part成绩，结束会话并解锁后续部分，上传结果，可重新学习或查看报告、财富排行
 */
public class LearnOverFragment extends BaseFragment implements View.OnClickListener {

	public static final String PAGE_NAME = "C20";
	private LearnActivity activity;
	private User user;
	private Part part;
	private String partId;
	private String coursecode;
	private String courseName;
	private long lastTime;
	private long timeStamp;
	/**
	 * initData overwrites these defaults for isFirstStudy and a0SubIndex, and Bundle.getInt gives
	 * 0 when an argument is absent.
	 */
	private int isFirstStudy = 1;
	private int a0SubIndex = -1;
	private int learnTime;
	private float courseProgress;
	/**
	 * Null until the learnOver reply arrives; it stays null if that call fails or the part result
	 * post does not succeed.
	 */
	private ResultBean result;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Throws ClassCastException unless the host is a LearnActivity, whose already count
		// commitGrade reads and whose back handling the buttons use.
		activity = (LearnActivity) context;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before onCreateView, so part and learnTime are ready for initView and commitGrade.
		initData();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_learn_over, container, false);
		initView(view);
		//后台提交成绩
		KuyuApplication.application.executor.execute(new Runnable() {
			@Override
			public void run() {
				// Runs on the app executor's thread, so its database writes and network calls stay
				// off the main thread.
				commitGrade();
			}
		});
		// Runs right after commitGrade is handed to the executor, so the two are not ordered
		// against each other.
		uploadKeyLearnEnd();
		KuyuApplication.curPageName = PAGE_NAME;
		return view;
	}

	private void initData() {
		partId = getArguments().getString("partId");
		lastTime = getArguments().getLong("lastTime");
		coursecode = getArguments().getString("courseCode");
		courseName = getArguments().getString("courseName");
		timeStamp = getArguments().getLong("timeStamp");
		isFirstStudy = getArguments().getInt("isFirstStudy");
		a0SubIndex = getArguments().getInt("a0SubIndex");
		user = KuyuApplication.getUser_2();
		List<Part> parts = Part.find(Part.class, "partid = ? and user = ? and coursecode=?", partId, user.getUserId(), coursecode);
		// The part row must already exist, because get(0) throws IndexOutOfBoundsException on an
		// empty result.
		part = parts.get(0);
		//正确率：答对数占答题数的百分比
		if (part.getRightNum() + part.getErrorNum() > 0) {
			// Integer division truncates: 7 right and 2 wrong give 700 / 9 = 77; with no answers,
			// the stored rate is left as it is.
			part.setRightRate(part.getRightNum() * 100 / (part.getRightNum() + part.getErrorNum()));
		}
		//学习时间(秒)叠加
		learnTime = (int) (lastTime / 1000) + part.getLearntime();
		part.setLearntime(learnTime);
		part.save();
	}

	/**
	 * Shows coins as 9999+ above 9999, and divides the percent rate by 100, so 77 becomes 0.77 for
	 * the star rating and "77%" through DecimalFormat("0%").
	 */
	private void initView(View view) {
		view.findViewById(R.id.img_back).setOnClickListener(this);
		view.findViewById(R.id.bt_relearn).setOnClickListener(this);
		view.findViewById(R.id.bt_report).setOnClickListener(this);
		view.findViewById(R.id.bt_ranking).setOnClickListener(this);
		((TextView) view.findViewById(R.id.tv_coins)).setText(user.getCoins() > 9999 ? "9999+" : "" + user.getCoins());
		((SimpleRatingBar) view.findViewById(R.id.rb_rating)).setRating(RatingUtils.getRating(part.getRightRate() / 100f));
		((TextView) view.findViewById(R.id.tv_time)).setText(String.format(getString(R.string.xx_time_spent), "" + learnTime));
		((TextView) view.findViewById(R.id.tv_correct_rate)).setText(getString(R.string.right_rate) + "："
				+ new DecimalFormat("0%").format(part.getRightRate() / 100f));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_back:
				activity.onBackPressed();
				break;
			case R.id.bt_relearn:
				if (!ClickCheckUtils.isFastClick(1000)) {
					activity.onBackPressed();
					EventBus.getDefault().post(new RelearnCourseEvent());
				}
				break;
			case R.id.bt_report:
				Intent report = new Intent(activity, LearnReportActivity.class);
				report.putExtra("partId", partId);
				report.putExtra("learnTime", learnTime);
				report.putExtra("getCoins", part.getCoins());
				report.putExtra("maxClick", part.getMaxclick());
				report.putExtra("courseCode", coursecode);
				report.putExtra("courseName", courseName);
				report.putExtra("rightRate", part.getRightRate());
				report.putExtra("data", result);
				startActivity(report);
				break;
			case R.id.bt_ranking:
				Intent ranking = new Intent(activity, FortuneRankingActivity.class);
				// coinState is only added once result has arrived.
				if (result != null) {
					ranking.putExtra("coinState", result.getCoins_state());
				}
				startActivity(ranking);
				break;
		}
	}

	private void commitGrade() {
		boolean isA0 = partId.endsWith("-A0");
		//完成次数少于2时结束会话并更新章节状态，否则只上传 part 结果
		if (activity.already < 2) {
			if (isA0) {
				//标记核心小节完成，解锁下一小节
				ChapterLockState.setPartFinishState(user.getUserId(), part.getChaptercode(), coursecode, "A0" + a0SubIndex);
			}
			//核心五个小节都完成，或其他part完成时，结束会话并标记该part已完成
			if (!isA0 || ChapterLockState.getDoneCoreSubPartCnt(user.getUserId(), part.getChaptercode(), coursecode) == 5) {
				new SessionRecordEngine().endSession(user, partId, coursecode);
				ChapterLockState.setPartFinishState(user.getUserId(), part.getChaptercode(), coursecode, FormatCodeUtils.getShortPartCode(partId));
				if (isA0) {
					//核心完成，累加章节学习时间并提交章节进度
					int chapterStudyTime = learnTime;
					// Chapter time is this part's stored total plus the chapter row's learn_time:
					// 215 and 600 give 815; with no chapter row, only 215 is sent.
					List<ChapterLockState> states = ChapterLockState.find(ChapterLockState.class,
							"chaptercode = ? and coursecode = ? and userid = ?", part.getChaptercode(), coursecode, user.getUserId());
					if (states.size() > 0) {
						chapterStudyTime += states.get(0).getLearn_time();
					}
					// The correct rate goes as a fraction, so 77 becomes 0.77.
					ProgressUtils.post_chapter(user.getUserId(), user.getDeviceid(), user.getVerify(), part.getChaptercode(),
							new boolean[]{true, true, true, true, false, false}, chapterStudyTime, part.getRightRate() / 100f, true);
				}
			}
			//更新用户金币
			CoinsUtils.updateCoins(user, part, coursecode);
			// Coins are updated before the result is posted, and UpdatePersonInfoEvent is posted
			// from this background thread once the post has been started.
			postPartResult();
			EventBus.getDefault().post(new UpdatePersonInfoEvent());
		} else {
			// When already is 2 or more, no session, lock state or coins change; only the result
			// is posted.
			postPartResult();
		}
	}

	/**
	 * 通知服务器 part 结束，失败时存入本地稍后重传
	 */
	private void postPartResult() {
		// Kept in a field so saveFailPartResult stores the same progress the post sends.
		courseProgress = ProgressUtils.getCourseProgress(part.getChaptercode(), user.getUserId(), coursecode);
		if (NetUtil.isNetworkOk(KuyuApplication.application)) {
			// All numbers go as strings, with the rate as a fraction such as 0.77.
			RestClient.getApiService().postPartResult(user.getDeviceid(), user.getVerify(), user.getUserId(), partId,
					"" + part.getCoins(), "" + part.getMaxclick(), "" + learnTime,
					"" + part.getRightRate() / 100f, "" + courseProgress, new Callback<Map<String, Object>>() {
						@Override
						public void success(Map<String, Object> map, Response response) {
							// A null body counts as a failure and is stored for resend; only a
							// non-null body leads to getData.
							if (map == null) {
								saveFailPartResult();
							} else {
								getData();
							}
						}

						@Override
						public void failure(RetrofitError error) {
							saveFailPartResult();
						}
					});
		} else {
			saveFailPartResult();
		}
	}

	private void saveFailPartResult() {
		// The argument order differs from the post: here the rate comes before max click.
		FailPartResult.saveFailPartResult(user.getUserId(), partId, "" + part.getCoins(), "" + part.getRightRate() / 100f,
				"" + part.getMaxclick(), "" + learnTime, "" + courseProgress);
	}

	/**
	 * 获取学习报告与财富排行数据
	 */
	private void getData() {
		RestClient.getApiService().learnOver(user.getDeviceid(), user.getVerify(), user.getUserId(), partId, new Callback<LearnOver>() {
			@Override
			public void success(LearnOver learnOver, Response response) {
				if (learnOver != null) {
					result = learnOver.getResult();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				// On failure, result keeps its old value, so the report sends it as it is and the
				// ranking omits coinState while it is null.
				error.printStackTrace();
			}
		});
	}

	/**
	 * 埋点数据统计
	 */
	private void uploadKeyLearnEnd() {
		// After the basic LEARN-END parameters come, joined by "&": the timestamp, partId or
		// "null" when empty, the user's coins, isFirstStudy, the rate as an integer percent (77,
		// not 0.77), max click and the part's coins.
		StringBuilder stringBuilder = new StringBuilder(CollectKeyDataUtils.getBasicParams("LEARN-END"));
		stringBuilder.append("&").append(timeStamp).append("&")
				.append(TextUtils.isEmpty(partId) ? "null" : partId).append("&")
				.append(user.getCoins()).append("&")
				.append(isFirstStudy).append("&")
				.append(part.getRightRate()).append("&")
				.append(part.getMaxclick()).append("&")
				.append(part.getCoins());
		FailKeyData.postKeyDataNow(stringBuilder.toString());
	}
}
