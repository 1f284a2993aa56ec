/*
 * Records, per user and course, which study mode was chosen along with its start time, chapter
 * code and level. The static save is the write path: it changes the first existing row for that
 * user and course instead of adding another on each call.
 */
package com.evredor.kid.DB.Mapping.Learning;

import com.evredor.orm.SugarRecord;

import java.util.List;

public class StudyModel extends SugarRecord<StudyModel> {
    private String user;
    private String level;
    private String startTime;
    private String coursescode;
    private String model;
    private String chaptercode;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getChaptercode() {
        return chaptercode;
    }

    public void setChaptercode(String chaptercode) {
        this.chaptercode = chaptercode;
    }

    public String getModel() {
        return model;
    }

    /**
     * Upserts by user and coursescode: a match gets its four other values overwritten, otherwise a
     * new record is filled with all six. No argument is checked, so null values are copied into
     * the record as they are.
     */
    public static void save(String userid, String coursescode, String model, String startTime, String chaptercode, String level) {
        List<StudyModel> models = find(StudyModel.class, "user=? and coursescode=?", userid, coursescode);
        StudyModel studyModel = null;
        if (models != null && models.size()>0) {
            // If several rows match, only the first one returned is changed; user and coursescode
            // are left alone because the query already matched them.
            studyModel = models.get(0);
            studyModel.setModel(model);
            studyModel.setChaptercode(chaptercode);
            studyModel.setStartTime(startTime);
            studyModel.setLevel(level);
        } else {
            studyModel = new StudyModel();
            studyModel.setUser(userid);
            studyModel.setCoursescode(coursescode);
            studyModel.setModel(model);
            studyModel.setChaptercode(chaptercode);
            studyModel.setStartTime(startTime);
            studyModel.setLevel(level);
        }
        // Both branches end here, so one call writes either the changed existing record or the new
        // one.
        studyModel.save();
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getCoursescode() {
        return coursescode;
    }

    public void setCoursescode(String coursescode) {
        this.coursescode = coursescode;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
