package ru.syvitro.online;

import android.app.Application;

import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

import ru.syvitro.online.utils.DownloadTracker;

public class XMusicApplication extends Application {

    // Offline downloads: one DownloadManager (index and cache in the app's files) shared by
    // BookDownloadService and, through the tracker, the screens. Made on first use.
    private DownloadManager downloadManager;
    private DownloadTracker downloadTracker;

    public synchronized DownloadManager getDownloadManager() {
        if (downloadManager == null) {
            StandaloneDatabaseProvider databaseProvider = new StandaloneDatabaseProvider(this);
            SimpleCache cache = new SimpleCache(new File(getFilesDir(), "downloads"), new NoOpCacheEvictor(), databaseProvider);
            DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory();
            downloadManager = new DownloadManager(this, databaseProvider, cache, httpFactory, Runnable::run);
            downloadTracker = new DownloadTracker(this, httpFactory, downloadManager);
        }
        return downloadManager;
    }

    public synchronized DownloadTracker getDownloadTracker() {
        getDownloadManager();
        return downloadTracker;
    }
}
