package ru.syvitro.online.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps a copy of the app's databases (the Realm files of its files folder: playlists, favourites,
 * history) in a sync folder.
 */
public class GFile {

    /**
     * Sends each database to the folder: a copy that is missing or older than its database is
     * written, and with overwrite every copy is.
     */
    public static void runSyncSend(Context context, boolean overwrite, File folder) throws IOException {
        if (folder == null || !folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("No sync folder: " + folder);
        }
        File[] databases = context.getFilesDir().listFiles((dir, name) -> name.endsWith(".realm"));
        if (databases == null) {
            return;
        }
        for (File database : databases) {
            File copy = new File(folder, database.getName());
            if (overwrite || !copy.exists() || copy.lastModified() < database.lastModified()) {
                try (InputStream in = new FileInputStream(database); OutputStream out = new FileOutputStream(copy)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
                copy.setLastModified(database.lastModified());
            }
        }
    }
}
