/*
 * Holds one chapter's correct rate together with its chapter code and image string, all exposed
 * through plain getters and setters.
 */
package com.evredor.kid.Rest.Model.Course;

public class ChapterCorrectRate {
	private String image;
	private String chapter_code;
	private float correct_rate;

	/**
	 * Both strings start empty rather than null, and correct_rate keeps the float default of 0.
	 */
	public ChapterCorrectRate() {
		image = "";
		chapter_code = "";
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getChapter_code() {
		return chapter_code;
	}

	public void setChapter_code(String chapter_code) {
		this.chapter_code = chapter_code;
	}

	public float getCorrect_rate() {
		return correct_rate;
	}

	public void setCorrect_rate(float correct_rate) {
		this.correct_rate = correct_rate;
	}
}
