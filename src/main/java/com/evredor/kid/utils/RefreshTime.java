/*
 * Saves one pull-to-refresh time string in its own SharedPreferences file and reads it back.
 */
package com.evredor.kid.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 关于下拉刷新的设置
 */
public class RefreshTime {
	final static String PRE_NAME = "refresh_time";
	final static String SET_FRESHTIME = "set_refresh_time";
	
	public static String getRefreshTime(Context c) {
		SharedPreferences preferences = c.getSharedPreferences(PRE_NAME, Context.MODE_APPEND);
		// Returns an empty string until setRefreshTime has stored a value.
		return preferences.getString(SET_FRESHTIME, "");
	}

	public static void setRefreshTime(Context c, String refreshTime) {
		SharedPreferences preferences = c.getSharedPreferences(PRE_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = preferences.edit();
        
        editor.putString(SET_FRESHTIME, refreshTime);
        // commit() writes synchronously, so the value is persisted when this method returns.
        editor.commit();
	}
}
