/*
 * Maps one course record for a user, holding price, purchase, download, progress and date fields
 * as plain values. getTheme reaches its themes by user and course code. equals and hashCode
 * compare a fixed set of descriptive fields, not the record id, so two rows with the same values
 * count as one.
 */
package com.evredor.kid.DB.Mapping.Shop;

import com.evredor.kid.DB.Mapping.Learning.Theme;
import com.evredor.orm.SugarRecord;

import java.util.List;

public class Course extends SugarRecord<Course>{
    private String code = "";
    private String course = "";
    private String title = "";
	private String flag = "";
	private String money_type = "";

    private int money = 0;
    /**
     * A boxed Boolean, so it can be set to null; equals and hashCode handle that case.
     */
    private Boolean buyed = false;

    private String user = "";
    private String lan_code = "";
    /**
     * Kept as a string that defaults to "0"; it takes part in equals and hashCode.
     */
    private String downloaded = "0";//是否下载
    private String homecourses = "0";//是否在首页添加
    private String testdown = "";
    private String learn_pattern = "";
    /**
     * Progress is kept as a string starting at "0", not as a number.
     */
    private String progress = "0";
    private String chapterLevel = "";
    private String baseurl = "";//课本下载地址
    private String purcharsetime = "";
    private int levelcount = 0;
    private int chapternum = 0;
    /**
     * No initializer, so it is 0 until set.
     */
    private long stickTime;
	/**
	 * version and syncVersion are separate counters, and neither is compared in equals.
	 */
	private int version = 0;
    private String finishedchapter = "";

    private int purchase_state = 0;
	private long startDate = 0;  //开始使用日期
	private long expireDate = 0; //过期日期

	private int syncVersion = 0;

	public long getStickTime() {
		return stickTime;
	}

	public void setStickTime(long stickTime) {
		this.stickTime = stickTime;
	}


	public String getPurcharsetime() {
        return purcharsetime;
    }

    public void setPurcharsetime(String purcharsetime) {
        this.purcharsetime = purcharsetime;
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

    public String getLearn_pattern() {
        return learn_pattern;
    }

    public void setLearn_pattern(String learn_pattern) {
        this.learn_pattern = learn_pattern;
    }

    public String getBaseurl() {
        return baseurl;
    }

    public void setBaseurl(String baseurl) {
        this.baseurl = baseurl;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so a subclass instance is never equal to a plain
        // Course.
        if (o == null || getClass() != o.getClass()) return false;

        Course course1 = (Course) o;

        if (money != course1.money) return false;
        // Each string check treats two nulls as equal and null against a value as unequal.
        if (code != null ? !code.equals(course1.code) : course1.code != null) return false;
        if (course != null ? !course.equals(course1.course) : course1.course != null) return false;
        if (title != null ? !title.equals(course1.title) : course1.title != null) return false;
        if (flag != null ? !flag.equals(course1.flag) : course1.flag != null) return false;
        if (money_type != null ? !money_type.equals(course1.money_type) : course1.money_type != null)
            return false;
        if (buyed != null ? !buyed.equals(course1.buyed) : course1.buyed != null) return false;
        if (user != null ? !user.equals(course1.user) : course1.user != null) return false;
        if (lan_code != null ? !lan_code.equals(course1.lan_code) : course1.lan_code != null)
            return false;
        if (downloaded != null ? !downloaded.equals(course1.downloaded) : course1.downloaded != null)
            return false;
        if (homecourses != null ? !homecourses.equals(course1.homecourses) : course1.homecourses != null)
            return false;
        if (testdown != null ? !testdown.equals(course1.testdown) : course1.testdown != null)
            return false;
        // Twelve fields are compared; learn_pattern, progress, chapterLevel, baseurl,
        // purcharsetime, the counts, dates, versions, purchase_state, finishedchapter, stickTime
        // and the id are ignored, so two courses differing only there are equal.
        return true;
    }

    @Override
    public int hashCode() {
        // Built from the same twelve fields as equals, so equal courses hash alike. With the
        // defaults the five empty strings and money 0 keep result at 0, then buyed false adds
        // Boolean.hashCode 1237; later multiplications may overflow, and int overflow simply
        // wraps.
        int result = code != null ? code.hashCode() : 0;
        result = 31 * result + (course != null ? course.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (flag != null ? flag.hashCode() : 0);
        result = 31 * result + (money_type != null ? money_type.hashCode() : 0);
        result = 31 * result + money;
        result = 31 * result + (buyed != null ? buyed.hashCode() : 0);
        result = 31 * result + (user != null ? user.hashCode() : 0);
        result = 31 * result + (lan_code != null ? lan_code.hashCode() : 0);
        // Because downloaded and homecourses are hashed, changing them while a Course sits in a
        // HashSet or as a HashMap key leaves it filed under its old hash.
        result = 31 * result + (downloaded != null ? downloaded.hashCode() : 0);
        result = 31 * result + (homecourses != null ? homecourses.hashCode() : 0);
        result = 31 * result + (testdown != null ? testdown.hashCode() : 0);
        return result;
    }

    public List<Theme> getTheme() {
        // The course's code is matched against the themes' coursescode column, together with the
        // same user.
        List<Theme> theme = Theme.find(Theme.class, "user = ? and coursescode = ?", user, code);
        return theme;
    }

    public String getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(String downloaded) {
        this.downloaded = downloaded;
    }

    public String getHomecourses() {
        return homecourses;
    }

    public void setHomecourses(String homecourses) {
        this.homecourses = homecourses;
    }

    public int getMoney() {
        return money;
    }

    public String getTestdown() {
        return testdown;
    }

    public void setTestdown(String testdown) {
        this.testdown = testdown;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getLan_code() {
        return lan_code;
    }

    public void setLan_code(String lan_code) {
        this.lan_code = lan_code;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getMoney_type() {
        return money_type;
    }

    public void setMoney_type(String money_type) {
        this.money_type = money_type;
    }

    /**
     * May return null if setBuyed(null) was called.
     */
    public Boolean getBuyed() {
        return buyed;
    }

    public void setBuyed(Boolean buyed) {
        this.buyed = buyed;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

	public int getLevelcount() {
		return levelcount;
	}

	public void setLevelcount(int levelcount) {
		this.levelcount = levelcount;
	}

	public int getChapternum() {
		return chapternum;
	}

	public void setChapternum(int chapternum) {
		this.chapternum = chapternum;
	}

	public String getFinishedchapter() {
		return finishedchapter;
	}

	public void setFinishedchapter(String finishedchapter) {
		this.finishedchapter = finishedchapter;
	}

	public int getPurchase_state() {
		return purchase_state;
	}

	public void setPurchase_state(int purchase_state) {
		this.purchase_state = purchase_state;
	}

	public long getStartDate() {
		return startDate;
	}

	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}

	/**
	 * Plain stored value; nothing in this class checks it against startDate or the current time.
	 */
	public long getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(long expireDate) {
		this.expireDate = expireDate;
	}

	public int getSyncVersion() {
		return syncVersion;
	}

	public void setSyncVersion(int syncVersion) {
		this.syncVersion = syncVersion;
	}
}
