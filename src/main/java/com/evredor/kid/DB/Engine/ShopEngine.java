/*
 * Copies store course data from network models into locally persisted ShopInformations and
 * ShopCourse rows keyed by the user's id, and reads stored ShopCourse rows back by user and group.
 * The ptype-list overload replaces a user's whole catalogue: it builds one ShopInformations per
 * group and one ShopCourse per course in that group, then saves each list in one transaction. The
 * CourseModel and search-result overloads instead append, skipping any course whose code the user
 * already has. The getters run plain where-clause queries against the stored rows.
 */
package com.evredor.kid.DB.Engine;

import com.evredor.kid.DB.Mapping.Shop.ShopCourse;
import com.evredor.kid.DB.Mapping.Shop.ShopInformations;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.Rest.Model.Store.Course;
import com.evredor.kid.Rest.Model.Store.CourseWrapper;
import com.evredor.kid.Rest.Model.Store.Ptype;
import com.evredor.kid.adapter.model.CourseModel;
import com.evredor.kid.bean.CourseSearchResultWrapper;

import java.util.ArrayList;
import java.util.List;

public class ShopEngine {
	/**
	 * Unwraps the group list from ptype and delegates to the list overload, so ptype must be
	 * non-null.
	 */
	public void savingData(User user, Ptype ptype) {
		savingData(user, ptype.getCourses());
	}
	/**
	 * Replaces rather than merges: both tables' rows for this user are removed before anything is
	 * built, so groups and courses absent from ptype are gone afterwards.
	 */
	public void savingData(User user, List<CourseWrapper> ptype) {
		ShopInformations.deleteAll(ShopInformations.class, "user = ?", user.getUserId());
		ShopCourse.deleteAll(ShopCourse.class, "user = ?", user.getUserId());
		List<ShopInformations> shopList = new ArrayList<>();
		List<ShopCourse> shopcourseList = new ArrayList<>();
		// Each group yields one ShopInformations row, and its type_key is copied onto each of its
		// courses as mother_type_key, which is what links the child rows to their group.
		for (int i = 0; i < ptype.size(); i++) {
			ShopInformations mother = new ShopInformations();
			mother.setUser(user.getUserId());
			mother.setType_key(ptype.get(i).getType_key());
			mother.setType_name(ptype.get(i).getType_name());
			shopList.add(mother);
			for (int j = 0; j < ptype.get(i).getCourse().size(); j++) {
				ShopCourse child = new ShopCourse();
				child.setUser(user.getUserId());
				child.setMother_type_key(mother.getType_key());
				// Every element of getCourse() is cast to Course, so an element of any other type
				// throws ClassCastException.
				child.setLan_code(((Course) ptype.get(i).getCourse().get(j)).getLan_code());
				child.setCode(((Course) ptype.get(i).getCourse().get(j)).getCode());
				child.set_id(((Course) ptype.get(i).getCourse().get(j)).getId());
				child.setAdd_favorited(((Course) ptype.get(i).getCourse().get(j)).getAdd_favorited());
				child.setCourse(((Course) ptype.get(i).getCourse().get(j)).getCourse());
				child.setDescription(((Course) ptype.get(i).getCourse().get(j)).getDescription());
				child.setFlag(((Course) ptype.get(i).getCourse().get(j)).getFlag());
				child.setMoney(((Course) ptype.get(i).getCourse().get(j)).getMoney());
				child.setMoney_type(((Course) ptype.get(i).getCourse().get(j)).getMoney_type());
				child.setTitle(((Course) ptype.get(i).getCourse().get(j)).getName());
				child.setCover(((Course) ptype.get(i).getCourse().get(j)).getCover());
				child.setBuy_num(((Course) ptype.get(i).getCourse().get(j)).getBuy_num());
				child.setLevel_num(((Course) ptype.get(i).getCourse().get(j)).getLevel_num());
				child.setChapter_num(((Course) ptype.get(i).getCourse().get(j)).getChapter_num());
				child.setHomework_num(((Course) ptype.get(i).getCourse().get(j)).getHomework_num());
				// Purchased arrives as a string flag: only exactly "1" becomes true, so "0",
				// "true" or "" all become false, and a null value throws NullPointerException at
				// equals.
				if(((Course) ptype.get(i).getCourse().get(j)).getPurchased().equals("1")) {
					child.setPurchased(true);
				}else {
					child.setPurchased(false);
				}
				shopcourseList.add(child);
			}
		}
		// Groups are saved before courses, and each list goes in its own single transaction.
		ShopInformations.saveInTx(shopList);
		ShopCourse.saveInTx(shopcourseList);
	}
	
	/**
	 * Appends rather than replaces: a course is skipped when any ShopCourse row already has its
	 * code for this user, so existing rows are never refreshed with newer values, and
	 * mother_type_key is left unset on new rows.
	 */
	public void savingCourseData(User user, List<CourseModel> courses) {
		List<ShopCourse> shopcourseList = new ArrayList<>();
		for (int j = 0; j < courses.size(); j++) {
			// The lookup only sees rows saved before this call, because saving happens after the
			// loop; two entries with the same code inside courses are therefore both saved.
			List<ShopCourse> shopCourses = ShopCourse.find(ShopCourse.class, "code = ? and user = ?", courses.get(j).getCode(), user.getUserId());
			if (shopCourses != null && shopCourses.size() > 0) continue;

			ShopCourse child = new ShopCourse();

			CourseModel course = courses.get(j);

			child.setUser(user.getUserId());
			child.setLan_code(course.getLan_code());
			child.setCode(course.getCode());
			child.set_id(course.getId());
			child.setAdd_favorited(course.getAdd_favorited());
			child.setCourse(course.getCourse());
			child.setDescription(course.getDescription());
			child.setFlag(course.getFlag());
			child.setMoney(course.getMoney());
			child.setMoney_type(course.getMoney_type());
			child.setTitle(course.getName());
			child.setCover(course.getCover());
			child.setBuy_num(course.getBuy_num());
			child.setLevel_num(course.getLevel_num());
			child.setChapter_num(course.getChapter_num());
			child.setHomework_num(course.getHomework_num());
			// Same flag rule as above: only the exact string "1" marks the course as purchased.
			if (course.getPurchased().equals("1")) {
				child.setPurchased(true);
			} else {
				child.setPurchased(false);
			}
			shopcourseList.add(child);
		}
		ShopCourse.saveInTx(shopcourseList);
	}

	/**
	 * Runs one existence query per course by code and user, then copies the model's fields for
	 * codes not yet stored; new rows get no mother_type_key.
	 */
	public void savingCourseModelData(User user, List<CourseModel> courses) {
		List<ShopCourse> shopcourseList = new ArrayList<>();
		for (int j = 0; j < courses.size(); j++) {
			List<ShopCourse> shopCourses = ShopCourse.find(ShopCourse.class, "code = ? and user = ?", courses.get(j).getCode(), user.getUserId());
			if (null != shopCourses && shopCourses.size() > 0)
				continue;
			ShopCourse child = new ShopCourse();

			CourseModel course = courses.get(j);

			child.setUser(user.getUserId());
			child.setLan_code(course.getLan_code());
			child.setCode(course.getCode());
			child.set_id(course.getId());
			child.setAdd_favorited(course.getAdd_favorited());
			child.setCourse(course.getCourse());
			child.setDescription(course.getDescription());
			child.setFlag(course.getFlag());
			child.setMoney(course.getMoney());
			child.setMoney_type(course.getMoney_type());
			child.setTitle(course.getName());
			child.setCover(course.getCover());
			child.setBuy_num(course.getBuy_num());
			child.setLevel_num(course.getLevel_num());
			child.setChapter_num(course.getChapter_num());
			child.setHomework_num(course.getHomework_num());
			if (course.getPurchased().equals("1")) {
				child.setPurchased(true);
			} else {
				child.setPurchased(false);
			}
			shopcourseList.add(child);
		}
		ShopCourse.saveInTx(shopcourseList);
	}
	
	/**
	 * For search results only a subset is copied: mother_type_key is empty, money and
	 * add_favorited are forced to 0 and purchased to false, while _id, course and money_type stay
	 * unset. A null or empty result list saves nothing.
	 */
	public void savingData(User user, CourseSearchResultWrapper wrapper) {
		List<ShopCourse> shopcourseList = new ArrayList<>();
		List<CourseModel> results = wrapper.getResult();
		if (null != results && results.size() > 0) {
			for (CourseModel result : results) {
				// An exception for one result prints its stack trace and skips only that result;
				// the rows collected so far are still saved afterwards.
				try {
					List<ShopCourse> shopCourses = ShopCourse.find(ShopCourse.class, "code = ? and user = ?", result.getCode(), user.getUserId());
					if (null != shopCourses && shopCourses.size() > 0) {
						continue;
					}
					ShopCourse child = new ShopCourse();
					child.setUser(user.getUserId());
					child.setMother_type_key("");
					child.setLan_code(result.getLan_code());
					child.setCode(result.getCode());
					child.setAdd_favorited(0);
					child.setDescription(result.getDescription());
					child.setFlag(result.getFlag());
					child.setMoney(0);
					child.setTitle(result.getName());
					child.setCover(result.getCover());
					child.setBuy_num(result.getBuy_num());
					child.setLevel_num(result.getLevel_num());
					child.setChapter_num(result.getChapter_num());
					child.setHomework_num(result.getHomework_num());
					child.setPurchased(false);
					shopcourseList.add(child);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			ShopCourse.saveInTx(shopcourseList);
		}
	}
	/**
	 * Filters on the mother column equal to "hot_course"; the new list is discarded and the query
	 * result is returned as is.
	 */
	public List<ShopCourse> getHot(User user) {
		List<ShopCourse> result = new ArrayList<>();
		result = ShopCourse.find(ShopCourse.class, "user = ? and mother = ?", user.getUserId(),"hot_course");
		return result;
	}
	/**
	 * Concatenates the AS rows followed by the EU rows, each part in the order the query returns
	 * it.
	 */
	public List<ShopCourse> getShop(User user) {
		List<ShopCourse> result = new ArrayList<>();
		List<ShopCourse> hot = ShopCourse.find(ShopCourse.class, "user = ? and mother = ?", user.getUserId(),"AS");
		result.addAll(hot);
		hot = ShopCourse.find(ShopCourse.class, "user = ? and mother = ?", user.getUserId(),"EU");
		result.addAll(hot);
		return result;
	}
	public List<ShopCourse> getAsCourse(User user) {
		return ShopCourse.find(ShopCourse.class, "user = ? and mother = ?", user.getUserId(),"AS");
	}
	public List<ShopCourse> getEuCourse(User user) {
		return ShopCourse.find(ShopCourse.class, "user = ? and mother = ?", user.getUserId(),"EU");
	}
}
