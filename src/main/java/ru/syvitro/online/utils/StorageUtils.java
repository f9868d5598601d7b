/*
 * Reports storage sizes for a path from StatFs, multiplying block counts by block size in long
 * arithmetic, and formats byte counts with SI prefixes.
 */
package ru.syvitro.online.utils;

import android.annotation.SuppressLint;
import android.os.StatFs;

public class StorageUtils {

    public static long getFreeSpaceAvailable(String path) {
        StatFs stat = new StatFs(path);
        // Counts only blocks available to the app, so it can be less than the filesystem's total
        // free space.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public static long getTotalSpaceAvailable(String path) {
        StatFs stat = new StatFs(path);
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    @SuppressLint("DefaultLocale")
    public static String humanReadableByteCountSI(long bytes) {
        if (bytes < 1000) {
            return bytes + " B";
        }
        double value = bytes;
        int exp = (int) (Math.log(value) / Math.log(1000));
        String prefix = "" + "kMGTPE".charAt(exp - 1);
        return String.format("%.1f %sB", value / Math.pow(1000, exp), prefix);
    }

}
