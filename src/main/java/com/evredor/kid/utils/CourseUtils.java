/*
 * Turns dash-separated chapter and unit codes into display labels and loads a stored shop course.
 * The label methods strip a course prefix or pick fixed dash segments, then rename Chapter to
 * Lesson; getShopCourse looks a course up by course code and user id.
 */
package com.evredor.kid.utils;

import android.text.TextUtils;

import com.evredor.kid.DB.Mapping.Shop.ShopCourse;

import java.util.List;

public class CourseUtils {
	
	/**
	 * 章节名字(Chapter1 [Unit-Chapter])
	 * @param code 章节Id
	 * @param coursecode 课程Code
	 * @return
	 */
	public static String getChapterName(String code, String coursecode){
		if (TextUtils.isEmpty(code) || TextUtils.isEmpty(coursecode))
			return code;
		// Both replaceAll calls take regular expressions, so the course code is matched as a
		// pattern; for example X-Unit1-Chapter2 with course X becomes Unit1 Lesson2.
		String chaptername =code.replaceAll(coursecode+"-", "");
		chaptername =chaptername.replaceAll("Chapter", "Lesson");
		chaptername =chaptername.replaceAll("-", " ");;
		return chaptername;
	}
	
	/**
	 * 简短章节名字(1 [Chapter])
	 * @param code 章节Id
	 * @param coursecode 课程Code
	 * @return
	 */
	public static String getChapterNameShort(String code, String coursecode){
		StringBuilder chaptername =new StringBuilder();
		if (TextUtils.isEmpty(code) || TextUtils.isEmpty(coursecode))
			return chaptername.toString();
		// Segments before index 2 are dropped and each kept one gets a trailing space, so
		// A-B-Unit1-Chapter2 yields "Unit1 Lesson2 "; coursecode is only checked for emptiness.
		String[] name =code.split("-");
		for(int i=2;i<name.length;i++){
			chaptername.append(name[i]).append(" ");
		}
		return chaptername.toString().replaceAll("Chapter", "Lesson");
	}
	
	/**
	 * 章节名字别名(1.1 [Unit.Chapter])
	 * @param code 章节Id
	 * @param coursecode 课程Code
	 * @return
	 */
	public static String getChapterNameAlias(String code, String coursecode){
		if (TextUtils.isEmpty(code) || TextUtils.isEmpty(coursecode))
			return code;
		String chaptername =code.replaceAll(coursecode+"-", "");
		chaptername =chaptername.replaceAll("Chapter", "Lesson");
		chaptername =chaptername.replaceAll("-", " . ");
		return chaptername;
	}
	
	/**
	 * 单元复习/会话模式类型名字(1.1.1 [Unit.Chapter.Part])
	 * @param code 章节Id, 单元code
	 * @return
	 */
	public static String getGroupChapterNameAlias(String code){
		if (!TextUtils.isEmpty(code)) {
			String[] name =code.split("-");
			// Codes with fewer than five segments, and null, come back unchanged;
			// A-B-Unit1-Chapter2-Part3 becomes Unit1 . Lesson2 . Part3.
			if (name.length >= 5) {
				code = name[2] + " . " + name[3]
						+ " . " + name[4];
				code =code.replaceAll("Chapter", "Lesson");
			}
		}
		return code;
	}

	public static ShopCourse getShopCourse(String coursecode,String userid){
		List<ShopCourse> list =ShopCourse.find(
				ShopCourse.class, "code = ? and user = ?", coursecode, userid);
		// Never returns null: with no matching row a new empty ShopCourse is returned.
		ShopCourse course = new ShopCourse();
		if (list !=null && list.size() >0) {
			course = list.get(0);
		}
		return course;
	}
	
}
