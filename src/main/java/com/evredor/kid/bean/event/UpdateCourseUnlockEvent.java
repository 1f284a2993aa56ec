package com.evredor.kid.bean.event;

/**
 * Carries no data; posting it is the whole signal.
 */
public class UpdateCourseUnlockEvent
{
	public UpdateCourseUnlockEvent()
	{
		
	}
}
