package com.evredor.kid.Rest.Model.Store;

/**
 * Update note of a course; no caller reads its fields yet.
 */
public class CourseUpdateInfo {
}
