package com.evredor.kid.enums;

/**
 * The language levels a course is split into, lowest first.
 */
public enum CourseLevel {
	/**
	 * Declaration order is the level order, so ordinal() and compareTo follow it.
	 */
	A1,
	A2,
	B1,
	B2,
	C1,
	C2
}
