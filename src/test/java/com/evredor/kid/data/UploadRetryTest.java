/*
 * Checks that uploads the test server refuses are kept in the Fail* queue tables and are sent
 * again after a fresh login, and that a statistic that fails to post is queued and re-sent once
 * its URL works. Each test fills a queue, then runs the started upload services itself through
 * runStartedServices. It polls with waitFor until the server's call log or the table row counts
 * reach the expected state. The rows helper counts a table's records through SugarRecord.listAll.
 */
package com.evredor.kid.data;

import android.app.Service;
import android.content.Intent;

import com.evredor.kid.AppTestBase;
import com.evredor.kid.DB.Engine.FailFormEngine;
import com.evredor.kid.DB.Mapping.FailForm;
import com.evredor.kid.DB.Mapping.FailKeyData;
import com.evredor.kid.DB.Mapping.Learning.FailChapterLockState;
import com.evredor.kid.DB.Mapping.Learning.FailCourseTest;
import com.evredor.kid.DB.Mapping.Learning.FailPartResult;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.utils.AsyncFormUtils;
import com.evredor.kid.utils.Password;
import com.evredor.kid.utils.ProgressUtils;
import com.evredor.orm.SugarRecord;
import com.google.gson.JsonObject;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Uploads that fail are kept in the Fail* tables and re-sent by the Upload*Services the study home starts. */
public class UploadRetryTest extends AppTestBase {

    /**
     * Chapter code shared by post_chapter and the Fail* rows; the part and form codes extend it,
     * for example CHAPTER + "-A1" and CHAPTER + "-A1-1".
     */
    private static final String CHAPTER = "ENG-Basic-Level1-Unit1-Chapter2";
    /**
     * The first test expects exactly one row in each of these tables after the refusals, and a sum
     * of zero across all four after the resend.
     */
    private static final Class<?>[] QUEUES = {FailChapterLockState.class, FailPartResult.class, FailCourseTest.class, FailForm.class};

    @Test
    public void failedUploadsStayQueuedUntilTheNextLoginResendsThem() throws Exception {
        String phone = newAccount();
        login(phone, "abc123");
        User user = KuyuApplication.getUser_2();
        String id = user.getUserId();
        user.setCoinschanges(5); // coins earned while a send failed, for the study home to sync
        user.save();

        // the account logs in on another device: this one's session answers 1005 from now on
        new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/user/login").post(new FormEncodingBuilder()
                .add("identity", phone).add("password", Password.encrypt("abc123")).build()).build()).execute();
        // Sent with the session that the second login made stale, so the server refuses it; the 60
        // learn time is what the server is checked for at the end.
        ProgressUtils.post_chapter(id, user.getDeviceid(), user.getVerify(), CHAPTER,
                new boolean[]{true, true, false, true, false, false}, false, 60, 0.8f);
        FailPartResult.saveFailPartResult(id, CHAPTER + "-A1", "3", "0.9", "4", "50", "0.1");
        FailCourseTest.saveFailTest(id, "85", CHAPTER);
        new FailFormEngine().setFailForm(CHAPTER + "-A1-1", 1, id);

        // the study home starts the upload services shortly after it shows
        int before = server.calls().size();
        // The services are run inside the poll because the study home starts them some time after
        // it shows; each pass drains the services started so far.
        waitFor(() -> {
            runStartedServices();
            List<String> calls = server.calls();
            // Only calls logged after `before` are searched, so requests from the first login
            // can't satisfy the check; the order of the four refused calls is not checked.
            return calls.subList(before, calls.size()).containsAll(List.of("401 /chapters_state/unlock_chapter",
                    "401 /chapters_state/activity_record", "401 /course_test/record", "401 /chapters_state/progress"));
        });
        // Each queue still holds its one row, so a refused upload is kept rather than dropped.
        for (Class<?> queue : QUEUES) {
            assertEquals(queue.getSimpleName(), 1, rows(queue));
        }
        // the refused coins wait for the next sync instead of being sent again at once
        waitFor(() -> server.calls().contains("401 /account/coins_increase"));
        // About one second of wall time passes, which gives a repeated coins call time to appear;
        // the count must stay at 1 and the user's coins stay at 5.
        long later = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > later);
        assertEquals(1, server.calls().stream().filter("401 /account/coins_increase"::equals).count());
        assertEquals(5, user.getCoinschanges());

        // A new login gives a valid session; the poll then runs services until all four queues are
        // empty.
        login(phone, "abc123");
        waitFor(() -> {
            runStartedServices();
            return rows(QUEUES[0]) + rows(QUEUES[1]) + rows(QUEUES[2]) + rows(QUEUES[3]) == 0;
        });
        // The server's stored account must now hold each value that was queued: chapter state,
        // part coins, test score and form result.
        JsonObject account = server.user(id);
        JsonObject chapter = account.getAsJsonObject("chapters").getAsJsonObject(CHAPTER);
        assertTrue(chapter.get("Core_complete").getAsBoolean());
        assertEquals(60, chapter.get("Learn_time").getAsInt());
        assertEquals(3, account.getAsJsonObject("parts").getAsJsonObject(CHAPTER + "-A1").get("coins").getAsInt());
        assertEquals("85", account.getAsJsonObject("tests").get(CHAPTER).getAsString());
        assertEquals(1, account.getAsJsonObject("forms").get(CHAPTER + "-A1-1").getAsInt());
    }

    @Test
    public void failedStatisticIsQueuedAndResent() {
        // Kept so the finally block can restore the property, which other tests also read.
        String url = System.getProperty("kid.stats.url");
        FailKeyData.flag = false; // the app ships with statistics off; this is the path it takes when on
        try {
            // Points statistics at a path that fails, so the post lands in FailKeyData.
            System.setProperty("kid.stats.url", server.url() + "/gone.gif");
            FailKeyData.postKeyDataNow("event=TEST&n=1");
            waitFor(() -> rows(FailKeyData.class) == 1);
            // Restored before the service starts, so the resend goes to the working URL.
            System.setProperty("kid.stats.url", url);
            AsyncFormUtils.startUploadKeyDataService();
            waitFor(() -> {
                runStartedServices();
                return rows(FailKeyData.class) == 0;
            });
            assertTrue(server.statistics().contains("event=TEST&n=1"));
        } finally {
            // Flag and URL are reset even when an assertion fails.
            FailKeyData.flag = true;
            System.setProperty("kid.stats.url", url);
        }
    }

    @SuppressWarnings("unchecked")
    private static int rows(Class<?> table) {
        // The unchecked cast lets any class be passed; each class given must be a SugarRecord
        // table.
        return SugarRecord.listAll((Class<SugarRecord<?>>) table).size();
    }

    /** Runs the upload services started so far, as the system would (others are dropped). */
    private static void runStartedServices() {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // getNextStartedService removes each intent it returns, so each started service is handled
        // once and the loop ends at null.
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            // Only these five upload services are run; any other started service is discarded.
            if (!intent.getComponent().getClassName().matches(".*\\.Upload(Chapter|Part|FailTest|Form|KeyData)Service")) {
                continue;
            }
            try {
                Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                // create followed by startCommand with flags 0 and start id 1 follows the
                // lifecycle the system gives a started service.
                Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                // A started service whose class can't be loaded fails the test.
                throw new AssertionError(e);
            }
        }
    }
}
