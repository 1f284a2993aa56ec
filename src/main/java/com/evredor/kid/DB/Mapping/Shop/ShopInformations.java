/*
 * Category row for one user. getCourses runs a fresh query for the ShopCourse rows whose mother
 * equals this type_key and whose user matches, so results reflect what is stored at call time.
 */
package com.evredor.kid.DB.Mapping.Shop;

import com.evredor.orm.SugarRecord;

import java.util.List;

public class ShopInformations extends SugarRecord<ShopInformations> {
	
	/**
	 * Matched against ShopCourse.mother in getCourses.
	 */
	private String type_key = "";
	private String type_name = "";
	private String user = "";

	public List<ShopCourse> getCourses() {
		List<ShopCourse> shopCourse = ShopCourse.find(ShopCourse.class, "mother = ? and user = ?", type_key, user);
		return shopCourse;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getType_key() {
		return type_key;
	}

	public void setType_key(String type_key) {
		this.type_key = type_key;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
	
}
