/*
 * Base screen for the sound player. onCreate binds to SoundPlayerService. Once it is connected,
 * updateProgress reads the track duration and playback position from it to drive the seek bar and
 * time labels, and reposts itself on progressHandler every second. A sleep time picked in dialog 0
 * starts a countdown that shows the remaining time in the title, then releases the player and
 * closes the screen. The drawer and options menu open other activities, store pages and ad
 * removal. refreshContent maps the current pack and position to a resource array, a list row
 * shifted by native ad rows, and an asset page URL.
 */
package com.garvevik.audiosoundsprojects;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.helper.admob.aoa.AdFreeChecker;
import com.helper.admob.aoa.MenuActions;
import com.garvevik.audiosoundsprojects.utils.NumberFormatter;
import com.garvevik.audiosoundsprojects.utils.SoundTimePickerDialog;

import java.util.Calendar;
import java.util.Random;
import java.util.Set;

/**
 * Implements the drawer listener, so onNavigationItemSelected below receives every tap on a drawer
 * item.
 */
abstract public class SoundMenuActivity extends AdActivity implements NavigationView.OnNavigationItemSelectedListener {
    // constants
    public static String PREF_VERSE_OF_THE_DAY = "VERSE_OF_THE_DAY";
    /**
     * Keys shared by preferences and intent extras. The pack and position extras carry zero-based
     * indexes, as startRandomPlayback and openPsalmOfTheDay show.
     */
    public static String PREF_BACK_FROM_PSALMS = "BACK_FROM_PSALMS";
    public static String PREF_PACK_SOUND_NUMBER = "PACK_SOUND_NUMBER";
    public static String PREF_POSITION_IN_PACK_SOUND_NUMBER = "POSITION_IB_PACK_SOUND_NUMBER";
    public static String PREF_RANDOM_MODE = "RANDOM_MODE";
    public static String PREF_LAUNCH_NUMBER = "LAUNCH_NUMBER";
    /**
     * The timer keys are read in onCreate with defaults of 15 minutes and 0 hours, so the first
     * picker offers 0:15, and they are written back in onDestroy.
     */
    public static String PREF_TIMER_MINUTE = "TIMER_MINUTE";
    public static String PREF_TIMER_HOUR = "TIMER_HOUR";
    public static String PREF_WALLPAPER_POSITION = "WALLPAPER_POSITION";
    public static String PREF_WALLPAPER_PACK = "WALLPAPER_PACK";
    public static String PREF_LAST_POSITION = "LAST_POSITION";
    public static String PREF_LAST_PACK = "LAST_PACK";
    public static String PREF_FIRST_LAUNCH_DATE = "FIRST_LAUNCH_DATE";
    private static String MAIN_LOG_TAG = "SOUNDS_MAIN";
    public static String PREF_DATE_OF_VERSE_CREATION = "DATE_OF_VERSE_CREATION";
    public static String PREF_VERSE_URL = "VERSE_URL";
    public static String PREF_VERSE_SOURCE = "VERSE_SOURCE";
    // variables
    protected boolean isPremiumForever = false;
    /**
     * Both premium flags are loaded from prefs in onCreate; either one makes isAdFree return true.
     */
    protected boolean isPremiumSubscription = false;
    protected int launchNumber = 1;

    /**
     * Hour and minute last chosen in the sleep-timer picker; they seed the dialog in
     * onCreateDialog and are saved in onDestroy.
     */
    protected int selectedHour;
    protected int selectedMinute;
    protected int selectedSecond;

    private ImageButton timerButton;
    protected TimePickerDialog timePickerDialog;
    /**
     * At most one countdown is kept, because timeSetListener cancels the previous timer before
     * replacing it.
     */
    protected SleepTimer sleepTimer;

    protected ProgressBar loadingProgressBar;
    protected TextView elapsedTimeView;
    protected TextView totalTimeView;
    protected ImageButton controlButton;
    protected SeekBar seekBar;
    protected WebView webView;
    protected TextView verseTextView;

    /**
     * Captured once when the activity object is built, so openPsalmOfTheDay uses the day of year
     * at that moment rather than at the time of the tap.
     */
    protected Calendar calendar = Calendar.getInstance();

    /**
     * Assigned only in onServiceConnected; until then it is null and isServiceBound is false.
     */
    protected SoundPlayerService soundService;
    protected boolean isServiceBound = false;
    /**
     * Built on the thread that constructs the activity, so updateTask runs on the UI thread and
     * may touch views.
     */
    protected Handler progressHandler = new Handler();
    /**
     * Zero-based index inside the current pack; packIndex is the zero-based pack, which resolves
     * to array sounds_array(packIndex+1).
     */
    protected int positionInList = 0;
    protected int packIndex = 0;
    protected int soundArrayId = 0;
    /**
     * Both flags are passed to getTrackDuration, so they affect the duration the service reports.
     */
    protected boolean loopEnabled = true;
    protected boolean randomEnabled = false;
    protected Set<String> packSet;

    /**
     * Binding is asynchronous, so onServiceConnected runs some time after bindService returns;
     * code that uses the service first checks isServiceBound or tests soundService for null.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            SoundPlayerService.LocalBinder binder = (SoundPlayerService.LocalBinder) service;
            // This instance serves every playback call in the class: releasePlayer, seekTo,
            // getTrackDuration and getPlaybackPosition.
            soundService = binder.getService();
            isServiceBound = true;
            Log.d(MAIN_LOG_TAG, "onServiceConnected isBound = " + isServiceBound);
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // soundService keeps its last reference here; only isServiceBound records the loss.
            isServiceBound = false;
        }
    };

    /**
     * Negative button of the timer dialog. It cancels a running countdown and restores the button
     * icon and app title; if no timer was ever created it does nothing.
     */
    private DialogInterface.OnClickListener cancelListener =
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (sleepTimer != null) {
                        sleepTimer.cancel();
                        timerButton.setBackground(getResources().getDrawable(DrawableRes.timerOff));
                        setTitle(getString(StringRes.appName));
                    }
                }
            };

    /**
     * Pads to two characters, for example 7 gives "07" and 12 gives "12".
     */
    private static String padTwoDigits(int n) {
        return (n >= 10) ? String.valueOf(n) : ("0" + String.valueOf(n));
    }

    /**
     * Swaps the seek bar for the spinner while the player is not prepared, and back once it is; it
     * does nothing before the service connects.
     */
    protected void updateLoadingState() {
        if (soundService != null) {
            if (!soundService.isPrepared()) {
                // Изменение интерфейса
                seekBar.setVisibility(View.GONE);
                loadingProgressBar.setVisibility(View.VISIBLE);
            } else {
                // Изменение интерфейса
                seekBar.setVisibility(View.VISIBLE);
                loadingProgressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inner class, so its callbacks can reach soundService, setTitle and finish of the enclosing
     * activity.
     */
    public class SleepTimer extends CountDownTimer {
        public SleepTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
            // Playback is released before finish, so the sound stops even though the service
            // itself stays alive until onDestroy unbinds it.
            soundService.releasePlayer();
            finish();
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // For 5,400,000 ms left, the title becomes the sleepTimer string, two spaces and
            // "01:30:00".
            setTitle(getString(StringRes.sleepTimer) +"  " + formatTime(millisUntilFinished));
        }
    }


    /**
     * Stores the chosen hours and minutes and cancels any earlier timer, so only one countdown
     * runs. A new one-second-tick timer starts unless 0:00 was picked, which switches it off.
     */
    protected TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int h, int m) {
            selectedHour = h;
            selectedMinute = m;
            timePickerDialog.setTitle(StringRes.sleepTimer);
            // toMillis(1, 30) = (60 + 30) * 60 * 1000 = 5,400,000 ms; choosing 0:00 gives 0, which
            // takes the off branch below.
            long alarmTimeMillis = toMillis(selectedHour, selectedMinute);
            if (sleepTimer != null) sleepTimer.cancel();
            if (alarmTimeMillis != 0) {
                sleepTimer = new SleepTimer(alarmTimeMillis,  1000);
                sleepTimer.start();
                timerButton.setBackground(getResources().getDrawable(DrawableRes.timerOn));
                // Shows the chosen h:m:ss at once; the timer's first onTick soon replaces it with
                // the countdown.
                updateTitle();
            } else {
                timerButton.setBackground(getResources().getDrawable(DrawableRes.timerOff));
                setTitle(getString(StringRes.appName));
            }
        }
    };

    /**
     * Drops the sub-second part, then splits the rest. For example, 3,725,000 ms gives 3725 s,
     * that is 1 h with 125 s left, then 2 min with 5 s left, so "01:02:05". 999 ms shows as
     * 00:00:00.
     */
    private String formatTime(long millis) {
        int seconds = (int) (millis / 1000);
        int hours = seconds / 3600;
        seconds = seconds - hours *3600;
        int minutes = seconds / 60;
        seconds = seconds - minutes * 60;
        return padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
    }


    /**
     * updateProgress reposts this task, so it repeats about every second on progressHandler until
     * its callbacks are removed.
     */
    Runnable updateTask = new Runnable() {
        public void run() {
            updateProgress();
        }
    };


    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // этот метод будет активироваться во время перемещения ползунка
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Действия при начале изменения (по желанию)
            progressHandler.removeCallbacks(updateTask);
        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Действия при окончании изменения
            // Например, обновление позиции воспроизведения
            progressHandler.removeCallbacks(updateTask);
            // When the service is not bound, the drag does not move playback, but the refresh loop
            // still restarts.
            if (isServiceBound) {
                final int allDuration = soundService.getTrackDuration(positionInList, packIndex, loopEnabled, randomEnabled);
                // Progress runs from 0 to 100 (setMax in onCreate); NumberFormatter turns it into
                // a player position within the reported duration.
                final int playerPosition = NumberFormatter.progressToPosition(seekBar.getProgress(), allDuration);
                soundService.seekTo(playerPosition);
            }
            updateProgress();
        }
    };


    /**
     * Resolves the pack's string array and sets the title to packTitles[packIndex]. It shows the
     * text at positionInList, scrolls the list so the current row is visible, and loads the
     * matching page in the web view.
     */
    public void refreshContent() {
        soundArrayId = getSoundArrayId(packIndex);
        setTitle(getResources().getStringArray(ArrayRes.packTitles)[packIndex]);
        // An index past the end of the array leaves the previous text on screen instead of
        // throwing.
        if (positionInList < getResources().getStringArray(soundArrayId).length) {
            verseTextView.setText(getResources().getStringArray(soundArrayId)[positionInList]);
        }
        // scroll to current verse position
        if (toListPosition(positionInList) >= listView.getLastVisiblePosition()
                || toListPosition(positionInList) < listView.getFirstVisiblePosition()) {
            int correctPosition = toListPosition(positionInList);
            // Clamped so that setSelection never receives a negative row.
            correctPosition = correctPosition <0 ? 0 : correctPosition;
            listView.requestFocusFromTouch();
            listView.setSelection(correctPosition);
        }
        String url = buildPageUrl(packIndex, positionInList);
        webView.loadUrl(url);

        // Redraws the visible rows after the position change.
        listView.invalidateViews();
    }

    @Override
    void onAdClosed() {
        Log.d("SOUNDS_ADS", "ContentActivity position = " + packIndex);
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtra(PREF_PACK_SOUND_NUMBER, packIndex);
        startActivity(intent);
    }

    @Override
    public boolean isAdFree() {
        // Any one of the three sources is enough: either stored premium flag or the AdFreeChecker
        // result for the configured key.
        return isPremiumForever || isPremiumSubscription || AdFreeChecker.isAdFree(getString(StringRes.adFreeKey));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Toolbar toolbar = findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);

        final DrawerLayout drawer = findViewById(IdRes.drawerLayout);
        // The toggle ties the toolbar's drawer button to the DrawerLayout; syncState makes the
        // icon match whether the drawer is currently open.
        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, StringRes.drawerOpen, StringRes.drawerClose);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        final NavigationView navigationView = findViewById(IdRes.navView);
        navigationView.setNavigationItemSelectedListener(this);
        // The contents item is hidden when packTitles has exactly one entry.
        navigationView.getMenu().findItem(IdRes.navContent).setVisible(getResources().getStringArray(ArrayRes.packTitles).length != 1);

        // The premium flags are read before updateNavMenu, so the remove-ads item already reflects
        // them.
        isPremiumForever = prefs.getBoolean("premiumForever", false);
        isPremiumSubscription = prefs.getBoolean("premiumSubscription", false);


        selectedMinute = prefs.getInt(PREF_TIMER_MINUTE, 15);
        selectedHour = prefs.getInt(PREF_TIMER_HOUR, 0);
        timerButton = findViewById(IdRes.timerButton);

        webView = findViewById(IdRes.webView);
        @SuppressLint("SetJavaScriptEnabled")
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        controlButton = findViewById(IdRes.controlButton);

        seekBar = findViewById(IdRes.seekBar);
        // A fixed 0 to 100 scale, the percentage used by updateProgress and seekListener.
        seekBar.setProgress(0);
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(seekListener);


        // для индикатора загрузки
        loadingProgressBar = findViewById(IdRes.loadingProgress);
        elapsedTimeView = findViewById(IdRes.elapsedTime);
        totalTimeView = findViewById(IdRes.totalTime);
        verseTextView = findViewById(IdRes.currentVerse);

        // connect to service
        Intent serviceIntent = new Intent(this, SoundPlayerService.class);
        // BIND_AUTO_CREATE starts the service if needed. The connection callback comes later, so
        // the log below still prints false.
        bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
        Log.d("SOUNDS_FAV","AbstractActivity isBound = " + isServiceBound);

        updateNavMenu();
    }

    /**
     * Sets drawer item visibility from ad-free status, boolean resources, first-launch age, pack
     * configuration and store name.
     */
    private void updateNavMenu() {
        final NavigationView navigationView = findViewById(IdRes.navView);
        Menu navMenu = navigationView.getMenu();
        navMenu.findItem(IdRes.navRemoveAds).setVisible(!isAdFree());
        navMenu.findItem(IdRes.navPromotedApp1).setVisible(getResources().getBoolean(BoolRes.showPromotedApp1));
        navMenu.findItem(IdRes.navPromotedApp2).setVisible(getResources().getBoolean(BoolRes.showPromotedApp2));

        long currentDate = Calendar.getInstance().getTimeInMillis();
        long firstLaunchDate = prefs.getLong(PREF_FIRST_LAUNCH_DATE, -1);
        // Integer division truncates. For example, 30 hours after first launch is 108,000 s, which
        // gives 1 day, so no suffix is added; at 23 hours it gives 0 days.
        long diffInSeconds = (currentDate - firstLaunchDate) / 1000;
        long diffInDays = diffInSeconds / 60 / 60 / 24;
        // A stored value of -1 means no first-launch date exists yet, and that case is treated
        // like the first day.
        if (firstLaunchDate == -1 || diffInDays < 1) {
            String appLabel1 = navMenu.findItem(IdRes.navPromotedApp1).getTitle().toString();
            String appLabel2 = navMenu.findItem(IdRes.navPromotedApp2).getTitle().toString();
            navMenu.findItem(IdRes.navPromotedApp1).setTitle(appLabel1 + " [ad]");
            navMenu.findItem(IdRes.navPromotedApp2).setTitle(appLabel2 + " [ad]");
        }

        // PsalmOfTheDay and VerseOfTheDay menu items
        if (getResources().getStringArray(ArrayRes.packTitles).length <= 1
                || getResources().getInteger(IntegerRes.packOffset) > 18
                || getString(StringRes.appType).equalsIgnoreCase("quran")
                || getResources().getBoolean(BoolRes.hideDailyItems)) {
            navMenu.findItem(IdRes.navPsalmOfTheDay).setVisible(false);
            navMenu.findItem(IdRes.navVerseOfTheDay).setVisible(false);
        }

        // This check runs last, so for any store other than MAIN_STORE it hides these items even
        // if earlier lines made them visible.
        if (!getString(StringRes.storeName).equals(AdActivity.MAIN_STORE)) {
            navMenu.findItem(IdRes.navPromo).setVisible(false);
            navMenu.findItem(IdRes.navPromotedApp1).setVisible(false);
            navMenu.findItem(IdRes.navPromotedApp2).setVisible(false);
            navMenu.findItem(IdRes.navAppPage).setVisible(false);
        }
    }

    /**
     * The positive button leads to adController.removeAds through onAlertConfirmed; the dialog has
     * no other button.
     */
    public void showAlert(Context context, String msg) {
        new AlertDialog.Builder(context, DialogThemeRes.dialogTheme)
                .setTitle(StringRes.alertTitle)
                .setMessage(msg)
                .setPositiveButton(android.R.string.yes, this::onAlertConfirmed).create().show();
    }

    /**
     * Launches the installed app if a launch intent exists; otherwise it opens storeUrlPrefix plus
     * the package name. NEW_TASK lets this work when the context is not an activity.
     */
    public void openAppOrStore(Context context, String appPackageName) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(appPackageName);
        if (launchIntent == null) {
            launchIntent = new Intent(Intent.ACTION_VIEW);
            launchIntent.setData(Uri.parse(getString(StringRes.storeUrlPrefix) + appPackageName));
        }
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launchIntent);
    }

    private void onAlertConfirmed(DialogInterface dialog, int which) {
        adController.removeAds();
    }

    // Навигация
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Each branch handles one drawer id and unknown ids do nothing; in every case the drawer
        // closes and true is returned, so the tapped item is shown as selected.
        final int id = item.getItemId();
        if (id == IdRes.navContent) {
            showContent(null);
        } else if (id == IdRes.navPsalmOfTheDay) {
            openPsalmOfTheDay();
        } else if (id == IdRes.navPromotedApp1) {
            openAppOrStore(this, getString(StringRes.promotedPackage1));
        } else if (id == IdRes.navRandom) { // random play
            startRandomPlayback();
        } else if (id == IdRes.navAppPage) {
            MenuActions.openAppPage(this, getPackageName());
        } else if (id == IdRes.navPromotedApp2) {
            openAppOrStore(this, getString(StringRes.promotedPackage2));
        } else if (id == IdRes.navVerseOfTheDay) { // verse of the day
            Intent i = new Intent(this, VerseOfTheDayActivity.class);
            startActivity(i);
        } else if (id == IdRes.navOtherApp1) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Store link is storeUrlPrefix, then the otherApp string, then storeUrlSuffix; the
            // four branches below use the same pattern.
            intent.setData(Uri.parse(getString(StringRes.storeUrlPrefix) +
                    getString(StringRes.otherApp1) + getString(StringRes.storeUrlSuffix)));
            startActivity(intent);
        } else if (id == IdRes.navOtherApp2) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getString(StringRes.storeUrlPrefix) +
                    getString(StringRes.otherApp2) + getString(StringRes.storeUrlSuffix)));
            startActivity(intent);
        } else if (id == IdRes.navOtherApp3) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getString(StringRes.storeUrlPrefix) +
                    getString(StringRes.otherApp3) + getString(StringRes.storeUrlSuffix)));
            startActivity(intent);
        } else if (id == IdRes.navOtherApp4) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getString(StringRes.storeUrlPrefix) +
                    getString(StringRes.otherApp4) + getString(StringRes.storeUrlSuffix)));
            startActivity(intent);
        } else if (id == IdRes.navOtherApp5) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getString(StringRes.storeUrlPrefix) +
                    getString(StringRes.otherApp5) + getString(StringRes.storeUrlSuffix)));
            startActivity(intent);
        } else if (id == IdRes.navRemoveAds) {
            adController.removeAds();
        } else if (id == IdRes.navFavorites) {
            Intent intent = new Intent(this, FavoritesActivity.class);
            startActivity(intent);
        } else if (id == IdRes.navStorePage) {
            MenuActions.openStorePage(this, getString(StringRes.storeName), getPackageName());
        } else if (id == IdRes.navLink) {
            MenuActions.openLink(this, getString(StringRes.linkUrl));
        } else if (id == IdRes.navPromo) {
            MenuActions.openPromo(this, getString(StringRes.promoUrl));
        }
        final DrawerLayout drawer = findViewById(IdRes.drawerLayout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Clears the back-from-psalms flag and releases current playback. It then picks a pack
     * uniformly, followed by a position within that pack, so each pack is equally likely whatever
     * its size.
     */
    private void startRandomPlayback() {
        prefs.edit().putBoolean(PREF_BACK_FROM_PSALMS, false).apply();
        if (soundService != null) {
            soundService.releasePlayer();
        }

        Random randomInt = new Random(); // generate own position for current pack
        int randomPack = randomInt.nextInt(getResources().getStringArray(ArrayRes.packTitles).length);
        int arrayId = getSoundArrayId(randomPack);
        // For example, with 3 packs, nextInt(3) = 2 selects sounds_array3; if that array has 10
        // entries, the position falls in 0..9.
        int randomPosition = randomInt.nextInt(getResources().getStringArray(arrayId).length);
        Log.d(MAIN_LOG_TAG, "RANDOM randomPack = " + randomPack + ", randomPosition = " + randomPosition);
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtra(PREF_PACK_SOUND_NUMBER, randomPack);
        intent.putExtra(PREF_POSITION_IN_PACK_SOUND_NUMBER, randomPosition);
        intent.putExtra(PREF_RANDOM_MODE, true);
        startActivity(intent);
    }

    /**
     * Maps a content index to a list row by adding the ad rows placed before it. With
     * firstAdPosition 3, adInterval 5 and 2 ads: 2 stays 2; 3 gives 3 + min(0/4 + 1, 2) = 4; 7
     * gives 7 + min(4/4 + 1, 2) = 9; 13 is at least 3 + 5*2 = 13, so it gives 15. adInterval of 1
     * would divide by zero.
     */
    int toListPosition(int positionInContent) {
        int listPosition = positionInContent;
        if (positionInContent >= getResources().getInteger(IntegerRes.firstAdPosition) ) {
            if (positionInContent < getResources().getInteger(IntegerRes.firstAdPosition) + getResources().getInteger(IntegerRes.adInterval) * nativeAds.size()) {
                listPosition += Math.min((positionInContent - getResources().getInteger(IntegerRes.firstAdPosition)) / (getResources().getInteger(IntegerRes.adInterval) - 1) + 1, nativeAds.size());
            } else {
                listPosition += nativeAds.size();
            }
        }
        return listPosition;
    }

    /**
     * Subtracts ad rows from a list row. With firstAdPosition 3, adInterval 5 and 2 ads: 4 gives 4
     * - (1/5 + 1) = 3, and 20 is at least 13, so it gives 18. Rows below firstAdPosition are
     * returned unchanged.
     */
    int fromListPosition(int listPosition) {
        int positionInContent = listPosition;
        if (listPosition >= getResources().getInteger(IntegerRes.firstAdPosition) ) {
            if (listPosition < getResources().getInteger(IntegerRes.firstAdPosition) + getResources().getInteger(IntegerRes.adInterval) * nativeAds.size()) {
                positionInContent -= (countAdsBefore(listPosition) + 1);
            } else {
                positionInContent -= nativeAds.size();
            }
        }
        return positionInContent;
    }

    private void openPsalmOfTheDay() {
        // The remainder maps the day onto psalm numbers 1..count, with 0 replaced by count. With
        // 150 psalms, day 300 gives 0, so psalm 150 at index 149, and day 151 gives psalm 1 at
        // index 0.
        int psalmNumber = calendar.get(Calendar.DAY_OF_YEAR) % getResources().getStringArray(ArrayRes.psalms).length;
        if (psalmNumber == 0) psalmNumber = getResources().getStringArray(ArrayRes.psalms).length;

        Log.d(MAIN_LOG_TAG, "DAY_OF_YEAR = " +  calendar.get(Calendar.DAY_OF_YEAR));
        Log.d(MAIN_LOG_TAG, "psalmNumber = " + psalmNumber);
        if (isServiceBound) {
            Log.d(MAIN_LOG_TAG, "stop Player Before Psalms Activity");
            // Playback stops before the psalm screen opens.
            soundService.releasePlayer();
        }
        Log.d(MAIN_LOG_TAG, "Abstract nav menu pack = " + packIndex + ", positionInList = " + positionInList);
        // The current pack and position are stored, so they can be restored after returning from
        // the psalm screen.
        prefs.edit() // save current position before Psalm
                .putInt(PREF_LAST_POSITION, positionInList)
                .putInt(PREF_LAST_PACK, packIndex)
                .apply();

        final Intent intent = new Intent(this, PsalmOfTheDayActivity.class);
        intent.putExtra(PREF_PACK_SOUND_NUMBER, 18);
        intent.putExtra(PREF_POSITION_IN_PACK_SOUND_NUMBER, psalmNumber-1);
        startActivity(intent);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuRes.main, menu);
        // Hidden when isAdFree is already true, so the option only appears while ads can still be
        // removed.
        if (isAdFree()) menu.findItem(IdRes.actionRemoveAds).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        final int id = item.getItemId();
        if (id == IdRes.actionRemoveAds) {
            adController.removeAds();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                timePickerDialog = new SoundTimePickerDialog(this, timeSetListener, selectedHour, selectedMinute, true);
                timePickerDialog.setTitle(StringRes.sleepTimer);
                // The dialog is its own OK listener, so TimePickerDialog's click handling reads
                // the picker and calls timeSetListener.onTimeSet.
                timePickerDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok), timePickerDialog);
                timePickerDialog.setButton(AlertDialog.BUTTON_NEGATIVE,getString(android.R.string.cancel), cancelListener);
                timePickerDialog.setCanceledOnTouchOutside(true);
                return timePickerDialog;
        }
        return null;
    }

    private void updateTitle() {
        setTitle(padTwoDigits(selectedHour) + ":" + padTwoDigits(selectedMinute) + ":" + padTwoDigits(selectedSecond));
    }
    /**
     * The 60L literal makes the arithmetic long, so large hour values cannot overflow int.
     */
    private long toMillis(int hrs, int min) { return ((hrs * 60L + min) * 60L * 1000); }

    @Override
    protected void onDestroy() {
        // Stops the progress loop and the countdown first, so neither one runs against a destroyed
        // activity. It then releases and unbinds only if bound, and persists the timer choice.
        super.onDestroy();
        progressHandler.removeCallbacks(updateTask);
        if (sleepTimer != null) sleepTimer.cancel();
        if (isServiceBound) {
            soundService.releasePlayer();
            unbindService(serviceConnection);
            isServiceBound = false;
        }
        prefs.edit()
                .putInt(PREF_TIMER_MINUTE, selectedMinute)
                .putInt(PREF_TIMER_HOUR, selectedHour)
                .apply();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Resolves sounds_array(packIndex+1) by name; getIdentifier returns 0 when no such array
     * exists. The quran app type always uses sounds_array1.
     */
    int getSoundArrayId(int packIndex) {
        int resourceId = getResources().getIdentifier("sounds_array" + (packIndex+1), "array", getPackageName());
        if (getString(StringRes.appType).equalsIgnoreCase("quran")) {
            resourceId = getResources().getIdentifier("sounds_array1", "array", getPackageName());
        }
        return resourceId;
    }

    protected String buildPageUrl(int packIndex, int positionInList) {
        String url;
        if (getResources().getInteger(IntegerRes.packOffset) == 0) {
            url = "file:///android_asset/bible/" + "pack" + (packIndex+1) + "/t" + (positionInList+1) + ".html";
        } else {
            url = "file:///android_asset/bible/" + "pack" + (packIndex+1+getResources().getInteger(IntegerRes.packOffset)) + "/t" + (positionInList+1) + ".html";
        }
        if (getString(StringRes.appType).equalsIgnoreCase("quran")) {
            url = "file:///android_asset/quran/" + "t" + (positionInList+1) + ".xhtml";
        }
        return url;
    }

    int countAdsBefore(int positionInContent) {
        // Counts complete ad intervals past firstAdPosition; with 3 and 5, an input of 14 gives 11
        // / 5 = 2.
        return (positionInContent - getResources().getInteger(IntegerRes.firstAdPosition) ) / getResources().getInteger(IntegerRes.adInterval);
    }

    public void showContent(View view) {
        Intent intent = new Intent(this, ContentActivity.class);
        // CLEAR_TOP reuses a ContentActivity already in the task and finishes the activities above
        // it; the View parameter lets a layout click attribute call this method.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Reschedules itself every 1000 ms even when the service is not bound. Removing updateTask
     * from progressHandler is the only way to stop it.
     */
    public void updateProgress() {
        if (isServiceBound) {
            // Получаем длительность текущей мелодии
            long duration = soundService.getTrackDuration(positionInList, packIndex, loopEnabled, randomEnabled);
            // Получаем текущую позицию воспроизведения (в миллисекундах)
            long elapsed = soundService.getPlaybackPosition();

            // Обновляем время на экране
            elapsedTimeView.setText(NumberFormatter.formatMillis(elapsed));
            totalTimeView.setText(NumberFormatter.formatMillis(duration));

            // The result is on the same 0 to 100 scale as the seek bar's max.
            int progressPercent = NumberFormatter.progressPercent(duration, elapsed);
            // установка значения прогресса
            seekBar.setProgress(progressPercent);
        }
        // Повторяем каждую секунду
        progressHandler.postDelayed(updateTask, 1000);
    }
}
