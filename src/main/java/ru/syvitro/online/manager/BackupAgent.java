/*
 * Registers the app's preference files and three Realm database files with Android's key/value
 * backup, and lets callers signal that backed-up data changed. requestBackup only marks the data
 * as changed; the system later calls the helpers added in onCreate.
 */
package ru.syvitro.online.manager;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupManager;
import android.app.backup.FileBackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.Context;
import android.os.Build;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class BackupAgent extends BackupAgentHelper {

    /**
     * Failures are recorded rather than thrown, so callers need no error handling.
     */
    public static void requestBackup(Context context) {
        try {
            new BackupManager(context).dataChanged();
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    @Override
    public void onCreate() {

        SharedPreferencesBackupHelper prefs;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            prefs = new SharedPreferencesBackupHelper(this, BackupAgent.this.getPackageName() + "_" + "preferences", "musicroductions_prefs");
        } else {
            prefs = new SharedPreferencesBackupHelper(this, BackupAgent.this.getPackageName() + "_" + "preferences", "musicroductions_prefs");
        }
        // Helper keys tag each data set in the backup; a restore matches data to helpers by these
        // keys.
        addHelper("prefs", prefs);
        try {
            // File names resolve against the app's files directory; each helper has its own try,
            // so one failure still registers the rest.
            FileBackupHelper realmDB = new FileBackupHelper(this, "read_list_playlist.realm");
            addHelper("realm", realmDB);
        } catch (Exception ignored) {
        }
        try {
            FileBackupHelper realmDB1 = new FileBackupHelper(this, "read_list_news.realm");
            addHelper("realm1", realmDB1);
        } catch (Exception ignored) {
        }
        try {
            FileBackupHelper realmDB2 = new FileBackupHelper(this, "read_list_playlist_hist.realm");
            addHelper("realm2", realmDB2);
        } catch (Exception ignored) {
        }
    }
}
