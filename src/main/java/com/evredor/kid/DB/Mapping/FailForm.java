/*
 * Persists one form answer through SugarRecord together with the user, part and group it belongs
 * to. Only code and result have getters, so those are the values a reader gets back from a stored
 * row.
 */
package com.evredor.kid.DB.Mapping;

import com.evredor.orm.SugarRecord;

/**
 * 上传失败的表单结果，暂存于本地，由 AsyncFormUtils 重新上传
 */
public class FailForm extends SugarRecord<FailForm> {

    private String code = "";
    /**
     * Stored as an int with no range check; it reads as zero until setResult is called, because
     * int fields default to zero.
     */
    private int result;
    private String userid = "";
    private String partid = "";
    private String group_id = "";

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setPartid(String partid) {
        this.partid = partid;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }
}
