package com.evredor.kid.utils.Constants;

//应用常量
public class AppConstants {
    //微信APP ID
    public static final String APP_ID = "WECHAT_APP_ID_PLACEHOLDER";

    //缓存大小
    public static final int CACHE_SIZE = 200;

    //课程版本
    public static final int COURSE_VERSION = 10;

    //线下课程版本号
    public static final String OFFICIAL_COURSE_VERSION = "1.5";

    //更新地址
    public static final String UPDATE_URL = "http://mobile-static.app.example/version/android_kid.json";

    //更新地址 -- 测试
    public static final String UPDATE_URL_TEST = "http://mobile-static.app.example/version/android_kid_test.json";

    //发现界面横向列表一屏最大显示个数
    public static final int DISCOVER_HORIZONTAL_ITEM_COUNT = 8;

    //同步版本
    public static final int SYNC_VERSION = 100;
}
