/*
 * Local progress record for one course and one user, looked up by the pair of user id and course
 * code and kept in a SugarRecord table. saveCurOfficialCourse fills it from the server's
 * CurrentCourse.CourseInfo: it finds any stored row through getCurOfficialCourse, then merges,
 * resets or creates the counters, and finally calls saveGsons, which writes three JSON-encoded
 * text columns and persists the row. Three pairs of get and save methods turn those columns back
 * into a LanguageEntry, a list of CurrentCourse.CorrectRates and a list of strings with Gson. Each
 * save method rewrites one column and saves the whole row at once. delCurOfficialCourse removes
 * rows by the same user-and-code pair.
 */
package com.evredor.kid.DB.Mapping.Shop;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evredor.kid.Rest.Model.LanguageEntry;
import com.evredor.kid.bean.CurrentCourse;
import com.evredor.kid.offlinedownload.util.ListUtils;
import com.evredor.orm.SugarRecord;

import java.util.List;

/**
 * Every field is a persisted column. String fields start as an empty string and counters start at
 * 0, so a new instance holds no null until a setter passes one in.
 */
public class CurOfficialCourse extends SugarRecord<CurOfficialCourse> {

    /**
     * The user half of the key used by getCurOfficialCourse and delCurOfficialCourse.
     */
    private String userid = "";
    /**
     * The course half of the key. A stored row with this code and userid is what
     * saveCurOfficialCourse updates instead of creating a new one.
     */
    private String code = "";
    private String flag = "";
    /**
     * Holds a JSON-encoded LanguageEntry, not plain text. Read it through getCourseNameModel
     * rather than getCourseName.
     */
    private String courseName = "";
    /**
     * saveCurOfficialCourse compares this with the server's current chapter code to choose between
     * merging the counters and replacing them.
     */
    private String curChapterCode = "";
    private int chapterNum = 0;

    private int finishedChapterNum = 0 ;
    private int coreSlideNum = 0;
    private int finishedCoreSlideNum = 0;
    private int practiseNum = 0;
    private int finishedPractiseNum = 0;


    private int homeworkNum = 0;
    private int finishedHomeworkNum = 0;
    private int courseTest = 0;
    /**
     * JSON array of CurrentCourse.CorrectRates, decoded by getCorrectRateModel.
     */
    private String correctRates = "";
    /**
     * JSON array of strings, decoded by getLevelTestModel.
     */
    private String levelTestCode = "";
    private int purchase_state = 0;
    private long startDate = 0 ;
    private long expireDate = 0;

    /**
     * Starts at 5 for a new object. saveCurOfficialCourse overwrites it with the server value on
     * every path.
     */
    private int corePartNum = 5;
    private int coreFinishedPartNum = 0;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCurChapterCode() {
        return curChapterCode;
    }

    public void setCurChapterCode(String curChapterCode) {
        this.curChapterCode = curChapterCode;
    }

    public int getChapterNum() {
        return chapterNum;
    }

    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    public int getFinishedChapterNum() {
        return finishedChapterNum;
    }

    public void setFinishedChapterNum(int finishedChapterNum) {
        this.finishedChapterNum = finishedChapterNum;
    }

    public int getCoreSlideNum() {
        return coreSlideNum;
    }

    public void setCoreSlideNum(int coreSlideNum) {
        this.coreSlideNum = coreSlideNum;
    }

    public int getFinishedCoreSlideNum() {
        return finishedCoreSlideNum;
    }

    public void setFinishedCoreSlideNum(int finishedCoreSlideNum) {
        this.finishedCoreSlideNum = finishedCoreSlideNum;
    }

    public int getPractiseNum() {
        return practiseNum;
    }

    public void setPractiseNum(int practiseNum) {
        this.practiseNum = practiseNum;
    }

    public int getFinishedPractiseNum() {
        return finishedPractiseNum;
    }

    public void setFinishedPractiseNum(int finishedPractiseNum) {
        this.finishedPractiseNum = finishedPractiseNum;
    }

    public int getHomeworkNum() {
        return homeworkNum;
    }

    public void setHomeworkNum(int homeworkNum) {
        this.homeworkNum = homeworkNum;
    }

    public int getFinishedHomeworkNum() {
        return finishedHomeworkNum;
    }

    public void setFinishedHomeworkNum(int finishedHomeworkNum) {
        this.finishedHomeworkNum = finishedHomeworkNum;
    }

    public int getCourseTest() {
        return courseTest;
    }

    public void setCourseTest(int courseTest) {
        this.courseTest = courseTest;
    }

    public String getCorrectRates() {
        return correctRates;
    }

    public void setCorrectRates(String correctRates) {
        this.correctRates = correctRates;
    }

    public String getLevelTestCode() {
        return levelTestCode;
    }

    public void setLevelTestCode(String levelTestCode) {
        this.levelTestCode = levelTestCode;
    }

    public int getPurchase_state() {
        return purchase_state;
    }

    public void setPurchase_state(int purchase_state) {
        this.purchase_state = purchase_state;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(long expireDate) {
        this.expireDate = expireDate;
    }

    public int getCorePartNum() {
        return corePartNum;
    }

    public void setCorePartNum(int corePartNum) {
        this.corePartNum = corePartNum;
    }

    public int getCoreFinishedPartNum() {
        return coreFinishedPartNum;
    }

    public void setCoreFinishedPartNum(int coreFinishedPartNum) {
        this.coreFinishedPartNum = coreFinishedPartNum;
    }

    /**
     * @return LanguageEntry
     */
    public LanguageEntry getCourseNameModel() {
        // Decodes courseName as JSON. If parsing throws or gives null, it falls back to an empty
        // LanguageEntry, so callers always get a non-null object. A new Gson is built on each call
        // and none is shared.
        Gson gson = new Gson();
        LanguageEntry data;
        try {
            // The null check keeps Gson from running when the field was set to null through
            // setCourseName.
            data = (courseName != null) ? gson.fromJson(courseName, new TypeToken<LanguageEntry>(){}.getType()) : null;
        } catch (Exception e) {
            e.printStackTrace();
            data = null;
        }
        if (data == null)
            data = new LanguageEntry();
        return data;
    }

    /**
     * Encodes data with Gson, replaces courseName and saves the whole row at once, so any other
     * field changes made on this object are written too.
     */
    public void saveCourseNameModel(LanguageEntry data) {
        Gson gson = new Gson();
        String json = gson.toJson(data);
        courseName = json;
        save();
    }

    /**
     * @return List<CorrectRates>
     */
    public List<CurrentCourse.CorrectRates> getCorrectRateModel() {
        // Unlike getCourseNameModel, this returns null instead of an empty list when the column is
        // null, cannot be parsed or decodes to null, so callers must check for null.
        Gson gson = new Gson();
        List<CurrentCourse.CorrectRates> data;
        try {
            // The TypeToken keeps the generic element type, so Gson builds CorrectRates objects
            // instead of untyped maps.
            data = (correctRates != null) ? gson.fromJson(correctRates, new TypeToken<List<CurrentCourse.CorrectRates>>(){}
                    .getType()) : null;
        } catch (Exception e) {
            e.printStackTrace();
            data = null;
        }
        return data;
    }

    /**
     * Uses the same pattern as saveCourseNameModel. Gson encodes a null list as the text null,
     * which getCorrectRateModel decodes back to null.
     */
    public void saveCorrectRateModel(List<CurrentCourse.CorrectRates> data) {
        Gson gson = new Gson();
        String json = gson.toJson(data);
        correctRates = json;
        save();
    }

    /**
     * @return List<String>
     */
    public List<String> getLevelTestModel() {
        // Returns the decoded string list, or null when the column is null, cannot be parsed or
        // decodes to null.
        Gson gson = new Gson();
        List<String> data;
        try {
            data = (levelTestCode != null) ? gson.fromJson(levelTestCode, new TypeToken<List<String>>(){}.getType()) : null;
        } catch (Exception e) {
            e.printStackTrace();
            data = null;
        }
        return data;
    }

    /**
     * Rewrites levelTestCode from the list and saves the whole row.
     */
    public void saveLevelTestModel(List<String> data) {
        Gson gson = new Gson();
        String json = gson.toJson(data);
        levelTestCode = json;
        save();
    }

    /**
     * Writes all three JSON columns and calls save() once, so a sync needs one save instead of the
     * three the separate save methods would make. The parameters shadow the fields, which is why
     * the assignments use this.
     */
    public void saveGsons(LanguageEntry courseName, List<CurrentCourse.CorrectRates> correctRates, List<String> levelTestCode) {
        Gson gson = new Gson();
        String courseNameJson = gson.toJson(courseName);
        String correctRateJson = gson.toJson(correctRates);
        String levelTestJson = gson.toJson(levelTestCode);
        this.courseName = courseNameJson;
        this.correctRates = correctRateJson;
        this.levelTestCode = levelTestJson;
        save();
    }

    /**
     * Syncs one server course into the local row for userid and returns that row. It returns null
     * without touching storage when courseInfo is null or userid is empty.
     */
    public static CurOfficialCourse saveCurOfficialCourse(CurrentCourse.CourseInfo courseInfo,String userid){

        if(courseInfo == null || TextUtils.isEmpty(userid)){
            return null;
        }
        // This is also null when courseInfo has an empty code, which sends control to the branch
        // that creates a new record.
        CurOfficialCourse curOfficialCourse = getCurOfficialCourse(userid,courseInfo.getCode());
        if(curOfficialCourse!=null){
            // When the current chapter is unchanged, completion counters only grow. For example, a
            // stored finishedChapterNum of 4 with a server value of 3 keeps 4, and a server value
            // of 6 gives 6. Totals such as chapterNum, practiseNum and homeworkNum, along with
            // flag and code, keep their stored values. Dates, purchase state and corePartNum are
            // copied straight from the server.
            if(curOfficialCourse.curChapterCode.equals(courseInfo.getCurrent_chapter_code())){
                curOfficialCourse.finishedChapterNum = curOfficialCourse.finishedChapterNum > courseInfo.getChapter_num_finished()?
                        curOfficialCourse.finishedChapterNum:courseInfo.getChapter_num_finished();
                curOfficialCourse.courseTest = curOfficialCourse.courseTest > courseInfo.getCourse_test()?
                        curOfficialCourse.courseTest : courseInfo.getCourse_test();
                curOfficialCourse.finishedHomeworkNum = curOfficialCourse.finishedHomeworkNum > courseInfo.getHomework_num_finished()?
                        curOfficialCourse.finishedHomeworkNum:courseInfo.getHomework_num_finished();
                curOfficialCourse.finishedPractiseNum = curOfficialCourse.finishedPractiseNum > courseInfo.getPractice_num_finished()?
                        curOfficialCourse.finishedPractiseNum:courseInfo.getPractice_num_finished();
                curOfficialCourse.startDate = courseInfo.getStart_date();
                curOfficialCourse.expireDate = courseInfo.getOver_date();
                curOfficialCourse.purchase_state = courseInfo.getPurchase_state();

                curOfficialCourse.corePartNum = courseInfo.getCore_part_num();
                curOfficialCourse.coreFinishedPartNum = curOfficialCourse.coreFinishedPartNum > courseInfo.getCore_part_num_finished() ?
                        curOfficialCourse.coreFinishedPartNum:courseInfo.getCore_part_num_finished();
            }else{
                // When the chapter has changed, counters and totals are replaced by the server
                // values even when those are lower. userid already matches the lookup key and is
                // left as it is.
                curOfficialCourse.finishedChapterNum = courseInfo.getChapter_num_finished();
                curOfficialCourse.finishedHomeworkNum = courseInfo.getHomework_num_finished();
                curOfficialCourse.finishedPractiseNum = courseInfo.getPractice_num_finished();
                curOfficialCourse.chapterNum = courseInfo.getChapter_num();
                curOfficialCourse.courseTest = courseInfo.getCourse_test();
                curOfficialCourse.practiseNum = courseInfo.getPractice_num();
                curOfficialCourse.homeworkNum = courseInfo.getHomework_num();
                curOfficialCourse.flag = courseInfo.getFlag();
                curOfficialCourse.code = courseInfo.getCode();
                curOfficialCourse.curChapterCode = courseInfo.getCurrent_chapter_code();

                curOfficialCourse.startDate = courseInfo.getStart_date();
                curOfficialCourse.expireDate = courseInfo.getOver_date();
                curOfficialCourse.purchase_state = courseInfo.getPurchase_state();
                curOfficialCourse.corePartNum = courseInfo.getCore_part_num();
                curOfficialCourse.coreFinishedPartNum = courseInfo.getCore_part_num_finished();
            }
        }else{
            // With no stored row, a new record is filled from the server. This includes
            // finishedCoreSlideNum, which the two update branches leave as stored.
            curOfficialCourse = new CurOfficialCourse();
            curOfficialCourse.finishedChapterNum = courseInfo.getChapter_num_finished();
            curOfficialCourse.finishedCoreSlideNum = courseInfo.getCore_slide_num_finished();
            curOfficialCourse.finishedHomeworkNum = courseInfo.getHomework_num_finished();
            curOfficialCourse.finishedPractiseNum = courseInfo.getPractice_num_finished();
            curOfficialCourse.chapterNum = courseInfo.getChapter_num();
            curOfficialCourse.courseTest = courseInfo.getCourse_test();
            curOfficialCourse.practiseNum = courseInfo.getPractice_num();
            curOfficialCourse.homeworkNum = courseInfo.getHomework_num();
            curOfficialCourse.flag = courseInfo.getFlag();
            curOfficialCourse.code = courseInfo.getCode();
            curOfficialCourse.userid = userid;
            curOfficialCourse.curChapterCode = courseInfo.getCurrent_chapter_code();

            curOfficialCourse.startDate = courseInfo.getStart_date();
            curOfficialCourse.expireDate = courseInfo.getOver_date();
            curOfficialCourse.purchase_state = courseInfo.getPurchase_state();
            curOfficialCourse.corePartNum = courseInfo.getCore_part_num();
            curOfficialCourse.coreFinishedPartNum = courseInfo.getCore_part_num_finished();
        }
        // Runs on every path and is the only save in this method. It encodes the name, the correct
        // rates and the level-test codes, and the same save persists every counter change made
        // above.
        curOfficialCourse.saveGsons(courseInfo.getCourse_name(), courseInfo.getCorrect_rates(),
                courseInfo.getLevel_test_codes());

        return curOfficialCourse;
    }

    /**
     * Returns the first row whose userid and code both match, or null when either argument is
     * empty or no row matches.
     */
    public static CurOfficialCourse getCurOfficialCourse(String userid, String courseCode){
        if(TextUtils.isEmpty(courseCode)||TextUtils.isEmpty(userid)){
            return null;
        }
        // The values are passed as bound ? arguments, not joined into the where clause text.
        List<CurOfficialCourse> list = CurOfficialCourse.find(CurOfficialCourse.class,
                "userid = ? and code=?",userid,courseCode);
        if(ListUtils.isNotEmpty(list)){
            return list.get(0);
        }
        return null;
    }


    /**
     * Deletes every row whose userid and code both match the arguments.
     */
    public static void delCurOfficialCourse(String userid, String courseCode){
        CurOfficialCourse.deleteAll(CurOfficialCourse.class,
                "userid = ? and code=?",userid,courseCode);
    }
}
