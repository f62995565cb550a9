/*
 * Robolectric tests of the contents screen. List rows are built straight from its adapter, and
 * downloads are driven by writing the file the request named and then broadcasting the completion.
 * Prompts are steered by the launch counters and dates saved in preferences, and results are read
 * back from preferences, the music folder and the intents started.
 */
package com.garvevik.audiosoundsprojects;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The contents screen: pack list, pack downloads, rate and remove-ads prompts, daily verse.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentsTest {

    /**
     * One day in milliseconds (86,400,000), used to shift the saved first-launch and suggestion
     * dates.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Builds a fresh row view for the adapter position, with no recycled view, so each call
     * reflects the adapter's current state.
     */
    private static View row(ContentActivity activity, int position) {
        ListView list = activity.findViewById(R.id.packList);
        return list.getAdapter().getView(position, null, list);
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.item_name)).getText().toString();
    }

    /**
     * A native ad with fixed text and no icon, which is enough for the adapter to fill an ad row.
     */
    private static NativeAd fakeAd(String headline) {
        return new NativeAd() {
            public String getHeadline() { return headline; }
            public String getBody() { return "body"; }
            public String getCallToAction() { return "Install"; }
            public Image getIcon() { return null; }
        };
    }

    @Test
    public void listShowsEveryPackWithLabelAndHighlightAndTapOpensThePlayer() {
        // With 2 saved as the last pack, row 2 gets the selected background and row 1 does not.
        Host.prefs().edit().putInt(SoundMenuActivity.PREF_LAST_PACK, 2).apply();
        ContentActivity activity = Host.show(ContentActivity.class);
        ListView list = activity.findViewById(R.id.packList);

        // There are 41 pack rows while no ads are loaded. Row 38 has an empty number, and row 39
        // carries the "New Testament" label in its number field.
        assertEquals(41, list.getAdapter().getCount());
        assertEquals("Genesis", title(row(activity, 0)));
        assertEquals("", ((TextView) row(activity, 38).findViewById(R.id.pack_number)).getText().toString());
        assertEquals("New Testament", ((TextView) row(activity, 39).findViewById(R.id.pack_number)).getText().toString());
        int selected = activity.getResources().getColor(R.color.pack_background_selected);
        assertEquals(selected, ((ColorDrawable) row(activity, 2).getBackground()).getColor());
        assertFalse(selected == ((ColorDrawable) row(activity, 1).getBackground()).getColor());

        // The first tap always reaches the interstitial rule, which continues to the player with no ad loaded.
        list.performItemClick(row(activity, 5), 5, 5);
        Intent player = Host.nextStarted();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // The player receives the tapped pack, 5, unchanged, since no ad rows come before it.
        assertEquals(5, player.getIntExtra(SoundMenuActivity.PREF_PACK_SOUND_NUMBER, -1));
    }

    @Test
    public void adRowsStandBetweenPacksAndEveryPackRowMapsToItsOwnPack() {
        ContentActivity activity = Host.show(ContentActivity.class);
        // Three ads give 44 rows, with ad rows at positions 3, 8 and 13: three packs come first,
        // then four packs between ads. Every other position must map to a distinct pack, map back
        // to the same position and show that pack's title; row 8 holds the second ad.
        for (int i = 0; i < 3; i++) activity.nativeAds.add(fakeAd("ad " + i));
        ListView list = activity.findViewById(R.id.packList);
        list.getAdapter().getCount();

        assertEquals(44, list.getAdapter().getCount());
        Set<Integer> packs = new HashSet<>();
        for (int position = 0; position < 44; position++) {
            boolean adRow = position == 3 || position == 8 || position == 13;
            assertEquals(adRow ? 1 : 0, list.getAdapter().getItemViewType(position));
            if (adRow) continue;
            int pack = activity.fromListPosition(position);
            assertTrue(packs.add(pack));
            assertEquals(position, activity.toListPosition(pack));
            assertEquals(activity.getResources().getStringArray(ArrayRes.packTitles)[pack], title(row(activity, position)));
        }
        assertEquals(41, packs.size());
        assertEquals("ad 1", ((TextView) row(activity, 8).findViewById(R.id.primary)).getText().toString());
    }

    @Test
    public void packDownloadsUnpacksIntoItsFolderAndIsDeletedFromTheTrash() throws Exception {
        ContentActivity activity = Host.show(ContentActivity.class);
        // Row 0's download button enqueues request 0 for 1.zip at the pack address and shows the
        // row's spinner.
        row(activity, 0).findViewById(R.id.pack_download).performClick();

        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals("http://localhost:8080/packs/1.zip", shadowOf(request).getUri().toString());
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.spinner).getVisibility());

        // The host's part: the download lands where it was asked to, then the completion is broadcast.
        File music = activity.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        // The zip holds one file, 1.mp3. After the completion for id 0, that file must be unpacked
        // into folder 1, the zip must be removed and the button must show the trash icon.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(music, "1.zip")))) {
            zip.putNextEntry(new ZipEntry("1.mp3"));
            zip.write(new byte[]{1, 2, 3});
        }
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        Host.idle(10);
        assertTrue(new File(music, "1/1.mp3").isFile());
        assertFalse(new File(music, "1.zip").exists());
        ImageView button = row(activity, 0).findViewById(R.id.pack_download);
        assertEquals(R.drawable.trash_icon, shadowOf(button.getDrawable()).getCreatedFromResId());

        // The trash button asks first; only the positive answer deletes folder 1 and brings back
        // the download icon.
        button.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(10);
        assertFalse(new File(music, "1").exists());
        button = row(activity, 0).findViewById(R.id.pack_download);
        assertEquals(R.drawable.download_icon, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void completionOfAnUnknownDownloadOnlyRefreshesAndOneWithNoZipOrABrokenZipLeavesNoPack() throws Exception {
        ContentActivity activity = Host.show(ContentActivity.class);
        row(activity, 0).findViewById(R.id.pack_download).performClick();
        // Id 99 matches no pending download, so the row keeps its spinner.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 99L));
        Host.idle(10);
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.spinner).getVisibility());

        // A failed download is reported complete with no file in place.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        // A completion for id 0 with no zip on disk must leave no folder 1 and bring back the
        // download icon.
        Host.idle(10);
        assertFalse(new File(activity.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "1").exists());
        ImageView button = row(activity, 0).findViewById(R.id.pack_download);
        assertEquals(R.drawable.download_icon, shadowOf(button.getDrawable()).getCreatedFromResId());

        // A download cut short: the zip ends inside its first file.
        button.performClick();
        // The full zip is written to memory and only its first 40 bytes reach the disk, so reading
        // breaks off inside the entry. The retry's request gets id 1, and its extraction must
        // leave no folder 1.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("1.mp3"));
            zip.write(new byte[4096]);
        }
        try (FileOutputStream out = new FileOutputStream(new File(activity.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "1.zip"))) {
            out.write(bytes.toByteArray(), 0, 40);
        }
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
        Host.idle(10);
        assertFalse(new File(activity.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "1").exists());
        button = row(activity, 0).findViewById(R.id.pack_download);
        assertEquals(R.drawable.download_icon, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void rateDialogOnTheControlLaunchYesOpensTheStoreNoAndCancelPostpone() {
        // Launch number 10 makes this start show the rate dialog; Yes opens the app's own store
        // page.
        Host.prefs().edit().putInt(SoundMenuActivity.PREF_LAUNCH_NUMBER, 10).apply();
        Host.bindService();
        ActivityController<ContentActivity> first = Host.start(ContentActivity.class, new Intent());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate the app", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(10);
        assertEquals("market://details?id=com.garvevik.audiosoundsprojects", Host.nextStarted().getDataString());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle(10);
        first.pause().stop().destroy();
        // The start raised the launch number from 10 to 11, and No moved the next rate prompt to
        // launch 40, which is 30 past the launch the dialog showed on.
        assertEquals(11, Host.prefs().getInt(SoundMenuActivity.PREF_LAUNCH_NUMBER, 0));
        assertEquals(40, Host.prefs().getInt(PackListActivity.controlLaunchNumberKey, 0));

        Host.prefs().edit().putInt(SoundMenuActivity.PREF_LAUNCH_NUMBER, 40).apply();
        ActivityController<ContentActivity> second = Host.start(ContentActivity.class, new Intent());
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        Host.idle(10);
        second.pause().stop().destroy();
        // On launch 40, a cancel postpones the prompt the same way as No: 40 + 30 = 70.
        assertEquals(70, Host.prefs().getInt(PackListActivity.controlLaunchNumberKey, 0));
    }

    @Test
    public void removeAdsSuggestionAfterTheIntervalNeverOnTheRateLaunch() {
        long now = Calendar.getInstance().getTimeInMillis();
        // A first launch 8 days less a minute ago is under the interval, so no dialog shows. A
        // minute over 8 days brings up the remove-ads dialog and saves now or later as the
        // suggestion date.
        Host.prefs().edit().putLong(SoundMenuActivity.PREF_FIRST_LAUNCH_DATE, now - 8 * DAY + 60000).apply();
        Host.show(ContentActivity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Host.prefs().edit().putLong(SoundMenuActivity.PREF_FIRST_LAUNCH_DATE, now - 8 * DAY - 60000).apply();
        Host.start(ContentActivity.class, new Intent());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Remove ads", shadowOf(dialog).getTitle().toString());
        assertTrue(Host.prefs().getLong(PackListActivity.suggestionDateKey, -1) >= now);
        // Yes starts the purchase; the store answers unpaid, so nothing is saved.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(10);
        assertFalse(Host.prefs().getBoolean("premiumForever", false));

        ShadowAlertDialog.reset();
        // The suggestion date is old again, but with launch number 10 the rate dialog takes this
        // launch and the suggestion date stays as it was.
        Host.prefs().edit().putLong(PackListActivity.suggestionDateKey, now - 9 * DAY)
                .putInt(SoundMenuActivity.PREF_LAUNCH_NUMBER, 10).apply();
        Host.start(ContentActivity.class, new Intent());
        assertEquals("Rate the app", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(now - 9 * DAY, Host.prefs().getLong(PackListActivity.suggestionDateKey, -1));
    }

    @Test
    public void dailyVerseIsStoredOnceADay() {
        Calendar today = Calendar.getInstance();
        ContentActivity activity = Host.show(ContentActivity.class);
        String verse = Host.prefs().getString(SoundMenuActivity.PREF_VERSE_OF_THE_DAY, "");
        String source = Host.prefs().getString(SoundMenuActivity.PREF_VERSE_SOURCE, "");
        String url = Host.prefs().getString(SoundMenuActivity.PREF_VERSE_URL, "");
        int day = today.get(Calendar.DAY_OF_MONTH);

        // The stored source must end in ":" plus today's day of the month, and the verse text must
        // equal the source. The page address must be a chapter asset under bible/packN, and the
        // creation mark must be year-dayOfYear.
        assertTrue(source, source.endsWith(":" + day));
        // The page's verse for the day reads "<book> <chapter>:<day>", as does its source.
        assertEquals(source, verse);
        assertTrue(url, url.matches("file:///android_asset/bible/pack\\d+/t\\d\\.html"));
        assertEquals(today.get(Calendar.YEAR) + "-" + today.get(Calendar.DAY_OF_YEAR),
                Host.prefs().getString(SoundMenuActivity.PREF_DATE_OF_VERSE_CREATION, ""));

        // A second start on the same day finds today's creation mark and leaves the stored verse
        // unchanged.
        Host.prefs().edit().putString(SoundMenuActivity.PREF_VERSE_OF_THE_DAY, "kept").apply();
        Host.start(ContentActivity.class, new Intent(activity, ContentActivity.class));
        assertEquals("kept", Host.prefs().getString(SoundMenuActivity.PREF_VERSE_OF_THE_DAY, ""));
    }
}
