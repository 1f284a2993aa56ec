package com.evredor.kid.utils;

import android.os.Environment;

/**
 * 常量定义
 * */
public interface Constant {

	String courseVersion = "1.5";
	String urlPrefix = "http://course-assets.example/";

	int THANK_COIN = 1; // 打赏金币
	int TRY_LIMIT_CNT = 3; // 试用未领取次数
	int EDITOR_PASS = 2; // 通过编辑
	int EDITOR_WAIT = 1; // 待编辑通过
	int EDITOR_EDIT = 0; // 编辑
	/**
	 * Negative editor states are failures. The rest run edit 0, wait 1, pass 2.
	 */
	int EDITOR_ILLEGAL = -10; // 非法课程
	int EDITOR_FAIL = -1; // 编辑失败

	int IDENTIFY_PASS = 1; // 验票成功
	int IDENTIFY_WAIT = 0;// 验票等待
	int IDENTIFY_REFUSE = -1;// 拒绝验票

	int TYPE_OFFICIAL = 0; // 官方课程
	int TYPE_THEME = 1; // 主题课程

	int MEMBER_VALID = 1; // 有效学员
	int MEMBER_EXPIRE = 2; // 过期学员
	int MEMBER_NONE = 0; // 非学员

	int ROLE_LEADER = 2; // 队长
	int ROLE_HELPER = 1; // 队员
	int ROLE_MEMBER = 0; // 非队员

	public static final String MONEY_SYMBOL = "￥";
	public static final String PRICE_RMB = "CNY";
	public static final String PRICE_COIN = "coins";
	public static final String PAGE_TYPE = "PageType";


	/**
	 * Evaluated once, when the interface is first loaded.
	 */
	String STORE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/openim/images/";

	int WAVE_COUNT = 14; // 14个波形图

}
