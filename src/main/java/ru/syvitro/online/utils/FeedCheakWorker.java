/*
 * A WorkManager task that refreshes a client ID kept in MusicNetUtils. It asks SCV2Client for a
 * new ID and falls back to the alternative method when the first gives nothing. MusicNetUtils'
 * loading flag stops a second refresh from starting while one is still running. doWork starts the
 * background task and returns success at once, without waiting for the ID.
 */
package ru.syvitro.online.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import ru.syvitro.online.dataMng.MusicNetUtils;
import ru.syvitro.online.utils.soundcloud.SCV2Client;

public class FeedCheakWorker extends Worker {

    public FeedCheakWorker(
            @NonNull Context appContext,
            @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @SuppressLint("StaticFieldLeak")
    public final void refreshClientId() {
        try {

            // The flag is set before the task starts and cleared in onPostExecute, so refreshes
            // requested in between are dropped.
            if (!MusicNetUtils.isLoading()) {
                MusicNetUtils.setLoading(true);
                new AsyncTask<String, String, String>() {
                    @Override
                    public String doInBackground(String... sources) {
                        String cliId = "";
                        try {
                            // A failure here is recorded and leaves the ID empty, which triggers
                            // the fallback below.
                            cliId = new SCV2Client().getNewClientID();
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                        if (TextUtils.isEmpty(cliId)) {
                            try {
                                cliId = new SCV2Client().getNewClientIDNew();
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        }
                        return cliId;
                    }

                    @Override
                    public void onPostExecute(String result) {
                        // A result of 10 characters or fewer is discarded and the old ID is kept.
                        // The flag is cleared either way.
                        if (!TextUtils.isEmpty(result) && result.length() > 10) {
                            MusicNetUtils.setClienId(result);
                        }
                        MusicNetUtils.setLoading(false);
                    }
                }.execute();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            refreshClientId();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Success is reported even when the refresh could not start or later fails.
        return Result.success();
    }
}
