/*
 * Robolectric tests that drive SoundPlayerService and check what the shadowed platform recorded:
 * the MediaPlayer state, the notification posted under id 1 and the broadcasts sent to the
 * application. Most tests get a service from Host and give media only to the URLs or files that
 * should play. They then call a play method and wait with Host.idle so that preparation,
 * completion or an error can happen. The last test reaches the quran build's service through its
 * Player screen's download list.
 */
package com.garvevik.audiosoundsprojects;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * SoundPlayerService: sources, completion chaining, the media session's commands, the
 * notification, the broadcasts and the browser root; and the quran build's per-track download.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    /**
     * Collects every wallpaper update broadcast so far, oldest first, as "pack:position", with -1
     * for a missing extra. These broadcasts pile up during a test, so callers read the last entry.
     */
    private static List<String> wallpaperUpdates() {
        List<String> updates = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.garvevik.audiosoundsprojects.WALLPAPER_UPDATE_EVENT".equals(intent.getAction())) {
                updates.add(intent.getIntExtra(SoundMenuActivity.PREF_WALLPAPER_PACK, -1) + ":"
                        + intent.getIntExtra(SoundMenuActivity.PREF_WALLPAPER_POSITION, -1));
            }
        }
        return updates;
    }

    /**
     * Returns what the service last posted under notification id 1; each new post under that id
     * replaces the earlier one.
     */
    private static Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(1);
    }

    @Test
    public void playsOnlineOrFromTheDownloadedPackFolder() throws Exception {
        SoundPlayerService service = Host.bindService();
        // Only the expected source has media: another source would fail to play.
        Host.online(0, 0);
        // The arguments are sound index, pack index and whether to go on when the track ends; (0,
        // 0) is URL 1/1.mp3.
        service.playTrackByDefault(0, 0, true);
        Host.idle(100);
        assertTrue(service.isPlaying());

        // A downloaded sound sits at Music/<pack + 1>/<sound + 1>.mp3, so sound 1 of pack 1 is
        // 2/2.mp3. Only that file has media, so playing proves the local copy was chosen.
        File folder = new File(service.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "2");
        folder.mkdirs();
        File sound = new File(folder, "2.mp3");
        sound.createNewFile();
        Host.media(sound.toString(), 60000, 0);
        service.releasePlayer();
        service.playTrackByDefault(1, 1, true);
        Host.idle(100);
        assertTrue(service.isPlaying());
    }

    @Test
    public void completionChainsToTheNextTrackAcrossPacksOnlyWhenAsked() {
        SoundPlayerService service = Host.bindService();
        // Sound 1 of pack 0 (1/2.mp3) lasts 1000 ms and is that pack's last sound. Within the 1500
        // ms wait, playback moves on to pack 1's sound 0, which Host.online made playable, so the
        // last wallpaper update reads 1:0.
        Host.media(Host.SITE + "1/2.mp3", 1000, 0);
        Host.online(1, 0);
        service.playTrackByDefault(1, 0, true);
        Host.idle(1500);
        assertTrue(service.isPlaying());
        assertEquals("1:0", wallpaperUpdates().get(wallpaperUpdates().size() - 1));

        service.releasePlayer();
        Host.media(Host.SITE + "19/1.mp3", 1000, 0);
        // With false, nothing follows when the 1000 ms track at 19/1.mp3 ends, and the
        // notification opens the given activity rather than the player screen.
        service.playTrackFromActivity(0, 18, false, PsalmOfTheDayActivity.class);
        Host.idle(1500);
        assertFalse(service.isPlaying());
        assertEquals("18:0", wallpaperUpdates().get(wallpaperUpdates().size() - 1));
        assertEquals(PsalmOfTheDayActivity.class.getName(), shadowOf(notification().contentIntent).getSavedIntent().getComponent().getClassName());

        // A playlist chains to its next entry and tells the favourites screen where it is.
        Host.media(Host.SITE + "2/1.mp3", 1000, 0);
        Host.online(0, 1);
        service.releasePlayer();
        // Entries read pack<p>s<s>. Starting at 0, pack1s0 (2/1.mp3, 1000 ms) ends and playback
        // moves to pack0s1, entry 1, which is the position the last favourite broadcast carries.
        service.playPlaylist(0, new String[]{"pack1s0", "pack0s1"});
        Host.idle(1500);
        assertTrue(service.isPlaying());
        Intent last = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.garvevik.audiosoundsprojects.FAVORITE_UPDATE_EVENT".equals(intent.getAction())) last = intent;
        }
        assertEquals(1, last.getIntExtra(FavoritesActivity.FAVORITE_POSITION_EXTRA, -1));
        assertEquals(FavoritesActivity.class.getName(), shadowOf(notification().contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void sessionCommandsActOnThePlayerAndTheNotificationFollows() throws Exception {
        SoundPlayerService service = Host.bindService();
        Host.online(0, 1);
        Host.online(1, 0);
        Host.online(0, 0);
        SoundPlayerService.SessionCallback session = service.new SessionCallback();
        service.playTrackByDefault(1, 0, true);
        Host.idle(100);

        Notification playing = notification();
        assertEquals(4, playing.actions.length);
        assertEquals("Previous Pause Next Stop", playing.actions[0].title + " " + playing.actions[1].title + " "
                + playing.actions[2].title + " " + playing.actions[3].title);
        assertEquals("Genesis - Chapter 2", playing.extras.getString(Notification.EXTRA_TITLE));
        Intent opens = shadowOf(playing.contentIntent).getSavedIntent();
        assertEquals(PlayerActivity.class.getName(), opens.getComponent().getClassName());

        session.onPause();
        assertFalse(service.isPlaying());
        assertEquals("Play", notification().actions[1].title);
        session.onPlay();
        Host.idle(100);
        assertTrue(service.isPlaying());

        // Pack 0 has two sounds, so next from its sound 1 crosses to pack 1's first, and two steps
        // back pass chapter 2 to reach Genesis chapter 1. The three Host.online calls cover
        // exactly these tracks.
        session.onSkipToNext();
        Host.idle(100);
        assertEquals("Exodus - Chapter 1", notification().extras.getString(Notification.EXTRA_TITLE));
        session.onSkipToPrevious();
        session.onSkipToPrevious();
        Host.idle(100);
        assertTrue(service.isPlaying());
        assertEquals("Genesis - Chapter 1", notification().extras.getString(Notification.EXTRA_TITLE));
        session.onStop();
        assertFalse(service.isPlaying());
        assertEquals("root", service.onGetRoot("some.client", 1, null).getRootId());
    }

    @Test
    public void afterAPlayerErrorPlayStartsAFreshPlayer() {
        SoundPlayerService service = Host.bindService();
        // As on a device, a call in the wrong state is an error.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(60000, 0);
        // The error comes 1000 ms into a 60000 ms track, so after the 2000 ms wait the player is
        // in its error state.
        media.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Host.SITE + "1/1.mp3"), media);
        service.playTrackByDefault(0, 0, true);
        Host.idle(2000);
        assertFalse(service.isPlaying());

        // This track would also fail at 1000 ms, but after 100 ms it is playing, which under
        // EMULATE takes a player other than the errored one.
        service.playTrackByDefault(0, 0, true);
        Host.idle(100);
        assertTrue(service.isPlaying());
    }

    @Test
    public void goingOnPastAPacksLastSoundNamesTheNextPacksFirstWhileItLoads() {
        SoundPlayerService service = Host.bindService();
        Host.online(0, 1);
        // Pack 1's first sound prepares only after a 1000 ms delay and nothing is idled after the
        // skip, so the title must come from the chosen track, not from a prepared player.
        Host.media(Host.SITE + "2/1.mp3", 60000, 1000);
        service.playTrackByDefault(1, 0, true);
        Host.idle(100);
        service.new SessionCallback().onSkipToNext();
        assertEquals("Exodus - Chapter 1", notification().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void quranTrackDownloadLandsWhereTheServicePlaysItAndDownloadsAgain() throws Exception {
        // Its binder is registered for the SoundPlayerService component, so the Player screen
        // binds to this same instance.
        Quran.Service service = Robolectric.buildService(Quran.Service.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(service, SoundPlayerService.class), service.onBind(null));
        Quran.Player activity = Host.start(Quran.Player.class, new Intent(RuntimeEnvironment.getApplication(), Quran.Player.class)).get();
        ListView list = activity.findViewById(R.id.soundList);
        // Row 0 is pack 0's sound 0: its download comes from audio/1/000.mp3 and lands at
        // Music/pack1s000.mp3, the file the service plays for (0, 0) below.
        list.getAdapter().getView(0, null, list).findViewById(R.id.downloadButton).performClick();

        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals("http://localhost:8080/audio/1/000.mp3", shadowOf(request).getUri().toString());
        File track = new File(activity.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "pack1s000.mp3");
        assertEquals(track.toURI().toString().replace("file:/", "file:///"), shadowOf(request).getDestination().toString());

        // The file exists before the completion broadcast for id 0, the first request, is handled,
        // so the row can show it as downloaded.
        track.createNewFile();
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        Host.idle(10);
        ImageView button = list.getAdapter().getView(0, null, list).findViewById(R.id.downloadButton);
        assertEquals(R.drawable.downloadedIcon, shadowOf(button.getDrawable()).getCreatedFromResId());
        Host.media(track.toString(), 60000, 0);
        service.playTrackByDefault(0, 0, true);
        Host.idle(100);
        assertTrue(service.isPlaying());

        // On a downloaded track the button asks first; yes deletes the file and enqueues request 1
        // to the same destination.
        button.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(10);
        assertFalse(track.exists());
        assertEquals(shadowOf(request).getDestination(), shadowOf(shadowOf(manager).getRequest(1)).getDestination());

        // Row 1 is not yet downloaded, so its click shows progress.
        list.getAdapter().getView(1, null, list).findViewById(R.id.downloadButton).performClick();
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.downloadProgress).getVisibility());
    }
}
