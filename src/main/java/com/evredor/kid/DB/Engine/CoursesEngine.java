/*
 * Keeps the local Course rows for a user in step with the server course list and manages home and
 * downloaded course flags. loadingCourses merges each server course of type 0 into an existing
 * local course with the same code, or creates a new one. It also copies local-only state back onto
 * the server objects, so callers can display the merged list. Two doCourseList overloads page
 * server course lists into a display wrapper: the first builds the first page, and the second adds
 * the next page to the wrapper in place. learningCourse builds study records from each course's
 * last finished chapter and its stored correct rate.
 */
package com.evredor.kid.DB.Engine;

import android.text.TextUtils;

import com.evredor.kid.DB.Mapping.Learning.ChapterLockState;
import com.evredor.kid.DB.Mapping.Learning.StudyModel;
import com.evredor.kid.DB.Mapping.Shop.Course;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.Rest.Model.Course.CourseDetail;
import com.evredor.kid.Rest.Model.Course.CourseWrapper;
import com.evredor.kid.bean.StudyRecordModel;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CoursesEngine {
    /**
     * This is the page size used when only one of the two lists, learn or release, has courses.
     */
    public static final int PAGESIZE = 16;

    /**
     * 加载课程信息
     *
     * @param user         登录用户
     * @param serverCourse 服务器课程信息
     */
    public void loadingCourses(User user, List<CourseDetail>
            serverCourse) {
        List<Course> localCourse;
        // This list must be non-null, because the loop below calls iterator() on it for every
        // server course.
        localCourse = user.getLearned_course();

        // A null server list does nothing; no local course is updated or created.
        if (null != serverCourse) {
            for (int i = 0; i < serverCourse.size(); i++) {
                CourseDetail learnCourse = serverCourse.get(i);

                // 只处理课程类型为0的课程
                if (learnCourse.getCourse_type() != 0)
                    continue;

                // The flag records whether the inner loop found and merged a local course with the
                // same code, which decides whether a new row is created.
                boolean foundLocally = false;
                Iterator<Course> iterator = localCourse.iterator();

                while (iterator.hasNext()) {
                    Course course = iterator.next();

                    // Courses are matched by code, so learnCourse.getCode() must be non-null or
                    // equals throws.
                    if (learnCourse.getCode().equals(course.getCode())) { // 服务器的课程和本地的课程进行对比
                        foundLocally = true;

                        course.setTitle(learnCourse.getName());
                        course.setChapternum(learnCourse.getChapter_num());
                        course.setLevelcount(learnCourse.getLevel_num());
                        // Both sides end up with the larger stick time; for example, local 5 and
                        // server 3 leave the server object at 5, and local 3 and server 5 update
                        // the local course to 5.
                        if (course.getStickTime() < learnCourse.getStickTime())
                            course.setStickTime(learnCourse.getStickTime());
                        else {
                            learnCourse.setStickTime(course.getStickTime());
                        }
                        course.setPurchase_state(learnCourse.getPurchase_state());
                        course.setStartDate(learnCourse.getStart_date());
                        course.setExpireDate(learnCourse.getOver_date());
                        course.save();
                        // Downloaded state, chapter level and progress exist only locally, so they
                        // are copied onto the server object after the save.
                        learnCourse.setDownloaded(course.getDownloaded());
                        learnCourse.setChapterLevel(course.getChapterLevel());
                        learnCourse.setProgress(course.getProgress());

                        // Only the first local course with a matching code is merged.
                        break;
                    }
                }

                // A server course with no local match becomes a new Course row owned by this user.
                if (!foundLocally) {
                    Course course = new Course();
                    course.setUser(user.getUserId());
                    course.setCode(learnCourse.getCode());
                    course.setLan_code(learnCourse.getLan_code());
                    course.setMoney_type(learnCourse.getMoney_type());
                    course.setMoney(learnCourse.getMoney());
                    course.setFlag(learnCourse.getFlag());
                    course.setTitle(learnCourse.getName());
                    course.setLearn_pattern(learnCourse.getLearn_pattern());
                    // The purchase time is stored as text, by appending it to an empty string.
                    course.setPurcharsetime(learnCourse.getPurchase_time() + "");
                    course.setChapternum(learnCourse.getChapter_num());
                    course.setLevelcount(learnCourse.getLevel_num());
                    course.setVersion(10);
                    course.setSyncVersion(100);
                    course.setStickTime(learnCourse.getStickTime());
                    course.setPurchase_state(learnCourse.getPurchase_state());
                    course.setStartDate(learnCourse.getStart_date());
                    course.setExpireDate(learnCourse.getOver_date());
                    course.save();
                    // A study schedule is saved only when schedule info exists, its start date is
                    // non-zero, and its chapter code is non-empty.
                    if (learnCourse.getSchedule_info() != null && learnCourse.getSchedule_info().getStart_date() != 0 && !TextUtils
                            .isEmpty(learnCourse
                                    .getSchedule_info()
                                    .getChapter_code
                                            ())) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        // start_date is read as epoch milliseconds and formatted in the device's
                        // default time zone, for example as 2020-01-31.
                        String time = sdf.format(new Date(learnCourse.getSchedule_info().getStart_date()));

                        // The last argument is the third part of the chapter code split on dashes,
                        // so a-b-c gives c; a code with fewer than three parts throws here, and
                        // nothing catches it.
                        StudyModel.save(user.getUserId(),
                                learnCourse.getCode(),
                                learnCourse.getLearn_pattern(),
                                time,
                                learnCourse.getSchedule_info
                                        ().getChapter_code(),
                                learnCourse.getSchedule_info().getChapter_code().split("-")[2]);
                    }
                }
            } // end for
        }
    }

    /**
     * 设置首页展示课程
     *
     * @param course 要展示的课程
     * @param user   当前用户
     */
    public void setHomeCourse(Course course, User user) {
        // A null course does nothing, and the current home flags stay as they are.
        if (course != null) {
            // First the home flag is cleared on every downloaded home course of this user, so only
            // the one set below remains.
            List<Course> lc = Course.find(Course.class,
                    "downloaded = ? and homecourses = ? and user = ?", "1", "1", user.getUserId());

            if (lc.size() > 0) {
                for (int i = 0; i < lc.size(); i++) {
                    lc.get(i).setHomecourses("0");
                    lc.get(i).save();
                }
            }

            // This lookup does not check the downloaded flag, but getHomeCourse lists a course
            // only if it is downloaded as well.
            lc = Course.find(Course.class,
                    "code = ? and user = ?", course.getCode(), user.getUserId());

            if (lc.size() > 0) {
                lc.get(0).setHomecourses("1");
                lc.get(0).save();
            }

        }

    }

    /**
     * 获取首页课程
     */
    public List<Course> getHomeCourse(User user) {

        // Home courses are downloaded courses whose homecourses flag is 1, for this user only.
        List<Course> courses = Course.find(Course.class, "downloaded = ? and homecourses = ? and user = ?", "1", "1", user.getUserId());
        return courses;
    }

    /**
     * 获取下载库的课程
     */
    public List<Course> getDownLoadCourse(User user) {

        // Downloaded courses with homecourses 0, so no course appears in both this list and
        // getHomeCourse.
        List<Course> courses = Course.find(Course.class, "downloaded = ? and homecourses = ? and user = ? ", "1", "0", user.getUserId());
        return courses;

    }


    /**
     * 修改测试课程的下载状态
     *
     * @param code    状态标记，拼接在课程code之后
     * @param courses 课程code
     */
    public void changeSkillTestProgress(String code, User user, String courses) {
        // A course with this code must exist for the user; otherwise get(0) throws
        // IndexOutOfBoundsException.
        List<Course> lc = Course.find(Course.class,
                "code = ? and user = ?", courses, user.getUserId());

        // The stored marker is the course code, a dash and the given state; for example, course C1
        // and code 2 give C1-2.
        lc.get(0).setTestdown(courses + "-" + code);
        lc.get(0).save();
    }

    /**
     * 取消测试课程下载
     */
    public void cancelSkillTestProgress(User user, String courses) {
        List<Course> lc = Course.find(Course.class,
                "code = ? and user = ?", courses, user.getUserId());

        // Clearing the marker to an empty string is how a cancelled test download is recorded;
        // this also needs an existing row.
        lc.get(0).setTestdown("");
        lc.get(0).save();

    }


    /**
     * 删除课程
     */
    public void deleteCourse(String user_id, String code) {

        // Removes every Course row with this code for this user id.
        Course.deleteAll(Course.class, "code = ? and user = ?", code, user_id);
    }


    /**
     * 处理课程列表数据
     */
    public CourseWrapper doCourseList(CourseWrapper courseWrapper) {
        // Builds the first display page. When both lists have courses, each is cut to its first
        // three; when only one does, it is cut to PAGESIZE, and the other stays empty.
        CourseWrapper mCourseWrapper = new CourseWrapper();
        List<CourseDetail> mLearnCourses = new ArrayList<>();
        List<CourseDetail> mPublishCourses = new ArrayList<>();
        List<CourseDetail> learnCourses = courseWrapper.getLearn_courses();
        List<CourseDetail> publishCourses = courseWrapper.getRelease_courses();
        if (learnCourses != null && learnCourses.size() > 0) {
            if (publishCourses != null && publishCourses.size() > 0) {
                // For example, 10 learn courses and 5 release courses give 3 of each.
                for (int i = 0; i < learnCourses.size() && i < 3; i++) {
                    mLearnCourses.add(learnCourses.get(i));
                }
                for (int i = 0; i < publishCourses.size() && i < 3; i++) {
                    mPublishCourses.add(publishCourses.get(i));
                }
            } else {
                // For example, 20 learn courses and no release courses give the first 16.
                for (int i = 0; i < learnCourses.size() && i < PAGESIZE; i++) {
                    mLearnCourses.add(learnCourses.get(i));
                }
            }
        } else {
            if (publishCourses != null && publishCourses.size() > 0) {
                for (int i = 0; i < publishCourses.size() && i < PAGESIZE; i++) {
                    mPublishCourses.add(publishCourses.get(i));
                }
            }
        }

        mCourseWrapper.setLearn_courses(mLearnCourses);
        mCourseWrapper.setRelease_courses(mPublishCourses);
        return mCourseWrapper;
    }

    /**
     * 增加或者减少课程
     *
     * @param courseWrapper  服务器返回的原始数据
     * @param mCourseWrapper 实际显示的数据
     */
    public void doCourseList(CourseWrapper courseWrapper, CourseWrapper mCourseWrapper) {
        // Changes mCourseWrapper in place, so both of its lists must be non-null and mutable, such
        // as those built by the one-argument overload.
        List<CourseDetail> mLearnCourses = mCourseWrapper.getLearn_courses();
        List<CourseDetail> mPublishCourses = mCourseWrapper.getRelease_courses();
        List<CourseDetail> learnCourses = courseWrapper.getLearn_courses();
        List<CourseDetail> publishCourses = courseWrapper.getRelease_courses();
        if (learnCourses != null && learnCourses.size() > 0) {
            if (publishCourses != null && publishCourses.size() > 0) {
                // When both lists have courses, the display is rebuilt as the first three of each
                // rather than extended.
                mLearnCourses.clear();
                for (int i = 0; i < learnCourses.size() && i < 3; i++) {
                    mLearnCourses.add(learnCourses.get(i));
                }
                mPublishCourses.clear();
                for (int i = 0; i < publishCourses.size() && i < 3; i++) {
                    mPublishCourses.add(publishCourses.get(i));
                }
            } else {
                // The next page starts where the display ends; for example, 16 shown and 40 on the
                // server adds entries 16 to 31.
                int size = mLearnCourses.size();
                for (int i = size; i < learnCourses.size() && i < (size + PAGESIZE); i++) {
                    mLearnCourses.add(learnCourses.get(i));
                }
            }
        } else {
            if (publishCourses != null && publishCourses.size() > 0) {
                // Release courses are paged the same way when no learn courses exist.
                int size = mPublishCourses.size();
                for (int i = size; i < publishCourses.size() && i < (size + PAGESIZE); i++) {
                    mPublishCourses.add(publishCourses.get(i));
                }
            }
        }
    }

    /**
     * Returns one record per course of this user for which ChapterEngine gives a non-empty last
     * finished chapter; other courses are left out.
     */
    public static List<StudyRecordModel> learningCourse(User user) {
        ChapterEngine engine = new ChapterEngine();
        List<StudyRecordModel> list = new ArrayList<>();
        List<Course> courses = Course.find(Course.class,
                "user=?", user.getUserId());
        if (courses != null && courses.size() > 0) {
            for (Course course : courses) {
                String lastFinishChapter = engine.getLastFinishChapter(course, user);
                if (!TextUtils.isEmpty(lastFinishChapter)) {
                    StudyRecordModel model = new StudyRecordModel();
                    model.setCode(course.getCode());
                    model.setProgress(course.getProgress());
                    model.setChapterLevel(lastFinishChapter);
                    model.setCover(course.getFlag());
                    model.setTitle(course.getTitle());
                    try {
                        // Lock state rows store the full chapter code as the course code, a dash
                        // and the chapter level, so that key is built here.
                        List<ChapterLockState> chapterLockStates = ChapterLockState.find(ChapterLockState.class,
                                "userid = ? and chaptercode = ? and coursecode = ?", user.getUserId(), course.getCode() + "-" + lastFinishChapter, course.getCode());

                        if (chapterLockStates != null && chapterLockStates.size() > 0) {
                            ChapterLockState state = chapterLockStates.get(0);
                            model.setCorrectRate(state.getCorrect_rate());
                        }
                    } catch (Exception e) {
                        // If the lookup throws, the correct rate is set to 0, and the record is
                        // still added.
                        model.setCorrectRate(0);
                    }
                    // When no lock state matches, the record keeps the model's default correct
                    // rate.
                    list.add(model);
                }
            }
        }

        return list;
    }
}
