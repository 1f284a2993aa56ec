/*
 * Holds tracking event names and answer-state codes, and builds the fixed-order prefix of a
 * tracking record from the app's user, version and channel data.
 */
package com.evredor.kid.utils;

import android.text.TextUtils;

import com.evredor.kid.KuyuApplication;

/**
 *
 * 埋点数据收集工具类
 */
public class CollectKeyDataUtils {

	public static final String UPLOAD_BASE_URL ="https://statistics.example/log.gif";

	public static final String IN_PAGE = "inPage"; // 页面标识
	public static final String FIND_CLICK_SEARCH = "search"; // 发现页,点击搜索
	public static final String FIND_CLICK_MENU = "menu"; // 发现页,点击菜单
	public static final String FIND_CLICK_OFFICIAL = "offical"; // 发现页,点击官方
	public static final String FIND_CLICK_RANK = "rank"; // 发现页,点击排名
	public static final String FIND_CLICK_LANG_AREA = "lang_area"; // 发现页,点击语言切换
	public static final String FIND_CLICK_TOP = "top"; // 发现页,点击顶部
	public static final String FIND_CLICK_RANK_COMMEND = "rank_commend"; // 发现页,点击排行推荐
	public static final String FIND_CLICK_MENU_COMMEND = "menu_commend"; // 发现页,点击菜单推荐

	public static final int FORM_RESULT_NONE = 3; // 答题状态:未答
	public static final int FORM_RESULT_WRONG = 0; // 答题状态:答错
	public static final int FORM_RESULT_RIGHT = 1; // 答题状态:答对
	public static final int FORM_RESULT_SKIP = 2; //	答题状态:跳过

	/**
	 * Returns nine fields joined by '&' with no trailing separator, in this order: busiNo, the
	 * user id or the text "null" for guests, 0, current millis, time zone, "1.1", "kid_android",
	 * app version and channel. For example, busiNo "x" for a guest starts "x&null&0&".
	 */
	public static String getBasicParams(String busiNo) {

		long timeStamp = System.currentTimeMillis(); // 时间戳

		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(busiNo).append("&"); // 业务号 : String,
		// 用户id
		String userId = KuyuApplication.getUserId_2();
		// TextUtils.isEmpty treats both null and "" as a guest.
		if (TextUtils.isEmpty(userId)) {
			stringBuffer.append("null").append("&"); // 游客:null
		} else {
			stringBuffer.append(userId).append("&");
		}
		// 固定为0
		stringBuffer.append(0).append("&");

		stringBuffer.append(timeStamp).append("&"); // 时间戳
		// 时区
		stringBuffer.append(KuyuApplication.TIME_ZONE).append("&");
		// 该文档版本号
		stringBuffer.append("1.1").append("&");
		// 来源app名称
		stringBuffer.append("kid_android").append("&");
		// 来源app的版本
		stringBuffer.append(KuyuApplication.VERSION_NAME).append("&");
		// 渠道名称
		stringBuffer.append(KuyuApplication.CHANNEL_NAME);
		return stringBuffer.toString();
	}

}
