/*
 * Fetches a user's per-chapter unlock and completion state for one course from the server and
 * saves each chapter's record through ChapterLockState. getProgressResult does this asynchronously
 * through the Retrofit service and posts a "getProgressResult" bus event once parsing ends,
 * whether or not it succeeded. getProgressSync builds the same query by hand and blocks on OkHttp.
 * It also saves purchase and part-completion flags, reconciles the core flags before saving, and
 * fills in the course's chapter level when that is empty.
 */
package com.evredor.kid.utils;

import android.text.TextUtils;

import com.evredor.kid.DB.Mapping.Learning.ChapterLockState;
import com.evredor.kid.DB.Mapping.Shop.Course;
import com.evredor.kid.Rest.RestClient;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NewProgressUtils {

    public static void getProgressResult(final String user_id, String deviced_id,
                                         String verify, String coursecode){
        // The failure handler is empty, so no event is posted when the request fails; listeners
        // hear only about received responses.
        RestClient.getApiService().get_unlock_chapter(deviced_id, verify, user_id, coursecode, new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {
                try {
                    String json = o.toString();

                    JSONObject obj = new JSONObject(json);
                    JSONObject unLockObj = obj.getJSONObject("unlock");
                    List<String> list = IteratorUtils.copyIterator(unLockObj.keys());
                    // Keys are sorted as strings, so chapters are saved in lexical order: "c10"
                    // comes before "c2".
                    Collections.sort(list);
                    Iterator<String> keyss = list.iterator();
                    while (keyss.hasNext()) {
                        String key = keyss.next();
                        // A missing field throws JSONException and ends the loop; chapters saved
                        // before it stay saved, and the event is still posted below.
                        JSONObject obj1 = unLockObj.getJSONObject(key);
                        boolean Core = obj1.getBoolean("Core");
                        boolean Homework = obj1.getBoolean("Homework");
                        boolean Improvement = obj1.getBoolean("Improvement");
                        boolean Core_complete = obj1.getBoolean("Core_complete");
                        boolean Improvement_complete = obj1.getBoolean("Improvement_complete");
                        boolean Homework_complete = obj1.getBoolean("Homework_complete");
                        int Learn_time = obj1.getInt("Learn_time");
                        float Correct_rate = (float) obj1.getDouble("Correct_rate");
                        ChapterLockState.saveChapterLockState(user_id, key, coursecode, Core, Homework, Improvement, Core_complete, Homework_complete, Improvement_complete, Learn_time, Correct_rate);
                    }

                    EventBus.getDefault().post(new BusEvent("getProgressResult"));

                }catch (JSONException e){
                    EventBus.getDefault().post(new BusEvent("getProgressResult"));
                    e.printStackTrace();
                }

            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

	/**
	 * The network call runs on the calling thread, so this must be called off the Android main
	 * thread. Every failure is logged and swallowed, and a non-success response saves nothing.
	 */
	public static void getProgressSync(final String user_id, String deviced_id,
									   String verify, String coursecode){
		OkHttpClient client = new OkHttpClient();
		String url = RestClient.BASE_URL + "/chapters_state/get_unlock_chapter?"
				+ "user_id=" + user_id
				+ "&" + "device_id=" + deviced_id
				+ "&" + "verify=" + verify
				+ "&" + "course_code=" + coursecode;
		Request request = new Request.Builder()
				.url(url)
				.addHeader("api-version", RestClient.API_VERSION)
				.build();
		try {
			com.squareup.okhttp.Response response = client.newCall(request).execute();
			if (response.isSuccessful()) {
				String res = response.body().string();
				JSONObject obj = new JSONObject(res);
				JSONObject unLockObj = obj.getJSONObject("unlock");
				List<String> list = IteratorUtils.copyIterator(unLockObj.keys());
				Collections.sort(list);
				Iterator<String> keyss = list.iterator();
				while (keyss.hasNext()) {
					String key = keyss.next();
					JSONObject obj1 = unLockObj.getJSONObject(key);
					boolean core = obj1.getBoolean("Core");
					boolean homework = obj1.getBoolean("Homework");
					boolean improvement = obj1.getBoolean("Improvement");
					boolean core_complete = obj1.getBoolean("Core_complete");
					boolean improvement_complete = obj1.getBoolean("Improvement_complete");
					boolean homework_complete = obj1.getBoolean("Homework_complete");
					int learn_time = obj1.getInt("Learn_time");
					float correct_rate = (float) obj1.getDouble("Correct_rate");
					// This field is required: if it is missing, the outer catch ends all
					// processing, including the level update.
					boolean hasPurchased = obj1.getBoolean("Has_purchased");
					boolean[] partFinishState = new boolean[9];
					// A missing key throws and stops the filling; entries read before it keep
					// their values and the rest stay false. For example, with A0 to A3 present and
					// A4 absent, indices 0 to 3 are set and 4 to 8 are false.
					try {
						partFinishState[0] = obj1.getBoolean("A0");
						partFinishState[1] = obj1.getBoolean("A1");
						partFinishState[2] = obj1.getBoolean("A2");
						partFinishState[3] = obj1.getBoolean("A3");
						partFinishState[4] = obj1.getBoolean("A4");
						partFinishState[5] = obj1.getBoolean("A5");
						partFinishState[6] = obj1.getBoolean("A6");
						partFinishState[7] = obj1.getBoolean("A7");
						partFinishState[8] = obj1.getBoolean("A8");
					} catch (Exception e) {
						e.printStackTrace();
					}

					boolean[] partA0FinishState = new boolean[5];
					try {
						partA0FinishState[0] = obj1.getBoolean("A01");
						partA0FinishState[1] = obj1.getBoolean("A02");
						partA0FinishState[2] = obj1.getBoolean("A03");
						partA0FinishState[3] = obj1.getBoolean("A04");
						partA0FinishState[4] = obj1.getBoolean("A05");
					} catch (Exception e) {
						e.printStackTrace();
					}

					// 检测A0的完全性
					if (core_complete) {
						partA0FinishState[0] = true;
						partA0FinishState[1] = true;
						partA0FinishState[2] = true;
						partA0FinishState[3] = true;
						partA0FinishState[4] = true;
						partFinishState[0] = true;
					} else if (partFinishState[0]) {
						core_complete = true;
						partA0FinishState[0] = true;
						partA0FinishState[1] = true;
						partA0FinishState[2] = true;
						partA0FinishState[3] = true;
						partA0FinishState[4] = true;
					} else if (partA0FinishState[4]) {
						core_complete = true;
						partFinishState[0] = true;
					}

					ChapterLockState.saveChapterLockState(user_id, key, coursecode, core, homework, improvement, core_complete,
							homework_complete, improvement_complete, learn_time, correct_rate, hasPurchased, partFinishState, partA0FinishState);
				}

				// 获取当前Level
				try {
					// getString throws when the key is absent, and the catch below swallows it.
					// The level is written only when the first matching course has none, so an
					// existing level is never overwritten.
					String curChapter = obj.getString("current_chapter_code");
					if (curChapter != null) {
						List<Course> courseList = Course.find(Course.class, "user = ? and code = ?", user_id, coursecode);
						if (CommonUtils.isListValid(courseList)) {
							Course course = courseList.get(0);
							if (TextUtils.isEmpty(course.getChapterLevel())) {
								course.setChapterLevel(curChapter);
								course.save();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}
}
