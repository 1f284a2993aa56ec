/*
 * Describes a course as a set of mutable fields: codes, names, pricing, author, update info,
 * ordering values, play count, tags and card count. The constructor gives every String field an
 * empty value, zeroes most numbers, starts the tag list empty and sets three ordering and count
 * fields to -1. Unlike the other course holders here, getName hands back the LanguageEntry itself
 * instead of a resolved string. The author, update info and name objects stay null until their
 * setters run.
 */
package com.evredor.kid.Rest.Model.Course;

import com.evredor.kid.Rest.Model.LanguageEntry;
import com.evredor.kid.Rest.Model.Store.CourseUpdateInfo;
import com.evredor.kid.Rest.Model.User.AuthorInfo;

import java.util.ArrayList;
import java.util.List;

public class UserCourseModel {
	private String code;
	private String lan_code;
	private LanguageEntry name;
	private String module_name;
	private String money_type;
	private String cover;
	private String flag;
	private String user_id;
	/**
	 * is_recommend is stored as a String, not a boolean, and defaults to empty.
	 */
	private String is_recommend;
	private String module_name_en;

	private int money;
	private int course_type;
	private int buy_num;

	private AuthorInfo author_info;

	private long created_on;
	private int list_order;

	private CourseUpdateInfo update_info;

	/**
	 * module is a boolean flag kept alongside the module_name strings, and it starts false.
	 */
	private boolean module;
	private int recommend_list_order;

	private int play_count;

	private List<UserCourseTag> tags;
	private int cards_count;

	/**
	 * Sets the defaults explicitly: empty strings; zero for money, course_type, buy_num,
	 * created_on and cards_count; false for module; and an empty tags list. list_order,
	 * recommend_list_order and play_count start at -1 rather than Java's default 0, so an
	 * untouched value can be told apart from a stored zero.
	 */
	public UserCourseModel() {
		code = "";
		lan_code = "";
		module_name = "";
		money_type = "";
		cover = "";
		flag = "";
		user_id = "";
		is_recommend = "";
		module_name_en = "";

		money = 0;
		course_type = 0;
		buy_num = 0;

		created_on = 0;
		list_order = -1;

		module = false;
		recommend_list_order = -1;

		play_count = -1;

		// tags is a fresh ArrayList for each instance, so getTags is non-null until setTags
		// replaces it.
		tags = new ArrayList<UserCourseTag>();
		cards_count = 0;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getLan_code() {
		return lan_code;
	}

	public void setLan_code(String lan_code) {
		this.lan_code = lan_code;
	}

	public String getModule_name() {
		return module_name;
	}

	public void setModule_name(String module_name) {
		this.module_name = module_name;
	}

	public String getMoney_type() {
		return money_type;
	}

	public void setMoney_type(String money_type) {
		this.money_type = money_type;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getIs_recommend() {
		return is_recommend;
	}

	public void setIs_recommend(String is_recommend) {
		this.is_recommend = is_recommend;
	}

	public String getModule_name_en() {
		return module_name_en;
	}

	public void setModule_name_en(String module_name_en) {
		this.module_name_en = module_name_en;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public int getCourse_type() {
		return course_type;
	}

	public void setCourse_type(int course_type) {
		this.course_type = course_type;
	}

	public int getBuy_num() {
		return buy_num;
	}

	public void setBuy_num(int buy_num) {
		this.buy_num = buy_num;
	}

	public long getCreated_on() {
		return created_on;
	}

	public void setCreated_on(long created_on) {
		this.created_on = created_on;
	}

	public int getList_order() {
		return list_order;
	}

	public void setList_order(int list_order) {
		this.list_order = list_order;
	}

	public CourseUpdateInfo getUpdate_info() {
		return update_info;
	}

	public void setUpdate_info(CourseUpdateInfo update_info) {
		this.update_info = update_info;
	}

	public boolean isModule() {
		return module;
	}

	public void setModule(boolean module) {
		this.module = module;
	}

	public int getRecommend_list_order() {
		return recommend_list_order;
	}

	public void setRecommend_list_order(int recommend_list_order) {
		this.recommend_list_order = recommend_list_order;
	}

	public int getPlay_count() {
		return play_count;
	}

	public void setPlay_count(int play_count) {
		this.play_count = play_count;
	}

	public List<UserCourseTag> getTags() {
		return tags;
	}

	public void setTags(List<UserCourseTag> tags) {
		this.tags = tags;
	}

	public AuthorInfo getAuthor_info() {
		return author_info;
	}

	public void setAuthor_info(AuthorInfo author_info) {
		this.author_info = author_info;
	}

	public int getCards_count() {
		return cards_count;
	}

	public void setCards_count(int cards_count) {
		this.cards_count = cards_count;
	}

	/**
	 * Returns the raw LanguageEntry, which is null until setName is called, so callers resolve the
	 * text themselves.
	 */
	public LanguageEntry getName() {
		return name;
	}

	public void setName(LanguageEntry name) {
		this.name = name;
	}
}
