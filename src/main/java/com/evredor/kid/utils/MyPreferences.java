/*
 * Stores per-key true flags in one named preferences file to record that a guide was shown.
 * Reading returns false for any key never set, and both methods do nothing for a null context or
 * empty key.
 */
package com.evredor.kid.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class MyPreferences {

    public static final String FILE_NAME = "kuyu_showcase";

    private static final String KEY_HELP = "key_help" ;
    private static final String KEY_COURSE = "key_course" ;
    private static final String KEY_CREATE_COURSE_ALL = "key_create_course_all";
    private static final String KEY_AUDIO_COURSE = "key_audio_course" ;

	public static boolean activityIsGuided(Context context, String key) {
		boolean result = false;
		if(context != null && !TextUtils.isEmpty(key)) {
			SharedPreferences preferences = context
					.getSharedPreferences(FILE_NAME,
							Context.MODE_WORLD_READABLE);
			result = preferences.getBoolean(key, false);
		}
		return result;
	}

	/**
	 * The flag is only ever set to true here, never cleared; commit writes before returning.
	 */
	public static void setIsGuided(Context context, String key) {
		if(context != null && !TextUtils.isEmpty(key)) {
			SharedPreferences preferences = context
					.getSharedPreferences(FILE_NAME,
							Context.MODE_PRIVATE);
			preferences.edit().putBoolean(key, true).commit() ;
		}
	}
}
