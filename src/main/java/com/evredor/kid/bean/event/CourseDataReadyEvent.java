/*
 * Event reporting whether course data became ready, through one boolean fixed at construction.
 */
package com.evredor.kid.bean.event;

public class CourseDataReadyEvent
{
	private boolean isSuccess = false;
	
	public CourseDataReadyEvent(boolean isSuccess)
	{
		this.isSuccess = isSuccess;
	}
	
	public boolean isSuccess()
	{
		return isSuccess;
	}
}
