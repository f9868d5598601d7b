/*
 * Runs the two background workers directly on a Robolectric app and checks what they leave behind.
 * The check worker must refill the static client id in MusicNetUtils from the web service the test
 * run starts. The update worker must copy a favourites database from the files folder into
 * MusicSync2020 under the app's data folder. Each test first asserts that the app has already
 * enqueued that worker's unique work under its class name, then calls doWork synchronously with
 * minimal parameters. The client id is shared static state, so it is cleared after every test.
 */
package ru.syvitro.online;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.UUID;

import ru.syvitro.online.dataMng.MusicNetUtils;
import ru.syvitro.online.utils.FeedCheakWorker;
import ru.syvitro.online.utils.FeedUpdateWorker;
import ru.syvitro.online.utils.Util;

@RunWith(RobolectricTestRunner.class)
public class WorkersTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Builds parameters with a fresh id, empty input, no tags and run attempt 0. The direct
     * executor, Runnable::run, makes anything submitted to it run on the calling thread.
     */
    static WorkerParameters params() {
        return new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(), new WorkerParameters.RuntimeExtras(),
                0, Runnable::run, null, null, null, null);
    }

    @After
    public void backToV1() {
        // Clears the static client id so that a value fetched in one test cannot leak into the
        // next.
        MusicNetUtils.setClienId("");
    }

    @Test
    public void theCheckWorkerRefreshesTheSoundCloudClientId() throws Exception {
        assertFalse(WorkManager.getInstance(app).getWorkInfosForUniqueWork("FeedCheakWorker").get().isEmpty());
        MusicNetUtils.setClienId("");
        assertEquals(ListenableWorker.Result.success(), new FeedCheakWorker(app, params()).doWork());
        // doWork can return before the id arrives, so this polls for at most 100 rounds of
        // settle(100) and stops as soon as the id is non-empty.
        for (int i = 0; i < 100 && MusicNetUtils.clientId.isEmpty(); i++) {
            StartScreen.settle(100);
        }
        assertEquals("standInWebPlayerClientId0123456", MusicNetUtils.clientId);
    }

    @Test
    public void theUpdateWorkerCopiesTheDatabasesToTheSyncFolder() throws Exception {
        assertFalse(WorkManager.getInstance(app).getWorkInfosForUniqueWork("FeedUpdateWorker").get().isEmpty());
        byte[] favourites = {1, 2, 3};
        // Any content would do; three known bytes let the copy be compared byte for byte.
        Files.write(new File(app.getFilesDir(), "read_list_news.realm").toPath(), favourites);
        assertEquals(ListenableWorker.Result.success(), new FeedUpdateWorker(app, params()).doWork());
        File copy = new File(Util.getInstance().getDataFolder(app, null), "MusicSync2020/read_list_news.realm");
        assertArrayEquals(favourites, Files.readAllBytes(copy.toPath()));
    }
}
