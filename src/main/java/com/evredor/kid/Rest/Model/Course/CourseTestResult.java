/*
 * Pairs the current user's test result with a list of ranking entries and implements Serializable.
 */
package com.evredor.kid.Rest.Model.Course;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseTestResult implements Serializable {
	private UserTestResult current_user;
	private List<TestResultRank> ranking;

	/**
	 * The ranking list starts empty, so getRanking is non-null unless setRanking is given null;
	 * current_user stays null until set.
	 */
	public CourseTestResult() {
		ranking = new ArrayList<TestResultRank>();
	}

	public UserTestResult getCurrent_user() {
		return current_user;
	}

	public void setCurrent_user(UserTestResult current_user) {
		this.current_user = current_user;
	}

	public List<TestResultRank> getRanking() {
		return ranking;
	}

	public void setRanking(List<TestResultRank> ranking) {
		this.ranking = ranking;
	}
}
