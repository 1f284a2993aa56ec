/*
 * Shows the signed-in user's courses in a swipe list: the stored official courses plus an optional
 * guide entry, where each row can be pinned, unpinned or deleted. onCreate loads the user and
 * settings, builds the list from the local Course table in createList, then sorts it in
 * refreshList. The adapter shares the datas list, so changes appear after notifyDataSetChanged.
 * Pin changes go to the server, to local storage and to the key-data log. Deletion asks for
 * confirmation, and the row is removed when a DeleteCourseEvent arrives; leaving the screen tells
 * the caller whether the list became empty or the caller's current course is gone.
 */
package com.evredor.kid.activity.group;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.jude.swipbackhelper.SwipeListener;
import com.evredor.kid.DB.Mapping.DownLoad.UserConfiguration;
import com.evredor.kid.DB.Mapping.FailKeyData;
import com.evredor.kid.DB.Mapping.Shop.Course;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.Course.CourseDetail;
import com.evredor.kid.Rest.Model.LanguageEntry;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.activity.BaseActivity;
import com.evredor.kid.activity.course.VideoListActivity;
import com.evredor.kid.adapter.StudyAdapter;
import com.evredor.kid.bean.event.DeleteCourseEvent;
import com.evredor.kid.utils.ClickCheckUtils;
import com.evredor.kid.utils.CollectKeyDataUtils;
import com.evredor.kid.utils.Constants.CourseStudyConfig;
import com.evredor.kid.utils.CourseCacheUtil;
import com.evredor.kid.utils.DensityUtils;
import com.evredor.kid.view.swipelistview.MySwipeMenuListView;
import com.evredor.kid.view.swipelistview.SwipeMenu;
import com.evredor.kid.view.swipelistview.SwipeMenuCreator;
import com.evredor.kid.view.swipelistview.SwipeMenuItem;
import com.evredor.kid.view.swipelistview.SwipeMenuListView;
import com.evredor.kid.view.uilalertview.AlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OfficialCourseListActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String PAGE_NAME = "";

	private ImageView imgBack;

	private TextView tvTitle;

	private MySwipeMenuListView lvCourses;

	private LinearLayout emptyStore;

	/**
	 * Backing list shared with the adapter by reference; createList refills it in place, so the
	 * adapter built in initView never needs a new list.
	 */
	private ArrayList<CourseDetail> datas = new ArrayList<>();

	private StudyAdapter adapter;

	private User user;

	private UserConfiguration configuration;

	/**
	 * While true, both swipe actions (pin and delete) are ignored.
	 */
	private boolean isDownloading;

	/**
	 * Row index of the last swipe-menu click; onEventMainThread removes this index, so it must
	 * still point at the deleted row when the event arrives.
	 */
	private int finalPosition;

	/**
	 * Codes of the stored official courses currently listed; the guide entry is never added.
	 * checkBack reads it to decide what to report to the caller.
	 */
	private Set<String> codeSet = new HashSet<>();

	/**
	 * Code of the course the caller treats as current; compared on deletion and on leaving.
	 */
	private String courseCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_official_course_list);
		user = KuyuApplication.getUser_2();
		configuration = UserConfiguration.getUserConfiguration(user.getUserId());
		courseCode = getIntent().getStringExtra("courseCode");
		// initView must run before refreshList, which toggles emptyStore's visibility.
		initView();
		createList();
		refreshList();
		// Swiping the page closed goes through the same exit path as the back button, so the
		// caller still gets its result.
		SwipeBackHelper.getCurrentPage(this).addListener(new SwipeListener() {
			@Override
			public void onScroll(float percent, int px) {}

			@Override
			public void onEdgeTouch() {}

			@Override
			public void onScrollToClose() {
				checkBack(false);
			}
		});

		// Registered for the activity's whole lifetime so that a delete confirmed in a dialog can
		// remove its row through onEventMainThread.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void initView() {
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(R.string.official_course);
		lvCourses = (MySwipeMenuListView) findViewById(R.id.lv_courses);
		lvCourses.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions count header views; subtracting them gives the index into datas,
				// and the range check drops clicks outside the data rows.
				position -= lvCourses.getHeaderViewsCount();
				if (position >= 0 && position < datas.size()){
					CourseDetail courseDetail = datas.get(position);
					view.setBackgroundResource(R.color.gray);
					// Type 0 is a stored official course: its code and flag go back to the caller
					// as the chosen course and cover, and this screen closes.
					if (courseDetail.getCourse_type() == 0){
						Intent intent = new Intent();
						intent.putExtra("courseCode", courseDetail.getCode());
						intent.putExtra("cover", courseDetail.getFlag());
						setResult(RESULT_OK, intent);
						finish();
						overridePendingTransition(R.anim.default_close_anim_in, R.anim.default_close_anim_exit);
					} else if (courseDetail.getCourse_type() == 1){
					} else if (courseDetail.getCourse_type() == 2){
						// Type 2 is the guide entry, which opens the video list instead of
						// returning a result.
						Intent intent = new Intent(mContext, VideoListActivity.class);
						startActivity(intent);
					}
				}
			}
		});
		adapter = new StudyAdapter(datas, mContext);
		lvCourses.setAdapter(adapter);
		initListView();
		emptyStore = (LinearLayout) findViewById(R.id.empty_store);
		emptyStore.setOnClickListener(this);
	}

	private void initListView() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem openItem = new SwipeMenuItem(mContext);
				openItem.setBackground(R.color.cancel_top);
				openItem.setWidth(DensityUtils.dip2px(mContext, 90));
				// The adapter's view type picks the first action's label: below 3 offers pinning,
				// otherwise unpinning. The click handler tests the same value, so the label and
				// the action match.
				if (menu.getViewType() < 3) {
					openItem.setTitle(getString(R.string.Top));
				} else {
					openItem.setTitle(getString(R.string.cancel_top));
				}
				openItem.setTitleSize(18);
				openItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(openItem);

				SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
				deleteItem.setBackground(new ColorDrawable(Color.RED));
				deleteItem.setWidth(DensityUtils.dip2px(mContext, 70));
				deleteItem.setTitle(getString(R.string.delete_item));
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};
		lvCourses.setMenuCreator(creator);

		lvCourses
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
						CourseDetail course = datas.get(position);
						finalPosition = position;
						switch (index) {
							case 0:
								if (!isDownloading) {
									if (menu.getViewType() < 3) {
										if (course.getCourse_type() == 2) {
											// The guide course is pinned ten years ahead of now
											course.setStickTime(315360000 + (int) (System.currentTimeMillis() / 1000));
										} else {
											// Pin time is the current time in seconds. Unlike the
											// guide, these courses are also pinned on the server
											// and logged, with type 0 logged as "200h" and any
											// other type as "vcourse".
											course.setStickTime(System.currentTimeMillis() / 1000);
											setSticky(course.getCode());
											if (course != null){
												String courseType;
												if (course.getCourse_type() == 0){
													courseType = "200h";
												} else {
													courseType = "vcourse";
												}
												uploadKeyCourseUp(courseType, course.getCode());
											}
										}
									} else {
										// Unpinning resets the stick time to 0 for every type. For
										// the guide, whose code is "", cancelSticky skips the
										// server call and the log records the code as "null".
										course.setStickTime(0);
										cancelSticky(course.getCode());
										if (course != null){
											String courseType;
											if (course.getCourse_type() == 0){
												courseType = "200h";
											} else {
												courseType = "vcourse";
											}
											uploadKeyCourseUnup(courseType, course.getCode());
										}
									}
									// Re-sorting after the stick time changes moves the row to its
									// new place; saveStick then persists the new value.
									refreshList();
									adapter.notifyDataSetChanged();
									saveStick(course);
								}
								break;
							case 1:
								if (!isDownloading) {
									// Type 0 is deleted through the stored Course row that matches
									// the code and user; if no row matches, nothing happens. Other
									// types go to deleteCourseDetail.
									if (course.getCourse_type() == 0) {
										List<Course> courseList = Course.find(Course.class,
												"code=? and user=?", course.getCode(), user.getUserId());
										if (courseList != null && courseList.size() > 0) {
											com.evredor.kid.DB.Mapping.Shop.Course dbCourse = courseList.get(0);
											deleteCourse(dbCourse);
										}
									} else {
										deleteCourseDetail(course);
									}
								}
								break;
						}
						return false;
					}
				});

	}

	/**
	 * Sends the pin to the server. An empty code skips the request, and both callbacks ignore the
	 * outcome, so local state stays pinned even if the request fails.
	 */
	private void setSticky(String code) {
		if (!TextUtils.isEmpty(code)) {
			RestClient.getApiService().studyCourseSticky(user.getDeviceid(),
					user.getVerify(), user.getUserId(),
					code, new Callback<Map<String, Object>>() {
						@Override
						public void success(Map<String, Object> stringObjectMap, Response response) {
						}

						@Override
						public void failure(RetrofitError error) {
						}
					});
		}
	}

	/**
	 * Persists the stick time locally: type 0 in the matching Course row, type 2 in the user
	 * configuration. Other types are not written here.
	 */
	private void saveStick(CourseDetail course) {
		if (course.getCourse_type() == 0) {
			List<Course> courseList = Course.find(Course.class,
					"user=? and code=?", user.getUserId(), course.getCode());
			if (courseList != null && courseList.size() > 0) {
				Course dbCourse = courseList.get(0);
				dbCourse.setStickTime(course.getStickTime());
				dbCourse.save();
			}
		} else if(course.getCourse_type() == 2) {
			configuration.setUserGuideStickTime(course.getStickTime());
			configuration.save();
		}
	}

	/**
	 * Mirror of setSticky for unpinning, with the same empty-code skip and the same ignored
	 * result.
	 */
	private void cancelSticky(String code) {
		if (!TextUtils.isEmpty(code)) {
			RestClient.getApiService().studyCourseNonsticky(user.getDeviceid(),
					user.getVerify(), user.getUserId(),
					code, new Callback<Map<String, Object>>() {
						@Override
						public void success(Map<String, Object> stringObjectMap, Response response) {
						}

						@Override
						public void failure(RetrofitError error) {
						}
					});
		}
	}

	/**
	 * Confirmation dialog for a stored official course. On OK it logs the deletion and hands cache
	 * removal to CourseCacheUtil with the course's downloaded value; Cancel only closes the
	 * dialog.
	 */
	private void deleteCourse(final Course course) {
		new AlertDialog(this).builder()
				.setTitle(getString(R.string.tip))
				.setMsg(getString(R.string.course_center_delete_course))
				.setPositiveButton(getString(R.string.OK), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (course != null){
							uploadCourseDel("200h", course.getCode());
						}
						CourseCacheUtil.getInstance(mContext)
								.deletedCourseCache(user, course.getCode(), course.getDownloaded());
					}
				}).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		}).show();
	}

	/**
	 * Confirmation for entries that are not stored courses. Only the guide (type 2) changes local
	 * state: the guide flag is turned off, its stick time is cleared, and a DeleteCourseEvent is
	 * posted to remove its row here.
	 */
	private void deleteCourseDetail(final CourseDetail course) {
		new AlertDialog(this).builder()
				.setTitle(getString(R.string.tip))
				.setMsg(getString(R.string.course_center_delete_course))
				.setPositiveButton(getString(R.string.OK), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (course != null){
							uploadCourseDel("vcourse", course.getCode());
						}
						if(course.getCourse_type() == 2) {
							configuration.setHasGuide(false);
							configuration.setUserGuideStickTime(0);
							configuration.save();
							EventBus.getDefault().post(new DeleteCourseEvent(0));
						}
					}
				}).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		}).show();
	}

	/**
	 * Runs on the main thread for every DeleteCourseEvent, whatever its argument, and removes the
	 * row at finalPosition along with its code from codeSet.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(DeleteCourseEvent event){
		CourseDetail course = datas.remove(finalPosition);
		codeSet.remove(course.getCode());

		// If the removed course was the caller's current one, the saved last course and the shared
		// current course are cleared so that neither points at it.
		if (courseCode.equals(course.getCode())){
			user.setLastOfficialCourse("");
			user.save();
			CourseStudyConfig.getInstance().setCurOfficialCourse(null);
		}

		adapter.notifyDataSetChanged();
		if(datas.size() < 1) {
			emptyStore.setVisibility(View.VISIBLE);
		}else {
			emptyStore.setVisibility(View.GONE);
		}
	}

	/**
	 * Rebuilds datas and codeSet from the user's stored Course rows, each as a type 0 entry that
	 * uses the row's flag for both cover and flag.
	 */
	private void createList() {
		datas.clear();
		codeSet.clear();
		List<Course> courseList = Course.find(Course.class, "user=?",
				user.getUserId());
		for (Course dbCourse : courseList) {
			CourseDetail course = new CourseDetail();
			course.setCode(dbCourse.getCode());
			course.setProgress(dbCourse.getProgress());
			course.setChapterLevel(dbCourse.getChapterLevel());
			course.setDownloaded(dbCourse.getDownloaded());
			course.setCover(dbCourse.getFlag());
			course.setLearn_pattern(dbCourse.getLearn_pattern());
			try {
				// A purchase time that does not parse as a long is only logged, leaving the
				// entry's purchase time unset.
				course.setPurchase_time(Long.parseLong(dbCourse.getPurcharsetime()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			LanguageEntry name = new LanguageEntry();
			name.setSysLanged(dbCourse.getTitle());
			course.setName(name);
			course.setCourse_type(0);
			course.setFlag(dbCourse.getFlag());
			course.setStickTime(dbCourse.getStickTime());
			codeSet.add(dbCourse.getCode());
			datas.add(course);
		}
		// The guide is appended last but not added to codeSet; sorting in refreshList decides
		// where it finally sits.
		if (configuration.isHasGuide()){
			datas.add(constructGuideCourse());
		}

	}

	/**
	 * Sorts by CourseDetail's own ordering and shows the empty view only when no entries remain.
	 */
	private void refreshList() {
		if (datas.size() > 0) {
			Collections.sort(datas);
			emptyStore.setVisibility(View.GONE);
		} else {
			emptyStore.setVisibility(View.VISIBLE);
		}
	}

	private CourseDetail constructGuideCourse(){
		CourseDetail course = new CourseDetail();
		course.setCourse_type(2);
		course.setStickTime(configuration.getUserGuideStickTime());
		// Purchase time is one year ahead: now + 365*24*3600 = now + 31,536,000 seconds. The code
		// is empty, so the pin and unpin server calls skip this entry.
		course.setPurchase_time(System.currentTimeMillis() / 1000 + 365 * 24 * 3600);
		course.setCode("");
		return course;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.empty_store:
				checkBack(true);
				break;
			case R.id.img_back:
				checkBack(false);
				break;
		}
	}

	@Override
	public void onBackPressed() {
		checkBack(false);
	}

	private void checkBack(boolean isEmptyStore){
		// Guards against repeated taps, with a 2500 ms window for the empty-view tap and 1000 ms
		// otherwise; a rejected tap leaves the screen open.
		if (!ClickCheckUtils.isFastClick(isEmptyStore ? 2500 : 1000)) {
			Intent intent = new Intent();

			// With no stored courses left, isShowDiscovery reports whether the empty view was
			// tapped. If the current course is missing from codeSet, isCourseDel is sent.
			// Otherwise no result is set before finishing.
			if (codeSet.isEmpty()){
				intent.putExtra("isShowDiscovery", isEmptyStore);
				setResult(RESULT_OK, intent);
			} else if (!codeSet.contains(courseCode)) {
				intent.putExtra("isCourseDel", true);
				setResult(RESULT_OK, intent);
			}
			finish();
			overridePendingTransition(R.anim.default_close_anim_in, R.anim.default_close_anim_exit);
		}
	}

	/**
	 * Logs a deletion as "<base>&<type>&<code>", writing "null" for an empty part; for example,
	 * type "vcourse" with code "" gives base + "&vcourse&null". The string is sent at once through
	 * FailKeyData.
	 */
	private void uploadCourseDel(String courseType, String courseCode){
		String baseParams = CollectKeyDataUtils.getBasicParams("COURSE-DEL");
		StringBuilder strBuild = new StringBuilder(baseParams);
		strBuild.append("&");
		if(!TextUtils.isEmpty(courseType)){
			strBuild.append(courseType).append("&");
		} else {
			strBuild.append("null").append("&");
		}

		if(!TextUtils.isEmpty(courseCode)){
			strBuild.append(courseCode);
		} else {
			strBuild.append("null");
		}
		String datas = strBuild.toString();
		FailKeyData.postKeyDataNow(datas);
	}

	/**
	 * Same format for a pin, under the COURSE-UP tag.
	 */
	private void uploadKeyCourseUp(String courseType, String courseCode){
		String baseParams = CollectKeyDataUtils.getBasicParams("COURSE-UP");
		StringBuilder strBuild = new StringBuilder(baseParams);
		strBuild.append("&");
		if(!TextUtils.isEmpty(courseType)){
			strBuild.append(courseType).append("&");
		} else {
			strBuild.append("null").append("&");
		}

		if(!TextUtils.isEmpty(courseCode)){
			strBuild.append(courseCode);
		} else {
			strBuild.append("null");
		}
		String datas = strBuild.toString();
		FailKeyData.postKeyDataNow(datas);
	}

	/**
	 * Same format for an unpin, under COURSE-UNUP; the guide's empty code is logged as "null".
	 */
	private void uploadKeyCourseUnup(String courseType, String courseCode){
		String baseParams = CollectKeyDataUtils.getBasicParams("COURSE-UNUP");
		StringBuilder strBuild = new StringBuilder(baseParams);
		strBuild.append("&");
		if(!TextUtils.isEmpty(courseType)){
			strBuild.append(courseType).append("&");
		} else {
			strBuild.append("null").append("&");
		}

		if(!TextUtils.isEmpty(courseCode)){
			strBuild.append(courseCode);
		} else {
			strBuild.append("null");
		}
		String datas = strBuild.toString();
		FailKeyData.postKeyDataNow(datas);
	}

	/**
	 * Same format under the COURSE-ENTER tag.
	 */
	private void uploadKeyCourseEnter(String courseType, String courseCode){
		String baseParams = CollectKeyDataUtils.getBasicParams("COURSE-ENTER");
		StringBuilder strBuild = new StringBuilder(baseParams);
		strBuild.append("&");
		if(!TextUtils.isEmpty(courseType)){
			strBuild.append(courseType).append("&");
		} else {
			strBuild.append("null").append("&");
		}

		if(!TextUtils.isEmpty(courseCode)){
			strBuild.append(courseCode);
		} else {
			strBuild.append("null");
		}
		String datas = strBuild.toString();
		FailKeyData.postKeyDataNow(datas);
	}
}
