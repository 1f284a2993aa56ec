/*
 * Event object holding only the code of the new class.
 */
package com.evredor.kid.utils.Constants;

public class CourseListChangesEvent {
    public String newClassCode;

    public CourseListChangesEvent(String newClassCode) {
        this.newClassCode = newClassCode;
    }

}
