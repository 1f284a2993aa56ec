/*
 * Holds the data for one day entry. A day has a Chapter, a time value, day and month strings,
 * selection, exam and lock flags, and three progress/total pairs for core lessons, improvement
 * lessons and homework. It also carries two unit exam flags, a theme code and two indexes. No
 * field has an initializer, so strings and chapter start as null, numbers at 0 and flags at false.
 */
package com.evredor.kid.bean;

import com.evredor.kid.DB.Mapping.Learning.Chapter;

public class LessData {

	private String day;
	private Chapter chapter;
	/**
	 * time is a long while every other number here is an int; it is stored as given, with no
	 * conversion.
	 */
	private long time;
	private String month;
	/**
	 * The setters for the flags are named setIsSelected, setIsExaminationDay and setIsLocked,
	 * while their getters are isSelected, isExaminationDay and isLocked.
	 */
	private boolean isSelected;
	private boolean isExaminationDay;//考试
	private boolean isLocked;
	/**
	 * Each progress value is stored apart from its total, and nothing keeps progress at or below
	 * total. A caller building a ratio, such as 3 of 5 core lessons, must compute it itself and
	 * handle a total of 0 before dividing.
	 */
	private int coreLessProgress;
	private int coreLessTotal;
	private int improvementLessProgress;
	private int improvementLessTotal;
	private int homeworkTotal;
	private int homeworkProgress;
	/**
	 * The two unit exam flags are independent, so done can be true while content is false unless
	 * the caller keeps them consistent.
	 */
	private boolean has_unit_exam_done;
	private boolean has_unit_exam_content;
	private String themecode;

	/**
	 * themeIndex and index are plain ints that start at 0, so an unset entry cannot be told apart
	 * from one set to index 0.
	 */
	private int themeIndex;
	private int index;

	public String getThemecode() {
		return themecode;
	}

	public void setThemecode(String themecode) {
		this.themecode = themecode;
	}

	public boolean isHas_unit_exam_done() {
		return has_unit_exam_done;
	}


	public void setHas_unit_exam_done(boolean has_unit_exam_done) {
		this.has_unit_exam_done = has_unit_exam_done;
	}

	public boolean isHas_unit_exam_content() {
		return has_unit_exam_content;
	}

	public void setHas_unit_exam_content(boolean has_unit_exam_content) {
		this.has_unit_exam_content = has_unit_exam_content;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getThemeIndex() {
		return themeIndex;
	}

	public void setThemeIndex(int themeIndex) {
		this.themeIndex = themeIndex;
	}

	public int getHomeworkTotal() {
		return homeworkTotal;
	}


	public void setHomeworkTotal(int homeworkTotal) {
		this.homeworkTotal = homeworkTotal;
	}


	public int getHomeworkProgress() {
		return homeworkProgress;
	}


	public void setHomeworkProgress(int homeworkProgress) {
		this.homeworkProgress = homeworkProgress;
	}


	public int getImprovementLessProgress() {
		return improvementLessProgress;
	}


	public void setImprovementLessProgress(int improvementLessProgress) {
		this.improvementLessProgress = improvementLessProgress;
	}


	public int getImprovementLessTotal() {
		return improvementLessTotal;
	}


	public void setImprovementLessTotal(int improvementLessTotal) {
		this.improvementLessTotal = improvementLessTotal;
	}


	public int getCoreLessTotal() {
		return coreLessTotal;
	}


	public void setCoreLessTotal(int coreLessTotal) {
		this.coreLessTotal = coreLessTotal;
	}


	public int getCoreLessProgress() {
		return coreLessProgress;
	}


	public void setCoreLessProgress(int coreLessProgress) {
		this.coreLessProgress = coreLessProgress;
	}


	public boolean isExaminationDay() {
		return isExaminationDay;
	}
	
	public void setIsExaminationDay(boolean isExaminationDay) {
		this.isExaminationDay = isExaminationDay;
	}
	
	public boolean isLocked() {
		return isLocked;
	}
	public void setIsLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}
	public String getMonth() {
		return month;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public Chapter getChapter() {
		return chapter;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public void setChapter(Chapter chapter) {
		this.chapter = chapter;
	}
}
