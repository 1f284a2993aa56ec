package com.evredor.kid.bean;

/**
 * One comment on a course; no caller reads its fields yet.
 */
public class CourseCommentBean {
}
