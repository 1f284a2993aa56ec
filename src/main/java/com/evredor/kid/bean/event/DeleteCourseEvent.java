/*
 * Carries one public, mutable int type, set by the constructor and writable afterwards.
 */
package com.evredor.kid.bean.event;

/**
 * 删除课程事件
 */
public class DeleteCourseEvent
{
	public int type;
	
	public DeleteCourseEvent(int type)
	{
		this.type = type;
	}
}
