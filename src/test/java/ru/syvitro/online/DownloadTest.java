package ru.syvitro.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadIndex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import ru.syvitro.online.model.TrackModel;
import ru.syvitro.online.utils.BookDownloadService;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Test
    public void aJamendoTrackDownloadsToCompleted() throws Exception {
        String url = "https://mp3d.jamendo.com/download/track/1/mp32/";
        // The DownloadManager asks for a validated network, which Robolectric's does not claim.
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        YPYMainActivity activity = Robolectric.buildActivity(YPYMainActivity.class).setup().get();
        activity.onSampleDownloadButtonClicked(new TrackModel(url, "Tone"), false);
        StartScreen.settle(200);
        // Robolectric records the service start instead of running it: run it with that intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(BookDownloadService.class, intent).create().startCommand(0, 1);
        DownloadIndex index = ((XMusicApplication) activity.getApplication()).getDownloadManager().getDownloadIndex();
        for (int i = 0; i < 100 && (index.getDownload(url) == null || index.getDownload(url).state != Download.STATE_COMPLETED); i++) {
            StartScreen.settle(100);
        }
        assertEquals(Download.STATE_COMPLETED, index.getDownload(url).state);
        assertTrue(activity.getDownloadTracker().isDownloaded(Uri.parse(url)));
    }
}
