/*
 * A WorkManager task that locates the app's data folder and hands its MusicSync2020 subfolder to
 * GFile.runSyncSend. If the data folder lookup fails, null is passed instead, and any sync error
 * is recorded. It always reports success.
 */
package ru.syvitro.online.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;

public class FeedUpdateWorker extends Worker {

    public FeedUpdateWorker(
            @NonNull Context appContext,
            @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        File dataDir = null;
        try {
            dataDir = Util.getInstance().getDataFolder(getApplicationContext(), null);
        } catch (Exception e) {
        }
        File syncDir;
        try {
            // With no data folder, syncDir is null rather than a relative path.
            syncDir = dataDir != null ? new File(dataDir, "MusicSync2020") : dataDir;
            GFile.runSyncSend(getApplicationContext(), false, syncDir);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return Result.success();
    }
}
