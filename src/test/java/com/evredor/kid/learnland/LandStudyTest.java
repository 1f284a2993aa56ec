package com.evredor.kid.learnland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evredor.kid.AppTestBase;
import com.evredor.kid.DB.Mapping.Learning.AudioMaterial;
import com.evredor.kid.DB.Mapping.Shop.Course;
import com.evredor.kid.DB.Mapping.StudySession.FormResult;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.activity.LearnActivity;
import com.evredor.kid.activity.StudyActivity;
import com.evredor.kid.activity.course.CoreLoadingActivity;
import com.evredor.kid.fragments.LearnOverFragment;
import com.evredor.kid.fragments.learnanimland.AutoSpeakLandFragment;
import com.evredor.kid.fragments.learnanimland.FillgapLandFragment;
import com.evredor.kid.fragments.learnanimland.ListeningLandFragment;
import com.evredor.kid.fragments.learnanimland.MixingFormLandFragment;
import com.evredor.kid.fragments.learnanimland.MultiChoiceLandFragment;
import com.evredor.kid.fragments.learnanimland.RepeateReadingLandFragment;
import com.evredor.kid.fragments.learnanimland.SingleChoiceLandFragment;
import com.evredor.kid.services.LoadLanguageService;
import com.evredor.kid.utils.CourseSplitUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsListView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/** Studying parts on a pad held sideways: the learnanimland slides. */
@Config(qualifiers = "w1280dp-h800dp-land", shadows = {LandStudyTest.InstantScroll.class, LandStudyTest.InstantListScroll.class})
public class LandStudyTest extends AppTestBase {

    /** Robolectric's ListView smooth scroll never arrives (the test hangs): the slides' lists jump there instead. */
    @Implements(AbsListView.class)
    public static class InstantScroll extends ShadowAbsListView {
        @RealObject
        AbsListView list;

        @Implementation
        protected void smoothScrollToPositionFromTop(int position, int offset, int duration) {
            // Jump straight to the row. The duration is ignored.
            list.setSelectionFromTop(position, offset);
        }
    }

    // The same jump, declared for ListView as well.
    @Implements(ListView.class)
    public static class InstantListScroll extends InstantScroll {
    }

    private static final String CHAPTER = "ENG-Basic-Level1-Unit1-Chapter1";

    /** Logs in, downloads the course from home and opens its chapter list, as a learner does. */
    private void openCourse() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric binds no service by itself: hand home the download service's binder as Android would.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LoadLanguageService.class),
                Robolectric.buildService(LoadLanguageService.class).create().get().onBind(null));
        StudyActivity home = login(newAccount(), "abc123");
        home.onWindowFocusChanged(true); // Robolectric's setup() gives the window no focus; home measures the screen then
        waitFor(() -> home.findViewById(R.id.ll_course).isShown());
        // The first click starts the download. The second one, once the course is marked
        // downloaded, opens the chapter list.
        home.findViewById(R.id.ll_course).performClick();
        waitFor(() -> {
            List<Course> c = Course.find(Course.class, "code = ?", "ENG-Basic");
            return !c.isEmpty() && "1".equals(c.get(0).getDownloaded()) && !home.findViewById(R.id.pb_course).isShown();
        });
        home.findViewById(R.id.ll_course).performClick();
        waitFor(() -> follow(home) != null);
        // The split info must be readable before a part is studied.
        waitFor(() -> CourseSplitUtils.getA0SubPartsInfo(CHAPTER, "ENG-Basic") != null);
    }

    /** Opens a part with the extras the chapter list gives LearnActivity. */
    private LearnActivity study(String part, int a0SubIndex) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearnActivity.class)
                .putExtra("partid", CHAPTER + "-" + part).putExtra("coursecode", "ENG-Basic")
                .putExtra("isFirstStudy", 0).putExtra("a0SubIndex", a0SubIndex);
        return Robolectric.buildActivity(LearnActivity.class, intent).setup().get();
    }

    private static Fragment slide(LearnActivity learn) {
        return learn.getSupportFragmentManager().findFragmentById(R.id.vp_learn);
    }

    /** Robolectric draws no frames, so a slide list's entrance (layout) animation never ends by itself: end it. */
    private static void enter(LearnActivity learn, int listId) {
        ((ViewGroup) slide(learn).getView().findViewById(listId)).getLayoutAnimationListener().onAnimationEnd(null);
    }

    private static void idle(long ms) {
        // Moves the main looper's clock on and runs the tasks due by then.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets time pass on the app's clock and the wall clock (ClickCheckUtils reads the latter). */
    private static void pause(long ms) {
        idle(ms);
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interrupted sleep fails the test rather than going on early.
            throw new AssertionError(e);
        }
    }

    /** A field of the slide, declared by its class or a class it extends. */
    private static Object field(Object o, String name) {
        return ReflectionHelpers.getField(o, name);
    }

    /** Taps a picture card: the one whose picture is the sentence asked now, or another one. */
    private static void tapCard(LearnActivity learn, boolean right) {
        Fragment f = slide(learn);
        GridView grid = f.getView().findViewById(R.id.gridView);
        List<?> cards = (List<?>) field(f, "forms");
        // All cards must be laid out and the top bar shown before a tap can land on a card.
        waitFor(() -> grid.getChildCount() == cards.size() && f.getView().findViewById(R.id.ll_top).isShown());
        idle(1100); // taps within a second of the last one are dropped
        int position = (int) field(f, "position");
        // formFirst at the current position is the sentence asked now. Its index among the cards
        // is the grid child that shows its picture.
        int asked = cards.indexOf(((List<?>) field(f, "formFirst")).get(position));
        // The card after the asked one counts as wrong, wrapping to the first card when the asked
        // one is last (four cards, asked 3, taps 0). This needs at least two cards, or the wrong
        // tap lands on the asked card.
        int i = right ? asked : (asked + 1) % cards.size();
        grid.performItemClick(grid.getChildAt(i), i, i);
        // A right tap moves position on by one and a wrong one leaves it where it was. The result
        // count must also be above zero, so the tap was scored and not just dropped.
        waitFor(() -> (int) field(f, "position") >= (right ? position + 1 : position) && scored(0) + scored(1) > 0);
    }

    /** Taps the shown text (or the clickable row holding it) in the current item of the slide's list. */
    private static void tapText(LearnActivity learn, int listId, String text) {
        pause(1600); // answer taps within 1.5 s of the last are dropped
        View[] hit = new View[1];
        waitFor(() -> {
            ListView list = slide(learn).getView().findViewById(listId);
            // ListView children are only the visible rows, so the item's row is its position minus
            // the first visible one (position 3, first visible 2: child 1).
            int row = (int) field(slide(learn), "position") - list.getFirstVisiblePosition();
            // The hit goes through an array because the lambda can only set state held outside it,
            // not assign a local.
            return row >= 0 && row < list.getChildCount() && (hit[0] = find(list.getChildAt(row), text)) != null;
        });
        View v = hit[0];
        // The matched text often has no listener of its own, so climb to the nearest ancestor that
        // takes the click.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View find(View v, String text) {
        // Only shown TextViews match, so a hidden copy of the same text is passed over. The search
        // is depth first and the first match wins.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = find(((ViewGroup) v).getChildAt(i), text);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    /** A finger down on the record button (it starts, and stops, a recording). */
    private static void press(View button) {
        // Both events sit at time 0 and at (5, 5), inside the button, so down and up make one
        // press.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** Taps the thumb of the classmate's recording in the panel. */
    private static void praise(LearnActivity learn, String classmate) {
        View v = find(learn.findViewById(R.id.viewpager), classmate);
        // Climb to the grid's own cell for this classmate, so the thumb found is the one in that
        // cell.
        while (!(v.getParent() instanceof GridView)) {
            v = (View) v.getParent();
        }
        v.findViewById(R.id.img_praise).performClick();
    }

    private static long scored(int result) {
        // Every FormResult with this result, across all slides run so far in the test. The tests
        // read 0 as wrong and 1 as right.
        return FormResult.count(FormResult.class, "result = ?", new String[]{"" + result});
    }

    private static List<FormResult> results(String form) {
        return FormResult.find(FormResult.class, "formid = ?", CHAPTER + "-" + form);
    }

    @Test
    public void coreLessonOpensFromLoadingScreenWithClassmatesAndSpeaksItself() {
        openCourse();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoreLoadingActivity.class)
                .putExtra("chapterCode", CHAPTER).putExtra("partid", CHAPTER + "-A0").putExtra("coursecode", "ENG-Basic")
                .putExtra("isloaded", true).putExtra("isFirstStudy", 1).putExtra("a0SubIndex", 1);
        ActivityController<CoreLoadingActivity> controller = Robolectric.buildActivity(CoreLoadingActivity.class, intent).setup();
        CoreLoadingActivity loading = controller.get();
        // back from another app while the bar runs: the lesson still opens once
        controller.pause().resume();
        RecyclerView mates = loading.findViewById(R.id.rv_mate);
        // everyone with results in this chapter (Lily and Tom at least), six at most
        waitFor(() -> mates.getChildCount() >= 2 && loading.findViewById(R.id.ll_mates_wraper).isShown());

        LearnActivity[] learn = new LearnActivity[1];
        waitFor(() -> (learn[0] = follow(loading)) != null);
        waitFor(loading::isFinishing);
        // Null means no start is left queued after the one followed, so the pause and resume did
        // not open the lesson twice.
        assertNull(Shadows.shadowOf(loading).getNextStartedActivity());
        assertTrue(slide(learn[0]) instanceof AutoSpeakLandFragment);
        assertTrue(screenText(learn[0]).contains("This is a cat."));
        // Ending the entrance lets the slide speak and run on to the end screen by itself.
        enter(learn[0], R.id.listview);
        waitFor(() -> slide(learn[0]) instanceof LearnOverFragment);
        assertEquals(1, results("A0-1-1").get(0).getResult());

        // a make-sentence part is spoken the same way (LearningEngine gives makeSentence the auto-speak slide)
        LearnActivity sentence = study("A2", -1);
        assertTrue(slide(sentence) instanceof AutoSpeakLandFragment);
        enter(sentence, R.id.listview);
        waitFor(() -> slide(sentence) instanceof LearnOverFragment);
        assertEquals(1, results("A2-1-1").get(0).getResult());
    }

    @Test
    public void pictureChoicesCountWrongThenRightAnswers() {
        openCourse();
        LearnActivity single = study("A0", 3);
        assertTrue(slide(single) instanceof SingleChoiceLandFragment);
        tapCard(single, false);
        // A wrong tap scores one wrong result and keeps the same picture.
        assertEquals(1, scored(0));
        for (int n = 0; n < 3; n++) {
            tapCard(single, true);
        }
        waitFor(() -> slide(single) instanceof LearnOverFragment);
        // The first try at a picture is what counts: the one missed stays wrong.
        assertEquals(1, scored(0));
        // Of the three right taps, the first answers the missed picture again and adds nothing, so
        // 2 are right.
        assertEquals(2, scored(1));

        LearnActivity listening = study("A0", 4);
        assertTrue(slide(listening) instanceof ListeningLandFragment);
        tapCard(listening, true);
        tapCard(listening, true);
        waitFor(() -> slide(listening) instanceof LearnOverFragment);
        // The two listening pictures bring the right count to 4.
        assertEquals(4, scored(1));

        LearnActivity multi = study("A0", 5);
        assertTrue(slide(multi) instanceof MultiChoiceLandFragment);
        enter(multi, R.id.lv_content);
        tapText(multi, R.id.lv_content, "The dog is red.");
        // The wrong option adds a second wrong result.
        waitFor(() -> scored(0) == 2);
        tapText(multi, R.id.lv_content, "This is a cat.");
        waitFor(() -> (int) field(slide(multi), "position") == 1);
        tapText(multi, R.id.lv_content, "The dog is red.");
        waitFor(() -> slide(multi) instanceof LearnOverFragment);
        // 4 before, plus the second item answered right first time, makes 5. The first item stays
        // wrong.
        assertEquals(5, scored(1));
    }

    @Test
    public void fillTheGapAndMixedSlides() {
        openCourse();
        LearnActivity gap = study("A1", -1);
        assertTrue(slide(gap) instanceof FillgapLandFragment);
        assertTrue(screenText(gap).contains("The ___ is red."));
        enter(gap, R.id.lv_content);
        tapText(gap, R.id.lv_content, "cat");
        waitFor(() -> scored(0) == 1);
        tapText(gap, R.id.lv_content, "dog");
        waitFor(() -> slide(gap) instanceof LearnOverFragment);
        // The right word given after the wrong one leaves this form's result at 0.
        assertEquals(0, results("A1-1-1").get(0).getResult());

        LearnActivity mixed = study("A4", -1);
        assertTrue(slide(mixed) instanceof MixingFormLandFragment);
        enter(mixed, R.id.lv_content);
        // the picture with its sentence speaks itself, then the gap waits for a word
        tapText(mixed, R.id.lv_content, "fish");
        waitFor(() -> slide(mixed) instanceof LearnOverFragment);
        assertEquals(1, results("A4-1-1").get(0).getResult());
        assertEquals(1, results("A4-1-2").get(0).getResult());
    }

    @Test
    public void repeatAfterMeRecordsAndClassmatesRecordingsAreLiked() {
        openCourse();
        // Recording is granted before the slide opens.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        LearnActivity learn = study("A0", 2);
        assertTrue(slide(learn) instanceof RepeateReadingLandFragment);
        enter(learn, R.id.lv_content);
        waitFor(() -> learn.findViewById(R.id.btn_record) != null && learn.findViewById(R.id.btn_record).isShown());
        press(learn.findViewById(R.id.btn_record));
        // The recording runs for 1.5 s of looper time before the second press stops it.
        idle(1500);
        press(learn.findViewById(R.id.btn_record));
        View mate = learn.findViewById(R.id.img_mate);
        waitFor(mate::isShown);
        waitFor(() -> ((TextView) learn.findViewById(R.id.tv_word)).getText() instanceof Spanned); // graded: the sentence with its weak words marked

        // classmates' recordings of this sentence: like Lily's and Tom's, then take Lily's back
        mate.performClick();
        waitFor(() -> find(learn.findViewById(R.id.viewpager), "Tom") != null);
        praise(learn, "Lily");
        praise(learn, "Tom");
        // A second tap on the same thumb takes that like back.
        praise(learn, "Lily");
        String me = KuyuApplication.getUserId_2();
        assertFalse(server.praisedBy("r2").contains(me)); // likes go out together with Next
        // Wait out the tap gap on both clocks, or the Next click is dropped.
        pause(1100);
        learn.findViewById(R.id.tv_next).performClick();
        waitFor(() -> server.praisedBy("r2").contains(me));
        assertFalse(server.praisedBy("r1").contains(me));
        // Another user's like on the same recording is still there, so only this learner's like
        // was taken back.
        assertTrue(server.praisedBy("r1").contains("100002"));

        waitFor(() -> slide(learn) instanceof LearnOverFragment);
        assertEquals(1, results("A0-2-1").get(0).getResult());
        // not on Wi-Fi: the recording waits in the upload queue
        List<AudioMaterial> queued = AudioMaterial.listAll(AudioMaterial.class);
        // The queued recording carries this form's code.
        assertEquals(CHAPTER + "-A0-2-1", queued.get(0).getFormCode());
    }
}
