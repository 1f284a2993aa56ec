package com.evredor.kid.learnland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.evredor.kid.AppTestBase;
import com.evredor.kid.DB.Mapping.Learning.AudioMaterial;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.services.UploadQINiuService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Recordings made off Wi-Fi wait in AudioMaterial; home starts the upload service when Wi-Fi comes.
 * The upload itself goes through the Qiniu SDK to Qiniu's own hosts (nothing in the app lets the
 * server name another), which this host cannot reach: what is checked is the queueing rule.
 */
public class RecordingUploadTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = Shadows.shadowOf(app);

    /** The network changes to the given type, and Android tells the registered receivers. */
    private Intent switchTo(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        while (shadowApp.getNextStartedService() != null) {
            // only what the change starts counts
        }
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return shadowApp.getNextStartedService();
    }

    @Test
    public void queuedRecordingIsSentOnlyOnWifiAndStaysQueuedWhileTheUploadFails() throws Exception {
        login(newAccount(), "abc123");
        File audio = new File(app.getCacheDir(), "1797201645176.wav");
        try (FileOutputStream out = new FileOutputStream(audio)) {
            out.write(new byte[4096]);
        }
        new AudioMaterial(KuyuApplication.getUserId_2(), "ENG-Basic", "The dog is red.", audio.getPath(),
                "2024-05-01 10:00:00", "ENG-Basic", "ENG-Basic-Level1-Unit1-Chapter1-A0-2-1").save();

        assertNull(switchTo(ConnectivityManager.TYPE_MOBILE));

        Intent upload = switchTo(ConnectivityManager.TYPE_WIFI);
        assertEquals(UploadQINiuService.class.getName(), upload.getComponent().getClassName());
        int tokens = server.qiniuTokens();
        Robolectric.buildService(UploadQINiuService.class, upload).create().startCommand(0, 1);
        waitFor(() -> server.qiniuTokens() == tokens + 1);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Qiniu refused it: the row and the file stay for the next Wi-Fi
        assertEquals(1, AudioMaterial.listAll(AudioMaterial.class).size());
        assertTrue(audio.exists());
    }
}
