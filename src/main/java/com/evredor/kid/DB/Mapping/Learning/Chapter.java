/*
 * One chapter of a course for one user, with image URLs and local paths, download state, a coin
 * total and mother-tongue audio JSON. Its query methods load CoreLessons, Improvement,
 * FriendsZone, Part and Session rows filtered by this chapter's code, user and coursescode. The
 * Part list is sliced by position: the first Part is treated as core, the last as homework and the
 * ones between as improvement. Part ids are built as code + "-A" + a number.
 */
package com.evredor.kid.DB.Mapping.Learning;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evredor.kid.DB.Mapping.StudySession.Session;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.bean.MotherSoundsBean;
import com.evredor.kid.offlinedownload.util.ListUtils;
import com.evredor.kid.utils.SysUtils;
import com.evredor.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

public class Chapter extends SugarRecord<Chapter> {
	
	// 用户ID
	private String user = ""; // 系统用户ID
	
	private String themecode = ""; // 系统课程ID 
	private String coursescode = ""; // 系统语言包ID
	/**
	 * Chapter code used as a filter by every query here; part ids derive from it, for example "C1"
	 * gives "C1-A0".
	 */
	private String code = ""; // 系统ID
	
	private String image = ""; // 图片

	private String coreImg = ""; // 核心课程背景图片
    private String improvementImg = ""; // 强化课程背景图片
    private String homeworkImg = ""; // 作业课程背景图片

    private String localCoreImg = ""; // 本地核心课程背景图片
    private String localImprovementImg = ""; // 本地强化课程背景图片
    private String localHomeworkImg = ""; // 本地作业课程背景图片
    private String chapterurl = ""; // 课程资源下载地址
	private int state; // 状态
	private int download; //是否下载

	private int coins = 0; //本课程总共赚的金币数

    /**
     * JSON of a MotherSoundsBean. It is read back only while curLanguage matches the current
     * system language (see getMotherSounds).
     */
    private String motherSounds = ""; //母音播放信息(Json)
	private String curLanguage = ""; // 母音对应的语言类型

	public int getCoins() {
		return coins;
	}

	public void setCoins(int coins) {
		this.coins = coins;
	}

	public String getLocalCoreImg() {
        return localCoreImg;
    }

    public void setLocalCoreImg(String localCoreImg) {
        this.localCoreImg = localCoreImg;
    }

    public void setLocalImprovementImg(String localImprovementImg) {
        this.localImprovementImg = localImprovementImg;
    }

    public void setLocalHomeworkImg(String localHomeworkImg) {
        this.localHomeworkImg = localHomeworkImg;
    }

    public String getCoreImg() {
        return coreImg;
    }

    public void setCoreImg(String coreImg) {
        this.coreImg = coreImg;
    }

    public String getImprovementImg() {
        return improvementImg;
    }

    public void setImprovementImg(String improvementImg) {
        this.improvementImg = improvementImg;
    }

    public String getHomeworkImg() {
        return homeworkImg;
    }

    public void setHomeworkImg(String homeworkImg) {
        this.homeworkImg = homeworkImg;
    }

    public String getChapterurl() {
		return chapterurl;
	}

	public void setChapterurl(String chapterurl) {
		this.chapterurl = chapterurl;
	}
	
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getDownload() {
		return download;
	}

	public void setDownload(int download) {
		this.download = download;
	}

	/**
	 * A query exception is printed and an empty list is returned in its place.
	 */
	public List<CoreLessons> getCoreLesson() {
        List<CoreLessons> CoreLessonList = new ArrayList();
        try {
            CoreLessonList = CoreLessons.find(CoreLessons.class,
                    "chaptercode = ? and user = ? and coursecode = ?", code, user, coursescode);
        } catch (Exception e) {
            e.printStackTrace();
        }

		return CoreLessonList;
	}

    /**
	 * 获取基础课程练习题Part
	 * @return List-Part
	 */
	public List<Part> getCoreParts() {
		List<Part> CoreLessonList = Part.find(Part.class,
                "chaptercode = ?  and user = ?  and coursecode = ?", code, user, coursescode);

		// Keeps only the first row. With no rows it returns null rather than an empty list, and a
		// query exception here is not caught.
		if (CoreLessonList.size() > 0) {
            Part core = CoreLessonList.get(0);
            CoreLessonList.clear();
            CoreLessonList.add(core);
		} else {
			CoreLessonList = null;
		}
		return CoreLessonList;
	}

	/**
	 * 已学过的基础课程练习题数量
	 * @return count_int
	 */
	public int getFinishedCoreLessonCount() {
		int count = 0;
		// A finished session for part code + "-A0" counts as one; for example, chapter "C1" checks
		// part "C1-A0".
		List<Session> sessionList = Session.find(Session.class, "userid=? and partid=? and finished=? and coursecode = ?",
				user, code + "-A0", "1", coursescode);
		if(sessionList != null && sessionList.size() > 0){
			count = 1;
} else{
			// Otherwise the count falls back to ChapterLockState rows with corecomplete "1". This
			// count is not capped at 1.
			count = (int) ChapterLockState
					.count(ChapterLockState.class, "userid=? and chaptercode=? and (corecomplete=?) and coursecode = ?",
							new String[] { user, code, "1", coursescode });
		}
		return count;
	}

	/**
	 * 全部基础课程练习题数量
	 * @return all_count_int
	 */
	public int getAllCoreLessonCount() {
		// Fixed at 1, matching the single Part that getCoreParts returns.
		return 1;
	}

	/**
	 * 获取强化课程练习题List
	 * @return List-Improvement
	 */
	public List<Improvement> getImprovement() {
		List<Improvement> ImpList = new ArrayList();
		try {
            ImpList = Improvement.find(Improvement.class,
                    "chaptercode = ? and user = ? and coursecode = ?", code, user, coursescode);
        } catch (Exception e) {
            e.printStackTrace();
        }
		return ImpList;
	}

	/**
	 * 获取强化课程练习题Parts
	 * @return List-Part
	 */
	public List<Part> getImprovementParts() {
		List<Part> partList = Part.find(Part.class,
                "chaptercode = ?  and user = ?  and coursecode = ?", code, user, coursescode);

		// Drops the first (core) and last (homework) Parts, so 5 parts yield the 3 between them.
		// With 2 or fewer parts the result is null.
		if (partList.size() > 2) {
			partList.remove(partList.size()-1);
			partList.remove(0);
		} else {
			partList = null;
		}
		return partList;
	}

	/**
	 * Looks up part code + "-A7" for this user, without filtering on coursecode. It returns null
	 * when the part is absent or the query fails.
	 */
	public Part getTest() {
		Part part = null;
		try {
			List<Part> partList = Part.find(Part.class,
					"partid = ? and user = ? ", code + "-A7", user);
			if (ListUtils.isNotEmpty(partList))
				part = partList.get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return part;
	}

	/**
	 * The parameter shadows the field, so this.code is the chapter code; getPart(3) on chapter
	 * "C1" finds part "C1-A3".
	 */
	public Part getPart(int code) {
		Part part = null;
		try {
			List<Part> partList = Part.find(Part.class,
					"partid = ? and user = ? ", this.code + "-A" + code, user);
			if (ListUtils.isNotEmpty(partList))
				part = partList.get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return part;
	}

	/**
	 * 获取2nd-layer练习题Parts
	 * @return List-Part
	 */
	public List<Part> getParts() {
		List<Part> partList = Part.find(Part.class,
				"chaptercode = ?  and user = ?  and coursecode = ?", code, user, coursescode);

		// Drops only the first Part. With zero or one row the result is null.
		if (partList.size() > 1) {
			partList.remove(0);
		} else {
			partList = null;
		}
		return partList;
	}

	/**
	 * 已学过的强化课练习题数量
	 * @return count_int
	 */
	public int getFinishedImprovementCount() {
		int count;
		// Counts finished sessions whose partid starts with the chapter code. The user id comes
		// from KuyuApplication.getUserId_2(), not from the user field.
		count = (int) Session.count(Session.class, "userid=? and partid like ? and finished=? and coursecode = ?",
				new String[]{KuyuApplication.getUserId_2(), code+"%", "1", coursescode});
		if(count > 0){
			// One finished session is taken to be the core part, so 4 finished sessions give 3,
			// and 0 stays 0.
			count--; // 不计入基础课程
		}
		return count;
	}

	/**
	 * 全部强化课练习题数量
	 * @return allCount_int
	 */
	public int getAllImprovementCount() {
		return 6;
	}

	/**
	 * 获取朋友圈
	 * @return List-朋友圈内容
	 */
	public List<FriendsZone> getFriendsZone() {
		List<FriendsZone> FriendsZoneList = new ArrayList();
		try {
            FriendsZoneList = FriendsZone.find(FriendsZone.class,
                    "chaptercode = ? and user = ? and coursecode = ?", code, user, coursescode);
        } catch (Exception e) {
            e.printStackTrace();
        }
		return FriendsZoneList;
	}

	/**
	 * 获取Homework部分
	 * @return Part
	 */
	public Part getHomeworkParts() {
		List<Part> partList = Part.find(Part.class,
                "chaptercode = ?  and user = ?  and coursecode = ?", code, user, coursescode);
        // Returns the last Part in query order, or null when there are none.
        return (partList.size() > 0) ? partList.get(partList.size() - 1) : null;
	}

	/**
	 * 总作业课数量
	 * @return allCount_int
	 */
	public int getTotalHomework() {
		// Defaults to 5. When any FriendsZone row exists, it uses the form count of the first Part
		// of the first row. Each getFriendsZone call runs the query again.
		int totalHomework = 5;
		if (getFriendsZone() != null && getFriendsZone().size() > 0 ) {
			totalHomework = getFriendsZone().get(0).getParts().get(0).getForms().size();
		}
		return totalHomework;
	}

	/**
	 * 已完成的作业课数量
	 * @return count_int
	 */
	public int getFinishedHomework() {
		// Returns 0.
		int count = 0;
		return count;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getCoursescode() {
		return coursescode;
	}

	public void setCoursescode(String coursescode) {
		this.coursescode = coursescode;
	}

	public String getThemecode() {
		return themecode;
	}

	public void setThemecode(String themecode) {
		this.themecode = themecode;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * Returns null when the JSON is empty, when no language was recorded, or when the recorded
	 * language differs from SysUtils.getLang(), so switching language hides audio info stored
	 * earlier. Parse errors are swallowed and also give null.
	 */
	public MotherSoundsBean getMotherSounds() {
        MotherSoundsBean motherSoundsBeanList = null;
        try {
            if (TextUtils.isEmpty(motherSounds)
					|| TextUtils.isEmpty(curLanguage) || !curLanguage.equals(SysUtils.getLang())) {
                return motherSoundsBeanList;
            }
            if (!TextUtils.isEmpty(motherSounds)) {
                Gson gson = new Gson();
                motherSoundsBeanList = gson.fromJson(motherSounds,
                        new TypeToken<MotherSoundsBean>(){}.getType());
            }
		} catch (Exception e) {
		}
		return motherSoundsBeanList;
	}

	public void setMotherSounds(MotherSoundsBean motherSounds) {
		try {
			// The language is recorded before serialising, so it is updated even if toJson throws
			// and the JSON is cleared.
			curLanguage = SysUtils.getLang();
			Gson gson = new Gson();
			this.motherSounds = gson.toJson(motherSounds);
		} catch (Exception e) {
			this.motherSounds = "";
		}
	}
}
