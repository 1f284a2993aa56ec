/*
 * Stores one unlock flag per user, chapter and course, and fetches the Part rows matching that
 * same key, keeping only the first of them.
 */
package com.evredor.kid.DB.Mapping.Learning;

import com.evredor.orm.SugarRecord;

import java.util.List;

public class CoreLessons extends SugarRecord<CoreLessons> {
	private  String user = "";
	private String chaptercode = "";
	private String coursecode = "";
	private boolean unlock;


	// 只保留该章节的第一个 part
	public  List<Part>  getParts(){

		// Empty when the chapter has no parts; otherwise the list returned always holds exactly
		// the first part.
		List<Part>  partslist = Part.find(Part.class
				, "chaptercode = ?  and user = ?  and coursecode = ?",
				chaptercode,user,coursecode);
		if (partslist.isEmpty()) {
			return partslist;
		}
		// The first part is the first row in the order find returns, since the query gives no
		// ordering; the list that find returned is reused rather than copied.
		Part part = partslist.get(0);
		partslist.clear();
		partslist.add(part);
		return partslist;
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

	public String getCoursecode() {
		return coursecode;
	}

	public void setCoursecode(String coursecode) {
		this.coursecode = coursecode;
	}

	public boolean isUnlock() {
		return unlock;
	}

	public void setUnlock(boolean unlock) {
		this.unlock = unlock;
	}
}
