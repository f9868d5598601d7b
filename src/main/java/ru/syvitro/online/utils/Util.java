package ru.syvitro.online.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's folders.
 */
public class Util {

    private static Util instance;

    public static synchronized Util getInstance() {
        if (instance == null) {
            instance = new Util();
        }
        return instance;
    }

    /**
     * The app's own folder on the shared storage (type as for Context.getExternalFilesDir, null for
     * its root), or its internal files folder while that storage is not there.
     */
    public File getDataFolder(Context context, String type) {
        File folder = context.getExternalFilesDir(type);
        if (folder == null) {
            folder = type == null ? context.getFilesDir() : new File(context.getFilesDir(), type);
        }
        return folder;
    }
}
