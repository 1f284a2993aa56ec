/*
 * Debounces clicks app-wide through one timestamp shared by both overloads.
 */
package com.evredor.kid.utils;

public class ClickCheckUtils {

	private static final int CLICK_INVERVAL = 2500;
	private static long lastClickTime;

	public static boolean isFastClick() {
		long time = System.currentTimeMillis();
		long interval = time - lastClickTime;
		// A rejected click leaves lastClickTime alone, so the window counts from the last accepted
		// click; a gap of zero or less is also accepted.
		if (0 < interval && interval < CLICK_INVERVAL) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
	public static boolean isFastClick(int timeInterval) {
		long time = System.currentTimeMillis();
		long interval = time - lastClickTime;
		if (0 < interval && interval < timeInterval) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

}
