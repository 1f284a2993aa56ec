package com.evredor.kid.Rest.Model.Course;

/**
 * A tag of a course in the course center list; no caller reads its fields yet.
 */
public class CourseCenterTag {
}
