/*
 * String argument keys and int codes shared across the app: two argument keys, course answer-state
 * codes and page-state codes.
 */
package com.evredor.kid.utils.Constants;

//数据传输参数
public class BundleArgsConstants {

    public static final String EMAIL = "email";
    public static final String OTHER_USER_ID = "other_user_id";

    /**
     * 课程答案状态枚举
     */
    public static final int PASSED = 0;
    public static final int WAITING = 1;
    public static final int FAIL = 2;
    public static final int UNIDENT = 3;
    /**
     * UNKNOWN is negative and UNCLCIK skips 4, so the answer-state codes are not a contiguous
     * range.
     */
    public static final int UNKNOWN = -1;
    public static final int UNCLCIK = 5;


    /**
     * 页面状态 空、网络错误、正在加载
     */
    public static final int SET_NO_NET = 0x1001;
    public static final int SET_NO_DATA = 0X1111;
    public static final int OPEN_LOADING = 0X1010;
    public static final int CLOSE_LOADING = 0X1011;

}
