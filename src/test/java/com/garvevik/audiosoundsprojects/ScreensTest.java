/*
 * Checks the app's other screens under Robolectric: the favourites playlist, the psalm and verse
 * of the day pages, the navigation drawer and the options menu. Tests seed preferences, bind a
 * service and register media through Host before starting a screen. They then act on views or call
 * handlers with RoboMenuItem, and inspect started intents, dialogs, web view URLs and saved
 * preferences. Small helpers read labels, search a view tree for text and press alert-dialog
 * buttons.
 */
package com.garvevik.audiosoundsprojects;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Favorites, psalm of the day, verse of the day, the drawer and the options menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static String label(View view) {
        // A FancyButton keeps its label in its second child and other groups keep it in their
        // first. A view that is not a ViewGroup fails the cast.
        return ((TextView) ((ViewGroup) view).getChildAt(view instanceof mehdi.sakout.fancybuttons.FancyButton ? 1 : 0)).getText().toString();
    }

    /**
     * Depth-first search of the tree for a TextView whose text equals the given string. It returns
     * true on the first match and false when no view matches, so a test can find a message
     * wherever the screen placed it.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static String favoriteTitle(ListView list, int position) {
        // Builds a fresh row for the position and reads its label view.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.label)).getText().toString();
    }

    private static void click(int button) {
        // Presses a button on the most recent alert dialog and then idles 10 ms so the work posted
        // by the click runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        Host.idle(10);
    }

    @Test
    public void favoritesSortPlayAsAPlaylistWrapAndDelete() throws Exception {
        // The set is unordered, yet the list shows Genesis 1, Genesis 2, Exodus 1, ordered by pack
        // and then by position, so the screen sorts its favourites.
        Host.prefs().edit().putStringSet("favorites", new HashSet<>(Arrays.asList("pack1s0", "pack0s1", "pack0s0"))).apply();
        SoundPlayerService service = Host.bindService();
        // Only the three favourite tracks get media.
        Host.online(0, 0);
        Host.online(0, 1);
        Host.online(1, 0);
        FavoritesActivity activity = Host.start(FavoritesActivity.class, new Intent()).get();
        ListView list = activity.findViewById(R.id.listViewFav);
        assertEquals("Genesis - Chapter 1|Genesis - Chapter 2|Exodus - Chapter 1",
                favoriteTitle(list, 0) + "|" + favoriteTitle(list, 1) + "|" + favoriteTitle(list, 2));

        View control = activity.findViewById(R.id.controlButton);
        control.performClick();
        Host.idle(100);
        assertTrue(service.isPlaying());
        // The control plays the first row, and its background switches to the stop drawable.
        assertEquals(R.drawable.button_stop, shadowOf(control.getBackground()).getCreatedFromResId());
        // Previous from the first entry wraps to the last, Exodus in pack 1, and keeps playing.
        // Next then wraps back to pack 0 at list position 0.
        activity.previousSound(null);
        Host.idle(100);
        assertTrue(service.isPlaying());
        assertEquals(1, activity.packIndex);
        activity.nextSound(null);
        Host.idle(100);
        assertEquals(0, activity.packIndex);
        assertEquals(0, activity.positionInList);

        // Tapping row 1 plays that entry and moves positionInList to 1.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Host.idle(100);
        assertTrue(service.isPlaying());
        assertEquals(1, activity.positionInList);

        // Deleting row 0 removes pack0s0 from the list, from the saved set and, once pending
        // writes finish, from the preferences file on disk.
        list.getAdapter().getView(0, null, list).findViewById(R.id.img_delete).performClick();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(new HashSet<>(Arrays.asList("pack1s0", "pack0s1")), Host.prefs().getStringSet("favorites", null));
        assertFalse(Host.prefsOnDisk().contains(">pack0s0<"));
    }

    @Test
    public void favoriteTextPageIsPremiumFromPackThirtyAndEmptyStateShows() {
        // After sorting, pack2s1 is row 0 and pack30s0 is row 1.
        Host.prefs().edit().putStringSet("favorites", new HashSet<>(Arrays.asList("pack30s0", "pack2s1"))).apply();
        FavoritesActivity activity = Host.show(FavoritesActivity.class);
        ListView list = activity.findViewById(R.id.listViewFav);
        list.getAdapter().getView(0, null, list).findViewById(R.id.img_web).performClick();
        WebView webView = activity.findViewById(R.id.webView);
        // Row 0's text page is bible/pack3/t2.html, with pack 2 and position 1 each turned
        // one-based.
        assertEquals("file:///android_asset/bible/pack3/t2.html", shadowOf(webView).getLastLoadedUrl());
        activity.onBackPressed();
        assertEquals(View.VISIBLE, list.getVisibility());
        // Pack 30's page shows the premium message instead.
        list.getAdapter().getView(1, null, list).findViewById(R.id.img_web).performClick();
        assertEquals(activity.getString(R.string.no_favorite_for_premium), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // With the favourites key removed, a new screen shows the empty-state text and hides the
        // playback controls.
        Host.prefs().edit().remove("favorites").apply();
        activity = Host.show(FavoritesActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_noitem).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lay_controller).getVisibility());
    }

    @Test
    public void psalmOfTheDayPlaysSharesAndShowsItsText() {
        ContentActivity contents = Host.show(ContentActivity.class);
        contents.onNavigationItemSelected(new RoboMenuItem(R.id.navPsalmOfTheDay));
        Intent intent = Host.nextStarted();
        // The expected psalm is the day of the year modulo 3, with 0 mapped to 3, so it is always
        // 1 to 3: day 45 gives 3 and day 46 gives 1.
        int psalm = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % 3;
        psalm = psalm == 0 ? 3 : psalm;
        // The drawer item opens pack 18 at position psalm - 1, both zero-based.
        assertEquals(18, intent.getIntExtra(SoundMenuActivity.PREF_PACK_SOUND_NUMBER, -1));
        assertEquals(psalm - 1, intent.getIntExtra(SoundMenuActivity.PREF_POSITION_IN_PACK_SOUND_NUMBER, -1));

        SoundPlayerService service = Host.bindService();
        // Pack 18 is numbered 19 on the site, because the media path uses one-based numbers.
        Host.media(Host.SITE + "19/" + psalm + ".mp3", 60000, 0);
        PsalmOfTheDayActivity activity = Host.start(PsalmOfTheDayActivity.class, intent).get();
        // The button label carries the psalm number after a leading space.
        assertEquals(" Psalm " + psalm, label(activity.findViewById(R.id.button7On)));
        View play = activity.findViewById(R.id.buttonPlay);
        play.performClick();
        Host.idle(100);
        assertTrue(service.isPlaying());
        // The play button's first child switches between two glyph strings as playback starts and
        // stops.
        assertEquals("\uf04c", ((TextView) ((ViewGroup) play).getChildAt(0)).getText().toString());
        play.performClick();
        assertFalse(service.isPlaying());
        assertEquals("\uf04b", ((TextView) ((ViewGroup) play).getChildAt(0)).getText().toString());

        // button61On shares the psalm title with the store link, and button62On opens the psalm's
        // text page and hides the main layout until back is pressed.
        activity.findViewById(R.id.button61On).performClick();
        Intent share = Host.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(" Psalm " + psalm + ". Listen in the app: market://details?id=com.garvevik.audiosoundsprojects", share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.button62On).performClick();
        assertEquals("file:///android_asset/bible/pack19/t" + psalm + ".html", shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.relative_layout).getVisibility());
        // Back closes only the text page, and the screen itself keeps running.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relative_layout).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void verseOfTheDaySavesAndSharesItsPictureAndShowsTheFullText() {
        // Seeds the stored verse, its source and the URL of its text page, which the screen shows
        // and loads later.
        Host.prefs().edit().putString(SoundMenuActivity.PREF_VERSE_OF_THE_DAY, "Exodus 2:16")
                .putString(SoundMenuActivity.PREF_VERSE_SOURCE, "Exodus 2:16")
                .putString(SoundMenuActivity.PREF_VERSE_URL, "file:///android_asset/bible/pack2/t2.html").apply();
        VerseOfTheDayActivity activity = Host.show(VerseOfTheDayActivity.class);
        assertEquals("Exodus 2:16", ((TextView) activity.findViewById(R.id.verseText)).getText().toString());

        // Saving asks for confirmation first. Pressing the positive button confirms, and the
        // pictureSaved message is then found somewhere in the window's view tree.
        activity.savePicture(null);
        click(DialogInterface.BUTTON_POSITIVE);
        Host.idle(100);
        assertTrue(shows(activity.getWindow().getDecorView(), activity.getString(R.string.pictureSaved)));

        activity.shareToFriend(null);
        Intent share = Host.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared intent is a JPEG with the store text and a non-null stream extra.
        assertEquals("image/jpeg", share.getType());
        assertEquals("Listen in the app: market://details?id=com.garvevik.audiosoundsprojects", share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM) != null);

        // showText loads the stored URL, and back returns to the verse layout without finishing
        // the screen.
        activity.showText(null);
        assertEquals("file:///android_asset/bible/pack2/t2.html", shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.verseLayout).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void drawerItemsOpenTheirPages() {
        ContentActivity activity = Host.show(ContentActivity.class);
        // Each row pairs a drawer item with what it opens: a screen class name for in-app pages
        // and a data URI for outside links.
        Object[][] expected = {
                {R.id.navContent, ContentActivity.class.getName()},
                {R.id.navVerseOfTheDay, VerseOfTheDayActivity.class.getName()},
                {R.id.navFavorites, FavoritesActivity.class.getName()},
                {R.id.navAppPage, "https://play.google.com/store/apps/details?id=com.garvevik.audiosoundsprojects"},
                {R.id.navStorePage, "market://details?id=com.garvevik.audiosoundsprojects"},
                {R.id.navLink, "http://localhost:8080/"},
                {R.id.navPromo, "http://localhost:8080/promo"},
                {R.id.navPromotedApp2, "market://details?id=com.garvevik.audiosoundsprojects.promoted2"},
                {R.id.navOtherApp1, "market://details?id=com.garvevik.audiosoundsprojects.other1"},
                {R.id.navOtherApp5, "market://details?id=com.garvevik.audiosoundsprojects.other5"},
        };
        for (Object[] item : expected) {
            activity.onNavigationItemSelected(new RoboMenuItem((Integer) item[0]));
            Intent started = Host.nextStarted();
            // Explicit intents are compared by component class name, and the rest by their data
            // string.
            assertEquals(item[1], started.getComponent() != null ? started.getComponent().getClassName() : started.getDataString());
        }

        // An installed promoted app is opened instead of its store page.
        ComponentName promoted = new ComponentName("com.garvevik.audiosoundsprojects.promoted1", "Main");
        // Registering an activity with a MAIN and LAUNCHER filter makes that package appear
        // installed with a launchable entry, so the drawer opens it directly.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(promoted);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(promoted, launcher);
        activity.onNavigationItemSelected(new RoboMenuItem(R.id.navPromotedApp1));
        assertEquals(promoted, Host.nextStarted().getComponent());

        // Remove ads, from the drawer or the options menu, asks the store, which answers unpaid.
        activity.onNavigationItemSelected(new RoboMenuItem(R.id.navRemoveAds));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.actionRemoveAds));
        // Neither remove-ads path sets premiumForever.
        assertFalse(Host.prefs().getBoolean("premiumForever", false));
    }

    @Test
    public void menuVisibilityFollowsAdFreeFirstDayAndStore() {
        Menu menu = ((NavigationView) Host.show(ContentActivity.class).findViewById(R.id.navView)).getMenu();
        // With default settings the drawer shows remove-ads, marks promoted apps with [ad], and
        // shows the daily pages, the promo and the app page.
        assertTrue(menu.findItem(R.id.navRemoveAds).isVisible());
        assertEquals("Promoted app 1 [ad]", menu.findItem(R.id.navPromotedApp1).getTitle().toString());
        assertTrue(menu.findItem(R.id.navPsalmOfTheDay).isVisible() && menu.findItem(R.id.navVerseOfTheDay).isVisible());
        assertTrue(menu.findItem(R.id.navPromo).isVisible() && menu.findItem(R.id.navAppPage).isVisible());

        // Premium, a first launch two days back (172,800,000 ms) and a different store together
        // hide remove-ads in the drawer and the toolbar, drop the [ad] mark, and hide the promo,
        // the promoted apps and the app page.
        Host.prefs().edit().putBoolean("premiumForever", true)
                .putLong(SoundMenuActivity.PREF_FIRST_LAUNCH_DATE, Calendar.getInstance().getTimeInMillis() - 2 * 24 * 3600 * 1000L).apply();
        AdActivity.MAIN_STORE = "another store";
        try {
            Activity activity = Host.show(ContentActivity.class);
            menu = ((NavigationView) activity.findViewById(R.id.navView)).getMenu();
            assertFalse(menu.findItem(R.id.navRemoveAds).isVisible());
            assertEquals("Promoted app 1", menu.findItem(R.id.navPromotedApp1).getTitle().toString());
            assertFalse(menu.findItem(R.id.navPromo).isVisible() || menu.findItem(R.id.navPromotedApp1).isVisible()
                    || menu.findItem(R.id.navPromotedApp2).isVisible() || menu.findItem(R.id.navAppPage).isVisible());
            assertFalse(((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.actionRemoveAds).isVisible());
        } finally {
            // Restores the default store value even when an assertion fails, because the static
            // field persists into later tests.
            AdActivity.MAIN_STORE = "google";
        }
    }
}
