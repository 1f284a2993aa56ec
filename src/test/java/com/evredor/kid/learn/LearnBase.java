package com.evredor.kid.learn;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evredor.kid.AppTestBase;
import com.evredor.kid.DB.Mapping.Learning.Form;
import com.evredor.kid.DB.Mapping.StudySession.FormResult;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.activity.LearnActivity;
import com.evredor.kid.activity.StudyActivity;
import com.evredor.kid.activity.course.ChapterListActivity;
import com.evredor.kid.services.LoadLanguageService;
import com.evredor.kid.utils.Password;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;

/** The device the learning screens run on, and the steps from login to a part's first slide. */
public abstract class LearnBase extends AppTestBase {

    /**
     * The first chapter of ENG-Basic; learn() swaps the course prefix, so it names the same
     * chapter of whichever course is logged in.
     */
    static final String CHAPTER = "ENG-Basic-Level1-Unit1-Chapter1";

    /** The learner's server id, and the last sound a player prepared. */
    static String userId;
    /**
     * Set on each prepare by the provider below and read by heardSentence(); null until some
     * player has prepared a sound.
     */
    static volatile DataSource heard;

    /** Frames at a display's pace, free storage, sounds that play for a second, the Study tab's service bound as Android binds it. */
    @Before
    public void device() {
        // Frames then come only as the looper clock moves, one every 16 ms (about 60 a second), as
        // a display paces them.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // 1 << 20 = 1048576 blocks total, free and available, so any size check on external
        // storage passes.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        // Every source reports 1000 ms long with no preparation delay, so a sound finishes after
        // one second of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            heard = source;
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, LoadLanguageService.class);
        // Without this the bind gets no binder; every bind of this intent now gets one created
        // service's binder.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.buildService(LoadLanguageService.class, bind).create().get().onBind(bind));
    }

    /** Lets the app's background work (results posted at a part's end ...) finish before the next test's app starts. */
    @After
    public void settle() {
        ThreadPoolExecutor work = KuyuApplication.application.executor;
        // Both checks are needed: a task still waiting in the queue is not yet counted as active.
        waitFor(() -> work.getActiveCount() == 0 && work.getQueue().isEmpty());
    }

    static ChapterListActivity chapterList(String course) {
        return chapterList(course, false);
    }

    /** Logs a new learner of that course in, downloads it on the Study tab and opens its chapter list. */
    static ChapterListActivity chapterList(String course, boolean paid) {
        // Numbers run 13400000001, 13400000002…, one new account per call; the counter is static,
        // so it never repeats within one JVM.
        String phone = String.format("1340000%04d", ++accounts);
        userId = server.addUser(phone, Password.encrypt("abc123"), course);
        if (paid) {
            server.markPaid(userId, course);
        }
        StudyActivity home = login(phone, "abc123");
        // The first click starts the course download, whose progress then shows; only the second
        // click opens the chapter list.
        waitFor(() -> home.findViewById(R.id.ll_course).isShown());
        home.findViewById(R.id.ll_course).performClick();
        waitFor(() -> home.findViewById(R.id.tv_progress).isShown());
        home.findViewById(R.id.ll_course).performClick();
        ChapterListActivity list = follow(home);
        // Rows arrive asynchronously; the list is returned only once the first one exists.
        waitFor(() -> row(list, 0) != null);
        return list;
    }

    private static int accounts;

    /** Taps a chapter row; for an open chapter this fetches its lessons and shows its parts. */
    static void tapRow(ChapterListActivity list, int position) {
        tap(row(list, position).findViewById(R.id.ll_item));
        // No early stop: the full 1.5 s of looper time lets the lessons load before the parts are
        // tapped.
        play(list, () -> false, 1500);
    }

    /** Runs the next started service of that class, as Android would (null if none was started). */
    static <T extends Service> T runStartedService(Class<T> cls) {
        // Drains the queue: services of other classes are taken off it and never run.
        for (Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(cls.getName())) {
                // Flags 0 and start id 1, as for a service's first start.
                return Robolectric.buildService(cls, i).create().startCommand(0, 1).get();
            }
        }
        return null;
    }

    /** What the microphone hears: a steady voice at this level, or silence at 0. */
    static volatile byte voice;

    /** A microphone that hears a steady voice, in real time. */
    static void hearSteadyVoice() {
        // Any nonzero level counts as a voice; RepeatTest sets 0 for silence.
        voice = 40;
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audio, int offset, int size, boolean isBlocking) {
                try {
                    // About 20 ms per read paces the stream in real time; an interrupt ends the
                    // read with 0 bytes.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return 0;
                }
                Arrays.fill(audio, offset, offset + size, voice);
                return size;
            }
        });
    }

    /** The first repeat-after-me slide of a graded course (the server's config grades CHI-Basic). */
    static LearnActivity repeatSlide() {
        tapRow(chapterList("CHI-Basic"), 0);
        // Sub-part 2 of A0 is the repeat-after-me slide.
        LearnActivity learn = learn("A0", 2);
        play(learn, () -> learn.findViewById(R.id.btn_record) != null && learn.findViewById(R.id.btn_record).isShown());
        return learn;
    }

    /** Presses the record button, which starts a recording, or stops the one running. */
    static void press(LearnActivity learn) {
        // Only ACTION_DOWN is sent: the button acts on the down alone.
        learn.findViewById(R.id.btn_record).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    static String state(LearnActivity learn) {
        return ((TextView) learn.findViewById(R.id.tv_state)).getText().toString();
    }

    /** Records for a second and a half; the grade picture then shown. */
    static int record(LearnActivity learn) {
        ImageView score = learn.findViewById(R.id.img_score);
        // Cleared so the wait below sees this recording's grade, not a drawable left from an
        // earlier one.
        score.setImageDrawable(null);
        press(learn);
        play(learn, () -> false, 1500);
        assertEquals("Recording…", state(learn));
        press(learn);
        play(learn, () -> "Scored".equals(state(learn)) && score.getDrawable() != null);
        return Shadows.shadowOf(score.getDrawable()).getCreatedFromResId();
    }

    /** Plays the screen for that long (ms of the looper's clock) unless the condition holds first. */
    static void play(Activity a, BooleanSupplier condition, long ms) {
        // The end is on the uptime clock, which play() advances, not on the wall clock.
        long end = SystemClock.uptimeMillis() + ms;
        play(a, () -> condition.getAsBoolean() || SystemClock.uptimeMillis() >= end);
    }

    /** Opens a part of the first chapter with the extras the chapter list sends. */
    static LearnActivity learn(String part, int a0SubIndex) {
        // The course of the learner that chapterList() logged in.
        String course = KuyuApplication.courecode;
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LearnActivity.class)
                .putExtra("partid", CHAPTER.replace("ENG-Basic", course) + "-" + part)
                .putExtra("coursecode", course).putExtra("isFirstStudy", 0).putExtra("a0SubIndex", a0SubIndex);
        return Robolectric.buildActivity(LearnActivity.class, i).setup().get();
    }

    /** Taps the shown text that answers taps (an option, an answer), or the row that holds it. */
    static void tapText(Activity a, String text) {
        tap(tappable(a.getWindow().getDecorView(), text));
    }

    /** Some screens drop a tap that comes within 1.5 s (wall clock) of the last: a learner is that slow. */
    static void tap(View v) {
        // 1600 ms leaves 100 ms over the 1.5 s; lastTap starts at 0, so the first tap never waits.
        long wait = lastTap + 1600 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        lastTap = System.currentTimeMillis();
        v.performClick();
    }

    private static long lastTap;

    private static View tappable(View v, String text) {
        if (v.isShown() && v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            // Climbs to the nearest view with a click listener; stops at the decor view, whose
            // parent is not a View.
            for (View up = v; up != null; up = up.getParent() instanceof View ? (View) up.getParent() : null) {
                if (up.hasOnClickListeners()) {
                    return up;
                }
            }
        }
        // Depth first, in child order: the first match wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = tappable(((ViewGroup) v).getChildAt(i), text);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    /** Taps the picture card of the form with that sentence in a grid of cards. */
    static void tapCard(GridView grid, String sentence) {
        // get(0): a sentence must belong to some form, or this throws.
        Form f = Form.find(Form.class, "sentence = ?", sentence).get(0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // The image view's tag carries the picture's source in its model field; it is matched
            // against both the URL and the local file.
            Object image = ReflectionHelpers.getField(grid.getChildAt(i).findViewById(R.id.imageview).getTag(), "model");
            if (image.equals(f.getUrlImage()) || image.equals(f.getLocalImage())) {
                // The position doubles as the item id.
                grid.performItemClick(grid.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no card for " + sentence);
    }

    /** The sentence of the form of that slide whose sound was played last. */
    static String heardSentence(String slideCode) {
        for (Form f : Form.find(Form.class, "slidecode = ?", slideCode)) {
            // heard must be set: some sound of that slide has to have been prepared first. Both
            // the local file and the URL are tried.
            if (heard.equals(DataSource.toDataSource(f.getLocalSound()))
                    || heard.equals(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(f.getUrlsound())))) {
                return f.getSentence();
            }
        }
        return null;
    }

    static Fragment slide(LearnActivity learn) {
        return learn.getSupportFragmentManager().findFragmentById(R.id.vp_learn);
    }

    static int drawn(Activity a, int id) {
        return Shadows.shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static int result(String formCode) {
        // The first stored result of that form: 1 after a right answer, 0 after a wrong one.
        return FormResult.find(FormResult.class, "formid = ?", formCode).get(0).getResult();
    }
}
