/*
 * Builds the lesson calendar for one theme (one week block) of a user's course. It loads themes
 * and chapters through the mapping classes' find methods and gives each chapter a date counted
 * from a start date. It marks each day locked or selected and adds an exam day after the chapters.
 * Each date offset comes from the last digit of the clicked chapter code and from how far the
 * shown theme sits from the clicked theme, so every theme covers seven days. The two getCurrent
 * methods choose a current theme from session and exam records and return a WeekData; the two
 * getAll methods return one theme page of LessData. Every builder also writes the exam date it
 * computed into an ExamResult row, so reading the schedule changes the database.
 */
package com.evredor.kid.DB.Engine;

import android.content.Context;
import android.text.TextUtils;

import com.evredor.kid.DB.Mapping.Learning.Chapter;
import com.evredor.kid.DB.Mapping.Learning.ChapterLockState;
import com.evredor.kid.DB.Mapping.Learning.Theme;
import com.evredor.kid.DB.Mapping.Shop.Course;
import com.evredor.kid.DB.Mapping.StudySession.Session;
import com.evredor.kid.DB.Mapping.Unit.ExamResult;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.bean.LessData;
import com.evredor.kid.bean.WeekData;
import com.evredor.kid.utils.DateUtils;
import com.evredor.kid.utils.LogUtils;
import com.evredor.kid.utils.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CoursesScheduleEngine {

    /**
     * Context from the call that created the instance; here it is only used to build the week
     * title strings.
     */
    private Context context;
    /**
     * Created lazily by getInstance and reused afterwards.
     */
    private static  CoursesScheduleEngine engine = null;
    private static int size = 12;
    /**
     * Week title strings from TimeUtils.getWeekString, shared through a static field; a WeekData
     * title is taken from this list at index (current theme position minus clicked theme
     * position).
     */
    private static List<String> days = new ArrayList<>();
    private CoursesScheduleEngine(Context context) {
        this.context = context;
        // Fills the shared title list before any builder method can index into it.
        initWeekStrs(context, days);
    }
    private void initWeekStrs(Context context, List<String> days) {
        // Clearing first keeps the list at exactly what getWeekString returned if this runs again.
        days.clear();
        days.addAll(TimeUtils.getWeekString(context));
    }

    /**
     * Later calls return the existing instance and ignore their context argument, so the title
     * strings keep the form they had at the first call.
     */
    public static CoursesScheduleEngine getInstance(Context context) {
        if(null == engine) {
            engine = new CoursesScheduleEngine(context);
        }
        return engine;
    }

    /**
     *
     * @param user
     *          用户信息
     * @param coursecode
     *          课程code
     * @param startTime
     *          开始时间
     * @param chapterId
     *          课次信息
     */
    public WeekData getCurrentWeekData(User user, String coursecode, String startTime, String chapterId) {

        // Returns null when chapterId, startTime or coursecode is empty. Otherwise it returns a
        // non-null WeekData, which may be only partly filled if a later step throws, because the
        // outer catch logs the exception and still returns it.
        WeekData data = null;
        if(TextUtils.isEmpty(chapterId) || TextUtils.isEmpty(startTime) || TextUtils.isEmpty(coursecode))
            return data;
        data = new WeekData();
        try {
            // Finds the clicked chapter by user, course and chapter code; an empty result makes
            // get(0) throw, and the outer catch turns that into a WeekData with no lessons.
            List<Chapter> chapterLists = Chapter.find(Chapter.class, "user=? and coursescode=? and code=?", user.getUserId(), coursecode, chapterId);
            Chapter clickedChapter = chapterLists.get(0);
            String clickedThemeCode=clickedChapter.getThemecode();

            List<LessData> chapterList = new ArrayList<>();

            Session session = null;
            int currentThemePosition=0;
            int clickedThemePosition = 0;
            List<Theme> themes = null;

            if(TextUtils.isEmpty(user.getUserId()) || TextUtils.isEmpty(coursecode)) {
                String s = days.get(currentThemePosition);
            }
            // One row per distinct chapter code in which this user has a study session for the
            // course.
            List<Session> sessions = Session.findWithQuery(Session.class,
                    "SELECT distinct chapter FROM session where userid=? and coursecode=?", user.getUserId(), coursecode);
            if(null == sessions || sessions.size() == 0) {
                String s = days.get(currentThemePosition);
            }
            // currentThemePosition is still 0 here, so each row is compared with the first row,
            // and lastSessionIndex ends as the highest index whose row compares no greater than
            // it; with a single row it stays 0.
            int lastSessionIndex = 0;
            if(null != sessions && sessions.size() > 0) {
                for (int i = 0; i < sessions.size(); i++) {
                    if (sessions.get(i).compareTo(sessions.get(currentThemePosition)) <= 0) {
                        lastSessionIndex = i;
                    }
                }
            }
            if(null != sessions && sessions.size() > 0) {
                session = sessions.get(lastSessionIndex);
            }
            // The theme list comes from the first Course row that matches this code and user.
            List<Course> courses = Course.find(Course.class, "code=? and user=?", coursecode, user.getUserId());
            Course course = courses.get(0);
            themes = course.getTheme();
            // Sorting by code gives each theme a position, and the date arithmetic below depends
            // on those positions; the order is plain String order, so a code ending in "10" sorts
            // before one ending in "9" when the prefixes match.
            Collections.sort(themes, new Comparator<Theme>() {
                @Override
                public int compare(Theme lhs, Theme rhs) {
                    return lhs.getCode().compareTo(rhs.getCode());
                }
            });
            // There is no break, so if the clicked theme code appears twice the later position
            // wins; if it is not found the position stays 0.
            for(int i=0;i<themes.size();i++){
                Theme theme = themes.get(i);
                if(theme.getCode().equals(clickedThemeCode)){
                    clickedThemePosition = i;
                }

            }

            if (session != null) {
                // The session chapter code is taken as a theme code plus a final "-" suffix, so
                // "A-2-5" gives theme "A-2"; a code with no "-" makes substring throw, and the
                // outer catch handles it.
                String sessionThemeCode = session.getChapter().substring(0, session.getChapter().lastIndexOf("-"));
                for (int i = 0; i < themes.size(); i++) {
                    Theme theme = themes.get(i);
                    if (sessionThemeCode.equals(theme.getCode())) {
                        // For a theme other than the first, having more than one exam record and a
                        // first record dated today or later moves the current position back to the
                        // previous theme; in every other case the session's theme stays current.
                        if (i > 0) {
                            List<ExamResult> examResults =
                                    ExamResult.find(ExamResult.class, "userid = ? and coursecode = ? and unitcode =?", user.getUserId(), coursecode, sessionThemeCode);
                            if (examResults != null && examResults.size() > 1) {
                                ExamResult examResult = examResults.get(0);
                                if (DateUtils.getTodayZero() > examResult.getTime()) {
                                    currentThemePosition = i;
                                } else {
                                    currentThemePosition = i - 1;
                                }
                            } else {
                                currentThemePosition = i;
                            }

                        } else {
                            currentThemePosition = i;
                        }
                    }
                }

            } else {
                // With no session history, the week the user clicked is the current week.
                currentThemePosition = clickedThemePosition;
            }

                // A finished theme that is not the last one moves ahead by one only when its exam
                // date is before today's midnight; for example, position 2 of 5 with an exam
                // stored for yesterday becomes 3.
                SessionRecordEngine sessionRecordEngine = new SessionRecordEngine();
                if (sessionRecordEngine.isThemeFinished(user, coursecode, themes.get(currentThemePosition).getCode())) {
                    if (currentThemePosition < themes.size() - 1) {
                        List<ExamResult> examResults =
                                ExamResult.find(ExamResult.class, "userid = ? and coursecode = ? and unitcode =?", user.getUserId(), coursecode, themes.get(currentThemePosition).getCode());
                        if (examResults != null && examResults.size() > 0) {
                            ExamResult examResult = examResults.get(0);
                            if (DateUtils.getTodayZero() > examResult.getTime()) {
                                currentThemePosition = currentThemePosition + 1;
                            }
                        }
                    }
                }
                // The result is read as a 1-based chapter number, so index chapter-1 is the
                // selected day; -1 is the case handled below.
                int chapter = sessionRecordEngine.get_last_unlock_chapter(user, coursecode, themes.get(currentThemePosition).getCode());
                int selectedChapter = chapter - 1;
                // With no sessions and no unlocked chapter, the number comes from the last
                // character of chapterId, so "T1-4" gives 4; only one digit is read, and
                // selectedChapter gets the same value here instead of chapter-1.
                if(null == session) {
                    if(chapter == -1) {
                        chapter = Integer.parseInt(chapterId.substring(chapterId.length() - 1));
                        selectedChapter = chapter ;
                    }
                } else {
                    session.getChapter();
                }


                Theme theme=themes.get(currentThemePosition);

                data.setThemecode(theme.getCode());
                List<Chapter> chapters = theme.getChaptper();
                // Worked example: if chapterId ends in 3 and the current theme is the clicked one,
                // themeDiff is -1 and firstDays is -7+4 = -3, so chapter index 2 lands at -3+2+1 =
                // 0 days, which is startTime itself. If the current theme is one later, themeDiff
                // is 0, firstDays is 4, the chapters fall on days 5 to 10 and the exam on day 11.
                int firstChapter = 7 - Integer.parseInt(chapterId.substring(chapterId.length() - 1));
                int themeDiff = currentThemePosition - clickedThemePosition -1;
                int firstDays = themeDiff * 7 + firstChapter;

                // The pattern yyyy-MM-dd is used both to parse startTime and to format each lesson
                // date that is then cut into month and day.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date date = sdf.parse(startTime);

                  // The progress index is only set once startTime parses, because this code sits
                  // inside the try.
                  data.setProgressPosition(selectedChapter);
                    if (data.getProgressPosition() < 0) {
                        data.setProgressPosition(0); // 比如第一周没有到progress位置
                    }

                    // Each chapter gets its own Calendar starting at the parsed date, so offsets
                    // never add up from one row to the next.
                    for (int i = 0; i < chapters.size(); i++) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        calendar.add(Calendar.DATE, firstDays + i + 1);
                        LessData lessData = new LessData();
                        lessData.setIndex(i);
                        lessData.setChapter(chapters.get(i));
                        String time = sdf.format(calendar.getTime());
                        // Between the first and last "-" of the formatted date is the two-digit
                        // month, and after the last "-" is the two-digit day, both zero-padded by
                        // the pattern.
                        lessData.setMonth(time.substring(time.indexOf("-") + 1, time.lastIndexOf("-")));
                        lessData.setDay(time.substring(time.lastIndexOf("-") + 1));
                        lessData.setIsExaminationDay(false);
                        lessData.setTime(calendar.getTimeInMillis());
                        // Chapters before the selected one are open, and chapters after it are
                        // locked. The selected chapter is locked only while its date is still in
                        // the future. When chapter is -1 (sessions exist but nothing is unlocked),
                        // chapter-1 is -2, so every row falls into the last branch.
                        if (i < chapter-1) {

                            lessData.setIsLocked(false);
                            lessData.setIsSelected(false);
                            lessData.setIsExaminationDay(false);
                        } else if (i == chapter-1) {
                            if(Calendar.getInstance().getTimeInMillis()<lessData.getTime()) {
                                lessData.setIsLocked(true);
                            } else {
                                lessData.setIsLocked(false);
                            }
                            lessData.setIsSelected(true);
                            lessData.setIsExaminationDay(false);
                        } else {

                            lessData.setIsLocked(true);
                            lessData.setIsSelected(false);
                            lessData.setIsExaminationDay(false);
                        }
                        chapterList.add(lessData);
                    }

                    // The exam sits at firstDays+7, one day after the chapter at index 5
                    // (firstDays+5+1 = firstDays+6).
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    calendar.add(Calendar.DATE, firstDays+ 7);

                    LessData lessExamine = new LessData();
                    // The exam row has the fixed index 6, after chapter indexes 0 to 5.
                    lessExamine.setIndex(6);
                    String time = sdf.format(calendar.getTime());
                    lessExamine.setTime(calendar.getTimeInMillis());
                    lessExamine.setMonth(time.substring(time.indexOf("-") + 1, time.lastIndexOf("-")));
                    lessExamine.setDay(time.substring(time.lastIndexOf("-") + 1));
                    lessExamine.setIsExaminationDay(true);
                    // The exam opens only when the core lessons of the chapter at index 5 are
                    // complete; a theme with fewer than six chapters makes get(5) throw, and the
                    // outer catch then skips setLesses.
                    lessExamine.setIsLocked(!isChapterFinished(chapterList.get(5).getChapter()));

                    chapterList.add(lessExamine);

                    // The computed exam date is saved to the theme's first ExamResult, or to a new
                    // one with both flags false, and the theme choice at the top of this method
                    // compares against that date on later calls.
                    List<ExamResult> examResults =
                            ExamResult.find(ExamResult.class, "userid = ? and coursecode = ? and unitcode =?", user.getUserId(), coursecode, theme.getCode());
                    if (examResults != null && examResults.size() > 0) {
                        ExamResult examResult = examResults.get(0);
                        examResult.setTime(calendar.getTimeInMillis());
                        examResult.save();
                    } else {
                        ExamResult examResult = new ExamResult();
                        examResult.setUnitcode(theme.getCode());
                        examResult.setUserid(user.getUserId());
                        examResult.setCoursecode(coursecode);
                        examResult.setTime(calendar.getTimeInMillis());
                        examResult.setHasdone(false);
                        examResult.setHasexam(false);
                        examResult.save();
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // A title is set only when the current theme is at or after the clicked one, and
                // the index must lie within the title list; an out-of-range index throws before
                // setLesses runs.
                if(currentThemePosition - clickedThemePosition >= 0) {
                    String title=days.get(currentThemePosition - clickedThemePosition);
                    data.setTitle(title);
                }
                data.setLesses(chapterList);

        } catch(Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Same week building as getCurrentWeekData, with these differences: an unknown chapter gives
     * null, themes come from the Theme table, and the progress index is derived before the -1
     * fallback and is set even if startTime fails to parse.
     */
    public WeekData getCurrentGroupWeekData(User user, String coursecode, String startTime, String chapterId){
        WeekData data = null;
        List<Chapter> chapterLists;
        Chapter clickedChapter;
        String clickedThemeCode;
        List<LessData> chapterList;
        Session session = null;
        int currentThemePosition=0;
        int clickedThemePosition = 0;

        try {
            chapterLists = Chapter.find(Chapter.class, "user=? and coursescode=? and code=?", user.getUserId(), coursecode, chapterId);
            // With no matching clicked chapter the method returns null, before any WeekData is
            // created.
            if(chapterLists == null || chapterLists.size()<=0)
                return data;
            clickedChapter = chapterLists.get(0);
            clickedThemeCode=clickedChapter.getThemecode();

             data = new WeekData();
             chapterList = new ArrayList<>();


            if(TextUtils.isEmpty(user.getUserId()) || TextUtils.isEmpty(coursecode)) {
                String s = days.get(currentThemePosition);
            }
            List<Session> sessions = Session.findWithQuery(Session.class,
                    "SELECT distinct chapter FROM session where userid=? and coursecode=?", user.getUserId(), coursecode);
            if(null == sessions || sessions.size() == 0) {
                String s = days.get(currentThemePosition);
            }
            // As in getCurrentWeekData, each row is compared with the first row because
            // currentThemePosition is still 0.
            int lastSessionIndex = 0;
            if(null != sessions && sessions.size() > 0) {
                for (int i = 0; i < sessions.size(); i++) {
                    if (sessions.get(i).compareTo(sessions.get(currentThemePosition)) <= 0) {
                        lastSessionIndex = i;
                    }
                }
            }
            if(null != sessions && sessions.size() > 0) {
                session = sessions.get(lastSessionIndex);
            }
            // Themes are read directly by course code and user instead of through a Course row.
            List<Theme> themes = Theme.find(Theme.class, " coursescode = ? and user = ?", coursecode, user.getUserId());
            Collections.sort(themes, new Comparator<Theme>() {
                @Override
                public int compare(Theme lhs, Theme rhs) {
                    return lhs.getCode().compareTo(rhs.getCode());
                }
            });
            for(int i = 0;i<themes.size();i++){
                    Theme theme = themes.get(i);
                if(theme.getCode().equals(clickedThemeCode)){
                    clickedThemePosition = i;

                }

            }

            // Theme selection from the latest session follows the same rules as
            // getCurrentWeekData, including the step back when more than one exam record has a
            // date of today or later.
            if (session != null) {
                String sessionThemeCode = session.getChapter().substring(0, session.getChapter().lastIndexOf("-"));
                for (int i = 0; i < themes.size(); i++) {
                    Theme theme = themes.get(i);
                    if (sessionThemeCode.equals(theme.getCode())) {
                        if (i > 0) {
                            List<ExamResult> examResults =
                                    ExamResult.find(ExamResult.class, "userid = ? and coursecode = ? and unitcode =?", user.getUserId(), coursecode, sessionThemeCode);
                            if (examResults != null && examResults.size() > 1) {
                                ExamResult examResult = examResults.get(0);
                                if (DateUtils.getTodayZero() > examResult.getTime()) {
                                    currentThemePosition = i;
                                } else {
                                    currentThemePosition = i - 1;
                                }
                            } else {
                                currentThemePosition = i;
                            }

                        } else {
                            currentThemePosition = i;
                        }
                    }
                }

            } else {
                currentThemePosition = clickedThemePosition;
            }

                SessionRecordEngine sessionRecordEngine = new SessionRecordEngine();
                if (sessionRecordEngine.isThemeFinished(user, coursecode, themes.get(currentThemePosition).getCode())) {
                    if (currentThemePosition < themes.size() - 1) {
                        List<ExamResult> examResults =
                                ExamResult.find(ExamResult.class, "userid = ? and coursecode = ? and unitcode =?", user.getUserId(), coursecode, themes.get(currentThemePosition).getCode());
                        // As in getCurrentWeekData, advancing needs at least one exam record
                        // here.
                        if (examResults != null && examResults.size() > 0) {
                            ExamResult examResult = examResults.get(0);
                            if (DateUtils.getTodayZero() > examResult.getTime()) {
                                currentThemePosition = currentThemePosition + 1;
                            }
                        }
                    }
                }
                int chapter=sessionRecordEngine.get_last_unlock_chapter(user,coursecode,themes.get(currentThemePosition).getCode());
                LogUtils.i("chapter", chapter+"");
                // selectedChapter is captured before the fallback below, so a -1 result gives
                // progress -2, which the clamp then raises to 0.
                int selectedChapter = chapter;
                if(null == session) {
                    if(chapter == -1) {
                        chapter = Integer.parseInt(chapterId.substring(chapterId.length() - 1));
                    }
                } else {
                    session.getChapter();
                }
                LogUtils.i("chapter", chapter+"");

                Theme theme=themes.get(currentThemePosition);

                data.setThemecode(theme.getCode());
                List<Chapter> chapters = theme.getChaptper();
                // Uses the same date offsets as getCurrentWeekData: the chapter at index (last
                // digit - 1) lands on startTime when the current theme is the clicked theme.
                int firstChapter = 7 - Integer.parseInt(chapterId.substring(chapterId.length() - 1));
                int themeDiff = currentThemePosition - clickedThemePosition -1;
                int firstDays = themeDiff * 7 + firstChapter;
                // Unlike getCurrentWeekData, the progress index is set before startTime is parsed,
                // so it is present even if parsing fails.
                data.setProgressPosition(selectedChapter - 1);
                if (data.getProgressPosition() < 0) {
                    data.setProgressPosition(0); // 比如第一周没有到progress位置
                }


                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date date = sdf.parse(startTime);

                    for (int i = 0; i < chapters.size(); i++) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        calendar.add(Calendar.DATE, firstDays + i + 1);
                        LessData lessData = new LessData();
                        lessData.setIndex(i);
                        lessData.setChapter(chapters.get(i));
                        String time = sdf.format(calendar.getTime());
                        lessData.setMonth(time.substring(time.indexOf("-") + 1, time.lastIndexOf("-")));
                        lessData.setDay(time.substring(time.lastIndexOf("-") + 1));
                        lessData.setIsExaminationDay(false);
                        lessData.setTime(calendar.getTimeInMillis());

                        LogUtils.i("chapter", i+" "+chapter);
                        // The lock and selection rules match getCurrentWeekData: rows before
                        // chapter-1 are open, chapter-1 is selected and locked only while it is in
                        // the future, and later rows are locked.
                        if (i < chapter-1) {

                            lessData.setIsLocked(false);
                            lessData.setIsSelected(false);
                            lessData.setIsExaminationDay(false);
                        } else if (i == chapter-1) {
                            if(Calendar.getInstance().getTimeInMillis()<lessData.getTime()) {
                                lessData.setIsLocked(true);
                            } else {
                                lessData.setIsLocked(false);
                            }
                            lessData.setIsSelected(true);
                            lessData.setIsExaminationDay(false);
                        } else {

                            lessData.setIsLocked(true);
                            lessData.setIsSelected(false);
                            lessData.setIsExaminationDay(false);
                        }
                        chapterList.add(lessData);
                    }

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    calendar.add(Calendar.DATE, firstDays+ 7);

                    LessData lessExamine = new LessData();
                    lessExamine.setIndex(6);
                    String time = sdf.format(calendar.getTime());
                    lessExamine.setTime(calendar.getTimeInMillis());
                    lessExamine.setMonth(time.substring(time.indexOf("-") + 1, time.lastIndexOf("-")));
                    lessExamine.setDay(time.substring(time.lastIndexOf("-") + 1));
                    lessExamine.setIsExaminationDay(true);
                    // As above, this reads the chapter at index 5 and needs at least six chapter
                    // rows.
                    lessExamine.setIsLocked(!isChapterFinished(chapterList.get(5).getChapter()));

                    chapterList.add(lessExamine);

                    // Saves the exam date in the same way as getCurrentWeekData, so both methods
                    // update the same ExamResult rows.
                    List<ExamResult> examResults =
                            ExamResult.find(ExamResult.class, "userid = ? and coursecode = ? and unitcode =?", user.getUserId(), coursecode, theme.getCode());
                    if (examResults != null && examResults.size() > 0) {
                        ExamResult examResult = examResults.get(0);
                        examResult.setTime(calendar.getTimeInMillis());
                        examResult.save();
                    } else {
                        ExamResult examResult = new ExamResult();
                        examResult.setUnitcode(theme.getCode());
                        examResult.setUserid(user.getUserId());
                        examResult.setCoursecode(coursecode);
                        examResult.setTime(calendar.getTimeInMillis());
                        examResult.setHasdone(false);
                        examResult.setHasexam(false);
                        examResult.save();
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The title index is the distance between the current and clicked themes, used
                // only when it is not negative.
                if(currentThemePosition - clickedThemePosition >= 0) {
                    String title=days.get(currentThemePosition - clickedThemePosition);
                    data.setTitle(title);
                }
                data.setLesses(chapterList);

        } catch(Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Formats the current time in the default time zone as yyyy-MM-dd, the same form the builders
     * parse as startTime.
     */
    private String get_courses_schedule_start()
    {
        Date date=new Date(System.currentTimeMillis()) ;
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDate.format(date);
    }

    /**
     * 返回的是课程的所有chapteritem
     */
    public List<LessData> getAllCoursesSchedule(User user, String coursecode, String startTime, String startChapterId, String progressChapterid, int pageIndex) {

        // pageIndex is a 1-based theme position in code order, and the loop below runs once, for
        // theme pageIndex-1. Any exception, such as a missing clicked chapter or a page past the
        // end, is logged and the rows collected so far are returned.
        List<Theme> themes = Theme.find(Theme.class, "coursescode=? and user=?", coursecode, user.getUserId());
        Collections.sort(themes, new Comparator<Theme>() {
            @Override
            public int compare(Theme lhs, Theme rhs) {
                return lhs.getCode().compareTo(rhs.getCode());
            }
        });

        Theme theme = null;
        CopyOnWriteArrayList<LessData> lessDatas = new CopyOnWriteArrayList<>();
        try {
            List<Chapter> clickChapters = Chapter.find(Chapter.class, "user=? and coursescode=? and code=?",
                    user.getUserId(), coursecode, startChapterId);
            Chapter clickedChapter = clickChapters.get(0);
            String clickedThemeCode = clickedChapter.getThemecode();
            int clickedThemePosition = 0;
            // This only finds clickedThemePosition for the date offsets; the theme variable is
            // replaced by the page theme inside the loop.
            for(int i = 0; i<themes.size();i++) {
                if(themes.get(i).getCode().equals(clickedThemeCode)) {
                    theme = themes.get(i);
                    clickedThemePosition = i;
                    break;
                }
            }

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                // If parsing fails, date stays null and only the stack trace is printed here.
                date = sdf.parse(startTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            int pagenumber = pageIndex;
            for(int t=pagenumber - 1; t < pagenumber;t++) {
                theme = themes.get(t);
                List<Chapter> chapters = theme.getChaptper();
                // Sorts the theme's chapter list in place by code, so the row index and its date
                // offset follow code order.
                Collections.sort(chapters, new Comparator<Chapter>() {
                    @Override
                    public int compare(Chapter lhs, Chapter rhs) {
                        return lhs.getCode().compareTo(rhs.getCode());
                    }
                });
                for (int i = 0; i < chapters.size(); i++) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    LessData lessData = new LessData();
                    lessData.setThemecode(theme.getCode());
                    lessData.setImprovementLessProgress(chapters.get(i).getFinishedImprovementCount());
                    lessData.setImprovementLessTotal(chapters.get(i).getAllImprovementCount());
                    lessData.setIsExaminationDay(false);
                    lessData.setCoreLessProgress(chapters.get(i).getFinishedCoreLessonCount());
                    lessData.setCoreLessTotal(chapters.get(i).getAllCoreLessonCount());
                    // The row whose code equals progressChapterid is marked selected; if no code
                    // matches, no row is selected.
                    lessData.setIsSelected(chapters.get(i).getCode().equals(progressChapterid));

                    // Uses the same offset as firstDays+i+1 in the week methods, with t as the
                    // current theme: if the page is the clicked theme and startChapterId ends in
                    // 3, index 2 lands on startTime; one page later gives offsets 5 and up.
                    calendar.add(Calendar.DATE, ((t - clickedThemePosition -1) * 7 +
                            (7 - Integer.parseInt(startChapterId.substring(startChapterId.length() - 1))))
                            + i + 1);
                    String time = sdf.format(calendar.getTime());
                    lessData.setMonth(time.substring(time.indexOf("-") + 1, time.lastIndexOf("-")));
                    lessData.setDay(time.substring(time.lastIndexOf("-") + 1));

                    lessData.setIsLocked(isLocked(chapters.get(i).getCode(), progressChapterid)); // 与当前章节相比是否锁定
                    lessData.setTime(calendar.getTimeInMillis());

                    // A chapter not locked by code order is still locked while its date is in the
                    // future.
                    if (!lessData.isLocked()) {
                        if (Calendar.getInstance().getTimeInMillis() < calendar.getTimeInMillis()) {
                            lessData.setIsLocked(true);
                        } else {
                            lessData.setIsLocked(false);
                        }
                    }
                    lessData.setChapter(chapters.get(i));
                    lessData.setThemeIndex(t);

                    lessData.setHomeworkTotal(chapters.get(i).getTotalHomework());
                    lessData.setHomeworkProgress(chapters.get(i).getFinishedHomework());

                    lessDatas.add(lessData);
                }

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // The exam offset is the chapter base offset plus 7, the day after the sixth
                // chapter.
                calendar.add(Calendar.DATE, ((t - clickedThemePosition -1) * 7 +
                        7 - Integer.parseInt(startChapterId.substring(startChapterId.length() - 1))) + 7);

                LessData lessExamine = new LessData();
                String time = sdf.format(calendar.getTime());
                lessExamine.setMonth(time.substring(time.indexOf("-") + 1, time.lastIndexOf("-")));
                lessExamine.setDay(time.substring(time.lastIndexOf("-") + 1));
                lessExamine.setIsExaminationDay(true);
                lessExamine.setThemecode(theme.getCode());
                // Selected and locked are always opposite for the exam row, and both depend on
                // whether the last chapter row added, the last chapter in code order, has its core
                // lessons complete.
                lessExamine.setIsSelected(isChapterFinished(lessDatas.get(lessDatas.size()-1).getChapter()));
                lessExamine.setIsLocked(!isChapterFinished(lessDatas.get(lessDatas.size()-1).getChapter()));
                lessExamine.setThemeIndex(t);

                lessDatas.add(lessExamine);
                // The page's exam date is written to the theme's first ExamResult, or to a new one
                // with both flags false, the same row the week methods read and update.
                List<ExamResult> examResults =
                        ExamResult.find(ExamResult.class, "userid = ? and coursecode = ? and unitcode =?", user.getUserId(), coursecode, theme.getCode());
                if (examResults != null && examResults.size() > 0) {
                    ExamResult examResult = examResults.get(0);
                    examResult.setTime(calendar.getTimeInMillis());
                    examResult.save();
                } else {
                    ExamResult examResult = new ExamResult();
                    examResult.setUnitcode(theme.getCode());
                    examResult.setUserid(user.getUserId());
                    examResult.setCoursecode(coursecode);
                    examResult.setTime(calendar.getTimeInMillis());
                    examResult.setHasdone(false);
                    examResult.setHasexam(false);
                    examResult.save();
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return lessDatas;
    }
    /**
     * Same page building as getAllCoursesSchedule, but with no outer try, so a missing clicked
     * chapter, a page index out of range or a short theme throws to the caller instead of
     * returning a partial list.
     */
    public List<LessData> getAllGroupCoursesSchedule(User user, String coursecode, String startTime, String startChapterId, String progressChapterid, int pageIndex) {

        List<Theme> themes = Theme.find(Theme.class, "coursescode=? and user=?", coursecode, user.getUserId());
        Collections.sort(themes, new Comparator<Theme>() {
            @Override
            public int compare(Theme lhs, Theme rhs) {
                return lhs.getCode().compareTo(rhs.getCode());
            }
        });

        Theme theme = null;
        CopyOnWriteArrayList<LessData> lessDatas = new CopyOnWriteArrayList<>();
            // An empty result makes get(0) throw here, and the exception goes to the caller.
            List<Chapter> clickChapters = Chapter.find(Chapter.class, "user=? and coursescode=? and code=?",
                    user.getUserId(), coursecode, startChapterId);
            Chapter clickedChapter = clickChapters.get(0);
            String clickedThemeCode = clickedChapter.getThemecode();
            int clickedThemePosition = 0;
            for(int i = 0; i<themes.size();i++) {
                if(themes.get(i).getCode().equals(clickedThemeCode)) {
                    theme = themes.get(i);
                    clickedThemePosition = i;
                    break;
                }
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = sdf.parse(startTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            int pagenumber = pageIndex;
            // pageIndex is a 1-based theme position, and this loop runs once, for theme
            // pageIndex-1.
            for(int t=pagenumber - 1; t < pagenumber;t++) {
                theme = themes.get(t);
                List<Chapter> chapters = theme.getChaptper();
                Collections.sort(chapters, new Comparator<Chapter>() {
                    @Override
                    public int compare(Chapter lhs, Chapter rhs) {
                        return lhs.getCode().compareTo(rhs.getCode());
                    }
                });
                for (int i = 0; i < chapters.size(); i++) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    LessData lessData = new LessData();
                    lessData.setThemecode(theme.getCode());
                    lessData.setImprovementLessProgress(chapters.get(i).getFinishedImprovementCount());
                    lessData.setImprovementLessTotal(chapters.get(i).getAllImprovementCount());
                    lessData.setIsExaminationDay(false);
                    lessData.setCoreLessProgress(chapters.get(i).getFinishedCoreLessonCount());
                    lessData.setCoreLessTotal(chapters.get(i).getAllCoreLessonCount());
                    lessData.setIsSelected(chapters.get(i).getCode().equals(progressChapterid));

                    // The date offset is the same as in getAllCoursesSchedule, so both page
                    // methods place a given chapter on the same day.
                    calendar.add(Calendar.DATE, ((t - clickedThemePosition -1) * 7 +
                            (7 - Integer.parseInt(startChapterId.substring(startChapterId.length() - 1))))
                            + i + 1);
                    String time = sdf.format(calendar.getTime());
                    lessData.setMonth(time.substring(time.indexOf("-") + 1, time.lastIndexOf("-")));
                    lessData.setDay(time.substring(time.lastIndexOf("-") + 1));

                    lessData.setTime(calendar.getTimeInMillis());

                    lessData.setIsLocked(isLocked(chapters.get(i).getCode(), progressChapterid)); // 与当前章节相比是否锁定
                    if (!lessData.isLocked()) {
                        // Compares against the date stored on the row, which is the same instant
                        // the Calendar above produced.
                        if (Calendar.getInstance().getTimeInMillis() < lessData.getTime()) {
                            lessData.setIsLocked(true);
                        } else {
                            lessData.setIsLocked(false);
                        }
                    }
                    lessData.setChapter(chapters.get(i));
                    lessData.setThemeIndex(t);

                    lessData.setHomeworkTotal(chapters.get(i).getTotalHomework());
                    lessData.setHomeworkProgress(chapters.get(i).getFinishedHomework());

                    lessDatas.add(lessData);
                }



                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.add(Calendar.DATE, ((t - clickedThemePosition -1) * 7 +
                        7 - Integer.parseInt(startChapterId.substring(startChapterId.length() - 1))) + 7);

                LessData lessExamine = new LessData();
                String time = sdf.format(calendar.getTime());
                lessExamine.setMonth(time.substring(time.indexOf("-") + 1, time.lastIndexOf("-")));
                lessExamine.setDay(time.substring(time.lastIndexOf("-") + 1));
                lessExamine.setIsExaminationDay(true);
                lessExamine.setThemecode(theme.getCode());
                // Whether the exam row opens depends on the last chapter row added for this theme.
                lessExamine.setIsSelected(isChapterFinished(lessDatas.get(lessDatas.size()-1).getChapter()));
                lessExamine.setIsLocked(!isChapterFinished(lessDatas.get(lessDatas.size()-1).getChapter()));
                lessExamine.setThemeIndex(t);

                lessDatas.add(lessExamine);

                // Persists the exam date as the other builders do, so calling this method alone
                // also changes the ExamResult rows.
                List<ExamResult> examResults =
                        ExamResult.find(ExamResult.class, "userid = ? and coursecode = ? and unitcode =?", user.getUserId(), coursecode, theme.getCode());
                if (examResults != null && examResults.size() > 0) {
                    ExamResult examResult = examResults.get(0);
                    examResult.setTime(calendar.getTimeInMillis());
                    examResult.save();
                } else {
                    ExamResult examResult = new ExamResult();
                    examResult.setUnitcode(theme.getCode());
                    examResult.setUserid(user.getUserId());
                    examResult.setCoursecode(coursecode);
                    examResult.setTime(calendar.getTimeInMillis());
                    examResult.setHasdone(false);
                    examResult.setHasexam(false);
                    examResult.save();
                }
            }
        return lessDatas;
    }

    /**
     * With either code empty the chapter counts as unlocked. Otherwise it is locked only when its
     * code sorts after the progress code in String order: with progress "T1-3", "T1-4" is locked,
     * while "T1-2" and "T1-3" stay open.
     */
    private boolean isLocked(String chapterCode, String progressChapterCode) {
        if(TextUtils.isEmpty(chapterCode) || TextUtils.isEmpty(progressChapterCode))
            return false;
        LogUtils.i("locked", chapterCode+ " "+progressChapterCode);
        int result = progressChapterCode.compareTo(chapterCode);
        return result < 0;
    }
    /**
     * True when at least one ChapterLockState row for this course, chapter code and user has
     * corecomplete set to '1'; it reads those three keys from the chapter, so a chapter with null
     * fields simply matches nothing.
     */
    private boolean isChapterFinished(Chapter chapter) {

        List<ChapterLockState> finish_log=ChapterLockState.find(ChapterLockState.class
                ,"coursecode = ? and chaptercode = ? and  userid = ? and corecomplete = '1' "
                ,chapter.getCoursescode(),chapter.getCode(),chapter.getUser());
        return finish_log!=null&&finish_log.size()>0;
    }
}
