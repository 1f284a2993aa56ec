/*
 * Holds, per user, chapter and course, an unlock flag. getParts returns that chapter's Part rows
 * minus the first and the last, in the order the query returns them.
 */
package com.evredor.kid.DB.Mapping.Learning;

import com.evredor.orm.SugarRecord;

import java.util.List;

public class Improvement extends SugarRecord<Improvement> {

    private String user = "";
    private String chaptercode = "";
    private String coursecode = "";
    private boolean unlock;

    public List<Part> getParts() {
        List<Part> part = Part.find(Part.class, "chaptercode = ?  and user = ?  and coursecode = ?", chaptercode , user,coursecode);
        // 去掉第一课和最后一课
        if (part.size() < 2) {
            // With zero parts or one part there is nothing left after trimming both ends, so an
            // empty list is returned.
            part.clear();
            return part;
        }
        // The tail is removed first so that index 0 still points at the first part. For example,
        // [p1, p2, p3, p4] becomes [p2, p3], and exactly two parts give an empty list.
        part.remove(part.size() - 1);
        part.remove(0);
        return part;
    }

    public String getCoursecode() {
        return coursecode;
    }

    public void setCoursecode(String coursecode) {
        this.coursecode = coursecode;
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

    public boolean isUnlock() {
        return unlock;
    }

    public void setUnlock(boolean unlock) {
        this.unlock = unlock;
    }
}
