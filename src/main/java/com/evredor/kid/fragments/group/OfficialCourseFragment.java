/*
 * Shows one of the user's locally stored courses. showCourse picks the course, saves it as the
 * user's last official course and publishes its stored study state to CourseStudyConfig. When the
 * network is up it also asks the server for fresh study state, and the charts are rebuilt from the
 * answer. Downloads run through the LoadLanguageService binder, which is non-null only while the
 * service is connected, and downloadCode remembers which course's download this fragment started.
 * EventBus events and the course list result re-run showCourse, and onDestroyView undoes the
 * EventBus registration and service binding made in onCreateView.
 */
package com.evredor.kid.fragments.group;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evredor.kid.DB.Engine.CoursesEngine;
import com.evredor.kid.DB.Mapping.Shop.Course;
import com.evredor.kid.DB.Mapping.Shop.CurOfficialCourse;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.activity.StudyActivity;
import com.evredor.kid.activity.course.ChapterListActivity;
import com.evredor.kid.activity.group.OfficialCourseListActivity;
import com.evredor.kid.bean.CurrentCourse;
import com.evredor.kid.bean.event.NetStateChangeEvent;
import com.evredor.kid.fragments.BaseFragment;
import com.evredor.kid.offlinedownload.util.ListUtils;
import com.evredor.kid.services.LoadLanguageService;
import com.evredor.kid.utils.BusEvent;
import com.evredor.kid.utils.Constants.AppConstants;
import com.evredor.kid.utils.Constants.CourseListChangesEvent;
import com.evredor.kid.utils.Constants.CourseStudyConfig;
import com.evredor.kid.utils.Constants.ThemeCourseAddEvent;
import com.evredor.kid.utils.ImageLoader;
import com.evredor.kid.utils.NetUtil;
import com.evredor.kid.utils.StringUtil;
import com.evredor.kid.utils.UpdateCurCourseEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Study tab: the current course with its progress and one correct-rate chart per level. Tapping
 * the course opens its chapter list, or downloads it first (tap again to cancel); the more button
 * opens the course list to switch, pin or delete courses.
 */
public class OfficialCourseFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code for the course list screen; onActivityResult ignores results for any other
     * code.
     */
    private static final int REQUEST_COURSE_LIST = 1;

    private User user;
    private Course course;
    private CurOfficialCourse curOfficialCourse;
    /**
     * Null until onServiceConnected runs and again after a disconnect; every use below checks it
     * first.
     */
    private LoadLanguageService.LoadDataBinder binder;
    /**
     * Code of the course whose download this fragment started, or null. It keeps the progress bar
     * and the cancel tap tied to that course, and it is cleared when a CourseSorted or
     * getContentFail event ends the download.
     */
    private String downloadCode;
    /**
     * Chart fragments currently added to ll_charts, kept so that showCharts can remove them before
     * it adds the new set.
     */
    private List<Fragment> chartFragments = new ArrayList<>();

    private View llCourse;
    private View llEmpty;
    private ImageView imgCover;
    private TextView tvCourseName;
    private TextView tvStudyProgress;
    private TextView tvProgress;
    private ProgressBar pbCourse;

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (LoadLanguageService.LoadDataBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            binder = null;
        }
    };

    public static OfficialCourseFragment newInstance() {
        return new OfficialCourseFragment();
    }

    protected int getLayoutId() {
        return R.layout.fragment_official_course;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getLayoutId can be overridden, as OfficialCourseLandFragment does, so the landscape
        // layout must use the same view ids that are looked up here.
        View view = inflater.inflate(getLayoutId(), container, false);
        user = KuyuApplication.getUser_2();

        llCourse = view.findViewById(R.id.ll_course);
        llCourse.setOnClickListener(this);
        llEmpty = view.findViewById(R.id.ll_empty);
        llEmpty.setOnClickListener(this);
        view.findViewById(R.id.img_more).setOnClickListener(this);
        imgCover = (ImageView) view.findViewById(R.id.img_cover);
        tvCourseName = (TextView) view.findViewById(R.id.tv_course_name);
        tvStudyProgress = (TextView) view.findViewById(R.id.tv_study_progress);
        tvProgress = (TextView) view.findViewById(R.id.tv_progress);
        pbCourse = (ProgressBar) view.findViewById(R.id.pb_course);

        // Binding is asynchronous, so binder stays null at first; until it connects, a tap on a
        // course that is not downloaded does nothing.
        getActivity().bindService(new Intent(getActivity(), LoadLanguageService.class), connection, Context.BIND_AUTO_CREATE);
        EventBus.getDefault().register(this);
        // A null code makes showCourse fall back to the last official course or the user's first
        // course.
        showCourse(null);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here pairs with the register call in onCreateView; EventBus throws if a
        // subscriber is registered twice, which a recreated view would otherwise do.
        EventBus.getDefault().unregister(this);
        getActivity().unbindService(connection);
    }

    /**
     * Shows the course with the given code; without one (or when it is gone) the last official
     * course, else the user's first course, else the empty view that leads to Discover.
     */
    private void showCourse(String code) {
        // Fallback trace: if course "A" was deleted, findCourse("A") returns null, then the stored
        // last official code is tried, and if that course is also gone, findCourse(null) returns
        // the user's first stored course.
        course = findCourse(code);
        if (course == null) {
            course = findCourse(user.getLastOfficialCourse());
        }
        if (course == null) {
            course = findCourse(null);
        }
        llCourse.setVisibility(course == null ? View.GONE : View.VISIBLE);
        llEmpty.setVisibility(course == null ? View.VISIBLE : View.GONE);
        // Study state read from local storage for this user and course; it can be null until a
        // server answer for the course has been saved.
        curOfficialCourse = course == null ? null : CurOfficialCourse.getCurOfficialCourse(user.getUserId(), course.getCode());
        // Set even when null, so that readers of CourseStudyConfig see no current course once the
        // list is empty.
        CourseStudyConfig.getInstance().setCurOfficialCourse(curOfficialCourse);
        // Runs before the early return so that the charts of a previous course are removed when no
        // course is left.
        showCharts();
        if (course == null) {
            return;
        }
        // Saved so that a later showCourse(null) or showCurrentCourse returns to this course.
        user.setLastOfficialCourse(course.getCode());
        user.save();

        ImageLoader.show(getActivity(), course.getFlag(), R.drawable.default_course, R.drawable.default_course, imgCover, false);
        tvCourseName.setText(String.format(getString(R.string.talkmat_book), course.getTitle()));
        // The downloaded flag is compared with the string "1"; any other value, including null,
        // shows the "Unload" text and hides the percentage.
        if ("1".equals(course.getDownloaded())) {
            tvStudyProgress.setText(String.format(getString(R.string.Learning_xx), StringUtil.formatLesson(getActivity(), course.getChapterLevel())));
            tvProgress.setText(course.getProgress() + "%");
            tvProgress.setVisibility(View.VISIBLE);
        } else {
            tvStudyProgress.setText(R.string.Unload);
            tvProgress.setVisibility(View.GONE);
        }
        showDownloadState();
        // Offline, the stored state is kept; the NetStateChangeEvent handler fetches it later if
        // none is stored.
        if (NetUtil.isNetworkOk(getActivity())) {
            loadCurrentCourse(course.getCode());
        }
    }

    /**
     * Re-reads the shown course from the database so that its download flag and progress are
     * fresh, and falls back as showCourse does if the course has been removed.
     */
    private void showCurrentCourse() {
        showCourse(course == null ? null : course.getCode());
    }

    private Course findCourse(String code) {
        // An empty code returns the user's first course in whatever order the query yields; null
        // is returned when the user has no matching rows.
        List<Course> courses = TextUtils.isEmpty(code)
                ? Course.find(Course.class, "user = ?", user.getUserId())
                : Course.find(Course.class, "user = ? and code = ?", user.getUserId(), code);
        return ListUtils.isNotEmpty(courses) ? courses.get(0) : null;
    }

    private void showDownloadState() {
        // The bar shows only for the download this fragment started on the shown course; for
        // example, while "A" downloads and "B" is shown, it stays hidden.
        boolean downloading = binder != null && binder.isDownload() && course != null && course.getCode().equals(downloadCode);
        pbCourse.setVisibility(downloading ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces the charts with one per level from the current course's correct rates.
     */
    private void showCharts() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (Fragment fragment : chartFragments) {
            transaction.remove(fragment);
        }
        chartFragments.clear();
        List<CurrentCourse.CorrectRates> rates = curOfficialCourse == null ? null : curOfficialCourse.getCorrectRateModel();
        if (rates != null) {
            for (CurrentCourse.CorrectRates rate : rates) {
                Fragment fragment = CourseChartFragment.getInstance(rate);
                chartFragments.add(fragment);
                transaction.add(R.id.ll_charts, fragment);
            }
        }
        // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws when this
        // runs from a network callback or an event after the activity has saved its state.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Fetches the course's study state from the server, stores it as the current official course
     * and redraws the charts, unless another course is shown by the time it answers.
     */
    private void loadCurrentCourse(final String code) {
        RestClient.getApiService().getCurrentCourse(user.getDeviceid(), user.getVerify(), user.getUserId(), code,
                AppConstants.OFFICIAL_COURSE_VERSION, new Callback<CurrentCourse>() {
                    @Override
                    public void success(CurrentCourse currentCourse, Response response) {
                        // isAdded drops answers that arrive after the fragment has been detached.
                        // The code check drops stale answers: if the user switches from "A" to "B"
                        // before A's answer comes back, "A" does not equal "B" and the answer is
                        // ignored.
                        if (currentCourse != null && currentCourse.getCourse_info() != null && isAdded()
                                && course != null && code.equals(course.getCode())) {
                            curOfficialCourse = CurOfficialCourse.saveCurOfficialCourse(currentCourse.getCourse_info(), user.getUserId());
                            CourseStudyConfig.getInstance().setCurOfficialCourse(curOfficialCourse);
                            showCharts();
                        }
                    }

                    // Failures are ignored and the stored state stays; the network event retries
                    // only when no state is stored at all.
                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
    }

    private void openChapterList() {
        // The chapter list reads the home course, so the shown course becomes it.
        new CoursesEngine().setHomeCourse(course, user);
        Intent intent = new Intent(getActivity(), ChapterListActivity.class);
        intent.putExtra("coursecode", course.getCode());
        if (curOfficialCourse != null) {
            // The current chapter is passed only when study state is known, so without it the
            // chapter list gets just the course code.
            intent.putExtra("chapterCode", curOfficialCourse.getCurChapterCode());
        }
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_course:
                // A downloaded course opens its chapters. Otherwise, with the service bound: when
                // no download is running this course starts one; when this course is already
                // downloading the tap cancels it; when another course is downloading nothing
                // happens. The bar is then refreshed.
                if ("1".equals(course.getDownloaded())) {
                    openChapterList();
                } else if (binder != null) {
                    if (!binder.isDownload()) {
                        downloadCode = course.getCode();
                        // The default EventBus is handed to the service, which reports the end of
                        // the download with the BusEvent messages handled below.
                        binder.start(user, downloadCode, EventBus.getDefault());
                    } else if (course.getCode().equals(downloadCode)) {
                        binder.cancel();
                    }
                    showDownloadState();
                }
                break;
            case R.id.img_more:
                Intent intent = new Intent(getActivity(), OfficialCourseListActivity.class);
                intent.putExtra("courseCode", course.getCode());
                startActivityForResult(intent, REQUEST_COURSE_LIST);
                break;
            case R.id.ll_empty:
                ((StudyActivity) getActivity()).setDiscoverChosen();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COURSE_LIST && resultCode == Activity.RESULT_OK && data != null) {
            // With no course left the list may ask for Discover; a chosen course is shown, and
            // after the shown one was deleted another one takes its place.
            if (data.getBooleanExtra("isShowDiscovery", false)) {
                ((StudyActivity) getActivity()).setDiscoverChosen();
            }
            // When the result carries no courseCode, showCourse falls back to the last or the
            // first course.
            showCourse(data.getStringExtra("courseCode"));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BusEvent event) {
        if ("CourseSorted".equals(event.message) || "getContentFail".equals(event.message)) {
            // The download ended. After a failure the service still reports a download in
            // progress, so it is cancelled to allow another try.
            if (binder != null && "getContentFail".equals(event.message) && downloadCode != null) {
                binder.cancel();
            }
            // Cleared after both success and failure so that showDownloadState hides the bar.
            downloadCode = null;
        } else if (!"CourseReload".equals(event.message)) {
            return;
        }
        // Redraws the course so that a finished download shows progress instead of "Unload".
        showCurrentCourse();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CourseListChangesEvent event) {
        // A null or deleted code falls back inside showCourse.
        showCourse(event.newClassCode);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateCurCourseEvent event) {
        showCourse(event.newClassCode);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeCourseAddEvent event) {
        showCurrentCourse();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetStateChangeEvent event) {
        // Back online without the course's study state yet: fetch it now.
        if (event.getState() == 1 && course != null && curOfficialCourse == null) {
            loadCurrentCourse(course.getCode());
        }
    }
}
