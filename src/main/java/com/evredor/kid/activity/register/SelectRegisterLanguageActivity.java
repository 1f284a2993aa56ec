/*
 * Lets a newly registered user pick a language to learn, then registers a course for it and opens
 * the study screen. The language lists come from a cached LanguageWrapper when one exists, with a
 * delayed server refresh if the network is up; with no cache they come straight from the server
 * behind a loading view. Each server result redraws both lists and is written back to the cache. A
 * grid of hot languages sits as a list header above an alphabetic list, and a tap in either sets
 * the shared lanCode and marks it in both adapters so they stay in step. Next sends lanCode to
 * setRegCourse, saves the first returned course and any schedule locally, then starts
 * StudyActivity in a fresh task.
 */
package com.evredor.kid.activity.register;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evredor.kid.DB.Engine.CacheEngine;
import com.evredor.kid.DB.Mapping.FailKeyData;
import com.evredor.kid.DB.Mapping.Learning.StudyModel;
import com.evredor.kid.DB.Mapping.Shop.Course;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.Course.CourseDetail;
import com.evredor.kid.Rest.Model.User.RegisterLanguage;
import com.evredor.kid.Rest.Model.User.SetRegCourse;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.activity.BaseActivity;
import com.evredor.kid.activity.StudyActivity;
import com.evredor.kid.activity.register.adapter.RegisterLanguageAdapter;
import com.evredor.kid.adapter.HotLanguagesAdapter;
import com.evredor.kid.bean.LanguageWrapper;
import com.evredor.kid.utils.ClickCheckUtils;
import com.evredor.kid.utils.CollectKeyDataUtils;
import com.evredor.kid.utils.CommonUtils;
import com.evredor.kid.utils.DensityUtils;
import com.evredor.kid.utils.NetUtil;
import com.evredor.kid.utils.SysUtils;
import com.evredor.kid.utils.ViewUtils;
import com.evredor.kid.view.ImageToast;
import com.evredor.kid.view.MultipleStatusView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo.zzletterssidebar.ZzLetterSideBar;
import me.zhouzhuo.zzletterssidebar.interf.OnLetterTouchListener;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SelectRegisterLanguageActivity extends BaseActivity implements View.OnClickListener, MultipleStatusView.RetryListerner {

	public static final String PAGE_NAME = "R12";

	private TextView tvNext;
	private ImageView imgBack;
	private RelativeLayout contentView;
	private ListView listView;
	private LinearLayout llNext;
	private TextView dialog;
	private ZzLetterSideBar sideBar;
	private MultipleStatusView msView;
	private RegisterLanguageAdapter adapter;
	private HotLanguagesAdapter gridAdapter;
	private User user;
	private GridView gridView;
	private List<RegisterLanguage> courseLangs = new ArrayList<RegisterLanguage>();
	private List<RegisterLanguage> hotLangs = new ArrayList<RegisterLanguage>();
	private CacheEngine cacheEngine = new CacheEngine();
	/**
	 * Static and never reset in onCreate, so it outlives this activity instance and checkRegister
	 * accepts whatever value it last held.
	 */
	private static String lanCode;
	/**
	 * Filled by saveRegisterData from the first returned course and passed to StudyActivity as the
	 * courseCode extra.
	 */
	private String courseCode = "";

	private final static int MSG_LOAD_DATAS = 1;
	private final static int OPEN_LOADING = 2;
	/**
	 * MSG_LOAD_DATAS runs the server refresh and OPEN_LOADING swaps the content for the loading
	 * view; both are posted so they run after the current call returns.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_LOAD_DATAS:
					getLanguagesFromServer();
					break;
				case OPEN_LOADING:
					contentView.setVisibility(View.GONE);
					msView.show(MultipleStatusView.LOADING);
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_language);
		initView();
		initData();
		// finish in initData does not stop onCreate, so this return keeps getDatas from calling
		// user.getDeviceid on a null user.
		if (user == null) {
			return;
		}
		getDatas();
		uploadKeyRegSelect();
		KuyuApplication.curPageName = PAGE_NAME;
	}

	private void initData() {
        user = KuyuApplication.getUser_2();
		if(user == null){
			finish();
		}
	}

	//初始化控件
	public void initView() {
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgBack.setOnClickListener(this);
		tvNext = (TextView) findViewById(R.id.tv_next);
		tvNext.setOnClickListener(this);
		llNext = (LinearLayout) findViewById(R.id.ll_next);
		sideBar = (ZzLetterSideBar) findViewById(R.id.sidebar);
		dialog = (TextView) findViewById(R.id.tv_dialog);
		listView = (ListView) findViewById(R.id.list_view);
		msView = (MultipleStatusView) findViewById(R.id.ms_view);
		msView.setOnRetryListener(this);
		contentView = (RelativeLayout) findViewById(R.id.content_layout);
		//add header view
		View view = LayoutInflater.from(this).inflate(R.layout.list_select_language_header, null);
		// The header takes list position 0, so every language row sits one position after its
		// index in courseLangs.
		listView.addHeaderView(view);
		//grid view
		gridView = (GridView) view.findViewById(R.id.gridView);
		// A transparent selector hides the default press highlight; the selection is shown by the
		// adapters instead.
		gridView.setSelector(new ColorDrawable(0));
		gridAdapter = new HotLanguagesAdapter(this, hotLangs);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid has no header, so position indexes hotLangs directly.
				lanCode = hotLangs.get(position).getLan_code();
				gridAdapter.setSelectLanCode(lanCode);
				gridAdapter.notifyDataSetChanged();

				adapter.setSelectLanCode(lanCode);
				adapter.notifyDataSetChanged();
				llNext.setVisibility(View.VISIBLE);
			}
		});

		adapter = new RegisterLanguageAdapter(this, courseLangs);
		listView.setAdapter(adapter);
		sideBar.setLetterTouchListener(listView, adapter, dialog, new OnLetterTouchListener() {
			@Override
			public void onLetterTouch(String letter, int position) {

			}

			@Override
			public void onActionUp() {

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header taps are ignored, and subtracting one assumes exactly one header: tapping
				// the first language row gives position 1 and index 0.
				if(position >= listView.getHeaderViewsCount()) {
					lanCode = courseLangs.get(position - 1).getLan_code();
					adapter.setSelectLanCode(lanCode);
					adapter.notifyDataSetChanged();

					gridAdapter.setSelectLanCode(lanCode);
					gridAdapter.notifyDataSetChanged();

					llNext.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void getDatas() {
		LanguageWrapper lw = cacheEngine.getLanguage();
		// With a cache hit the cached lists show at once and a refresh is queued for 1000 ms
		// later, only when online. With no cache the loading view is queued and the request starts
		// at once.
		if(lw != null) {
			updateView(lw);
			msView.closeLoadingView();
			contentView.setVisibility(View.VISIBLE);
			if(NetUtil.isNetworkOk(this)) {
				handler.sendEmptyMessageDelayed(MSG_LOAD_DATAS, 1000);
			}
		}else {
			handler.sendEmptyMessage(OPEN_LOADING);
			getLanguagesFromServer();
		}
	}

	private void getLanguagesFromServer() {
		RestClient.getApiService().getLanguageList(user.getDeviceid(), new Callback<LanguageWrapper>() {
			@Override
			public void success(LanguageWrapper languageWrapper, Response response) {
				// The loading view closes and content shows even if the body is null, in which
				// case the lists keep their earlier contents.
				msView.closeLoadingView();
				contentView.setVisibility(View.VISIBLE);
				if (languageWrapper != null) {
					updateView(languageWrapper);
					// A failed cache write is ignored because the lists are already on screen.
					try {
						cacheEngine.saveLanguagesList(languageWrapper);
					} catch (Exception e) {

					}
				}
			}

			@Override
			public void failure(RetrofitError error) {
				// This also hides cached data already shown when a background refresh fails,
				// leaving the NO_NET view with its retry.
				contentView.setVisibility(View.GONE);
				msView.show(MultipleStatusView.NO_NET);
			}
		});
	}

	/**
	 * Each list is replaced only when the new one passes isListValid; otherwise its current
	 * contents stay. Course languages get setLanguageName before the adapter sees them.
	 */
	private void updateView(LanguageWrapper languageWrapper) {
		List<RegisterLanguage> temp = languageWrapper.getHot_langs();
		List<RegisterLanguage> temp2 = languageWrapper.getCourse_langs();
		if(CommonUtils.isListValid(temp)) {
			hotLangs.clear();
			hotLangs.addAll(temp);
			gridAdapter.notifyDataSetChanged();
			changeGridView(hotLangs.size(), gridView);
		}
		if(CommonUtils.isListValid(temp2)) {
			courseLangs.clear();
			courseLangs.addAll(temp2);
			for(RegisterLanguage registerLanguage : courseLangs) {
				registerLanguage.setLanguageName();
			}
			adapter.updateListView(courseLangs);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_next:
				// Taps within 1000 ms of the last one are dropped, so a double tap does not send
				// two registration requests.
				if(!ClickCheckUtils.isFastClick(1000)) {
					checkRegister();
				}
				break;
			case R.id.img_back:
				onBackPressed();
				break;
		}
	}

	/**
	 * 注册
	 */
	private void checkRegister() {
		// Without a chosen language a toast asks for one and nothing is sent.
		if(TextUtils.isEmpty(lanCode)) {
			ImageToast.falseToast(getResources().getString(R.string.select_language_to_learn));
		}else {
			setRegCourse();
		}
	}


	@Override
	public void onBackPressed() {
		finish();
		// Called after finish so the slide-out animation replaces the default exit transition.
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
	@Override
	protected void onDestroy() {
		try {
			// Clears a queued MSG_LOAD_DATAS or a pending retry runnable so neither runs against a
			// destroyed activity.
			handler.removeCallbacksAndMessages(null);
		}catch (Exception e){

		}
		super.onDestroy();
	}

	/**
	 * 改变grid的总高度
	 * @param gridView
	 */
	private void changeGridView(int size, GridView gridView) {
		// Height is 10 dp of padding plus one row height and 16 dp spacing for every even index.
		// That gives two items per row, so 5 items count rows at indexes 0, 2 and 4: 10 dp plus 3
		// times the row height plus 48 dp.
		int totalHeight = 0;
		if (size > 0) {
			totalHeight += DensityUtils.dip2px(this, 10);
		}
		for (int i = 0; i < size; i ++) {
			if (i % 2 == 0) {
				totalHeight += DensityUtils.dip2px(this, getResources().getInteger(R.integer.height_46_66));
				totalHeight += DensityUtils.dip2px(this, 16);
			}
		}
		ViewUtils.setView(gridView, 0, totalHeight);
	}

	@Override
	public void retry() {
		msView.show(MultipleStatusView.LOADING);
		// Waits 500 ms with the loading view up, then getDatas may take the cache path again.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getDatas();
			}
		}, 500);
	}

	/**
	 * 上传日志：注册页面的选课页面
	 */
	private void uploadKeyRegSelect() {
		// Builds the REG-SELECT log line as the basic params, an ampersand, then the IMEI or the
		// literal text null, and posts it at once.
		String params = CollectKeyDataUtils.getBasicParams("REG-SELECT");
		StringBuilder stringBuilder = new StringBuilder(params);
		stringBuilder.append("&");
		// IMEI
		String imei = SysUtils.getIMEI(KuyuApplication.application);
		if (!TextUtils.isEmpty(imei)) {
			stringBuilder.append(imei);
		} else {
			stringBuilder.append("null");
		}
		String postParams = stringBuilder.toString();
		FailKeyData.postKeyDataNow(postParams);
	}

	private void setRegCourse() {
		showProgressDialog();
		RestClient.getApiService().setRegCourse(user.getDeviceid(), user.getUserId(), user.getVerify(), lanCode, new Callback<SetRegCourse>() {
			@Override
			public void success(SetRegCourse setRegCourse, Response response) {
				try{
					closeProgressDialog();
					// Results that arrive after the screen is closing are dropped. Any exception
					// here is printed, the progress dialog is already closed, and no navigation
					// happens.
					if(setRegCourse != null && !isFinishing()){
						if(setRegCourse.isSuccess()){
							saveRegisterData(setRegCourse.getLearn_courses());
						}else{
							ImageToast.falseToast(getString(R.string.fail_request));
						}
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				closeProgressDialog();
				ImageToast.falseToast(getString(R.string.fail_request));
			}
		});
	}

	private void saveRegisterData(List<CourseDetail> learnCourses) {
		// Only the first returned course is stored. A null or empty list closes the screen without
		// opening StudyActivity.
		if(learnCourses != null && learnCourses.size() > 0){
			Course course = new Course();
			CourseDetail courseDetail = learnCourses.get(0);

			course.setUser(user.getUserId()); //用户id
			course.setCode(courseDetail.getCode());
			course.setLan_code(courseDetail.getLan_code());
			courseCode = courseDetail.getCode();
			course.setMoney_type(courseDetail.getMoney_type());
			course.setMoney(courseDetail.getMoney());
			course.setFlag(courseDetail.getFlag());
			course.setTitle(courseDetail.getName());
			course.setLearn_pattern(courseDetail.getLearn_pattern());
			course.setPurcharsetime(courseDetail.getPurchase_time()+"");
			course.setChapternum(courseDetail.getChapter_num());
			course.setLevelcount(courseDetail.getLevel_num());
			course.setVersion(10);
			course.setSyncVersion(100);
			course.setPurchase_state(courseDetail.getPurchase_state());
			courseDetail.setStickTime(0);
			course.save();

			//存储计划任务
			if(courseDetail.getSchedule_info() != null && courseDetail.getSchedule_info().getStart_date() != 0
					&& !TextUtils.isEmpty(courseDetail.getSchedule_info().getChapter_code())){
				//存储到学习计划任务表
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				// start_date is read as epoch milliseconds and formatted as a yyyy-MM-dd day in
				// the device time zone.
				String date = formatter.format(new Date(courseDetail.getSchedule_info().getStart_date()));

				// The last argument is the third dash-separated part of the chapter code, so
				// "A-B-C" gives "C". Fewer than three parts throws, which the success callback
				// catches, skipping updateLocalData.
				StudyModel.save(user.getUserId(), courseDetail.getCode(), courseDetail.getLearn_pattern(), date, courseDetail.getSchedule_info().getChapter_code(), courseDetail.getSchedule_info().getChapter_code().split("-")[2]);
			}

			updateLocalData();
		}else {
			finish();
		}
	}

	private void updateLocalData() {
		// register is true and email and courseCode are added for StudyActivity to read.
		Intent intent = new Intent(this, StudyActivity.class);
		intent.putExtra("email", user.getEmail());
		intent.putExtra("register", true);
		intent.putExtra("courseCode", courseCode);
		// CLEAR_TASK is set together with NEW_TASK so the existing task is cleared.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}
}
