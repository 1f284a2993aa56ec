package com.evredor.kid.Rest.Model.Course;

/**
 * A tag of a user's course; no caller reads its fields yet.
 */
public class UserCourseTag {
}
