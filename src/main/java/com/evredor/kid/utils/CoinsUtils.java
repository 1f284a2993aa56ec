/*
 * Keeps a user's coin balance in the local store and on a remote service. updateCoins applies a
 * part's coin change locally first, then sends it to the add or reduce endpoint with an MD5
 * signature. When the server rejects the change or the call fails, the change is added to the
 * user's pending coinschanges together with the course code. syncCoins later sends that pending
 * total and clears it on success, while getCoins replaces the local balance with the server's
 * figure.
 */
package com.evredor.kid.utils;

import com.evredor.kid.DB.Mapping.Learning.Part;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.Rest.RestClient;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * @descrb 金币管理相关
 * */
public class CoinsUtils {
	
	public static void updateCoins(final User user,final Part part,final String coursecode){
		// The signed text holds the user id, verify value and unsigned amount, so the direction of
		// the change is carried only by which endpoint is called.
		String signSource = user.getUserId() + user.getVerify()+ Math.abs(part.getCoins());
		// The local balance is changed and saved before any request, so it reflects the change
		// even if the request never succeeds.
		int sumCoins = user.getCoins() + part.getCoins();
		user.setCoins(sumCoins);
		user.save();
		// A part worth zero coins makes no request.
		if(part.getCoins() > 0){
			RestClient.getApiService().add_coins(user.getDeviceid(), user.getVerify(), user.getUserId(), part.getCoins(), MD5.md5Encode(signSource), coursecode, new Callback<Map<String, Boolean>>() {
				
				@Override
				public void success(Map<String, Boolean> stringBooleanMap, Response arg1) {
					try {
						if (stringBooleanMap != null && !stringBooleanMap.get("success")) {
							updateCoinsError(part,user,coursecode);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void failure(RetrofitError arg0) {
					updateCoinsError(part,user,coursecode);
				}
			});
		}else if(part.getCoins() < 0){
			RestClient.getApiService().reduce_coins(user.getDeviceid(), user.getVerify(), user.getUserId(), Math.abs(part.getCoins()), MD5.md5Encode(signSource), coursecode, new Callback<Map<String, Boolean>>() {
				@Override
				public void success(Map<String, Boolean> stringBooleanMap, Response arg1) {
					if (!stringBooleanMap.get("success")) {
						updateCoinsError(part,user,coursecode);
					}
				}
				@Override
				public void failure(RetrofitError arg0) {
					updateCoinsError(part,user,coursecode);
				}
			});
		}
	}
	

	/**
	 * Pending changes accumulate by sign: a pending 3 plus a failed change of -5 leaves -2, and
	 * the stored course code is overwritten with the latest one.
	 */
	private static void updateCoinsError(Part part, User user,String courseCode) {
		try {
			int coins = user.getCoinschanges();
			int sumCoins = coins + part.getCoins();
			
			user.setCoinschanges(sumCoins);
			user.setLastcoursecode(courseCode);
			user.save();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 通过接口获取最新的金币数量*/
	public static void getCoins(final String devicedid,final User user){
		RestClient.getApiService().get_coins(devicedid, user.getVerify(), user.getUserId(), new Callback<Map<String, Integer>>() {
			@Override
			public void success(Map<String, Integer> stringIntegerMap, Response response) {
				// Overwrites the local balance instead of adding to it.
				user.setCoins(stringIntegerMap.get("coins"));
				user.save();
			}
			@Override
			public void failure(RetrofitError error) {
				
			}
		});
	}
	
	/** 将本地未同步的金币变化同步到服务器*/
	public static void syncCoins(final User user){
		// The pending total is signed: its sign picks the endpoint and its absolute value is the
		// amount sent.
		final int coins = user.getCoinschanges();
		if(coins!=0){
			String signSource = user.getUserId() + user.getVerify()+ Math.abs(coins);
			if(coins<0){
				RestClient.getApiService().reduce_coins(user.getDeviceid(), user.getVerify(), user.getUserId(), Math.abs(coins), MD5.md5Encode(signSource), user.getLastcoursecode(), new Callback<Map<String, Boolean>>() {
					@Override
					public void success(Map<String, Boolean> stringBooleanMap, Response response) {
						if (stringBooleanMap != null && stringBooleanMap.get("success")) {
							// Pending changes are reset only on a confirmed success, so the whole
							// amount is sent again on the next sync.
							user.setCoinschanges(0);
							user.save();
						}
					}
					@Override
					public void failure(RetrofitError error) {
						// The change stays pending for the next sync.
					}
				});
			}else{
				RestClient.getApiService().add_coins(user.getDeviceid(), user.getVerify(), user.getUserId(), Math.abs(coins), MD5.md5Encode(signSource), user.getLastcoursecode(), new Callback<Map<String, Boolean>>() {
					@Override
					public void success(Map<String, Boolean> stringBooleanMap, Response response) {
						if (stringBooleanMap.get("success")) {
							user.setCoinschanges(0);
							user.save();
						}
					}
					@Override
					public void failure(RetrofitError error) {
						// The change stays pending for the next sync.
					}
				});
			}
		}
	}
	
}
