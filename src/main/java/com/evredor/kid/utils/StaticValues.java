/*
 * Holds process-wide mutable UI state in static fields, and per-language boolean flags in the
 * application's shared preferences.
 */
package com.evredor.kid.utils;

import com.evredor.kid.KuyuApplication;

public class StaticValues {
	public static int index = 0;
	/**
	 * learing界面，滚动到某个位置时，该位置的marker图距离ListView的距离不一样，所以用此判断.
	 */
	public static int viewIndex = 0;
	/**
	 * 标示Learning界面，哪个Teacher被选中的.
	 */
	public static int teacherIndex = 0;
	/**
	 * 作用可以看StaticValues.viewIndex
	 */
	public static boolean isChecked = false;

	//学习否删除对应课程
	public static void setLanguageChecked(String languageId, boolean isChecked){
		// The language id itself is the preference key, so it shares one key space with other
		// entries in KuyuApplication.sp, such as "stars".
		KuyuApplication.sp.edit().putBoolean(languageId, isChecked).commit();
	}

	//学习否删除对应课程
	public static boolean getLanguageChecked(String languageId){
		// Returns false for a language that has never been set.
		return KuyuApplication.sp.getBoolean(languageId, false);
	}
}
