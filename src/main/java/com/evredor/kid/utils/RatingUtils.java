/*
 * Maps a score to a rating from 1 to 5 using thresholds that include their upper bound.
 */
package com.evredor.kid.utils;

public class RatingUtils {
	
	/**
	 * For example, 0.65 gives 2, 0.7 gives 3, and anything above 0.95 gives 5.
	 */
	public static int getRating(float score) {
		int value = 1;
		if (score <= 0.4)
			value = 1;
		else if (score <= 0.65)
			value = 2;
		else if (score <= 0.8)
			value = 3;
		else if (score <= 0.95)
			value = 4;
		else
			value = 5;
		return value;
	}
}
