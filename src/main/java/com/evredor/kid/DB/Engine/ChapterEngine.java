/*
 * Downloads a chapter's lesson content and the user's saved answers for it, stores both in local
 * ORM tables, and reports each outcome as an EventBus message. getChapterContent makes a blocking
 * OkHttp request for the chapter JSON. saveChapterWrapper flattens it into Part, Slide, Form and
 * PersonalArrayString rows inside one SQLite transaction. getChapterProgressSync then fetches
 * per-form results, and initResponse rewrites the FormResult and Session rows before updatePart
 * recomputes each part's counters. The content save has to come first, because progress matching
 * and part counting read the Form, Part and Slide rows that the save writes.
 */
package com.evredor.kid.DB.Engine;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.evredor.kid.DB.Mapping.Learning.Chapter;
import com.evredor.kid.DB.Mapping.Learning.ChapterLockState;
import com.evredor.kid.DB.Mapping.Learning.CoreLessons;
import com.evredor.kid.DB.Mapping.Learning.Form;
import com.evredor.kid.DB.Mapping.Learning.FriendsZone;
import com.evredor.kid.DB.Mapping.Learning.Improvement;
import com.evredor.kid.DB.Mapping.Learning.Part;
import com.evredor.kid.DB.Mapping.Learning.PersonalArrayString;
import com.evredor.kid.DB.Mapping.Learning.Slide;
import com.evredor.kid.DB.Mapping.Shop.Course;
import com.evredor.kid.DB.Mapping.StudySession.FormResult;
import com.evredor.kid.DB.Mapping.StudySession.Session;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.Rest.Model.NewLearning.NewChapterWrapper;
import com.evredor.kid.Rest.Model.NewLearning.NewPart;
import com.evredor.kid.Rest.Model.NewLearning.NewSilde;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.utils.BusEvent;
import com.evredor.kid.utils.CommonUtils;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ChapterEngine {

    /**
     * Scratch value shared by every loop in saveChapterWrapper. It is reset to empty at the start
     * of each slide and then collects that slide's distinct form show types, joined by commas,
     * before being copied into the Slide row.
     */
    private String slideType;//一个slide是多个form的集合，其下有多种类型

    private int retryCount;

    private int test;



    public ChapterEngine() {

    }

    /**
     * Same download, with the EventBus notifications turned on.
     */
    public void getChapterContent(final String url,final User user,final String chaptercode,final String coursecode) {

        getChapterContent(url, user, chaptercode, coursecode, true);
    }

    /**
     * Runs the whole download-and-sync sequence on the calling thread, because call.execute() and
     * the progress request are synchronous. Callers must therefore invoke it off the Android main
     * thread. With isEvent false, only the failure event can be posted.
     */
    public void getChapterContent(final String url, final User user, final String chaptercode, final String coursecode, final boolean isEvent) {

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        try {
            Response response = call.execute();
            // A non-2xx response falls through silently: no success event and no failure event is
            // posted.
            if (response.isSuccessful()) {
                String res = response.body().string();
                Gson gson = new Gson();
                NewChapterWrapper newChapterWrapper = gson.fromJson(res, NewChapterWrapper.class);
                // This must run before getChapterProgressSync. initResponse matches server results
                // against the Form rows written here, and updatePart counts the Slide rows written
                // here.
                saveChapterWrapper(newChapterWrapper, user, chaptercode, coursecode);
                if (isEvent) {
                    // The first setData1 lets listeners show the lessons as soon as the content is
                    // stored. The second one, after the progress sync, lets them refresh the
                    // scores.
                    EventBus.getDefault().post(new BusEvent("setData1"));
                }
                getChapterProgressSync(user, coursecode, chaptercode);
                if (isEvent) {
                    EventBus.getDefault().post(new BusEvent("setData1"));
                }

            }
        } catch (Exception e) {
            // Network, JSON and database errors, including the exception saveChapterWrapper
            // rethrows after its transaction rolls back, all end up here. Errors inside
            // getChapterProgressSync are caught there and never reach this block.
            EventBus.getDefault().post(new BusEvent("getContentFail"));
        }
    }

    /**
     * Returns the code stored after chapterCode when the course's chapters are ordered by code as
     * text, or "" when chapterCode is the last one or is not found. Example: stored codes A-1,
     * A-2, A-3 and input A-2 return A-3, while input A-3 returns "". The user is taken from
     * KuyuApplication.getUserId_2(), not from a parameter.
     */
    public String getNextChapter(String chapterCode,String courseCode) {


        List<Chapter> chapters = Chapter.findWithQuery(Chapter.class, "select * from chapter where coursescode=? and user=? order by code", courseCode, KuyuApplication.getUserId_2());
        if (chapters.size() > 0) {
            // The loop stops one short of the end, so the last chapter is never matched and i + 1
            // always stays in range.
            for (int i = 0; i < chapters.size() - 1; i++) {
                Chapter chapter = chapters.get(i);
                if (chapter.getCode().equals(chapterCode)) {
                    return chapters.get(i + 1).getCode();
                }
            }
        }
        return "";
    }

    /**
     * Scans the course's ChapterLockState rows from the highest ID down and returns the chapter
     * code of the first one whose core part is complete. It returns "" when no row qualifies or
     * when the query throws.
     */
    public String getFormerFinishedChapter(String courseCode) {

        try {
            List<ChapterLockState> chapters = ChapterLockState.findWithQuery(ChapterLockState.class, "select * from CHAPTER_LOCK_STATE where coursecode=? and userid=? ORDER BY ID DESC", courseCode, KuyuApplication.getUserId_2());
            if (CommonUtils.isListValid(chapters)) {
                for (int i = 0; i < chapters.size(); i++) {
                    ChapterLockState chapter = chapters.get(i);
                    if (chapter.isCorecomplete()) {
                        return chapter.getChaptercode();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Picks the level string, without the course prefix, that the user should resume from. It
     * starts from the course's recorded finished chapter, or from chapterLevel when that is empty,
     * and keeps it if SessionRecordEngine reports that chapter finished. Otherwise it falls back
     * to the newest completed ChapterLockState with the "<course>-" prefix removed, or to
     * Level1-Unit1-Chapter1. Example: course C1, empty finished record, chapterLevel
     * Level1-Unit2-Chapter3 not finished, and a lock state C1-Level1-Unit2-Chapter2 gives
     * Level1-Unit2-Chapter2.
     */
    public String getLastFinishChapter(Course course,User user) {

        SessionRecordEngine sessionRecordEngine = new SessionRecordEngine();
        String chapterLevel = course.getChapterLevel();
        String finishedRecordLevel = course.getFinishedchapter();
        String finishedLevleResult;
        if(!TextUtils.isEmpty(finishedRecordLevel)){
            finishedLevleResult = finishedRecordLevel;
        }else {
            finishedLevleResult = chapterLevel;
        }

        // The finish check is keyed by the full chapter code, which is the course code, a dash,
        // and the level string.
        boolean isCoreFinish = sessionRecordEngine.isChapterFinished(user,course.getCode(),"",course.getCode()+"-"+finishedLevleResult);

        if(!isCoreFinish)
        {
            // When the candidate is already the first chapter, no lock-state lookup is made and
            // the first chapter is returned.
            if(!"Level1-Unit1-Chapter1".equals(finishedLevleResult)){
                String formerChapter = getFormerFinishedChapter(course.getCode());

                // A lock-state code without this course's prefix cannot be turned back into a
                // level string, so it is treated as if nothing were found.
                if(!TextUtils.isEmpty(formerChapter) && formerChapter.contains(course.getCode() + "-"))
                {
                    finishedLevleResult = formerChapter.replaceAll(course.getCode() + "-", "");
                }

                else
                {
                    finishedLevleResult = "Level1-Unit1-Chapter1";
                }
            }
            else
            {
                finishedLevleResult = "Level1-Unit1-Chapter1";
            }
        }


        return finishedLevleResult;
    }

    /**
     * Does nothing unless a local Chapter row already exists for this user, course and chapter
     * code, because initResponse needs that row for its codes. Request or parse failures are only
     * printed: no event is posted and local results stay unchanged.
     */
    public void getChapterProgressSync(User user, String coursecode, String chaptercode) {

        List<Chapter> chapters = Chapter.find(Chapter.class, "user = ? and coursescode = ? and code  =?", user.getUserId(), coursecode, chaptercode);
        if (chapters != null && chapters.size() > 0) {
            Chapter chapter = chapters.get(0);
            OkHttpClient client = new OkHttpClient();
            // User id, device id and the verify token are all sent as query parameters, together
            // with the chapter code.
            String url = RestClient.BASE_URL + "/chapters_state/get_progress?user_id=" + user.getUserId() + "&device_id=" + user.getDeviceid()
                    + "&verify=" + user.getVerify() + "&chapter_code=" + chaptercode;
            Request request = new Request.Builder().url(url).addHeader("api-version", RestClient.API_VERSION).build();
            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String res = response.body().string();
                    JSONObject obj = new JSONObject(res);
                    // The JSON body is handed to initResponse, which needs the Chapter row found
                    // above to build form and part codes.
                    initResponse(chapter, user, obj);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Recomputes the stored counters for every Part of the chapter. The right and wrong counts are
     * FormResult rows with result 1 and 0. formSize is the number of Slide rows whose slidetype
     * equals the part id. The rate is an integer percentage. Example: 7 right and 3 wrong give 700
     * / 10 = 70.
     */
    public void updatePart(User user, String chapterCode, String courseCode) {

        SessionRecordEngine sessionEngine = new SessionRecordEngine();
        List<Part> parts = Part.findWithQuery(Part.class, "SELECT * FROM Part where user = ? and chaptercode = ? and coursecode=?", user.getUserId(), chapterCode, courseCode);
        for (Part result : parts) {

            String part_id = result.getPartid();
            result.setRightNum((int)FormResult.count(FormResult.class, "partid=? and userid=? and coursecode=? and result=1",
                    new String[] {
                            part_id, user.getUserId(), courseCode
                    }));
            result.setErrorNum((int)FormResult.count(FormResult.class, "partid=? and userid=? and coursecode=? and result=0",
                    new String[]{
                            part_id, user.getUserId(), courseCode
                    }));
            // In core-lesson parts one Slide row is stored per form, so this count equals the
            // number of forms. In the other two sections it equals the number of slides.
            result.setFormSize((int)Slide.count(Slide.class, "slidetype=? and userid=? and coursecode=?",
                    new String[] {
                            part_id, user.getUserId(),courseCode
                    }));
            // Guards the division. A part with no answers keeps whatever rightRate it already had.
            if (result.getRightNum()+result.getErrorNum()>0)
                result.setRightRate((result.getRightNum() * 100) / (result.getRightNum() + result.getErrorNum()));
            // A part that SessionRecordEngine reports finished has its position moved to the end.
            // If it has no recorded answers, it is shown as one right answer at 100 percent.
            if(sessionEngine.getPartFinish(part_id, courseCode)) {
                result.setCurindex(result.getFormSize());
                if(result.getRightNum()+result.getErrorNum()==0) {
                    result.setRightNum(1);
                    result.setRightRate(100);
                }
            }

        }
        // The updated counters are only written back here, after every part has been recomputed.
        Part.saveInTx(parts);
    }

    /**
     * Lighter pass run during the content save. It only fills formSize for parts where it is still
     * zero and leaves the answer counters untouched.
     */
    public void updatePartChapter0(User user,String chapterCode,String courseCode){

        SessionRecordEngine sessionEngine = new SessionRecordEngine();
        List<Part> parts = Part.findWithQuery(Part.class, "SELECT * FROM Part where user = ? and chaptercode = ? and coursecode=?", user.getUserId(), chapterCode, courseCode);
        for (Part result : parts) {
            String part_id = result.getPartid();

            if(result.getFormSize()==0) {
                result.setFormSize((int)Slide.count(Slide.class, "slidetype=? and userid=? and coursecode=?",
                        new String[] {
                                part_id, user.getUserId(),courseCode
                        }));
            }    }
        Part.saveInTx(parts);
    }

    /**
     * Expects a JSON object shaped like {"record":{"forms":{key:int,...}}}. Each key is appended
     * to the chapter code to rebuild a Form code. Example: key K in chapter X matches the Form
     * with code X-K. It then replaces the chapter's FormResult rows, rebuilds one Session per
     * Part, and recomputes the part counters.
     */
    private void initResponse(Chapter chapter, User user, JSONObject obj) {
        try {
            String chaptercode = chapter.getCode();
            String coursecode = chapter.getCoursescode();
            Map<String, Session> sessionMap = new HashMap<String, Session>();
            ArrayList<FormResult> formResults = new ArrayList<FormResult>();
            Form form;
            FormResult result;
            // getJSONObject throws when "record" or "forms" is missing, so such a response goes to
            // the catch block and posts chapter_down_finish instead of the empty-tag event.
            JSONObject record = obj.getJSONObject("record");
            if (record != null) {
                JSONObject formsObj = record.getJSONObject("forms");
                // The local Forms are loaded once with a prefix match on the chapter code. Every
                // server key is then looked up in this list.
                List<Form> forms = Form.find(Form.class,"code like ? and user = ? and coursemainmother = ?",chaptercode+"%",user.getUserId(),coursecode);
                if (forms != null) {
                    Iterator<String> keys = formsObj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String code = chaptercode + "-" + key;
                        // Linear scan that stops at the first Form with an equal code. Keys with
                        // no matching Form are skipped without a result.
                        for (int j = 0; j < forms.size(); j++) {
                            if (forms.get(j).getCode().equals(code)) {
                                form = forms.get(j);
                                result = new FormResult();
                                result.setUserid(user.getUserId());
                                result.setCoursecode(coursecode);
                                // Stores the form's position within its part, numbered from 1 in
                                // saveChapterWrapper, as the result code.
                                result.setCode(form.getNumber());
                                result.setPartid(form.getPartid());
                                result.setResult(formsObj.getInt(key));
                                result.setType(form.getForm_show_type());
                                result.setFormId(code);
                                formResults.add(result);
                                break;
                            }
                        }
                    }
                }

                // Old results are cleared only when at least one new result was built, so an empty
                // or fully unmatched forms map leaves the local results as they were.
                if (formResults.size() > 0) {
                    FormResult.deleteAll(FormResult.class, "partid like ? and userid = ? and coursecode = ?", chaptercode + "%", user.getUserId(), coursecode);
                    FormResult.saveInTx(formResults);
                    formResults.clear();
                }
            }

            List<Part> parts = Part.findWithQuery(Part.class, "SELECT * FROM Part where user = ? and chaptercode = ? and coursecode=?", user.getUserId(), chaptercode, coursecode);
            for (int k = 0; k < parts.size(); k++) {
                Part part = parts.get(k);
                String part_id = part.getPartid();
                // The theme is made from the first four dash-separated segments of the part id.
                // Example: a-b-c-d-e gives a-b-c-d. An id with fewer than four segments throws
                // here and lands in the catch block.
                String strings[] = part_id.split("-");
                Session session = new Session();
                session.setPartid(part_id);
                session.setUserid(user.getUserId());
                session.setChapter(chaptercode);
                session.setCoursecode(coursecode);
                session.setTheme(strings[0] + "-" + strings[1] + "-" + strings[2] + "-" + strings[3]);
                // Every part starts unfinished. Only the parts found in the result query below are
                // switched to finished.
                session.setFinished("0");
                sessionMap.put(part_id, session);
            }
            // Selects the distinct part ids that have any stored result for this chapter, leaving
            // out part ids that contain -A8.
            List<FormResult> query = FormResult.findWithQuery(FormResult.class, "SELECT distinct PARTID FROM FORM_RESULT where userid = ? and coursecode = ? and partid like ? and partid not like ?", user.getUserId(), coursecode, chaptercode + "%", "%-A8%");
            for (int k = 0; k < query.size(); k++) {
                FormResult partResult = query.get(k);
                String part_id = partResult.getPartid();
                // A part counts as finished when it has at least one stored result, unless its id
                // ends with A0.
                if (sessionMap.containsKey(part_id) && !part_id.endsWith("A0")) {
                    sessionMap.get(part_id).setFinished("1");
                }
            }

            // Sessions are replaced only when the chapter has parts, so a chapter with no Part
            // rows keeps its old sessions.
            if (sessionMap.values().size() > 0) {
                Session.deleteAll(Session.class, "coursecode = ? and chapter = ? and userid = ?", coursecode, chaptercode, user.getUserId());
                Session.saveInTx(sessionMap.values());
            }

            updatePart(user, chapter.getCode(), chapter.getCoursescode());
            // A BusEvent with an empty tag marks a completed progress sync.
            EventBus.getDefault().post(new BusEvent(""));

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in the steps above, such as malformed JSON, short part ids or database
            // errors, posts chapter_down_finish. Steps that had already run are not undone.
            EventBus.getDefault().post(new BusEvent("chapter_down_finish"));
        }
    }

    /**
     * Turns the three sections of the downloaded chapter (core lessons, improvement and friends
     * zone) into Part, Slide, Form and PersonalArrayString rows held in memory. It then replaces
     * this chapter's stored rows in a single transaction. Media paths are made absolute by
     * prefixing the course base URL. Exceptions propagate to the caller after the transaction
     * rolls back.
     */
    public void saveChapterWrapper(NewChapterWrapper newChapterWrapper, User user, String chaptercode, String coursecode) {

        ArrayList<CoreLessons> corelist = new ArrayList<>();
        ArrayList<Improvement> implist = new ArrayList<>();
        ArrayList<FriendsZone> friendslist = new ArrayList<>();
        ArrayList<Part> partlist = new ArrayList<>();
        ArrayList<Form> formlist = new ArrayList<>();
        ArrayList<PersonalArrayString> persolist = new ArrayList<>();
        String basicUrl = "";
        ArrayList<Slide> slides = new ArrayList<>();

        // basicUrl stays empty when the user has no local Course row for coursecode, and media
        // paths are then stored exactly as received.
        List<Course> courseList = Course.find(Course.class, "user = ? and code = ?", user.getUserId(), coursecode);
        if (courseList != null && courseList.size() > 0) {
            Course course = courseList.get(0);
            basicUrl = course.getBaseurl();
        }

        // One marker row per section is queued, carrying only user, course and chapter codes.
        CoreLessons corelession = new CoreLessons();
        corelession.setChaptercode(chaptercode);
        corelession.setUser(user.getUserId());
        corelession.setCoursecode(coursecode);
        corelist.add(corelession);

        Improvement improvement = new Improvement();
        improvement.setUser(user.getUserId());
        improvement.setChaptercode(chaptercode);
        improvement.setCoursecode(coursecode);
        implist.add(improvement);

        FriendsZone friendszone = new FriendsZone();
        friendszone.setUser(user.getUserId());
        friendszone.setCoursecode(coursecode);
        friendszone.setChaptercode(chaptercode);
        friendslist.add(friendszone);
        int l, d;

        // Core lessons: one Part per server part, keyed by its slide type code, with every form of
        // every slide below it.
        ArrayList<NewPart> getParts = newChapterWrapper.getCoreLessons().getParts();
        for (l = 0; l < getParts.size(); l++) {
            Part part = new Part();
            part.setCoursecode(coursecode);
            part.setChaptercode(chaptercode);
            part.setUser(user.getUserId());
            part.setPartid(getParts.get(l).getSlide_type_code());
            partlist.add(part);

            List<NewSilde> getSlides = newChapterWrapper.getCoreLessons().getParts().get(l).getSildes();

            // formNum restarts for each part and keeps counting across that part's slides.
            // Example: slides with 2 and 3 forms number them 1, 2, then 3, 4, 5. initResponse
            // later copies this number into FormResult.
            int h, c, formNum = 0;

            for (d = 0; d < getSlides.size(); d++) {
                Slide slide = new Slide();
                slide.setCoursecode(coursecode);
                slide.setSlidecode(getSlides.get(d).getSlide_code());
                slide.setSlidetype(getParts.get(l).getSlide_type_code());
                slide.setUserid(user.getUserId());
                slideType = "";//一个slide是多个form的集合，其下有多种类型
                List<com.evredor.kid.Rest.Model.Learning.Form> getForm = getSlides.get(d).getForms();
                for (h = 0; h < getForm.size(); h++) {
                    formNum++;
                    Form form = new Form();
                    form.setUser(user.getUserId());
                    form.setSlidecode(getSlides.get(d).getSlide_code());
                    form.setCoursemainmother(coursecode);
                    form.setPartid(getParts.get(l).getSlide_type_code());
                    form.setSentence(getForm.get(h).getSentence());
                    form.setSentence_show(getForm.get(h).getSentence_show());
                    form.setCode(getForm.get(h).getCode());
                    // Builds the comma-joined list of distinct show types in first-seen order.
                    // Example: forms choose, speak, choose give choose,speak. The distinctness
                    // check is a substring search in the joined string.
                    if (TextUtils.isEmpty(slideType)) {
                        slideType = getForm.get(h).getForm_show_type();
                        slide.setType(slideType);
                    } else if (slideType.indexOf(getForm.get(h).getForm_show_type()) == -1) {
                        slideType += "," + getForm.get(h).getForm_show_type();
                        slide.setType(slideType);
                    }
                    // For these two show types the answer is a media path, so it gets the base
                    // URL. Every other answer is stored as text.
                    if (getForm.get(h).getForm_show_type().equals("sentenceToImg") || getForm.get(h).getForm_show_type().equals("speakToImg")) {
                        form.setAnswer(basicUrl + getForm.get(h).getAnswer());
                    } else {
                        form.setAnswer(getForm.get(h).getAnswer());
                    }
                    form.setForm_show_type(getForm.get(h).getForm_show_type());
                    // image and sound are prefixed only when non-empty. urlImage and urlsound are
                    // always prefixed, so an empty path stores basicUrl alone.
                    if (!getForm.get(h).getImage().equals("")) {
                        form.setImage(basicUrl + getForm.get(h).getImage());
                    }
                    form.setNumber(formNum);
                    if (!getForm.get(h).getSound().equals("")) {
                        form.setSound(basicUrl + getForm.get(h).getSound());
                    }
                    form.setCoursemainmother(coursecode);

                    form.setUrlsound(basicUrl + getForm.get(h).getSound());
                    form.setUrlImage(basicUrl + getForm.get(h).getImage());

                    // Each list field of a form becomes one PersonalArrayString row per element,
                    // tagged with the parent form code and the list name. Later reads rebuild the
                    // lists from these rows.
                    for (c = 0; c < getForm.get(h).getOptions_phoneticize().size(); c++) {
                        PersonalArrayString tab = new PersonalArrayString();
                        tab.setUser(user.getUserId());
                        tab.setMotherformid(getForm.get(h).getCode());
                        tab.setMotherformparam("optionsphoneticize");
                        tab.setCoursemainmother(coursecode);
                        tab.setValue(getForm.get(h).getOptions_phoneticize().get(c));
                        persolist.add(tab);
                    }
                    for (c = 0; c < getForm.get(h).getWords_phoneticize().size(); c++) {
                        PersonalArrayString tab = new PersonalArrayString();
                        tab.setUser(user.getUserId());
                        tab.setMotherformid(getForm.get(h).getCode());
                        tab.setMotherformparam("wordsphoneticize");
                        tab.setCoursemainmother(coursecode);
                        tab.setValue(getForm.get(h).getWords_phoneticize().get(c));
                        persolist.add(tab);
                    }
                    for (c = 0; c < getForm.get(h).getSentences_phoneticizes().size(); c++) {
                        PersonalArrayString tab = new PersonalArrayString();
                        tab.setUser(user.getUserId());
                        tab.setMotherformid(getForm.get(h).getCode());
                        tab.setMotherformparam("sentencesphoneticizes");
                        tab.setCoursemainmother(coursecode);
                        tab.setValue(getForm.get(h).getSentences_phoneticizes().get(c));
                        persolist.add(tab);
                    }

                    form.setAnswer_phoneticize(getForm.get(h).getAnswer_phoneticize());
                    form.setSentence_phoneticize(getForm.get(h).getSentence_phoneticize());
                    form.setSentence_phoneticize_show(getForm.get(h).getSentence_phoneticize_show());

                    // Image and sound list entries are media paths: value and oldvalue both get
                    // the base URL, while text lists are stored as received.
                    for (c = 0; c < getForm.get(h).getImages().size(); c++) {
                        PersonalArrayString tab = new PersonalArrayString();
                        tab.setUser(user.getUserId());
                        tab.setMotherformid(getForm.get(h).getCode());
                        tab.setMotherformparam("images");
                        tab.setCoursemainmother(coursecode);
                        tab.setValue(basicUrl + getForm.get(h).getImages().get(c));
                        tab.setOldvalue(basicUrl + getForm.get(h).getImages().get(c));
                        persolist.add(tab);
                    }
                    for (c = 0; c < getForm.get(h).getOptions().size(); c++) {
                        PersonalArrayString tab = new PersonalArrayString();
                        tab.setUser(user.getUserId());
                        tab.setMotherformid(getForm.get(h).getCode());
                        tab.setMotherformparam("options");
                        tab.setCoursemainmother(coursecode);
                        tab.setValue(getForm.get(h).getOptions().get(c));
                        persolist.add(tab);
                    }

                    for (c = 0; c < getForm.get(h).getWords().size(); c++) {
                        PersonalArrayString tab = new PersonalArrayString();
                        tab.setUser(user.getUserId());
                        tab.setMotherformid(getForm.get(h).getCode());
                        tab.setMotherformparam("words");
                        tab.setCoursemainmother(coursecode);
                        tab.setValue(getForm.get(h).getWords().get(c));
                        persolist.add(tab);
                    }
                    for (c = 0; c < getForm.get(h).getSounds().size(); c++) {
                        PersonalArrayString tab = new PersonalArrayString();
                        tab.setUser(user.getUserId());
                        tab.setMotherformid(getForm.get(h).getCode());
                        tab.setMotherformparam("sounds");
                        tab.setCoursemainmother(coursecode);
                        tab.setValue(basicUrl + getForm.get(h).getSounds().get(c));
                        tab.setOldvalue(basicUrl + getForm.get(h).getSounds().get(c));
                        persolist.add(tab);
                    }
                    for (c = 0; c < getForm.get(h).getSentences().size(); c++) {
                        PersonalArrayString tab = new PersonalArrayString();
                        tab.setUser(user.getUserId());
                        tab.setMotherformid(getForm.get(h).getCode());
                        tab.setMotherformparam("sentences");
                        tab.setCoursemainmother(coursecode);
                        tab.setValue(getForm.get(h).getSentences().get(c));
                        persolist.add(tab);
                    }
                    formlist.add(form);
                    // This add sits inside the form loop, so a core-lesson slide with three forms
                    // queues three identical Slide rows, and a slide with no forms queues none.
                    slides.add(slide);

                }

            }
        }
        // Improvement section: same mapping as the core lessons, except that each slide is added
        // once after its forms.
        getParts = newChapterWrapper.getImprovement().getParts();
        for (l = 0; l < getParts.size(); l++) {
            Part part = new Part();
            part.setUser(user.getUserId());
            part.setCoursecode(coursecode);
            part.setChaptercode(chaptercode);
            part.setPartid(getParts.get(l).getSlide_type_code());
            partlist.add(part);
            List<NewSilde> getSlides = getParts.get(l).getSildes();
            int h, c,  formNum = 0;

            for (d = 0; d < getSlides.size(); d++) {
                Slide slide = new Slide();
                slide.setCoursecode(coursecode);
                slide.setSlidecode(getSlides.get(d).getSlide_code());
                slide.setSlidetype(getParts.get(l).getSlide_type_code());
                slide.setUserid(user.getUserId());
                // autoSpeak is only a default. It is overwritten by the first form's show type, so
                // only slides with no forms keep it.
                slide.setType("autoSpeak");
                slideType = "";//一个slide是多个form的集合，其下有多种类型
                List<com.evredor.kid.Rest.Model.Learning.Form> getForm = getSlides.get(d).getForms();
                for (h = 0; h < getForm.size(); h++) {
                    formNum++;
                    Form form = new Form();
                    form.setUser(user.getUserId());
                    form.setPartid(getParts.get(l).getSlide_type_code());
                    form.setCode(getForm.get(h).getCode());
                    form.setSentence(getForm.get(h).getSentence());
                    form.setCoursemainmother(coursecode);
                    form.setSentence_show(getForm.get(h).getSentence_show());
                    form.setSlidecode(getSlides.get(d).getSlide_code());

                    if (TextUtils.isEmpty(slideType)) {
                        slideType = getForm.get(h).getForm_show_type();
                        slide.setType(slideType);
                    } else if (slideType.indexOf(getForm.get(h).getForm_show_type()) == -1) {
                        slideType += "," + getForm.get(h).getForm_show_type();
                        slide.setType(slideType);
                    }

                    if (getForm.get(h).getForm_show_type().equals("sentenceToImg") || getForm.get(h).getForm_show_type().equals("speakToImg")) {
                        form.setAnswer(basicUrl + getForm.get(h).getAnswer());
                    } else {
                        form.setAnswer(getForm.get(h).getAnswer());
                    }
                    form.setForm_show_type(getForm.get(h).getForm_show_type());
                    if (!getForm.get(h).getImage().equals("")) {
                        form.setImage(basicUrl + getForm.get(h).getImage());
                    }
                    form.setNumber(formNum);
                    if (!getForm.get(h).getSound().equals("")) {
                        form.setSound(basicUrl + getForm.get(h).getSound());
                    }

                    form.setUrlsound(basicUrl + getForm.get(h).getSound());
                    form.setUrlImage(basicUrl + getForm.get(h).getImage());

                    for (c = 0; c < getForm.get(h).getOptions_phoneticize().size(); c++) {
                        PersonalArrayString tab = new PersonalArrayString();
                        tab.setUser(user.getUserId());
                        tab.setMotherformid(getForm.get(h).getCode());
                        tab.setMotherformparam("optionsphoneticize");
                        tab.setCoursemainmother(coursecode);
                        tab.setValue(getForm.get(h).getOptions_phoneticize().get(c));
                        persolist.add(tab);
                    }
                    for (c = 0; c < getForm.get(h).getWords_phoneticize().size(); c++) {
                        PersonalArrayString tab = new PersonalArrayString();
                        tab.setUser(user.getUserId());
                        tab.setMotherformid(getForm.get(h).getCode());
                        tab.setMotherformparam("wordsphoneticize");
                        tab.setCoursemainmother(coursecode);
                        tab.setValue(getForm.get(h).getWords_phoneticize().get(c));
                        persolist.add(tab);
                    }
                    for (c = 0; c < getForm.get(h).getSentences_phoneticizes().size(); c++) {
                        PersonalArrayString tab = new PersonalArrayString();
                        tab.setUser(user.getUserId());
                        tab.setMotherformid(getForm.get(h).getCode());
                        tab.setMotherformparam("sentencesphoneticizes");
                        tab.setCoursemainmother(coursecode);
                        tab.setValue(getForm.get(h).getSentences_phoneticizes().get(c));
                        persolist.add(tab);
                    }

                    form.setAnswer_phoneticize(getForm.get(h).getAnswer_phoneticize());
                    form.setSentence_phoneticize(getForm.get(h).getSentence_phoneticize());
                    form.setSentence_phoneticize_show(getForm.get(h).getSentence_phoneticize_show());


                    for (c = 0; c < getForm.get(h).getImages().size(); c++) {
                        PersonalArrayString tab = new PersonalArrayString();
                        tab.setUser(user.getUserId());
                        tab.setMotherformid(getForm.get(h).getCode());
                        tab.setMotherformparam("images");
                        tab.setCoursemainmother(coursecode);
                        tab.setValue(basicUrl + getForm.get(h).getImages().get(c));
                        tab.setOldvalue(basicUrl + getForm.get(h).getImages().get(c));
                        persolist.add(tab);
                    }
                    for (c = 0; c < getForm.get(h).getOptions().size(); c++) {
                        PersonalArrayString tab = new PersonalArrayString();
                        tab.setUser(user.getUserId());
                        tab.setMotherformid(getForm.get(h).getCode());
                        tab.setMotherformparam("options");
                        tab.setCoursemainmother(coursecode);
                        tab.setValue(getForm.get(h).getOptions().get(c));
                        persolist.add(tab);
                    }

                    for (c = 0; c < getForm.get(h).getWords().size(); c++) {
                        PersonalArrayString tab = new PersonalArrayString();
                        tab.setUser(user.getUserId());
                        tab.setMotherformid(getForm.get(h).getCode());
                        tab.setMotherformparam("words");
                        tab.setCoursemainmother(coursecode);
                        tab.setValue(getForm.get(h).getWords().get(c));
                        persolist.add(tab);
                    }
                    for (c = 0; c < getForm.get(h).getSounds().size(); c++) {
                        PersonalArrayString tab = new PersonalArrayString();
                        tab.setUser(user.getUserId());
                        tab.setMotherformid(getForm.get(h).getCode());
                        tab.setMotherformparam("sounds");
                        tab.setCoursemainmother(coursecode);
                        tab.setValue(basicUrl + getForm.get(h).getSounds().get(c));
                        tab.setOldvalue(basicUrl + getForm.get(h).getSounds().get(c));
                        persolist.add(tab);
                    }
                    for (c = 0; c < getForm.get(h).getSentences().size(); c++) {
                        PersonalArrayString tab = new PersonalArrayString();
                        tab.setUser(user.getUserId());
                        tab.setMotherformid(getForm.get(h).getCode());
                        tab.setMotherformparam("sentences");
                        tab.setCoursemainmother(coursecode);
                        tab.setValue(getForm.get(h).getSentences().get(c));
                        persolist.add(tab);
                    }
                    formlist.add(form);

                }
                // One Slide row per slide here, added even when the slide has no forms.
                slides.add(slide);

            }
        }
        // Friends zone keeps a reduced form: sentence, sound and the words list only, with no
        // answer, image or phonetic fields.
        getParts = newChapterWrapper.getFriendsZone().getParts();
        for (l = 0; l < getParts.size(); l++) {
            Part part = new Part();
            part.setUser(user.getUserId());
            part.setCoursecode(coursecode);
            part.setChaptercode(chaptercode);
            part.setPartid(getParts.get(l).getSlide_type_code());
            partlist.add(part);
            List<NewSilde> getSlides = getParts.get(l).getSildes();
            int h, c, formNum = 0;

            for (d = 0; d < getSlides.size(); d++) {
                Slide slide = new Slide();
                slide.setCoursecode(coursecode);
                slide.setSlidecode(getSlides.get(d).getSlide_code());
                slide.setSlidetype(getParts.get(l).getSlide_type_code());
                slide.setUserid(user.getUserId());
                slideType = "";//一个slide是多个form的集合，其下有多种类型
                List<com.evredor.kid.Rest.Model.Learning.Form> getForm = getSlides.get(d).getForms();
                for (h = 0; h < getForm.size(); h++) {
                    formNum++;
                    Form form = new Form();
                    form.setUser(user.getUserId());
                    form.setCoursemainmother(coursecode);
                    form.setPartid(getParts.get(l).getSlide_type_code());
                    form.setCode(getForm.get(h).getCode());
                    form.setSentence(getForm.get(h).getSentence());
                    form.setForm_show_type(getForm.get(h).getForm_show_type());
                    form.setNumber(formNum);
                    if (TextUtils.isEmpty(slideType)) {
                        slideType = getForm.get(h).getForm_show_type();
                        slide.setType(slideType);
                    } else if (slideType.indexOf(getForm.get(h).getForm_show_type()) == -1) {
                        slideType += "," + getForm.get(h).getForm_show_type();
                        slide.setType(slideType);
                    }
                    if (!getForm.get(h).getSound().equals("")) {
                        form.setSound(basicUrl + getForm.get(h).getSound());
                    }
                    form.setUrlsound(basicUrl + getForm.get(h).getSound());
                    form.setSlidecode(getSlides.get(d).getSlide_code());

                    for (c = 0; c < getForm.get(h).getWords().size(); c++) {
                        PersonalArrayString tab = new PersonalArrayString();
                        tab.setUser(user.getUserId());
                        tab.setMotherformid(getForm.get(h).getCode());
                        tab.setMotherformparam("words");
                        tab.setCoursemainmother(coursecode);
                        tab.setValue(getForm.get(h).getWords().get(c));
                        persolist.add(tab);
                    }
                    formlist.add(form);

                }
                slides.add(slide);
            }

        }


        // Every delete and insert below commits together. If any of them throws, endTransaction
        // runs without the success flag, so the chapter keeps its previous rows and the exception
        // reaches getChapterContent.
        SQLiteDatabase db = KuyuApplication.database.getDB();
        try {
            db.beginTransaction();
            CoreLessons.saveInTx(corelist);
            Improvement.saveInTx(implist);
            FriendsZone.saveInTx(friendslist);
            // Parts are deleted by exact chapter code. Forms, list rows and slides are deleted by
            // a chapter-code prefix on their own codes, which matches the codes this chapter's
            // rows carry.
            Part.deleteAll(Part.class, "chaptercode =? and coursecode=? and user = ?", chaptercode,coursecode,user.getUserId());
            Part.saveInTx(partlist);
            Form.deleteAll(Form.class, "slidecode like ? and coursemainmother=? and user = ?", chaptercode + "%", coursecode, user.getUserId());
            Form.saveInTx(formlist);
            PersonalArrayString.deleteAll(PersonalArrayString.class, "motherformid like ? and coursemainmother=? and user = ?", chaptercode + "%", coursecode, user.getUserId());
            PersonalArrayString.saveInTx(persolist);
            Slide.deleteAll(Slide.class, "slidecode like ? and coursecode=? and userid = ?", chaptercode + "%", coursecode, user.getUserId());
            Slide.saveInTx(slides);
            // Run after the Slide rows are inserted, because formSize is counted from them.
            updatePartChapter0(user,chaptercode,coursecode);
            List<Chapter> chapters = Chapter.find(Chapter.class, "coursescode = ? and code = ? and user = ?", coursecode, chaptercode, user.getUserId());
            if (chapters != null && chapters.size() > 0) {
                Chapter chapter = chapters.get(0);
                // The downloaded flag is set only when a Chapter row already exists. No row is
                // created here.
                chapter.setDownload(1);
                chapter.save();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Turns a download outcome into the matching event: setData1 on success and downloadFail
     * otherwise. It reads and writes no stored data.
     */
    public void DonwloadChaperNew(final boolean loaded){
        if(loaded){
            EventBus.getDefault().post(new BusEvent("setData1"));
        }else{
            EventBus.getDefault().post(new BusEvent("downloadFail"));
        }
    }

}
