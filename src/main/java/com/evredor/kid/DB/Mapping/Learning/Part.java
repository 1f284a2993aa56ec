/*
 * Per-user record of one lesson part within a chapter and course. It tracks download state and
 * progress counters: current form index, learn time, clicks, right and error counts, coins, pass
 * flag, form count and right rate. getForms loads the part's Form rows by partid and user,
 * matching Form.coursemainmother against this part's coursecode. FriendsZone and Improvement each
 * return a subset of a chapter's Part rows.
 */
package com.evredor.kid.DB.Mapping.Learning;

import com.evredor.orm.SugarRecord;

import java.util.List;

public class Part extends SugarRecord<Part> {

    private String coursecode = "";
    private String user = "";
    private String chaptercode = "";
    private String partid = "";
    /**
     * Download state is kept as a string and starts as "0".
     */
    private String downloaded = "0";
    private int curindex = 0; // 当前form 在自己的list中的subindex
    private int learntime = 0;
    private int maxclick = 0;
    private int rights = 0;//获得正确次数
    private int errors = 0;//获得错误次数
    private int coins = 0;//获得金币数目
    /**
     * errorNum and rightNum are separate from errors and rights. Nothing in this class derives one
     * pair from the other, so each must be updated on its own.
     */
    private int errorNum = 0;
    private int rightNum = 0;
    private boolean isRight = false; // 是否通过这一课
    private int formSize = 0;
    /**
     * Stored as a whole number, so any fraction is lost before it reaches this field.
     */
    private int rightRate = 0;

    public int getRightRate() {
        return rightRate;
    }

    public void setRightRate(int rightRate) {
        this.rightRate = rightRate;
    }

    public int getFormSize() {
        return formSize;
    }

    public void setFormSize(int formSize) {
        this.formSize = formSize;
    }

    public boolean isRight() {
        return isRight;
    }

    public void setIsRight(boolean isRight) {
        this.isRight = isRight;
    }

    public int getRightNum() {
        return rightNum;
    }

    public void setRightNum(int rightNum) {
        this.rightNum = rightNum;
    }

    public int getErrorNum() {
        return errorNum;
    }

    public void setErrorNum(int errorNum) {
        this.errorNum = errorNum;
    }

    public List<Form> getForms() {
        // partid, user and coursecode must be set before calling, since all three feed the query.
        // No ordering is given, so forms come back in the order the query returns them.
        List<Form> form = find(Form.class, "partid = ? and user = ? and  coursemainmother = ?", partid,user,coursecode);
        return form;
    }

    public String getCoursecode() {
        return coursecode;
    }

    public void setCoursecode(String coursecode) {
        this.coursecode = coursecode;
    }

    public int getCurindex() {
        return curindex;
    }

    /**
     * There is no bounds check against formSize or the length of getForms(), so callers must keep
     * the index inside the form list.
     */
    public void setCurindex(int curindex) {
        this.curindex = curindex;
    }

    public String getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(String downloaded) {
        this.downloaded = downloaded;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getChaptercode() {
        return chaptercode;
    }

    public void setChaptercode(String chaptercode) {
        this.chaptercode = chaptercode;
    }

    public String getPartid() {
        return partid;
    }

    public void setPartid(String partid) {
        this.partid = partid;
    }

    public int getLearntime() {
        return learntime;
    }

    public void setLearntime(int learntime) {
        this.learntime = learntime;
    }

    public int getMaxclick() {
        return maxclick;
    }

    public void setMaxclick(int maxclick) {
        this.maxclick = maxclick;
    }

    public int getRights() {
        return rights;
    }

    public void setRights(int rights) {
        this.rights = rights;
    }

    public int getErrors() {
        return errors;
    }

    public void setErrors(int errors) {
        this.errors = errors;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }
}
