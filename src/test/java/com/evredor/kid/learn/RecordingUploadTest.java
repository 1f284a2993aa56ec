package com.evredor.kid.learn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evredor.kid.DB.Mapping.Learning.AudioMaterial;
import com.evredor.kid.R;
import com.evredor.kid.activity.LearnActivity;
import com.evredor.kid.services.UploadQINiuService;
import com.evredor.kid.view.AudioRecordLayoutCourse;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/**
 * Repeat-after-me recordings go to the file store at once on Wi-Fi; off Wi-Fi they wait in
 * AudioMaterial, and home starts the upload service when Wi-Fi comes.
 */
public class RecordingUploadTest extends LearnBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The network changes to the given type, and Android tells the registered receivers. */
    private void switchTo(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network changes; receivers learn of it from the broadcast below.
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Records the sentence of a repeat-after-me slide and moves on with Next: the recording. */
    private File recordAndGoOn() {
        hearSteadyVoice();
        // Granted before the slide opens, so recording is not stopped by the permission.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        LearnActivity learn = repeatSlide();
        record(learn);
        // The path is read before Next moves the slide away.
        File recording = new File(((AudioRecordLayoutCourse) learn.findViewById(R.id.audio_layout)).getAudioPath());
        tap(learn.findViewById(R.id.tv_next));
        return recording;
    }

    /** What the file store keeps under the key that the app gave that recording (null if nothing). */
    private static byte[] stored(File recording) {
        for (Map.Entry<String, byte[]> e : server.uploads().entrySet()) {
            // The key holds the slide code and the user id; the file name picks the recording.
            if (e.getKey().contains("/CHI-Basic-Level1-Unit1-Chapter1-A0-2-1/" + userId + "/")
                    && e.getKey().endsWith(recording.getName())) {
                return e.getValue();
            }
        }
        return null;
    }

    private static int queued() {
        // Each queued recording is one AudioMaterial row.
        return AudioMaterial.listAll(AudioMaterial.class).size();
    }

    @Test
    public void aRecordingMadeOnWifiIsStoredAtOnce() throws Exception {
        switchTo(ConnectivityManager.TYPE_WIFI);
        File recording = recordAndGoOn();
        // Read now, because a successful upload deletes the file.
        byte[] recorded = Files.readAllBytes(recording.toPath());
        waitFor(() -> stored(recording) != null);
        assertArrayEquals(recorded, stored(recording));
        // The local file is removed only after the store takes it.
        waitFor(() -> !recording.exists());
        assertEquals(0, queued());
    }

    @Test
    public void aRecordingThatTheStoreRefusesOnWifiIsQueuedForTheNextWifi() throws Exception {
        // A token that expires at once makes the store refuse. The finally restores the usual
        // lifetime for other tests.
        server.uploadTokenSeconds(0);
        try {
            switchTo(ConnectivityManager.TYPE_WIFI);
            File recording = recordAndGoOn();
            waitFor(() -> queued() == 1);
            // A refused recording keeps its file for the retry.
            assertTrue(recording.exists());
        } finally {
            server.uploadTokenSeconds(3600);
        }
    }

    @Test
    public void aRecordingMadeOffWifiStaysQueuedUntilTheStoreTakesItOnWifi() throws Exception {
        // Without a switch to Wi-Fi, the recording is queued at once, with no wait.
        File recording = recordAndGoOn();
        byte[] recorded = Files.readAllBytes(recording.toPath());
        assertEquals(1, queued());

        // The store refuses the token that it hands out now (it expires at once): the recording stays queued.
        server.uploadTokenSeconds(0);
        switchTo(ConnectivityManager.TYPE_WIFI);
        waitFor(() -> runStartedService(UploadQINiuService.class) != null);
        // The store's refusal of the expired token is seen by the server.
        waitFor(() -> server.calls().contains("401 /"));
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end); // time for the refusal to reach the app
        // The token already handed out was refused, so the queue must still hold the row.
        server.uploadTokenSeconds(3600);
        assertEquals(1, queued());
        assertTrue(recording.exists());

        // A fresh Wi-Fi broadcast starts the upload service again, now with a valid token.
        switchTo(ConnectivityManager.TYPE_WIFI);
        waitFor(() -> runStartedService(UploadQINiuService.class) != null);
        waitFor(() -> queued() == 0);
        assertArrayEquals(recorded, stored(recording));
        assertFalse(recording.exists());
    }
}
