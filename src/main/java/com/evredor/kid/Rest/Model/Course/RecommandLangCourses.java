/*
 * Groups a language code and a localized name with a list of CourseModel entries.
 */
package com.evredor.kid.Rest.Model.Course;

import com.evredor.kid.Rest.Model.LanguageEntry;
import com.evredor.kid.adapter.model.CourseModel;

import java.util.ArrayList;

public class RecommandLangCourses {
	private String lan_code;
	private LanguageEntry name;
	private ArrayList<CourseModel> courses;

	/**
	 * lan_code starts empty and courses starts as an empty ArrayList, while name stays null.
	 */
	public RecommandLangCourses() {
		lan_code = "";
		courses = new ArrayList<CourseModel>();
	}

	public String getLan_code() {
		return lan_code;
	}

	public void setLan_code(String lan_code) {
		this.lan_code = lan_code;
	}

	/**
	 * Returns "" while name is null; otherwise it delegates to the entry's getSysLanged.
	 */
	public String getName() {
		return (name == null) ? "" : name.getSysLanged();
	}

	public void setName(LanguageEntry name) {
		this.name = name;
	}

	public ArrayList<CourseModel> getCourses() {
		return courses;
	}

	public void setCourses(ArrayList<CourseModel> courses) {
		this.courses = courses;
	}
}
