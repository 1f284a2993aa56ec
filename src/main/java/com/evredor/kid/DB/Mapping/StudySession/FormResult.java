/*
 * Persists one answer to one form through SugarRecord, tagged with user, part, course, type and
 * group, so results can be filtered by any of these. The getters and setters map straight to the
 * fields, and the int fields code and result start at zero.
 */
package com.evredor.kid.DB.Mapping.StudySession;

import com.evredor.orm.SugarRecord;

/**
 * 每道题（form）的答题结果：result 为 1 表示答对，0 表示答错。
 * code 为题目在小节中的序号（Form.number），formid 为题目的 code
 */
public class FormResult extends SugarRecord<FormResult> {

    private String userid = "";
    private String partid = "";
    private int code;
    /**
     * No range check is made here; any int other than 1 or 0 is stored exactly as given.
     */
    private int result;
    private String type = "";
    private String coursecode = "";
    private String formid = "";
    private String groupid = ""; // FormResultDao.getGroupAccuracy 按此列查询

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getPartid() {
        return partid;
    }

    public void setPartid(String partid) {
        this.partid = partid;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCoursecode(String coursecode) {
        this.coursecode = coursecode;
    }

    /**
     * The accessors are named formId but wrap the field formid; SugarRecord builds columns from
     * fields, so a query must use the field's name.
     */
    public String getFormId() {
        return formid;
    }

    public void setFormId(String formId) {
        this.formid = formId;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }
}
