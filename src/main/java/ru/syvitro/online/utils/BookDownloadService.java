/*
 * Connects ExoPlayer's DownloadService to the application's shared DownloadManager and builds its
 * notification. The base class calls getDownloadManager to run the downloads and
 * getForegroundNotification at its default interval while they run. The bar shows the average
 * percent of the listed downloads, with an unknown (negative) percent counted as 0, and is
 * indeterminate when the list is empty. No scheduler is given, so the system does not restart
 * downloads that wait for requirements.
 */
package ru.syvitro.online.utils;

import android.app.Notification;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.scheduler.Scheduler;

import java.util.List;

import ru.syvitro.online.R;
import ru.syvitro.online.XMusicApplication;

/**
 * Runs the app's downloads (sent by DownloadTracker) in the foreground, with one progress
 * notification for all of them.
 */
public class BookDownloadService extends DownloadService {

    private static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "download_channel";

    public BookDownloadService() {
        super(NOTIFICATION_ID, DEFAULT_FOREGROUND_NOTIFICATION_UPDATE_INTERVAL, CHANNEL_ID,
                R.string.exo_download_notification_channel_name, 0);
    }

    @NonNull
    @Override
    protected DownloadManager getDownloadManager() {
        return ((XMusicApplication) getApplication()).getDownloadManager();
    }

    @Nullable
    @Override
    protected Scheduler getScheduler() {
        return null;
    }

    @NonNull
    @Override
    protected Notification getForegroundNotification(@NonNull List<Download> downloads, int notMetRequirements) {
        float percent = 0;
        for (Download download : downloads) {
            percent += Math.max(0, download.getPercentDownloaded());
        }
        // Example: two downloads at 40 and 70 percent give (40 + 70) / 2 = 55.
        int progress = downloads.isEmpty() ? 0 : (int) (percent / downloads.size());
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.exo_download_downloading))
                .setProgress(100, progress, downloads.isEmpty())
                .setOngoing(true)
                .setShowWhen(false)
                .build();
    }
}
