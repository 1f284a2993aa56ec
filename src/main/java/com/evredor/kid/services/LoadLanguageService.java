/*
 * Bound service that downloads a course's content on a background thread and stores it locally. A
 * caller binds, receives the binder and calls start with a user, course code and event bus. The
 * runner first fetches a descriptor from the study endpoint, then the content URL it names. It
 * hands the parsed content to LanguageEngine, syncs progress, loads the current chapter and
 * fetches unit-test state. Progress and failure are reported as string-tagged BusEvents on the
 * supplied bus or the default bus. The volatile flags hasDownload and isCancel are shared between
 * the binder caller and the download thread.
 */
package com.evredor.kid.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.evredor.kid.DB.Engine.ChapterEngine;
import com.evredor.kid.DB.Engine.ExamResultEngine;
import com.evredor.kid.DB.Engine.LanguageEngine;
import com.evredor.kid.DB.Mapping.Learning.Chapter;
import com.evredor.kid.DB.Mapping.Learning.Theme;
import com.evredor.kid.DB.Mapping.Shop.Course;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.DB.insertdao.ChapterDao;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.Rest.Model.Learning.ContentWrapper;
import com.evredor.kid.Rest.Model.NewLearning.NewContenWrapper;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.utils.BusEvent;
import com.evredor.kid.utils.MathUtil;
import com.evredor.kid.utils.NewProgressUtils;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LoadLanguageService extends Service {

	private LoadLanguageService service;
	private Call call;
	private LoadLanguageRunner runner;
	/**
	 * While false, a successful descriptor fetch records its assets URL and posts downloadCourses;
	 * while true, the runner only resets it to false and keeps the earlier assetsurl.
	 */
	private boolean fail = false;
	/**
	 * Assets URL from the descriptor response, copied onto the second-stage content before it is
	 * stored.
	 */
	private String assetsurl = "";
	private List<Course> data = null;
	// 下载状态，防止未下载完成重复下载
	private volatile boolean hasDownload = false;
	/**
	 * Set by cancel and cleared by start; the runner reads it only between network and database
	 * steps, so a cancel never interrupts a request already in progress.
	 */
	private volatile boolean isCancel;
	// 单元测试同步失败并已回滚
	private volatile boolean unitTestFail = false;

	/**
	 * Both requests run synchronously through execute on the runner's thread.
	 */
	OkHttpClient client = new OkHttpClient();

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new LoadDataBinder();
	}

	/**
	 * Runs the two-stage download; every failure path resets hasDownload so isDownload reports
	 * false afterwards.
	 */
	class LoadLanguageRunner implements Runnable{

		private User user;
		private String courseCode;
		private EventBus eventBus;

		public LoadLanguageRunner(User user, String courseCode,EventBus eventBus) {
			this.user = user;
			this.courseCode = courseCode;
			this.eventBus = eventBus;
		}

		@Override
		public void run() {
			try {
				// Descriptor request: course code and a fixed path segment, with the user's id,
				// device id and verify token as query parameters.
				String courseUrl = RestClient.BASE_URL + "/study/get_content/"
						+ courseCode + "/1.5"
						+ "?user_id=" + user.getUserId()
						+ "&device_id=" + user.getDeviceid()
						+ "&verify=" + user.getVerify();
				Request request = new Request
						.Builder()
						.url(courseUrl)
						.addHeader("api-version", RestClient.API_VERSION)
						.build();
                Response response = client
                        .newCall(request)
                        .execute();
				// An HTTP error here ends the run before any local data is touched.
				if (!response.isSuccessful()) {
					hasDownload = false;
					eventBus.post(new BusEvent("getContentFail"));
				} else {
					String res = response.body().string();
					Gson gson = new Gson();
					ContentWrapper language = gson.fromJson(res, ContentWrapper.class);
					if (fail == false) {
						assetsurl = language.getAssets_url();
						eventBus.post(new BusEvent("downloadCourses"));
					} else {
						fail = false;
					}
					// A cancel that arrived during the descriptor request stops the run here.
					if (isCancel == false) {
						getRealContent(language.getContent_url(), user, courseCode);
					}
				}
			}catch (Exception e){
				// Any exception, such as a null body or a JSON parse failure, is reported with the
				// same event as an HTTP error.
				hasDownload = false;
				eventBus.post(new BusEvent("getContentFail"));
			}
		}

		private void getRealContent(String contenturl, User user, String Languagecode) {
			Request request = new Request
					.Builder()
					.url(contenturl)
					.build();
            LanguageEngine engine;
			try {
                Response response = client
                        .newCall(request)
                        .execute();
				if (!response.isSuccessful()) {
					hasDownload = false;
					eventBus.post(new BusEvent("getContentFail"));
                } else {
					if (isCancel == false) {
						engine = new LanguageEngine();
						// deleteCoursesOutline runs before parsing, so stored data for this user
						// and course is cleared before loadLanguage writes the new content.
						engine.deleteCoursesOutline(user.getUserId(), courseCode);
						String res = response.body().string();
						eventBus.post(new BusEvent("aldUpdate"));
						Gson gson = new Gson();
						NewContenWrapper language = gson.fromJson(res, NewContenWrapper.class);
						language.setAssets_url(assetsurl);
                        if (isCancel == true) {
                            hasDownload = false;
                            return;
                        }

						eventBus.post(new BusEvent("setData1"));
						// The steps after loadLanguage run in sequence on this thread: server
						// progress sync, then getACourseProgress reading the stored chapter data,
						// then the unit-test state fetch.
						engine.loadLanguage(user, language, Languagecode);
						// A cancel during loadLanguage rolls back by deleting the outline just
						// written.
						if (isCancel == true) {
							engine.deleteCoursesOutline(user.getUserId(), courseCode);
                            hasDownload = false;
                            return;
						}
                        if (isCancel == true) {
                            engine.deleteCoursesOutline(user.getUserId(), courseCode);
                            engine.setDownloadFail(user, courseCode);
                            hasDownload = false;
                            return;
                        }

						NewProgressUtils.getProgressSync(user.getUserId(), user.getDeviceid(), user.getVerify(), courseCode);//同步进度
						getACourseProgress(courseCode);//设置进度
						getCourseUnitTest(user, courseCode);
						// getCourseUnitTest has already rolled back and posted getContentFail, so
						// only the flag is reset here.
						if (unitTestFail) {
							hasDownload = false;
							return;
						}
						// Success goes to the default bus rather than the supplied one;
						// hasDownload is cleared before setDownloadded marks the course.
						EventBus.getDefault().post(new BusEvent("CourseSorted"));
						hasDownload = false;
                        engine.setDownloadded(user, Languagecode);
					}
				}
			} catch (Exception e) {
                // Any exception in this stage rolls back with a fresh engine, because the try's
                // engine may never have been assigned.
                e.printStackTrace();
                engine = new LanguageEngine();
                engine.deleteCoursesOutline(user.getUserId(), courseCode);
                engine.setDownloadFail(user, courseCode);
                hasDownload = false;
				eventBus.post(new BusEvent("getContentFail"));
			}

		}
	}

	/**
	 * Loads the current chapter's content and stores the course's unlock progress as a percentage.
	 * The user comes from KuyuApplication, not from the runner. Both lookups take get(0), so an
	 * empty result throws IndexOutOfBoundsException, which the runner's catch turns into a
	 * rollback. The chapter code joins course code and level with a hyphen, e.g. EN and 2 give
	 * EN-2.
	 */
	private void getACourseProgress(String courseCode){
		if(!TextUtils.isEmpty(courseCode)){
			User user = KuyuApplication.getUser_2();
			ChapterDao dao = new ChapterDao();

			Course course = Course.find(Course.class, "user = ? and code = ?", user.getUserId(), courseCode).get(0);

			EventBus.getDefault().post(new BusEvent("setData1"));

			String chapterCode = dao.getChapterLevel();
			ChapterEngine chapterEngine = new ChapterEngine();
			Chapter chapter = Chapter.find(Chapter.class, "code = ? and user = ? and coursescode = ?", course.getCode() + "-" + chapterCode, user.getUserId(), course.getCode()).get(0);

			chapterEngine.getChapterContent(chapter.getChapterurl(), user, chapter.getCode(), course.getCode());
			float progress = dao.getProgressOfChapterUnlock(course.getCode());
			// Scales the fraction before formatting, e.g. 0.25 becomes 25.
			progress = progress * 100f;
			course.setProgress(MathUtil.formatProgress(progress));

			String oldCurChapter = course.getChapterLevel();
			// An existing chapter level is kept; only an empty one is set.
			if (TextUtils.isEmpty(oldCurChapter)) {
				course.setChapterLevel(chapterCode);
			}
            course.setDownloaded("1");
            course.save();

			EventBus.getDefault().post(new BusEvent("setData1"));

			EventBus.getDefault().post(new BusEvent("setData1"));

		}
	}

	/**
	 * Fetches unit-test state for the course's theme codes in code order; the query selects only
	 * the code column. No themes, or any exception, counts as a failed download: outline deleted,
	 * course marked failed, getContentFail posted, and unitTestFail set for the runner. The flag
	 * is reset on entry so an earlier failure does not carry over.
	 */
	private void getCourseUnitTest(User user , String courseCode){
		unitTestFail = false;
		try {
			List<String> themeString=new ArrayList<>();
			List<Theme> themes=Theme.findWithQuery(Theme.class, "select code from theme where coursescode = ? and user = ? order by code", courseCode, user.getUserId());
			if(themes!=null&&themes.size()>0){
				for(int i=0;i<themes.size();i++){
					themeString.add(themes.get(i).getCode());
				}
				ExamResultEngine examResultEngine=new ExamResultEngine();
				examResultEngine.getCourseUnitTestState(themeString,courseCode);
			}else{
				unitTestFail = true;
				LanguageEngine engine = new LanguageEngine();
				engine.deleteCoursesOutline(user.getUserId(), courseCode);
				engine.setDownloadFail(user, courseCode);
				EventBus.getDefault().post(new BusEvent("getContentFail"));
			}

		}catch (Exception e){
			unitTestFail = true;
			LanguageEngine engine = new LanguageEngine();
			engine.deleteCoursesOutline(user.getUserId(), courseCode);
			engine.setDownloadFail(user, courseCode);
			EventBus.getDefault().post(new BusEvent("getContentFail"));
		}

	}

	/**
	 * start does not check isDownload; each call starts a new thread.
	 */
	public class LoadDataBinder extends Binder {

		public void start(final User user, final String courseCode,final EventBus eventBus){
			isCancel = false;
			hasDownload = true;
			new Thread(new LoadLanguageRunner(user,courseCode,eventBus)).start();
		}

		/**
		 * Clears hasDownload at once, while the running thread may continue until its next
		 * isCancel check.
		 */
		public void cancel(){
			isCancel = true;
			hasDownload = false;
		}

		// 是否正在下载
		public boolean isDownload() {
			return hasDownload;
		}
	}
}
