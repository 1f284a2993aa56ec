package com.evredor.kid.bean;

/**
 * The teacher of a class, as JoinCls and OwnCls hold it; no caller reads its fields yet.
 */
public class TeacherInfo {
}
