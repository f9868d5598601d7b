package ru.syvitro.online;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.work.Configuration;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.onesignal.OneSignal;

import io.realm.Realm;

import java.io.File;
import java.util.concurrent.TimeUnit;

import ru.syvitro.online.manager.SoundAlarmManager;
import ru.syvitro.online.utils.DownloadTracker;
import ru.syvitro.online.utils.FeedCheakWorker;
import ru.syvitro.online.utils.FeedUpdateWorker;
import ru.syvitro.online.utils.lastfm.Lfm;

/**
 * The program's start: Realm (its files in the app's files folder), the Last.fm account, the
 * push service (which registers the notification service named in the manifest) and the daily
 * background work. WorkManager is initialised here, from this configuration, on its first use.
 */
public class XMusicApplication extends Application implements Configuration.Provider {

    // Offline downloads: one DownloadManager (index and cache in the app's files) shared by
    // BookDownloadService and, through the tracker, the screens; YPYMusicService's player reads
    // its cache. Made on first use.
    private DownloadManager downloadManager;
    private SimpleCache downloadCache;
    private DownloadTracker downloadTracker;
    private SoundAlarmManager soundAlarmManager;

    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
        Lfm.initializeWithSecret(this);
        OneSignal.initWithContext(this);
        WorkManager workManager = WorkManager.getInstance(this);
        workManager.enqueueUniquePeriodicWork("FeedCheakWorker", ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(FeedCheakWorker.class, 1, TimeUnit.DAYS).build());
        workManager.enqueueUniquePeriodicWork("FeedUpdateWorker", ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(FeedUpdateWorker.class, 1, TimeUnit.DAYS).build());
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    public synchronized DownloadManager getDownloadManager() {
        if (downloadManager == null) {
            StandaloneDatabaseProvider databaseProvider = new StandaloneDatabaseProvider(this);
            downloadCache = new SimpleCache(new File(getFilesDir(), "downloads"), new NoOpCacheEvictor(), databaseProvider);
            DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory();
            downloadManager = new DownloadManager(this, databaseProvider, downloadCache, httpFactory, Runnable::run);
            downloadTracker = new DownloadTracker(this, httpFactory, downloadManager);
        }
        return downloadManager;
    }

    public synchronized DownloadTracker getDownloadTracker() {
        getDownloadManager();
        return downloadTracker;
    }

    public synchronized SimpleCache getDownloadCache() {
        getDownloadManager();
        return downloadCache;
    }

    public SoundAlarmManager getSoundAlarmManager() {
        if (soundAlarmManager == null) {
            soundAlarmManager = new SoundAlarmManager(this);
        }
        return soundAlarmManager;
    }
}
