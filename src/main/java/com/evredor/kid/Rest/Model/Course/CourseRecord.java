/*
 * Holds one course's learning record: code, current chapter, completion and correct rates, word
 * count, learn time, five model scores and a rank, with getters and setters. The two extra flags,
 * isOpen and isStart, get their starting values from field initializers rather than from the
 * constructor. compareTo orders records by ascending rank. getCourse_name turns the stored
 * LanguageEntry into a string and falls back to an empty string when none is set.
 */
package com.evredor.kid.Rest.Model.Course;

import com.evredor.kid.Rest.Model.LanguageEntry;

public class CourseRecord implements Comparable {
	private String course_code;
	private String current_chapter_code;
	private String course_flag;
	private float complete_rate;
	private float correct_rate;
	private int word_num;
	private int learn_time;
	private float model_mother_tongue;
	private float model_language_logic;
	private float model_comprehensive_app;
	private float model_statement_comprehensive;
	private float model_language_expression;
	/**
	 * has_new_learn is an int, not a boolean, and its getter returns the raw number.
	 */
	private int has_new_learn;
	private LanguageEntry course_name;
	private int rank;

	/**
	 * isOpen starts false and isStart starts true until they are changed through their setters.
	 */
	private boolean isOpen = false;
	private boolean isStart = true;

	public boolean isStart() {
		return isStart;
	}

	public void setStart(boolean start) {
		isStart = start;
	}

	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean open) {
		isOpen = open;
	}

	/**
	 * The three code and flag strings start empty instead of null; the numeric fields keep their
	 * zero defaults and course_name stays null.
	 */
	public CourseRecord() {
		course_code = "";
		current_chapter_code = "";
		course_flag = "";
	}

	public String getCourse_code() {
		return course_code;
	}

	public void setCourse_code(String course_code) {
		this.course_code = course_code;
	}

	public float getComplete_rate() {
		return complete_rate;
	}

	public void setComplete_rate(float complete_rate) {
		this.complete_rate = complete_rate;
	}

	public float getCorrect_rate() {
		return correct_rate;
	}

	public void setCorrect_rate(float correct_rate) {
		this.correct_rate = correct_rate;
	}

	public int getWord_num() {
		return word_num;
	}

	public void setWord_num(int word_num) {
		this.word_num = word_num;
	}

	public int getLearn_time() {
		return learn_time;
	}

	public void setLearn_time(int learn_time) {
		this.learn_time = learn_time;
	}

	public String getCurrent_chapter_code() {
		return current_chapter_code;
	}

	public void setCurrent_chapter_code(String current_chapter_code) {
		this.current_chapter_code = current_chapter_code;
	}

	public String getCourse_flag() {
		return course_flag;
	}

	public void setCourse_flag(String course_flag) {
		this.course_flag = course_flag;
	}

	public float getModel_mother_tongue() {
		return model_mother_tongue;
	}

	public void setModel_mother_tongue(float model_mother_tongue) {
		this.model_mother_tongue = model_mother_tongue;
	}

	public float getModel_language_logic() {
		return model_language_logic;
	}

	public void setModel_language_logic(float model_language_logic) {
		this.model_language_logic = model_language_logic;
	}

	public float getModel_comprehensive_app() {
		return model_comprehensive_app;
	}

	public void setModel_comprehensive_app(float model_comprehensive_app) {
		this.model_comprehensive_app = model_comprehensive_app;
	}

	public float getModel_statement_comprehensive() {
		return model_statement_comprehensive;
	}

	public void setModel_statement_comprehensive(
			float model_statement_comprehensive) {
		this.model_statement_comprehensive = model_statement_comprehensive;
	}

	public float getModel_language_expression() {
		return model_language_expression;
	}

	public void setModel_language_expression(float model_language_expression) {
		this.model_language_expression = model_language_expression;
	}

	public int getHas_new_learn() {
		return has_new_learn;
	}

	public void setHas_new_learn(int has_new_learn) {
		this.has_new_learn = has_new_learn;
	}

	/**
	 * Returns "" when no LanguageEntry has been set, and otherwise the entry's getSysLanged text.
	 */
	public String getCourse_name() {
		return (course_name == null) ? "" : course_name.getSysLanged();
	}

	public void setCourse_name(LanguageEntry course_name) {
		this.course_name = course_name;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	/**
	 * Implements raw Comparable, so the argument is an Object. For another CourseRecord it
	 * subtracts ranks: rank 2 against rank 5 gives -3, so the rank-2 record sorts first. For null
	 * or any other type it returns 0, treating the two as equal.
	 */
	public int compareTo(Object another) {
		if (another != null && another instanceof CourseRecord) {
			return this.getRank() - ((CourseRecord) another).getRank();
		}
		return 0;
	}

}
