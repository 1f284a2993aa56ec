package com.evredor.kid.Rest.Model.Course;

/**
 * Ranking reply of a chapter test.
 */
public class TestResult {

    /**
     * No default, so getResult can return null, unlike the list fields of other replies.
     */
    private CourseTestResult result;

    public CourseTestResult getResult() {
        return result;
    }
}
