/*
 * Feeds the intents the app starts to a music service and a download service built by Robolectric,
 * through deliver(), which waitFor calls on every polling round. The test plays a track, clicks
 * download, records the button's icon as the tracker reports changes, and plays again with the
 * stub web API stopped. It then removes the download. tearDown destroys the player and clears the
 * app's binder, so the next test starts unbound.
 */
package ru.syvitro.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.google.android.exoplayer2.offline.Download;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import ru.syvitro.online.dataMng.MusicDataMng;
import ru.syvitro.online.manager.PlayerServiceUtil;
import ru.syvitro.online.model.TrackModel;
import ru.syvitro.online.playservice.YPYMusicService;
import ru.syvitro.online.setting.YPYSettingManager;
import ru.syvitro.online.utils.BookDownloadService;

/**
 * The player panel's download button with a Jamendo download link playing, the music service and
 * the download service driven as Android would hand them the app's intents.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * The same application object receives the started intents, the granted permission and the
     * service binding.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<YPYMusicService> player;
    private ServiceController<BookDownloadService> downloads;
    /**
     * Start ids increase across both services, as Android hands out a new one for each start
     * command.
     */
    private int startId;

    @After
    public void tearDown() {
        // The music service is destroyed and the binder cleared, so no binding carries into later
        // tests.
        player.destroy();
        PlayerServiceUtil.unbind(app);
        PlayerServiceUtil.setBinder(null);
    }

    /** Hands the intents the app started to the music or the download service. */
    private void deliver() {
        Intent intent;
        // getNextStartedService removes each intent it returns, so every started intent is
        // delivered once and the loop ends when none remain.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(BookDownloadService.class.getName())) {
                // The first download intent creates the service; later ones reuse it with the new
                // intent, so its running downloads survive between deliveries.
                downloads = downloads == null ? Robolectric.buildService(BookDownloadService.class, intent).create() : downloads.withIntent(intent);
                downloads.startCommand(0, ++startId);
            } else {
                // Every other intent goes to the player, which must already be built before
                // deliver runs.
                player.withIntent(intent).startCommand(0, ++startId);
            }
        }
    }

    /**
     * Polls for up to 20 seconds. Each round advances the main looper's clock by 20 ms to run due
     * tasks, hands over new intents and sleeps 10 ms so background threads can progress.
     */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            deliver();
            Thread.sleep(10);
        }
    }

    private void play(YPYMainActivity activity, TrackModel track) throws InterruptedException {
        ArrayList<TrackModel> tracks = new ArrayList<>();
        tracks.add(track);
        activity.startPlayingList(track, tracks, "Jamendo");
        deliver();
        MusicDataMng data = MusicDataMng.getInstance();
        // Waits until the track is current, done loading, reports a duration of 1000 and is
        // playing, so the panel reflects it.
        waitFor(() -> data.getCurrentTrackObject() == track && !data.isLoading() && data.getCurrentduradion() == 1000 && data.isPlayingMusic());
    }

    private static int icon(ImageView view) {
        // Returns the resource id the drawable was created from, or 0 when the view is not
        // visible, so that states compare as plain ints.
        return view.getVisibility() == View.VISIBLE ? shadowOf(view.getDrawable()).getCreatedFromResId() : 0;
    }

    private static void webApi(String script) throws Exception {
        // Runs the named script under stubs/webapi with target/webapi as its argument; its output
        // goes to the test console, and the test fails unless it exits with 0.
        assertEquals(0, new ProcessBuilder("bash", "stubs/webapi/" + script, "target/webapi").inheritIO().start().waitFor());
    }

    @Test
    public void thePanelFollowsTheDownloadAndTheDownloadedTrackPlaysOffline() throws Exception {
        // The DownloadManager asks for a validated network, which Robolectric's does not claim.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // The audio media permission is granted ahead of the download.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        // Repeat one keeps the track current; nothing queued from an earlier test.
        YPYSettingManager.setNewRepeat(app, 1);
        MusicDataMng.getInstance().setListPlayingTrackObjects(null);
        player = Robolectric.buildService(YPYMusicService.class).create();
        // Binding to the music service's component now returns this service's binder, so the app
        // drives the instance the test controls.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, YPYMusicService.class), player.get().onBind(null));
        YPYMainActivity activity = Robolectric.buildActivity(YPYMainActivity.class).setup().get();
        TrackModel track = new TrackModel("https://mp3d.jamendo.com/download/track/1/mp32/", "Tone");
        play(activity, track);
        ImageView button = activity.findViewById(R.id.layout_listen_music).findViewById(R.id.img_download);
        // Before any download exists, the button shows the ic_stat_downloaded icon; the test
        // expects the same icon after removal at the end.
        assertEquals(R.drawable.ic_stat_downloaded, icon(button));

        // What the button shows as each change of the download reaches the screen.
        List<Integer> shown = new ArrayList<>();
        // Records the button's icon each time the tracker reports a change, to catch the loading
        // state that passes before completion.
        activity.getDownloadTracker().addListener(download -> shown.add(icon(button)));
        button.performClick();
        waitFor(() -> icon(button) == R.drawable.delete_remove);
        assertTrue(shown.toString(), shown.contains(R.drawable.ic_action_loading));
        // The one tracked download must have finished, not just changed the icon.
        assertEquals(Download.STATE_COMPLETED, activity.getDownloadTracker().getDownloads().values().iterator().next().state);

        webApi("stop.sh");
        try {
            // With the stub stopped, this play has to be served by the downloaded copy; finally
            // restarts the stub even if play fails.
            play(activity, track);
        } finally {
            webApi("start.sh");
        }

        // With the download complete, a second click removes it, and the tracker's map must become
        // empty.
        button.performClick();
        waitFor(() -> activity.getDownloadTracker().getDownloads().isEmpty());
        assertEquals(R.drawable.ic_stat_downloaded, icon(button));
    }
}
