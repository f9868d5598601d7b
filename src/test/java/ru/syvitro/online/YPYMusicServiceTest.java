/*
 * Drives the music service through the main screen's own calls rather than calling the service
 * directly. setUp creates the service and registers its binder so that the app's bind call reaches
 * this instance. It then opens the main screen and fetches a two-track search result for "Nova".
 * deliver() plays the system's part by passing each started-service intent to onStartCommand with
 * a rising start id. waitPlaying polls the shared MusicDataMng singleton until the wanted index is
 * loaded and playing. The scrobbling test reads the web service's log file to see what reached it.
 */
package ru.syvitro.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import ru.syvitro.online.dataMng.JsonParsingUtils;
import ru.syvitro.online.dataMng.MusicDataMng;
import ru.syvitro.online.dataMng.MusicNetUtils;
import ru.syvitro.online.listener.IDBMusicPlayerListener;
import ru.syvitro.online.manager.PlayerServiceUtil;
import ru.syvitro.online.model.TrackModel;
import ru.syvitro.online.playservice.YPYMusicService;
import ru.syvitro.online.setting.YPYSettingManager;
import ru.syvitro.online.utils.DownloadUtils;

/**
 * The music service as the main screen drives it: the queue from startPlayingList, the actions
 * from startMusicService (handed to the service as Android would), seeking through the binding.
 */
@RunWith(RobolectricTestRunner.class)
public class YPYMusicServiceTest {

    private Application app;
    private ServiceController<YPYMusicService> controller;
    private YPYMusicService service;
    private YPYMainActivity activity;
    private ArrayList<TrackModel> tracks;
    /**
     * Start ids for startCommand, incremented before each delivery, so the first command gets 1
     * and every later one a new id.
     */
    private int startId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The shadow audio output plays a track as fast as it is decoded: repeat one keeps the
        // track that was asked for current.
        YPYSettingManager.setNewRepeat(app, 1);
        // Only create runs here; onStartCommand runs later, once deliver hands over the intents
        // the app started.
        controller = Robolectric.buildService(YPYMusicService.class).create();
        service = controller.get();
        // Without this registration, a bind from the app would get no binder. With it, the screen
        // and the test share this one service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, YPYMusicService.class), service.onBind(null));
        activity = Robolectric.buildActivity(YPYMainActivity.class).setup().get();
        // Searches "Nova" with the arguments 0 and 2; the first test asserts that the result
        // parses to two tracks.
        tracks = JsonParsingUtils.parsingListSerachTrackObjects1(DownloadUtils.downloadString(
                MusicNetUtils.getListTrackAndUserObjects("Nova", 0, 2)));
    }

    @After
    public void tearDown() {
        // Destroys the service and clears PlayerServiceUtil's binder so the next test, which
        // builds a new service, starts from empty static state.
        controller.destroy();
        PlayerServiceUtil.unbind(app);
        PlayerServiceUtil.setBinder(null);
    }

    /** Hands the intents the app started to the service, as the system would. */
    private void deliver() {
        Intent intent;
        // Drains every queued start intent, since one call such as startPlayingList may start
        // several. Idling the main looper afterwards runs the work those commands posted.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            controller.withIntent(intent).startCommand(0, ++startId);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void startAndWaitPlaying() throws InterruptedException {
        activity.startPlayingList(tracks.get(0), tracks, "Nova Lane");
        deliver();
        waitPlaying(0);
    }

    /** The track at index was loaded (the player read its 1 s) and plays. */
    private void waitPlaying(int index) throws InterruptedException {
        MusicDataMng data = MusicDataMng.getInstance();
        // StartScreen.waitFor polls this condition. A duration of 1000 is what the player reports
        // once the track has been read, so a merely selected index does not pass.
        StartScreen.waitFor(() -> data.getCurrentIndex() == index && !data.isLoading() && data.getCurrentduradion() == 1000 && data.isPlayingMusic());
    }

    @Test
    public void startPlayingListPlaysTheFirstTrackAndTellsTheScreens() throws Exception {
        List<String> heard = new ArrayList<>();
        // A dynamic proxy records each listener callback as its method name followed by its first
        // argument. For example, onPlayerUpdateState(true) becomes "onPlayerUpdateStatetrue", and
        // a call with no arguments adds just its name.
        activity.registerMusicPlayerBroadCastReceiver((IDBMusicPlayerListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IDBMusicPlayerListener.class},
                (proxy, method, args) -> heard.add(method.getName() + (args != null ? args[0] : ""))));
        assertEquals(2, tracks.size());
        startAndWaitPlaying();
        assertEquals("Nova Lane", MusicDataMng.getInstance().getQueueTitle());
        assertTrue(service.getPlaying());
        // Idles the main looper so that callbacks posted there have run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // containsAll ignores order and extra calls; on failure, the message prints the full list
        // of calls heard.
        assertTrue(heard.toString(), heard.containsAll(List.of("onPlayerLoading", "onSaverealm", "onPlayerStopLoading", "onSaveHist", "onPlayerUpdateStatetrue")));
    }

    @Test
    public void pauseSeekNextAndPreviousActOnTheService() throws Exception {
        startAndWaitPlaying();
        // Only the action's suffix is passed; the notification test shows that the full action
        // names carry the package name in front.
        activity.startMusicService(".action.TOGGLE_PLAYBACK");
        deliver();
        // The data flag is already false right after delivery, but the service reaches
        // STATE_PAUSED later, so the state is polled.
        assertFalse(MusicDataMng.getInstance().isPlayingMusic());
        StartScreen.waitFor(() -> service.getmCurrentState() == YPYMusicService.STATE_PAUSED);

        // The seek goes from the activity to the bound service, and the player then reports
        // exactly 600 as its position.
        activity.onProcessSeekAudio(600);
        assertEquals(600, MusicDataMng.getInstance().getPlayer().getCurrentPosition());

        activity.startMusicService(".action.NEXT");
        deliver();
        waitPlaying(1);

        activity.startMusicService(".action.PREVIOUS");
        deliver();
        waitPlaying(0);
    }

    @Test
    public void withoutRepeatTheQueueStopsAfterItsLastTrack() throws Exception {
        // With repeat off and playback starting at the last track, index 1, the service must end
        // paused at index 1 after the full 1000 ms rather than moving on to index 0.
        YPYSettingManager.setNewRepeat(app, 0);
        activity.startPlayingList(tracks.get(1), tracks, "");
        deliver();
        MusicDataMng data = MusicDataMng.getInstance();
        StartScreen.waitFor(() -> service.getmCurrentState() == YPYMusicService.STATE_PAUSED && data.getCurrentduradion() == 1000);
        assertEquals(1, data.getCurrentIndex());
        assertFalse(data.isPlayingMusic());
    }

    @Test
    public void theNotificationCarriesTheControlsAndItsHeartTogglesTheFavourite() throws Exception {
        startAndWaitPlaying();
        // The service ran in the foreground, so its last foreground notification is the one
        // showing the playing track.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(tracks.get(0).getTitle(), shadowOf(notification).getContentTitle().toString());
        String packageName = app.getPackageName();
        // Four actions, in order: previous-seek, toggle, next and favourite-add. The toggle is
        // titled Pause because the track is playing.
        assertEquals(List.of(packageName + ".action.PREVIOUS_SEEK", packageName + ".action.TOGGLE_PLAYBACK", packageName + ".action.NEXT", packageName + ".action.FAVORADD"),
                actions(notification));
        assertEquals("Pause", notification.actions[1].title.toString());

        // Fires the heart as the system would, by handing the service the intent wrapped in its
        // pending intent. The notification read back by its id then offers the remove action in
        // the same slot.
        controller.withIntent(shadowOf(notification.actions[3].actionIntent).getSavedIntent()).startCommand(0, ++startId);
        Notification after = shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(YPYMusicService.NOTIFICATION_ID);
        assertEquals(packageName + ".action.FAVORREMOV", actions(after).get(3));
    }

    /** With scrobbling on (a Last.fm sign-in) each track that starts playing is scrobbled; off, none. */
    @Test
    public void playedTracksAreScrobbledWhileScrobblingIsOn() throws Exception {
        Path log = Path.of("target/webapi/webapi.log");
        // Remembers the log's current size so that only lines written after this point are
        // counted.
        long mark = Files.size(log);
        startAndWaitPlaying();
        // Scrobbling is switched on only after the first track already plays. Only the two tracks
        // started afterwards, track 1 and then track 0, are therefore expected.
        YPYSettingManager.setScrob(app, true);
        YPYSettingManager.setUsername(app, "listener");
        YPYSettingManager.setPass(app, "secret");
        activity.startMusicService(".action.NEXT");
        deliver();
        waitPlaying(1);
        activity.startMusicService(".action.PREVIOUS");
        deliver();
        waitPlaying(0);
        List<String> expected = new ArrayList<>();
        for (TrackModel track : List.of(tracks.get(1), tracks.get(0))) {
            expected.add("scrobble: " + track.getAuthor() + " - " + track.getTitle());
        }
        List<String> scrobbles = new ArrayList<>();
        // Polls for at most 100 rounds, stopping once two scrobbles have appeared.
        for (int i = 0; i < 100 && scrobbles.size() < 2; i++) {
            StartScreen.settle(100);
            scrobbles.clear();
            // The log keeps growing, so it is reread from the mark on each round. Each scrobble
            // line is cut at its last " at ", which drops the varying tail.
            for (String line : new String(Files.readAllBytes(log)).substring((int) mark).split("\n")) {
                if (line.startsWith("scrobble: ")) {
                    scrobbles.add(line.substring(0, line.lastIndexOf(" at ")));
                }
            }
        }
        assertEquals(expected, scrobbles);
    }

    /**
     * Collects the action string of each button's wrapped intent, in the notification's order.
     */
    private static List<String> actions(Notification notification) {
        List<String> list = new ArrayList<>();
        for (Notification.Action action : notification.actions) {
            list.add(shadowOf(action.actionIntent).getSavedIntent().getAction());
        }
        return list;
    }
}
