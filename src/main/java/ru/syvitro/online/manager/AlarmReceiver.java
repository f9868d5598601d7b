/*
 * onReceive takes the locks and reads the alarm's track and playlist from the application's
 * SoundAlarmManager. A playlist with a non-empty name wins over the track. Its tracks come from
 * the TotalDataManager cache when that holds any playlist; otherwise an async Realm read runs,
 * where loadPlaylistsFromRealm builds models and playLoadedPlaylist plays them. Every path ends in
 * startPlayingList, which fills the MusicDataMng queue and history and calls bindAndStartService.
 * The serviceStarted flag set by the bind decides who frees the locks: releaseLocksIfIdle at once,
 * or the ServiceConnection after calling play.
 */
package ru.syvitro.online.manager;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;

import ru.syvitro.online.XMusicApplication;
import ru.syvitro.online.dataMng.MusicDataMng;
import ru.syvitro.online.dataMng.TotalDataManager;
import ru.syvitro.online.model.PlaylistModel;
import ru.syvitro.online.model.PlaylistRealm;
import ru.syvitro.online.model.Playsong;
import ru.syvitro.online.model.PublisherMetadataModel;
import ru.syvitro.online.model.TrackModel;
import ru.syvitro.online.model.UrlRealm;
import ru.syvitro.online.model.UrlStream;
import ru.syvitro.online.model.UserModel;
import ru.syvitro.online.playservice.YPYMusicService;

/**
 * Handles an alarm broadcast. It keeps the CPU and Wi-Fi awake, then plays either the alarm's
 * playlist, matched by name among the saved playlists (one that is not saved, such as a played
 * list from the history, plays with the tracks the alarm keeps), or its single track. The locks
 * stay held until the music service connects, or are let go at once when nothing is found to play.
 */
public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Alarm id from the broadcast's "id" extra; it is -1 when the extra is absent, which blocks
     * the single-track path.
     */
    public int alarmId;
    /**
     * Track saved for this alarm; it plays alone only when the alarm has no named playlist.
     */
    public TrackModel alarmTrack;
    /**
     * Playlist saved for this alarm; its name selects a stored playlist, and its own tracks are
     * the fallback when no name matches.
     */
    public PlaylistModel alarmPlaylist;
    /**
     * Filled by loadPlaylistsFromRealm during the async read and handed to TotalDataManager
     * afterwards; it is only appended to, never cleared here.
     */
    public ArrayList<PlaylistModel> playlists = new ArrayList<>();

    public PowerManager powerManager;
    /**
     * Partial wake lock taken without a timeout, so it stays held until releaseLocks runs.
     */
    public PowerManager.WakeLock wakeLock;
    /**
     * High-performance Wi-Fi lock kept alongside the wake lock; null when WifiManager is
     * unavailable or after release.
     */
    public WifiManager.WifiLock wifiLock;
    // Set once the music service is bound; until then the locks are let go when nothing plays.
    public boolean serviceStarted;

    // Подключение к сервису: после подключения запускаем воспроизведение
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        // Kept only while connected; cleared on disconnect.
        public YPYMusicService.LocalBinder localBinder;

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            try {
                localBinder = (YPYMusicService.LocalBinder) service;
                // play runs only when the binder yields a service; a failed cast or play is
                // swallowed.
                if (localBinder != null && localBinder.getService() != null) {
                    localBinder.getService().play();
                }
            } catch (Exception ignored) {
            }

            // Плеер стартовал — можно освобождать wake lock.
            try {
                // Runs even if play failed, since it sits in its own try; once the service has
                // bound, this is where the locks taken in onReceive end.
                releaseReceiverLocks(AlarmReceiver.this);
            } catch (Exception ignored) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            localBinder = null;
        }
    };

    /**
     * Body of the async transaction: it reads the Realm it is given and appends one PlaylistModel
     * per stored playlist to playlists. A playlist with no songs is still added with only its
     * name, so name matching can hit it, but it gets no track list here.
     */
    private void loadPlaylistsFromRealm(Realm realm) {
        if (!realm.isEmpty()) {
            RealmResults<PlaylistRealm> list = realm.where(PlaylistRealm.class)
                    .findAll();
            if (list != null) {
                for (PlaylistRealm playlistRealm : list) {
                    PlaylistModel playlistModel = new PlaylistModel();
                    playlistModel.setName(playlistRealm.getShowName());
                    if (playlistRealm.getPlaysongs() != null && !playlistRealm.getPlaysongs().isEmpty()) {
                        ArrayList<TrackModel> tracks = new ArrayList<>();
                        ArrayList<Long> listIds = new ArrayList<>();
                        for (Playsong playsong : playlistRealm.getPlaysongs()) {
                            TrackModel trackModel = new TrackModel();
                            trackModel.setId(playsong.getId());
                            // Ids keep the stored order; only the track objects are reversed
                            // below.
                            listIds.add(playsong.getId());

                            // Each field group sits in its own try, so a failing getter leaves the
                            // other groups filled and the track is still added.
                            try {
                                trackModel.setDatePlayng(playsong.getDateplaying());
                                trackModel.setTitle(playsong.getTitle());
                                trackModel.setDuration(playsong.getDuration());
                                trackModel.setDescription(playsong.getDescription());
                                trackModel.setTag_list(playsong.getTag_list());
                                trackModel.setGenre(playsong.getGenre());
                                trackModel.setLicense(playsong.getLicense());
                                trackModel.setPurchase_title(playsong.getPurchase_title());
                                trackModel.setPurchase_url(playsong.getPurchase_url());
                                trackModel.setRelease_date(playsong.getRelease_date());
                                trackModel.setUser_id(playsong.getUser_id());
                                trackModel.setPermalinkUrl(playsong.getPermalinkUrl());
                            } catch (Exception ignored) {
                            }

                            // userModel
                            try {
                                UserModel userModel = new UserModel(playsong.getUsername());
                                userModel.setAvatar(playsong.getAvatar_url());
                                userModel.setIdcity(playsong.getUserCity());
                                userModel.setPermalinkUrl(playsong.getUserPermalink());
                                userModel.setCountry_code(playsong.getUserCountry_code());
                                userModel.setFull_name(playsong.getFull_name());
                                trackModel.setUserObject(userModel);
                            } catch (Exception ignored) {
                            }

                            try {
                                trackModel.setState(playsong.getState());
                                trackModel.setLabel_name(playsong.getLabel_name());
                                trackModel.setSecret_token(playsong.getSecret_token());
                                trackModel.setArtworkUrl(playsong.getArtworkUrl());
                            } catch (Exception ignored) {
                            }

                            // c_line: "locale" - путь к локальному файлу, "deez" - трек Deez
                            try {
                                if (!TextUtils.isEmpty(playsong.getC_line())) {
                                    String clineStr = playsong.getC_line();
                                    // Exact "deezon" is tested before the "deez" prefix, otherwise
                                    // it would be read as a preview of "on". Examples: "localeX"
                                    // gives path "X", "deezY" gives preview "Y" with the flag set.
                                    if (clineStr.startsWith("locale")) {
                                        trackModel.setPath(clineStr.replaceFirst("locale", ""));
                                    } else if (clineStr.equals("deezon")) {
                                        trackModel.setDeez(true); // Deez
                                    } else if (clineStr.startsWith("deez")) {
                                        trackModel.setPreview(clineStr.replaceFirst("deez", ""));
                                        trackModel.setDeez(true); // Deez
                                    }
                                }
                            } catch (Exception ignored) {
                            }

                            // Данные о publisherModel
                            try {
                                PublisherMetadataModel publisherMetadataModel = new PublisherMetadataModel(playsong.getId());
                                publisherMetadataModel.setAlbum_title(playsong.getAlbum_title());
                                publisherMetadataModel.setP_line_for_display(playsong.getP_line_for_display());
                                publisherMetadataModel.setUpc_or_ean(playsong.getUpc_or_ean());
                                publisherMetadataModel.setIsrc(playsong.getIsrc());
                                publisherMetadataModel.setWriter_composer(playsong.getWriter_composer());
                                publisherMetadataModel.setPublisher(playsong.getPublisher());
                                publisherMetadataModel.setArtist(playsong.getAutor());
                                trackModel.setPublisherMetadataModel(publisherMetadataModel);
                            } catch (Exception ignored) {
                            }

                            // Unlike the groups above, this call has no try, so a failure here
                            // propagates out of loadPlaylistsFromRealm.
                            trackModel.setAuthor(playsong.getAutor());
                            try {
                                if (playsong.getUrlRealmRealmList() != null && !playsong.getUrlRealmRealmList().isEmpty()) {
                                    ArrayList<UrlStream> streamsList = new ArrayList<>();
                                    for (UrlRealm urlRealm : playsong.getUrlRealmRealmList()) {
                                        // A bad stream entry is skipped; the list is still set
                                        // even if every entry failed, leaving it empty.
                                        try {
                                            UrlStream urlStream = new UrlStream();
                                            urlStream.setDuration(urlRealm.getDuartion());
                                            urlStream.setMime_type(urlRealm.getMime_type());
                                            urlStream.setPreset(urlRealm.getPreset());
                                            urlStream.setProtocol(urlRealm.getProtocol());
                                            urlStream.setQuality(urlRealm.getQuality());
                                            urlStream.setUrl(urlRealm.getUrl());
                                            streamsList.add(urlStream);
                                        } catch (Exception ignored) {
                                        }
                                    }
                                    trackModel.setUrlStreams(streamsList);
                                }
                            } catch (Exception ignored) {
                            }

                            tracks.add(trackModel);
                        }
                        if (!listIds.isEmpty()) {
                            playlistModel.setListTrackIds(listIds);
                        }
                        long playlistDuration = 0;
                        // A zero or negative stored duration becomes 0.
                        if (playlistRealm.getDuartion() > 0) {
                            playlistDuration = playlistRealm.getDuartion();
                        }
                        if (!TextUtils.isEmpty(playlistRealm.getArtwork())) {
                            playlistModel.setArtwork(playlistRealm.getArtwork());
                        }
                        playlistModel.setDateplaying(playlistRealm.getDateplaying());
                        playlistModel.setDurration(playlistDuration);
                        // Reversed so the last stored song comes first and is the one played:
                        // stored A, B, C plays from C.
                        if (!tracks.isEmpty()) {
                            Collections.reverse(tracks);
                        }
                        playlistModel.setListTrackObjects(tracks);
                    }
                    playlists.add(playlistModel);
                }
            }
        }
    }

    /**
     * Success callback of the async read. It plays the first playlist whose name matches exactly,
     * else the alarm's own, then caches the loaded list so the next alarm takes the in-memory
     * branch of onReceive. The cache is filled even when nothing matched or playback threw.
     */
    private void playLoadedPlaylist(Context context) {
        try {
            PlaylistModel found = alarmPlaylist;
            if (playlists != null && !playlists.isEmpty()) {
                for (PlaylistModel model : playlists) {
                    if (!TextUtils.isEmpty(model.getName())) {
                        // alarmPlaylist's name is non-empty here, because onReceive starts the
                        // Realm read only on that branch.
                        if (model.getName().equals(alarmPlaylist.getName())) {
                            found = model;
                            break;
                        }
                    }
                }
            }
            if (found != null) {
                ArrayList<TrackModel> listTmp = found.getListTrackObjects();
                if (listTmp != null && listTmp.size() > 0) {
                    // The queue is titled with the alarm's playlist name, which equals the matched
                    // model's name when one matched.
                    startPlayingList(listTmp.get(0), listTmp, context, alarmPlaylist.getName());
                }
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        try {
            TotalDataManager.getInstance().setListPlaylistObjects(playlists);
        } catch (Exception ignored) {
        }
    }

    /**
     * Used as the async error callback: the error is recorded and the Realm is closed only if it
     * is still open.
     */
    public static void closeRealmOnError(Realm realm, Throwable error) {
        FirebaseCrashlytics.getInstance().recordException(error);
        if (!realm.isClosed()) {
            realm.close();
        }
    }

    @SuppressLint("WakelockTimeout")
    public final void acquireLocks(Context context) {
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Lock objects are reused across calls. isHeld guards each acquire because wake and Wi-Fi
        // locks count references by default, so a double acquire would need two releases.
        if (wakeLock == null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AlarmReceiver" + ":");
        }
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            if (wifiLock == null) {
                wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "AlarmReceiver");
            }
            if (!wifiLock.isHeld()) {
                wifiLock.acquire();
            }
        }
    }

    public final void releaseLocks() {
        if (wakeLock != null) {
            // Fields are nulled after release, so a second call does nothing and the next
            // acquireLocks builds fresh locks.
            wakeLock.release();
            wakeLock = null;
        }
        if (wifiLock != null) {
            wifiLock.release();
            wifiLock = null;
        }
    }

    public final void bindAndStartService(Context context) {
        try {
            Intent intentService = new Intent(context, YPYMusicService.class);
            // The application context does the binding because a receiver's context may not bind
            // services; a false result leaves serviceStarted false, so the caller frees the locks.
            serviceStarted = context.getApplicationContext().bindService(intentService, serviceConnection, Context.BIND_AUTO_CREATE);
            // The action is set after binding, so only the start request carries it. With package
            // "ru.syvitro.online" it reads "ru.syvitro.online.action.PLAY".
            intentService.setAction(context.getPackageName() + ".action.PLAY");
            // Starting as well as binding keeps the service running on its own, beyond the
            // binding.
            context.getApplicationContext().startService(intentService);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            acquireLocks(context);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        alarmId = intent.getIntExtra("id", -1);
        XMusicApplication app = (XMusicApplication) context.getApplicationContext();
        SoundAlarmManager soundAlarmManager = app.getSoundAlarmManager();
        // Both are read, but the track plays only when the playlist is null or has an empty name.
        alarmTrack = soundAlarmManager.getAlarmTrack(alarmId);
        alarmPlaylist = soundAlarmManager.getAlarmPlaylist(alarmId);
        soundAlarmManager.updateAlarms();
        // Тут инициализиурем выбранные плейлисты
        if (alarmPlaylist != null && !TextUtils.isEmpty(alarmPlaylist.getName())) {
            // Попробует получить плейлист по имени
            if (TotalDataManager.getInstance().getListPlaylistObjects() != null && !TotalDataManager.getInstance().getListPlaylistObjects().isEmpty()) {
                // Starting from alarmPlaylist means that, with no name match, the alarm's own
                // stored tracks play.
                PlaylistModel found = alarmPlaylist;
                for (PlaylistModel model : TotalDataManager.getInstance().getListPlaylistObjects()) {
                    if (!TextUtils.isEmpty(model.getName())) {
                        if (model.getName().equals(alarmPlaylist.getName())) {
                            found = model;
                            break;
                        }
                    }
                }
                if (found != null) {
                    ArrayList<TrackModel> listTmp = found.getListTrackObjects();
                    if (listTmp != null && listTmp.size() > 0) {
                        startPlayingList(listTmp.get(0), listTmp, context, alarmPlaylist.getName());
                    }
                }
                // The locks stay held only if startPlayingList bound the service; an empty list or
                // an already current track releases them here.
                releaseLocksIfIdle();
                return;
            }
            // The cache held no playlists, so the stored ones are read from the Realm file.
            RealmConfiguration realmConfig;
            try {
                realmConfig = new RealmConfiguration.Builder()
                        .name("read_list_playlist.realm")
                        .build();
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
                realmConfig = null;
                // A failed first build is retried once after initialising Realm with the
                // application context; if that fails too, realmConfig stays null.
                try {
                    Realm.init(context.getApplicationContext());
                    realmConfig = new RealmConfiguration.Builder()
                            .name("read_list_playlist.realm")
                            .build();
                } catch (Exception exceptionTmp) {
                    FirebaseCrashlytics.getInstance().recordException(exceptionTmp);
                }
            }
            try {
                // The locks stay held across the async read; the success path, the error path and
                // a synchronous failure each end in releaseLocksIfIdle.
                Realm readListPlaylist = Realm.getInstance(realmConfig);
                // Читаем плейлисты асинхронно, после загрузки запускаем найденный плейлист
                readListPlaylist.executeTransactionAsync(this::loadPlaylistsFromRealm,
                        () -> {
                            // Plays before closing the Realm; playLoadedPlaylist works only on the
                            // copied models in playlists.
                            this.playLoadedPlaylist(context);
                            readListPlaylist.close();
                            releaseLocksIfIdle();
                        },
                        error -> {
                            closeRealmOnError(readListPlaylist, error);
                            releaseLocksIfIdle();
                        }
                );
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
                releaseLocksIfIdle();
            }
        } else {
            // Проигрывает отдельный трек
            if (alarmTrack != null && alarmId >= 0) {
                ArrayList<TrackModel> listPlaying = new ArrayList<>();
                listPlaying.add(alarmTrack);
                try {
                    startPlayingList(alarmTrack, listPlaying, context, "");
                } catch (Exception ignored) {
                }
            }
            releaseLocksIfIdle();
        }
    }

    /**
     * Frees the locks only when no bind succeeded; otherwise onServiceConnected frees them.
     */
    private void releaseLocksIfIdle() {
        if (!serviceStarted) {
            releaseLocks();
        }
    }

    /**
     * Copies the list into the player and starts the service only when the selected track differs
     * by id from the current one. setCurrentIndex must also succeed. If the same track is already
     * current, nothing is started and the caller lets the locks go.
     */
    public void startPlayingList(TrackModel trackSelected, ArrayList<TrackModel> playlist, Context context, String name) {
        try {
            MusicDataMng.getInstance().setQueueTitle(name);
        } catch (Exception ignored) {
        }
        if (playlist != null && playlist.size() > 0) {
            // A copy is queued, so later changes to the caller's list do not reach the player; the
            // same copy goes into the history under name.
            ArrayList<TrackModel> tmpList = new ArrayList<>(playlist);
            MusicDataMng.getInstance().setListPlayingTrackObjects(tmpList);
            TotalDataManager.getInstance().addListHistoryPlays(name, tmpList);
            boolean sameTrack;
            TrackModel currentTrack = MusicDataMng.getInstance().getCurrentTrackObject();
            // Если выбран другой трек
            sameTrack = currentTrack != null && currentTrack.getId() == trackSelected.getId();
            if (!sameTrack) {
                boolean indexSet = MusicDataMng.getInstance().setCurrentIndex(trackSelected);
                if (indexSet) {
                    bindAndStartService(context);
                }
            }
        }
    }

    /**
     * Static bridge so the anonymous ServiceConnection can release this receiver's locks.
     */
    public static void releaseReceiverLocks(AlarmReceiver receiver) {
        receiver.releaseLocks();
    }
}
