/*
 * Holds a list of CourseRecord archives, a learn-days count and a success flag.
 */
package com.evredor.kid.Rest.Model.Course;

import java.util.List;

public class StudyRecord {
	/**
	 * Not initialized here, so getArchives returns null until setArchives is called.
	 */
	private List<CourseRecord> archives;
	private int learn_days;
	private boolean success;

	public int getLearn_days() {
		return learn_days;
	}

	public void setLearn_days(int learn_days) {
		this.learn_days = learn_days;
	}

	public List<CourseRecord> getArchives() {
		return archives;
	}

	public void setArchives(List<CourseRecord> archives) {
		this.archives = archives;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

}
