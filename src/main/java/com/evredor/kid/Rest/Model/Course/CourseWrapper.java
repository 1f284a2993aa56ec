/*
 * Bundles a page number, two CourseDetail lists (learn and release courses) and a success flag in
 * one holder with getters and setters.
 */
package com.evredor.kid.Rest.Model.Course;

import java.util.List;

public class CourseWrapper {
	private int page;
	/**
	 * No constructor initializes these lists, so both getters return null until the matching
	 * setter runs.
	 */
	private List<CourseDetail> learn_courses;
	private List<CourseDetail> release_courses;
	private boolean success;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public List<CourseDetail> getLearn_courses() {
		return learn_courses;
	}

	public void setLearn_courses(List<CourseDetail> learn_courses) {
		this.learn_courses = learn_courses;
	}

	public List<CourseDetail> getRelease_courses() {
		return release_courses;
	}

	public void setRelease_courses(List<CourseDetail> release_courses) {
		this.release_courses = release_courses;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
