/*
 * View-model for one chapter row. itemType chooses how the row is shown (item, fold or test), and
 * the other fields hold display strings, the underlying Chapter and ExamResult records, rates, a
 * purchase state, and lock and progress arrays. Every member is a plain getter or setter with no
 * checks, so the constants are conventions for callers; nothing here keeps itemType or
 * purchaseState within them.
 */
package com.evredor.kid.bean;

import com.evredor.kid.DB.Mapping.Learning.Chapter;
import com.evredor.kid.DB.Mapping.Unit.ExamResult;

import java.util.ArrayList;
import java.util.List;

public class ChapterBean {

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_FOLD = 1;
    public static final int TYPE_TEST = 2;

    // 已加载、加载中和未加载状态(缓存)
    public static final int LOADED = 34;
    public static final int LOADING = 51;
    public static final int UNLOAD = 17;

    public static final int PURCHASE_STATE_NONE = 0;
    public static final int PURCHASE_STATE_VALID = 1;
    public static final int PURCHASE_STATE_EXPIRE = 2;

    private String cover = "";
    private String title = "";
    private String progress = "";
    private String briefCase = "";
    private String chapterCode = "";
    /**
     * Has no initializer, so itemType is 0, that is TYPE_ITEM, until it is set.
     */
    private int itemType;
    /**
     * chapter and examResult have no default, so their getters return null until set.
     */
    private Chapter chapter;
    private ExamResult examResult;
    private int coreCourseRate;
    /**
     * Starts at 0, the value of PURCHASE_STATE_NONE.
     */
    private int purchaseState = 0;
    private boolean isImproveLocked = false;
    /**
     * Starts empty, not null; setImproveList can replace it with any list.
     */
    private List<Integer> improveList = new ArrayList<>();
    private int testRightRate = 0;

    /**
     * Fixed-length defaults: five lock flags (all false), five right rates (all 0) and five
     * progress slots (all -1); improvePartsProgress has six slots. The getters return these arrays
     * themselves, so writing into a returned array changes the bean. The setters keep whatever
     * array they receive, whatever its length.
     */
    private boolean[] a0SubPartLockState = new boolean[5];
    private int[] a0SubRightRates = {0, 0, 0, 0, 0};

    private int[] a0SubProgress = {-1, -1, -1, -1, -1};

    private int[] improvePartsProgress = {-1, -1, -1, -1, -1, -1};

    public int getCoreCourseRate() {
        return coreCourseRate;
    }

    public void setCoreCourseRate(int coreCourseRate) {
        this.coreCourseRate = coreCourseRate;
    }

    public Chapter getChapter() {
        return chapter;
    }

    public void setChapter(Chapter chapter) {
        this.chapter = chapter;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getBriefCase() {
        return briefCase;
    }

    public void setBriefCase(String briefCase) {
        this.briefCase = briefCase;
    }

    public boolean isImproveLocked() {
        return isImproveLocked;
    }

    public void setImproveLocked(boolean improveLocked) {
        isImproveLocked = improveLocked;
    }

    public List<Integer> getImproveList() {
        return improveList;
    }

    public void setImproveList(List<Integer> improveList) {
        this.improveList = improveList;
    }

    public ExamResult getExamResult() {
        return examResult;
    }

    public void setExamResult(ExamResult examResult) {
        this.examResult = examResult;
    }

    public String getChapterCode() {
        return chapterCode;
    }

    public void setChapterCode(String chapterCode) {
        this.chapterCode = chapterCode;
    }

    public int getTestRightRate() {
        return testRightRate;
    }

    public void setTestRightRate(int testRightRate) {
        this.testRightRate = testRightRate;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public boolean[] getA0SubPartLockState() {
        return a0SubPartLockState;
    }

    public void setA0SubPartLockState(boolean[] a0SubPartLockState) {
        this.a0SubPartLockState = a0SubPartLockState;
    }

    public int[] getA0SubRightRates() {
        return a0SubRightRates;
    }

    public void setA0SubRightRates(int[] a0SubRightRates) {
        this.a0SubRightRates = a0SubRightRates;
    }

    public int[] getA0SubProgress() {
        return a0SubProgress;
    }

    public void setA0SubProgress(int[] a0SubProgress) {
        this.a0SubProgress = a0SubProgress;
    }

    public int[] getImprovePartsProgress() {
        return improvePartsProgress;
    }

    public void setImprovePartsProgress(int[] improvePartsProgress) {
        this.improvePartsProgress = improvePartsProgress;
    }
}
