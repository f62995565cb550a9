/*
 * Shows one pack's sounds as a list that mixes sound rows with native ad rows, and controls
 * playback through the inherited soundService. Two values drive everything: positionInList and
 * packIndex. The list, the play controls, the next and previous buttons and the broadcasts all
 * change them, and moving past either end of a pack wraps into the neighbouring pack. Broadcast
 * receivers for download completion, wallpaper events and noisy audio, together with an audio
 * focus listener, are registered in onCreate and released in onDestroy. The position and pack are
 * saved to prefs in onPause and read back in onCreate and onResume.
 */
package com.garvevik.audiosoundsprojects;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.garvevik.audiosoundsprojects.download.PackDownloader;
import com.garvevik.audiosoundsprojects.utils.NumberFormatter;

import java.util.HashSet;
import java.util.Set;

/**
 * The activity is its own focus listener, so the focus request in onCreate and the
 * abandonAudioFocus call in onDestroy both pass this.
 */
public class PlayerActivity extends SoundMenuActivity implements AudioManager.OnAudioFocusChangeListener {
	private AudioManager audioManager;
	private static String TAG = "ZDNPLX_MAIN";
	private BroadcastReceiver audioNoisyReceiver;
	/**
	 * True while webView covers the list. showText, onInfoClick, onBackPressed and onResume must
	 * all keep it in step with the visibility of listView and webView.
	 */
	private boolean textShown = false;
	/**
	 * Comes from intent extras and is used only once: updatePlayButtonState calls startRandomMode,
	 * which clears the flag.
	 */
	private boolean randomMode = false;
	/**
	 * Set only when a focus loss paused playback, so that a later focus gain resumes that pause
	 * and never a pause the user made.
	 */
	private boolean pausedByFocusLoss = false;
	/**
	 * Built in onCreate. Its pendingTracks maps DownloadManager ids to destination file names, and
	 * both the receiver and the list rows read it.
	 */
	private PackDownloader downloader;

	/**
	 * Broadcast receiver for download complete event
	 */
	BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "onCompleteDownloadPlayer download ");
			// The id is -1 when the extra is missing. Ids not found in pendingTracks still
			// refresh the list and progress.
			long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			Log.d(TAG, "onCompleteDownloadPlayer id = " + id);
			// Looking up an id that is not in the map gives null and leaves the map unchanged.
			String destFileName = downloader.pendingTracks.get(id);
			if (destFileName != null) {
				Log.d(TAG, "onComplete destFileName = " + destFileName);
				// Removing the entry matters because list rows show a spinner for any file name
				// still among the pendingTracks values, so the finished row goes back to its
				// button on refresh.
				downloader.pendingTracks.remove(id);
			}
			refreshContent();
			updateProgress();
		}
	};

	/**
	 * Broadcast receiver for notification click event
	 */
	BroadcastReceiver notificationClickReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "onNotificationClick download ");
			Toast.makeText(context, "Audio bible!", Toast.LENGTH_SHORT).show();
		}
	};

	private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Log.d(TAG, "listListener position = " + position + " positionInList=" + positionInList);
			// With soundService null the whole condition is true, and the inner null check then
			// makes the tap do nothing except redraw. The else branch therefore always has a
			// non-null service. A tap on the current row only starts it if it is stopped; a tap on
			// another row releases the player and starts the new track.
			if (positionInList == fromListPosition(position) || soundService == null) {
				if (soundService != null && !soundService.isPlaying()) {
					soundService.playTrackByDefault(positionInList, packIndex, true);
					controlButton.setBackgroundResource(R.drawable.pause_icon);
					updateLoadingState();
				}
			} else {
				positionInList = fromListPosition(position);
				soundService.releasePlayer();
				soundService.playTrackByDefault(positionInList, packIndex, true);
				controlButton.setBackgroundResource(R.drawable.pause_icon);
				updateLoadingState();
			}
			// Redraws the visible rows so the selected background follows positionInList.
			listView.invalidateViews();
		}
	};

	private BroadcastReceiver wallpaperUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.garvevik.audiosoundsprojects.WALLPAPER_UPDATE_EVENT")) {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					// The extras carry a new position and pack, and the list and loading state are
					// refreshed to match.
					positionInList = extras.getInt(PREF_WALLPAPER_POSITION);
					packIndex = extras.getInt(PREF_WALLPAPER_PACK);
					updateLoadingState();
					refreshContent();
				}
			}
		}
	};

	/**
	 * Updates the UI based on play pause state
	 */
	private void updatePlayButtonState() {
		// Runs from onResume after a 500 ms delay and does nothing while soundService is null. If
		// randomMode is pending it starts playback at the stored position; otherwise it only sets
		// the icon to match the service.
		if (soundService != null) {
			if (randomMode) {
				startRandomMode();
			} else if (soundService.isPlaying()) {
				Log.d(TAG, "onResume Main isMediaPlayerPlaying = true");
				controlButton.setBackgroundResource(R.drawable.pause_icon);
			} else {
				Log.d(TAG, "onResume Main isMediaPlayerPlaying = false");
				controlButton.setBackgroundResource(R.drawable.play_icon);
			}
		}
	}

	private View.OnClickListener playButtonClickListener = this::onPlayButtonClick;

	private void onPlayButtonClick(View view) {
		// Reached both from taps and from performClick in onAudioFocusChange. A position past the
		// end of the current array is handed to nextSound, which wraps it. For example, with 10
		// sounds and positionInList 10, nextSound moves it to 11, which is at least 10, so it
		// becomes 0 in the next pack.
		if (isServiceBound) {
			if (soundService.isPlaying()) {
				controlButton.setBackgroundResource(R.drawable.play_icon);
				soundService.pausePlayback();
			} else {
				controlButton.setBackgroundResource(R.drawable.pause_icon);
				Log.d(TAG, "playButtonListener positionInList = " + positionInList);
				if (positionInList < getResources().getStringArray(soundArrayId).length) {
					soundService.playTrackByDefault(positionInList, packIndex, true);
				} else {
					nextSound(null);
				}
				updateLoadingState();
			}
		}
	}

	/**
	 * Toggle audio state when previous or next sound button clicked
	 */
	private void togglePlayback() {
		// Called after next or previous has already moved the position. When a track is playing it
		// restarts at the new position. When nothing plays it only releases the player and shows
		// the play icon, so the selection moves without sound. refreshContent runs in every case,
		// even without a bound service.
		if (isServiceBound) {
			if (soundService.isPlaying()) {
				soundService.releasePlayer();
				controlButton.setBackgroundResource(R.drawable.pause_icon);
				Log.d(TAG, "positionInList = " + positionInList + " getResources().getStringArray(soundsArrayId).length = " + getResources().getStringArray(soundArrayId).length);
				if (positionInList < getResources().getStringArray(soundArrayId).length) {
					soundService.playTrackByDefault(positionInList, packIndex, true);
				} else {
					nextSound(null);
				}
				updateLoadingState();
			} else {
				soundService.releasePlayer();
				controlButton.setBackgroundResource(R.drawable.play_icon);
			}
		}
		refreshContent();
	}

	private void startRandomMode() {
		// The flag is cleared first so that later calls to updatePlayButtonState only sync the
		// icon.
		randomMode = false;
		if (getResources().getBoolean(R.bool.showInfoButtons)) {
			// textShown is forced false so that showText always takes its opening branch and loads
			// the page for the current position.
			textShown = false;
			showText(null);
		}
		Log.d(TAG, "startRandomMode packNumber = " + packIndex + ", positionInList = " + positionInList);
		if (soundService != null) {
			if (soundService.isPlaying()) {
				Log.d(TAG, "startRandomMode nSoundService != null isMediaPlayerPlaying packNumber = " + packIndex + ", positionInList = " + positionInList);
				soundService.releasePlayer();
			}
			Log.d(TAG, "startRandomMode nSoundService != null packNumber = " + packIndex + ", positionInList = " + positionInList);
			soundService.playTrackByDefault(positionInList, packIndex, true);
			controlButton.setBackgroundResource(R.drawable.pause_icon);
		}
	}

	/**
	 * Sets the player layout as the content view.
	 */
	@Override
	public void setEmptyContentView() {
		setContentView(R.layout.player_layout);
	}

	public void nextSound(View v) {
		// Wraps to the next pack and then back to pack 0. With 3 packs, pack 2 and position 9 of
		// 10 sounds: the position becomes 10, which is at least 10, so it resets to 0 and the pack
		// becomes 3, which is at least 3, so it resets to 0. soundArrayId is recomputed each time
		// so the new array is used.
		positionInList++;
		if (positionInList >= getResources().getStringArray(soundArrayId).length) {
			positionInList = 0;
			packIndex++;
			if (packIndex >= getResources().getStringArray(R.array.packTitles).length) {
				packIndex = 0;
			}
		}
		soundArrayId = getSoundArrayId(packIndex);
		togglePlayback();
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		// The AudioManager focus-loss constants are negative and the gain constants positive, so
		// this test catches every kind of loss. Both branches go through performClick, which only
		// acts when isServiceBound.
		if (focusChange <= 0) {
			// Focus lost: pause playback
			if (soundService != null && soundService.isPlaying() && !pausedByFocusLoss) {
				Log.d(TAG, "onAudioFocusChange LOSS -> PAUSE");
				pausedByFocusLoss = true;
				controlButton.performClick();
			}
		} else {
			// Resume playback
			if (soundService != null && !soundService.isPlaying() && pausedByFocusLoss) {
				Log.d(TAG, "onAudioFocusChange GAIN -> PLAY");
				pausedByFocusLoss = false;
				controlButton.performClick();
			}
		}
	}

	/**
	 * Opens the content screen for the current pack.
	 *
	 * @param v the component view
	 */
	@Override
	public void showContent(View v) {
		Intent contentIntent = new Intent(this, ContentActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP reuses a ContentActivity already in the task and clears the
		// activities above it. The pack goes under the key "packNumber".
		contentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		contentIntent.putExtra("packNumber", packIndex);
		startActivity(contentIntent);
	}

	/**
	 * When the phone back button is pressed, closes the drawer or the text view,
	 * or leaves the app if there is a single pack
	 */
	@Override
	public void onBackPressed() {
		Log.d(TAG, "lifecycle onBackPressed");
		DrawerLayout drawer = findViewById(R.id.drawerLayout);
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else if (textShown) {
			textShown = false;
			listView.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
		} else if (getResources().getStringArray(R.array.packTitles).length == 1) {
			if (canShowAds()) {
				showInterstitialAd();
			}
			launchNumber++;
			prefs.edit().putInt(PREF_LAUNCH_NUMBER, launchNumber).apply();
			finishAffinity();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Called when the activity is starting.
	 *
	 * @param savedInstanceState the saved data instance
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "lifecycle onCreate");
		// The extras choose the pack, the start position and random mode. Without extras packIndex
		// keeps its inherited value and startPosition stays 0.
		Bundle extras = getIntent().getExtras();
		int startPosition = 0;
		if (extras != null) {
			packIndex = extras.getInt(PREF_PACK_SOUND_NUMBER, 0);
			startPosition = extras.getInt(PREF_POSITION_IN_PACK_SOUND_NUMBER, 0);
			randomMode = extras.getBoolean(PREF_RANDOM_MODE, false);
		}
		// Reopening the last saved pack restores the saved position, which overrides
		// startPosition. For example, with saved pack 3 at position 7, an intent for pack 3 at
		// position 2 opens at 7, while an intent for pack 4 at position 2 opens at 2.
		if (packIndex == prefs.getInt(PREF_LAST_PACK, 0)) {
			positionInList = prefs.getInt(PREF_LAST_POSITION, 0);
		} else if (startPosition != 0) {
			positionInList = startPosition;
		} else {
			positionInList = 0;
		}
		Log.d(TAG, "onCreate packNumber=" + packIndex + " positionInList=" + positionInList);
		// soundArrayId must be set before the adapter is attached, because getCount and every row
		// read that array.
		soundArrayId = getSoundArrayId(packIndex);
		listAdapter = new SoundListAdapter(this);
		listView = findViewById(R.id.soundList);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(listItemClickListener);
		listView.setSelection(positionInList);
		// The preferences set is copied into a new HashSet because the instance returned by
		// getStringSet must not be modified. The copy is what onFavoriteClick edits and saves.
		Set<String> defaultSet = new HashSet<>(100);
		packSet = new HashSet<>(prefs.getStringSet("favorites", defaultSet));
		ImageButton contentButton = findViewById(R.id.timerButton);
		// The button is hidden when there is only one pack.
		contentButton.setVisibility(getResources().getStringArray(R.array.packTitles).length == 1 ? View.INVISIBLE : View.VISIBLE);
		controlButton.setOnClickListener(playButtonClickListener);
		refreshContent();
		// The downloader is created before the download receiver is registered, because that
		// receiver reads its pendingTracks.
		downloader = new PackDownloader(this);
		registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		registerReceiver(notificationClickReceiver, new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED));
		IntentFilter filter = new IntentFilter("com.garvevik.audiosoundsprojects.WALLPAPER_UPDATE_EVENT");
		// The priority only matters when the wallpaper event is sent as an ordered broadcast.
		filter.setPriority(5);
		registerReceiver(wallpaperUpdateReceiver, filter);
		IntentFilter audioFilter = new IntentFilter();
		audioFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		// Phone state changes are delivered too, but AudioNoisyReceiver acts only on
		// ACTION_AUDIO_BECOMING_NOISY.
		audioFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		audioNoisyReceiver = new AudioNoisyReceiver();
		registerReceiver(audioNoisyReceiver, audioFilter);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Asks for lasting focus on the music stream. Later changes arrive in onAudioFocusChange.
		audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		updateProgress();
		Log.d("ZDNPLX_FAV", "PlayerActivity isBound = " + isServiceBound);
	}

	public void previousSound(View v) {
		// Steps back and, below 0, wraps to the previous pack and its last item. For example, with
		// 3 packs, pack 0 and position 0 go to pack 2 at its last index. An empty array gives
		// length minus 1, which is -1, and that is clamped to 0.
		positionInList--;
		if (positionInList < 0) {
			packIndex--;
			if (packIndex < 0) {
				packIndex = getResources().getStringArray(R.array.packTitles).length - 1;
			}
			soundArrayId = getSoundArrayId(packIndex);
			positionInList = getResources().getStringArray(soundArrayId).length - 1;
			if (positionInList < 0) {
				positionInList = 0;
			}
		}
		togglePlayback();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "Player lifecycle onDestroy LAST_PACK = " + packIndex + ", LAST_POSITION = " + positionInList);
		// The progress task is stopped and focus abandoned. Each of the four receivers registered
		// in onCreate is unregistered here; unregistering one that was never registered throws.
		progressHandler.removeCallbacks(updateTask);
		Log.d(TAG, "onDestroy packNumber=" + packIndex + " positionInList=" + positionInList);
		audioManager.abandonAudioFocus(this);
		unregisterReceiver(wallpaperUpdateReceiver);
		unregisterReceiver(audioNoisyReceiver);
		unregisterReceiver(downloadCompleteReceiver);
		unregisterReceiver(notificationClickReceiver);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.d(TAG, "onNewIntent intent = " + intent.getExtras() + " isBound = " + isServiceBound);
		// setIntent makes later getIntent calls see the new extras. The current track is released
		// but playback is not started here: a pending randomMode is picked up by the delayed
		// updatePlayButtonState in onResume.
		setIntent(intent);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			packIndex = extras.getInt(PREF_PACK_SOUND_NUMBER, 0);
			positionInList = extras.getInt(PREF_POSITION_IN_PACK_SOUND_NUMBER, 0);
			randomMode = extras.getBoolean(PREF_RANDOM_MODE, false);
			if (soundService != null) {
				Log.d(TAG, "onNewIntent nSoundService != null");
				soundService.releasePlayer();
			}
		}
		refreshContent();
	}

	/**
	 * Called when the current activity is being paused.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "lifecycle onPause LAST_PACK = " + packIndex + " LAST_POSITION = " + positionInList);
		progressHandler.removeCallbacks(updateTask);
		// These are the keys that onCreate and onResume read back.
		prefs.edit().putInt(PREF_LAST_POSITION, positionInList).putInt(PREF_LAST_PACK, packIndex).apply();
	}

	/**
	 * Called when the activity will start interacting with the user.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The flag is used once and reset, then the saved pack and position are restored and the
		// list is shown again instead of the text page.
		boolean isBackFromPsalms = prefs.getBoolean(PREF_BACK_FROM_PSALMS, false);
		if (isBackFromPsalms) {
			prefs.edit().putBoolean(PREF_BACK_FROM_PSALMS, false).apply();
			positionInList = prefs.getInt(PREF_LAST_POSITION, 0);
			packIndex = prefs.getInt(PREF_LAST_PACK, 0);
			Log.d(TAG, "lifecycle onResume after PSALM pack = " + packIndex + " positionInList = " + positionInList);
			textShown = false;
			listView.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			refreshContent();
		} else {
			Log.d(TAG, "lifecycle onResume pack = " + packIndex + " positionInList = " + positionInList + ", isBackFromPsalms = " + isBackFromPsalms);
		}
		updateProgress();

		Set<String> defaultSet = new HashSet<>(100);
		// Favorites are reloaded so that changes saved by other screens show up here.
		packSet = new HashSet<>(prefs.getStringSet("favorites", defaultSet));
		// The Handler is tied to the main thread's looper, so the delayed state check runs on the
		// UI thread.
		new Handler().postDelayed(this::updatePlayButtonState, 500);
	}

	/**
	 * Toggles between the sound list and the web page with the current sound's text
	 *
	 * @param view the component view
	 */
	public void showText(View view) {
		// Toggles between the list and the text page; the page URL comes from the current pack and
		// position.
		if (textShown) {
			textShown = false;
			listView.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
		} else {
			textShown = true;
			listView.setVisibility(View.INVISIBLE);
			webView.setVisibility(View.VISIBLE);
			String url = buildPageUrl(packIndex, positionInList);
			webView.loadUrl(url);
		}
	}

	/**
	 * Shows the timer dialog for ad-free users, otherwise an alert about the premium feature.
	 *
	 * @param v the component view
	 */
	public void showTimerDialog(View v) {
		// Ad-free users get managed dialog id 0; everyone else gets the premium alert.
		if (isAdFree()) {
			showDialog(0);
		} else {
			showAlert(this, getString(R.string.premiumTimerMessage));
		}
	}

	/**
	 * Pauses playback when the audio output is about to become 'noisy'
	 */
	public class AudioNoisyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "MyMusicIntentReceiver onReceive");
			// Only the noisy-audio action pauses playback, for example when headphones are
			// unplugged. Phone state broadcasts fall through unhandled.
			if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
				if (soundService != null) {
					controlButton.setBackgroundResource(R.drawable.play_icon);
					soundService.pausePlayback();
				}
			}
		}
	}

	/**
	 * Row positions in the adapter are not sound indices, because ad rows sit between sound rows.
	 * fromListPosition converts a row to a sound index, and countAdsBefore chooses which ad a row
	 * shows. The constructor ignores its context.
	 */
	public class SoundListAdapter extends BaseAdapter {
		public SoundListAdapter(Context context) {
		}

		public View getItemView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// Type 0 is a sound row and type 1 an ad row. Because getViewTypeCount is 2, ListView
			// recycles convertView only within the same type.
			switch (getItemViewType(position)) {
				case 0: {
					if (convertView == null) {
						// A layout is inflated only when there is no recycled view to reuse.
						convertView = getLayoutInflater().inflate(R.layout.sound_item_layout, null);
					}
					view = convertView;
					final TextView titleText = view.findViewById(R.id.titleText);
					final String textItem = getResources().getStringArray(soundArrayId)[fromListPosition(position)];
					final String url = buildPageUrl(packIndex, fromListPosition(position));
					String subtitleText = getString(R.string.defaultSoundSubtitle);
					switch (getString(R.string.appType)) {
						case "quran":
							titleText.setText(textItem);
							subtitleText = getString(R.string.quranSubtitle);
							break;
						case "bible":
							// For the bible app type the title is the text after the last dash:
							// "A-B-C" shows "C", and text without a dash shows whole. Under the
							// default app type the title is not set here.
							String[] arr = textItem.split("-");
							titleText.setText(arr[arr.length - 1]);
							break;
						default:
							break;
					}
					final ImageView ivShare = view.findViewById(R.id.shareButton);
					final ImageView ivFavorite = view.findViewById(R.id.favoriteButton);
					final ImageView ivInfo = view.findViewById(R.id.infoButton);
					ivInfo.setVisibility(getResources().getBoolean(R.bool.showInfoButtons) ? View.VISIBLE : View.GONE);
					// Marks the row of the current track.
					if (positionInList == fromListPosition(position)) {
						view.setBackgroundResource(R.color.pack_background_selected);
					} else {
						view.setBackgroundResource(R.color.pack_background_normal);
					}
					// Favorite keys have the form "pack<pack>s<index>"; for example, pack 2 sound
					// 5 is "pack2s5".
					if (packSet.contains("pack" + packIndex + "s" + fromListPosition(position))) {
						ivFavorite.setBackgroundResource(R.drawable.favorite_on_icon);
					} else {
						ivFavorite.setBackgroundResource(R.drawable.favorite_off_icon);
					}
					if (getString(R.string.appType).equalsIgnoreCase("quran")) {
						final ImageView downloadButton = view.findViewById(R.id.downloadButton);

						final ProgressBar downloadProgress = view.findViewById(R.id.downloadProgress);
						// The file name is NumberFormatter.format of the sound index plus the
						// quranFileNumberOffset integer, followed by ".mp3". The same name is used
						// for the pending check, the downloaded check and the download itself.
						final String destFileName = NumberFormatter.format(fromListPosition(position) + getResources().getInteger(R.integer.quranFileNumberOffset)) + ".mp3";
						// containsValue scans the whole map. A row whose file is still downloading
						// shows the spinner instead of the button.
						if (downloader.pendingTracks.containsValue(destFileName)) {
							downloadButton.setVisibility(View.GONE);
							downloadProgress.setVisibility(View.VISIBLE);
						} else {
							downloadButton.setVisibility(View.VISIBLE);
							downloadProgress.setVisibility(View.GONE);
							if (downloader.isDownloaded(packIndex, destFileName)) {
								downloadButton.setImageResource(R.drawable.downloadedIcon);
							} else {
								downloadButton.setImageResource(R.drawable.downloadIcon);
							}
						}
						// Listeners are attached again on every bind so a recycled row acts on its
						// current data and not on the row it first showed.
						downloadButton.setOnClickListener((v) -> onDownloadClick(destFileName, downloadButton, downloadProgress, v));
					}
					final String finalSubtitleText = subtitleText;
					ivFavorite.setOnClickListener((v) -> onFavoriteClick(position, ivFavorite, v));
					ivShare.setOnClickListener((v) -> onShareClick(textItem, finalSubtitleText, v));
					ivInfo.setOnClickListener((v) -> onInfoClick(url, v));
					break;
				}
				case 1: {
					view = createAdView(position, convertView);
					break;
				}
			}
			return view;
		}

		/**
		 * An empty nativeAds list returns the layout without filling it.
		 */
		public View createAdView(int position, View convertView) {
			View view = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.nativeAdLayout, null);
			}
			view = convertView;
			if (nativeAds.size() > 0) {
				// countAdsBefore(position) selects which loaded ad this row shows.
				NativeAd nativeAd = nativeAds.get(countAdsBefore(position));
				NativeAdView adView = view.findViewById(R.id.nativeAdView);
				ImageView ivAdIcon = adView.findViewById(R.id.nativeAdIcon);
				NativeAd.Image icon = nativeAd.getIcon();
				if (icon != null) {
					ivAdIcon.setImageDrawable(icon.getDrawable());
					ivAdIcon.setVisibility(View.VISIBLE);
				} else {
					ivAdIcon.setVisibility(View.GONE);
				}

				// Registering each asset view lets the ads SDK track clicks on it. setNativeAd is
				// called last, after all the assets are registered.
				adView.setIconView(ivAdIcon);

				TextView headlineView = adView.findViewById(R.id.nativeAdHeadline);
				headlineView.setText(nativeAd.getHeadline());
				adView.setHeadlineView(headlineView);

				TextView bodyView = adView.findViewById(R.id.nativeAdBody);
				bodyView.setText(nativeAd.getBody());
				adView.setBodyView(bodyView);

				TextView callToActionView = adView.findViewById(R.id.nativeAdCallToAction);
				callToActionView.setText(nativeAd.getCallToAction());
				adView.setCallToActionView(callToActionView);

				adView.setNativeAd(nativeAd);
			}
			return view;
		}

		/**
		 * A file already on disk asks for confirmation before onDownloadConfirmed downloads it
		 * again. Otherwise the download starts at once, titled with the primary pack title when
		 * there are several packs, and the row switches to its spinner.
		 */
		private void onDownloadClick(String destFileName, ImageView downloadButton, ProgressBar downloadProgress, View v) {
			Log.d(TAG, "ivDownload onClick");
			if (downloader.isDownloaded(packIndex, destFileName)) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(PlayerActivity.this, R.style.dialogTheme);
				alertDialog.setTitle(getResources().getStringArray(R.array.packTitles)[packIndex]);
				alertDialog.setMessage(R.string.downloadAgainMessage);
				alertDialog.setNegativeButton(android.R.string.no, null);
				alertDialog.setPositiveButton(android.R.string.yes,
					(d, i) -> onDownloadConfirmed(destFileName, d, i));
				alertDialog.create().show();
			} else {
				String tempPackTitle = getString(R.string.defaultPackName);
				if (getResources().getStringArray(R.array.packTitles).length > 1) {
					tempPackTitle = getResources()
						.getStringArray(R.array.packTitlesPrimary)[packIndex];
				}
				downloader.startDownload(packIndex, tempPackTitle, destFileName);
				downloadButton.setVisibility(View.GONE);
				downloadProgress.setVisibility(View.VISIBLE);
			}
		}

		private void onFavoriteClick(int position, ImageView ivFavorite, View v) {
			// Removing a favorite is always allowed. Without ad-free, adding is refused once the
			// set holds 5 keys, counted across all packs. The set is saved after every click,
			// including a refused one.
			if (packSet.contains("pack" + packIndex + "s" + fromListPosition(position))) {
				packSet.remove("pack" + packIndex + "s" + fromListPosition(position));
				ivFavorite.setBackgroundResource(R.drawable.favorite_off_icon);
				Toast.makeText(getApplicationContext(), getString(R.string.favoriteRemovedMessage), Toast.LENGTH_SHORT).show();
			} else {
				if ((packSet.size() >= 5) && !isAdFree()) {
					showAlert(PlayerActivity.this, getString(R.string.premiumFavoritesMessage));
				} else {
					packSet.add("pack" + packIndex + "s" + fromListPosition(position));
					ivFavorite.setBackgroundResource(R.drawable.favorite_on_icon);
					Toast.makeText(getApplicationContext(), getString(R.string.favoriteAddedMessage), Toast.LENGTH_SHORT).show();
				}
			}
			prefs.edit().putStringSet("favorites", packSet).apply();
		}

		private void onShareClick(String audioText, String audioSubtitle, View v) {
			// The shared text is the title, ". ", the subtitle, a blank line, then the
			// shareTextSuffix string followed directly by the package name.
			String shareBody = audioText + ". " + audioSubtitle + " \n\n" + getString(R.string.shareTextSuffix) + getPackageName();
			Intent sharingIntent = new Intent();
			sharingIntent.setAction(Intent.ACTION_SEND);
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			sharingIntent.setType("text/plain");
			Intent shareIntent = Intent.createChooser(sharingIntent, getString(R.string.shareChooserTitle));
			startActivity(shareIntent);
		}

		private void onInfoClick(String url, View v) {
			// The text page is open for packs below index 40, for ad-free users and for the quran
			// app type; everyone else gets the premium alert.
			if ((packIndex < 40) || isAdFree() || getString(R.string.appType).equalsIgnoreCase("quran")) {
				textShown = true;
				listView.setVisibility(View.INVISIBLE);
				webView.setVisibility(View.VISIBLE);
				webView.loadUrl(url);
			} else {
				showAlert(PlayerActivity.this, getString(R.string.premiumInfoMessage));
			}
		}

		private void onDownloadConfirmed(String destFileName, DialogInterface dialog, int which) {
			// invalidateViews redraws the rows so the row can show its download state again.
			downloader.downloadAgain(packIndex, destFileName);
			listView.invalidateViews();
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			return getItemView(position, convertView, parent);
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		/**
		 * Determines whether the position is the one where the ad should be placed
		 *
		 * @param position position of the list item being requested
		 * @return 0 if the corresponding data item is a sound item,
		 * 1 if the corresponding data item is an ad item.
		 */
		@Override
		public int getItemViewType(int position) {
			// Ad rows sit at adFirstPosition + k * adInterval for k from 0 to nativeAds.size() -
			// 1. For example, with first 3, interval 10 and 2 ads, rows 3 and 13 are ads while row
			// 23 is a sound. The >= 0 test is needed because Java's % gives 0 for negative
			// multiples, such as -10 % 10.
			if ((position - getResources().getInteger(R.integer.adFirstPosition)) % getResources().getInteger(R.integer.adInterval) == 0 &&
				position - getResources().getInteger(R.integer.adFirstPosition) >= 0 &&
				position < getResources().getInteger(R.integer.adFirstPosition) + (getResources().getInteger(R.integer.adInterval) * (nativeAds.size()))) {
				return 1;
			}
			return 0;
		}

		@Override
		public long getItemId(int position) {
			// Ids and items are simply the row position.
			return position;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		/**
		 * Counts all of the sound items together with the ad items placed between them
		 *
		 * @return count of all items
		 */
		public int computeItemCount() {
			// Fewer sounds than adFirstPosition means no ad rows. Otherwise one ad is counted per
			// interval reached, capped by the number of loaded ads. For example, with 25 sounds,
			// first 3 and interval 10: (25 - 3) / 10 = 2, which with 5 ads gives 25 + 2 + 1 = 28
			// rows, and with 1 ad gives 25 + 1 = 26.
			if (getResources().getStringArray(soundArrayId).length < getResources().getInteger(R.integer.adFirstPosition)) {
				return getResources().getStringArray(soundArrayId).length;
			}
			if (((getResources().getStringArray(soundArrayId).length - getResources().getInteger(R.integer.adFirstPosition)) / getResources().getInteger(R.integer.adInterval)) < nativeAds.size()) {
				return getResources().getStringArray(soundArrayId).length + ((getResources().getStringArray(soundArrayId).length - getResources().getInteger(R.integer.adFirstPosition))
					/ getResources().getInteger(R.integer.adInterval)) + 1;
			}
			return getResources().getStringArray(soundArrayId).length + nativeAds.size();
		}

		@Override
		public int getCount() {
			return computeItemCount();
		}
	}

}
