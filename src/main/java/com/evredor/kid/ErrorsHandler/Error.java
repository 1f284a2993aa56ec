/*
 * Translates server result-code strings into Android string resource ids for user-facing messages.
 * A static block fills one shared map when the class is first used, and getErrorSentence looks
 * codes up there, falling back to a generic message for anything unknown. setErrors_map can swap
 * the whole table at runtime, changing every later lookup. Within this package the simple name
 * Error means this class, not java.lang.Error.
 */
package com.evredor.kid.ErrorsHandler;

import com.evredor.kid.R;

import java.util.HashMap;

public class Error {
	/**
	 * Keys are exact code strings, so "1001" matches but "01001" or " 1001" do not; values are
	 * R.string ids, and several codes map to resources outside the error_ naming.
	 */
	private static HashMap<String, Integer> errors_map = new HashMap<String, Integer>();
	static {
		//通用错误
		errors_map.put("1001", R.string.error_commom_1001);
		errors_map.put("1002", R.string.error_commom_1002);
		errors_map.put("1003", R.string.error_commom_1003);
		errors_map.put("1004", R.string.error_commom_1004);
		errors_map.put("1005", R.string.error_commom_1005);
		errors_map.put("1006", R.string.error_commom_1006);
		errors_map.put("1007", R.string.error_commom_1007);
		errors_map.put("1008", R.string.error_commom_1008);
		errors_map.put("1009", R.string.error_commom_1009);

		//用户错误
		errors_map.put("200001", R.string.error_user_200001);
		errors_map.put("200002", R.string.error_user_200002);
		errors_map.put("200003", R.string.error_user_200003);
		errors_map.put("200004", R.string.error_user_200004);
		errors_map.put("200005", R.string.error_user_200005);
		errors_map.put("200006", R.string.error_user_200006);
		errors_map.put("200007", R.string.error_user_200007);
		errors_map.put("200008", R.string.error_user_200008);
		errors_map.put("200010", R.string.error_user_200010);
		errors_map.put("200011", R.string.error_user_200011);
		errors_map.put("200012", R.string.error_user_200012);
		errors_map.put("200013", R.string.error_user_200013);
		errors_map.put("200014", R.string.error_user_200014);
		errors_map.put("200015", R.string.error_user_200015);
		errors_map.put("200016", R.string.Email_sent_check);
		errors_map.put("200017", R.string.error_user_200017);

		//课程错误
		errors_map.put("300001", R.string.error_class_300001);
		errors_map.put("300002", R.string.error_class_300002);
		errors_map.put("300003", R.string.error_class_300003);
		errors_map.put("300004", R.string.error_class_300004);
		errors_map.put("300005", R.string.error_class_300005);
		errors_map.put("300006", R.string.error_class_300006);
		errors_map.put("300007", R.string.error_class_300007);
		errors_map.put("300008", R.string.error_class_300008);
		errors_map.put("300010", R.string.already_check_in);

		//购课错误
		errors_map.put("400001", R.string.error_buy_course_400001);
		errors_map.put("400002", R.string.error_buy_course_400002);

		errors_map.put("500001", R.string.error_commom_500001);
		errors_map.put("500002", R.string.error_commom_500002);

		errors_map.put("600001", R.string.error_commom_600001);
		errors_map.put("600002", R.string.error_commom_600002);
		errors_map.put("600003", R.string.error_commom_600003);
		errors_map.put("600004", R.string.error_commom_600004);

		errors_map.put("700001", R.string.error_commom_700001);

		errors_map.put("800001", R.string.error_commom_800001);
		errors_map.put("800002", R.string.error_commom_800002);
		errors_map.put("800003", R.string.error_commom_800003);
		errors_map.put("800004", R.string.error_commom_800004);

		errors_map.put("1100001", R.string.error_commom_1100001);
		errors_map.put("1100002", R.string.error_commom_1100002);
		//存储空间不足
		errors_map.put("48484848", R.string.storage_insufficient);

		errors_map.put("1200001", R.string.error_commom_1200001);
		errors_map.put("1200002", R.string.error_commom_1200002);
		errors_map.put("1200003", R.string.error_commom_1200003);

		errors_map.put("1300001", R.string.error_commom_1300001);
		errors_map.put("1300002", R.string.error_commom_1300002);
		errors_map.put("1300003", R.string.error_commom_1300003);
		errors_map.put("1300004", R.string.error_commom_1300004);

		//签到错误
		errors_map.put("1400001", R.string.error_commom_1400001);
		errors_map.put("1400002", R.string.already_signed);
		// Deliberately shares the 1400001 resource, so both codes show the same text.
		errors_map.put("1400003", R.string.error_commom_1400001);
	}
	
	/**
	 * Unknown, unlisted or null codes return error_commom_1007; for example "200016" yields
	 * Email_sent_check, while "200009", a gap in that range, falls back to the default.
	 */
	public static int getErrorSentence(String result_code) {
		// The map holds no null values, so null here means only that the code is absent.
		if(errors_map.get(result_code) == null) {
			return R.string.error_commom_1007;
		}
		else {
			return errors_map.get(result_code);
		}
	}

	/**
	 * Replaces the shared table with the caller's map itself rather than a copy, so later changes
	 * to that map show up in lookups; it must be non-null because getErrorSentence calls get on
	 * it.
	 */
	public static void setErrors_map(HashMap<String, Integer> errors_map) {
		Error.errors_map = errors_map;
	}
}
