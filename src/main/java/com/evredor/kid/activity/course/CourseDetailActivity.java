/*
 * Shows one store course's details and lets the user subscribe to it or, once it is added, enter
 * it. Data comes from local ShopCourse and Course rows matched by course code and user id. An
 * existing Course row switches the button to "enter course" through setBtSubscribed. A tap either
 * calls the purchase endpoint or posts bus events about the current course and opens
 * StudyActivity. After a successful purchase the button is clicked again by code so the enter path
 * runs, and key-data reports are sent on opening and on each subscribe tap.
 */
package com.evredor.kid.activity.course;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evredor.kid.DB.Engine.CoursesEngine;
import com.evredor.kid.DB.Engine.LanguageEngine;
import com.evredor.kid.DB.Mapping.FailKeyData;
import com.evredor.kid.DB.Mapping.Learning.Chapter;
import com.evredor.kid.DB.Mapping.Shop.Course;
import com.evredor.kid.DB.Mapping.Shop.ShopCourse;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.Store.CoursePurchaseState;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.activity.BaseActivity;
import com.evredor.kid.activity.StudyActivity;
import com.evredor.kid.bean.event.GoLearnCourseEvent;
import com.evredor.kid.offlinedownload.util.ListUtils;
import com.evredor.kid.utils.BusEvent;
import com.evredor.kid.utils.CollectKeyDataUtils;
import com.evredor.kid.utils.CommonUtils;
import com.evredor.kid.utils.Constants.CourseAddEvent;
import com.evredor.kid.utils.DensityUtils;
import com.evredor.kid.utils.ImageLoader;
import com.evredor.kid.utils.SysUtils;
import com.evredor.kid.utils.UpdateCurCourseEvent;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 课程详情页
 */
public class CourseDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stored in KuyuApplication.curPageName when this page is created.
     */
    public static final String PAGE_NAME = "D12";
    private ImageView ivBanner;
    private TextView tvDesc;
    private String courseCode;
    private String title = "";
    private TextView btGet;
    private ImageView imgBack;
    private TextView tvTitle;
    private TextView tvChaptes;
    /**
     * Local Course rows for this course code; when any exist, the first becomes course.
     */
    private List<Course> courses;
    private Course course;
    private ShopCourse shopCourse;
    /**
     * Server-side state from has_purchased, true only when purchased_state is 2; it feeds the
     * subscribe report and does not choose the click branch.
     */
    private boolean isPurchase = false;
    private String shareUrl = "";
    private String user_id;
    private User user;
    /**
     * True once a local Course row exists or a purchase has succeeded; it makes the button enter
     * the course instead of purchasing, and stops has_purchased from overwriting the enter text.
     */
    private boolean isExits = false;
    private Bundle bundle;
    /**
     * Orientation at creation; initView sizes the banner from it and onConfigurationChanged
     * compares against it.
     */
    public int orientation;
    private String inPage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orientation = getResources().getConfiguration().orientation;
        setContentView(R.layout.activity_course_detail);
        // The launching intent must carry extras; code and user_id default to empty, while inPage
        // may be null.
        bundle = getIntent().getExtras();
        courseCode = bundle.getString("code","");
        user_id = bundle.getString("user_id","");
        inPage = bundle.getString("inPage");
        user = KuyuApplication.getUser_2();

        // initView must run before initData, because updateView fills the views it finds.
        initView();
        initData();

        // The purchase-state request runs alongside the local data that initData already showed,
        // and can change the button text later.
        has_purchased(courseCode);
        uploadKeyFindDetail();
        KuyuApplication.curPageName = PAGE_NAME;
    }

    private void initData() {
        try {
            // If no ShopCourse row matches, updateView is not called and the views keep their
            // layout defaults; query errors are caught and logged.
            List<ShopCourse> shopCourses = ShopCourse.find(ShopCourse.class, "code = ? and user = ?", courseCode, user_id);
            if (shopCourses != null && shopCourses.size() > 0) {
                shopCourse = shopCourses.get(0);
                courses = Course.find(Course.class, "code = ? and user = ? ", shopCourse.getCode(), user_id);
                updateView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {

        tvChaptes = (TextView) findViewById(R.id.tv_chapters);
        ivBanner = (ImageView) findViewById(R.id.course_detail_banner);
        tvDesc = (TextView) findViewById(R.id.desc);
        // In landscape, the banner takes 60%
        // of the screen width left after subtracting two margin_36 and two user_course_15_20
        // insets. Its height is half that width, and the description matches the banner's width.
        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            ivBanner.getLayoutParams().width = (int) ((DensityUtils.getScreenWidth()- (int) mContext.getResources().getDimension(R.dimen.margin_36)
                    - (int) mContext.getResources().getDimension(R.dimen.margin_36) - (int) mContext.getResources().getDimension(R.dimen.user_course_15_20)
                    - (int) mContext.getResources().getDimension(R.dimen.user_course_15_20) ) *0.6f);
            // Each dimension is cast to int before subtracting. For example, a 1920 px screen with
            // insets totalling 120 px gives (1920-120)*0.6 = 1080 px width and 540 px height.
            ivBanner.getLayoutParams().height = (int) (ivBanner.getLayoutParams().width*0.5f);
            tvDesc.getLayoutParams().width = ivBanner.getLayoutParams().width;
        }

        imgBack = ((ImageView) findViewById(R.id.img_back));
        tvTitle = (TextView) findViewById(R.id.tv_title);
        imgBack.setOnClickListener(this);
        btGet = (TextView) findViewById(R.id.get);

    }

    private void updateView() {
        // With no ShopCourse the button is hidden, so there is nothing to subscribe to or enter.
        if(shopCourse != null) {

            btGet.setVisibility(View.VISIBLE);
            ImageLoader.show(this, Uri.parse(shopCourse.getCover()), R.drawable.talkmate_bg, R.drawable.talkmate_bg, ivBanner, false);
            tvDesc.setText(shopCourse.getDescription());
            StringBuilder buider = new StringBuilder();
            if ("zh".equals(SysUtils.getLang())) {
                buider.append("《").append(shopCourse.getTitle()).append("》");
            } else {
                buider.append(shopCourse.getTitle()).append(" ");
            }

            // The chapter count and course title are filled into the xx_lessons and talkmat_book
            // format strings.
            tvChaptes.setText(String.format(getString(R.string.xx_lessons), "" + shopCourse.getChapter_num()));

            title = String.format(getString(R.string.talkmat_book), shopCourse.getTitle());
            tvTitle.setText(title);

            // A local Course row means the course is already added, so the button switches to
            // entering it; both branches install the same click listener.
            if (courses != null && courses.size() > 0) {
                course = courses.get(0);
                setBtSubscribed();
                btGet.setOnClickListener(this);
            } else {
                btGet.setOnClickListener(this);
            }
        }else{
            btGet.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page tracking; each onResume call is paired with onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Cleanup errors are caught and logged so onDestroy still completes; Glide.clear
            // releases any banner load bound to the view.
            SysUtils.fixInputMethodManagerLeak(this);
            Glide.clear(ivBanner);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.get:
                // isExits chooses between entering an added course and purchasing it.
                if (isExits) {
                    // The Course is read again because a purchase or download may have changed it
                    // since updateView.
                    List<Course> c = Course.find(Course.class, "code = ? and user = ? ", shopCourse.getCode(), user_id);
                    if (ListUtils.isNotEmpty(c)) course = c.get(0);
                    if (course != null) {
                        // A downloaded value of "1" marks a downloaded course, whose chapters are
                        // then looked up locally.
                        if ("1".equals(course.getDownloaded())) {
                            List<Chapter> list = Chapter.find(Chapter.class, "coursescode=? and user=?", course.getCode(), user.getUserId());
                            // Downloaded but with no chapter rows: the outline is deleted, the
                            // course is marked as a failed download and CourseReload is posted.
                            // The page stays open, and errors are swallowed.
                            if(ListUtils.isEmpty(list)){
                                try{
                                    LanguageEngine languageEngine = new LanguageEngine();
                                    languageEngine.deleteCoursesOutline(user.getUserId(),course.getCode());
                                    languageEngine.setDownloadFail(user,course.getCode());
                                    EventBus.getDefault().post(new BusEvent("CourseReload"));
                                }catch (Exception e){}
                            }else{
                                // With chapters present, the course becomes the home course,
                                // current-course and go-learn events are posted, then
                                // StudyActivity opens and this page closes.
                                CoursesEngine engine = new CoursesEngine();
                                engine.setHomeCourse(course,user);
                                EventBus.getDefault().post(new UpdateCurCourseEvent(courseCode));
                                EventBus.getDefault().post(new GoLearnCourseEvent(courseCode, false));

                                try {
                                    startActivity(new Intent(this, StudyActivity.class));
                                    overridePendingTransition(R.anim.default_close_anim_in, R.anim.default_close_anim_exit);
                                    finish();
                                }catch (Exception e){
                                }
                            }
                        }else{
                            // Not downloaded: no home course is set; a go-learn event and
                            // CourseAddEvent with 1 and true are posted before the same move to
                            // StudyActivity.
                            EventBus.getDefault().post(new GoLearnCourseEvent(courseCode, false));
                            EventBus.getDefault().post(new CourseAddEvent(courseCode, 1,true));
                            try {
                                startActivity(new Intent(this, StudyActivity.class));
                                overridePendingTransition(R.anim.default_close_anim_in, R.anim.default_close_anim_exit);
                                finish();
                            }catch (Exception e){
                            }
                        }
                    }
                } else {
                    purchase(user.getVerify(), user.getUserId(), courseCode);
                    // isPurchase still holds the has_purchased result, because the purchase
                    // response has not arrived yet; the report gets 1 when the server said
                    // purchased.
                    uploadKeyFindSub(isPurchase?1:0);
                }
                break;
        }
    }

    /**
     * 判断是否订阅
     */
    private void has_purchased(String code) {
        RestClient.getApiService().has_purchased(user.getDeviceid(), user.getVerify(),
                user.getUserId(), code, new Callback<CoursePurchaseState>() {
                    @Override
                    public void success(CoursePurchaseState coursePurchaseState, Response response) {
                        if (coursePurchaseState != null) {
                            // Only state 2 counts as purchased, and any other value clears the
                            // flag; a failed request leaves the flag and button text as they were.
                            if (2 == coursePurchaseState.getPurchased_state()) {
                                isPurchase = true;
                                // 防止重复修改订阅状态
                                if (!isExits) {
                                    btGet.setText(R.string.subscription_agian);
                                }
                            } else {
                                isPurchase = false;
                            }
                        }
                    }
                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
    }

    private void purchase(String verify, String user_id, final String code) {
        // The dialog is closed in both callbacks.
        showProgressDialog();
        RestClient.getApiService().purchase_course(user.getDeviceid(), verify,
                user_id, code, new Callback<Map<String, Object>>() {
                    @Override
                    public void success(Map<String, Object> objectMap, Response response) {
                        closeProgressDialog();
                        if (objectMap != null) {
                            // The user's local courses choose the path. If CommonUtils.isListValid
                            // accepts them, only CourseAddEvent with 0 is posted and the page
                            // stays. Otherwise go-learn and add events are posted and
                            // StudyActivity opens.
                            List<Course> courseList = Course.find(Course.class, "user = ? ",user.getUserId());
                            if(CommonUtils.isListValid(courseList)){
                                EventBus.getDefault().post(new CourseAddEvent(code, 0));
                            }else{
                                EventBus.getDefault().post(new GoLearnCourseEvent(courseCode,false));
                                EventBus.getDefault().post(new CourseAddEvent(code, 1,true));
                                try {
                                    startActivity(new Intent(CourseDetailActivity.this,StudyActivity.class));
                                    overridePendingTransition(R.anim.default_close_anim_in, R.anim.default_close_anim_exit);
                                    finish();
                                }catch (Exception e){
                                }
                            }
                            // 标记订阅状态
                            shopCourse.setPurchased(true);
                            // The purchase is recorded on the local ShopCourse row before the
                            // button switches to enter.
                            shopCourse.save();
                            setBtSubscribed();
                            enterCourseTab();

                        }
                    }
                    @Override
                    public void failure(RetrofitError error) {
                        closeProgressDialog();
                    }
                });
    }

    private void setBtSubscribed() {
        isExits = true;
        btGet.setText(R.string.enter_course);
    }

    /**
     * 进入学习页
     */
    private void enterCourseTab() {
        // After 300 ms the button is clicked unless the page is finishing. This covers the
        // first-course branch above, which has already called finish().
        btGet.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && !isDestroyed()) {
                    btGet.performClick();
                }
            }
        }, 300);
    }


    private void uploadKeyFindSub(int state){
        String basicParams = CollectKeyDataUtils.getBasicParams("FIND-SUB");
        StringBuilder stringBuilder = new StringBuilder(basicParams);
        // The report is the basic params, then &state&200h&, then the course code or null; state 1
        // with code X gives ...&1&200h&X.
        stringBuilder.append("&").append(state).append("&").append("200h").append("&");
        if(!TextUtils.isEmpty(courseCode)){
            stringBuilder.append(courseCode);
        }else{
            stringBuilder.append("null");
        }
        String datas = stringBuilder.toString();
        FailKeyData.postKeyDataNow(datas);
    }

    private void uploadKeyFindDetail() {
        // Same layout as the subscribe report with inPage in place of the state; inPage P with
        // code X gives ...&P&200h&X.
        String basicParams = CollectKeyDataUtils.getBasicParams("FIND-DETAIL");
        StringBuilder stringBuilder = new StringBuilder(basicParams);
        stringBuilder.append("&");
        if(!TextUtils.isEmpty(inPage)){
            stringBuilder.append(inPage).append("&");
        }else{
            stringBuilder.append("null");
        }
        stringBuilder.append("200h").append("&");
        if(!TextUtils.isEmpty(courseCode)){
            stringBuilder.append(courseCode);
        }else{
            stringBuilder.append("null");
        }
        String datas = stringBuilder.toString();
        FailKeyData.postKeyDataNow(datas);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a real orientation change recreates the page; onCreate then reads the new
        // orientation and reruns the landscape sizing.
        if(newConfig.orientation != orientation){
            recreate();
        }
    }
}
