/*
 * Stores, rewrites and removes one user's course data in the local SQLite database. It maps
 * downloaded course content into Theme, Chapter and related entity rows, flags the Course row as
 * downloaded or not, and deletes a course's rows and downloaded media files. Every query and every
 * built object is keyed by a user id plus a course code, under column names that differ by table.
 * reDeleteCoursesOutline clears exactly the outline tables that reloadLanguage writes, plus
 * ChapterLockState, since reloadLanguage itself deletes nothing. Media paths are formed by
 * prefixing the payload's assets URL, and deleteAssets later turns downloaded local paths back
 * into those URLs.
 */
package com.evredor.kid.DB.Engine;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evredor.kid.DB.Mapping.Learning.BookMark;
import com.evredor.kid.DB.Mapping.Learning.Chapter;
import com.evredor.kid.DB.Mapping.Learning.ChapterDescribInfo;
import com.evredor.kid.DB.Mapping.Learning.ChapterLockState;
import com.evredor.kid.DB.Mapping.Learning.CoreLessons;
import com.evredor.kid.DB.Mapping.Learning.Form;
import com.evredor.kid.DB.Mapping.Learning.FriendsZone;
import com.evredor.kid.DB.Mapping.Learning.Improvement;
import com.evredor.kid.DB.Mapping.Learning.Part;
import com.evredor.kid.DB.Mapping.Learning.PersonalArrayString;
import com.evredor.kid.DB.Mapping.Learning.Slide;
import com.evredor.kid.DB.Mapping.Learning.Theme;
import com.evredor.kid.DB.Mapping.Shop.Course;
import com.evredor.kid.DB.Mapping.StudySession.FormResult;
import com.evredor.kid.DB.Mapping.StudySession.Session;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.Rest.Model.Learning.ChapterInfo;
import com.evredor.kid.Rest.Model.Learning.ContentWrapper;
import com.evredor.kid.Rest.Model.NewLearning.NewChapter;
import com.evredor.kid.Rest.Model.NewLearning.NewContenWrapper;
import com.evredor.kid.Rest.Model.NewLearning.NewTheme;
import com.evredor.kid.utils.BusEvent;
import com.evredor.orm.SugarDb;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Groups the course persistence operations. Each method opens its own database access, through a
 * new SugarDb helper or the entity classes' static find and saveInTx calls, so calls share only
 * the database itself and can run on separate instances.
 */
public class LanguageEngine {

    private int retryCount = 0;
    private int total;
    private int test;

    public LanguageEngine() {

    }

    /**
     * 删除所有数据
     */
    public void deleteCourses(String userid, String coursescode, Context context) {

        // Removes every row of one user's course from fifteen tables, the Course row included, so
        // afterwards the course has no rows left in any of them. The method returns before opening
        // the database when either key is empty or the context is null, so such a call deletes
        // nothing and reports nothing.
        if (TextUtils.isEmpty(coursescode) || context == null || TextUtils.isEmpty(userid)) {
            return;
        }

        // A new helper is built from the caller's context on each call. The outline deletes below
        // differ here: they take the application context from KuyuApplication and need no Context
        // argument.
        SugarDb mOpenHelper = new SugarDb(context);
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        try {
            // All fifteen deletes share this transaction. Their where clauses name columns per
            // table (user or userid; coursecode, coursescode, coursemainmother or code) and put
            // the placeholders in different orders. Most tables list the user first, but Chapter,
            // Theme, Course, ChapterLockState and Slide list the course code first. Each argument
            // array follows its own clause, so editing a clause means reordering its array to
            // match.
            db.beginTransaction();
            //删除FormResult表中的数据
            db.delete(FormResult.getTableName(FormResult.class), "userid=? and coursecode = ?", new
                            String[]
                            {userid, coursescode});
            //删除ChapterDescribInfo表中的数据
            db.delete(ChapterDescribInfo.getTableName(ChapterDescribInfo.class), "userid=? and " +
                            "coursecode =?",
                    new String[]{userid, coursescode});
            //删除BookMark表中的数据
            db.delete(BookMark.getTableName(BookMark.class), "userid =? and coursecode = ?", new
                            String[]
                            {userid, coursescode});
            //删除Session表中的数据
            db.delete(Session.getTableName(Session.class), "userid=? and coursecode =?", new
                            String[]
                            {userid, coursescode});
            //删除PersonalArrayString表中的数据
            db.delete(PersonalArrayString.getTableName(PersonalArrayString.class), "user =? and " +
                            "coursemainmother = ?",
                    new String[]{userid, coursescode});
            //删除Form表中的数据
            db.delete(Form.getTableName(Form.class), "user=? and coursemainmother = ?", new
                            String[]
                            {userid, coursescode});
            //删除Part表中的数据
            db.delete(Part.getTableName(Part.class), "user=? and coursecode = ?", new String[]{
                    userid, coursescode});
            //删除Friendszone表中的数据
            db.delete(FriendsZone.getTableName(FriendsZone.class), "user=? and coursecode = ?", new
                    String[]
                    {userid, coursescode});
            //删除Impovement的表中数据
            db.delete(Improvement.getTableName(Improvement.class), "user=? and coursecode = ?", new String[]{userid, coursescode});
            //删除corelessons的表中数据
            db.delete(CoreLessons.getTableName(CoreLessons.class),"user=? and coursecode = ?",new String[]{userid,coursescode});
            //删除Chapter的表中数据
            db.delete(Chapter.getTableName(Chapter.class),"coursescode=? and user=?",new String[]{coursescode,userid});
            //删除Theme的表中数据
            db.delete(Theme.getTableName(Theme.class), "coursescode=? and user=?", new String[]{coursescode,userid});
            //删除Course的表中数据
            db.delete(Course.getTableName(Course.class), "code=? and user=?", new String[]{coursescode, userid});
            //删除ChapterLockState表中的数据
            db.delete(ChapterLockState.getTableName(ChapterLockState.class), "coursecode = ? and userid = ?", new String[]{coursescode, userid});
            //删除slide表中的数据
            db.delete(Slide.getTableName(Slide.class), "coursecode = ? and userid = ?", new
                    String[]{coursescode, userid});
            // Reached only when none of the deletes above threw. Without it, endTransaction would
            // discard every delete even on a clean run.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // A failure is only printed, and the caller gets no exception or return value. Because
            // the success mark was skipped, endTransaction undoes every delete of the batch,
            // leaving all fifteen tables as they were.
            e.printStackTrace();
        } finally {
            // Runs on both paths and closes the transaction, committing when it was marked
            // successful and rolling back otherwise. Skipping it would leave the transaction open
            // on this connection.
            db.endTransaction();
        }
    }

    /**
     * 删除所有关于outline的数据
     */
    public void deleteCoursesOutline(String userid, String coursescode) {

        // Only the course code is checked here. An empty user id does not stop the method, and the
        // deletes then match rows whose user columns hold that same value. Fourteen of the fifteen
        // tables that deleteCourses clears are emptied for this user and course. Only Course is
        // left out, so the course's downloaded flag and stored base URL survive.
        if (TextUtils.isEmpty(coursescode)) {
            return;
        }

        // Uses the application context held in the static KuyuApplication.application, which
        // therefore has to be set before this runs. A new helper is still created on every call.
        SugarDb mOpenHelper = new SugarDb(KuyuApplication.application.getApplicationContext());
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        try {
            // As in deleteCourses, the fourteen deletes commit together or not at all. Each
            // argument array follows its own clause's placeholder order, which differs between
            // tables.
            db.beginTransaction();
            //删除FormResult表中的数据
            db.delete(FormResult.getTableName(FormResult.class), "userid=? and coursecode = ?", new
                            String[]
                            {userid, coursescode});
            //删除ChapterDescribInfo表中的数据
            db.delete(ChapterDescribInfo.getTableName(ChapterDescribInfo.class), "userid=? and " +
                            "coursecode =?",
                    new String[]{userid, coursescode});
            //删除BookMark表中的数据
            db.delete(BookMark.getTableName(BookMark.class), "userid =? and coursecode = ?", new
                            String[]
                            {userid, coursescode});
            //删除Session表中的数据
            db.delete(Session.getTableName(Session.class), "userid=? and coursecode =?", new
                            String[]
                            {userid, coursescode});
            //删除PersonalArrayString表中的数据
            db.delete(PersonalArrayString.getTableName(PersonalArrayString.class), "user =? and " +
                            "coursemainmother = ?",
                    new String[]{userid, coursescode});
            //删除Form表中的数据
            db.delete(Form.getTableName(Form.class), "user=? and coursemainmother = ?", new
                            String[]
                            {userid, coursescode});
            //删除Part表中的数据
            db.delete(Part.getTableName(Part.class), "user=? and coursecode = ?", new String[]{
                    userid, coursescode});
            //删除Friendszone表中的数据
            db.delete(FriendsZone.getTableName(FriendsZone.class), "user=? and coursecode = ?", new
                    String[]
                    {userid, coursescode});
            //删除Impovement的表中数据
            db.delete(Improvement.getTableName(Improvement.class), "user=? and coursecode = ?", new String[]{userid, coursescode});
            //删除corelessons的表中数据
            db.delete(CoreLessons.getTableName(CoreLessons.class),"user=? and coursecode = ?",new String[]{userid,coursescode});
            //删除Chapter的表中数据
            db.delete(Chapter.getTableName(Chapter.class),"coursescode=? and user=?",new String[]{coursescode,userid});
            //删除Theme的表中数据
            db.delete(Theme.getTableName(Theme.class), "coursescode=? and user=?", new String[]{coursescode,userid});
            //删除ChapterLockState表中的数据
            db.delete(ChapterLockState.getTableName(ChapterLockState.class), "coursecode = ? and userid = ?", new String[]{coursescode, userid});
            //删除slide表中的数据
            db.delete(Slide.getTableName(Slide.class), "coursecode = ? and userid = ?", new String[]{coursescode, userid});
            // Marks the batch for commit. It is reached only if every delete above returned
            // without throwing.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // The failure is printed and swallowed. With the success mark skipped, the whole batch
            // is rolled back and the caller is not told.
            e.printStackTrace();
        } finally {
            // Commits or rolls back depending on whether the success mark was set, on both normal
            // and exceptional exit.
            db.endTransaction();
        }
    }


    /**
     * 删除课程的媒体资源
     */
    public void deleteAssets(User user, String code) {

        // Finds every stored array value of this user's course. Image and sound values that do
        // not start with "http" are treated as local file paths written after a download.
        List<PersonalArrayString> arrayStrings = PersonalArrayString.find(PersonalArrayString
                .class, "user = ? and coursemainmother = ?", user.getUserId(), code);
        // A null or empty result restores nothing. The Form pass below sits inside this block, so
        // form image and sound files are also left in place whenever the user has no array rows
        // for this course.
        if (arrayStrings != null && arrayStrings.size() > 0) {
            for (int i = 0; i < arrayStrings.size(); i++) {
                // Text rows without an old value, empty values and remote URLs are skipped. Only
                // a local path has a file to delete and an old value to restore. A null value
                // would throw here, so values are expected to be non-null.
                if (!TextUtils.isEmpty(arrayStrings.get(i).getOldvalue())
                        && !arrayStrings.get(i).getValue().equals("") && !arrayStrings.get(i).getValue()
                        .startsWith("http")) {
                    File file = new File(arrayStrings.get(i).getValue());
                    if (file.exists()) {
                        file.delete();
                    }
                    // Example: an images row written by loadLanguage has value and oldvalue both
                    // equal to basicUrl plus its relative path. Once the value has been replaced
                    // by a local path, this step deletes that file and copies oldvalue back, so
                    // the row again reads as loadLanguage first wrote it. A missing file is
                    // tolerated and the value is still restored, and the boolean returned by
                    // delete is not checked.
                    arrayStrings.get(i).setValue(arrayStrings.get(i).getOldvalue());
                }

            }

            // Form rows for the same user and course hold one image and one sound each, and they
            // get the same treatment. The remote URL to restore comes from urlImage and urlsound,
            // which loadLanguage fills with basicUrl plus the raw payload path.
            List<Form> forms = Form.find(Form.class, "user = ? and coursemainmother = ?", user
                    .getUserId(), code);
            if (forms != null) {
                for (int i = 0; i < forms.size(); i++) {
                    // equals is called on getImage and getSound, so both must be non-null. An
                    // empty value marks a form without that medium and is skipped. So is a value
                    // starting with "http", which is already remote.
                    if (!forms.get(i).getImage().equals("") && !forms.get(i).getImage()
                            .startsWith("http")) {
                        File file = new File(forms.get(i).getImage());
                        if (file.exists()) {
                            file.delete();
                        }
                        // After the file is removed, the local image path is replaced with the
                        // stored remote URL, mirroring the array-row restore above.
                        forms.get(i).setImage(forms.get(i).getUrlImage());
                    }

                    // Sound is checked independently of image. A form whose image was never
                    // downloaded can still have its sound file removed and its sound reset to
                    // urlsound.
                    if (!forms.get(i).getSound().equals("") && !forms.get(i).getSound().startsWith
                            ("http")) {
                        File file = new File(forms.get(i).getSound());
                        if (file.exists()) {
                            file.delete();
                        }
                        forms.get(i).setSound(forms.get(i).getUrlsound());
                    }

                }
            }
            // Every form and array row found for the course is written back, including rows this
            // method left unchanged, which are saved with the values they already had. The
            // database is written only after all the file deletions above have run.
            Form.saveInTx(forms);
            PersonalArrayString.saveInTx(arrayStrings);

            Form.find(Form.class, "user = ? and coursemainmother = ?",
                    user.getUserId(), code);

        }
    }


    /**
     * Flattens a ContentWrapper tree into in-memory entity lists, following themes to chapters,
     * then to the coreLessons, improvement and friendsZone menus, then to parts and forms. The
     * result is one Theme per theme; one Chapter, CoreLessons, Improvement and FriendsZone per
     * chapter; one Part per menu part; one Form per form; and one PersonalArrayString per element
     * of each string list on a form. Each object carries user id and languagecode as its course
     * key. Children also carry the parent code they are queried by: themecode, chaptercode, partid
     * or motherformid.
     */
    public void loadLanguage(User user, ContentWrapper content, String languagecode) {
        // Asset paths in the payload are relative. They are joined to this base by plain
        // concatenation with no separator added, so base and path must fit together exactly as
        // sent.
        String basicUrl = content.getAssets_url();
        // One list per target table. Objects from all themes accumulate in these lists rather than
        // being grouped per theme.
        ArrayList<Theme> themelist = new ArrayList<>();
        ArrayList<Chapter> chapterlist = new ArrayList<>();
        ArrayList<CoreLessons> corelist = new ArrayList<>();
        ArrayList<Improvement> implist = new ArrayList<>();
        ArrayList<FriendsZone> friendslist = new ArrayList<>();
        ArrayList<Part> partlist = new ArrayList<>();
        ArrayList<Form> formlist = new ArrayList<>();
        ArrayList<PersonalArrayString> persolist = new ArrayList<>();

        // Themes are walked in payload order. Every nested collection read below (content,
        // chapters, each menu's parts, forms and string lists) must be non-null, since sizes are
        // taken without checks. Every menu object must also be present on each chapter.
        for (int i = 0; i < content.getContent().size(); i++) {
            //获得了theme的对象
            Theme theme = new Theme();
            // A Theme row holds only its payload code and the user and course keys. Chapters point
            // back at it through themecode.
            theme.setUser(user.getUserId());
            theme.setCoursescode(languagecode);
            theme.setCode(content.getContent().get(i).getCode());
            themelist.add(theme);
            //获取到章节chapter的内容
            for (int j = 0; j < content.getContent().get(i).getChapters().size(); j++) {
                Chapter chapter = new Chapter();
                chapter.setThemecode(content.getContent().get(i).getCode());
                chapter.setCode(content.getContent().get(i).getChapters().get(j).getCode());
                chapter.setCoursescode(languagecode);
                chapter.setUser(user.getUserId());
                // Example: base B and chapter image "x.png" give B + "x.png". Unlike the form
                // media below, an empty chapter image is not tested for and yields B alone.
                chapter.setImage(basicUrl + content.getContent().get(i).getChapters().get(j)
                        .getImage());
                content.getContent().get(i).getChapters().get(j).getInfo();
                chapterlist.add(chapter);
                //获取到corelessons的内容
                CoreLessons core = new CoreLessons();
                core.setChaptercode(content.getContent().get(i).getChapters().get(j).getCode());
                core.setUser(user.getUserId());
                core.setCoursecode(languagecode);
                corelist.add(core);
                //获取到improvement的内容
                Improvement improvement = new Improvement();
                improvement.setUser(user.getUserId());
                improvement.setChaptercode(content.getContent().get(i).getChapters().get(j)
                        .getCode());
                improvement.setCoursecode(languagecode);
                implist.add(improvement);
                //获取到friendzone的内容
                FriendsZone friend = new FriendsZone();
                friend.setUser(user.getUserId());
                friend.setCoursecode(languagecode);
                friend.setChaptercode(content.getContent().get(i).getChapters().get(j).getCode());
                friendslist.add(friend);
                //获取到corelessons里面part的内容
                for (int l = 0; l < content.getContent().get(i).getChapters().get(j).getMenus()
                        .getCoreLessons().getParts().size(); l++) {
                    //获取part的内容
                    Part part = new Part();
                    part.setChaptercode(content.getContent().get(i).getChapters().get(j).getCode());
                    part.setUser(user.getUserId());
                    part.setCoursecode(languagecode);
                    // Forms store this partid but not a chaptercode, so a form reaches its chapter
                    // only through the Part row with the same partid.
                    part.setPartid(content.getContent().get(i).getChapters().get(j).getMenus()
                            .getCoreLessons().getParts().get(l).getPart_id());
                    partlist.add(part);

                    //获取到formlist的内容
                    for (int d = 0; d < content.getContent().get(i).getChapters().get(j).getMenus
                            ().getCoreLessons().getParts().get(l).getForms().size(); d++) {
                        // Each core-lesson form copies its text fields as sent and turns its media
                        // paths into full URLs. The steps below decide which fields get basicUrl
                        // in front.
                        Form form = new Form();
                        form.setUser(user.getUserId());
                        form.setCoursemainmother(languagecode);
                        form.setPartid(content.getContent().get(i).getChapters().get(j).getMenus()
                                .getCoreLessons().getParts().get(l).getPart_id());
                        form.setSentence(content.getContent().get(i).getChapters().get(j).getMenus
                                ().getCoreLessons().getParts().get(l).getForms().get(d).getSentence
                                ());
                        form.setSentence_show(content.getContent().get(i).getChapters().get(j)
                                .getMenus().getCoreLessons().getParts().get(l).getForms().get(d)
                                .getSentence_show());
                        form.setCode(content.getContent().get(i).getChapters().get(j).getMenus()
                                .getCoreLessons().getParts().get(l).getForms().get(d).getCode());
                        //图片类题型的答案是资源路径，需要拼接basicUrl
                        if (!content.getContent().get(i).getChapters().get(j).getMenus()
                                .getCoreLessons().getParts().get(l).getForms().get(d)
                                .getForm_show_type().equals("sentenceToImg") && !content.getContent
                                ().get(i).getChapters().get(j).getMenus().getCoreLessons().getParts
                                ().get(l).getForms().get(d).getForm_show_type().equals
                                ("speakToImg")) {
                            // Example: answer "a.png" under speakToImg is stored as basicUrl +
                            // "a.png". The same text under any other type stays "a.png".
                            // getForm_show_type must be non-null, because equals is called on it.
                            form.setAnswer(content.getContent().get(i).getChapters().get(j)
                                    .getMenus().getCoreLessons().getParts().get(l).getForms().get(d)
                                    .getAnswer());
                        } else {
                            form.setAnswer(basicUrl + content.getContent().get(i).getChapters()
                                    .get(j).getMenus().getCoreLessons().getParts().get(l).getForms
                                            ().get
                                            (d)
                                    .getAnswer());
                        }

                        form.setForm_show_type(content.getContent().get(i).getChapters().get(j)
                                .getMenus().getCoreLessons().getParts().get(l).getForms().get(d)
                                .getForm_show_type());
                        // An empty image leaves the form's image untouched instead of storing
                        // basicUrl alone. A non-empty path becomes a full URL. getImage must be
                        // non-null.
                        if (!content.getContent().get(i).getChapters().get(j).getMenus()
                                .getCoreLessons().getParts().get(l).getForms().get(d).getImage()
                                .equals("")) {
                            form.setImage(basicUrl + content.getContent().get(i).getChapters().get
                                    (j).getMenus().getCoreLessons().getParts().get(l).getForms().get
                                    (d).getImage());
                        }
                        form.setNumber(content.getContent().get(i).getChapters().get(j).getMenus()
                                .getCoreLessons().getParts().get(l).getForms().get(d).getOrder());

                        // Sound follows the same rule as image: it is set to a full URL only when
                        // the payload path is non-empty. getSound must be non-null.
                        if (!content.getContent().get(i).getChapters().get(j).getMenus()
                                .getCoreLessons().getParts().get(l).getForms().get(d).getSound()
                                .equals("")) {
                            form.setSound(basicUrl + content.getContent().get(i).getChapters().get
                                    (j).getMenus().getCoreLessons().getParts().get(l).getForms().get
                                    (d).getSound());
                        }
                        form.setCoursemainmother(languagecode);
                        // urlsound and urlImage always get basicUrl plus the raw path, even when
                        // that path is empty. They therefore keep the remote URLs that
                        // deleteAssets copies back into sound and image after removing downloaded
                        // files.
                        form.setUrlsound(basicUrl + content.getContent().get(i).getChapters().get
                                (j).getMenus().getCoreLessons().getParts().get(l).getForms().get
                                (d).getSound());
                        form.setUrlImage(basicUrl + content.getContent().get(i).getChapters().get
                                (j).getMenus().getCoreLessons().getParts().get(l).getForms().get
                                (d).getImage());

                        // Each string list on the form becomes one PersonalArrayString row per
                        // element. Rows are linked to the form by motherformid (the form's code)
                        // and named by motherformparam. This code sets no position field on them.
                        for (int c = 0; c < content.getContent().get(i).getChapters().get(j)
                                .getMenus().getCoreLessons().getParts().get(l).getForms().get(d)
                                .getOptions_phoneticize().size(); c++) {

                            PersonalArrayString tab = new PersonalArrayString();
                            tab.setUser(user.getUserId());
                            tab.setMotherformid(content.getContent().get(i).getChapters().get(j)
                                    .getMenus().getCoreLessons().getParts().get(l).getForms().get
                                            (d).getCode());
                            // All rows of a form share user, course and motherformid, so this name
                            // is the only thing telling its eight lists apart. The improvement
                            // block uses the same eight names.
                            tab.setMotherformparam("optionsphoneticize");
                            tab.setCoursemainmother(languagecode);
                            // Text lists such as this one are stored as sent, with no basicUrl and
                            // no oldvalue. The missing oldvalue is what makes deleteAssets skip
                            // them.
                            tab.setValue(content.getContent().get(i).getChapters().get(j).getMenus
                                    ().getCoreLessons().getParts().get(l).getForms().get(d)
                                    .getOptions_phoneticize().get(c));
                            persolist.add(tab);
                        }
                        for (int c = 0; c < content.getContent().get(i).getChapters().get(j)
                                .getMenus().getCoreLessons().getParts().get(l).getForms().get(d)
                                .getWords_phoneticize().size(); c++) {

                            PersonalArrayString tab = new PersonalArrayString();
                            tab.setUser(user.getUserId());
                            tab.setCoursemainmother(languagecode);
                            tab.setMotherformid(content.getContent().get(i).getChapters().get(j)
                                    .getMenus().getCoreLessons().getParts().get(l).getForms().get
                                            (d).getCode());
                            tab.setMotherformparam("wordsphoneticize");
                            tab.setValue(content.getContent().get(i).getChapters().get(j).getMenus
                                    ().getCoreLessons().getParts().get(l).getForms().get(d)
                                    .getWords_phoneticize().get(c));
                            persolist.add(tab);
                        }
                        for (int c = 0; c < content.getContent().get(i).getChapters().get(j)
                                .getMenus().getCoreLessons().getParts().get(l).getForms().get(d)
                                .getSentences_phoneticizes().size(); c++) {

                            PersonalArrayString tab = new PersonalArrayString();
                            tab.setUser(user.getUserId());
                            tab.setCoursemainmother(languagecode);
                            tab.setMotherformid(content.getContent().get(i).getChapters().get(j)
                                    .getMenus().getCoreLessons().getParts().get(l).getForms().get
                                            (d).getCode());
                            tab.setMotherformparam("sentencesphoneticizes");
                            tab.setValue(content.getContent().get(i).getChapters().get(j).getMenus
                                    ().getCoreLessons().getParts().get(l).getForms().get(d)
                                    .getSentences_phoneticizes().get(c));
                            persolist.add(tab);
                        }
                        //将里面的answer_phoneticize保存。
                        form.setAnswer_phoneticize(content.getContent().get(i).getChapters().get
                                (j).getMenus().getCoreLessons().getParts().get(l).getForms().get(d)
                                .getAnswer_phoneticize());
                        form.setSentence_phoneticize(content.getContent().get(i).getChapters()
                                .get(j).getMenus().getCoreLessons().getParts().get(l).getForms()
                                .get(d).getSentence_phoneticize());
                        form.setSentence_phoneticize_show(content.getContent().get(i).getChapters
                                ().get(j).getMenus().getCoreLessons().getParts().get(l).getForms()
                                .get(d).getSentence_phoneticize_show());
                        for (int c = 0; c < content.getContent().get(i).getChapters().get(j)
                                .getMenus().getCoreLessons().getParts().get(l).getForms().get(d)
                                .getImages().size(); c++) {

                            PersonalArrayString tab = new PersonalArrayString();
                            tab.setUser(user.getUserId());
                            tab.setMotherformid(content.getContent().get(i).getChapters().get(j)
                                    .getMenus().getCoreLessons().getParts().get(l).getForms().get
                                            (d).getCode());
                            tab.setMotherformparam("images");
                            tab.setCoursemainmother(languagecode);
                            // Image list rows get basicUrl plus the path in both value and
                            // oldvalue. The non-empty oldvalue is what lets deleteAssets restore
                            // the URL after a downloaded local path replaces value.
                            tab.setValue(basicUrl + content.getContent().get(i).getChapters().get
                                    (j).getMenus().getCoreLessons().getParts().get(l).getForms()
                                    .get(d).getImages().get(c));
                            tab.setOldvalue(basicUrl + content.getContent().get(i).getChapters()
                                    .get(j).getMenus().getCoreLessons().getParts().get(l).getForms
                                            ()
                                    .get(d)
                                    .getImages().get(c));
                            persolist.add(tab);
                        }
                        for (int c = 0; c < content.getContent().get(i).getChapters().get(j)
                                .getMenus().getCoreLessons().getParts().get(l).getForms().get(d)
                                .getOptions().size(); c++) {

                            PersonalArrayString tab = new PersonalArrayString();
                            tab.setUser(user.getUserId());
                            tab.setCoursemainmother(languagecode);
                            tab.setMotherformid(content.getContent().get(i).getChapters().get(j)
                                    .getMenus().getCoreLessons().getParts().get(l).getForms().get
                                            (d).getCode());
                            tab.setMotherformparam("options");
                            tab.setValue(content.getContent().get(i).getChapters().get(j).getMenus
                                    ().getCoreLessons().getParts().get(l).getForms().get
                                    (d).getOptions().get(c));
                            persolist.add(tab);
                        }
                        for (int c = 0; c < content.getContent().get(i).getChapters().get(j)
                                .getMenus().getCoreLessons().getParts().get(l).getForms().get(d)
                                .getWords().size(); c++) {

                            PersonalArrayString tab = new PersonalArrayString();
                            tab.setUser(user.getUserId());
                            tab.setCoursemainmother(languagecode);
                            tab.setMotherformid(content.getContent().get(i).getChapters().get(j)
                                    .getMenus().getCoreLessons().getParts().get(l).getForms().get
                                            (d).getCode());
                            tab.setMotherformparam("words");
                            tab.setValue(content.getContent().get(i).getChapters().get(j).getMenus
                                    ().getCoreLessons().getParts().get(l).getForms().get(d)
                                    .getWords().get(c));
                            persolist.add(tab);
                        }
                        for (int c = 0; c < content.getContent().get(i).getChapters().get(j)
                                .getMenus().getCoreLessons().getParts().get(l).getForms().get(d)
                                .getSounds().size(); c++) {

                            PersonalArrayString tab = new PersonalArrayString();
                            tab.setUser(user.getUserId());
                            tab.setMotherformid(content.getContent().get(i).getChapters().get(j)
                                    .getMenus().getCoreLessons().getParts().get(l).getForms().get
                                            (d).getCode());
                            tab.setMotherformparam("sounds");
                            tab.setCoursemainmother(languagecode);
                            // Sound list rows are built like image rows, with oldvalue equal to
                            // value. These are the only other list this method gives an oldvalue.
                            tab.setValue(basicUrl + content.getContent().get(i).getChapters().get
                                    (j).getMenus().getCoreLessons().getParts().get(l).getForms()
                                    .get(d).getSounds().get(c));
                            tab.setOldvalue(basicUrl + content.getContent().get(i).getChapters()
                                    .get(j).getMenus().getCoreLessons().getParts().get(l).getForms
                                            ().get(d)
                                    .getSounds().get(c));
                            persolist.add(tab);
                        }
                        for (int c = 0; c < content.getContent().get(i).getChapters().get(j)
                                .getMenus().getCoreLessons().getParts().get(l).getForms().get(d)
                                .getSentences().size(); c++) {

                            PersonalArrayString tab = new PersonalArrayString();
                            tab.setUser(user.getUserId());
                            tab.setMotherformid(content.getContent().get(i).getChapters().get(j)
                                    .getMenus().getCoreLessons().getParts().get(l).getForms().get
                                            (d).getCode());
                            tab.setMotherformparam("sentences");
                            tab.setCoursemainmother(languagecode);
                            tab.setValue(content.getContent().get(i).getChapters().get(j).getMenus
                                    ().getCoreLessons().getParts().get(l).getForms().get(d)
                                    .getSentences().get(c));
                            persolist.add(tab);
                        }
                        formlist.add(form);
                    }

                }
                //获取到improvement里面part的内容
                for (int l = 0; l < content.getContent().get(i).getChapters().get(j).getMenus()
                        .getImprovement().getParts().size(); l++) {
                    //获取part的内容
                    Part part = new Part();
                    // Improvement parts are built exactly like core-lesson parts. They land in the
                    // same partlist with the same chaptercode.
                    part.setUser(user.getUserId());
                    part.setCoursecode(languagecode);
                    part.setChaptercode(content.getContent().get(i).getChapters().get(j).getCode
                            ());
                    part.setPartid(content.getContent().get(i).getChapters().get(j).getMenus()
                            .getImprovement().getParts().get(l).getPart_id());
                    partlist.add(part);

                    //获取到formlist的内容
                    for (int d = 0; d < content.getContent().get(i).getChapters().get(j).getMenus
                            ().getImprovement().getParts().get(l).getForms().size(); d++) {
                        // Improvement forms receive the same fields, URL rules and eight string
                        // lists as core-lesson forms. A change to the form mapping has to be made
                        // in both blocks to keep the rows alike.
                        Form form = new Form();
                        form.setUser(user.getUserId());

                        form.setPartid(content.getContent().get(i).getChapters().get(j).getMenus()
                                .getImprovement().getParts().get(l).getPart_id());
                        form.setCode(content.getContent().get(i).getChapters().get(j).getMenus()
                                .getImprovement().getParts().get(l).getForms().get(d).getCode());
                        form.setSentence(content.getContent().get(i).getChapters().get(j).getMenus
                                ().getImprovement().getParts().get(l).getForms().get(d)
                                .getSentence());
                        form.setCoursemainmother(languagecode);
                        form.setSentence_show(content.getContent().get(i).getChapters().get(j)
                                .getMenus().getImprovement().getParts().get(l).getForms().get(d)
                                .getSentence_show());
                        //图片类题型的答案是资源路径，需要拼接basicUrl
                        if (!content.getContent().get(i).getChapters().get(j).getMenus()
                                .getImprovement().getParts().get(l).getForms().get(d)
                                .getForm_show_type().equals("sentenceToImg") && !content
                                .getContent().get(i).getChapters().get(j).getMenus().getImprovement
                                ().getParts().get(l).getForms().get(d).getForm_show_type().equals
                                ("speakToImg")) {
                            // Same answer rule as for core lessons: only sentenceToImg and
                            // speakToImg answers become full URLs.
                            form.setAnswer(content.getContent().get(i).getChapters().get(j)
                                    .getMenus().getImprovement().getParts().get(l).getForms().get
                                            (d)
                                    .getAnswer());
                        } else {
                            form.setAnswer(basicUrl + content.getContent().get(i).getChapters()
                                    .get(j).getMenus().getImprovement().getParts().get(l).getForms
                                            ().get
                                            (d)
                                    .getAnswer());
                        }

                        form.setForm_show_type(content.getContent().get(i).getChapters().get(j)
                                .getMenus().getImprovement().getParts().get(l).getForms().get(d)
                                .getForm_show_type());
                        if (!content.getContent().get(i).getChapters().get(j).getMenus()
                                .getImprovement().getParts().get(l).getForms().get(d).getImage()
                                .equals("")) {
                            form.setImage(basicUrl + content.getContent().get(i).getChapters().get
                                    (j).getMenus().getImprovement().getParts().get(l).getForms()
                                    .get(d).getImage());
                        }
                        form.setNumber(content.getContent().get(i).getChapters().get(j).getMenus()
                                .getImprovement().getParts().get(l).getForms().get(d).getOrder());

                        if (!content.getContent().get(i).getChapters().get(j).getMenus()
                                .getImprovement().getParts().get(l).getForms().get(d).getSound()
                                .equals("")) {
                            form.setSound(basicUrl + content.getContent().get(i).getChapters().get
                                    (j).getMenus().getImprovement().getParts().get(l).getForms().get
                                    (d).getSound());
                        }
                        // As in the core-lesson block, urlsound and urlImage are filled even for
                        // empty paths, giving basicUrl alone in that case.
                        form.setUrlsound(basicUrl + content.getContent().get(i).getChapters().get
                                (j).getMenus().getImprovement().getParts().get(l).getForms().get
                                (d).getSound());
                        form.setUrlImage(basicUrl + content.getContent().get(i).getChapters().get
                                (j).getMenus().getImprovement().getParts().get(l).getForms().get
                                (d).getImage());
                        for (int c = 0; c < content.getContent().get(i).getChapters().get(j)
                                .getMenus().getImprovement().getParts().get(l).getForms().get(d)
                                .getOptions_phoneticize().size(); c++) {
                            PersonalArrayString tab = new PersonalArrayString();
                            tab.setUser(user.getUserId());
                            tab.setCoursemainmother(languagecode);
                            tab.setMotherformid(content.getContent().get(i).getChapters().get(j)
                                    .getMenus().getImprovement().getParts().get(l).getForms().get
                                            (d).getCode());
                            tab.setMotherformparam("optionsphoneticize");
                            tab.setValue(content.getContent().get(i).getChapters().get(j).getMenus
                                    ().getImprovement().getParts().get(l).getForms().get(d)
                                    .getOptions_phoneticize().get(c));
                            persolist.add(tab);
                        }
                        for (int c = 0; c < content.getContent().get(i).getChapters().get(j)
                                .getMenus().getImprovement().getParts().get(l).getForms().get(d)
                                .getWords_phoneticize().size(); c++) {
                            PersonalArrayString tab = new PersonalArrayString();
                            tab.setUser(user.getUserId());
                            tab.setCoursemainmother(languagecode);
                            tab.setMotherformid(content.getContent().get(i).getChapters().get(j)
                                    .getMenus().getImprovement().getParts().get(l).getForms().get
                                            (d).getCode());
                            tab.setMotherformparam("wordsphoneticize");
                            tab.setValue(content.getContent().get(i).getChapters().get(j).getMenus
                                    ().getImprovement().getParts().get(l).getForms().get(d)
                                    .getWords_phoneticize().get(c));
                            persolist.add(tab);
                        }
                        for (int c = 0; c < content.getContent().get(i).getChapters().get(j)
                                .getMenus().getImprovement().getParts().get(l).getForms().get(d)
                                .getSentences_phoneticizes().size(); c++) {
                            PersonalArrayString tab = new PersonalArrayString();
                            tab.setUser(user.getUserId());
                            tab.setCoursemainmother(languagecode);
                            tab.setMotherformid(content.getContent().get(i).getChapters().get(j)
                                    .getMenus().getImprovement().getParts().get(l).getForms().get
                                            (d).getCode());
                            tab.setMotherformparam("sentencesphoneticizes");
                            tab.setValue(content.getContent().get(i).getChapters().get(j).getMenus
                                    ().getImprovement().getParts().get(l).getForms().get(d)
                                    .getSentences_phoneticizes().get(c));
                            persolist.add(tab);
                        }
                        //将里面的answer_phoneticize保存。
                        form.setAnswer_phoneticize(content.getContent().get(i).getChapters().get(j)
                                .getMenus().getImprovement().getParts().get(l).getForms().get(d)
                                .getAnswer_phoneticize());
                        form.setSentence_phoneticize(content.getContent().get(i).getChapters().get
                                (j).getMenus().getImprovement().getParts().get(l).getForms().get
                                (d).getSentence_phoneticize());
                        form.setSentence_phoneticize_show(content.getContent().get(i).getChapters
                                ().get(j).getMenus().getImprovement().getParts().get(l).getForms()
                                .get(d).getSentence_phoneticize_show());
                        for (int c = 0; c < content.getContent().get(i).getChapters().get(j)
                                .getMenus().getImprovement().getParts().get(l).getForms().get(d)
                                .getImages().size(); c++) {
                            PersonalArrayString tab = new PersonalArrayString();
                            tab.setUser(user.getUserId());
                            tab.setMotherformid(content.getContent().get(i).getChapters().get(j)
                                    .getMenus().getImprovement().getParts().get(l).getForms().get
                                            (d).getCode());
                            tab.setMotherformparam("images");
                            tab.setCoursemainmother(languagecode);
                            // Improvement image rows also get oldvalue equal to value, which keeps
                            // them restorable by deleteAssets.
                            tab.setValue(basicUrl + content.getContent().get(i).getChapters().get
                                    (j).getMenus().getImprovement().getParts().get(l).getForms()
                                    .get(d).getImages().get(c));
                            tab.setOldvalue(basicUrl + content.getContent().get(i).getChapters()
                                    .get(j).getMenus().getImprovement().getParts().get(l).getForms
                                            ().get(d)
                                    .getImages().get(c));
                            persolist.add(tab);
                        }
                        for (int c = 0; c < content.getContent().get(i).getChapters().get(j)
                                .getMenus().getImprovement().getParts().get(l).getForms().get(d)
                                .getOptions().size(); c++) {
                            PersonalArrayString tab = new PersonalArrayString();
                            tab.setUser(user.getUserId());
                            tab.setMotherformid(content.getContent().get(i).getChapters().get(j)
                                    .getMenus().getImprovement().getParts().get(l).getForms().get
                                            (d).getCode());
                            tab.setMotherformparam("options");
                            tab.setCoursemainmother(languagecode);
                            tab.setValue(content.getContent().get(i).getChapters().get(j).getMenus
                                    ().getImprovement().getParts().get(l).getForms().get(d)
                                    .getOptions().get(c));
                            persolist.add(tab);
                        }
                        for (int c = 0; c < content.getContent().get(i).getChapters().get(j)
                                .getMenus().getImprovement().getParts().get(l).getForms().get(d)
                                .getWords().size(); c++) {

                            PersonalArrayString tab = new PersonalArrayString();
                            tab.setUser(user.getUserId());
                            tab.setMotherformid(content.getContent().get(i).getChapters().get(j)
                                    .getMenus().getImprovement().getParts().get(l).getForms().get
                                            (d).getCode());
                            tab.setMotherformparam("words");
                            tab.setCoursemainmother(languagecode);
                            tab.setValue(content.getContent().get(i).getChapters().get(j).getMenus
                                    ().getImprovement().getParts().get(l).getForms().get(d)
                                    .getWords().get(c));
                            persolist.add(tab);
                        }
                        for (int c = 0; c < content.getContent().get(i).getChapters().get(j)
                                .getMenus().getImprovement().getParts().get(l).getForms().get(d)
                                .getSounds().size(); c++) {

                            PersonalArrayString tab = new PersonalArrayString();
                            tab.setUser(user.getUserId());
                            tab.setMotherformid(content.getContent().get(i).getChapters().get(j)
                                    .getMenus().getImprovement().getParts().get(l).getForms().get
                                            (d).getCode());
                            tab.setMotherformparam("sounds");
                            tab.setCoursemainmother(languagecode);
                            // Improvement sound rows likewise carry an oldvalue, unlike the text
                            // lists around them.
                            tab.setValue(basicUrl + content.getContent().get(i).getChapters().get
                                    (j).getMenus().getImprovement().getParts().get(l).getForms()
                                    .get(d).getSounds().get(c));
                            tab.setOldvalue(basicUrl + content.getContent().get(i).getChapters()
                                    .get(j).getMenus().getImprovement().getParts().get(l).getForms
                                            ().get(d)
                                    .getSounds().get(c));
                            persolist.add(tab);
                        }
                        for (int c = 0; c < content.getContent().get(i).getChapters().get(j)
                                .getMenus().getImprovement().getParts().get(l).getForms().get(d)
                                .getSentences().size(); c++) {

                            PersonalArrayString tab = new PersonalArrayString();
                            tab.setUser(user.getUserId());
                            tab.setMotherformid(content.getContent().get(i).getChapters().get(j)
                                    .getMenus().getImprovement().getParts().get(l).getForms().get
                                            (d).getCode());
                            tab.setMotherformparam("sentences");
                            tab.setCoursemainmother(languagecode);
                            tab.setValue(content.getContent().get(i).getChapters().get(j).getMenus
                                    ().getImprovement().getParts().get(l).getForms().get(d)
                                    .getSentences().get(c));
                            persolist.add(tab);
                        }
                        formlist.add(form);
                    }
                }
                //获取到friendszone里面part的内容
                for (int l = 0; l < content.getContent().get(i).getChapters().get(j).getMenus()
                        .getFriendsZone().getParts().size(); l++) {
                    //获取part的内容
                    Part part = new Part();
                    // FriendsZone parts join the same partlist with the chapter's code, like the
                    // other two menus.
                    part.setUser(user.getUserId());
                    part.setCoursecode(languagecode);
                    part.setChaptercode(content.getContent().get(i).getChapters().get(j).getCode
                            ());
                    part.setPartid(content.getContent().get(i).getChapters().get(j).getMenus()
                            .getFriendsZone().getParts().get(l).getPart_id());
                    partlist.add(part);

                    //获取到formlist的内容
                    for (int d = 0; d < content.getContent().get(i).getChapters().get(j).getMenus
                            ().getFriendsZone().getParts().get(l).getForms().size(); d++) {
                        // FriendsZone forms get a reduced mapping. No answer, sentence_show,
                        // image, urlImage or phoneticize fields are set here, and only the words
                        // list becomes PersonalArrayString rows.
                        Form form = new Form();
                        form.setUser(user.getUserId());
                        form.setCoursemainmother(languagecode);
                        form.setPartid(content.getContent().get(i).getChapters().get(j).getMenus()
                                .getFriendsZone().getParts().get(l).getPart_id());
                        form.setCode(content.getContent().get(i).getChapters().get(j).getMenus()
                                .getFriendsZone().getParts().get(l).getForms().get(d).getCode());
                        form.setSentence(content.getContent().get(i).getChapters().get(j).getMenus
                                ().getFriendsZone().getParts().get(l).getForms().get(d)
                                .getSentence());
                        form.setForm_show_type(content.getContent().get(i).getChapters().get(j)
                                .getMenus().getFriendsZone().getParts().get(l).getForms().get(d)
                                .getForm_show_type());
                        form.setNumber(content.getContent().get(i).getChapters().get(j).getMenus()
                                .getFriendsZone().getParts().get(l).getForms().get(d).getOrder());

                        if (!content.getContent().get(i).getChapters().get(j).getMenus()
                                .getFriendsZone().getParts().get(l).getForms().get(d).getSound()
                                .equals("")) {
                            // Sound uses the same non-empty test as the other menus. urlsound
                            // again always receives basicUrl plus the raw path.
                            form.setSound(basicUrl + content.getContent().get(i).getChapters().get
                                    (j).getMenus().getFriendsZone().getParts().get(l).getForms()
                                    .get(d).getSound());
                        }
                        form.setUrlsound(basicUrl + content.getContent().get(i).getChapters().get
                                (j).getMenus().getFriendsZone().getParts().get(l).getForms().get
                                (d).getSound());
                        // Words are copied as text with no oldvalue, so deleteAssets never
                        // restores these rows.
                        for (int c = 0; c < content.getContent().get(i).getChapters().get(j)
                                .getMenus().getFriendsZone().getParts().get(l).getForms().get(d)
                                .getWords().size(); c++) {

                            PersonalArrayString tab = new PersonalArrayString();
                            tab.setUser(user.getUserId());
                            tab.setMotherformid(content.getContent().get(i).getChapters().get(j)
                                    .getMenus().getFriendsZone().getParts().get(l).getForms().get
                                            (d).getCode());
                            tab.setMotherformparam("words");
                            tab.setCoursemainmother(languagecode);
                            tab.setValue(content.getContent().get(i).getChapters().get(j).getMenus
                                    ().getFriendsZone().getParts().get(l).getForms().get(d)
                                    .getWords().get(c));
                            persolist.add(tab);
                        }
                        formlist.add(form);
                    }
                }

            }
        }
    }

    /**
     * Marks this user's Course row for the code as downloaded ("1") and sets homecourses to "0".
     * If several rows match, only the first is changed; if none match, nothing is written. Unlike
     * the overload that takes an EventBus, no event is posted.
     */
    public void setDownloadded(User user, String course) {
        List<Course> list = Course.find(Course.class, "code = ? and user = ?", course, user.getUserId());
        if (list.size() > 0) {
            list.get(0).setDownloaded("1");
            list.get(0).setHomecourses("0");
            list.get(0).save();
        }
    }




    /**
     * Writes the course outline from a NewContenWrapper. It first stores the assets base URL on
     * the Course row, then saves one Theme per theme, one Chapter per chapter and one
     * ChapterDescribInfo per entry in each chapter's info map. Nothing here deletes or looks up
     * existing Theme, Chapter or ChapterDescribInfo rows. An earlier outline for this user and
     * course therefore stays in place unless one of the delete methods cleared it first.
     */
    public void loadLanguage(User user, NewContenWrapper content, String languagecode) {
        //首先保存content的类容，然后一层一层往下继续添加
        String basicUrl = content.getAssets_url();
        ArrayList<Theme> themelist = new ArrayList<>();
        ArrayList<Chapter> chapterlist = new ArrayList<>();
        ArrayList<ChapterDescribInfo> chapterDescribInfoArrayList = new ArrayList<ChapterDescribInfo>();
        // Placeholders bind in order, user id and then course code, matching this clause. The
        // download-flag lookups in this class use the reverse order.
        List<Course> courseList = Course.find(Course.class, "user = ? and code = ?", user.getUserId(), languagecode);
        //将baseurl保存起来
        if (courseList != null && courseList.size() > 0) {
            // The base is stored only when a Course row already exists, and only on the first
            // match. Without one, the base is dropped while the outline rows are still built and
            // saved.
            Course course = courseList.get(0);
            course.setBaseurl(basicUrl);
            course.save();
        }

        for (int i = 0; i < content.getContent().size(); i++) {
            //获得了theme的对象
            Theme theme = new Theme();
            theme.setUser(user.getUserId());
            theme.setCoursescode(languagecode);
            theme.setCode(content.getContent().get(i).getCode());
            themelist.add(theme);
            //获取到章节chapter的内容
            int chapterSize = content.getContent().get(i).getChapters().size();
            for (int j = 0; j < chapterSize; j++) {
                Chapter chapter = new Chapter();
                chapter.setThemecode(content.getContent().get(i).getCode());
                chapter.setCode(content.getContent().get(i).getChapters().get(j).getCode());
                chapter.setCoursescode(languagecode);
                chapter.setUser(user.getUserId());
                // chapterurl is the base plus the payload's chapter_url, with no emptiness test,
                // so an empty chapter_url gives the base alone.
                chapter.setChapterurl(basicUrl + content.getContent().get(i).getChapters().get(j)
                        .getChapter_url());
                // Each chapter starts with state 0 and download 0, whatever values an earlier copy
                // of the chapter held.
                chapter.setState(0);
                chapter.setDownload(0);
                chapter.setImage(basicUrl + content.getContent().get(i).getChapters().get(j)
                        .getImage());
                //插入各步骤的图片链接
                if (!TextUtils.isEmpty(content.getContent().get(i).getChapters().get(j)
                        .getCoreImage())) {
                    // The three step images are prefixed only when present, so an absent one
                    // leaves its field unset instead of holding the base alone. This differs from
                    // the main chapter image above.
                    chapter.setCoreImg(basicUrl + content.getContent().get(i).getChapters().get(j)
                            .getCoreImage());
                }
                if (!TextUtils.isEmpty(content.getContent().get(i).getChapters().get(j)
                        .getImprovementImage())) {
                    chapter.setImprovementImg(basicUrl + content.getContent().get(i).getChapters()
                            .get(j).getImprovementImage());
                }
                if (!TextUtils.isEmpty(content.getContent().get(i).getChapters().get(j)
                        .getHomeworkImage())) {
                    chapter.setHomeworkImg(basicUrl + content.getContent().get(i).getChapters()
                            .get(j).getHomeworkImage());
                }
                //内容是一样的，只不过不同的语言要到info里面去取
                Map<String, ChapterInfo> info = content.getContent().get(i).getChapters().get(j)
                        .getInfo();
                // getInfo must return a non-null map, and each key is stored as the row's
                // language. A chapter whose info has two keys yields two ChapterDescribInfo rows
                // with the same chaptercode and different languages. An empty map yields none.
                Set<Map.Entry<String, ChapterInfo>> entrySet = info.entrySet();
                for (Map.Entry<String, ChapterInfo> chapterInfoEntry : entrySet) {
                    String key = chapterInfoEntry.getKey();
                    ChapterInfo chapterInfo = chapterInfoEntry.getValue();
                    ChapterDescribInfo chapterDescribInfo = new ChapterDescribInfo();
                    chapterDescribInfo.setUserid(user.getUserId());
                    chapterDescribInfo.setCoursecode(languagecode);
                    chapterDescribInfo.setChaptercode(content.getContent().get(i).getChapters().get
                            (j).getCode());
                    // Describe, time and words are copied as given. The chapter code ties the row
                    // back to its Chapter.
                    chapterDescribInfo.setDescribe(chapterInfo.getDescribe());
                    chapterDescribInfo.setLanguage(key);
                    chapterDescribInfo.setTime(chapterInfo.getTime());
                    chapterDescribInfo.setWords(chapterInfo.getWords());
                    chapterDescribInfoArrayList.add(chapterDescribInfo);
                }
                chapterlist.add(chapter);
            }
        }
        // Themes are saved and "setData1" is posted before any chapter is saved, so a subscriber
        // handling this first event can find themes with no chapters. The second "setData1"
        // follows once chapters and descriptions are stored, so every call posts the event twice.
        Theme.saveInTx(themelist);
        EventBus.getDefault().post(new BusEvent("setData1"));
        // Chapters are saved before their description rows, in a separate saveInTx call.
        Chapter.saveInTx(chapterlist);
        //保存描述信息
        ChapterDescribInfo.saveInTx(chapterDescribInfoArrayList);
        // Posted from the caller's thread after all three saves return. greenrobot EventBus then
        // delivers it according to each subscriber's thread mode.
        EventBus.getDefault().post(new BusEvent("setData1"));
    }

    /**
     * 下载课程失败，将数据库中的下载状态归零
     */
    public void setDownloadFail(User currentUser, String course_code) {
        // Resets the first matching Course row to downloaded "0" and homecourses "0". With no
        // match, nothing is written and nothing is reported. The arguments bind code first, then
        // user, matching the clause.
        List<Course> lc = Course.find(Course.class, "code = ? and user = ?", course_code,
                currentUser.getUserId());
        if (lc.size() > 0) {
            lc.get(0).setDownloaded("0");
            lc.get(0).setHomecourses("0");
            lc.get(0).save();
        }
    }


    /**
     * Same update as the two-argument setDownloadded. It then posts "setCourseOk" on the bus
     * passed in, not on the default bus.
     */
    public void setDownloadded(User currentUser, String course_code, EventBus bus) {
        List<Course> lc = Course.find(Course.class, "code = ? and user = ?", course_code,
                currentUser.getUserId());
        if (lc.size() > 0) {
            lc.get(0).setDownloaded("1");
            lc.get(0).setHomecourses("0");
            lc.get(0).save();
        }
        // Sent only after save has returned, but posted even when no Course row matched. Receiving
        // it therefore does not prove a row changed.
        bus.post(new BusEvent("setCourseOk"));
    }

    /**
     * 更新课程内容,进行重写
     */
    public void reloadLanguage(User user, NewContenWrapper content, String languagecode) {
        //首先保存content的类容，然后一层一层往下继续添加
        String basicUrl = content.getAssets_url();
        // Repeats the outline mapping of the NewContenWrapper loadLanguage, covering the base URL
        // and the Theme, Chapter and ChapterDescribInfo rows alike, but posts no events. Like it,
        // this method deletes nothing. Running reDeleteCoursesOutline first is what keeps the old
        // outline from remaining next to the new one.
        ArrayList<Theme> themelist = new ArrayList<>();
        ArrayList<Chapter> chapterlist = new ArrayList<>();
        ArrayList<ChapterDescribInfo> chapterDescribInfoArrayList = new ArrayList<ChapterDescribInfo>();
        List<Course> courseList = Course.find(Course.class, "user = ? and code = ?", user.getUserId(), languagecode);
        //将baseurl保存起来
        if (courseList != null && courseList.size() > 0) {
            Course course = courseList.get(0);
            course.setBaseurl(basicUrl);
            course.save();
        }

        for (int i = 0; i < content.getContent().size(); i++) {
            //获得了theme的对象
            Theme theme = new Theme();
            theme.setUser(user.getUserId());
            theme.setCoursescode(languagecode);
            theme.setCode(content.getContent().get(i).getCode());
            themelist.add(theme);
            //获取到章节chapter的内容
            for (int j = 0; j < content.getContent().get(i).getChapters().size(); j++) {
                Chapter chapter = new Chapter();
                chapter.setThemecode(content.getContent().get(i).getCode());
                chapter.setCode(content.getContent().get(i).getChapters().get(j).getCode());
                chapter.setCoursescode(languagecode);
                chapter.setUser(user.getUserId());
                chapter.setChapterurl(basicUrl + content.getContent().get(i).getChapters().get(j)
                        .getChapter_url());
                // Reloaded chapters restart at state 0 and download 0; earlier values are not
                // carried over from existing rows.
                chapter.setState(0);
                chapter.setDownload(0);
                chapter.setImage(basicUrl + content.getContent().get(i).getChapters().get(j)
                        .getImage());
                //插入各步骤的图片链接
                if (!TextUtils.isEmpty(content.getContent().get(i).getChapters().get(j)
                        .getCoreImage())) {
                    // Step images again get the base only when the payload path is present.
                    chapter.setCoreImg(basicUrl + content.getContent().get(i).getChapters().get(j)
                            .getCoreImage());
                }
                if (!TextUtils.isEmpty(content.getContent().get(i).getChapters().get(j)
                        .getImprovementImage())) {
                    chapter.setImprovementImg(basicUrl + content.getContent().get(i).getChapters()
                            .get(j).getImprovementImage());
                }
                if (!TextUtils.isEmpty(content.getContent().get(i).getChapters().get(j)
                        .getHomeworkImage())) {
                    chapter.setHomeworkImg(basicUrl + content.getContent().get(i).getChapters()
                            .get(j).getHomeworkImage());
                }
                //内容是一样的，只不过不同的语言要到info里面去取
                Map<String, ChapterInfo> info = content.getContent().get(i).getChapters().get(j)
                        .getInfo();
                // Builds one description row per language key, as in loadLanguage. The info map
                // must be non-null here, since entrySet is called on it directly.
                Set<Map.Entry<String, ChapterInfo>> entrySet = info.entrySet();
                for (Map.Entry<String, ChapterInfo> chapterInfoEntry : entrySet) {
                    String key = chapterInfoEntry.getKey();
                    ChapterInfo chapterInfo = chapterInfoEntry.getValue();
                    ChapterDescribInfo chapterDescribInfo = new ChapterDescribInfo();
                    chapterDescribInfo.setUserid(user.getUserId());
                    chapterDescribInfo.setCoursecode(languagecode);
                    chapterDescribInfo.setChaptercode(content.getContent().get(i).getChapters().get
                            (j).getCode());
                    chapterDescribInfo.setDescribe(chapterInfo.getDescribe());
                    chapterDescribInfo.setLanguage(key);
                    chapterDescribInfo.setTime(chapterInfo.getTime());
                    chapterDescribInfo.setWords(chapterInfo.getWords());
                    chapterDescribInfoArrayList.add(chapterDescribInfo);
                }
                chapterlist.add(chapter);
            }
        }
        // Saved in three separate calls, themes first. No "setData1" event is posted, so
        // subscribers of that event hear nothing from this path.
        Theme.saveInTx(themelist);
        Chapter.saveInTx(chapterlist);
        ChapterDescribInfo.saveInTx(chapterDescribInfoArrayList);
    }

    /**
     * Deletes only the outline tables that reloadLanguage writes (ChapterDescribInfo, Chapter and
     * Theme) plus ChapterLockState, for one user and course, in one transaction. Course and the
     * other tables that deleteCourses clears are kept.
     */
    public void reDeleteCoursesOutline(String userid, String coursescode) {
        // As in deleteCoursesOutline, only the course code is checked; an empty user id is not
        // rejected.
        if (TextUtils.isEmpty(coursescode)) {
            return;
        }
        // Uses the static application context, so KuyuApplication.application must already be set.
        // A new helper is created on every call.
        SugarDb mOpenHelper = new SugarDb(KuyuApplication.application.getApplicationContext());
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        try {
            // The four deletes commit together or not at all. ChapterDescribInfo lists the user
            // first, while the other three list the course code first, and each argument array
            // follows its own clause.
            db.beginTransaction();
            //删除ChapterDescribInfo表中的数据
            db.delete(ChapterDescribInfo.getTableName(ChapterDescribInfo.class), "userid=? and " +
                            "coursecode =?",
                    new String[]{userid, coursescode});
            //删除Chapter的表中数据
            db.delete(Chapter.getTableName(Chapter.class), "coursescode=? and user=?", new String[]
                    {coursescode, userid});
            //删除Theme的表中数据
            db.delete(Theme.getTableName(Theme.class), "coursescode=? and user=?", new String[]{coursescode, userid});
            //删除ChapterLockState表中的数据
            db.delete(ChapterLockState.getTableName(ChapterLockState.class), "coursecode = ? and userid = ?", new String[]{coursescode, userid});
            // Reached only when all four deletes returned normally.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // A failure is only printed. The rollback that follows leaves the existing outline
            // rows in place, and the caller is not told.
            e.printStackTrace();
        } finally {
            // Ends the transaction on both paths, committing only when the success mark was set.
            db.endTransaction();
        }

    }

}
