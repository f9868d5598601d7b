/*
 * Drives one ExoPlayer through each track, kept in step by a few flags. play() bumps loadId,
 * resets the state and asks the current TrackModel for its stream link on a single background
 * thread. The answer is posted back to the main-thread handler and used only if loadId has not
 * moved since. Player callbacks feed updatePlayingState, which derives mCurrentState and the
 * playing flag; setPlaying then starts or stops the once-a-second position broadcasts and
 * refreshes the notification. STOP and onDestroy bump loadId and release the player, so late link
 * or artwork answers are dropped.
 */
package ru.syvitro.online.playservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.syvitro.online.XMusicApplication;
import ru.syvitro.online.dataMng.MusicDataMng;
import ru.syvitro.online.manager.DefaultPlaylistNotificationProvider;
import ru.syvitro.online.manager.playlistcore.data.MediaInfo;
import ru.syvitro.online.model.TrackModel;
import ru.syvitro.online.setting.YPYSettingManager;
import ru.syvitro.online.utils.lastfm.LastfmApi;

/**
 * Plays the queue of MusicDataMng with ExoPlayer. It takes the actions getPackageName() +
 * ".action.X" (PLAY, TOGGLE_PLAYBACK, NEXT, PREVIOUS, PREVIOUS_SEEK, STOP, FAVORADD, FAVORREMOV,
 * FAVORUPDATE), keeps MusicDataMng's player state, posts the media notification, scrobbles each
 * track that starts playing while scrobbling is on (a Last.fm sign-in), and tells the
 * screens what happens through the broadcast getPackageName() + ACTION_BROADCAST_PLAYER, whose
 * KEY_ACTION extra names the IDBMusicPlayerListener callback and KEY_VALUE carries its int.
 */
public class YPYMusicService extends Service {

    /**
     * The full broadcast action is the package name followed by this suffix, and
     * sendMusicBroadcast limits delivery to the app's own package.
     */
    public static final String ACTION_BROADCAST_PLAYER = ".action.ACTION_BROADCAST_PLAYER";
    public static final String KEY_ACTION = "KEY_ACTION";
    public static final String KEY_VALUE = "KEY_VALUE";

    /**
     * Values for the KEY_ACTION extra: UPDATE_POS carries the position in milliseconds, UPDATE_BUF
     * the buffered percentage and UPDATE_STATE 1 for playing or 0 otherwise; the others this
     * service sends carry 0.
     */
    public static final String ACTION_LOADING = "LOADING";
    public static final String ACTION_STOP_LOADING = "STOP_LOADING";
    public static final String ACTION_SAVE_REALM = "SAVE_REALM";
    public static final String ACTION_STOP = "STOP";
    public static final String ACTION_ERROR = "ERROR";
    public static final String ACTION_SAVE_HIST = "SAVE_HIST";
    public static final String ACTION_SLEEP_UPDATE = "SLEEP_UPDATE";
    public static final String ACTION_UPDATE_STATUS = "UPDATE_STATUS";
    public static final String ACTION_UPDATE_POS = "UPDATE_POS";
    public static final String ACTION_UPDATE_BUF = "UPDATE_BUF";
    public static final String ACTION_UPDATE_STATE = "UPDATE_STATE";

    // getmCurrentState; in STATE_PAUSED the floating controls stay up
    public static final int STATE_STOPPED = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_PLAYING = 2;
    /**
     * Set only while the player buffers with playWhenReady on; buffering while paused keeps the
     * earlier state.
     */
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_PAUSED = 4;

    /**
     * Shared by startForeground, notify and cancel, so every update replaces the one media
     * notification.
     */
    public static final int NOTIFICATION_ID = 1;
    // PREVIOUS_SEEK restarts the track past this position, and goes to the previous one before it
    private static final long RESTART_POSITION_MS = 3000;
    /**
     * Period of updateTask while playing.
     */
    private static final long UPDATE_INTERVAL_MS = 1000;

    private final IBinder binder = new LocalBinder();
    /**
     * Link results, position updates and the controls' hide timer all run on this main-thread
     * handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread, so link lookups run one at a time in the order play() asked for them; it
     * is shut down in onDestroy.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Random random = new Random();

    private ExoPlayer player;
    private MediaSessionCompat mediaSession;
    private DefaultPlaylistNotificationProvider notificationProvider;
    /**
     * Large icon of the notification; play() clears it so the previous track's picture is not
     * shown, and loadArtwork sets it.
     */
    private Bitmap artwork;
    // Counts the tracks asked for, so that a slow lookup for an older one is dropped
    private int loadId;
    // From PLAY until STOP: the notification is shown
    private boolean active;
    /**
     * Whether the current track has reached READY while playing; it guards the one history save
     * and scrobble per play().
     */
    private boolean started;
    /**
     * Last value passed to setPlaying; only a change triggers the broadcast, the update loop and
     * the notification.
     */
    private boolean playing;
    /**
     * Whether startForeground has run since the last stopForeground, so stopForeground(false) runs
     * only once when playback pauses.
     */
    private boolean foreground;
    private int mCurrentState = STATE_STOPPED;
    /**
     * Read by the floating player's gestures; hideControlsTask clears it after a delay.
     */
    private boolean controlsVisible;

    /**
     * onBind returns this, so a bound screen in the same process can call the public methods
     * directly.
     */
    public class LocalBinder extends Binder {
        public YPYMusicService getService() {
            return YPYMusicService.this;
        }
    }

    /**
     * Reposts itself every UPDATE_INTERVAL_MS while playing and ends on its own once playing is
     * false; setPlaying removes it before posting, so only one chain runs.
     */
    private final Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            if (player != null && playing) {
                // The long position is cast to int, which holds about 24.8 days of milliseconds
                // (2147483647 ms).
                sendMusicBroadcast(ACTION_UPDATE_POS, (int) player.getCurrentPosition());
                sendMusicBroadcast(ACTION_UPDATE_BUF, player.getBufferedPercentage());
                handler.postDelayed(this, UPDATE_INTERVAL_MS);
            }
        }
    };

    private final Runnable hideControlsTask = () -> controlsVisible = false;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationProvider = new DefaultPlaylistNotificationProvider(this, getPackageName());
        // It is passed to every notification built, switched active in startStream and inactive in
        // releasePlayer, and released in onDestroy.
        mediaSession = new MediaSessionCompat(this, "YPYMusicService");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted service can get a null intent; then nothing happens.
        String action = intent != null ? intent.getAction() : null;
        if (action != null && action.startsWith(getPackageName() + ".action.")) {
            // The package prefix is stripped: for package p, the action p.action.NEXT matches the
            // case ".action.NEXT". An unknown suffix is ignored.
            switch (action.substring(getPackageName().length())) {
                case ".action.PLAY":
                    play();
                    break;
                case ".action.TOGGLE_PLAYBACK":
                    processTogglePlaybackRequest();
                    break;
                case ".action.NEXT":
                    next(true);
                    break;
                case ".action.PREVIOUS":
                    previous();
                    break;
                case ".action.PREVIOUS_SEEK":
                    // Example: at 5000 ms the track restarts at 0; at 2000 ms, or with no player,
                    // the previous track plays.
                    if (player != null && player.getCurrentPosition() > RESTART_POSITION_MS) {
                        seekTo(0);
                    } else {
                        previous();
                    }
                    break;
                case ".action.STOP":
                    stopPlayback();
                    break;
                case ".action.FAVORADD":
                    changeFavor(true);
                    break;
                case ".action.FAVORREMOV":
                    changeFavor(false);
                    break;
                case ".action.FAVORUPDATE":
                    updateNotification();
                    break;
            }
        }
        // The system does not recreate the service after killing it; playback restarts only
        // through a new intent.
        return START_NOT_STICKY;
    }

    /**
     * Looks up the stream link of the queue's current track off the main thread, then plays it.
     */
    public void play() {
        // With no current track nothing is reset, so the running playback goes on.
        final TrackModel track = MusicDataMng.getInstance().getCurrentTrackObject();
        if (track == null) {
            return;
        }
        // Taking the new id first makes any lookup or artwork load still in flight for an earlier
        // call stale.
        final int id = ++loadId;
        active = true;
        started = false;
        if (player != null) {
            // Stops the old track at once instead of letting it play while the link is looked up;
            // the player itself is kept for reuse.
            player.stop();
        }
        artwork = null;
        MusicDataMng.getInstance().setCurrentduradion(0);
        MusicDataMng.getInstance().setLoading(true);
        mCurrentState = STATE_LOADING;
        setPlaying(false);
        sendMusicBroadcast(ACTION_LOADING, 0);
        updateNotification();
        // Read on the main thread before the hand-off, so the worker only touches the track.
        final boolean searchYoutube = isSearchYoutube();
        executor.execute(() -> {
            String link = null;
            try {
                // Any exception leaves link null, which startStream treats as an error.
                link = track.startGetLinkStream(searchYoutube, false, false);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            final String url = link;
            handler.post(() -> {
                // A later play(), stopPlayback or onDestroy has moved loadId, so this result
                // belongs to a track no longer wanted and is dropped.
                if (id == loadId) {
                    startStream(track, url);
                }
            });
        });
    }

    /**
     * The alternative search of the player screen: YouTube first, then SoundCloud.
     */
    private boolean isSearchYoutube() {
        return Boolean.parseBoolean(YPYSettingManager.readSetting(this, "alter_search", "false"));
    }

    /**
     * startGetLinkStream also hands back error texts ("Unauthorized...", "Erorro:..."): only a
     * web link or a local file is played.
     */
    private void startStream(TrackModel track, String url) {
        if (TextUtils.isEmpty(url) || !(url.startsWith("http") || url.startsWith("/")
                || url.startsWith("content:") || url.startsWith("file:"))) {
            onError();
            return;
        }
        sendMusicBroadcast(ACTION_SAVE_REALM, 0);
        // The artwork is tied to the current loadId, so a picture arriving after the next play()
        // is ignored.
        loadArtwork(track, loadId);
        // The player is built on the first good link and reused for later tracks until
        // releasePlayer sets it back to null.
        if (player == null) {
            // A downloaded track is read from the downloads' cache (which it does not write to),
            // anything else from the network.
            CacheDataSource.Factory cacheDataSourceFactory = new CacheDataSource.Factory()
                    .setCache(((XMusicApplication) getApplication()).getDownloadCache())
                    .setUpstreamDataSourceFactory(new DefaultDataSource.Factory(this))
                    .setCacheWriteDataSinkFactory(null);
            player = new ExoPlayer.Builder(this).setMediaSourceFactory(new DefaultMediaSourceFactory(cacheDataSourceFactory)).build();
            // Holds a wake lock and a wifi lock while playing, so network streams keep going with
            // the screen off.
            player.setWakeMode(C.WAKE_MODE_NETWORK);
            player.addListener(playerListener);
            // Shares the instance with MusicDataMng; releasePlayer clears it again.
            MusicDataMng.getInstance().setPlayer(player);
        }
        mediaSession.setActive(true);
        player.setMediaItem(MediaItem.fromUri(Uri.parse(url)));
        player.prepare();
        // Playback starts as soon as the item is ready; the listener then clears the loading flag.
        player.setPlayWhenReady(true);
    }

    private final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int state) {
            // The loading check makes this first-READY work happen once per play(), not after
            // every seek or rebuffer. Math.max turns an unknown duration, which ExoPlayer reports
            // as a negative constant, into 0.
            if (state == Player.STATE_READY && MusicDataMng.getInstance().isLoading()) {
                MusicDataMng.getInstance().setLoading(false);
                MusicDataMng.getInstance().setCurrentduradion(Math.max(0, player.getDuration()));
                sendMusicBroadcast(ACTION_STOP_LOADING, 0);
                updateNotification();
            } else if (state == Player.STATE_ENDED) {
                // Returns early because onCompletion sets the playing state itself or starts the
                // next track.
                onCompletion();
                return;
            }
            updatePlayingState();
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            updatePlayingState();
        }

        @Override
        public void onPlayerError(@NonNull PlaybackException error) {
            FirebaseCrashlytics.getInstance().recordException(error);
            onError();
        }
    };

    private void updatePlayingState() {
        if (player == null) {
            return;
        }
        int state = player.getPlaybackState();
        // Playing means wanting to play while neither idle nor ended, so buffering counts.
        // Example: playWhenReady on in BUFFERING gives STATE_BUFFERING; playWhenReady off in READY
        // gives STATE_PAUSED; IDLE or ENDED leave mCurrentState as it was.
        boolean isPlaying = player.getPlayWhenReady() && state != Player.STATE_IDLE && state != Player.STATE_ENDED;
        if (state == Player.STATE_BUFFERING && isPlaying) {
            mCurrentState = STATE_BUFFERING;
        } else if (state == Player.STATE_READY) {
            mCurrentState = isPlaying ? STATE_PLAYING : STATE_PAUSED;
        }
        // Runs on the first READY while playing after each play(): the history save and, with
        // scrobbling on, one scrobble per track start; later seeks or pauses do not repeat it.
        if (isPlaying && state == Player.STATE_READY && !started) {
            started = true;
            sendMusicBroadcast(ACTION_SAVE_HIST, 0);
            if (YPYSettingManager.getScrob(this)) {
                LastfmApi.sendScroble(YPYSettingManager.getUsername(this), YPYSettingManager.getPass(this),
                        MusicDataMng.getInstance().getCurrentTrackObject());
            }
        }
        setPlaying(isPlaying);
    }

    private void setPlaying(boolean isPlaying) {
        // MusicDataMng is updated on every call, even when nothing changed.
        MusicDataMng.getInstance().setPlayingMusic(isPlaying);
        if (playing != isPlaying) {
            playing = isPlaying;
            sendMusicBroadcast(ACTION_UPDATE_STATE, isPlaying ? 1 : 0);
            // Removing before posting keeps a single updateTask chain.
            handler.removeCallbacks(updateTask);
            if (isPlaying) {
                handler.post(updateTask);
            }
            updateNotification();
        }
    }

    /**
     * The player is stopped, not released, and the notification stays, showing neither playing nor
     * loading.
     */
    private void onError() {
        MusicDataMng.getInstance().setLoading(false);
        mCurrentState = STATE_STOPPED;
        if (player != null) {
            player.stop();
        }
        setPlaying(false);
        sendMusicBroadcast(ACTION_STOP_LOADING, 0);
        sendMusicBroadcast(ACTION_ERROR, 0);
        updateNotification();
    }

    /**
     * Repeat 1 plays the track again; otherwise the next one plays, and after the last one the
     * queue starts over with repeat 2 and stops with repeat 0. A pause that came as the track
     * ended stays.
     */
    private void onCompletion() {
        if (!player.getPlayWhenReady()) {
            mCurrentState = STATE_PAUSED;
            setPlaying(false);
        } else if (YPYSettingManager.getNewRepeat(this) == 1) {
            // Repeat one rewinds and keeps playing without play(), so started stays true and
            // neither the history save nor the scrobble repeats.
            player.seekTo(0);
            player.setPlayWhenReady(true);
        } else if (!next(false)) {
            player.setPlayWhenReady(false);
            player.seekTo(0);
            mCurrentState = STATE_PAUSED;
            setPlaying(false);
        }
    }

    /**
     * Moves to the next track (a random other one with shuffle on) and plays it. Past the last
     * track it wraps when the user asked or repeat is 2; false when it did not move.
     */
    public boolean next(boolean fromUser) {
        ArrayList<TrackModel> list = MusicDataMng.getInstance().getListPlayingTrackObjects();
        if (list == null || list.isEmpty()) {
            return false;
        }
        int current = MusicDataMng.getInstance().getCurrentIndex();
        int index;
        // Picks evenly among the other tracks by shifting a draw below size-1 up past current.
        // Example: size 5, current 2 draws 0 to 3, and 2 or 3 become 3 or 4, so 2 is never chosen.
        // With shuffle the end of the queue and repeat are not checked.
        if (YPYSettingManager.getShuffle(this) && list.size() > 1) {
            index = random.nextInt(list.size() - 1);
            if (index >= current) {
                index++;
            }
        } else {
            index = current + 1;
            if (index >= list.size()) {
                // Only the automatic advance stops at the end; the user's NEXT always wraps to the
                // first track.
                if (!fromUser && YPYSettingManager.getNewRepeat(this) != 2) {
                    return false;
                }
                index = 0;
            }
        }
        MusicDataMng.getInstance().setCurrentIndex(list.get(index));
        play();
        return true;
    }

    /**
     * Moves to the previous track, from the first one to the last, and plays it.
     */
    public void previous() {
        ArrayList<TrackModel> list = MusicDataMng.getInstance().getListPlayingTrackObjects();
        if (list == null || list.isEmpty()) {
            return;
        }
        // Example: at 0 of a 4-track queue this gives -1, which wraps to 3. Shuffle is not applied
        // going back.
        int index = MusicDataMng.getInstance().getCurrentIndex() - 1;
        if (index < 0) {
            index = list.size() - 1;
        }
        MusicDataMng.getInstance().setCurrentIndex(list.get(index));
        play();
    }

    public void seekTo(long positionMs) {
        // An idle player (stopped, failed or still waiting for its link) has nothing to seek, so
        // the call is ignored.
        if (player != null && player.getPlaybackState() != Player.STATE_IDLE) {
            player.seekTo(positionMs);
            sendMusicBroadcast(ACTION_UPDATE_POS, (int) positionMs);
        }
    }

    /**
     * Pauses or resumes; with nothing loaded (after STOP or an error) the current track plays.
     */
    public void processTogglePlaybackRequest() {
        // No player or an idle one means nothing is loaded; while a link lookup is pending the tap
        // is ignored, so it does not start a second one.
        if (player == null || player.getPlaybackState() == Player.STATE_IDLE) {
            if (!MusicDataMng.getInstance().isLoading()) {
                play();
            }
        } else if (player.getPlaybackState() == Player.STATE_ENDED) {
            // An ended track restarts from the beginning.
            player.seekTo(0);
            player.setPlayWhenReady(true);
        } else {
            // Flipping playWhenReady is enough: the listener then updates the state, the
            // broadcasts and the notification.
            player.setPlayWhenReady(!player.getPlayWhenReady());
        }
    }

    public void stopPlayback() {
        // Makes a pending link lookup or artwork load stale before the player goes away.
        loadId++;
        releasePlayer();
        sendMusicBroadcast(ACTION_STOP, 0);
        stopSelf();
    }

    private void releasePlayer() {
        handler.removeCallbacks(updateTask);
        if (player != null) {
            // The listener is removed first, so it gets no more callbacks from the instance being
            // released.
            player.removeListener(playerListener);
            player.release();
            player = null;
        }
        MusicDataMng.getInstance().setPlayer(null);
        MusicDataMng.getInstance().setLoading(false);
        active = false;
        MusicDataMng.getInstance().setPlayingMusic(false);
        // playing is cleared directly, not through setPlaying, so no UPDATE_STATE broadcast or
        // notification follows; stopPlayback then sends STOP.
        playing = false;
        mCurrentState = STATE_STOPPED;
        mediaSession.setActive(false);
        // true also removes the notification; the cancel below covers one that was posted with
        // notify while paused.
        stopForeground(true);
        foreground = false;
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }

    /**
     * The favourite flag of the current track, then the notification's heart. Only the flag and
     * the notification change; the favourites Realm record is not touched.
     */
    private void changeFavor(boolean favor) {
        TrackModel track = MusicDataMng.getInstance().getCurrentTrackObject();
        // Tracks without a positive favourite id are skipped, since the flag is keyed by that id.
        if (track == null || track.getIdFavor() <= 0) {
            return;
        }
        YPYSettingManager.setFavor(this, track.getIdFavor(), favor);
        updateNotification();
        sendMusicBroadcast(ACTION_UPDATE_STATUS, 0);
    }

    private void loadArtwork(TrackModel track, final int id) {
        String url = track.getArtworkUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // The bitmap is loaded at 256 by 256 for the notification's large icon.
            Glide.with(getApplicationContext()).asBitmap().load(url).into(new CustomTarget<Bitmap>(256, 256) {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // active is checked too, so a load that finishes after STOP does not post the
                    // notification again.
                    if (id == loadId && active) {
                        artwork = resource;
                        updateNotification();
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Foreground while it plays or loads; paused, the notification can be swiped away (STOP).
     */
    private void updateNotification() {
        TrackModel track = MusicDataMng.getInstance().getCurrentTrackObject();
        // Before the first PLAY and after STOP nothing is posted, which keeps a late call from
        // bringing the notification back.
        if (track == null || !active) {
            return;
        }
        MediaInfo info = new MediaInfo();
        info.setTitle(nonNull(track.getTitle()));
        info.setArtist(nonNull(track.getAuthor()));
        info.setAlbum(nonNull(track.getAlbum()));
        info.setLargeNotificationIcon(artwork);
        info.getMediaState().setPlaying(playing);
        info.getMediaState().setLoading(MusicDataMng.getInstance().isLoading());
        info.getMediaState().setFavor(YPYSettingManager.getFavor(this, track.getIdFavor()));
        Notification notification = notificationProvider.buildNotification(info, mediaSession, YPYMusicService.class);
        // Loading counts as busy, so the service stays in the foreground while the link is looked
        // up.
        if (playing || MusicDataMng.getInstance().isLoading()) {
            startForeground(NOTIFICATION_ID, notification);
            foreground = true;
        } else {
            // stopForeground(false) leaves the notification up but lets it be dismissed; it runs
            // only on the change out of the foreground.
            if (foreground) {
                stopForeground(false);
                foreground = false;
            }
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
        }
    }

    private static String nonNull(String text) {
        return text != null ? text : "";
    }

    /**
     * Each event is one broadcast limited to this package; receivers read KEY_ACTION and
     * KEY_VALUE.
     */
    private void sendMusicBroadcast(String action, int value) {
        Intent intent = new Intent(getPackageName() + ACTION_BROADCAST_PLAYER);
        intent.setPackage(getPackageName());
        intent.putExtra(KEY_ACTION, action);
        intent.putExtra(KEY_VALUE, value);
        sendBroadcast(intent);
    }

    // The floating player's controls: their state, for its gestures (PlayerGestureListener)

    public boolean isControlsVisible() {
        return controlsVisible;
    }

    public boolean getPlaying() {
        return playing;
    }

    public int getmCurrentState() {
        return mCurrentState;
    }

    /**
     * Cancels a pending hide, so the controls stay up until the next hideControls.
     */
    public void showControls(long duration) {
        handler.removeCallbacks(hideControlsTask);
        controlsVisible = true;
    }

    /**
     * Shows the controls and hides them again two seconds later.
     */
    public void showControlsThenHide() {
        showControls(300);
        hideControls(300, 2000);
    }

    /**
     * Each call replaces an earlier pending hide; a delay of 0 or less hides at once.
     */
    public void hideControls(long duration, long delay) {
        handler.removeCallbacks(hideControlsTask);
        if (delay > 0) {
            handler.postDelayed(hideControlsTask, delay);
        } else {
            controlsVisible = false;
        }
    }

    @Override
    public void onDestroy() {
        // Same order as stopPlayback: pending work is made stale, then the player is released; the
        // session is released only here, after releasePlayer has deactivated it.
        loadId++;
        releasePlayer();
        mediaSession.release();
        // shutdownNow interrupts a running lookup; any result it still posts fails the loadId
        // check.
        executor.shutdownNow();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
