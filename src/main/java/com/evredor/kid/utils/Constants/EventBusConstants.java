/*
 * A reply key plus share-type codes 0 to 4, each defined as the previous one plus one, so
 * inserting a type renumbers all later ones.
 */
package com.evredor.kid.utils.Constants;

//事件常量
public class EventBusConstants {

    public static final String REPLY_SEND = "reply_send";
    public static final int SHARE_COURSE = 0;
    public static final int SHARE_READING = SHARE_COURSE + 1;
    public static final int SHARE_CARD = SHARE_READING + 1;
    public static final int SHARE_CUSTOM_COURSE = SHARE_CARD + 1;
    public static final int SHARE_DRAFT_CARD = SHARE_CUSTOM_COURSE + 1; //生成草稿自定义卡片

}
