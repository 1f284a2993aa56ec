/*
 * Queues lesson-part results per user and part in a local table, holding coins, hits, learn time,
 * correct rate and course progress as strings. saveFailPartResult upserts by userid and partid,
 * and deleteFailPartResult removes all matching rows. postPartResult uploads one stored record.
 * When the callback receives a non-null map, it deletes that record and calls
 * AsyncFormUtils.startUploadPartService.
 */
package com.evredor.kid.DB.Mapping.Learning;

import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.utils.AsyncFormUtils;
import com.evredor.orm.SugarRecord;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FailPartResult extends SugarRecord<FailPartResult> {

    private String partid;
    private String userid;
    private String correctrate;
    private String coins;
    private String correcthits;
    private String learntime;

    private String courseProgress;

    public String getPartid() {
        return partid;
    }

    public void setPartid(String partid) {
        this.partid = partid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCorrectrate() {
        return correctrate;
    }

    public void setCorrectrate(String correctrate) {
        this.correctrate = correctrate;
    }

    public String getCoins() {
        return coins;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public String getCorrecthits() {
        return correcthits;
    }

    public void setCorrecthits(String correcthits) {
        this.correcthits = correcthits;
    }

    public String getLearntime() {
        return learntime;
    }

    public void setLearntime(String learntime) {
        this.learntime = learntime;
    }

    public String getCourseProgress() {
        return courseProgress;
    }

    public void setCourseProgress(String courseProgress) {
        this.courseProgress = courseProgress;
    }

    public static void saveFailPartResult(String userid, String partid, String coins, String correctrate, String correcthits,String learntime, String courseProgress) {
        // The lookup key is userid plus partid, so the table holds at most one intended row per
        // part of a user.
        List<FailPartResult> failPartResults = find(FailPartResult.class, "userid=? and partid=?", userid, partid);
        FailPartResult failPartResult = null;
        // No row yet: the new record takes every value passed in.
        if (failPartResults == null || failPartResults.size() == 0) {
            failPartResult = new FailPartResult();
            failPartResult.setUserid(userid);
            failPartResult.setPartid(partid);
            failPartResult.setCoins(coins);
            failPartResult.setCorrectrate(correctrate);
            failPartResult.setCorrecthits(correcthits);
            failPartResult.setLearntime(learntime);
            failPartResult.setCourseProgress(courseProgress);
        } else {
            // Existing row: every field of the first match is overwritten, so the latest result
            // for a part replaces the earlier one instead of adding to it. Other duplicate rows
            // are left alone.
            failPartResult = failPartResults.get(0);
            failPartResult.setUserid(userid);
            failPartResult.setPartid(partid);
            failPartResult.setCoins(coins);
            failPartResult.setCorrectrate(correctrate);
            failPartResult.setCorrecthits(correcthits);
            failPartResult.setLearntime(learntime);
            failPartResult.setCourseProgress(courseProgress);
        }
        // Updates the loaded row by its id, or inserts the new record.
        failPartResult.save();
    }

    /**
     * Deletes every row for the pair, duplicates included.
     */
    public static void deleteFailPartResult(String userid, String partid) {
        FailPartResult.deleteAll(FailPartResult.class, "userid=? and partid = ?", userid, partid);
    }

    public static void postPartResult(User user, final FailPartResult result) throws Exception{
        // The argument order here is coins, correcthits, learntime, correctrate, courseProgress,
        // which differs from the parameter order of saveFailPartResult. Only device id and verify
        // are taken from user; userid comes from the stored record.
        RestClient.getApiService().postPartResult(user.getDeviceid(), user.getVerify(),
                result.getUserid(), result.getPartid(), result.getCoins(), result.getCorrecthits(),
                result.getLearntime(), result.getCorrectrate(), result.getCourseProgress(),
                new Callback<Map<String,Object>>() {
                    @Override
                    public void success(Map<String, Object> ret, Response response) {
                        // Any non-null response map counts as success and its contents are not
                        // inspected. The record is then deleted and the upload service is started
                        // again.
                        if (ret != null) {
                            FailPartResult.deleteFailPartResult(result.getUserid(), result.getPartid());
                            AsyncFormUtils.startUploadPartService();
                        }
                    }

                    // On failure nothing happens, and the row remains stored.
                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
    }
}
