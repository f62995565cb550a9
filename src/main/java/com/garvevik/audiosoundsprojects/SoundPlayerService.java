/*
 * Runs audio playback as a bound, foreground media service: a single MediaPlayer is built on
 * demand from packaged assets, a downloaded file, or an online URL, and a MediaSessionCompat plus
 * a notification expose play, pause, skip and stop. Requests arrive either as direct calls from
 * activities through the binder or as session callbacks fed by media-button intents in
 * onStartCommand. Two modes share the fields: pack mode uses trackIndex and packIndex, while
 * playlist mode uses playlistIndex over string entries that each hold a pack and a track number.
 * The player is built only when mediaPlayer is null, so skips release it first; completion
 * listeners chain to the next item, and changes are broadcast so screens can follow.
 */
package com.garvevik.audiosoundsprojects;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media.session.MediaButtonReceiver;

import com.garvevik.audiosoundsprojects.util.BackgroundTask;
import com.garvevik.audiosoundsprojects.utils.NumberFormatter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the sounds of a pack or of a favorites playlist from assets, downloaded files
 * or online, and exposes the playback through a {@link MediaSessionCompat} and a media notification.
 */
public class SoundPlayerService extends MediaBrowserServiceCompat implements
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    /**
     * Null when nothing is loaded; the play methods build a new player only in that state, and
     * each release path sets it back to null.
     */
    private MediaPlayer mediaPlayer;

    private final IBinder binder = new LocalBinder();
    /**
     * Resource id of the current pack's string array, or 0 before it is resolved;
     * buildPlaybackNotification reads it for the title, and several methods reassign it.
     */
    private int arrayResId = 0;
    private int trackIndex = 0, packIndex = 0;
    /**
     * Set by onPrepared; guards calls that need a prepared player, such as getCurrentPosition,
     * getDuration and seekTo.
     */
    private boolean isPrepared = false;
    /**
     * Selects playlist mode in the session callbacks and in the notification's title and target
     * activity.
     */
    private boolean usingPlaylist = false;
    private static String TAG = "ZDNPLX_MEDIA";
    /**
     * Null until playPlaylist first runs; sendFavoriteUpdate accepts null, and
     * buildPlaybackNotification reads it only in playlist mode.
     */
    private String[] playlist;
    private int playlistIndex;
    /**
     * Activity opened by tapping the notification.
     */
    private Class activityClass = PlayerActivity.class;
    private MediaSessionCompat mediaSession;
    /**
     * Actions
     */
    private NotificationCompat.Action playAction;
    private NotificationCompat.Action pauseAction;
    private NotificationCompat.Action stopAction;
    private NotificationCompat.Action nextAction;
    private NotificationCompat.Action previousAction;

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        // Every client gets the same root id with no extras, and onLoadChildren answers it with an
        // empty list.
        return new BrowserRoot("root", null);
    }

    @Override
    public void onLoadChildren(final String parentMediaId, final Result<List<MediaBrowserCompat.MediaItem>> result) {
        // Browsing not allowed
        result.sendResult(new ArrayList<>());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Same-process clients receive the LocalBinder and call the service's public methods
        // directly.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");

        // Create a new MediaSession
        createNotificationChannel();
        mediaSession = new MediaSessionCompat(this, "MusicService");

        // Register a callback for the session commands
        mediaSession.setCallback(new SessionCallback());

		/*
		 * Flags set, so we can now handle media button presses and control transport
		 */
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS |
                MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS);

		/*
          Needed to receive callbacks for the media button presses from the media notification
		 */
        setSessionToken(mediaSession.getSessionToken());


        // get a reference to Actions used in the Notification
        playAction = new NotificationCompat.Action(R.drawable.ic_play_icon, "Play",
                MediaButtonReceiver.buildMediaButtonPendingIntent(this,
                        PlaybackStateCompat.ACTION_PLAY));
        // Like the play action, each of these sends a media-button intent that onStartCommand
        // hands to the session, which then calls the matching SessionCallback method.
        pauseAction = new NotificationCompat.Action(R.drawable.ic_pause_icon, "Pause",
                MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_PAUSE));
        stopAction = new NotificationCompat.Action(R.drawable.ic_stop_icon, "Stop",
                MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_STOP));
        nextAction = new NotificationCompat.Action(R.drawable.ic_skip_next_icon, "Next",
                MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_SKIP_TO_NEXT));
        previousAction = new NotificationCompat.Action(R.drawable.ic_skip_previous_icon, "Previous",
                MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS));

        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY |
                        PlaybackStateCompat.ACTION_PAUSE |
                        PlaybackStateCompat.ACTION_STOP |
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS);
        // Advertises the five transport actions that SessionCallback handles.
        mediaSession.setPlaybackState(stateBuilder.build());

        Log.d(TAG, "onCreate: MusicService creating MediaSession, and MediaNotificationManager");

    }

    @Override
    public void onDestroy() {
        // The null check skips the player on a second destroy, or a destroy before any playback.
        if (mediaPlayer != null) {
            isPrepared = false;
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // The session is released on each destroy, after the player.
        mediaSession.release();
        super.onDestroy();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The MediaPlayer has moved to the Error state and cannot be used again.
        Log.d(TAG, "MediaPlayer onError what=" + what + " extra=" + extra);
        // The broken player is released, so the next play creates a new one.
        isPrepared = false;
        mp.release();
        mediaPlayer = null;
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener, which would otherwise advance to the next item.
        return true;
    }


    @Override
    public void onPrepared(MediaPlayer player) {
        Log.d(TAG, "MediaPlayer onPrepared");
        isPrepared = true;
        // Starts only when not already playing; both broadcasts then go out so pack and favorites
        // screens can mark the current item, and notification id 1 is rebuilt to show the pause
        // action.
        if (!player.isPlaying()) {
            player.start();
            sendWallpaperUpdate(trackIndex, packIndex);
            sendFavoriteUpdate(playlistIndex, playlist);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(1, buildPlaybackNotification());
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        // Resolves the title array before building the notification, and enters the foreground
        // with id 1, the id each later notify reuses, before the button intent is handled.
        arrayResId = getArrayResId(packIndex);
        startForeground(1, buildPlaybackNotification());

        // MediaButtonReceiver.handleIntent() takes the KeyEvent from the intent
        // and translates it to a call on the session callback
        MediaButtonReceiver.handleIntent(mediaSession, intent);

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    private Notification buildPlaybackNotification() {

        PendingIntent contentIntent;

        // Playlist mode retargets the notification to FavoritesActivity, and the value stays in
        // the field until playTrackByDefault or playTrackFromActivity sets it again.
        if (usingPlaylist) {
            activityClass = FavoritesActivity.class;
        }
        Intent intent = new Intent(getApplicationContext(), activityClass);
        contentIntent = PendingIntent.getActivity(getApplicationContext(),
                0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        androidx.media.app.NotificationCompat.MediaStyle style = new androidx.media.app.NotificationCompat.MediaStyle();
        style.setMediaSession(getSessionToken());
        // Indices follow the addAction order below: previous, play or pause, and next appear in
        // the compact view, while stop at index 3 does not.
        style.setShowActionsInCompactView(0, 1, 2);
        style.setShowCancelButton(true);
        style.setCancelButtonIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_STOP));


        String trackTitle = getString(R.string.app_name);
        // Falls back to the app name when the array is unresolved or the index lies outside it.
        if (arrayResId != 0 && trackIndex >= 0 && trackIndex < getResources().getStringArray(arrayResId).length) {
            trackTitle = getResources().getStringArray(arrayResId)[trackIndex];
        }

        // In pack mode these zeros are parsed but their title is not shown; in playlist mode the
        // entry's digit groups give pack and track, e.g. "p2t5" becomes "2 5", so pack 2, track 5.
        String[] parts = new String[]{"0", "0"};

        if (usingPlaylist) {
            parts = playlist[playlistIndex].replaceAll("\\D+", " ").trim().split(" ");
        }
        int pack = Integer.valueOf(parts[0]);
        int track = Integer.valueOf(parts[1]);
        int resourceId = getArrayResId(pack);
        mediaSession.setMetadata(new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, usingPlaylist ? getResources().getStringArray(resourceId)[track] : trackTitle)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, getString(R.string.app_name))
                .build());


        // This id must match the channel created in createNotificationChannel.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "CHANNEL_1");
        notificationBuilder.setStyle(style);


        // Same title choice as the session metadata above, so notification and session agree.
        notificationBuilder.setContentTitle(usingPlaylist ? getResources().getStringArray(resourceId)[track] : trackTitle);
        notificationBuilder.setContentText(usingPlaylist ? getString(R.string.header_favorites) : "");
        notificationBuilder.setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? R.drawable.ic_notification_icon : R.mipmap.ic_launcher);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(),
                getResources().getIdentifier("ic_launcher", "drawable", getPackageName())));
        notificationBuilder.setContentIntent(contentIntent);
        notificationBuilder.setDeleteIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_STOP));
        notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        notificationBuilder.addAction(previousAction);
        // isPlaying is read at build time, so the notification is rebuilt after each start or
        // pause to keep this button correct.
        notificationBuilder.addAction(isPlaying() ? pauseAction : playAction);

        notificationBuilder.addAction(nextAction);
        notificationBuilder.addAction(stopAction);
        return notificationBuilder.build();
    }

    /**
     * Creates the CHANNEL_1 channel that each notification here is built on; channels exist only
     * from Android O, and low importance keeps the notification silent.
     */
    public void createNotificationChannel() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            CharSequence name = getResources().getString(R.string.app_name) + " Notification Chanel";
            String description = "Chanel for Playback notifications";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel("CHANNEL_1", name, importance);
            channel.setDescription(description);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);

            Log.d(TAG, "createNotificationChannel");
        }
    }

    /**
     * Callback for calls made to the {@link MediaSessionCompat}.
     */
    public class SessionCallback extends MediaSessionCompat.Callback {

        /**
         * What happens when the MediaController
         * sends a Play command
         */
        @Override
        public void onPlay() {
            Log.d(TAG, "MediaSessionCallback onPlay");

            // Replays the current item; because the play paths build a player only when
            // mediaPlayer is null, a paused player is resumed rather than reloaded.
            if (usingPlaylist) {
                playPlaylist(playlistIndex, playlist);
                sendFavoriteUpdate(playlistIndex, playlist);
            } else {
                playTrackByDefault(trackIndex, packIndex, true);
                sendWallpaperUpdate(trackIndex, packIndex);
            }

        }

        @Override
        public void onStop() {
            Log.d(TAG, "MediaSessionCallback onStop");
            // Releasing also leaves the foreground state and removes the notification.
            releasePlayer();
            sendWallpaperUpdate(trackIndex, packIndex);
        }

        @Override
        public void onPause() {
            Log.d(TAG, "MediaSessionCallback onPause");
            pausePlayback();
            sendWallpaperUpdate(trackIndex, packIndex);
        }

        @Override
        public void onSkipToNext() {
            Log.d(TAG, "MediaSessionCallback onSkipToNext");

            // The player is released first so the play call builds a new one for the next item;
            // the index is wrapped there, and the broadcast then reads the updated field.
            releasePlayer();
            if (usingPlaylist) {
                playPlaylist(playlistIndex + 1, playlist);
                sendFavoriteUpdate(playlistIndex, playlist);
            } else {
                playTrackByDefault(trackIndex + 1, packIndex, true);
                sendWallpaperUpdate(trackIndex, packIndex);
            }

        }

        @Override
        public void onSkipToPrevious() {
            Log.d(TAG, "MediaSessionCallback onSkipToPrevious");

            // Going back from the first item wraps to the last track of the last pack, or to the
            // playlist's last entry.
            releasePlayer();
            if (usingPlaylist) {
                playPlaylist(playlistIndex - 1, playlist);
                sendFavoriteUpdate(playlistIndex, playlist);
            } else {
                playTrackByDefault(trackIndex - 1, packIndex, true);
                sendWallpaperUpdate(trackIndex, packIndex);
            }

        }
    }

    public int getPlaybackPosition() {
        // -1 means no prepared player, so callers can tell it apart from position 0.
        if ((mediaPlayer != null) && isPrepared) {
            return mediaPlayer.getCurrentPosition();
        } else {
            return -1;
        }
    }

    public int getTrackDuration(int track, int pack, boolean loopEnabled, boolean randomEnabled) {
        // Reports the current player's duration in milliseconds, or 0 while nothing is prepared.
        if ((mediaPlayer != null) && isPrepared) {
            return mediaPlayer.getDuration();
        } else {
            return 0;
        }
    }

    int getArrayResId(int pack) {
        int resId = getResources().getIdentifier("sounds_array" + (pack + 1),
                "array", getPackageName());
        // In quran mode each pack maps to sounds_array1; otherwise pack 0 maps to sounds_array1,
        // pack 1 to sounds_array2, and so on. getIdentifier returns 0 for a missing name.
        if (getString(R.string.bible_or_quran).equalsIgnoreCase("quran")) {
            resId = getResources().getIdentifier("sounds_array1",
                    "array", getPackageName());
        }
        return resId;
    }

    public boolean isPlaying() {
        // Checks null and prepared first, since MediaPlayer.isPlaying on a released player throws.
        if (mediaPlayer == null) {
            Log.d("ZDNPLX_FAV", "playButtonListener mMediaPlayer = null ");
            return false;
        }
        if (!isPrepared) {
            Log.d("ZDNPLX_FAV", "playButtonListener isMediaPlayerReady = false ");
            return false;
        } else {
            return mediaPlayer.isPlaying();
        }
    }

    public boolean isPrepared() {
        return isPrepared;
    }

    /**
     * Leaves the player paused but loaded, so a later play resumes it; the rebuilt notification
     * shows play as its middle button.
     */
    public void pausePlayback() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                Log.d(TAG, "Pause MediaPlayer");
                mediaPlayer.pause();
            }
        }
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(1, buildPlaybackNotification());
    }

    public void stopPlayback() {
        pausePlayback();
        // stopForeground(true) removes the notification while the paused player is kept.
        stopForeground(true);
    }


    public void playTrackByDefault(int track, int pack, boolean doContinue) {
        // Pack playback started from the session or the completion chain reopens PlayerActivity
        // from the notification.
        activityClass = PlayerActivity.class;
        playTrack(track, pack, doContinue);
    }

    public void playTrackFromActivity(int track, int pack, boolean doContinue, Class activityClass) {
        this.activityClass = activityClass;
        playTrack(track, pack, doContinue);
    }

    private void playTrack(int track, int pack, boolean doContinue) {
        usingPlaylist = false;
        arrayResId = getArrayResId(pack);
        // Past the end of a pack, playback moves to track 0 of the next pack; e.g. with 3 packs
        // and track 10 of pack 2 holding 10 tracks, the result is track 0 of pack 0.
        if (track >= getResources().getStringArray(arrayResId).length) {
            track = 0;
            pack = pack + 1;
            if (pack >= getResources().getStringArray(R.array.packTitles).length) {
                pack = 0;
            }
            arrayResId = getArrayResId(pack);
        }
        // Track -1 steps back one pack and takes its last track; from pack 0 with 3 packs this
        // gives the last track of pack 2.
        if (track < 0) {
            pack = pack - 1;
            if (pack < 0) {
                pack = getResources().getStringArray(R.array.packTitles).length - 1;
            }
            arrayResId = getArrayResId(pack);
            track = getResources().getStringArray(arrayResId).length - 1;
        }

        trackIndex = track;
        packIndex = pack;

        prepareTrack(trackIndex, packIndex, doContinue);

        if (mediaPlayer != null) {
            // Starts here only if already prepared; an asynchronously prepared player is started
            // later by onPrepared.
            if (isPrepared) {
                mediaPlayer.start();
            }
            startForeground(1, buildPlaybackNotification());
        }

    }

    public void playPlaylist(int position, String[] trackList) {
        usingPlaylist = true;

        // safty
        if (position >= trackList.length) {
            // With 3 entries, position 3 becomes 0 and -1 becomes 2, so skips loop around the
            // list.
            position = 0;
        }
        if (position < 0) {
            position = trackList.length - 1;
        }

        playlistIndex = position;
        playlist = trackList;
        // Each entry must hold at least two digit groups, the first read as pack and the second as
        // track.
        String[] parts = trackList[playlistIndex].replaceAll("\\D+", " ").trim().split(" ");
        int pack = Integer.valueOf(parts[0]);
        int track = Integer.valueOf(parts[1]);
        final File folder = getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        File folderDownloaded = null;
        if (folder != null) {
            // The downloaded path is a folder named by the shifted pack number, or in quran mode a
            // single file named from the pack and the formatted track number.
            folderDownloaded = new File(folder, String.valueOf((pack + 1) + getResources().getInteger(R.integer.number_offset)));
            if (getString(R.string.bible_or_quran).equalsIgnoreCase("quran")) {
                String fileNameSuffix = "s" + NumberFormatter.format(track + getResources().getInteger(R.integer.number_offset)) + ".mp3";
                folderDownloaded = new File(folder, "pack" + (pack + 1) + fileNameSuffix);
                Log.d(TAG, "+++++++ folderDownloaded: " + folderDownloaded);
            }
        }

        // Source priority: packaged assets when useAssets is set, else the downloaded path if it
        // exists, else the online URL.
        if (mediaPlayer == null) {
            // ...initialize the MediaPlayer here...
            if (getResources().getBoolean(R.bool.useAssets)) {
                Log.d(TAG, "initMediaPlayer assets");
                initObb(track, pack);
            } else if ((folderDownloaded != null) && folderDownloaded.exists()) {
                initZip(track, pack, folderDownloaded);
            } else {
                initOnline(track, pack);
            }
            if (mediaPlayer != null) {
                // Make sure the media player will acquire a wake-lock while
                // playing. If we don't do that, the CPU will fall asleep while the
                // music is playing.
                mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
                mediaPlayer.setOnErrorListener(this);

                // Playlist completion advances within the list rather than to the next pack track.
                mediaPlayer.setOnCompletionListener(player -> onPlaylistTrackCompleted(trackList, player));
            }
        }
        if (mediaPlayer != null) {
            if (isPrepared) {
                mediaPlayer.start();
            }
            startForeground(1, buildPlaybackNotification());
        }
    }


    /**
     * Builds and configures a player for the given pack and track if none exists, and activates
     * the session. The completion listener captures track, pack and doContinue, so it advances
     * from the item this player was built for.
     */
    private void prepareTrack(final int track, final int pack, final boolean doContinue) {

        final File folder = getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        File folderDownloaded = null;
        if (folder != null) {
            folderDownloaded = new File(folder, String.valueOf((pack + 1) + getResources().getInteger(R.integer.number_offset)));
            if (getString(R.string.bible_or_quran).equalsIgnoreCase("quran")) {
                String fileNameSuffix = "s" + NumberFormatter.format(track + getResources().getInteger(R.integer.number_offset)) + ".mp3";
                folderDownloaded = new File(folder, "pack" + (pack + 1) + fileNameSuffix);
            }
        }

        // The session is marked active before loading, so media buttons reach it during playback.
        mediaSession.setActive(true);

        if (mediaPlayer == null) {
            // ...initialize the MediaPlayer here...
            if (getResources().getBoolean(R.bool.useAssets)) {
                Log.d(TAG, "initMediaPlayer assets");
                initObb(track, pack);
            } else if ((folderDownloaded != null) && folderDownloaded.exists()) {
                Log.d(TAG, "initMediaPlayer initFolderOrFile");
                initZip(track, pack, folderDownloaded);
            } else {
                Log.d(TAG, "initMediaPlayer initOnline");
                initOnline(track, pack);
            }
            if (mediaPlayer != null) {
                // Make sure the media player will acquire a wake-lock while
                // playing. If we don't do that, the CPU will fall asleep while the
                // music is playing.
                mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
                mediaPlayer.setOnErrorListener(this);

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        Log.d(TAG, "onCompletion");
                        // With doContinue false playback ends with the track. Otherwise the
                        // finished player is released before playTrackByDefault, whose null check
                        // would else reuse it, and track + 1 wraps to the next pack there.
                        if (doContinue) {
                            sendWallpaperUpdate(track + 1, pack);
                            // The media player is done, so we call stop() to clean up the player.
                            mediaPlayer.stop();
                            isPrepared = false;
                            mediaPlayer.release();
                            mediaPlayer = null;
                            playTrackByDefault(track + 1, pack, doContinue);
                        }
                    }
                });
            }
        }
    }

    private void sendWallpaperUpdate(int track, int pack) {
        // Wraps only forward past the end of a pack, matching the track + 1 sent on completion; it
        // also overwrites the shared arrayResId with this pack's array.
        arrayResId = getArrayResId(pack);
        if (track >= getResources().getStringArray(arrayResId).length) {
            track = 0;
            pack = pack + 1;
            if (pack >= getResources().getStringArray(R.array.packTitles).length) {
                pack = 0;
            }
        }

        Intent intent = new Intent("com.garvevik.audiosoundsprojects.WALLPAPER_UPDATE_EVENT");
        intent.putExtra(SoundMenuActivity.PREF_WALLPAPER_POSITION, track);
        intent.putExtra(SoundMenuActivity.PREF_WALLPAPER_PACK, pack);
        // Receivers are matched by the action string; no permission is required of them.
        sendOrderedBroadcast(intent, null);
    }

    private void sendFavoriteUpdate(int position, String[] trackList) {
        // A null list skips the bounds check and the position is sent unchanged.
        if (trackList != null && position >= trackList.length) {
            position = 0;
        }
        Intent intent = new Intent("com.garvevik.audiosoundsprojects.FAVORITE_UPDATE_EVENT");
        intent.putExtra(FavoritesActivity.FAVORITE_POSITION_EXTRA, position);
        sendOrderedBroadcast(intent, null);
    }

    private void initObb(int track, int pack) {
        // Perform the operation using AssetManager:

        try {
            // Reads the app's own assets through a package context; an open or prepare failure
            // falls back to streaming.
            Context newContext = createPackageContext(getPackageName(), 0);
            AssetManager assets = newContext.getAssets();
            // The folder is the shifted pack number and the file is track + 1, e.g. pack 0 and
            // track 4 give audio/(1 + number_offset)/5.mp3.
            String assetPath = "audio/" + (pack + 1 + getResources().getInteger(R.integer.number_offset)) + "/"
                    + (track + 1) + ".mp3";
            AssetFileDescriptor descriptor = assets.openFd(assetPath);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(this);
        } catch (IOException | PackageManager.NameNotFoundException e) {
            Log.d(TAG, "initObb mMediaPlayer.setDataSource " + e.getMessage());
            initOnline(track, pack);
        }
    }

    private void initZip(int track, int pack, File folder) {
        mediaPlayer = new MediaPlayer();
        String soundFile = String.valueOf(track + 1) + getString(R.string.sound_extension);
        File sound = new File(folder, soundFile);
        try {
            // In quran mode the path passed in is already the sound file, so it is used directly
            // as the source.
            Uri fileUri = Uri.parse(sound.toString());
            if (getString(R.string.bible_or_quran).equalsIgnoreCase("quran")) {
                // surah quran
                fileUri = Uri.parse(folder.toString());
            }
            mediaPlayer.setDataSource(getApplicationContext(), fileUri);
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(this);
        } catch (IOException e) {
            Log.d(TAG, "initZip mMediaPlayer.setDataSource " + e.getMessage());
            // The failed player is released before initOnline replaces the field with a new one.
            mediaPlayer.release();
            initOnline(track, pack);
        }
    }

    private void initOnline(int track, int pack) {
        Log.d(TAG, "initOnline");
        String onlineLink = "";
        // Only the quran and bible modes select a URL builder; the mode comes from a string
        // resource.
        switch (getString(R.string.bible_or_quran)) {
            case "quran":
                onlineLink = buildQuranUrl(track, pack);
                break;
            case "bible":
                onlineLink = buildBibleUrl(track, pack);
                break;
            // no case for others
        }
        Log.d(TAG, "onlineLink = " + onlineLink);

        final Uri uriLink = Uri.parse(onlineLink);
        Log.d(TAG, "uriLink = " + uriLink + " getEncodedPath=" + uriLink.getEncodedPath()
                + " getAuthority=" + uriLink.getAuthority() + " path=" + uriLink.getPath());

        mediaPlayer = new MediaPlayer();
        // ...initialize the MediaPlayer here...
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(getApplicationContext(), uriLink);
        } catch (IOException e) {
            Log.d(TAG, "initMediaPlayer mMediaPlayer.setDataSource" + e.getMessage());
        }
        mediaPlayer.setOnPreparedListener(this);
        // Prepares asynchronously so network buffering does not block the caller; onPrepared then
        // sets isPrepared and starts playback.
        mediaPlayer.prepareAsync();
        new BackgroundTask(this).execute();
    }

    private String buildBibleUrl(int trackIndex, int packIndex) {
        // E.g. pack 0, track 4 give prefix + "/" + (1 + number_offset) + "/5" + extension; URL
        // track numbers start at 1.
        return getString(R.string.sound_site_prefix)
                + "/" + (packIndex + 1 + getResources().getInteger(R.integer.number_offset))
                + "/" + (trackIndex + 1) // file number start from 1
                + getString(R.string.sound_extension);
    }

    private String buildQuranUrl(int trackIndex, int packIndex) {
        String siteUrl = getString(R.string.sound_site_prefix); // default
        // With more than one pack, each pack has its own base URL from packTitlesPrimary at the
        // pack index; unlike the bible URL, the track is shifted by number_offset rather than by
        // 1.
        if (getResources().getStringArray(R.array.packTitles).length > 1) {
            siteUrl = getResources().getStringArray(R.array.packTitlesPrimary)[packIndex];
        }
        return siteUrl + NumberFormatter.format(
                trackIndex + getResources().getInteger(R.integer.number_offset))
                + getString(R.string.sound_extension);
    }

    private void onPlaylistTrackCompleted(final String[] trackList, final MediaPlayer player) {
        // Broadcasts the next position, wrapped to 0 past the end, then releases the finished
        // player so playPlaylist builds a new one; playPlaylist applies the same wrap.
        sendFavoriteUpdate(playlistIndex + 1, trackList);
        // The media player is done, so we call stop() to clean up the player.
        mediaPlayer.stop();
        isPrepared = false;
        mediaPlayer.release();
        mediaPlayer = null;
        playPlaylist(playlistIndex + 1, trackList);
    }

    public void seekTo(int position) {
        // Ignored when no prepared player exists.
        if (mediaPlayer != null && isPrepared) {
            mediaPlayer.seekTo(position);
        }
    }

    public void releasePlayer() {
        // Does nothing to the player when none exists, but always leaves the foreground state.
        if (mediaPlayer != null) {
            Log.d(TAG, "Stop MediaPlayer");
            mediaPlayer.stop();
            isPrepared = false;
            mediaPlayer.release();
            mediaPlayer = null;
        }
        stopForeground(true);
    }

    public class LocalBinder extends Binder {
        /**
         * Gives same-process clients direct access to this service instance.
         */
        public SoundPlayerService getService() {
            // Return this instance so clients can call public methods
            return SoundPlayerService.this;
        }
    }

}
