package com.evredor.kid.bean;

/**
 * A member editing a course, as KuyuApplication.memberMap holds it; no caller reads its fields yet.
 */
public class CourseEditMember {
}
