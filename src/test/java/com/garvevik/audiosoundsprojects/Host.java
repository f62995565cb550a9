package com.garvevik.audiosoundsprojects;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part for the tests: the service a screen binds to, the media behind each data
 * source, and the passing of time.
 */
final class Host {

    static final String SITE = "http://localhost:8080/audio/";

    private Host() {
    }

    static SoundPlayerService bindService() {
        SoundPlayerService service = Robolectric.buildService(SoundPlayerService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(service, SoundPlayerService.class), service.onBind(null));
        return service;
    }

    static void media(String source, int durationMs, int preparationDelayMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(durationMs, preparationDelayMs));
    }

    /** A minute of sound online for the pack's track (both from 0). */
    static void online(int pack, int track) {
        media(SITE + (pack + 1) + "/" + (track + 1) + ".mp3", 60000, 0);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** What a restarted app would read: the preferences file once the pending writes are done. */
    static String prefsOnDisk() throws Exception {
        ReflectionHelpers.callStaticMethod(Class.forName("android.app.QueuedWork"), "waitToFinish");
        File file = new File(RuntimeEnvironment.getApplication().getDataDir(),
                "shared_prefs/" + RuntimeEnvironment.getApplication().getPackageName() + "_preferences.xml");
        return new String(Files.readAllBytes(file.toPath()));
    }

    /** Creates and shows the screen, then lets its service connect and its ads set up. */
    static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        idle(1100);
        return controller;
    }

    static <T extends Activity> T show(Class<T> screen) {
        bindService();
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).get();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
