/*
 * Keeps per-chapter learning progress in step between the local database and the server.
 * post_chapter first writes the chapter's status flags, learn time and correct rate through
 * changeChapter, which also refreshes the owning Course, and then posts them to the unlock
 * endpoint. A failed post is stored as a FailChapterLockState row and announced with an
 * "updateFail" bus event. uploadFailChapter later resends one such row asynchronously; on server
 * success it deletes the row and restarts the upload service to take the next one. The boolean
 * status array is read by position: core, improvement, homework, core complete, homework complete,
 * improvement complete.
 */
package com.evredor.kid.utils;

import android.text.TextUtils;

import com.evredor.kid.DB.Mapping.Learning.ChapterLockState;
import com.evredor.kid.DB.Mapping.Learning.FailChapterLockState;
import com.evredor.kid.DB.Mapping.Shop.Course;
import com.evredor.kid.DB.Mapping.Shop.CurOfficialCourse;
import com.evredor.kid.DB.insertdao.ChapterDao;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.offlinedownload.util.ListUtils;
import com.evredor.kid.utils.Constants.CourseStudyConfig;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ProgressUtils {

    /**
     * Overload that only reorders its arguments and forwards to the synchronized variant, so both
     * entry points share the same lock and behaviour.
     */
    public static void post_chapter(String user_id, String deviced_id,
                                    String verify, String chapter_code, boolean[] chapter_stutas, int learn_time, float correct_rate, boolean isA0) {
        post_chapter(user_id, deviced_id, verify, chapter_code, chapter_stutas, isA0,learn_time, correct_rate);
    }

    /**
     * 提交完成某一课的进度
     */
    public synchronized static void post_chapter(String user_id,
                                                 String deviced_id, String verify, String chapter_code, boolean[] chapter_stutas, boolean isA0, int learn_time, float correct_rate) {
        //先本地修改
        changeChapter(chapter_code, chapter_stutas, isA0,learn_time, correct_rate);
        //然后网络提交
        OkHttpClient okHttpClient = new OkHttpClient();
        // The local record is already saved by changeChapter above, so a network failure below
        // never loses progress and only adds a retry row. Retry on connection failure lets OkHttp
        // reattempt the connection before this call gives up.
        okHttpClient.setRetryOnConnectionFailure(true);
        // Same endpoint that uploadFailChapter uses, so a retried row is sent exactly like a first
        // submission.
        String url = RestClient.BASE_URL + "/chapters_state/unlock_chapter";
        FormEncodingBuilder builder = new FormEncodingBuilder()
                .add("user_id", user_id).add("device_id", deviced_id)
                .add("verify", verify)
                .add("chapter_code", chapter_code).add("learn_time", learn_time + "")
                .add("correct_rate", correct_rate + "");
        // Each flag becomes a "1" or "0" field. changeChapter has already read all six entries, so
        // an array shorter than six fails there, before any request is built.
        if (chapter_stutas[0]) {
            builder.add("core", "1");
        } else {
            builder.add("core", "0");
        }
        if (chapter_stutas[1]) {
            builder.add("improvement", "1");
        } else {
            builder.add("improvement", "0");
        }
        if (chapter_stutas[2]) {
            builder.add("homework", "1");
        } else {
            builder.add("homework", "0");
        }
        if (chapter_stutas[3]) {
            builder.add("core_complete", "1");
        } else {
            builder.add("core_complete", "0");
        }

        // Index 4 is homework_complete and index 5 is improvement_complete, the same positions
        // changeChapter uses for its setters.
        if (chapter_stutas[4]) {
            builder.add("homework_complete", "1");
        } else {
            builder.add("homework_complete", "0");
        }
        if (chapter_stutas[5]) {
            builder.add("improvement_complete", "1");
        } else {
            builder.add("improvement_complete", "0");
        }

        RequestBody build = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("api-version", RestClient.API_VERSION)
                .addHeader("user-agent", RestClient.APP_INFO)
                .post(build).build();

        try {
            // execute() blocks until the reply arrives, so callers must run this off the Android
            // main thread. The class lock is held for the whole round trip, so concurrent
            // submissions run one after another.
            Response response = okHttpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                JSONObject json = new JSONObject(response.body().string());
                // A 2xx reply whose JSON has success false is treated like a non-2xx status. A
                // body without a success key throws JSONException and reaches the catch below.
                if (!json.getBoolean("success")) {
                    // The fail row is keyed by chapter, user and derived course code, so repeated
                    // failures for one chapter overwrite a single row instead of adding new ones.
                    addFailChapter(chapter_code, chapter_stutas, learn_time, correct_rate);
                    EventBus.getDefault().post(new BusEvent("updateFail"));
                }
            } else {
                addFailChapter(chapter_code, chapter_stutas, learn_time, correct_rate);
                EventBus.getDefault().post(new BusEvent("updateFail"));
            }
        } catch (Exception e) {
            // Any exception, including an I/O error or an unparsable body, ends the same way as a
            // rejected post: a stored fail row plus the "updateFail" event.
            e.printStackTrace();
            addFailChapter(chapter_code, chapter_stutas, learn_time, correct_rate);
            EventBus.getDefault().post(new BusEvent("updateFail"));
        }
    }

    /**
     * 上传失败的状态
     *
     * @param user_id
     * @param deviced_id
     * @param verify
     * @throws Exception
     */
    public static void uploadFailChapter(final String user_id, String deviced_id,
                                         String verify, final FailChapterLockState state) throws Exception {
        //然后网络提交
        OkHttpClient okHttpClient = new OkHttpClient();
        String url = RestClient.BASE_URL + "/chapters_state/unlock_chapter";
        try {
            FormEncodingBuilder builder = new FormEncodingBuilder()
                    .add("user_id", user_id).add("device_id", deviced_id)
                    .add("verify", verify)
                    .add("chapter_code", state.getChaptercode());
            // Learn time and correct rate are sent only when both stored strings are non-empty;
            // otherwise neither field is included.
            if (!TextUtils.isEmpty(state.getLearn_time()) && !TextUtils.isEmpty(state.getCorrect_rate())) {
                builder.add("learn_time", state.getLearn_time())
                        .add("correct_rate", state.getCorrect_rate());
            }
            String coureCode = state.getCoursecode();
            if(!TextUtils.isEmpty(coureCode)) {
                // group_id is added only for a course code without a dash. For example, "ABC" is
                // sent as group_id, while "ABC-1" adds nothing.
                if (coureCode.indexOf("-") == -1) {
                    builder.add("group_id", coureCode);
                }
            }

            if (state.isCore()) {
                builder.add("core", "1");
            } else {
                builder.add("core", "0");
            }
            if (state.isImprovement()) {
                builder.add("improvement", "1");
            } else {
                builder.add("improvement", "0");
            }
            if (state.isHomework()) {
                builder.add("homework", "1");
            } else {
                builder.add("homework", "0");
            }
            // The fields are added in a different order from post_chapter, but the names match, so
            // the form carries the same six flags.
            if (state.isCorecomplete()) {
                builder.add("core_complete", "1");
            } else {
                builder.add("core_complete", "0");
            }
            if (state.isImprovementcomplete()) {
                builder.add("improvement_complete", "1");
            } else {
                builder.add("improvement_complete", "0");
            }
            if (state.isHomeworkcomplete()) {
                builder.add("homework_complete", "1");
            } else {
                builder.add("homework_complete", "0");
            }

            RequestBody build = builder.build();
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("api-version", RestClient.API_VERSION)
                    .addHeader("user-agent", RestClient.APP_INFO)
                    .post(build).build();
            try {
                // enqueue returns at once and the callback runs on an OkHttp worker thread, so
                // this method never reports the outcome to its caller.
                okHttpClient.newCall(request).enqueue(new Callback() {
                    // A network failure does nothing, so the stored row stays in place for a later
                    // attempt.
                    @Override
                    public void onFailure(Request request, IOException e) {

                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        try {
                            // A body that is not JSON throws here and is only logged, which also
                            // leaves the row in place.
                            JSONObject json = new JSONObject(response.body().string());
                            if (json.getBoolean("success")) {
                                if (state != null) {
                                    // Only an explicit success of true removes the row. The delete
                                    // matches user, chapter and course code, the same key that
                                    // addFailChapter writes. Restarting the upload service after
                                    // each success works through the stored failures one at a
                                    // time.
                                    FailChapterLockState.deleteAll(FailChapterLockState.class,
                                            "userid=? and chaptercode=? and coursecode=?",
                                            user_id, state.getChaptercode(), state.getCoursecode());
                                    //继续上传失败的状态
                                    AsyncFormUtils.startUploadChapterService();
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更改chapter里面的状态
     *
     * @param chapter_code
     * @param chapter_stutas
     */
    public static void changeChapter(String chapter_code,
                                     boolean[] chapter_stutas, boolean isA0, int learn_time, float correct_rate) {
        //先判断更改本地的芒状态
        String courecode;
        // The course code is the first two dash-separated parts of the chapter code. For example,
        // "ABC-1-3" gives "ABC-1". A chapter code with no dash falls back to the application's
        // current course code.
        String[] courses = chapter_code.split("-");
        if (courses.length > 1) {
            courecode = courses[0] + "-" + courses[1];
        } else {
            courecode = KuyuApplication.courecode;
        }
        // When several rows match chapter, user and course, only the first one is updated.
        List<ChapterLockState> states = ChapterLockState.find(ChapterLockState.class,
                "chaptercode=? and userid=? and coursecode=?",
                chapter_code, KuyuApplication.getUserId_2(),courecode);

        ChapterLockState state;
        if (states.size() > 0) {
            state = states.get(0);
            state.setCore(chapter_stutas[0]);
            state.setImprovement(chapter_stutas[1]);
            state.setHomework(chapter_stutas[2]);
            state.setCorecomplete(chapter_stutas[3]);
            state.setHomeworkcomplete(chapter_stutas[4]);
            state.setImprovementcomplete(chapter_stutas[5]);
            state.setLearn_time(learn_time);
            state.setCorrect_rate(correct_rate);
        } else {
            state = new ChapterLockState();
            state.setChaptercode(chapter_code);
            state.setUserid(KuyuApplication.getUserId_2());
            state.setCoursecode(courecode);
            state.setCore(chapter_stutas[0]);
            state.setImprovement(chapter_stutas[1]);
            state.setHomework(chapter_stutas[2]);
            state.setCorecomplete(chapter_stutas[3]);
            state.setHomeworkcomplete(chapter_stutas[4]);
            state.setImprovementcomplete(chapter_stutas[5]);
            state.setLearn_time(learn_time);
            state.setCorrect_rate(correct_rate);
        }
        // save() inserts the new row or updates the one that was found.
        state.save();

        // For an isA0 chapter, the course's overall percentage and finished count are recomputed.
        // Otherwise only the last finished chapter suffix is recorded.
        if (isA0) {
            List<Course> list = Course.find(Course.class, "code=? and user=?",
                    state.getCoursecode(), KuyuApplication.getUserId_2());
            // A matching Course row is required here. If there is none, get(0) throws out of
            // changeChapter, and so out of post_chapter, before any request is sent.
            Course course = list.get(0);
            ChapterDao chapterDao = new ChapterDao();
            float progress0 = chapterDao.getProgressOfChapterUnlock(state.getCoursecode());
            // The DAO value is multiplied by 100 before formatting. For example, a returned 0.25
            // is stored as MathUtil.formatProgress(25).
            progress0 = progress0 * 100;
            course.setProgress(MathUtil.formatProgress(progress0));
            course.save();

            // Posted after the course is saved, so listeners that reload courses read the new
            // progress.
            EventBus.getDefault().post(new BusEvent("CourseReload"));

            int finishedChapterNum = chapterDao.getFinishedChapterCount(state.getCoursecode());
            // The finished count is written to whichever official course CourseStudyConfig holds
            // as current. If none is set, nothing is written.
            CurOfficialCourse curOfficialCourse = CourseStudyConfig.getInstance().getCurOfficialCourse();
            if (null != curOfficialCourse) {
                curOfficialCourse.setFinishedChapterNum(finishedChapterNum);
                curOfficialCourse.save();
            }
        } else {
            try {
                Course course = Course.find(Course.class, "code=? and user=?",
                        state.getCoursecode(), KuyuApplication.getUserId_2()).get(0);
                // Stores the chapter code with its course prefix removed; for example, "ABC-1-3"
                // under course "ABC-1" becomes "3". A missing course row is caught here and only
                // logged.
                course.setFinishedchapter(chapter_code.replace(state.getCoursecode() + "-", ""));
                course.save();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取课程进度
     */
    public static float getCourseProgress(String chapter_code, String user_id, String coureCode) {
        // Returns 0 when there is no state row for the chapter. Otherwise it returns the DAO's
        // unlock progress for that course, unscaled, unlike the percentage changeChapter stores.
        float progress0 = 0;
        List<ChapterLockState> states = ChapterLockState.find(ChapterLockState.class,
                "chaptercode=? and userid=? and coursecode=?",
                chapter_code, user_id, coureCode);
        if (ListUtils.isNotEmpty(states)) {
            ChapterLockState state = states.get(0);
            ChapterDao chapterDao = new ChapterDao();
            progress0 = chapterDao.getProgressOfChapterUnlock(state.getCoursecode());
        }

        return progress0;
    }

    /***
     * 记录上传失败的章节状态
     */
    private static void addFailChapter(String chapter_code,
                                       boolean[] chapter_stutas, int learn_time, float correct_rate) {
        // Passes an empty course code so the overload derives it from the chapter code.
        addFailChapter(chapter_code, chapter_stutas, "", learn_time, correct_rate);
    }

    private static void addFailChapter(String chapter_code,
                                       boolean[] chapter_stutas, String coureCode, int learn_time, float correct_rate) {
        // With an empty course code, it is derived from the chapter code as in changeChapter,
        // falling back to the current course when the chapter code has no dash.
        if (TextUtils.isEmpty(coureCode)) {
            String[] courses = chapter_code.split("-");
            if (courses.length > 1) {
                coureCode = courses[0] + "-" + courses[1];
            } else {
                coureCode = KuyuApplication.courecode;
            }
        }
        List<FailChapterLockState> states = FailChapterLockState.find(FailChapterLockState.class,
                "chaptercode=? and userid=? and coursecode=?",
                chapter_code, KuyuApplication.getUserId_2(), coureCode);
        FailChapterLockState state = null;
        if (states != null && states.size() > 0) {
            state = states.get(0);
            state.setCore(chapter_stutas[0]);
            state.setImprovement(chapter_stutas[1]);
            state.setHomework(chapter_stutas[2]);

            state.setCorecomplete(chapter_stutas[3]);
            state.setHomeworkcomplete(chapter_stutas[4]);
            state.setImprovementcomplete(chapter_stutas[5]);

            // Learn time and correct rate are stored as strings; for example, 0.85f becomes
            // "0.85". uploadFailChapter sends these strings back unchanged.
            state.setCorrect_rate(correct_rate + "");
            state.setLearn_time(learn_time + "");
        } else {
            state = new FailChapterLockState();
            state.setChaptercode(chapter_code);
            state.setUserid(KuyuApplication.getUserId_2());
            state.setCoursecode(coureCode);
            state.setCore(chapter_stutas[0]);
            state.setImprovement(chapter_stutas[1]);
            state.setHomework(chapter_stutas[2]);
            state.setCorecomplete(chapter_stutas[3]);
            state.setHomeworkcomplete(chapter_stutas[4]);
            state.setImprovementcomplete(chapter_stutas[5]);
            state.setCorrect_rate(correct_rate + "");
            state.setLearn_time(learn_time + "");
        }
        // Inserts or updates, so one failed chapter keeps only its latest status.
        state.save();
    }

    /**
     * 提交重新学习的内容
     *
     * @param user_id
     * @param deviced_id
     * @param verify
     */
    public static void update_progress(String user_id, String deviced_id,
                                       String verify, String forms, com.squareup.okhttp.Callback callback) {
        //然后网络提交
        OkHttpClient okHttpClient = new OkHttpClient();
        // Sends the caller's prebuilt forms string as a single field. Only the api-version header
        // is added here.
        String url = RestClient.BASE_URL + "/chapters_state/progress";

        FormEncodingBuilder builder = new FormEncodingBuilder()
                .add("user_id", user_id).add("device_id", deviced_id)
                .add("verify", verify)
                .add("forms", forms);
        RequestBody build = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("api-version", RestClient.API_VERSION)
                .post(build).build();
        // Returns immediately. The caller's callback receives the reply on an OkHttp thread.
        okHttpClient.newCall(request).enqueue(callback);
    }
}
