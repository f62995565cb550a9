/*
 * Exercises PlayerActivity under Robolectric against a real SoundPlayerService that Host binds,
 * with one-minute online media registered for every pack and track. Each test starts a screen from
 * an intent carrying a zero-based pack and position, then acts through views, listeners or the
 * activity's public methods. It then advances the main looper with Host.idle so posted work, media
 * preparation and timers run before it asserts. Assertions read the shared service's playback
 * state, view visibility, background drawables, dialog messages and saved preferences. Several
 * tests edit preferences and then start a second screen, and every screen in a test connects to
 * the same service instance.
 */
package com.garvevik.audiosoundsprojects;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The player screen: its list, playback through the service, favourites, share, text pages,
 * sleep timer, random play and audio focus.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Bound before each test. Every player screen a test starts connects to this one instance, so
     * isPlaying and getPlaybackPosition reflect whichever screen acted last.
     */
    private SoundPlayerService service;

    @Before
    public void bind() {
        service = Host.bindService();
        // Registers 41 packs of 3 tracks, each 60000 ms long with no preparation delay.
        // Host.online turns the zero-based indices into one-based paths, so pack 0 track 0 is
        // served as 1/1.mp3 under Host.SITE.
        for (int pack = 0; pack < 41; pack++) {
            for (int track = 0; track < 3; track++) Host.online(pack, track);
        }
    }

    /**
     * Both extras are zero-based indices. The assertions below show pack 0 titled Genesis and pack
     * 40 titled Mark.
     */
    private static Intent onPack(int pack, int position) {
        return new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra(SoundMenuActivity.PREF_PACK_SOUND_NUMBER, pack)
                .putExtra(SoundMenuActivity.PREF_POSITION_IN_PACK_SOUND_NUMBER, position);
    }

    /**
     * Host.start sets the screen up and then idles 1100 ms, so the service connection and the
     * startup work are done before the test acts.
     */
    private static PlayerActivity player(int pack, int position) {
        return Host.start(PlayerActivity.class, onPack(pack, position)).get();
    }

    /**
     * Builds a fresh row view from the adapter with no recycled view. The tests click buttons on
     * this detached row and check the effects, so the row's click handling must be set up by the
     * adapter itself.
     */
    private static View row(PlayerActivity activity, int position) {
        ListView list = activity.findViewById(R.id.soundList);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Returns the drawable resource id that Robolectric recorded as the source of the background,
     * so tests can compare it with R.drawable ids instead of with drawable objects.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static String text(PlayerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void listsThePackPlaysPausesAndShowsTimesAndProgress() {
        // Pack 0 lists two rows, and the second row's title carries a leading space.
        PlayerActivity activity = player(0, 0);
        ListView list = activity.findViewById(R.id.soundList);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(" Chapter 2", ((TextView) row(activity, 1).findViewById(R.id.titleText)).getText().toString());

        View control = activity.findViewById(R.id.controlButton);
        control.performClick();
        // After 2000 ms of idle playback the elapsed label reads 00:02 against a total of 01:00
        // for the one-minute media.
        Host.idle(2000);
        assertTrue(service.isPlaying());
        assertEquals(R.drawable.pause_icon, background(control));
        // Called directly so the labels reflect the current position at the moment they are read.
        activity.updateProgress();
        assertEquals("00:02", text(activity, R.id.elapsedTime));
        assertEquals("01:00", text(activity, R.id.totalTime));

        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        seekBar.setProgress(50);
        // setProgress alone does not seek. The seek happens when the listener sees the touch end,
        // so the test calls onStopTrackingTouch itself.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        Host.idle(10);
        // Progress 50 maps to 30000 ms of the 60000 ms track. The 100 ms window allows for the 10
        // ms idle after seeking.
        assertTrue(service.getPlaybackPosition() >= 30000 && service.getPlaybackPosition() < 30100);
        Host.idle(1000);
        // One more second gives 31000 of 60000 ms, which is 51.6 percent, and the bar shows 51,
        // the percentage truncated to a whole number.
        assertEquals(51, seekBar.getProgress());

        control.performClick();
        assertFalse(service.isPlaying());
        assertEquals(R.drawable.play_icon, background(control));
    }

    @Test
    public void spinnerShowsUntilThePlayerIsPreparedAndTappingARowPlaysIt() {
        // Gives pack 0 track 1 a 500 ms preparation delay so the loading state can be seen. The
        // 600 ms idle below outlasts that delay.
        Host.media(Host.SITE + "1/2.mp3", 60000, 500);
        PlayerActivity activity = player(0, 0);
        ListView list = activity.findViewById(R.id.soundList);
        // Position and id are both 1, which is the second row.
        list.performItemClick(row(activity, 1), 1, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingProgress).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.seekBar).getVisibility());

        Host.idle(600);
        assertTrue(service.isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.seekBar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loadingProgress).getVisibility());
        // The current label joins the pack title and the row title with a dash.
        assertEquals("Genesis - Chapter 2", text(activity, R.id.currentVerse));
    }

    @Test
    public void nextAndPreviousWrapAcrossPacksBothWays() {
        // Starts on the last row of the last pack, pack 40, so the next step has to wrap around to
        // the first pack.
        PlayerActivity activity = player(40, 1);
        activity.findViewById(R.id.controlButton).performClick();
        Host.idle(100);
        activity.nextSound(null);
        Host.idle(100);
        // Next from Mark chapter 2 wraps to Genesis chapter 1 and keeps playing.
        assertEquals("Genesis", activity.getTitle().toString());
        assertEquals("Genesis - Chapter 1", text(activity, R.id.currentVerse));
        assertTrue(service.isPlaying());

        // Previous from the first row of pack 0 wraps back to the last row of pack 40.
        activity.previousSound(null);
        Host.idle(100);
        assertEquals("Mark", activity.getTitle().toString());
        assertEquals("Mark - Chapter 2", text(activity, R.id.currentVerse));

        // Three steps run with no idle between them: previous to Mark 1, next to Mark 2, next to
        // Genesis 1. Only the final track is asserted, so each step must start from the one before
        // it even while the player is still preparing.
        activity.previousSound(null);
        activity.nextSound(null);
        activity.nextSound(null);
        Host.idle(100);
        assertEquals("Genesis - Chapter 1", text(activity, R.id.currentVerse));
    }

    /**
     * Favourites are stored in the favorites string set as pack<p>s<position>, so row 1 of pack 0
     * is pack0s1. A second click removes it and leaves an empty set rather than no set.
     */
    @Test
    public void favouriteToggleIsSavedAndASixthNeedsAdFree() throws Exception {
        PlayerActivity activity = player(0, 0);
        View favorite = row(activity, 1).findViewById(R.id.favoriteButton);
        favorite.performClick();
        assertEquals(R.drawable.favorite_on_icon, background(favorite));
        assertEquals(new HashSet<>(Arrays.asList("pack0s1")), Host.prefs().getStringSet("favorites", null));
        favorite.performClick();
        assertTrue(Host.prefs().getStringSet("favorites", null).isEmpty());

        // With five favourites already saved, adding a sixth is refused with the premium message,
        // and the set keeps its five entries.
        Host.prefs().edit().putStringSet("favorites", new HashSet<>(Arrays.asList("pack1s0", "pack1s1", "pack2s0", "pack2s1", "pack3s0"))).apply();
        // A new screen is started after each preference edit so that the screen is created with
        // the new values.
        activity = player(0, 0);
        row(activity, 0).findViewById(R.id.favoriteButton).performClick();
        assertEquals(activity.getString(R.string.premiumFavoritesMessage), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(5, Host.prefs().getStringSet("favorites", null).size());

        // With premiumForever set, the same sixth add is accepted.
        Host.prefs().edit().putBoolean("premiumForever", true).apply();
        activity = player(0, 0);
        row(activity, 0).findViewById(R.id.favoriteButton).performClick();
        assertTrue(Host.prefs().getStringSet("favorites", null).contains("pack0s0"));
        // prefsOnDisk waits for pending apply writes and then reads the XML file, so this checks
        // that the favourite reaches the file and not just the in-memory set.
        assertTrue(Host.prefsOnDisk().contains(">pack0s0<"));
    }

    @Test
    public void shareSendsTitleSubtitleAndSuffixThroughAChooser() {
        PlayerActivity activity = player(0, 0);
        row(activity, 0).findViewById(R.id.shareButton).performClick();
        Intent chooser = Host.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the pack title and chapter, a period, the app name, a blank line and
        // the store link. The share intent is wrapped in a chooser, which is why it is read from
        // EXTRA_INTENT.
        assertEquals("Genesis - Chapter 1. Audio Bible \n\nListen in the app: market://details?id=com.garvevik.audiosoundsprojects",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void textPageOpensFromTheRowAndBackReturnsPremiumFromPackForty() {
        PlayerActivity activity = player(1, 0);
        WebView webView = activity.findViewById(R.id.webView);
        row(activity, 1).findViewById(R.id.infoButton).performClick();
        assertEquals(View.VISIBLE, webView.getVisibility());
        // Pack 1 row 1 loads the asset page bible/pack2/t2.html, with both indices turned
        // one-based in the path.
        assertEquals("file:///android_asset/bible/pack2/t2.html", shadowOf(webView).getLastLoadedUrl());
        // Back closes the text page and shows the list again instead of leaving the screen.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.soundList).getVisibility());
        assertEquals(View.GONE, webView.getVisibility());

        // In pack 40 the text page needs premium: the web view stays hidden and the premium info
        // message shows.
        activity = player(40, 0);
        row(activity, 0).findViewById(R.id.infoButton).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.webView).getVisibility());
        assertEquals(activity.getString(R.string.premiumInfoMessage), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void sleepTimerIsAdFreeOnlyCountsDownInTheTitleThenReleasesAndCloses() {
        PlayerActivity activity = player(0, 0);
        activity.showTimerDialog(null);
        // Without premiumForever, the premium timer message is shown instead of the timer picker.
        assertEquals(activity.getString(R.string.premiumTimerMessage), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        Host.prefs().edit().putBoolean("premiumForever", true).apply();
        activity = player(0, 0);
        activity.findViewById(R.id.controlButton).performClick();
        activity.showTimerDialog(null);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets 0 hours and 1 minute, which is a 60-second countdown.
        picker.updateTime(0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(1500);
        // After 1.5 s about 58.5 s remain, shown as 00:00:58. The prefix match accepts any value
        // from 50 to 59 seconds, so tick timing does not affect the result.
        assertTrue(activity.getTitle().toString(), activity.getTitle().toString().startsWith("Sleep timer  00:00:5"));
        assertTrue(service.isPlaying());
        // Once the full minute has passed, playback stops in the service and the screen finishes.
        Host.idle(60000);
        assertFalse(service.isPlaying());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancellingTheSleepTimerStopsIt() {
        Host.prefs().edit().putBoolean("premiumForever", true).apply();
        PlayerActivity activity = player(0, 0);
        activity.showTimerDialog(null);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(1000);
        // Reopening the dialog while the timer runs and pressing button2, its negative button,
        // cancels the countdown.
        activity.showTimerDialog(null);
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.button2).performClick();
        // 61 s is past the one-minute mark, so a countdown that was still running would have
        // finished the screen. The title is back to the app name.
        Host.idle(61000);
        assertFalse(activity.isFinishing());
        assertEquals("Audio Bible", activity.getTitle().toString());
    }

    @Test
    public void aClosedScreensSleepTimerAndProgressUpdatesEndWithIt() {
        Host.prefs().edit().putBoolean("premiumForever", true).apply();
        ActivityController<PlayerActivity> controller = Host.start(PlayerActivity.class, onPack(0, 0));
        controller.get().showTimerDialog(null);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The timer is set and then the screen is destroyed at once. The service is then played
        // directly, and it must still be playing after 61 s, which shows the destroyed screen's
        // countdown did not stop it.
        controller.pause().stop().destroy();
        service.playTrackByDefault(0, 0, true);
        Host.idle(61000);
        assertTrue(service.isPlaying());

        ActivityController<FavoritesActivity> favorites = Host.start(FavoritesActivity.class, new Intent());
        favorites.pause().stop().destroy();
        // FavoritesActivity gets the same cleanup check: after destroy, its progressHandler holds
        // no pending updateTask.
        assertFalse(favorites.get().progressHandler.hasCallbacks(favorites.get().updateTask));
    }

    @Test
    public void randomPlayFromTheDrawerPlaysARandomTrack() {
        PlayerActivity activity = player(0, 0);
        activity.onNavigationItemSelected(new RoboMenuItem(R.id.navRandom));
        Intent random = Host.nextStarted();
        // The random drawer item starts a new player intent instead of playing in place. Its
        // random flag is set, and the chosen pack and position fall within the 41 packs and 3
        // tracks registered in bind.
        assertTrue(random.getBooleanExtra(SoundMenuActivity.PREF_RANDOM_MODE, false));
        int pack = random.getIntExtra(SoundMenuActivity.PREF_PACK_SOUND_NUMBER, -1);
        int position = random.getIntExtra(SoundMenuActivity.PREF_POSITION_IN_PACK_SOUND_NUMBER, -1);
        assertTrue(pack >= 0 && pack < 41 && position >= 0 && position < 3);

        // Starting that intent plays at once, with no tap, and titles the screen with that pack's
        // entry in packTitles.
        PlayerActivity randomPlayer = Host.start(PlayerActivity.class, random).get();
        assertTrue(service.isPlaying());
        assertEquals(randomPlayer.getResources().getStringArray(ArrayRes.packTitles)[pack], randomPlayer.getTitle().toString());
    }

    @Test
    public void focusLossAndNoisyOutputPauseAndFocusGainResumes() {
        PlayerActivity activity = player(0, 0);
        activity.findViewById(R.id.controlButton).performClick();
        Host.idle(100);
        // A transient focus loss pauses playback, and the gain that follows resumes it because the
        // pause came from that loss.
        activity.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(service.isPlaying());
        activity.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        Host.idle(100);
        assertTrue(service.isPlaying());

        // The becoming-noisy broadcast also pauses playback. It is delivered through sendBroadcast
        // and a short idle, so the screen has to be registered for it at that point.
        activity.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        Host.idle(10);
        assertFalse(service.isPlaying());
        // A gain without an earlier loss does not start playback.
        activity.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(service.isPlaying());
    }
}
