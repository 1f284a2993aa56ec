/*
 * Carries one class code, stored by the constructor in the public newClassCode field.
 */
package com.evredor.kid.utils;

public class UpdateCurCourseEvent {

	public UpdateCurCourseEvent(String classCode) {
		this.newClassCode = classCode;
	}

	public String newClassCode;
}
