package ru.syvitro.online;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.work.Configuration;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.onesignal.OneSignal;

import java.util.concurrent.TimeUnit;

import ru.syvitro.online.utils.FeedCheakWorker;
import ru.syvitro.online.utils.FeedUpdateWorker;
import ru.syvitro.online.utils.lastfm.Lfm;

/**
 * The program's start: the Last.fm account, the push service (which registers the
 * notification service named in the manifest) and the daily background work. WorkManager is
 * initialised here, from this configuration, on its first use.
 */
public class XMusicApplication extends Application implements Configuration.Provider {

    @Override
    public void onCreate() {
        super.onCreate();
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
}
