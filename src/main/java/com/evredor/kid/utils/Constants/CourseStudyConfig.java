/*
 * Process-wide singleton holding course study settings: coin reward parameters, lists of course
 * codes that get scored, the two sound-scoring URLs, and the current official course, course
 * structure and part map. Callers reach it through getInstance, and each field is a mutable
 * property that the setters replace by plain assignment. Setting the CN scoring URL also
 * overwrites RestClient.HeadUrl, which VoiceGrader posts recordings to, so that setter decides
 * where grading uploads go.
 */
package com.evredor.kid.utils.Constants;

import com.evredor.kid.DB.Mapping.Shop.CurOfficialCourse;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.bean.CorePartInfo;
import com.evredor.kid.bean.CourseStructureInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CourseStudyConfig {
    private static CourseStudyConfig config;
    private static final int MAX_COINS = 235;
    private static final int COINS_STEP = 3;
    /**
     * Default coin amounts, 18 entries; getCoinsArray returns this same array object until
     * setCoinsArray replaces it, so element writes through the getter change these shared
     * defaults.
     */
    private static final int[] COINS_ARRAY = {2, 3, 5, 5, 10, 10, 15, 15, 15, 15, 20, 20, 20, 20, 30, 30, 30, 30};
    private static final int SHOW_UNIT_TEST = 1;

    /**
     * 需要评分的课程
     */
    public List<String> cnScoreCourse = new ArrayList<>();
    public List<String> usScoreCourse = new ArrayList<>();

    /**
     * 能复听自己声音的题目标识
     */
    public List<String> showRecordSounds = new ArrayList<>();

    public String cnSoundScoreURL = "";
    public String usSoundScoreURL = "";
    private int maxCoins = MAX_COINS;
    private int coinsStep = COINS_STEP;
    private int[] coinsArray = COINS_ARRAY;
    private int show_unit_test = SHOW_UNIT_TEST;
    /**
     * These three fields start null until their setters run, unlike the score lists, which start
     * as empty lists; callers of their getters must handle null.
     */
    private CurOfficialCourse curOfficialCourse;
    private CourseStructureInfo courseStructureInfo;
    private HashMap<String, CorePartInfo.PartsInfoBean> courseSplitMap;

    private CourseStudyConfig() {
    }

    /**
     * The outer null check skips locking once the instance exists; the inner check inside the lock
     * stops two racing first callers from each creating an instance.
     */
    public static CourseStudyConfig getInstance() {
        if (null == config) {
            synchronized (CourseStudyConfig.class) {
                if (null == config) {
                    config = new CourseStudyConfig();
                }
            }
        }
        return config;
    }

    public int getMaxCoins() {
        return maxCoins;
    }

    public void setMaxCoins(int maxCoins) {
        this.maxCoins = maxCoins;
    }

    public int getCoinsStep() {
        return coinsStep;
    }

    public void setCoinsStep(int coinsStep) {
        this.coinsStep = coinsStep;
    }

    public int[] getCoinsArray() {
        return coinsArray;
    }

    public void setCoinsArray(int[] coinsArray) {
        this.coinsArray = coinsArray;
    }

    public List<String> getCnScoreCourse() {
        return cnScoreCourse;
    }

    public void setCnScoreCourse(List<String> cnScoreCourse) {
        this.cnScoreCourse = cnScoreCourse;
    }

    public List<String> getUsScoreCourse() {
        return usScoreCourse;
    }

    public void setUsScoreCourse(List<String> usScoreCourse) {
        this.usScoreCourse = usScoreCourse;
    }

    public List<String> getShowRecordSounds() {
        return showRecordSounds;
    }

    public void setShowRecordSounds(List<String> showRecordSounds) {
        this.showRecordSounds = showRecordSounds;
    }

    /**
     * True only while show_unit_test equals 1; any other value passed to setShow_unit_test,
     * including 0 or a negative number, makes this false.
     */
    public boolean isShowUnitTest() {
        return show_unit_test == SHOW_UNIT_TEST;
    }

    public void setShow_unit_test(int show_unit_test) {
        this.show_unit_test = show_unit_test;
    }

    public CurOfficialCourse getCurOfficialCourse() {
        return curOfficialCourse;
    }

    public void setCurOfficialCourse(CurOfficialCourse curOfficialCourse) {
        this.curOfficialCourse = curOfficialCourse;
    }

    public HashMap<String, CorePartInfo.PartsInfoBean> getCourseSplitMap() {
        return courseSplitMap;
    }

    public void setCourseSplitMap(HashMap<String, CorePartInfo.PartsInfoBean> courseSplitMap) {
        this.courseSplitMap = courseSplitMap;
    }

    public String getCnSoundScoreURL() {
        return cnSoundScoreURL;
    }

    public void setCnSoundScoreURL(String cnSoundScoreURL) {
        this.cnSoundScoreURL = cnSoundScoreURL;
        // Also repoints the shared RestClient.HeadUrl that VoiceGrader.getData posts to;
        // setUsSoundScoreURL has no such side effect.
        RestClient.HeadUrl = cnSoundScoreURL;
    }

    public String getUsSoundScoreURL() {
        return usSoundScoreURL;
    }

    public void setUsSoundScoreURL(String usSoundScoreURL) {
        this.usSoundScoreURL = usSoundScoreURL;
    }

    public CourseStructureInfo getCourseStructureInfo() {
        return courseStructureInfo;
    }

    public void setCourseStructureInfo(CourseStructureInfo courseStructureInfo) {
        this.courseStructureInfo = courseStructureInfo;
    }
}
