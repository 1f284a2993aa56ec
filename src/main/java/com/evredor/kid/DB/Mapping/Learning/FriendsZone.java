/*
 * Holds, per user, chapter and course, an unlock flag. getParts returns only the last Part row of
 * that chapter.
 */
package com.evredor.kid.DB.Mapping.Learning;

import com.evredor.orm.SugarRecord;

import java.util.List;

/**
 * 友缘园
 */
public class FriendsZone extends SugarRecord<FriendsZone> {

    private String user = "";
    private String chaptercode = "";
    private String coursecode = "";
    private boolean unlock;

    public List<Part> getParts() {
        // Finds the parts of this chapter for this user and course. The query has no ORDER BY, so
        // "last" means last in the order find returns.
        List<Part> part = Part.find(Part.class, "chaptercode = ?  and user = ?  and coursecode = ?", chaptercode , user,coursecode);
        // For parts [p1, p2, p3] the list becomes [p3]. An empty result is returned unchanged.
        if (part.size() > 0){
            Part part1 = part.get(part.size() - 1);
            // Clears the same list and re-adds the saved last element instead of building a new
            // list.
            part.clear();
            part.add(part1);
        }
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
