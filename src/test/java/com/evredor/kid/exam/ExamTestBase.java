package com.evredor.kid.exam;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evredor.kid.AppTestBase;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.activity.StudyActivity;
import com.evredor.kid.activity.course.ChapterListActivity;
import com.evredor.kid.services.LoadLanguageService;
import com.evredor.kid.utils.Password;
import com.evredor.kid.utils.ProgressUtils;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Shared steps of the exam tests: a logged-in learner on the chapter list of ENG-Basic. */
abstract class ExamTestBase extends AppTestBase {

    /**
     * controllers is static, so it is emptied for each test and holds no activities from earlier
     * tests.
     */
    @Before
    public void freshStart() {
        controllers.clear();
    }

    static final String CHAPTER = "ENG-Basic-Level1-Unit1-Chapter";
    private static int accounts;

    /** A new learner's chapter list, opened from the Study tab; that chapter's core lesson done or not, the course paid or not. */
    static ChapterListActivity chapterList(int chapter, boolean coreDone, boolean paid) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, LoadLanguageService.class);
        // A bind to LoadLanguageService then connects to a real instance's binder.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.buildService(LoadLanguageService.class).create().get().onBind(bind));
        // External storage reports 1,048,576 blocks, all of them free and available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0)); // sounds play a second
        // The counter is static, so each test in the run gets its own number: 13500000001,
        // 13500000002, and so on.
        String phone = String.format("1350000%04d", ++accounts);
        String userId = server.addUser(phone, Password.encrypt("abc123"), "ENG-Basic");
        if (paid) {
            server.markPaid(userId, "ENG-Basic");
        }
        launch();
        StudyActivity home = login(phone, "abc123");
        home.onWindowFocusChanged(true); // its window gains focus, as on a device
        View course = home.findViewById(R.id.ll_course);
        waitFor(course::isShown);
        if (coreDone) {
            // The core lesson finished in an earlier session: its progress as the lesson posts it, once the course is stored.
            User u = KuyuApplication.getUser_2();
            ProgressUtils.post_chapter(u.getUserId(), u.getDeviceid(), u.getVerify(), CHAPTER + chapter,
                    new boolean[]{true, true, true, true, false, false}, 60, 1f, true);
        }
        // The first tap only brings up the course's progress. The second tap opens the chapter
        // list.
        course.performClick();
        waitFor(() -> home.findViewById(R.id.tv_progress).isShown());
        course.performClick();
        ChapterListActivity list = follow(home);
        waitFor(() -> row(list, 0) != null);
        return list;
    }

    /** The unit exam's row, after the unit's six chapters. */
    static View unitRow(Activity list) {
        ((RecyclerView) list.findViewById(R.id.rv_recycler)).scrollToPosition(6);
        waitFor(() -> row(list, 6) != null);
        return row(list, 6).findViewById(R.id.rl_wrapper);
    }

    /** Runs the services started so far, as Android would. */
    static boolean runServices() {
        // The loop drains the whole queue, running every started service, not only the upload
        // services.
        for (Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            try {
                Robolectric.buildService(Class.forName(i.getComponent().getClassName()).asSubclass(Service.class), i).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        // The result is always false, so callers can put it in front of || in a wait condition
        // without ending the wait.
        return false;
    }

    /**
     * Only screens opened through start() or next() are here. back() needs their controller.
     */
    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    /** The next screen the given one opens, running started services meanwhile. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) {
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] next = new Intent[1];
        // runServices() is false, so the started-activity check is made on every poll.
        waitFor(() -> runServices() || (next[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null);
        try {
            return start((Class<T>) Class.forName(next[0].getComponent().getClassName()), next[0]);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts a screen with the intent its caller builds; its window gains focus as on a device. */
    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true);
        controllers.put(c.get(), c);
        return c.get();
    }

    /** Brings a screen opened by next() back to the front, as when the one above it closes. */
    static void back(Activity to) {
        // `to` must have been opened by start() or next(); no other screen has a controller here.
        controllers.get(to).pause().stop().restart().start().resume();
    }

    /** Like AppTestBase.play, running started services meanwhile: the lesson's animations run on draws. */
    public static void play(Activity a, BooleanSupplier condition) {
        AppTestBase.play(a, () -> runServices() || condition.getAsBoolean());
    }

    static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        // The wait is measured on the wall clock, with started services run on each poll.
        waitFor(() -> runServices() || System.currentTimeMillis() > end);
    }
}
