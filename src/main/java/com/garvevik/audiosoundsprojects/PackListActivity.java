/*
 * Shows the pack list, interleaves native ad rows with pack rows, and lets the user download or
 * delete packs through PackDownloader. onCreate works out the starting pack, registers a
 * download-complete receiver and attaches a PackAdapter. Both the receiver and the adapter read
 * the downloader's pendingDownloads map, which links download ids to pack indexes. The receiver
 * extracts each finished zip and redraws the list. On launch the activity may show a rate dialog,
 * then a remove-ads suggestion, and may pick a daily verse. onDestroy stores the launch and
 * control counters that drive those dialogs on the next run.
 */
package com.garvevik.audiosoundsprojects;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.garvevik.audiosoundsprojects.download.PackDownloader;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Random;

public  abstract class PackListActivity extends SoundMenuActivity {

    /**
     * Preferences key for controlNumber. The rate dialog appears on the launch whose stored count
     * equals this value.
     */
    public static String controlLaunchNumberKey = "CONTROL_LAUNCH_NUMBER";
    /**
     * Preferences key for the time, in milliseconds, of the last remove-ads suggestion; it reads
     * as -1 until one has been shown.
     */
    public static String suggestionDateKey = "LAST_SUGGESTION_REMOVE_ADS_DATE";

    protected static String logTag = "ZDNPLX_CONTENT";
    private PackDownloader downloader;
    /**
     * Replaced by the stored value, default 10, in showRateDialogIfDue before it is compared. Each
     * postpone adds 30 to it, and onDestroy saves it.
     */
    private int controlNumber = 5;
    /**
     * Starts at 0 for each activity instance; its current value goes to showInterstitial before
     * being incremented.
     */
    private int clickCount = 0;

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter's positions include ad rows, so the row position is turned into the pack
            // index that packTitles uses. The click only records the index; it does not open the
            // pack.
            packIndex = fromListPosition(position);
            showInterstitial(clickCount);
            clickCount++;
        }

    };

    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            Log.d(logTag, "onComplete download ");
            // A missing extra gives -1. The lookup below then normally returns null, so nothing is
            // extracted, but the list is still redrawn.
            long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            Log.d(logTag, "complete download id = " + reference);

            File externalDir = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
            // pendingDownloads maps a download id to a pack index. startDownload fills it, and the
            // adapter checks its values to show a spinner.
            Integer downloadingPack = downloader.pendingDownloads.get(reference);

            if (downloadingPack != null) {
                Log.d(logTag, "onComplete pack = " + downloadingPack);

                // Numeric addition runs left to right before the ".zip" suffix is appended. Pack
                // index 4 with diff 10 gives "15.zip", the same name the adapter builds for that
                // row.
                String zipFileName = downloadingPack + 1 + getResources().getInteger(R.integer.diff) + ".zip";
                if (externalDir != null) {
                    File zippedFile = new File(externalDir, zipFileName);
                    try {
                        // Any IOException is only logged. The steps below still remove the
                        // download from the pending map and mark the pack installed.
                        downloader.extractZip(zippedFile, externalDir);
                    } catch (IOException e) {
                        Log.d(logTag, "IOException -> " + e.getStackTrace());
                    }
                }

                // Once the id is removed, the row's next redraw no longer shows the spinner for
                // this pack.
                downloader.pendingDownloads.remove(reference);
                downloader.markInstalled(zipFileName);

            }
            // Redraws every row so getView recomputes the spinner and the download or trash icons.
            listView.invalidateViews();
        }
    };

    private void postponeControl(DialogInterface dialog, int which) {
        // Pushes the rate dialog 30 launches further on. For example, a control value of 10
        // becomes 40 once onDestroy has saved it.
        controlNumber = controlNumber + 30;
    }

    private void openStorePage(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Builds the store URI by appending this app's package name to the marketAddress string.
        intent.setData(Uri.parse(getString(R.string.marketAddress) + getPackageName()));
        startActivity(intent);
    }

    private void postponeControlOnCancel(DialogInterface dialog) {
        // Cancelling counts as "no": the rate dialog is pushed back by the same 30 launches.
        controlNumber = controlNumber + 30;
    }

    private void onRemoveAdsSuggestionAccepted(DialogInterface dialog, int which) {
        adController.removeAds();
    }

    /**
     * Scans the asset file line by line and stops at the first line holding the verse span prefix.
     * It strips that verse's number span and returns the remaining text with all tags removed. It
     * returns an empty string when no line matches or the asset cannot be read.
     */
    private String findVerseText(int verseNumber, String path){
        String verse = "";
        String mLine;
        BufferedReader reader = null;
        String searchString = "<span class=\"verse\" id=\"" + verseNumber;
        Log.d(logTag, "searchString = " + searchString);

        try {
            reader = new BufferedReader(
                    new InputStreamReader(getAssets().open(path)));
            while ((mLine = reader.readLine()) != null) {
                if (mLine.contains(searchString)){
                    // Removes the exact leading number span, for verse 5 the span with id "5" and
                    // body "5", so that the digits do not appear in the verse text.
                    mLine =mLine.replaceFirst("<span class=\"verse\" id=\"" + verseNumber + "\">" + verseNumber + "</span>","");
                    Log.d(logTag, "mLine = " + mLine);
                    // Jsoup wraps the fragment in a document, and text() returns only its visible
                    // text.
                    Element span = Jsoup.parse(mLine);
                    Log.d(logTag, "span.text() = " + span.text());
                    verse = span.text();
                    break;
                }
            }

        } catch (IOException e) {
            // an empty verse is returned
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
        return verse;
    }

    private void updateDailyVerse(){

        // get date of the last verse
        String dateOfVerseCreation = prefs.getString(PREF_DATE_OF_VERSE_CREATION, "");
        // Built from the year and the day of the year, so it changes once a day. Comparing it with
        // the stored value regenerates the verse at most once a day after a success.
        String todayCreationDate = calendar.get(Calendar.YEAR) + "-" + calendar.get(Calendar.DAY_OF_YEAR);

        Log.d(logTag, "dateOfVerseCreation = " + dateOfVerseCreation);
        Log.d(logTag, "todayCreationDate = " + todayCreationDate);

        // Runs only when today's verse is missing, daily verses are on, the base pack is "bible",
        // and the verse is not hidden.
        if (!todayCreationDate.equalsIgnoreCase(dateOfVerseCreation) &&
                getResources().getBoolean(R.bool.dailyVerses) &&
                getString(R.string.base_pack_name).equalsIgnoreCase("bible") &&
                !getResources().getBoolean(R.bool.hideDailyVerse)) {

            // book number
            Random rand = new Random();
            // Chooses a random book index in the range from 0 up to the number of pack titles.
            int bookNumber = rand.nextInt(getResources().getStringArray(ArrayRes.packTitles).length);

            // chapter number
            int chaptersArrayId = getSoundArrayId(bookNumber);
            // Chooses a random chapter index within the sound array of the chosen book.
            int chapterNum = rand.nextInt(getResources().getStringArray(chaptersArrayId).length);

            // verse number
            int verseNumber = calendar.get(Calendar.DAY_OF_MONTH);

            // Forms a reference such as "<title> 3:15": the chapter is shown 1-based, and the
            // verse is the day of the month.
            String shareVerseSource = getResources().getStringArray(ArrayRes.packTitles)[bookNumber] +
                    " " + (chapterNum + 1) + ":" + (verseNumber);
            // file path
            String path = "bible/pack" + (bookNumber+1) +"/t" + (chapterNum+1) + ".html";

            // Points to the same asset file as path, written as a URL so it can be loaded later.
            String verseUrl = "file:///android_asset/bible/pack" + (bookNumber+1) +"/t" + (chapterNum+1) + ".html";

            Log.d(logTag, "path = " + path);
            String shareVerseText = findVerseText(verseNumber, path);

            if (shareVerseText.isEmpty()){
                // When the chosen chapter has no verse with that number, it calls itself again to
                // pick a new random book and chapter. The conditions above still hold for the rest
                // of the day.
                updateDailyVerse();
            } else {
                prefs.edit().putString(PREF_VERSE_OF_THE_DAY, shareVerseText).apply();
                // Saving today's key stops later calls on the same day from choosing again.
                prefs.edit().putString(PREF_DATE_OF_VERSE_CREATION, todayCreationDate).apply();
                prefs.edit().putString(PREF_VERSE_URL, verseUrl).apply();
                prefs.edit().putString(PREF_VERSE_SOURCE, shareVerseSource).apply();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // An explicit pack number from the launching intent takes precedence over the saved
            // pack.
            packIndex = extras.getInt("packNumber", 0);
        }

        // A value of 0 is treated as absent, so an explicit pack 0 also falls back to the last
        // saved pack.
        if (packIndex==0) packIndex = prefs.getInt(PREF_LAST_PACK, 0);

        //if pack list has the only one element we start player instead pack list
        if (getResources().getStringArray(ArrayRes.packTitles).length==1){
            // With a single pack, the player opens at sound 0. This activity still finishes its
            // own setup below.
            Intent intent = new Intent(this, PlayerActivity.class);
            intent.putExtra(PREF_PACK_SOUND_NUMBER, 0);
            startActivity(intent);
        }

        // The subclass builds the layout here, which must happen before any findViewById call
        // below.
        initLayout();

        findViewById(R.id.buttonLayoutPlay).setVisibility(View.GONE);
        Log.d(logTag, "lifecycle onCreate packNumber = " + packIndex);
        // Created before the receiver is registered and the adapter attached, because both of them
        // use it.
        downloader = new PackDownloader(this);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        listAdapter = new PackAdapter(this);
        listView = findViewById(R.id.packList);
        listView.setAdapter(listAdapter);

        listView.setOnItemClickListener(itemClickListener);
        listView.setSelection(packIndex);
        // Must run before the remove-ads suggestion, which compares the launchNumber and
        // controlNumber this call loads.
        showRateDialogIfDue();
        // Shown only when enough days have passed, and skipped on the launch where the rate dialog
        // appears.
        showRemoveAdsSuggestionIfDue();
        updateDailyVerse();
    }

    /**
     * Subclasses supply the screen layout. onCreate calls this right after super.onCreate and
     * before looking up any views.
     */
    protected abstract void initLayout();

    @Override
    protected void onDestroy() {
        Log.d(logTag, "lifecycle onDestroy packNumber " + packIndex);
        super.onDestroy();
        // A launch is counted when the activity is destroyed. The new count and the possibly
        // postponed controlNumber are saved together for the next run.
        launchNumber = launchNumber + 1;
        prefs.edit()
                .putInt(SoundMenuActivity.PREF_LAUNCH_NUMBER, launchNumber)
                .putInt(controlLaunchNumberKey, controlNumber)
                .apply();
        unregisterReceiver(downloadReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(logTag, "lifecycle onPause");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Request code 33 only logs whether read access was granted.
            case 33: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(logTag, "onRequestPermissionsResult PERMISSION GRANTED READ_EXTERNAL_STORAGE");

                } else {
                    Log.d(logTag, "onRequestPermissionsResult PERMISSION DENIED READ_EXTERNAL_STORAGE");
                }
                return;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the saved pack so that the highlight and scroll position follow a pack chosen
        // while this screen was in the background.
        packIndex = prefs.getInt(PREF_LAST_PACK, 0);
        Log.d(logTag, "lifecycle onResume");
        Log.d(logTag, "onResume packNumber = " + packIndex);
        listView.invalidateViews();
        listView.setSelection(packIndex);
    }

    @Override
    public void showContent(View view) {
        Log.d(logTag, "lifecycle showContent packNumber = " + packIndex);

        Intent intent = new Intent(this, ContentActivity.class);

        // When ContentActivity is already in the task, the activities above it are closed instead
        // of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("packNumber", packIndex);

        startActivity(intent);
    }


    /**
     * Builds pack rows and native ad rows for the same ListView. Ad rows sit at first_ad_position
     * plus multiples of ads_in_list_spacing, for as many ads as are loaded.
     */
    public class PackAdapter extends BaseAdapter {

        public PackAdapter(Context context) {
        }

        /**
         * Let N be the title count, F the first ad position, S the spacing and A the number of
         * loaded ads. No ads appear when N is less than F. Otherwise the count is N + (N-F)/S + 1
         * when that many slots is fewer than A, and N + A otherwise. For N=20, F=3, S=5: A=10
         * gives 20+3+1=24, and A=2 gives 22.
         */
        public int getCount() {
            if (getResources().getStringArray(ArrayRes.packTitles).length < getResources().getInteger(R.integer.first_ad_position)){
                return getResources().getStringArray(ArrayRes.packTitles).length;
            } else {
                if ((getResources().getStringArray(ArrayRes.packTitles).length -

                        getResources().getInteger(R.integer.first_ad_position))/ getResources().getInteger(R.integer.ads_in_list_spacing)
                        <

                        nativeAds.size()
                ){
                    return getResources().getStringArray(ArrayRes.packTitles).length +

                            (getResources().getStringArray(ArrayRes.packTitles).length -
                            getResources().getInteger(R.integer.first_ad_position)) /
                            getResources().getInteger(R.integer.ads_in_list_spacing)
                            + 1;
                } else {
                    return getResources().getStringArray(ArrayRes.packTitles).length + nativeAds.size();
                }
            }
        }

        public Object getItem(int i) {
            return i;
        }

        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getViewTypeCount() {
            // Two types let the ListView recycle ad and pack views separately, so convertView
            // always matches the row's type.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // 1 marks a native ad row, 0 a pack row.
            return (((position - getResources().getInteger(R.integer.first_ad_position)) %
                    getResources().getInteger(R.integer.ads_in_list_spacing) == 0) &&
                    (position - getResources().getInteger(R.integer.first_ad_position)>= 0) &&
                    (position < getResources().getInteger(R.integer.first_ad_position) +
                            getResources().getInteger(R.integer.ads_in_list_spacing) * nativeAds.size())
            ) ? 1 : 0;
        }

        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {

            switch (getItemViewType(position)) {
                case 1:
                    // Fetch our AdView.
                    return getAdView(position, convertView);

                case 0:
                    // Inflate our item view.
                    View itemLayout;
                    if (convertView == null) {
                        // Inflated with no parent, which is what the InflateParams suppression
                        // covers.
                        itemLayout = getLayoutInflater().inflate(R.layout.list_item_pack, null);
                    } else {
                        itemLayout = convertView;
                    }
                    // Resolve our item properties.
                    TextView itemName = itemLayout.findViewById(R.id.item_name);
                    itemName.setText(getResources().getStringArray(ArrayRes.packTitles)[fromListPosition(position)]);

                    TextView packNumber = itemLayout.findViewById(R.id.pack_number);

                    // The bookOfSongTitle label is shown only for "bible" packs whose displayed
                    // number, index+1+diff, is 40 or more.
                    if (fromListPosition(position) + 1 + getResources().getInteger(R.integer.diff) >= 40 &&
                            getString(R.string.base_pack_name).equalsIgnoreCase("bible")) {
                        packNumber.setText(getString(R.string.bookOfSongTitle));
                    } else {
                        packNumber.setText("");
                    }

                    ImageView download_btn = itemLayout.findViewById(R.id.pack_download);
                    ImageView downloaded_icon = itemLayout.findViewById(R.id.installed_icon);
                    final ProgressBar progressBar = itemLayout.findViewById(R.id.spinner);
                    // Reset first because a recycled row may still show a spinner from its
                    // previous pack.
                    progressBar.setVisibility(View.GONE);

                    if (packIndex == fromListPosition(position)) {
                        itemLayout.setBackgroundResource(DrawableRes.packBackgroundSelected);
                    } else {
                        itemLayout.setBackgroundResource(DrawableRes.packBackgroundNormal);
                    }

                    // Both names use the same number as the receiver. Index 0 with diff 0 gives
                    // "1.zip" and "1".
                    String zipName = fromListPosition(position) + 1 + getResources().getInteger(R.integer.diff) + ".zip";
                    String numberString = "" + (fromListPosition(position) + 1 + getResources().getInteger(R.integer.diff));

                    // Non-"bible" apps, and apps with merged content, show the installed icon and
                    // skip the download controls.
                    if (!getString(R.string.base_pack_name).equalsIgnoreCase("bible") ||
                        getResources().getBoolean(R.bool.mergedContent)){
                        downloaded_icon.setVisibility(View.VISIBLE);
                    } else {
                        // A download still in progress shows the spinner instead of the button.
                        if (downloader.pendingDownloads.containsValue(fromListPosition(position))){
                            download_btn.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);
                        } else {
                            download_btn.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            // A downloaded pack shows the trash icon, and a tap offers to delete
                            // it.
                            if (downloader.isDownloaded(numberString)) {
                                download_btn.setImageResource(DrawableRes.trash_icon);
                            } else {
                                download_btn.setImageResource(DrawableRes.download_icon);
                            }
                        }
                    }

                    // Delete the pack if it is downloaded, otherwise start its download.
                    download_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Checked again at tap time, so the action matches the pack's current
                            // state.
                            if (downloader.isDownloaded(numberString)) {
                                AlertDialog deleteDialog = new AlertDialog.Builder(PackListActivity.this, DialogThemeRes.dialogTheme)
                                        .setTitle(getResources().getStringArray(ArrayRes.packTitles)[fromListPosition(position)])
                                        .setMessage(R.string.on_delete_pack_questtion)
                                        .setNegativeButton(android.R.string.no, null)
                                        .setPositiveButton(android.R.string.yes, (dialog, which) -> deletePackFile(numberString, dialog, which)).create();
                                deleteDialog.show();
                            } else {
                                // Starts the download and switches the row to a spinner at once.
                                // The receiver later maps the finished id back to this pack index.
                                downloader.startDownload(fromListPosition(position), getString(R.string.pack_addr), zipName);
                                download_btn.setVisibility(View.GONE);
                                progressBar.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                    return itemLayout;
            }
            // Reached only if getItemViewType returns something other than 0 or 1.
            return null;
        }

        private void deletePackFile(String packName, DialogInterface dialogInterface, int which) {
            // Deletes the folder named by the pack number inside the app's music directory. The
            // redraw then shows the download icon again.
            File packFolder = new File(getExternalFilesDir(Environment.DIRECTORY_MUSIC), packName);
            downloader.deleteFile(packFolder);
            listView.invalidateViews();

        }

        public View getAdView(int position, View convertView) {
            int layoutResource = R.layout.ad_unified;

            // Inflate a layout unless a recycled one is given.
            View adLayout = (convertView == null) ? getLayoutInflater().inflate(layoutResource, null) : convertView;

            // Get the ad for the current position and bind it to the view.
            if (nativeAds.size() > 0) {
                // The ad index comes from countAdsBefore for this position.
                NativeAd nativeAd = nativeAds.get(countAdsBefore(position));

                NativeAdView adView = adLayout.findViewById(R.id.ad);

                ImageView iconView = adView.findViewById(R.id.icon);

                NativeAd.Image icon = nativeAd.getIcon();

                if (icon != null) {
                    iconView.setImageDrawable(icon.getDrawable());
                    iconView.setVisibility(View.VISIBLE);
                } else {
                    iconView.setVisibility(View.GONE);
                }
                // Native ad icon view
                adView.setIconView(iconView);

                // Native ad headline view
                TextView headlineView = adView.findViewById(R.id.primary);
                headlineView.setText(nativeAd.getHeadline());
                adView.setHeadlineView(headlineView);

                // Native ad body view
                TextView bodyView = adView.findViewById(R.id.body);
                bodyView.setText(nativeAd.getBody());
                adView.setBodyView(bodyView);

                // Native ad call to action view
                TextView callToActionView = adView.findViewById(R.id.cta);
                callToActionView.setText(nativeAd.getCallToAction());
                adView.setCallToActionView(callToActionView);

                // Called last, after every asset view has been registered on adView.
                adView.setNativeAd(nativeAd);
            }
            // Return the View.
            return adLayout;
        }
    }

    protected void setPremiumStatus(String key, Boolean val) {
        Log.d(logTag, "savePremiumStatus");

        // val is unboxed for this comparison, so a null val throws NullPointerException. The
        // dialog and banner are refreshed only when the value changes, and they run before the new
        // value is stored.
        if (val != prefs.getBoolean(key, false)) {
            showRateDialogIfDue();
            updateBannerVisibility();
        }

        prefs.edit().putBoolean(key, val).apply();
    }

    public void showRateDialogIfDue() {
        // Loads both counters into the fields. The launch count defaults to 1 and the control
        // count to 10. The remove-ads check reads these fields as well.
        launchNumber = prefs.getInt(PREF_LAUNCH_NUMBER, 1);
        controlNumber = prefs.getInt(controlLaunchNumberKey, 10);
        Log.d(logTag, "Launch number = " + launchNumber + " Control number = " + controlNumber);

        // Shown only on the launch whose count equals the control value. "Yes" leaves the control
        // value unchanged, so later launches pass it without a match.
        if (launchNumber == controlNumber) {
            AlertDialog dialog = new AlertDialog.Builder(PackListActivity.this, DialogThemeRes.dialogTheme)
                    .setTitle(R.string.rate)
                    .setMessage(R.string.rate_dialog)
                    .setNegativeButton(android.R.string.no, this::postponeControl)
                    .setPositiveButton(android.R.string.yes, this::openStorePage)
                    .setOnCancelListener(this::postponeControlOnCancel)
                    .create();
            dialog.show();
        }
    }

    public void showRemoveAdsSuggestionIfDue() {
        Log.d(logTag, "showSuggestionToRemoveAdsDialog isRemoveAds" + isAdFree());

        // Records the first launch time only once, on the first call.
        if (prefs.getLong(PREF_FIRST_LAUNCH_DATE, -1) == -1){
            prefs.edit().putLong(PREF_FIRST_LAUNCH_DATE, Calendar.getInstance().getTimeInMillis()).apply();
        }

        // if ads are off then return
        if (isAdFree())
            return;

        long currentTime = Calendar.getInstance().getTimeInMillis();
        long firstLaunchDate = prefs.getLong(PREF_FIRST_LAUNCH_DATE, currentTime);
        long lastSuggestionDate = prefs.getLong(suggestionDateKey, -1);

        long daysSinceFirstLaunch;

        if (lastSuggestionDate != -1){
            Log.d(logTag, "showSuggestionToRemoveAdsDialog lastSuggestionDate" + lastSuggestionDate);
            // Whole days since the last suggestion, or since the first launch when none has been
            // shown. Integer division drops the remainder, so 3.9 days counts as 3.
            daysSinceFirstLaunch = (((currentTime - lastSuggestionDate) / 1000) / 60) / 60 / 24;
        } else {
            Log.d(logTag, "showSuggestionToRemoveAdsDialog firstLaunchDate" + firstLaunchDate);
            daysSinceFirstLaunch = (((currentTime - firstLaunchDate) / 1000) / 60) / 60 / 24;
        }
        // The elapsed days must be strictly greater than the configured interval.
        if (daysSinceFirstLaunch > getResources().getInteger(R.integer.remove_ads_suggestion_interval)) {
            // Skipped on the launch where the rate dialog is due, so the two dialogs never appear
            // together.
            if (launchNumber != controlNumber) {
                Log.d(logTag, "showSuggestionToRemoveAdsDialog");
                // Saved before the dialog opens, so the interval restarts whatever the user
                // answers.
                prefs.edit().putLong(suggestionDateKey, currentTime).apply();

                AlertDialog dialog = new AlertDialog.Builder(PackListActivity.this, DialogThemeRes.dialogTheme)
                        .setTitle(R.string.suggestion_remove_ad_title)
                        .setMessage(R.string.suggestion_remove_ad_text)
                        .setNegativeButton(android.R.string.no, null)
                        .setPositiveButton(android.R.string.yes, this::onRemoveAdsSuggestionAccepted)
                        .create();
                dialog.show();
            }
        }
    }

    @Override
    public void setEmptyContentView() {
        // Sets the ad flag along with the pack-list layout.
        adLibsEnabled = true;
        setContentView(LayoutRes.pack_list_screen);
    }

    @Override
    public void onBackPressed() {
        Log.d(logTag, "lifecycle onBackPressed");

        DrawerLayout drawer = findViewById(R.id.drawerLayout);
        // An open drawer is closed first, and the back press goes no further.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (canShowAds()) {
                // When ads can be shown and the ad manager is ready, the press is consumed here
                // without calling super.
                if (!isAdManagerReady()) {
                    super.onBackPressed();
                }
                return;
            } else {
                super.onBackPressed();
                return;
            }
        }
    }

}
