/*
 * Shows the user's favorite sounds as a list and plays them as a playlist through the bound sound
 * service. Favorites are kept in preferences as a string set of keys such as "pack3s12", and the
 * list is sorted by pack and then by sound number. sortFavorites turns the shared packSet into the
 * favoriteSounds array, which the adapter, the playback calls and refreshContent all index by
 * currentPosition. currentPosition changes on row taps, on the next and previous buttons, and on
 * FAVORITE_UPDATE_EVENT broadcasts; each change invalidates the list so the highlighted row
 * follows. A row's web icon swaps the list for a web view until back is pressed.
 */
package com.garvevik.audiosoundsprojects;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class FavoritesActivity extends SoundMenuActivity {

    /**
     * Key of the int extra carried by a FAVORITE_UPDATE_EVENT broadcast; favoriteUpdateReceiver
     * reads it as the new currentPosition.
     */
    public static String FAVORITE_POSITION_EXTRA = "FAVORITE_POSITION";

    /**
     * Favorite keys in display and playback order, rebuilt from packSet by sortFavorites and
     * passed whole to playPlaylist, so a list row, currentPosition and the playlist index all
     * refer to the same entry.
     */
    String[] favoriteSounds;

    private IntentFilter favoriteUpdateFilter;
    /**
     * Index into favoriteSounds of the selected or playing entry; the row at this index is drawn
     * with the highlight colour.
     */
    private int currentPosition = 0;
    /**
     * True while the web view covers the list; onBackPressed checks it so it closes the page
     * instead of leaving the activity.
     */
    private boolean showingWebView = false;

    /**
     * Draws one row per favoriteSounds entry and reads the outer array on every call, so
     * invalidateViews after a resort shows the new order.
     */
    public class FavoritesAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return favoriteSounds.length;
        }

        @Override
        public Object getItem(int position) {
            // The item is just its position; callers work with favoriteSounds directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public FavoritesAdapter(Context context) {
        }


        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled row is reused as given, but its text, listeners and background are all
            // set again below, so it never keeps the previous favorite.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.sound_item, null);
            }

            TextView txtName = convertView.findViewById(R.id.label);
            // Reduces a key to its two numbers. For example, "pack3s12" becomes " 3 12" once the
            // non-digit runs are replaced, then "3 12" after trim, then {"3", "12"}: pack index 3
            // and sound index 12.
            String[] favoriteTokens = favoriteSounds[position].replaceAll("\\D+", " ").trim().split(" ");
            // Resource names count from one while pack indexes count from zero, so pack 3 looks up
            // sounds_array4.
            int arrayId = getResources().getIdentifier("sounds_array" +
                    (Integer.valueOf(favoriteTokens[0]) + 1), "array", getPackageName());
            // With the quran prefix, every pack takes its sound names from sounds_array1, so the
            // pack's packTitles entry is put in front, e.g. packTitles[3] + " - " +
            // sounds_array1[12].
            if (getString(R.string.prefix).equalsIgnoreCase("quran")) {
                int quranArrayId = getResources().getIdentifier("sounds_array1", "array", getPackageName());
                txtName.setText(getResources().getStringArray(R.array.packTitles)[Integer.valueOf(favoriteTokens[0])] + " - " +
                        getResources().getStringArray(quranArrayId)[Integer.valueOf(favoriteTokens[1])]);
            } else {
                txtName.setText(getResources().getStringArray(arrayId)[Integer.valueOf(favoriteTokens[1])]);
            }

            ImageView deleteIcon = convertView.findViewById(R.id.img_delete);
            ImageView webIcon = convertView.findViewById(R.id.img_web);

            // Each lambda captures this row's tokens, so binding a recycled view replaces the
            // listener with one for the new favorite.
            deleteIcon.setOnClickListener(v -> deleteFavorite(favoriteTokens, v));
            webIcon.setVisibility(getResources().getBoolean(R.bool.withLinks) ? View.VISIBLE : View.GONE);
            webIcon.setOnClickListener(v -> openFavoriteWebView(favoriteTokens, v));
            if (currentPosition == position) {
                convertView.setBackgroundResource(R.color.sound_item);
            } else {
                convertView.setBackgroundResource(R.color.soundgroup_item);
            }
            return convertView;
        }

        /**
         * Rebuilds the same "pack<n>s<m>" key the tokens came from and removes it. It then saves
         * the whole set and resorts, so favoriteSounds no longer holds the entry when the list
         * redraws.
         */
        private void deleteFavorite(String[] favoriteTokens, View v) {
            packSet.remove("pack" + Integer.valueOf(favoriteTokens[0]) + "s" + Integer.valueOf(favoriteTokens[1]));
            prefs.edit().putStringSet("favorites", packSet).apply();
            sortFavorites(packSet);
            listView.invalidateViews();
        }

        private void openFavoriteWebView(String[] favoriteTokens, View v) {
            // Packs at index 30 and above open their page only when isAdFree() is true; otherwise
            // an alert is shown and the list stays visible.
            if (Integer.valueOf(favoriteTokens[0]) >= 30 && !isAdFree()) {
                showAlert(FavoritesActivity.this, getString(R.string.no_favorite_for_premium));
            } else {
                // The list is hidden rather than removed, so onBackPressed only has to flip the
                // two visibilities back.
                showingWebView = true;
                listView.setVisibility(View.INVISIBLE);
                webView.setVisibility(View.VISIBLE);
                String pageUrl = buildPageUrl(Integer.valueOf(favoriteTokens[0]),
                        Integer.valueOf(favoriteTokens[1]));
                webView.loadUrl(pageUrl);
            }
        }
    }

    /**
     * Sorts by pack number and then by sound number, so pack2s10 comes before pack10s1, and
     * pack3s2 before pack3s12, unlike plain string order. An empty set hides the playback controls
     * and shows the no-items text.
     */
    private void sortFavorites(Set<String> packSet) {
        favoriteSounds = packSet.toArray(new String[0]);
        Arrays.sort(favoriteSounds, (s1, s2) -> {
            final String[] s1Token = s1.replaceAll("\\D+", " ").trim().split(" ");
            final String[] s2Token = s2.replaceAll("\\D+", " ").trim().split(" ");
            if (!Integer.valueOf(s1Token[0]).equals(Integer.valueOf(s2Token[0]))) {
                return Integer.valueOf(s1Token[0]) - Integer.valueOf(s2Token[0]);
            } else {
                return Integer.valueOf(s1Token[1]) - Integer.valueOf(s2Token[1]);
            }
        });
        if (favoriteSounds.length < 1) {
            findViewById(R.id.lay_controller).setVisibility(View.GONE);
            findViewById(R.id.txt_noitem).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The empty default means a first run yields no favorites and the empty-state views from
        // sortFavorites.
        Set<String> initialPackSet = new HashSet<>(100);
        // Copied into a new HashSet because the set returned by getStringSet must not be modified,
        // and deleteFavorite removes entries from packSet.
        packSet = new HashSet<>(prefs.getStringSet("favorites", initialPackSet));
        sortFavorites(packSet);
        // favoriteSounds is filled before the adapter is attached, since getCount reads its
        // length.
        listAdapter = new FavoritesAdapter(this);
        listView = findViewById(R.id.listViewFav);

        listView.setAdapter(listAdapter);

        listView.setOnItemClickListener(itemClickListener);
        controlButton.setOnClickListener(playClickListener);

        findViewById(R.id.btn_buy).setVisibility(View.GONE);
        findViewById(R.id.btn_search).setVisibility(View.GONE);

        // Registered here and unregistered in onDestroy; each matching broadcast sets
        // currentPosition from its extra.
        favoriteUpdateFilter = new IntentFilter("com.garvevik.audiosoundsprojects.FAVORITE_UPDATE_EVENT");
        favoriteUpdateFilter.setPriority(5);
        registerReceiver(favoriteUpdateReceiver, favoriteUpdateFilter);

        Log.d("ZDNPLX_FAV", "FavoritesActivity isBound = " + isServiceBound);

        updateProgress();
    }

    /**
     * Toggles playback only while the service is bound. A playing service is stopped and shows the
     * play icon; otherwise the whole favorites list plays from currentPosition.
     */
    private void onPlayClicked(View v) {
        Log.d("ZDNPLX_FAV", "playButtonListener");
        if (isServiceBound) {
            Log.d("ZDNPLX_FAV", "playButtonListener isBound = " + isServiceBound);
            if (soundService.isPlaying()) {
                Log.d("ZDNPLX_FAV", "playButtonListener playing " + soundService.isPlaying());
                controlButton.setBackgroundResource(R.drawable.button_play);
                soundService.stopPlayback();
            } else {
                Log.d("ZDNPLX_FAV", "playButtonListener playing " + soundService.isPlaying());
                controlButton.setBackgroundResource(R.drawable.button_stop);
                soundService.playPlaylist(currentPosition, favoriteSounds);
                updateLoadingState();
            }
        }
    }

    /**
     * Called after next or previous has moved currentPosition. If sound was playing, the playlist
     * restarts at the new index; otherwise the player is only released and the play icon shown.
     */
    private void refreshPlayback() {
        listView.invalidateViews();
        refreshContent();
        if (isServiceBound) {
            if (soundService.isPlaying()) {
                soundService.releasePlayer();
                controlButton.setBackgroundResource(R.drawable.button_stop);
                soundService.playPlaylist(currentPosition, favoriteSounds);
                updateLoadingState();
            } else {
                soundService.releasePlayer();
                controlButton.setBackgroundResource(R.drawable.button_play);
            }
        }
    }

    @Override
    public void setEmptyContentView() {
        setContentView(R.layout.activity_empty_sounds);
    }

    private View.OnClickListener playClickListener = this::onPlayClicked;

    @Override
    public void refreshContent() {
        // Copies the current favorite's numbers into packIndex and positionInList, e.g. "pack3s12"
        // gives 3 and 12; with an empty list both stay unchanged.
        if (favoriteSounds.length > 0) {
            final String[] token = favoriteSounds[currentPosition].replaceAll("\\D+", " ").trim().split(" ");
            packIndex = Integer.valueOf(token[0]);
            positionInList = Integer.valueOf(token[1]);
        }
    }

    private BroadcastReceiver favoriteUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.garvevik.audiosoundsprojects.FAVORITE_UPDATE_EVENT")) {
                final Bundle extras = intent.getExtras();
                if (extras != null) {
                    // getInt yields 0 when extras exist but lack this key, which selects the first
                    // row.
                    currentPosition = extras.getInt(FAVORITE_POSITION_EXTRA);
                    listView.invalidateViews();
                    updateLoadingState();
                    Log.d("ZDNPLX_MEDIA", "positionInFavoriteList=" + currentPosition);
                }
            }
        }
    };

    /**
     * Wraps around: with three favorites, index 2 advances to 0.
     */
    public void nextSound(View v) {
        currentPosition++;
        if (currentPosition >= favoriteSounds.length) {
            currentPosition = 0;
        }
        refreshPlayback();
    }

    /**
     * Wraps around: with three favorites, index 0 goes back to 2.
     */
    public void previousSound(View v) {
        currentPosition--;
        if (currentPosition < 0) {
            currentPosition = favoriteSounds.length - 1;
        }
        refreshPlayback();
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position,
                                long id) {
            // Tapping a different row switches to it and restarts the playlist there. Tapping the
            // current row starts playback only if it is stopped, and never stops it. While
            // soundService is null both paths are skipped and currentPosition is unchanged.
            if (currentPosition != position) {
                if (soundService != null) {
                    currentPosition = position;
                    soundService.releasePlayer();
                    soundService.playPlaylist(currentPosition, favoriteSounds);
                    controlButton.setBackgroundResource(R.drawable.button_stop);
                    updateLoadingState();
                }
            } else {
                if (soundService != null && !soundService.isPlaying()) {
                    soundService.playPlaylist(currentPosition, favoriteSounds);
                    controlButton.setBackgroundResource(R.drawable.button_stop);
                    updateLoadingState();
                }
            }
            refreshContent();
            listView.invalidateViews();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(favoriteUpdateReceiver);
    }

    @Override
    public void onBackPressed() {
        // A back press first closes an open web page and shows the list again; only a press with
        // no page open leaves the activity.
        if (showingWebView) {
            showingWebView = false;
            listView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
