/*
 * Shows the stored verse of the day and its reference, read from default shared preferences under
 * SoundMenuActivity's keys. The user can save or share a capture of the verse layout, or read the
 * full text from the stored URL. showText swaps the verse and menu layouts for the web view.
 * onBackPressed reverses that swap first and leaves the screen only on a later press.
 */
package com.garvevik.audiosoundsprojects;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.garvevik.audiosoundsprojects.utils.NumberFormatter;

public class VerseOfTheDayActivity extends AppCompatActivity {
    private static String LOG_TAG = "SOUNDS_VERSE";
    protected SharedPreferences preferences;
    RelativeLayout verseLayout;
    RelativeLayout menuLayout;
    String verseText = "";
    String verseReference = "";
    protected AdManager shareTextProvider;
    protected WebView webView;
    /**
     * True only between showText and the next back press.
     */
    private boolean isShowingWebView = false;
    private String verseUrl = "";

    /**
     * Captures verseLayout as a bitmap and inserts it into the media store; the confirmation
     * snackbar appears only when insertImage returns a non-null URI string.
     */
    private void saveImageToGallery(DialogInterface dialog, int id) {
        Bitmap screenShot = NumberFormatter.captureView(verseLayout);

        String imageDescription = getString(StringRes.appName);
        if (MediaStore.Images.Media.insertImage(getContentResolver(), screenShot,"Verse of the day", imageDescription) != null) {
            Snackbar.make(verseLayout, getString(StringRes.pictureSaved), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        Log.d(LOG_TAG,"lifecycle onBackPressed");
        if (isShowingWebView) {
            isShowingWebView = false;
            verseLayout.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.INVISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.verseOfTheDay);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        verseText = preferences.getString(SoundMenuActivity.PREF_VERSE_OF_THE_DAY, "");
        verseUrl = preferences.getString(SoundMenuActivity.PREF_VERSE_URL, "");
        verseReference = preferences.getString(SoundMenuActivity.PREF_VERSE_SOURCE, "");
        shareTextProvider = new AdManager(this);

        verseLayout = findViewById(IdRes.verseLayout);
        menuLayout = findViewById(IdRes.menuLayout);
        TextView verseSource = findViewById(IdRes.verseSource);
        TextView verseTextView = findViewById(IdRes.verseText);
        verseSource.setText(verseReference);
        verseTextView.setText(verseText);
        webView = findViewById(IdRes.webView);
        @SuppressLint("SetJavaScriptEnabled")
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(LOG_TAG, "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(LOG_TAG, "onResume");
    }

    public void savePicture(View view) {
        // The negative button and cancelling the dialog both do nothing; only the yes button saves
        // the image.
        new AlertDialog.Builder(VerseOfTheDayActivity.this, DialogThemeRes.dialogTheme)
                .setMessage(StringRes.savePictureQuestion)
                .setNegativeButton(android.R.string.no, (dialog, id) -> {})
                .setPositiveButton(android.R.string.yes, this::saveImageToGallery).setOnCancelListener(dialog -> {
                }).create().show();
    }

    public void shareToFriend(View view) {
        // Each share inserts a new image into the media store, and the content URI returned from
        // that insert is what gets shared.
        Bitmap screenShot = NumberFormatter.captureView(verseLayout);
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), screenShot,"Verse of the day", getString(StringRes.appName));
        String shareText = shareTextProvider.getShareText();
        String subject = "send";
        if (path != null) {
            Uri screenshotUri = Uri.parse(path);
            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            intent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
            intent.setType("image/jpeg");
            // Grants the receiving app read access to the shared image URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, subject));
        } else {
            // A null path means the insert failed, so nothing is shared.
            Snackbar.make(verseLayout, "Error is occurred!", Snackbar.LENGTH_LONG)
                    .show();
        }
    }

    public void showText(View view) {
        isShowingWebView = true;
        verseLayout.setVisibility(View.INVISIBLE);
        menuLayout.setVisibility(View.INVISIBLE);
        webView.setVisibility(View.VISIBLE);
        // The page is reloaded from verseUrl each time the text is shown.
        webView.loadUrl(verseUrl);
    }
}
