/*
 * Holds one homework item's status as five strings and a completion flag. Every string starts as
 * "" and is_finish starts as false. The five-argument constructor replaces the strings but leaves
 * is_finish alone, so completion can only be recorded through setIs_finish.
 */
package com.evredor.kid.bean;

public class HomeworkStatus {

	private String form_show_type="";
	private String code="";
	private String coursemainmother="";
	private String sentence="";
	private String word_sentence="";
	private boolean is_finish=false;
	
	public HomeworkStatus() {
		super();
	}

	/**
	 * The arguments overwrite the "" defaults as given, so passing null for any of them makes the
	 * matching getter return null.
	 */
	public HomeworkStatus(String formShowType, String code,
			String coursemainmother, String sentence, String wordSentence) {
		super();
		this.form_show_type = formShowType;
		this.code = code;
		this.coursemainmother = coursemainmother;
		this.sentence = sentence;
		this.word_sentence = wordSentence;
	}
	public String getForm_show_type() {
		return form_show_type;
	}
	public void setForm_show_type(String formShowType) {
		this.form_show_type = formShowType;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getCoursemainmother() {
		return coursemainmother;
	}
	public void setCoursemainmother(String coursemainmother) {
		this.coursemainmother = coursemainmother;
	}
	public String getSentence() {
		return sentence;
	}
	public void setSentence(String sentence) {
		this.sentence = sentence;
	}
	public String getWord_sentence() {
		return word_sentence;
	}
	public void setWord_sentence(String wordSentence) {
		this.word_sentence = wordSentence;
	}

	/**
	 * Returns whatever setIs_finish last stored, or false if it was never called, because neither
	 * constructor sets it.
	 */
	public boolean is_finish() {
		return is_finish;
	}

	public void setIs_finish(boolean is_finish) {
		this.is_finish = is_finish;
	}
}
