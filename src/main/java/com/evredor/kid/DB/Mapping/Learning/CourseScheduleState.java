/*
 * Stores one integer state per user and land code. Reading a state creates and saves a row holding
 * 0 when none exists, and saving either updates the first matching row or inserts a new one.
 */
package com.evredor.kid.DB.Mapping.Learning;

import android.text.TextUtils;

import com.evredor.orm.SugarRecord;

import java.util.List;

public class CourseScheduleState  extends SugarRecord<CourseScheduleState>{
	private String userid;
	private String landcode;
	private int state;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	/**
	 * These accessors are named land_code but read and write the landcode field, which is the name
	 * the query strings filter on.
	 */
	public String getLand_code() {
		return landcode;
	}

	public void setLand_code(String land_code) {
		this.landcode = land_code;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}


	/**
	 * Reading has a side effect: a missing row is saved with state 0 so later reads find it, and
	 * an existing row is saved again unchanged. Unlike the saver, it does not reject empty ids.
	 */
	public static int getCourseChedileStatecode(String userid,String land_code){
		List<CourseScheduleState> courseScheduleStatesStates = CourseScheduleState.find(CourseScheduleState.class,
				"userid=? and landcode=?", userid,land_code);
		CourseScheduleState courseScheduleState;
		if (courseScheduleStatesStates == null  || courseScheduleStatesStates.size() == 0 ) {
			courseScheduleState = new CourseScheduleState();
			courseScheduleState.setUserid(userid);
			courseScheduleState.setLand_code(land_code);
			courseScheduleState.setState(0);
		} else {
			courseScheduleState = courseScheduleStatesStates.get(0);
		}
		courseScheduleState.save();

		return courseScheduleState.getState();
	}

	public static void saveCourseChedileStatecode(String user_id,String land_code,int state){
		if(TextUtils.isEmpty(user_id)  || TextUtils.isEmpty(land_code)){
			return;
		}


		List<CourseScheduleState> scheduleStates = CourseScheduleState.find(CourseScheduleState.class,
				"userid=? and landcode=?", user_id,land_code);
		CourseScheduleState courseScheduleState;
		if (scheduleStates == null  || scheduleStates.size() == 0 ) {
			courseScheduleState = new CourseScheduleState();
			courseScheduleState.setLand_code(land_code);
			courseScheduleState.setUserid(user_id);
			courseScheduleState.setState(state);
		} else {
			courseScheduleState = scheduleStates.get(0);
		}
		// This is set in both branches, so an existing row's state is always overwritten by the
		// argument.
		courseScheduleState.setState(state);
		courseScheduleState.save();
	}
}
