/*
 * Animates a TextView counting up from zero to a target percentage. It precomputes a list of
 * increasing values and posts a Runnable that shows one value per tick. The values come from
 * random steps whose average size spreads the target over about COUNTPERS steps per second of the
 * requested duration.
 */
package com.evredor.kid.utils;

import android.widget.TextView;

import java.util.LinkedList;
import java.util.Locale;
import java.util.Random;

/**
 * 数字动态递增动画效果
 */
public class NumAnimUtils {

	/**
	 * Steps per second of animation time.
	 */
	private static final int COUNTPERS = 100 ;

	public static void startAnim(TextView textV, float num) {
		startAnim(textV, num, 300L);
	}
	public static void startAnim(TextView textV, float num, long time) {
		if (num == 0) {
			textV.setText("0%");
		} else {
			// A 300 ms animation asks for about 30 steps.
			Float[] nums = splitnum(num, (int)(time / 1000.0F * COUNTPERS));
			Counter counter = new Counter(textV, nums, time);
			textV.removeCallbacks(counter);
			textV.post(counter);
		}
	}

	/**
	 * Each step is random in [0, 2*num/count) and rounded to two decimals, with a mean of
	 * num/count. The loop stops at the first step larger than what remains, then appends num
	 * itself, so the list starts at 0 and always ends exactly on the target.
	 */
	private static Float[] splitnum(float num, int count) {
		Random random = new Random() ;
		float numtemp = num ;
		float sum = 0f ;
		LinkedList<Float> nums = new LinkedList<Float>() ;
		nums.add(0f) ;
		while (true) {
			float inc = NumberFormatFloat(random.nextFloat() * num * 2 / count, 2) ;
			if (!(numtemp - inc >= 0)) {
				break ;
			}
			sum = NumberFormatFloat(sum + inc, 2) ;
			nums.add(sum) ;
			numtemp = numtemp - inc ;
		}
		nums.add(num) ;
		return nums.toArray(new Float[0]) ;
	}

	private static String NumberFormat(float value, int decimals) {
		return String.format("%." + decimals + "f", value) ;
	}

	private static float NumberFormatFloat(float value, int decimals) {
		// 固定使用点作为小数分隔符，保证能被 parseFloat 解析
		String strfloat = String.format(Locale.US, "%." + decimals + "f", value) ;
		float num = 0f ;
		try {
			num = Float.parseFloat(strfloat) ;
		} catch (Exception e) {
		}
		return num ;
	}

	static class Counter implements Runnable {

		private final TextView view;
		private int index = 0 ;
		private long pertime ;
		private Float[] nums ;

		Counter(TextView view, Float[] nums, long time) {
			this.view = view ;
			this.nums = nums ;
			// Integer division spreads the time over every value: 300 ms across 32 values gives 9
			// ms per tick.
			this.pertime = time / nums.length ;
		}

		@Override
		public void run() {
			if (index > nums.length - 1) {
				view.removeCallbacks(this);
			} else {
				// Zero decimals rounds each value to a whole percentage before showing it.
				view.setText(NumberFormat(nums[index ++], 0) + "%");
				// Removing before reposting keeps at most one pending run of this counter.
				view.removeCallbacks(this);
				view.postDelayed(this, pertime);
			}
		}
	}
}
