/*
 * Event naming a course by its code, optionally flagged to open the catalog page; neither value
 * changes after construction.
 */
package com.evredor.kid.bean.event;

public class GoLearnCourseEvent
{
	private String courseCode     = "";
	private boolean toCourseCatalog = false;  // 去目录页

	/**
	 * Leaves toCourseCatalog false; a null courseCode replaces the empty default.
	 */
	public GoLearnCourseEvent(String courseCode)
	{
		this.courseCode = courseCode;
	}

	public GoLearnCourseEvent(String courseCode, boolean toCourseCatalog)
	{
		this.courseCode = courseCode;
		this.toCourseCatalog = toCourseCatalog;
	}

	public String getCourseCode()
	{
		return courseCode;
	}

	public boolean isToCourseCatalog()
	{
		return toCourseCatalog;
	}
}
