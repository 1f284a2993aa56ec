package com.evredor.kid.wxapi;

/**
 * 微信相关常量
 */
public class Constants {
    // 微信AppId
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}
