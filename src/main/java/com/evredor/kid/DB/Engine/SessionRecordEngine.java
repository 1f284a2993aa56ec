/*
 * Records study progress in Session, FormResult and ChapterLockState rows and answers progress
 * questions from them. startSession and endSession create and close one Session per user, part and
 * course, with finished set to "0" or "1"; alreadyDone maps that flag to the STATE_ constants. The
 * unlock and finish checks combine ChapterLockState flags with finished sessions, and they read
 * chapter, part and theme numbers from the last character of their codes. The last three methods
 * use the application's current user id instead of a passed-in user.
 */
package com.evredor.kid.DB.Engine;

import android.text.TextUtils;

import com.evredor.kid.DB.Mapping.Learning.Chapter;
import com.evredor.kid.DB.Mapping.Learning.ChapterLockState;
import com.evredor.kid.DB.Mapping.Learning.CoreLessons;
import com.evredor.kid.DB.Mapping.Learning.Theme;
import com.evredor.kid.DB.Mapping.StudySession.FormResult;
import com.evredor.kid.DB.Mapping.StudySession.Session;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SessionRecordEngine {

    /**
     * States returned by alreadyDone and isA0SubPartFinished; the latter only returns NOT_START or
     * FINISHED.
     */
    public static final int STATE_NOT_START = 0;
    public static final int STATE_STARTED = 1;
    public static final int STATE_FINISHED = 2;

    /**
     * Returns true only when a new row is created. An existing row for the same user, part, code
     * and course is updated in place and is saved only when the result changed.
     */
    public boolean addFormResult(String userid, int code, int result, String partid, String coursecode, String type, String formId) {

        // code is turned into text to match the query's string arguments.
        List<FormResult> existingResults = FormResult.find(FormResult.class, "userid = ? and partid = ? and code = ? and coursecode = ?", userid, partid, "" + code, coursecode);

        boolean newform = false;

        if (existingResults != null && existingResults.size() > 0) {
            FormResult formResult = existingResults.get(0);
            if (formResult.getResult() != result) {
                formResult.setResult(result);
                formResult.save();
            }
        } else {
            newform = true;
            FormResult nform = new FormResult();

            nform.setCode(code);
            nform.setPartid(partid);
            nform.setResult(result);
            nform.setUserid(userid);
            nform.setType(type);
            nform.setCoursecode(coursecode);
            nform.setFormId(formId);
            nform.save();

        }

        return newform;
    }

    /**
     * Only the first start of a part is recorded. Later calls find the existing session and
     * return, so this method never resets the start time, even after the session has finished.
     */
    public void startSession(User user, String partid, String coursecode, String chapter, String theme) {
        List<Session> sessions = new ArrayList<Session>();

        sessions = Session.find(Session.class, "userid = ? and partid = ? and coursecode = ?", user.getUserId(), partid, coursecode);

        if (sessions != null && sessions.size() > 0) {
            //have already started.
            return;
        }

        Session session = new Session();

        session.setUserid(user.getUserId());
        session.setCoursecode(coursecode);
        session.setChapter(chapter);
        session.setTheme(theme);
        session.setPartid(partid);
        session.setFinished("0");
        session.setStartTime("" + System.currentTimeMillis());
        session.save();
    }

    /**
     * Marks the first matching session finished with the current time, or returns null when the
     * part was never started. Calling it again overwrites the end time.
     */
    public Session endSession(User user, String partid, String coursecode) {
        List<Session> sessions = new ArrayList<Session>();
        Session current = null;

        sessions = Session.find(Session.class, "userid = ? and partid = ? and coursecode = ?", user.getUserId(), partid, coursecode);

        if (!sessions.isEmpty()) {
            current = sessions.get(0);
        }

        if (current != null) {
            current.setFinished("1");
            current.setEndTime("" + System.currentTimeMillis());
            current.save();
        }

        return current;
    }

    /**
     * Returns one entry per theme, in list order, each the value get_last_unlock_chapter gives for
     * that theme.
     */
    public List<Integer> get_unlocked_chapter_list_by_theme(List<Theme> themeList, User user) {
        List<Integer> chapterUnlockedList = new ArrayList<>();
        for (int i = 0; i < themeList.size(); i++) {
            int lastUnlocked = get_last_unlock_chapter(user, themeList.get(i).getCoursescode(), themeList.get(i).getCode());
            chapterUnlockedList.add(lastUnlocked);
        }

        return chapterUnlockedList;
    }

    /**
     * STATE_NOT_START when no session exists; otherwise getSessionResult decides from the first
     * match.
     */
    public int alreadyDone(User user, String partid, String coursecode) {
        List<Session> sessions = new ArrayList<Session>();
        int result = STATE_NOT_START;

        sessions = Session.find(Session.class, "userid = ? and partid = ? and coursecode = ?", user.getUserId(), partid, coursecode);

        if (sessions != null && sessions.size() > 0) {
            result = getSessionResult(sessions);
        }

        return result;
    }
    /**
     * i selects one of the five flags A01 to A05 on the chapter's lock state. Values outside 1 to
     * 5, or a missing lock-state row, give STATE_NOT_START, and this method never returns
     * STATE_STARTED.
     */
    public int isA0SubPartFinished(User user,String chaptercode,String coursecode,int i){
        int result = STATE_NOT_START;

        List<ChapterLockState> chapterLockStates = ChapterLockState.find(ChapterLockState.class,
                "coursecode = ? and chaptercode = ? and userid = ?",coursecode,chaptercode,user.getUserId());
        if(CommonUtils.isListValid(chapterLockStates)){
            ChapterLockState chapterLockState = chapterLockStates.get(0);
            switch (i){
                case 1:
                    if (chapterLockState.isA01())
                        result = STATE_FINISHED;
                    break;
                case 2:
                    if (chapterLockState.isA02())
                        result = STATE_FINISHED;
                    break;
                case 3:
                    if (chapterLockState.isA03())
                        result = STATE_FINISHED;
                    break;
                case 4:
                    if (chapterLockState.isA04())
                        result = STATE_FINISHED;
                    break;
                case 5:
                    if (chapterLockState.isA05())
                        result = STATE_FINISHED;
                    break;
                default:
                    break;
            }
        }

        return result;
    }
    /**
     * True when a lock state marks the core complete. Otherwise true when any finished session
     * exists for the part id made by appending "-A0" to the chapter code. Neither query uses the
     * theme code.
     */
    public Boolean isChapterFinished(User user, String coursescode, String themecode, String chaptercode) {

        List<ChapterLockState> states = ChapterLockState.find(ChapterLockState.class,
                "coursecode = ? and chaptercode = ? and userid = ? and corecomplete = '1'", coursescode, chaptercode, user.getUserId());
        Boolean result = false;
        if (states != null && states.size() > 0) {
            result = true;
        } else {

            List<Session> sessions = Session.find(Session.class, "partid=? and userid=? and finished='1'", chaptercode + "-A0", user.getUserId());

            if (sessions != null && sessions.size() != 0) {
                result = true;
            } else {
                result = false;
            }
        }

        return result;
    }

    /**
     * Makes the same two checks as isChapterFinished and gives the same answer for the same
     * arguments.
     */
    public Boolean isChapterCoreFinished(User user, String coursescode, String themecode, String chaptercode) {

        List<ChapterLockState> states = ChapterLockState.find(ChapterLockState.class,
                "coursecode = ? and chaptercode = ? and userid = ? and corecomplete = '1'", coursescode, chaptercode, user.getUserId());
        Boolean result = false;
        if (states != null && states.size() > 0) {
            result = true;
        } else {

            List<Session> sessions = Session.find(Session.class, "partid=? and userid=? and finished='1'", chaptercode + "-A0", user.getUserId());

            if (sessions != null && sessions.size() != 0) {
                result = true;
            } else {
                result = false;
            }
        }

        return result;
    }

    /**
     * One value per chapter, in list order: the first lock state's progress, or 0 when no row
     * exists.
     */
    public List<Integer> getChapterProgress(List<Chapter> chapters, User user, String courseCode) {

        List<Integer> progress = new ArrayList<Integer>();

        for (int i = 0; i < chapters.size(); i++) {

            List<ChapterLockState> states = ChapterLockState.find(ChapterLockState.class,
                    "userid = ? and chaptercode = ? and coursecode = ?", user.getUserId(), chapters.get(i).getCode(), courseCode);

            if (states != null && states.size() > 0) {
                ChapterLockState item = states.get(0);
                if (item != null) {
                    int totalProgress = item.getProgress();
                    progress.add(totalProgress);
                } else {
                    progress.add(0);
                }
            } else {
                progress.add(0);
            }


        }

        return progress;
    }

    /**
     * Same lookup for a single chapter; 0 when no lock state is stored.
     */
    public int getChapterProgress(String chaptercode, User user, String courseCode) {
        int retval = 0;

        List<ChapterLockState> states = ChapterLockState.find(ChapterLockState.class,
                "userid = ? and chaptercode = ? and coursecode = ?", user.getUserId(), chaptercode, courseCode);

        if (states != null && states.size() > 0) {
            ChapterLockState item = states.get(0);
            if (item != null) {
                int totalProgress = item.getProgress();
                retval = totalProgress;
            }
        }

        return retval;
    }

    /**
     * Returns the highest unlocked chapter number in a theme, or -1 when nothing is unlocked or
     * either code is empty. The running maximum chapterStateMax is only ever raised, so each
     * source below can add to the result but not lower it.
     */
    public int get_last_unlock_chapter(User user, String courseCode, String themecode) {
        int result = -1;
        int chapterStateMax = -1;
        if (!TextUtils.isEmpty(courseCode) && !TextUtils.isEmpty(themecode)) {
            List<Theme> them = Theme.find(Theme.class, "code=? and user=? and coursescode=?", themecode, user.getUserId(), courseCode);
            if (them != null && them.size() > 0) {
                Theme theme = them.get(0);
                try {
                    List<Chapter> chapters = theme.getChaptper();
                    if (chapters != null && chapters.size() > 0) {
                        // Each chapter whose lock state has core "1" adds the number read from the
                        // last character of its code; a code ending in "3" gives 3.
                        for (Chapter chapter : chapters) {
                            List<ChapterLockState> state = ChapterLockState.find(ChapterLockState.class,
                                    "chaptercode=? and userid=? and  core=? and coursecode = ?", chapter.getCode(), user.getUserId(), "1", courseCode);
                            if (state != null && state.size() > 0) {
                                ChapterLockState lockState = state.get(0);
                                String chaptercodeStr = lockState.getChaptercode();
                                int codeNumber = Integer.parseInt(chaptercodeStr.substring(chaptercodeStr.length() - 1));
                                if (codeNumber > chapterStateMax) {
                                    chapterStateMax = codeNumber;
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Sessions on A0 parts in this theme; the highest-numbered chapter among them is the
            // one examined next.
            List<Session> sessions = Session.find(Session.class,
                    "userid = ? and coursecode = ?  and theme = ? and partid like '%-A0' ", user.getUserId(), courseCode, themecode);

            int code = 0;

            String codeSaving = "";

            String[] tmpthemecode = themecode.split("-");
            if (sessions != null && sessions.size() > 0) {
                for (int i = 0; i < sessions.size(); i++) {
                    // For chapter codes ending "Lesson2" and "Lesson4", code ends as 4 and
                    // codeSaving holds the second code.
                    int tmp = Integer.parseInt("" + sessions.get(i).getChapter().charAt(sessions.get(i).getChapter().length() - 1));
                    if (tmp > code) {
                        code = tmp;
                        codeSaving = sessions.get(i).getChapter();
                    }
                }

                List<Session> session = Session.find(Session.class,
                        "userid=? and coursecode=? and finished=? and theme=? and chapter=? and partid like '%-A0'", user.getUserId(), courseCode,"1", themecode, codeSaving);

                // Collects distinct part ids, because one part can have several finished sessions.
                List<String> partids = new ArrayList<>();
                for (Session se : session) {

                    if (!partids.contains(se.getPartid())) {
                        partids.add(se.getPartid());
                    }

                }
                int partPos = 0;
                for (int i = 0; i < partids.size(); i++) {
                    String partid = partids.get(i);
                    // The part position is the part's last digit plus one; a part id ending in "0"
                    // gives 1.
                    int tempPartPos = Integer.parseInt("" + partid.charAt(partid.length() - 1)) + 1;
                    if (tempPartPos > partPos) {
                        partPos = tempPartPos;
                    }
                }

                List<Chapter> chapter = Chapter.find(Chapter.class, "code = ? and user = ?  and coursescode=?", codeSaving, user.getUserId(), courseCode);

                // Compares the finished part position with the part count of the chapter's first
                // core lesson, so that chapter and lesson must exist.
                int max = (chapter.get(0).getCoreLesson().get(0)).getParts().size();
                // When they match, the chapter counts as done and the next one unlocks, capped at
                // 6: code 4 gives 5, and code 6 stays 6. Otherwise chapter code itself stays the
                // unlocked one.
                if (partPos == max) {
                    if (code + 1 > 6) {
                        if (6 > chapterStateMax) {
                            chapterStateMax = 6;
                        }
                    } else {

                        if (code + 1 > chapterStateMax) {
                            chapterStateMax = code + 1;
                        }
                    }
                } else {

                    if (code > chapterStateMax) {
                        chapterStateMax = code;
                    }


                }
            } else {
                // With no A0 sessions, the theme code is split on "-" and the last characters of
                // its third and fourth segments are checked; when both are 1, chapter 1 unlocks.
                // This needs at least four segments.
                if (Integer.parseInt("" + tmpthemecode[2].charAt(tmpthemecode[2].length() - 1)) == 1 && Integer.parseInt("" + tmpthemecode[3].charAt(tmpthemecode[3].length() - 1)) == 1) {
                    if (1 > chapterStateMax) {
                        chapterStateMax = 1;
                    }
                } else {
                    // Otherwise the previous theme's code has its last character replaced by that
                    // digit minus one, so a code ending in "3" gives one ending in "2". Chapter 1
                    // unlocks only if that theme is finished. A last digit of 1 means there is no
                    // previous theme, and the result stays -1.
                    int preThemePos = Integer.parseInt(themecode.substring(themecode.length() - 1)) - 1;
                    if (preThemePos > 0) {
                        String preThemeCode = themecode.substring(0, themecode.length() - 1) + preThemePos;
                        if (isThemeFinished(user, courseCode, preThemeCode)) {
                            if (1 > chapterStateMax) {
                                chapterStateMax = 1;
                            }
                        } else {
                            if (-1 > chapterStateMax) {
                                chapterStateMax = -1;
                            }
                        }
                    } else {
                        if (-1 > chapterStateMax) {
                            chapterStateMax = -1;
                        }
                    }
                }

            }
        }
        result = chapterStateMax;
        return result;
    }

    /**
     * A theme counts as finished when a chapter numbered 6 has homework, improvement and core all
     * set to "1" in its lock state. Otherwise it takes the highest-numbered chapter among the
     * theme's finished sessions; that number must be 6, and the chapter's finished Core sessions
     * must equal the part count of its first core lesson. With no finished sessions it returns
     * false.
     */
    public boolean isThemeFinished(User user, String courseCode, String preThemeCode) {
        boolean result = false;
        if (!TextUtils.isEmpty(courseCode) && !TextUtils.isEmpty(preThemeCode)) {
            int chapterStateMax = -1;
            List<Theme> them = Theme.find(Theme.class, "code=? and user=? and coursescode=?", preThemeCode, user.getUserId(), courseCode);
            if (them != null && them.size() > 0) {
                Theme theme = them.get(0);
                List<Chapter> chapters = theme.getChaptper();
                if (chapters != null && chapters.size() > 0) {
                    for (Chapter chapter : chapters) {
                        List<ChapterLockState> state = ChapterLockState.find(ChapterLockState.class,
                                "chaptercode=? and userid=? and homework=? and improvement=? and core=? and coursecode = ?",
                                chapter.getCode(), user.getUserId(), "1", "1", "1", courseCode);
                        if (state != null && state.size() > 0) {
                            ChapterLockState lockState = state.get(0);
                            String chaptercodeStr = lockState.getChaptercode();
                            int codeNumber = Integer.parseInt(chaptercodeStr.substring(chaptercodeStr.length() - 1));
                            if (codeNumber >= chapterStateMax) {
                                chapterStateMax = codeNumber;
                            }
                        }
                    }
                }
            }

            if (chapterStateMax == 6) {
                result = true;
            } else {
                List<Session> sessions = Session.find(Session.class, "userid = ? and coursecode = ? and finished = ? and theme = ?",
                        user.getUserId(), courseCode, "1", preThemeCode);
                int preCode = 0;
                String preCodeSaving = "";
                if (sessions != null && sessions.size() > 0) {
                    for (int i = 0; i < sessions.size(); i++) {
                        int tmp = Integer.parseInt("" + sessions.get(i).getChapter().charAt(sessions.get(i).getChapter().length() - 1));
                        if (tmp > preCode) {
                            preCode = tmp;
                            preCodeSaving = sessions.get(i).getChapter();
                        }
                    }
                    List<Session> preSession = Session.find(Session.class,
                            "userid=? and coursecode=? and finished=? and theme=? and chapter=? and partid like '%Core%' ",
                            user.getUserId(), courseCode, "1", preThemeCode, preCodeSaving);
                    List<Chapter> pc = Chapter.find(Chapter.class, "code = ? and user = ? and coursescode = ?", preCodeSaving, user.getUserId(), courseCode);
                    // preMax stays 0 when the chapter row is missing, so the count check then
                    // needs zero Core sessions.
                    int preMax = 0;
                    if (pc != null && pc.size() > 0) {
                        preMax = (pc.get(0).getCoreLesson().get(0)).getParts().size();
                    }
                    if (preSession.size() == preMax && preCode == 6) {
                        result = true;
                    } else {
                        result = false;
                    }
                }
            }

        }

        return result;
    }

    /**
     * Only the first session is read: "1" gives STATE_FINISHED, "0" gives STATE_STARTED, and any
     * other value or an empty list gives STATE_NOT_START.
     */
    private int getSessionResult(List<Session> sessions) {
        int result = STATE_NOT_START;

        result = (sessions != null && sessions.size() > 0) && sessions.get(0).getFinished().equals("1") ? STATE_FINISHED : result;
        result = (sessions != null && sessions.size() > 0) && sessions.get(0).getFinished().equals("0") ? STATE_STARTED : result;

        return result;
    }

    /**
     * Counts distinct chapters that have a finished session for the application's current user in
     * this course; 0 for an empty course code or no rows.
     */
    public int get_finished_chapter_count(String coursecode) {
        int result = 0;
        if (TextUtils.isEmpty(coursecode)) {
            result = 0;
        } else {
            List<Session> finishedChapters = Session.findWithQuery(Session.class,
                    "SELECT distinct chapter FROM session where coursecode=? and userid = ? and finished = 1", coursecode, KuyuApplication.getUserId_2());
            if (finishedChapters != null && finishedChapters.size() > 0) {
                result = finishedChapters.size();
            }
        }

        return result;
    }

    /**
     * True when the current user has at least one finished session for this part in this course.
     */
    public boolean getPartFinish(String partid, String courseCode){
        boolean result ;
        long  count = Session.count(Session.class,"partid=? and userid = ? and finished = 1 and coursecode=?", new String[]{partid, KuyuApplication.getUserId_2(),courseCode});
        result = count>0;
        return result;
    }

    /**
     * Returns the last finished chapter code without its course prefix, or "Level1-Unit1-Lesson1"
     * when the course code is empty or nothing is finished.
     */
    public String getChapterLevel(String coursecode) {
        String string = "";
        if (TextUtils.isEmpty(coursecode)) {
            string = "Level1-Unit1-Lesson1";
        } else {
            List<Session> lastFinished = Session.findWithQuery(Session.class,
                    "SELECT chapter FROM session where coursecode=? and userid = ? and finished = 1 order by chapter desc limit 1", coursecode, KuyuApplication.getUserId_2());
            if (lastFinished != null && lastFinished.size() > 0) {
                // replaceAll treats coursecode + "-" as a regular expression and removes every
                // occurrence, not only the leading one.
                string = lastFinished.get(0).getChapter().replaceAll(coursecode+"-","");
            }
            else {
                string = "Level1-Unit1-Lesson1";
            }
        }

        return string;
    }
}
