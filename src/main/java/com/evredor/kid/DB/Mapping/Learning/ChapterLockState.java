/*
 * Keeps one stored record per user, chapter and course that describes which sections of a chapter
 * are open and finished, along with learn time, correct rate, a purchased flag and fourteen
 * part-finished flags, A0 to A8 and A01 to A05. The static helpers that read or write a single
 * record look it up by userid, chaptercode and coursecode. They use the first match or build a new
 * record, change its fields, and call save when they write. The int getters turn each part flag
 * into 10 points; getProgress sums these, and the done-count methods divide the sums back into
 * counts of finished parts. setPartFinishState also copies those counts into the current official
 * course held by CourseStudyConfig.
 */
package com.evredor.kid.DB.Mapping.Learning;

import com.evredor.kid.DB.Mapping.Shop.CurOfficialCourse;
import com.evredor.kid.utils.CommonUtils;
import com.evredor.kid.utils.Constants.CourseStudyConfig;
import com.evredor.orm.SugarRecord;

import java.util.List;

public class ChapterLockState extends SugarRecord<ChapterLockState> {
	/**
	 * userid, chaptercode and coursecode together form the key that the save, mark, count and test
	 * helpers query with; when several rows match, only the first one returned is read or changed.
	 */
	private String userid;
	private String chaptercode;
	private String coursecode;
	private boolean core = false;// 默认false
	private boolean homework = false;
	private boolean improvement = false;

	private boolean corecomplete = false;
	private boolean improvementcomplete = false;
	private boolean homeworkcomplete = false;

	/**
	 * Learn time and correct rate are stored exactly as passed to saveChapterLockState; nothing
	 * here computes or checks them.
	 */
	private int learn_time;
	private float correct_rate;




	/**
	 * Only the longer saveChapterLockState overload writes this flag, from its isSchoolFreeCourse
	 * argument, on both new and existing records.
	 */
	private boolean haspurchased= false;//默认是未购买

	/**
	 * A0 to A8 are filled from partFinishState indexes 0 to 8, or set one at a time by
	 * setPartFinishState; none of the static helpers here ever sets one back to false.
	 */
	private boolean	A0= false;
	private boolean	A1= false;
	private boolean	A2= false;
	private boolean	A3= false;
	private boolean	A4= false;
	private boolean	A5= false;
	private boolean	A6= false;
	private boolean	A7= false;
	private boolean	A8= false;

	/**
	 * A01 to A05 come from A0partFinishState indexes 0 to 4 in the same one-way manner, and they
	 * feed the core sub-part count.
	 */
	private boolean	A01= false;
	private boolean	A02= false;
	private boolean	A03= false;
	private boolean	A04= false;
	private boolean	A05= false;



	public int getLearn_time() {
		return learn_time;
	}

	public void setLearn_time(int learn_time) {
		this.learn_time = learn_time;
	}

	public float getCorrect_rate() {
		return correct_rate;
	}

	public void setCorrect_rate(float correct_rate) {
		this.correct_rate = correct_rate;
	}


	public boolean isCorecomplete() {
		return corecomplete;
	}

	public void setCorecomplete(boolean corecomplete) {
		this.corecomplete = corecomplete;
	}

	public boolean isImprovementcomplete() {
		return improvementcomplete;
	}

	public void setImprovementcomplete(boolean improvementcomplete) {
		this.improvementcomplete = improvementcomplete;
	}

	public boolean isHomeworkcomplete() {
		return homeworkcomplete;
	}

	public void setHomeworkcomplete(boolean homeworkcomplete) {
		this.homeworkcomplete = homeworkcomplete;
	}

	public String getChaptercode() {
		return chaptercode;
	}

	public void setChaptercode(String chaptercode) {
		this.chaptercode = chaptercode;
	}

	public boolean isCore() {
		return core;
	}

	public void setCore(boolean core) {
		this.core = core;
	}

	public boolean isHomework() {
		return homework;
	}

	public void setHomework(boolean homework) {
		this.homework = homework;
	}

	public boolean isImprovement() {
		return improvement;
	}

	public void setImprovement(boolean improvement) {
		this.improvement = improvement;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getCoursecode() {
		return coursecode;
	}

	public void setCoursecode(String coursecode) {
		this.coursecode = coursecode;
	}

    /**
     * Overwrites every section and completion flag, plus learn time and correct rate, with the
     * arguments, so a false argument clears an earlier true. userid, chaptercode and coursecode
     * are written only when a new record is built, and the part flags and purchased flag are left
     * untouched.
     */
    public  static void saveChapterLockState(String user_id, String key, String coursecode,
                                              boolean core, boolean homework, boolean improvement,boolean coreComplete,boolean homeworkComplete,
                                              boolean improvementComplete,int learn_time,float correct_rate
			){
        List<ChapterLockState> chapterLockstates = ChapterLockState.find(ChapterLockState.class,
                "userid=? and chaptercode=? and coursecode=?", user_id,key,coursecode);
        ChapterLockState chapterlockstate;
        // A null or empty result means no record exists yet, so one is built with its full key
        // before the shared fields are set.
        if (chapterLockstates == null  || chapterLockstates.size() == 0 ) {
            chapterlockstate = new ChapterLockState();
            chapterlockstate.setUserid(user_id);
			chapterlockstate.setChaptercode(key);

			chapterlockstate.setCore(core);
			chapterlockstate.setCoursecode(coursecode);
			chapterlockstate.setHomework(homework);
			chapterlockstate.setImprovement(improvement);

			chapterlockstate.setCorecomplete(coreComplete);
			chapterlockstate.setImprovementcomplete(improvementComplete);
			chapterlockstate.setHomeworkcomplete(homeworkComplete);
			chapterlockstate.setLearn_time(learn_time);
			chapterlockstate.setCorrect_rate(correct_rate);

        } else {
            chapterlockstate = chapterLockstates.get(0);
			chapterlockstate.setCore(core);

			chapterlockstate.setHomework(homework);
			chapterlockstate.setImprovement(improvement);

			chapterlockstate.setCorecomplete(coreComplete);
			chapterlockstate.setImprovementcomplete(improvementComplete);
			chapterlockstate.setHomeworkcomplete(homeworkComplete);
			chapterlockstate.setLearn_time(learn_time);
			chapterlockstate.setCorrect_rate(correct_rate);



        }
        chapterlockstate.save();
    }



	/**
	 * Unlike the shorter overload, part flags and corecomplete only move from false to true: a
	 * flag already true is kept, and only a false one takes the passed value. partFinishState
	 * needs at least 9 entries and A0partFinishState at least 5, or the indexing throws; homework
	 * and improvement completion are still overwritten.
	 */
	public  static void saveChapterLockState(String user_id, String key, String coursecode,
											 boolean core, boolean homework, boolean improvement,
											 boolean coreComplete,boolean homeworkComplete,
											 boolean improvementComplete,int learn_time,float correct_rate,
											 boolean isSchoolFreeCourse,boolean[] partFinishState,boolean[] A0partFinishState
	){
		List<ChapterLockState> chapterLockstates = ChapterLockState.find(ChapterLockState.class,
				"userid=? and chaptercode=? and coursecode=?", user_id,key,coursecode);
		ChapterLockState chapterlockstate;
		if (chapterLockstates == null  || chapterLockstates.size() == 0 ) {
			chapterlockstate = new ChapterLockState();
			chapterlockstate.setUserid(user_id);
			chapterlockstate.setChaptercode(key);

			chapterlockstate.setCore(core);
			chapterlockstate.setCoursecode(coursecode);
			chapterlockstate.setHomework(homework);
			chapterlockstate.setImprovement(improvement);

			chapterlockstate.setCorecomplete(coreComplete);
			chapterlockstate.setImprovementcomplete(improvementComplete);
			chapterlockstate.setHomeworkcomplete(homeworkComplete);
			chapterlockstate.setLearn_time(learn_time);
			chapterlockstate.setCorrect_rate(correct_rate);
			chapterlockstate.setHaspurchased(isSchoolFreeCourse);
			// On a freshly built record every part flag still holds its false default, so each of
			// these checks passes and the array values are copied straight in.
			if(!chapterlockstate.isA0()){
				chapterlockstate.setA0(partFinishState[0]);//这样是为了本身为完成的 继续设置finish
			}
			if (!chapterlockstate.isA1()){
				chapterlockstate.setA1(partFinishState[1]);
			}
			if (!chapterlockstate.isA2()){
				chapterlockstate.setA2(partFinishState[2]);
			}
			if (!chapterlockstate.isA3()){
				chapterlockstate.setA3(partFinishState[3]);
			}
			if (!chapterlockstate.isA4()){
				chapterlockstate.setA4(partFinishState[4]);
			}
			if (!chapterlockstate.isA5()){
				chapterlockstate.setA5(partFinishState[5]);
			}
			if (!chapterlockstate.isA6()){
				chapterlockstate.setA6(partFinishState[6]);
			}
			if (!chapterlockstate.isA7()){
				chapterlockstate.setA7(partFinishState[7]);
			}
			if (!chapterlockstate.isA8()){
				chapterlockstate.setA8(partFinishState[8]);
			}
			if (!chapterlockstate.isA01()){
				chapterlockstate.setA01(A0partFinishState[0]);
			}
			if (!chapterlockstate.isA02()){
				chapterlockstate.setA02(A0partFinishState[1]);
			}
			if (!chapterlockstate.isA03()){
				chapterlockstate.setA03(A0partFinishState[2]);
			}
			if (!chapterlockstate.isA04()){
				chapterlockstate.setA04(A0partFinishState[3]);
			}
			if (!chapterlockstate.isA05()){
				chapterlockstate.setA05(A0partFinishState[4]);
			}


		} else {
			chapterlockstate = chapterLockstates.get(0);
			chapterlockstate.setCore(core);

			chapterlockstate.setHomework(homework);
			chapterlockstate.setImprovement(improvement);
			// corecomplete is the only completion flag kept once true: if it is stored true and
			// coreComplete is false, it stays true, while a stored true homeworkcomplete with
			// homeworkComplete false is cleared.
			if(!chapterlockstate.isCorecomplete()){
				chapterlockstate.setCorecomplete(coreComplete);
			}
			chapterlockstate.setImprovementcomplete(improvementComplete);
			chapterlockstate.setHomeworkcomplete(homeworkComplete);
			chapterlockstate.setLearn_time(learn_time);
			chapterlockstate.setCorrect_rate(correct_rate);
			chapterlockstate.setHaspurchased(isSchoolFreeCourse);
			// Same merge as in the new-record branch: if A3 is stored true and partFinishState[3]
			// is false, A3 stays true, while if A3 is stored false and partFinishState[3] is true,
			// A3 becomes true.
			if(!chapterlockstate.isA0()){
				chapterlockstate.setA0(partFinishState[0]);
			}
			if (!chapterlockstate.isA1()){
				chapterlockstate.setA1(partFinishState[1]);
			}
			if (!chapterlockstate.isA2()){
				chapterlockstate.setA2(partFinishState[2]);
			}
			if (!chapterlockstate.isA3()){
				chapterlockstate.setA3(partFinishState[3]);
			}
			if (!chapterlockstate.isA4()){
				chapterlockstate.setA4(partFinishState[4]);
			}
			if (!chapterlockstate.isA5()){
				chapterlockstate.setA5(partFinishState[5]);
			}
			if (!chapterlockstate.isA6()){
				chapterlockstate.setA6(partFinishState[6]);
			}
			if (!chapterlockstate.isA7()){
				chapterlockstate.setA7(partFinishState[7]);
			}
			if (!chapterlockstate.isA8()){
				chapterlockstate.setA8(partFinishState[8]);
			}
			if (!chapterlockstate.isA01()){
				chapterlockstate.setA01(A0partFinishState[0]);
			}
			if (!chapterlockstate.isA02()){
				chapterlockstate.setA02(A0partFinishState[1]);
			}
			if (!chapterlockstate.isA03()){
				chapterlockstate.setA03(A0partFinishState[2]);
			}
			if (!chapterlockstate.isA04()){
				chapterlockstate.setA04(A0partFinishState[3]);
			}
			if (!chapterlockstate.isA05()){
				chapterlockstate.setA05(A0partFinishState[4]);
			}

		}
		chapterlockstate.save();
	}



	/**
	 * Marks the one part named by shordCode as finished, creating the record with its key if none
	 * exists, then saves it. A code outside A0 to A8 and A01 to A05 matches no case, yet the
	 * record is still saved; a null code makes the string switch throw a NullPointerException.
	 */
	public static void setPartFinishState(String userId, String chapterCode, String coursecode,String shordCode) {
		List<ChapterLockState> chapterLockstates = ChapterLockState.find(ChapterLockState.class,
				"userid=? and chaptercode=? and coursecode=?", userId,chapterCode,coursecode);
		ChapterLockState chapterlockstate;
		if (chapterLockstates == null  || chapterLockstates.size() == 0 ) {
			chapterlockstate = new ChapterLockState();
			chapterlockstate.setUserid(userId);
			chapterlockstate.setChaptercode(chapterCode);
			chapterlockstate.setCoursecode(coursecode);
		} else {
			chapterlockstate = chapterLockstates.get(0);
		}
		switch (shordCode){
			case "A0":
				chapterlockstate.setA0(true);
				break;
			case "A1":
				chapterlockstate.setA1(true);
				break;
			case "A2":
				chapterlockstate.setA2(true);
				break;
			case "A3":
				chapterlockstate.setA3(true);
				break;
			case "A4":
				chapterlockstate.setA4(true);
				break;
			case "A5":
				chapterlockstate.setA5(true);
				break;
			case "A6":
				chapterlockstate.setA6(true);
				break;
			case "A7":
				chapterlockstate.setA7(true);
				break;
			case "A8":
				chapterlockstate.setA8(true);
				break;
			case "A01":
				chapterlockstate.setA01(true);
				break;
			case "A02":
				chapterlockstate.setA02(true);
				break;
			case "A03":
				chapterlockstate.setA03(true);
				break;
			case "A04":
				chapterlockstate.setA04(true);
				break;
			case "A05":
				chapterlockstate.setA05(true);
				break;
		}
		chapterlockstate.save();

		// Both counts come from the in-memory record: the core count runs 0 to 5 from A01 to A05,
		// and the improvement count runs 0 to 4 from A1, A2, A3 and A6, since A4 and A5 score
		// zero.
		int finishCorePartNum = chapterlockstate.getDoneCorPartCnt();
		int finishedCnt = chapterlockstate.getDoneImprovePartCnt();
		CourseStudyConfig config = CourseStudyConfig.getInstance();
		CurOfficialCourse curOfficialCourse = config.getCurOfficialCourse();
		// When CourseStudyConfig holds no current official course, the counts stay only in this
		// record; otherwise they are written onto that course and saved.
		if (curOfficialCourse != null){
			curOfficialCourse.setFinishedPractiseNum(finishedCnt);
			curOfficialCourse.setCoreFinishedPartNum(finishCorePartNum);
			curOfficialCourse.save();
		}


	}

	//删除该用户某课程的全部锁状态
	public static void deleteCourseLockStates(String user_id,String coursecode){
		ChapterLockState.deleteAll(ChapterLockState.class,"userid=? and coursecode = ?",user_id,coursecode);
	}


	//获取购买状态
	public boolean isHaspurchased() {
		return haspurchased;
	}


	/**
	 * 设置购买状态
	 * @param haspurchased
	 */
	public void setHaspurchased(boolean haspurchased) {
		this.haspurchased = haspurchased;
	}

	public boolean isA0() {
		return A0;
	}

	public void setA0(boolean a0) {
		A0 = a0;
	}

	public boolean isA1() {
		return A1;
	}

	public void setA1(boolean a1) {
		A1 = a1;
	}

	public boolean isA2() {
		return A2;
	}

	public void setA2(boolean a2) {
		A2 = a2;
	}

	public boolean isA3() {
		return A3;
	}

	public void setA3(boolean a3) {
		A3 = a3;
	}

	public boolean isA4() {
		return A4;
	}

	public void setA4(boolean a4) {
		A4 = a4;
	}

	public boolean isA5() {
		return A5;
	}

	public void setA5(boolean a5) {
		A5 = a5;
	}

	public boolean isA6() {
		return A6;
	}

	public void setA6(boolean a6) {
		A6 = a6;
	}

	public boolean isA7() {
		return A7;
	}

	public void setA7(boolean a7) {
		A7 = a7;
	}

	public boolean isA8() {
        return A8;
	}

	public void setA8(boolean a8) {
		A8 = a8;
	}

	public boolean isA01() {
		return A01;
	}

	public void setA01(boolean a01) {
		A01 = a01;
	}

	public boolean isA02() {
		return A02;
	}

	public void setA02(boolean a02) {
		A02 = a02;
	}

	public boolean isA03() {
		return A03;
	}

	public void setA03(boolean a03) {
		A03 = a03;
	}

	public boolean isA04() {
		return A04;
	}

	public void setA04(boolean a04) {
		A04 = a04;
	}

	public boolean isA05() {
		return A05;
	}

	public void setA05(boolean a05) {
		A05 = a05;
	}

	/**
	 * These int getters score 10 points for a set flag and 0 otherwise, so their sums divided by
	 * 10 give counts of finished parts.
	 */
	public  int getA01() {
		return (A01) ? 10 : 0;
	}
	public  int getA02() {
		return (A02) ? 10 : 0;
	}
	public  int getA03() {
		return (A03) ? 10 : 0;
	}
	public  int getA04() {
		return (A04) ? 10 : 0;
	}
	public  int getA05() {
		return (A05) ? 10: 0;
	}

	public  int getA1() {
		return (A1) ? 10: 0;
	}
	public  int getA2() {
		return (A2) ? 10 : 0;
	}
	public  int getA3() {
		return (A3) ? 10 : 0;
	}
	// A4、A5、A8 不计入进度
	public  int getA4() {
		return 0;
	}
	public  int getA5() {
		return 0;
	}
	public  int getA6() {

		return (A6) ? 10:0;
	}
	public  int getA7() {

		return (A7) ? 10:0;
	}
	public  int getA8() {
		return 0;
	}
	/**
	 * The sum runs from 0 to 100 in steps of 10: the five core sub-parts plus A1, A2, A3, A6 and
	 * A7 can each add 10, while A0 has no int getter here and A4, A5 and A8 add 0. For example,
	 * A01, A02 and A7 set gives 30.
	 */
	public  int getProgress() {
		return  getA01()+getA02()+getA03()+getA04()+getA05()+getA1()+getA2()+getA3()+getA4()+getA5()+getA6()+getA7()+getA8();
	}

	/**
	 * 获取总的巩固部分数
	 * @param chaptercode
	 * @return
	 */
	public static int getTotalImprovePartCnt(String chaptercode, String userId){
		int totalPartCnt = 0;
		try{
			List<Part> parts = Part.find(Part.class
					, "chaptercode = ?  and user = ?  ", chaptercode, userId);
			if(parts!=null && parts.size()>3){
				totalPartCnt = 6;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return totalPartCnt;
	}


	/**
	 * 获取当前完成的总的巩固部分数
	 * A1-A6
	 * @return int
	 */
	public int getDoneImprovePartCnt(){
		return (getA1() + getA2() + getA3() + getA4() + getA5() + getA6()) / 10;
	}

	/**
	 * Counts finished core sub-parts A01 to A05, from 0 to 5; for example, three flags set give 30
	 * / 10 = 3.
	 */
	public int getDoneCorPartCnt(){
		return (getA01() + getA02() + getA03() + getA04() + getA05()) / 10;
	}

	/**
	 * 获取完成的巩固的part个数
	 * @param userId
	 * @param chapterCode
	 * @return
	 */
	public static int getDoneImprovePartCnt(String userId, String chapterCode,String coursecode){
		int done = 0;

		try {
			List<ChapterLockState> chapterLockStates = ChapterLockState.find(ChapterLockState.class,
					"userid=? and chaptercode=? and coursecode=?", userId, chapterCode,coursecode);
			if (CommonUtils.isListValid(chapterLockStates)) {
				ChapterLockState chapterLockState = chapterLockStates.get(0);
				done = (chapterLockState.getA1() + chapterLockState.getA2() + chapterLockState.getA3() +
						chapterLockState.getA4() + chapterLockState.getA5() + chapterLockState.getA6()) / 10;
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		return done;
	}

	/**
	 * 获取完成的新漫游部分个数
	 * @param userId
	 * @param chapterCode
	 * @return
	 */
	public static int getDoneCoreSubPartCnt(String userId, String chapterCode,String coursecode){
		int done = 0;
		try {
			List<ChapterLockState> chapterLockStates = ChapterLockState.find(ChapterLockState.class,
					"userid=? and chaptercode=? and coursecode=?", userId, chapterCode,coursecode);
			if (CommonUtils.isListValid(chapterLockStates)) {
				ChapterLockState chapterLockState = chapterLockStates.get(0);
				done = (chapterLockState.getA01() + chapterLockState.getA02() + chapterLockState.getA03() +
						chapterLockState.getA04() + chapterLockState.getA05()) / 10;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return done;
	}


	/**
	 *  是否曾经做过预测试
	 * @param userId
	 * @param chapterCode
	 * @param coursecode
	 * @return
	 */
	public static int isTestDone(String userId, String chapterCode,String coursecode){
		boolean A7 = false;

		try{
			List<ChapterLockState> chapterlockstates = ChapterLockState.find(ChapterLockState.class,
					"userid=? and chaptercode=? and coursecode=?", userId,chapterCode,coursecode);
			ChapterLockState chapterlockstate;
			if (chapterlockstates == null  || chapterlockstates.size() == 0 ) {
				chapterlockstate = new ChapterLockState();
				chapterlockstate.setUserid(userId);
				chapterlockstate.setChaptercode(chapterCode);
				chapterlockstate.setCoursecode(coursecode);
			} else {
				chapterlockstate = chapterlockstates.get(0);
			}

			// Reads the field directly rather than calling getA7, which returns 10 or 0 instead of
			// a boolean.
			A7 = chapterlockstate.A7;
		}catch (Exception e ){
			A7 = false;
		}


		return (A7)? 1:0;
	}


}
