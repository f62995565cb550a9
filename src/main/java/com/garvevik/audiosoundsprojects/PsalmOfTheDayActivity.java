/*
 * Shows one psalm, chosen by pack and position from the launching intent, with buttons to play it
 * through the bound sound service, share its title, or read its text. onCreate reads the indices,
 * builds the page URL and the title once, and wires the play button; the play listener,
 * shareToFriend and showText then reuse those fields. The showingText flag links showText and
 * onBackPressed: showing the text swaps the button layouts for the web view, and the next back
 * press swaps them back instead of leaving the activity.
 */
package com.garvevik.audiosoundsprojects;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import mehdi.sakout.fancybuttons.FancyButton;

public class PsalmOfTheDayActivity extends SoundMenuActivity {

    private RelativeLayout mainLayout, buttonsLayout;
    private FancyButton playButton;
    /**
     * True while the web view replaces the main and button layouts; set only by showText and
     * cleared only by onBackPressed.
     */
    private boolean showingText = false;
    private String psalmTitle = "";
    private String psalmUrl = "";
    private int psalmPack = 0;
    private int psalmNumber = 0;
    protected AdManager shareTextBuilder;
    private static String TAG = "ZDNPLX_PSALM";

    @Override
    protected void invalidateListViews() {
        Log.d(LOG_TAG, "invalidateViews 1");
    }

    @Override
    public void setEmptyContentView() {
        setContentView(R.layout.psalms_menu_activity);
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "lifecycle onBackPressed");
        // Back is handled in priority order: an open drawer closes first, then a visible text view
        // returns to the buttons, and only otherwise does the default handling finish the
        // activity.
        DrawerLayout drawer = findViewById(R.id.drawerLayout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (showingText) {
                showingText = false;
                mainLayout.setVisibility(View.VISIBLE);
                buttonsLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // Without extras both indices stay 0, so the first psalm of the first pack is used.
        if (extras != null) {
            psalmPack = extras.getInt(SoundMenuActivity.PREF_PACK_SOUND_NUMBER, 0);
            psalmNumber = extras.getInt(SoundMenuActivity.PREF_POSITION_IN_PACK_SOUND_NUMBER, 0);
        }

        // Stores true under the back-from-psalms preference key each time this screen is created.
        prefs.edit().putBoolean(SoundMenuActivity.PREF_BACK_FROM_PSALMS, true).apply();

        psalmUrl = buildPageUrl(psalmPack, psalmNumber);

        shareTextBuilder = new AdManager(this);
        int resourceId = getResources().getIdentifier("sounds_array" + (psalmPack + 1),
                "array", getPackageName());
        String psalmEntry = getResources().getStringArray(resourceId)[psalmNumber];
        // The title is the text after the last hyphen of the array entry; for example "A-B-C"
        // gives "C", and an entry with no hyphen is used whole.
        String[] parts = psalmEntry.split("-");
        psalmTitle = parts[parts.length - 1];

        mainLayout = findViewById(R.id.relative_layout);
        buttonsLayout = findViewById(R.id.buttons_layout);
        RelativeLayout playLayout = findViewById(R.id.layoutPlay);
        playLayout.setVisibility(View.GONE);
        RelativeLayout timeLayout = findViewById(R.id.layoutTime);
        timeLayout.setVisibility(View.GONE);
        // The fixed menu buttons get left-aligned text; only the button7On button receives the
        // psalm title.
        FancyButton psalm6On = findViewById(R.id.button6On);
        psalm6On.setTextGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        FancyButton psalm61On = findViewById(R.id.button61On);
        psalm61On.setTextGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        FancyButton psalm62On = findViewById(R.id.button62On);
        psalm62On.setTextGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        FancyButton psalm63On = findViewById(R.id.button63On);
        psalm63On.setTextGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        FancyButton psalm64On = findViewById(R.id.button64On);
        psalm64On.setTextGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        FancyButton psalm7On = findViewById(R.id.button7On);
        psalm7On.setText(psalmTitle);
        playButton = findViewById(R.id.buttonPlay);
        playButton.setOnClickListener(playClickListener);
        playButton.setIconPadding(15, 0, 0, 0);
        updateProgress();
    }

    /**
     * Toggles playback through the service and does nothing while no service is bound. The icon
     * and its left padding are swapped on each toggle so the button reflects the new state.
     */
    private View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isServiceBound) {
                if (soundService.isPlaying()) {
                    soundService.pausePlayback();
                    playButton.setIconResource("\uf04b");
                    playButton.setIconPadding(15, 0, 0, 0);
                } else {
                    Log.d(TAG, "onClick psalmPack = " + psalmPack);
                    Log.d(TAG, "onClick psalmNumber = " + psalmNumber);
                    // doContinue is false, so the service's completion listener ends playback
                    // after this psalm instead of moving on; passing this class makes the
                    // notification reopen this screen.
                    soundService.playTrackFromActivity(psalmNumber, psalmPack, false,
                            PsalmOfTheDayActivity.class);
                    playButton.setIconResource("\uf04c");
                    playButton.setIconPadding(0, 0, 0, 0);
                }
            }
        }
    };

    public void shareToFriend(View view) {
        // The shared text is the psalm title, a period, then the text from shareTextBuilder, sent
        // as plain text through the system chooser.
        String line = psalmTitle + ". " + shareTextBuilder.getShareText();

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, line);
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, getString(R.string.share_to)));
    }

    public void showText(View view) {
        // Must stay paired with onBackPressed, which restores these visibilities while showingText
        // is true.
        showingText = true;
        mainLayout.setVisibility(View.GONE);
        buttonsLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(psalmUrl);
    }

}
