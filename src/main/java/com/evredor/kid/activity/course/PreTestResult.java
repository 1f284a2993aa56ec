/*
 * Shows the outcome of a course pre-test: the assigned level and, when a test was taken, a
 * five-axis chart of the dimension percentages passed in by the test screen. Pressing start finds
 * the first chapter of the level's first theme and sends the chosen study mode with
 * set_learn_pattern. Only if that succeeds are the level and scores posted with
 * post_pre_school_test. After that succeeds, a background task records the new study model, clears
 * the learner's stored progress for the course and asks NewProgressUtils for fresh progress. A
 * BusEvent with the message getProgressResult then closes the screen.
 */
package com.evredor.kid.activity.course;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evredor.kid.DB.Mapping.Learning.BookMark;
import com.evredor.kid.DB.Mapping.Learning.Chapter;
import com.evredor.kid.DB.Mapping.Learning.ChapterLockState;
import com.evredor.kid.DB.Mapping.Learning.CourseScheduleState;
import com.evredor.kid.DB.Mapping.Learning.Part;
import com.evredor.kid.DB.Mapping.Learning.StudyModel;
import com.evredor.kid.DB.Mapping.Learning.Theme;
import com.evredor.kid.DB.Mapping.Shop.Course;
import com.evredor.kid.DB.Mapping.StudySession.FormResult;
import com.evredor.kid.DB.Mapping.StudySession.Session;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.Value;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.activity.BaseActivity;
import com.evredor.kid.bean.event.MusicStopEvent;
import com.evredor.kid.utils.BusEvent;
import com.evredor.kid.utils.NewProgressUtils;
import com.evredor.kid.utils.SysUtils;
import com.evredor.kid.view.PentagoneView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PreTestResult extends BaseActivity implements OnClickListener {

	private ImageView imgBack;
	private TextView tvLevel, tvInfo;
	private Button btStart;
	private Bundle bundle;
	
	private Course course;

	private PentagoneView pentagoneView;
	private int level = 1;
	/**
	 * Chart values in the order thinking, logic, apply, sentence, expression; each is a percentage
	 * divided by 20.
	 */
	private float[] grades = new float[5];
	private String email;

	private String model = "";
	/**
	 * Defaults to true; only an explicit false extra hides the chart and shows the no-pre-test
	 * text.
	 */
	private boolean hasTest = true;
	private String course_code;
	
	private Executor executor;

	/**
	 * Dimension scores read from the extras under the keys PreTestActivity.commit writes;
	 * postLevel later sends them to the server unchanged.
	 */
	private int express = 0, apply = 0, thinking = 0, sentence = 0, logic = 0;

	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pre_result);
		initView();
		executor = KuyuApplication.application.executor;
		bundle = getIntent().getExtras();
		level = bundle.getInt("level", 1);
		tvLevel.setText("Level" + level);
		model = bundle.getString("model", "");
		email = bundle.getString("email", "");
		course_code = bundle.getString("course_code", "");
		// Expects at least one stored Course with this code; an empty result makes get(0) throw,
		// and the screen fails to open.
		course = Course.find(Course.class, "code= ?", course_code).get(0);
		user = KuyuApplication.getUser_2();
		hasTest = bundle.getBoolean("hasTest", true);
		if (!hasTest) {
			pentagoneView.setVisibility(View.GONE);
			tvInfo.setText(R.string.no_pre_test);
		} else {
			pentagoneView.setVisibility(View.VISIBLE);
		}
		express = bundle.getInt("languageExpress", 0);
		logic = bundle.getInt("languageLogic", 0);
		sentence = bundle.getInt("sentenceUndstandSum", 0);
		thinking = bundle.getInt("nativaThinks", 0);
		apply = bundle.getInt("zonghe", 0);
		// Example: a thinking score of 80 becomes 4.0 on its chart axis, and the floating-point
		// divisor keeps fractions, so 73 becomes 3.65.
		grades[0] = (float) (thinking / 20.0);
		grades[1] = (float) (logic / 20.0);
		grades[2] = (float) (apply / 20.0);
		grades[3] = (float) (sentence / 20.0);
		grades[4] = (float) (express / 20.0);
		pentagoneView.setGrades(grades);
		// Registered here and unregistered in onDestroy so that the getProgressResult event can
		// close this screen.
		EventBus.getDefault().register(this);
	}

	private void initView() {
		tvLevel = (TextView) findViewById(R.id.tv_level);
		btStart = (Button) findViewById(R.id.bt_start);
		pentagoneView = (PentagoneView) findViewById(R.id.pentagoneView);
		View msEnglish = findViewById(R.id.ms_english);
		// The ms_english view is hidden only when SysUtils reports the language as zh.
		if ("zh".equals(SysUtils.getLang())) {
			msEnglish.setVisibility(View.GONE);
		} else {
			msEnglish.setVisibility(View.VISIBLE);
		}
		btStart.setOnClickListener(this);
		tvInfo = (TextView) findViewById(R.id.info);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgBack.setOnClickListener(this);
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
		try {
			// Unregistering is wrapped so that a failure here does not stop teardown; the
			// exception is only printed.
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BusEvent event) {
		// Only the getProgressResult message is acted on; any other BusEvent message is ignored.
		if (event.message.equals("getProgressResult")) {
			actionToStudy();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			this.finish();
			break;
		case R.id.bt_start:
			// The level goes to the server as text such as Level2, and the start time taken here
			// is shared by both requests.
			final String levelstr = "Level" + level;
            setStudyModel(getChaptercodeByLevel(level), levelstr, System.currentTimeMillis());
			break;
		}
	}

	/**
	 * Second step of the start flow, called only after set_learn_pattern succeeds; on failure it
	 * shows the error text in a toast and changes nothing locally.
	 */
	private void postLevel(final String chaptercode, final long start_date, final String level) {
		// 提交等级的测试结果
		RestClient.getApiService().post_pre_school_test(user.getDeviceid(),
				user.getVerify(), user.getUserId(), course_code, express, apply,
				thinking, sentence, logic, level, new Callback<Value>() {
					@Override
					public void failure(RetrofitError error) {
						Toast.makeText(getApplicationContext(),
								error.getLocalizedMessage(), Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void success(Value value, Response response) {
						// The database writes run on the application executor rather than on the
						// callback thread.
						executor.execute(new Runnable() {

							@Override
							public void run() {
								// The start time in milliseconds is reduced to a yyyy-MM-dd day
								// string before it is stored in StudyModel.
								SimpleDateFormat formatter = new SimpleDateFormat(
										"yyyy-MM-dd");
								String time = formatter.format(new Date(start_date));
								StudyModel.save(user.getUserId(), course_code,
										model, time, chaptercode, level);
								CourseScheduleState.saveCourseChedileStatecode(
										user.getUserId(),
										course.getLan_code(), 0);
								// Clears sessions, form results, chapter locks and bookmarks for
								// this user and course, then zeroes the counters on every part, so
								// study restarts from the new level with no earlier progress.
								Session.deleteAll(Session.class, "userid=? and coursecode=?",user.getUserId(),course.getCode());
								FormResult.deleteAll(FormResult.class, "userid=? and coursecode=?",user.getUserId(),course.getCode());
								ChapterLockState.deleteAll(ChapterLockState.class, "userid=? and coursecode=?",user.getUserId(),course.getCode());
								BookMark.deleteAll(BookMark.class, "coursecode=? and userid=?",course.getCode(),user.getUserId());
								Part.executeQuery("update part set curindex=0,maxclick=0,errors=0,rights=0,learntime=0,right_rate=0,coins=0,error_num=0,right_num=0 where coursecode=? and user=?",course.getCode(),user.getUserId());
								// Runs last, so progress is fetched only after the local reset has
								// finished.
								NewProgressUtils.getProgressResult(user.getUserId(), user.getDeviceid(), user.getVerify(),course.getCode());
							}
						});

					}
				});
	}

	private void actionToStudy() {
		finish();
	}

	/**
	 * Picks the lowest-coded chapter of the lowest-coded theme whose code contains Level plus the
	 * level number. Codes are compared as strings, character by character, and an empty theme or
	 * chapter list makes get(0) throw.
	 */
	private String getChaptercodeByLevel(int level) {
		//查询课程第一关的chaptercode
		List<Theme> temp = Theme
				.find(Theme.class,
						"coursescode=? and user=? and code like ?", course_code,
						user.getUserId(), "%Level" + level + "%");
		Collections.sort(temp, new Comparator<Theme>() {
			@Override
			public int compare(Theme t1, Theme t2) {
				return t1.getCode().compareTo(t2.getCode());
			}
		});
		Theme theme = temp.get(0);
		List<Chapter> chapters = theme.getChaptper();
		Collections.sort(chapters, new Comparator<Chapter>() {
			@Override
			public int compare(Chapter left, Chapter right) {
				return left.getCode().compareTo(right.getCode());
			}
		});
		Chapter chapter = chapters.get(0);
		return chapter.getCode();
	}

    /**
     * First step of the start flow: the server receives start_date in seconds, while postLevel
     * keeps the milliseconds for date formatting. On failure only a message is printed and nothing
     * is posted.
     */
    private void setStudyModel(final String chaptercode, final String level, final long start_date) {
        RestClient.getApiService().set_learn_pattern(user.getDeviceid(),
                user.getVerify(), user.getUserId(), course_code, model,
                chaptercode, start_date / 1000, new Callback<Object>() {

                    @Override
                    public void failure(RetrofitError error) {
                        System.out.println("error");
                    }

                    @Override
                    public void success(Object value, Response response) {
                        postLevel(chaptercode, start_date, level);
                    }

                });
    }

    /**
     * Sends the chosen chapter with the current time in milliseconds. On a non-null reply it saves
     * the study model for that day and closes the screen; on failure it does nothing.
     */
    private void learn_setting_schedule(String device_id,String verify,final String user_id,final String course_code,final String chaptercode, final String level) {
        final long timestamp = System.currentTimeMillis();
        RestClient.getApiService().learn_setting_schedule(device_id,
                verify, user_id, course_code, chaptercode,
                timestamp, new Callback<Map<String, String>>() {

                    @Override
                    public void failure(RetrofitError error) {

                    }

                    @Override
                    public void success(Map<String, String> stringStringMap, Response response) {
                        if (null != stringStringMap) {
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                            String time = formatter.format(new Date(timestamp));
                            StudyModel.save(user_id, course_code, model, time, chaptercode, level);
                            actionToStudy();
                        }
                    }
                });
    }

}
