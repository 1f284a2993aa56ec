/*
 * Builds HTML strings for coloured text and turns joined HTML fragments into a Spanned for
 * display.
 */
package com.evredor.kid.utils;

import android.text.Html;
import android.text.Spanned;

public class RichTextUtils {
	/**
	 * 用指定的颜色 给给定的多个字符串着色
	 * @param color
	 * @param str
	 * @return
	 */
	public static String getColoredText(String color, String... str) {
		// For example, ("#FF0000", "a", "b") yields "<font color='#FF0000'>ab</font>". The parts
		// are joined without escaping.
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("<font color='");
		stringBuilder.append(color);
		stringBuilder.append("'>");
		//处理多参数
		for (String temp : str) {
			stringBuilder.append(temp);
		}
		stringBuilder.append("</font>");
		return stringBuilder.toString();
	}

	/**
	 * 利用给定的多参数 生成一个Spanned
	 * @param string
	 * @return
	 */
	public static Spanned getSpanned(String... string) {
		StringBuilder stringBuilder = new StringBuilder();
		for (String temp : string) {
			stringBuilder.append(temp);
		}
		// Parsing runs once on the joined string, so a tag opened in one argument can be closed in
		// a later one.
		return Html.fromHtml(stringBuilder.toString());
	}
}
