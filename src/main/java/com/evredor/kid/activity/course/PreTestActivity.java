/*
 * Runs a timed placement or unit test: it fetches a list of questions from the server, shows them
 * one at a time as fragments chosen by each question's type, and turns the per-dimension scores
 * into percentages when the learner finishes or time runs out. A non-empty course_code selects the
 * course pre-test path: questions come from get_pre_school_test, a level is computed and
 * PreTestResult opens. Otherwise unit_code drives the unit path: questions come from
 * get_unit_test_content and UnitResultActivity opens. The field index is the shared cursor:
 * getFragmentByIndex shows the question at it and then advances it. The five public score arrays
 * are summed by getSum before either submission.
 */
package com.evredor.kid.activity.course;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evredor.kid.DB.Engine.ThemeEngine;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.ErrorsHandler.Fragment_dialog_error;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.PreSchoolExam.PreExam;
import com.evredor.kid.Rest.Model.PreSchoolExam.PreExamWrapper;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.activity.BaseActivity;
import com.evredor.kid.activity.unit.UnitResultActivity;
import com.evredor.kid.fragments.PreSchoolExam.fm_ImgToRecord;
import com.evredor.kid.fragments.PreSchoolExam.fm_QuestionToImg;
import com.evredor.kid.fragments.PreSchoolExam.fm_QuestionToWord;
import com.evredor.kid.fragments.PreSchoolExam.fm_QuestionToWords;
import com.evredor.kid.fragments.PreSchoolExam.fm_SoundToImg;
import com.evredor.kid.fragments.PreSchoolExam.fm_SoundToRecord;
import com.evredor.kid.fragments.PreSchoolExam.fm_WordToSentence;
import com.evredor.kid.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PreTestActivity extends BaseActivity implements OnClickListener {

	public static final String PAGE_NAME = "C30";

	private Bundle bundle;
	private ImageView ivClose;

	private List<PreExam> preExams = new ArrayList<PreExam>();
	private String direction = "";
	/**
	 * Position of the next question to show; it starts at 0 and getFragmentByIndex advances it
	 * after each question is displayed, so it equals the number of questions shown so far.
	 */
	private int index = 0;
	// 5个维度数据
	public int[] languageExpress = new int[15];
	public int[] zonghe = new int[15];
	public int[] nativeThinks = new int[15];
	public int[] sentenceUndstand = new int[15];
	public int[] languageLogic = new int[15];

	/**15个题目 * 连词成句 */
	private int langfuageExpressSum = 0;
	/**15个题目 * 综合应用 */
	private int zongheSum = 0;
	/**15个题目 * 母语思维 */
	private int nativaThinksSum = 0;
	/**15个题目 * 句意理解 */
	private int sentenceUndstandSum = 0;
	/**15个题目 * 语言逻辑 */
	private int languageLogicSum = 0;
	/**
	 * Lowest of the five percentage scores once getSum has run; commit maps it to a level, so the
	 * weakest dimension decides placement.
	 */
	private int minGrade = 0;
	/**
	 * Defaults to 1 and is changed in commit only when levelSum is 2 or 4, so any other number of
	 * course levels yields level 1.
	 */
	private int level = 1;
	/**
	 * Number of levels the course has for this user, read in initData; it selects the two-band or
	 * three-band mapping in commit.
	 */
	private int levelSum = 0;
	private String course_code, unit_code;

	private User user;
	private String user_id, email, device_id, verify;
	private String model;

	public TextView ftNext;
	private Button btn_end;
	private TextView btTimer, tvTitle;
	private TimeCount timeCount;
	private String groupid;
	private String type;

	protected Fragment_dialog_error deconnection = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pre_test);
		initView();
		initData();
		// Ten minutes counted down in one-second ticks; it is created here but started only by the
		// success callbacks in initData, once questions have arrived.
		timeCount = new TimeCount(10 * 60 * 1000, 1000);
	}

	private void initData() {
		KuyuApplication.curPageName = PAGE_NAME;

		bundle = getIntent().getExtras();

		user = KuyuApplication.getUser_2();
		user_id = user.getUserId();
		email = user.getEmail();
		device_id = user.getDeviceid();
		verify = user.getVerify();

		course_code = bundle.getString("course_code", "");
		unit_code = bundle.getString("unit_code", "");
		model = bundle.getString("model", "");
		type = bundle.getString("type", "");
		groupid = bundle.getString("groupid", "");
		// A non-empty course_code means the course pre-test; levelSum is read before the request
		// so that commit can map the final score onto the course's levels.
		if(!TextUtils.isEmpty(course_code)) {
			// 根据课程路径的数量判断跳转到哪,2条路径跳到2(比较),4跳到4(两两比较)
			ThemeEngine themeEngine = new ThemeEngine();
			levelSum = themeEngine.getLevelsByCourse(course_code, user_id)
					.size();
			RestClient.getApiService().get_pre_school_test(device_id,
					verify, user_id, course_code,
					new Callback<PreExamWrapper>() {

						@Override
						public void failure(RetrofitError error) {
						}

						@Override
						public void success(PreExamWrapper preExamWrapper,
											Response response) {
							// The timer starts and the first question shows only if the activity
							// is still alive and the list has an entry at index (0 here). An empty
							// list hides the next button and leaves the timer idle, and a null
							// wrapper leaves the screen as it is.
							if (preExamWrapper != null) {
								preExams = preExamWrapper.getPreExams();
								direction = preExamWrapper.getWord_direction();
								if (!isFinishing() && CommonUtils.isListPositionValid(preExams, index)) {
									timeCount.start();
									ftNext.setVisibility(View.VISIBLE);
									getFragmentByIndex(index);
								} else {
									ftNext.setVisibility(View.GONE);
								}
							}
						}
					});
		} else {
			// Without a course_code the unit test content is fetched instead; its success handling
			// matches the course branch.
			RestClient.getApiService().get_unit_test_content(device_id, verify, user_id, unit_code, new Callback<PreExamWrapper>() {
				@Override
				public void success(PreExamWrapper preExamWrapper, Response response) {
					if (preExamWrapper != null) {
						preExams = preExamWrapper.getPreExams();
						direction = preExamWrapper.getWord_direction();
						if (!isFinishing() && CommonUtils.isListPositionValid(preExams, index)) {
							timeCount.start();
							ftNext.setVisibility(View.VISIBLE);
							getFragmentByIndex(index);
						} else {
							ftNext.setVisibility(View.GONE);
						}
					}
				}

				@Override
				public void failure(RetrofitError error) {

				}
			});
		}
	}

	private void initView() {
		btTimer = (TextView) findViewById(R.id.bt_timer);
		ivClose = (ImageView) findViewById(R.id.iv_close);
		ivClose.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		ftNext = (TextView) findViewById(R.id.next_frag);
		ftNext.setOnClickListener(this);
		btn_end = (Button) findViewById(R.id.btn_end);
		btn_end.setOnClickListener(this);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// While unseen questions remain, the next one is shown. Once index has passed the last
		// question, the test is submitted on the course path if course_code is set, otherwise on
		// the unit path.
		case R.id.next_frag:
			if (index < preExams.size()) {
				getFragmentByIndex(index);
			} else {
				if(!TextUtils.isEmpty(course_code)) {
					commit();
				} else if(!TextUtils.isEmpty(unit_code)) {
					commitUnit();
				}
			}
			break;
		// Ending early submits whatever scores have been collected so far.
		case R.id.btn_end:
			if(!TextUtils.isEmpty(course_code)) {
				commit();
			} else if(!TextUtils.isEmpty(unit_code)) {
				commitUnit();
			}
			onBackPressed();
			break;
		case R.id.iv_close:
			onBackPressed();
			break;
		}
	}

	private void commitUnit() {
		getSum();
		Bundle bundle = new Bundle();
		bundle.putInt("languageExpress", langfuageExpressSum);
		bundle.putInt("languageLogic", languageLogicSum);
		bundle.putInt("sentenceUndstandSum", sentenceUndstandSum);
		bundle.putInt("nativaThinks", nativaThinksSum);
		bundle.putInt("zonghe", zongheSum);
		// These fixed totals are the same divisors getSum uses, so the result screen receives each
		// dimension's maximum alongside its percentage.
		bundle.putInt("expression_total", 214);
		bundle.putInt("apply_total", 475);
		bundle.putInt("thinking_total", 160);
		bundle.putInt("sentence_total", 254);
		bundle.putInt("logic_total", 297);
		bundle.putString("unit_code", unit_code);
		bundle.putString("device_id", user.getDeviceid());
		bundle.putString("verify", user.getVerify());
        bundle.putString("user_id", user_id);
		bundle.putString("type", "course");
		bundle.putString("group_id", groupid);
		Intent intent = new Intent(getApplicationContext(), UnitResultActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	private void commit() {
		// 做处理算出等级
		getSum();
		// 0-70(Level1) 70-80(Level2) 80-100(Level3)
		if (levelSum == 2) {
			// Example: a minGrade of 75 gives level 2 with either two or four course levels. A
			// minGrade of 85 gives level 2 with two levels but level 3 with four.
			if (minGrade < 70)
				level = 1;
			else {
				level = 2;
			}
		} else if (levelSum == 4) {
			if (minGrade < 70)
				level = 1;
			else if (minGrade < 80)
				level = 2;
			else
				level = 3;
		}
		// Keys read by PreTestResult; the dimension values are percentages, not raw sums.
		Bundle bundle = new Bundle();
		bundle.putInt("level", level);
		bundle.putInt("languageExpress", langfuageExpressSum);
		bundle.putInt("languageLogic", languageLogicSum);
		bundle.putInt("sentenceUndstandSum", sentenceUndstandSum);
		bundle.putInt("nativaThinks", nativaThinksSum);
		bundle.putInt("zonghe", zongheSum);
		bundle.putString("model", model);
		bundle.putString("email", email);
		bundle.putString("course_code", course_code);
		Intent intent = new Intent(getApplicationContext(), PreTestResult.class);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	/**
	 * Holds the fragment built for the current question; it is reassigned on each call to
	 * getFragmentByIndex.
	 */
	Fragment fragment = null;

	/**
	 * The parameter index shadows the field: the parameter picks the question to show, while
	 * this.index is advanced afterwards so the next click moves on.
	 */
	private void getFragmentByIndex(int index) {
		// The title shows a 1-based position; for example, index 2 of 15 questions displays 3/15.
		tvTitle.setText((index + 1) + "/" + preExams.size());
		String type = preExams.get(index).getType();
		if (type.equals("SoundToImg")) {
			fragment = new fm_SoundToImg();
		} else if (type.equals("SoundToRecord")) {
			fragment = new fm_SoundToRecord();
		} else if (type.equals("ImgToRecord")) {
			fragment = new fm_ImgToRecord();
		} else if (type.equals("WordToSentence")) {
			fragment = new fm_WordToSentence();
		} else if (type.equals("QuestionToWord")) {
			fragment = new fm_QuestionToWord();
		} else if (type.equals("QuestionToWords")) {
			fragment = new fm_QuestionToWords();
		} else if (type.equals("QuestionToImg")) {
			fragment = new fm_QuestionToImg();
		}
		// Each fragment receives its position, the word_direction value shared by the whole test,
		// and the question object itself.
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		bundle.putString("direction", direction);
		bundle.putSerializable("data", preExams.get(index));
		fragment.setArguments(bundle);
		switchContent(fragment, "");
		this.index++;
		// On the last question the next button is swapped for the end button, so submission then
		// goes through btn_end.
		if (index == preExams.size() - 1) {
			btn_end.setVisibility(View.VISIBLE);
			ftNext.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the countdown so that onFinish cannot submit after the screen is gone.
		timeCount.cancel();
	}

	public void switchContent(Fragment fragment, String tag) {
		try{
			// commitAllowingStateLoss lets a question swap that happens after the state has been
			// saved go through instead of throwing; any exception is only printed.
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.pre_container, fragment, tag).commitAllowingStateLoss();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/** 获取各项维度综合分数*/
	private void getSum() {
		for (int grade : languageExpress) {
			langfuageExpressSum += grade;
		}
		for (int grade : zonghe) {
			zongheSum += grade;
		}
		for (int grade : nativeThinks) {
			nativaThinksSum += grade;
		}
		for (int grade : sentenceUndstand) {
			sentenceUndstandSum += grade;
		}
		for (int grade : languageLogic) {
			languageLogicSum += grade;
		}
		// Each raw total is scaled to a whole percentage of a fixed maximum using integer
		// division; for example, a language expression total of 107 gives 107*100/214 = 50.
		langfuageExpressSum = langfuageExpressSum * 100 / 214;
		zongheSum = zongheSum * 100 / 475;
		nativaThinksSum = nativaThinksSum * 100 / 160;
		sentenceUndstandSum = sentenceUndstandSum * 100 / 254;
		languageLogicSum = languageLogicSum * 100 / 297;
		// The Integer.MAX_VALUE term never wins the min, so minGrade is simply the smallest of the
		// five percentages.
		minGrade = Math.min(langfuageExpressSum,
				Math.min(zongheSum,
						Math.min(nativaThinksSum,
								Math.min(sentenceUndstandSum,
										Math.min(languageLogicSum,
												Integer.MAX_VALUE)))));
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Splits the remaining time into minutes and seconds; for example, 125000 ms gives min
			// 2 and second 5, shown as -02:05.
			int min = (int) (millisUntilFinished / (1000 * 60));
			int second = (int) (millisUntilFinished % (1000 * 60) / 1000);
			// The display turns red once less than one minute remains.
			if (min < 1) {
				btTimer.setTextColor(Color.RED);
			}
			btTimer.setText("-" + String.format("%02d:%02d", min, second));
		}

		@Override
		public void onFinish() {
			// When time runs out, the test is submitted on the same path the end button uses.
			if(!TextUtils.isEmpty(course_code)) {
				commit();
			} else if(!TextUtils.isEmpty(unit_code)) {
				commitUnit();
			}
		}
	}
}
