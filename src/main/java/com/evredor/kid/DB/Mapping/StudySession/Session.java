/*
 * Maps a study-session record through the SugarRecord ORM, holding user, course, theme, chapter,
 * part, start time, end time and a finished flag, all as strings. get_form_result uses the user,
 * part and course fields as the lookup key for FormResult rows, so those three setters must be
 * called before it. compareTo lets a list of sessions be sorted by chapter.
 */
package com.evredor.kid.DB.Mapping.StudySession;

import com.evredor.orm.SugarRecord;

import java.util.List;

public class Session extends SugarRecord<Session> implements
		Comparable<Session> {

	/**
	 * Every string field here starts as an empty string rather than null, so a getter returns null
	 * only if its setter was given null.
	 */
	private String userid = "";

	private String coursecode = "";

    private String theme = "";

    private String chapter = "";

	private String partid = "";

	private String startTime = "";

	private String endTime = "";

	/**
	 * 是否完成了学习
	 */
	private String finished = "";

	/**
	 * 通过当前的 UserID、partid 和 coursecode 获取 Form Result
	 * 
	 * @return List<FormResult> 列表
	 */
	public List<FormResult> get_form_result() {
		List<FormResult> formresults =find(FormResult.class,
				"userid = ? and partid = ? and coursecode = ?", userid, partid, coursecode);
		return formresults;
	}

    public String getCoursecode() {
        return coursecode;
    }

    public void setCoursecode(String coursecode) {
        this.coursecode = coursecode;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public String getUserid() {
		return userid;
	}

	public String getFinished() {
		return finished;
	}

	public void setFinished(String finished) {
		this.finished = finished;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getPartid() {
		return partid;
	}

	public void setPartid(String partid) {
		this.partid = partid;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

    //按照 chapter 倒序排列
    @Override
    public int compareTo(Session another) {
        // Compares the other session's chapter against this one, which reverses natural string
        // order; chapters "2" and "10" sort with "2" first, because strings compare character by
        // character and not as numbers.
        return another.getChapter().compareTo(getChapter());

    }

}
