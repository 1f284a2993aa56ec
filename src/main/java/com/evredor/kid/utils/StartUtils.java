/*
 * Keeps the user's star total, stored as energy, in step with the server. updateStars adds stars
 * to local energy at once and then reports them; if the report fails, the stars are added to a
 * pending "stars" counter in shared preferences. syncStar later resends that pending total and
 * clears it only on success. getStars replaces local energy with the server's course_exp value.
 */
package com.evredor.kid.utils;

import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.Rest.RestClient;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class StartUtils {
	public static void updateStars(final User user, final int star) {
		final String userid = user.getUserId();
		final String md5PassWord = user.getVerify();
		// The MD5 signature covers the user id, the verify string and the star count, joined in
		// that order.
		String md5 = userid + md5PassWord + star;
		//更新本地
		final int sumStar = user.getEnergy() + star;
		// Local energy is saved before the request, so the local count never waits on the network.
		user.setEnergy(sumStar);
		user.save();
		//更新网络
		RestClient.getApiService().add_experience(user.getDeviceid(), user.getVerify(),
				user.getUserId(), star, MD5.md5Encode(md5), new Callback<Map<String, Boolean>>() {
					@Override
					public void success(Map<String, Boolean> booleenMap, retrofit.client.Response response) {
						if (!booleenMap.get("success")) {
							// Failed reports add up. For example, failed reports of 2 and then 3
							// stars leave a pending 5.
							updateStarError(star);
						}
					}

					@Override
					public void failure(RetrofitError retrofitError) {
						updateStarError(star);
					}
				});
	}

	//当星星提交服务器失败的
	private static void updateStarError(final int star) {
		int stars = KuyuApplication.sp.getInt("stars", 0);
		KuyuApplication.sp.edit().putInt("stars", stars + star).commit();
	}

	//获取服务器端的星星数量
	public static void getStars(String deviced_id, final User user) {
		RestClient.getApiService().get_experience(deviced_id, user.getVerify(),
				user.getUserId(), new Callback<Map<String, Integer>>() {
					@Override
					public void success(Map<String, Integer> integerMap, Response response) {
						// Replaces local energy with the server's value instead of adding to it. A
						// failed request leaves local energy unchanged.
						user.setEnergy(integerMap.get("course_exp"));
						user.save();
					}

					@Override
					public void failure(RetrofitError retrofitError) {

					}
				});
	}

	//当星星提交失败时，进行同步操作
	public static void syncStar(final User user) {
		final int star = KuyuApplication.sp.getInt("stars", 0);
		if (star != 0) {
			// The pending stars were added to local energy by updateStars, so only the server is
			// updated here.
			String md5 = user.getUserId() + user.getVerify() + star;
			//更新网络
			RestClient.getApiService().add_experience(user.getDeviceid(), user.getVerify(),
					user.getUserId(), star, MD5.md5Encode(md5), new Callback<Map<String, Boolean>>() {
						@Override
						public void success(Map<String, Boolean> booleenMap, Response response) {
							if (booleenMap.get("success")) {
								// The counter is set back to zero rather than reduced by the
								// amount that was sent.
								KuyuApplication.sp.edit().putInt("stars", 0).commit();
							}
						}

						@Override
						public void failure(RetrofitError retrofitError) {
                            // The pending stars stay stored for the next sync.
						}
					});
		}
	}
}
