/*
 * Stores one cached record through SugarRecord: a content string tagged with a type and a user id,
 * written through setters and read back with getContent.
 */
package com.evredor.kid.DB.Mapping;

import com.evredor.orm.SugarRecord;

/**
 * 数据缓存：content 为 Gson 字符串，按 type（部分还按 userid）区分，见 CacheEngine
 */
public class CacheRec extends SugarRecord<CacheRec> {

    private String userid = "";
    private String type = "";
    /**
     * Starts as an empty string, so a record whose content was never set returns empty text rather
     * than null.
     */
    private String content = "";
    private String usercourse = ""; // CacheEngine.deleteUserCourse 按此列删除

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
