/*
 * Carries a course's display, pricing, progress and ownership data as mutable fields with getters
 * and setters, plus two nested holders for update and author details. The localized name is kept
 * as a LanguageEntry and turned into a string only when getName is called. Instances sort through
 * compareTo: pinned courses (higher is_top) come first, and ties fall back to the newer
 * purchase_time first. The stick-time accessors and the is_top accessors read and write the same
 * field, so either pair changes the sort order.
 */
package com.evredor.kid.Rest.Model.Course;

import com.evredor.kid.Rest.Model.LanguageEntry;
import com.evredor.kid.Rest.Model.Store.ScheduleInfo;

public class CourseDetail implements Comparable<CourseDetail> {

	private String downloaded;
	private String progress;
	private String chapterLevel;

	private String code;
	private String lan_code;
	private LanguageEntry name;
	private String cover;

	private int purchase_state;
	private String module_name;
	private String flag;

	private int level_num;
	private int chapter_num;
	private int buy_num;

	private int course_type;
	private long created_on;
	private int play_count;
	private int card_num;

	private String description;

	private int money;
	private String money_type;
	private long start_date = 0;
	private long over_date = 0;

	private String learn_pattern;
	private ScheduleInfo schedule_info;
	private UpdateInfoBean update_info;

	private boolean lan_right_align;

	/**
	 * Shared by getStickTime/setStickTime and getIs_top/setIs_top, and used as the primary sort
	 * key in compareTo.
	 */
	private int is_top;
	/**
	 * Secondary sort key, read only when two courses have equal is_top values.
	 */
	private long purchase_time;

	private AuthorInfoBean author_info;

	/**
	 * Seeds downloaded and progress with "0" and chapterLevel with a level-unit-chapter string, so
	 * these three are non-null on a new instance; purchase_state and both dates start at 0.
	 */
	public CourseDetail() {
		downloaded = "0";
		progress = "0";
		chapterLevel = "Level1-Unit1-chapter1";
		purchase_state = 0;
		start_date = 0;
		over_date = 0;
	}

	public long getPurchase_time() {
		return purchase_time;
	}

	public void setPurchase_time(long purchase_time) {
		this.purchase_time = purchase_time;
	}

	public String getMoney_type() {
		return money_type;
	}

	public void setMoney_type(String money_type) {
		this.money_type = money_type;
	}

	public String getLan_code() {
		return lan_code;
	}

	public void setLan_code(String lan_code) {
		this.lan_code = lan_code;
	}

	public boolean isLan_right_align() {
		return lan_right_align;
	}

	public void setLan_right_align(boolean lan_right_align) {
		this.lan_right_align = lan_right_align;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public int getBuy_num() {
		return buy_num;
	}

	public void setBuy_num(int buy_num) {
		this.buy_num = buy_num;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public String getLearn_pattern() {
		return learn_pattern;
	}

	public void setLearn_pattern(String learn_pattern) {
		this.learn_pattern = learn_pattern;
	}

	public ScheduleInfo getSchedule_info() {
		return schedule_info;
	}

	public void setSchedule_info(ScheduleInfo schedule_info) {
		this.schedule_info = schedule_info;
	}

	public UpdateInfoBean getUpdate_info() {
		return update_info;
	}

	public void setUpdate_info(UpdateInfoBean update_info) {
		this.update_info = update_info;
	}

	public String getModule_name() {
		return module_name;
	}

	public void setModule_name(String module_name) {
		this.module_name = module_name;
	}

	public AuthorInfoBean getAuthor_info() {
		return author_info;
	}

	public void setAuthor_info(AuthorInfoBean author_info) {
		this.author_info = author_info;
	}

	public int getCourse_type() {
		return course_type;
	}

	public void setCourse_type(int course_type) {
		this.course_type = course_type;
	}

	/**
	 * Resolves the stored LanguageEntry through getSysLanged on each call, so setName must have
	 * supplied a non-null entry before this is read.
	 */
	public String getName() {
		return name.getSysLanged();
	}

	public void setName(LanguageEntry name) {
		this.name = name;
	}

	public long getCreated_on() {
		return created_on;
	}

	public void setCreated_on(long created_on) {
		this.created_on = created_on;
	}

	public int getPlay_count() {
		return play_count;
	}

	public void setPlay_count(int play_count) {
		this.play_count = play_count;
	}

	public String getDownloaded() {
		return downloaded;
	}

	public void setDownloaded(String downloaded) {
		this.downloaded = downloaded;
	}

	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public String getChapterLevel() {
		return chapterLevel;
	}

	public void setChapterLevel(String chapterLevel) {
		this.chapterLevel = chapterLevel;
	}

	public int getLevel_num() {
		return level_num;
	}

	public void setLevel_num(int level_num) {
		this.level_num = level_num;
	}

	public int getChapter_num() {
		return chapter_num;
	}

	public void setChapter_num(int chapter_num) {
		this.chapter_num = chapter_num;
	}

	/**
	 * Orders descending: the result is another's is_top minus this one's, so a course with is_top
	 * 1 against one with 0 yields -1 and sorts first. On a tie, Long.compare(another, this) puts
	 * the later purchase first; for example, purchase times 200 (this) and 100 (another) give -1.
	 */
	public int compareTo(CourseDetail another) {
		int blen = another.getStickTime() - this.getStickTime();

		if (blen == 0) {
			blen = Long.compare(another.getPurchase_time(), this.getPurchase_time());
		}

		return blen;
	}

	/**
	 * Returns is_top under a different name; it is the same value compareTo reads.
	 */
	public int getStickTime() {
		return is_top;
	}

	/**
	 * Writes is_top, so calling it moves this course among sorted peers.
	 */
	public void setStickTime(int stickTime) {
		this.is_top = stickTime;
	}

	/**
	 * Narrows the long with an int cast, which keeps only its low 32 bits.
	 */
	public void setStickTime(long stickTime) {
		this.is_top = (int) stickTime;
	}

	public int getCard_num() {
		return card_num;
	}

	public void setCard_num(int card_num) {
		this.card_num = card_num;
	}

	public int getIs_top() {
		return is_top;
	}

	public void setIs_top(int is_top) {
		this.is_top = is_top;
	}

	public int getPurchase_state() {
		return purchase_state;
	}

	public void setPurchase_state(int purchase_state) {
		this.purchase_state = purchase_state;
	}

	public long getStart_date() {
		return start_date;
	}

	public void setStart_date(long start_date) {
		this.start_date = start_date;
	}

	public long getOver_date() {
		return over_date;
	}

	public void setOver_date(long over_date) {
		this.over_date = over_date;
	}

	/**
	 * Non-static inner class, so each instance needs an enclosing CourseDetail; it holds an
	 * update's date and info text.
	 */
	public class UpdateInfoBean {

		private long date;
		private String info;

		public long getDate() {
			return date;
		}

		public void setDate(long date) {
			this.date = date;
		}

		public String getInfo() {
			return info;
		}

		public void setInfo(String info) {
			this.info = info;
		}
	}

	/**
	 * Non-static inner class like UpdateInfoBean; it holds the author's id, nickname and photo
	 * strings, all null until set.
	 */
	public class AuthorInfoBean {
		private String user_id;
		private String nickname;
		private String photo;

		public String getUser_id() {
			return user_id;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getPhoto() {
			return photo;
		}

		public void setPhoto(String photo) {
			this.photo = photo;
		}
	}

}
