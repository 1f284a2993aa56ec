/*
 * Re-sends records that were stored locally after an earlier upload failed: practice forms,
 * chapter lock states, course tests, part results and key statistics. Each query method reads the
 * user from KuyuApplication.getUser_2 (queryFailKeyData needs none), returns quietly when there is
 * no user or no record, and hands the records to the matching upload method. Forms go out together
 * as one JSON map and are deleted after a successful reply if unchanged; the other kinds send only
 * the first stored record. The start methods launch the upload services, and every method catches
 * its exceptions.
 */
package com.evredor.kid.utils;

import android.content.Intent;

import com.google.gson.Gson;
import com.evredor.kid.DB.Engine.FailChapterEngine;
import com.evredor.kid.DB.Engine.FailFormEngine;
import com.evredor.kid.DB.Mapping.FailForm;
import com.evredor.kid.DB.Mapping.FailKeyData;
import com.evredor.kid.DB.Mapping.Learning.FailChapterLockState;
import com.evredor.kid.DB.Mapping.Learning.FailCourseTest;
import com.evredor.kid.DB.Mapping.Learning.FailPartResult;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.services.UploadChapterService;
import com.evredor.kid.services.UploadFailTestService;
import com.evredor.kid.services.UploadFormService;
import com.evredor.kid.services.UploadKeyDataService;
import com.evredor.kid.services.UploadPartService;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Class: AsyncFormUtils
 * Function: 上传失败表单
 */
public class AsyncFormUtils {

    /** 正常练习 **/
    public static synchronized void queryFailedForm() {
        // static synchronized locks on the AsyncFormUtils class, so this method and the other
        // synchronized query and upload methods never run at the same time.
        try {
            FailFormEngine mEngine = new FailFormEngine();
            User mUser = KuyuApplication.getUser_2();

            if (mUser == null) {
                return;
            }

            String userId = mUser.getUserId();
            // This first read only checks that something is pending; uploadFailedForm reads the
            // forms again itself.
            List<FailForm> failedForms = mEngine.getAllFormsWithUserId(userId);
            if (failedForms == null || failedForms.size() <= 0) {
                return;
            }
            uploadFailedForm(mUser, mEngine, userId);
        } catch (Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * 上传失败表单
     **/
    public static void uploadFailedForm(final User user, final FailFormEngine engine, final String id) {
        try {
            List<FailForm> failedForms = engine.getAllFormsWithUserId(id);
            // Builds a code-to-result map; when a code appears twice, the result of the later
            // record in list order wins. Gson turns it into a JSON object, e.g. {"A":1} for one
            // form with code A and result 1.
            final HashMap<String, Integer> map=new HashMap<String, Integer>();
            for (int i = 0; i < failedForms.size(); i++) {
                map.put(failedForms.get(i).getCode(), failedForms.get(i).getResult());
            }
            Gson gson=new Gson();
            String result = gson.toJson(map);

            // Handed to ProgressUtils.update_progress; onFailure does nothing, so the stored forms
            // stay in place for another attempt.
            Callback callback = new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    try {
                        String res = response.body().string();
                        JSONObject json = new JSONObject(res);
                        // getBoolean throws if success is missing or not a boolean, and the catch
                        // below then leaves the forms stored, just as a false value does.
                        boolean state = json.getBoolean("success");
                        if (state) {
                            // Deletes the user's forms only if they still match what was sent;
                            // forms saved since then are kept and sent by the next upload.
                            HashMap<String, Integer> current = new HashMap<String, Integer>();
                            for (FailForm form : engine.getAllFormsWithUserId(id)) {
                                current.put(form.getCode(), form.getResult());
                            }
                            // HashMap.equals compares entries, not order, so reading the forms in
                            // a different order still matches; any added form or changed result
                            // keeps every row.
                            if (current.equals(map)) {
                                engine.deleteFormsWithUserId(id);
                            }
                            //有数据提交继续保存
                            startUploadFormService();
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
            // Sends the user id, device id and verify value with the JSON string; the reply is
            // handled by the callback above.
            ProgressUtils.update_progress(id, user.getDeviceid(), user.getVerify(), result, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /** 失败接关 **/
    public static synchronized void queryFailChapter() {
        try {
            FailChapterEngine mEngine = new FailChapterEngine();
            User mUser = KuyuApplication.getUser_2();

            if (mUser == null) {
                return;
            }
            String userId = mUser.getUserId();
            List<FailChapterLockState> mFailChapters = mEngine.getAllChapters(userId);

            if (mFailChapters == null || mFailChapters.size() <= 0) {
                return;
            }

            // Only the first pending chapter is uploaded per call and the rest are left in place;
            // a null first entry ends the call without uploading.
            FailChapterLockState mLockState = mFailChapters.get(0);
            if (mLockState != null) {
                uploadFailChapter(mUser, mLockState);
            }
        } catch (Exception e ) {
            e.printStackTrace();
        }
    }


    /** 上传失败接关 **/
    public static synchronized void uploadFailChapter(User user, FailChapterLockState state) {
        try {
            ProgressUtils.uploadFailChapter(user.getUserId(),
                    user.getDeviceid(), user.getVerify(), state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /** 失败测试闯关 **/
    public static synchronized void queryFailTest() {
        try {
            User mUser = KuyuApplication.getUser_2();
            if (mUser == null) {
                return;
            }
            // Filters stored tests with the where clause userid=? bound to the current user id,
            // then uploads only the first match.
            List<FailCourseTest> list = FailCourseTest.find(FailCourseTest.class, "userid=?", mUser.getUserId());
            if (list == null || list.size() <= 0) {
                return;
            }

            FailCourseTest mFailTest = list.get(0);
            uploadFailTest(mUser, mFailTest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /** 上传失败闯关测试 **/
    public static synchronized void uploadFailTest(User user, FailCourseTest failCourseTest) {
        try {
            // An exception from the post is printed and swallowed, so the caller cannot tell
            // whether the upload worked.
            FailCourseTest.postFailTest(user, failCourseTest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /** 失败课时打卡 **/
    public static synchronized void queryFailPart() {

        try {

            User user = KuyuApplication.getUser_2();
            if (user == null) {
                return;
            }

            // Same user filter as queryFailTest; only the first stored part result is sent per
            // call.
            List<FailPartResult> list = FailPartResult.find(FailPartResult.class, "userid=?", user.getUserId());

            if (list == null || list.size() <= 0) {
                return;
            }

            FailPartResult failPartResult = list.get(0);
            uploadFailPart(user, failPartResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 上传失败课时打卡 **/
    public static synchronized void uploadFailPart(User user, FailPartResult failpart) {
        try {
            FailPartResult.postPartResult(user, failpart);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 失败关键数据统计 **/
    public static synchronized void queryFailKeyData() {
        try {
            // Unlike the other queries this one needs no logged-in user and is not filtered by
            // user id; it sends whichever record the iterator yields first.
            Iterator<FailKeyData> iterator =
                    FailKeyData.findAll(FailKeyData.class);

            if (iterator == null || !iterator.hasNext()) {
                return;
            }

            FailKeyData keyData = iterator.next();
            uploadFailKeyData(keyData);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 上传失败关键数据统计 **/
    public static synchronized void uploadFailKeyData (FailKeyData data) {
        try {
            FailKeyData.postKeyData(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the application context held in KuyuApplication.application; any exception is dropped
     * without logging, so a failed start leaves no trace.
     */
    public static void startUploadFormService() {
        try{
            Intent intent = new Intent(KuyuApplication.application, UploadFormService.class);
            KuyuApplication.application.startService(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Same pattern as startUploadFormService for the chapter upload service; the part, fail-test
     * and key-data starters below repeat it with their own service classes.
     */
    public static void startUploadChapterService(){
        try{
            Intent intent = new Intent(KuyuApplication.application, UploadChapterService.class);
            KuyuApplication.application.startService(intent);
        } catch (Exception e) {
        }
    }

    public static void startUploadPartService(){
        try{
            Intent intent = new Intent(KuyuApplication.application, UploadPartService.class);
            KuyuApplication.application.startService(intent);
        } catch (Exception e) {
        }
    }

    public static void startFailTestService() {
        try {
            Intent intent = new Intent(KuyuApplication.application, UploadFailTestService.class);
            KuyuApplication.application.startService(intent);
        } catch (Exception e) {
        }
    }

    public static void startUploadKeyDataService() {
        try {
            Intent intent = new Intent(KuyuApplication.application, UploadKeyDataService.class);
            KuyuApplication.application.startService(intent);
        } catch (Exception e) {

        }
    }
}
