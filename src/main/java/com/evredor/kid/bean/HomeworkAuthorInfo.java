package com.evredor.kid.bean;

/**
 * The author of a homework card; no caller reads its fields yet.
 */
public class HomeworkAuthorInfo {
}
