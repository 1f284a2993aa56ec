/*
 * Asks the server which course units have unit-exam content and whether the user has done each
 * exam, then caches both flags in ExamResult rows matched by user id, course code and unit code.
 * getUnitTestState sends the request through the Retrofit API service and only updates rows that
 * already exist. getUnitTestStateSync and getCourseUnitTestState build the same GET request by
 * hand with OkHttp, block until it answers, and insert rows for units not yet stored.
 * getCourseUnitTestState also reports on EventBus. It posts "setData1" on success; otherwise it
 * clears the course outline, marks the download failed through LanguageEngine and posts
 * "getContentFail".
 */
package com.evredor.kid.DB.Engine;

import android.text.TextUtils;

import com.evredor.kid.DB.Mapping.Unit.ExamResult;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.utils.BusEvent;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ExamResultEngine {

    /**
     * 根据单元号查询单元测试
     * @param unit_codes
     * @param courseCode
     */
    public void getUnitTestState(final List<String> unit_codes, final String courseCode){
        // A null or empty course code sends nothing.
        if (!TextUtils.isEmpty(courseCode)) {
            final User user = KuyuApplication.getUser_2();
            if (user == null) return;
            // The callback runs later, so unit_codes and courseCode are captured as finals and
            // read when the answer arrives.
            RestClient.getApiService().is_has_unit_test(user.getDeviceid(), user.getVerify(), user.getUserId(), unit_codes, new Callback<Object>() {
                @Override
                public void success(Object object, Response response) {
                    try {
                        // The body is expected to be a JSON object with a boolean success and one
                        // object per requested unit code.
                        JSONObject obj = new JSONObject(object.toString());
                        boolean success = obj.getBoolean("success");
                        if (success){
                            for (int i = 0; i < unit_codes.size(); i++){
                                // A missing unit key throws JSONException, which ends the loop;
                                // rows already saved for earlier units keep their new flags.
                                JSONObject unitState = obj.getJSONObject(unit_codes.get(i));
                                boolean has_content = unitState.getBoolean("has_unit_exam_content");
                                boolean has_exam_done = unitState.getBoolean("has_unit_exam_done");
                                List<ExamResult> results = ExamResult.find(ExamResult.class, "userid = ? and coursecode = ? and unitcode =?", user.getUserId(), courseCode, unit_codes.get(i));
                                // Units with no stored row are skipped here, unlike the blocking
                                // methods, which create one.
                                if (results != null && results.size() > 0){
                                    ExamResult tmp = results.get(0);
                                    tmp.setHasexam(has_content);
                                    tmp.setHasdone(has_exam_done);
                                    tmp.save();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A failed request leaves the stored flags untouched and reports nothing.
                @Override
                public void failure(RetrofitError error) {
                }
            });
        }
    }

    /**
     * 同步请求
     * @param unit_codes
     * @param courseCode
     */
    public void getUnitTestStateSync(final List<String> unit_codes, final String courseCode){
        if (!TextUtils.isEmpty(courseCode)) {
            final User user = KuyuApplication.getUser_2();
            if (user != null) {
                OkHttpClient client = new OkHttpClient();
                String code = "";
                // Builds one repeated query parameter per unit, so units u1 and u2 give
                // "&unit_codes[]=u1&unit_codes[]=u2".
                for (String unit : unit_codes) {
                    code = code + "&unit_codes[]=" + unit;
                }

                // The query carries the user id, device id and verify token ahead of the unit
                // codes; the api-version header is added below.
                String url = RestClient.BASE_URL + "/exam/has_unit_content?user_id="+user.getUserId()
                        +"&device_id="+user.getDeviceid() +"&verify="+user.getVerify() +code;

                Request request = new Request.Builder()
                        .url(url)
                        .addHeader("api-version", RestClient.API_VERSION)
                        .build();
                try {
                    // execute() blocks the calling thread until the server answers, and Android
                    // rejects network calls on the main thread, so this must run on a background
                    // thread.
                    com.squareup.okhttp.Response response = client.newCall(request).execute();

                    // A non-2xx status is ignored without logging or retry.
                    if (response.isSuccessful()){
                        JSONObject obj = new JSONObject(response.body().string());
                        boolean success = obj.getBoolean("success");
                        if (success){
                            for (int i = 0; i < unit_codes.size(); i++){
                                JSONObject unitState = obj.getJSONObject(unit_codes.get(i));
                                boolean has_content = unitState.getBoolean("has_unit_exam_content");
                                boolean has_exam_done = unitState.getBoolean("has_unit_exam_done");
                                List<ExamResult> results = ExamResult.find(ExamResult.class, "userid = ? and coursecode = ? and unitcode =?", user.getUserId(), courseCode, unit_codes.get(i));

                                if (results != null && results.size() > 0){
                                    ExamResult tmp = results.get(0);
                                    tmp.setHasexam(has_content);
                                    tmp.setHasdone(has_exam_done);
                                    tmp.save();
                                }else {
                                    ExamResult tmp = new ExamResult();
                                    tmp.setUserid(user.getUserId());
                                    tmp.setCoursecode(courseCode);
                                    tmp.setUnitcode(unit_codes.get(i));
                                    tmp.setHasexam(has_content);
                                    tmp.setHasdone(has_exam_done);
                                    tmp.save();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Network and JSON errors are only logged; rows saved before the error stay.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取课程单元列表状态信息
     * @param unit_codes
     * @param courseCode
     */
    public void getCourseUnitTestState(final List<String> unit_codes, final String courseCode){
        final User user = KuyuApplication.getUser_2();
        // Without a logged-in user nothing is requested and only the failure event is posted; no
        // cleanup runs because there is no user id.
        if (user == null) {
            EventBus.getDefault().post(new BusEvent("getContentFail"));
            return;
        }
        // An empty course code still goes through the cleanup, called with that empty code, before
        // the failure event.
        if (TextUtils.isEmpty(courseCode)) {
            LanguageEngine engine = new LanguageEngine();
            engine.deleteCoursesOutline(user.getUserId(), courseCode);
            engine.setDownloadFail(user, courseCode);
            EventBus.getDefault().post(new BusEvent("getContentFail"));
            return;
        }

        OkHttpClient client = new OkHttpClient();
        String code = "";
        for (String unit : unit_codes) {
            code = code + "&unit_codes[]=" + unit;
        }

        String url = RestClient.BASE_URL + "/exam/has_unit_content?user_id="+user.getUserId()
                +"&device_id="+user.getDeviceid() +"&verify="+user.getVerify() +code;

        Request request = new Request.Builder()
                .url(url)
                .addHeader("api-version", RestClient.API_VERSION)
                .build();
        // One LanguageEngine serves every failure path below.
        final LanguageEngine engine = new LanguageEngine();
        try {
            com.squareup.okhttp.Response response = client.newCall(request).execute();
            // A non-2xx status clears the course outline and marks its download failed, the same
            // as an unsuccessful body or an exception.
            if (!response.isSuccessful()) {
                engine.deleteCoursesOutline(user.getUserId(), courseCode);
                engine.setDownloadFail(user, courseCode);
                EventBus.getDefault().post(new BusEvent("getContentFail"));
                return;
            }
            String res = response.body().string();

            JSONObject obj = new JSONObject(res);
            boolean success = obj.getBoolean("success");
            if (success) {
                for (int i = 0; i < unit_codes.size(); i++){
                    JSONObject unitState = obj.getJSONObject(unit_codes.get(i));
                    boolean has_content = unitState.getBoolean("has_unit_exam_content");
                    boolean has_exam_done = unitState.getBoolean("has_unit_exam_done");
                    List<ExamResult> results = ExamResult.find(ExamResult.class, "userid = ? and coursecode = ? and unitcode =?", user.getUserId(), courseCode, unit_codes.get(i));

                    if (results != null && results.size() > 0){
                        ExamResult tmp = results.get(0);
                        tmp.setHasexam(has_content);
                        tmp.setHasdone(has_exam_done);
                        tmp.save();
                    }else {
                        ExamResult tmp = new ExamResult();
                        tmp.setUserid(user.getUserId());
                        tmp.setCoursecode(courseCode);
                        tmp.setUnitcode(unit_codes.get(i));
                        tmp.setHasexam(has_content);
                        tmp.setHasdone(has_exam_done);
                        tmp.save();
                    }
                }
                // Posted only after every unit has been stored; a missing unit key jumps to the
                // catch block instead.
                EventBus.getDefault().post(new BusEvent("setData1"));
            }else {
                engine.deleteCoursesOutline(user.getUserId(), courseCode);
                engine.setDownloadFail(user, courseCode);
                EventBus.getDefault().post(new BusEvent("getContentFail"));
            }
        } catch (Exception e) {
            // Any exception, including a missing unit key halfway through, runs the cleanup;
            // ExamResult rows saved before it are not rolled back.
            engine.deleteCoursesOutline(user.getUserId(), courseCode);
            engine.setDownloadFail(user, courseCode);
            EventBus.getDefault().post(new BusEvent("getContentFail"));
        }
    }
}
