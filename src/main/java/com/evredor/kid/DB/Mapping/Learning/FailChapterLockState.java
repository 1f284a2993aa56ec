/*
 * Stores, per user, chapter and course, lock flags for the core, homework and improvement
 * sections, plus a completion flag for each, through the SugarRecord ORM base. The two static
 * saveChapterLockState overloads work as upserts. Each looks up rows matching userid, chaptercode
 * and coursecode, then updates the first match or builds a new record, and finally saves it.
 * deleteCourseLockStates removes all of a user's rows for one course, whatever the chapter.
 * learn_time and correct_rate are plain string columns, and neither static helper here writes
 * them.
 */
package com.evredor.kid.DB.Mapping.Learning;

import com.evredor.orm.SugarRecord;

import java.util.List;

public class FailChapterLockState extends SugarRecord<FailChapterLockState> {
    private String userid;

    private String chaptercode;
    private boolean core;
    private boolean homework;
    private boolean improvement;

    /**
     * Only the nine-argument saveChapterLockState writes these completion flags. The six-argument
     * overload leaves them as they were on an existing row and false on a new one.
     */
    private boolean corecomplete;
    private boolean homeworkcomplete;
    private boolean improvementcomplete;

    private String learn_time; //学习时间
    private String correct_rate;
    private String coursecode;

    public String getLearn_time() {
        return learn_time;
    }

    public void setLearn_time(String learn_time) {
        this.learn_time = learn_time;
    }

    public String getCorrect_rate() {
        return correct_rate;
    }

    public void setCorrect_rate(String correct_rate) {
        this.correct_rate = correct_rate;
    }

    public boolean isCorecomplete() {
        return corecomplete;
    }

    public void setCorecomplete(boolean corecomplete) {
        this.corecomplete = corecomplete;
    }

    public boolean isImprovementcomplete() {
        return improvementcomplete;
    }

    public void setImprovementcomplete(boolean improvementcomplete) {
        this.improvementcomplete = improvementcomplete;
    }

    public boolean isHomeworkcomplete() {
        return homeworkcomplete;
    }

    public void setHomeworkcomplete(boolean homeworkcomplete) {
        this.homeworkcomplete = homeworkcomplete;
    }

    public String getChaptercode() {
        return chaptercode;
    }

    public void setChaptercode(String chaptercode) {
        this.chaptercode = chaptercode;
    }

    public boolean isCore() {
        return core;
    }

    public void setCore(boolean core) {
        this.core = core;
    }

    public boolean isHomework() {
        return homework;
    }

    public void setHomework(boolean homework) {
        this.homework = homework;
    }

    public boolean isImprovement() {
        return improvement;
    }

    public void setImprovement(boolean improvement) {
        this.improvement = improvement;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCoursecode() {
        return coursecode;
    }

    public void setCoursecode(String coursecode) {
        this.coursecode = coursecode;
    }

    /**
     * 缓存用户锁状态
     */
    public static void saveChapterLockState(String user_id, String key,String coursecode, boolean core, boolean homework, boolean improvement) {
        // The lookup key is the triple userid, chaptercode and coursecode. The parameter key is
        // stored as chaptercode, so callers must pass the chapter code there.
        List<FailChapterLockState> chapterLockstates = FailChapterLockState.find(FailChapterLockState.class, "userid=? and chaptercode=? and coursecode=?",  user_id,key,coursecode);
        FailChapterLockState chapterlockstate = null;
        // A null or empty result means no row exists yet. The new record gets all three key fields
        // so that a later call with the same triple finds it instead of adding another row.
        if(chapterLockstates == null || chapterLockstates.size() == 0) {
            chapterlockstate = new FailChapterLockState();
            chapterlockstate.setUserid(user_id);
            chapterlockstate.setChaptercode(key);
            chapterlockstate.setCore(core);
            chapterlockstate.setCoursecode(coursecode);
            chapterlockstate.setHomework(homework);
            chapterlockstate.setImprovement(improvement);
        } else {
            // If duplicates exist, only the first row returned is updated and the others keep
            // their old flags. The key fields are not rewritten because they already match the
            // query.
            chapterlockstate = chapterLockstates.get(0);

            chapterlockstate.setCore(core);
            chapterlockstate.setHomework(homework);
            chapterlockstate.setImprovement(improvement);
        }
        // A record loaded by find carries its id, so save updates that row. A new record is
        // inserted.
        chapterlockstate.save();
    }

    /**
     * Same upsert as the six-argument overload, but it also overwrites the three completion flags,
     * on both insert and update.
     */
    public static void saveChapterLockState(String user_id, String key,String coursecode, boolean core, boolean homework, boolean improvement, boolean coreComplete, boolean homeworkComplete, boolean improvementComplete) {
        List<FailChapterLockState> chapterLockstates = FailChapterLockState.find(FailChapterLockState.class, "userid=? and chaptercode=? and coursecode=?", user_id,key,coursecode);
        FailChapterLockState chapterlockstate = null;
        if(chapterLockstates == null || chapterLockstates.size() == 0) {
            chapterlockstate = new FailChapterLockState();
            chapterlockstate.setUserid(user_id);
            chapterlockstate.setChaptercode(key);
            chapterlockstate.setCore(core);
            chapterlockstate.setCoursecode(coursecode);
            chapterlockstate.setHomework(homework);
            chapterlockstate.setImprovement(improvement);
            chapterlockstate.setCorecomplete(coreComplete);
            chapterlockstate.setImprovementcomplete(improvementComplete);
            chapterlockstate.setHomeworkcomplete(homeworkComplete);
        } else {
            chapterlockstate = chapterLockstates.get(0);

            chapterlockstate.setCore(core);
            chapterlockstate.setHomework(homework);
            chapterlockstate.setImprovement(improvement);
            chapterlockstate.setCorecomplete(coreComplete);
            chapterlockstate.setImprovementcomplete(improvementComplete);
            chapterlockstate.setHomeworkcomplete(homeworkComplete);
        }
        chapterlockstate.save();
    }

    /**
     * Deletes every row of this user in this course across all chapters, duplicates included. It
     * works in one call, with no lookup or save step.
     */
    public static void deleteCourseLockStates(String user_id, String coursecode) {
        FailChapterLockState.deleteAll(FailChapterLockState.class,  "userid=? and coursecode = ?", user_id,coursecode);
    }
}
