/*
 * Exercises the player panel of the main screen against a real YPYMusicService that Robolectric
 * creates, with the app's bind request routed to that service's binder. The panel's commands go
 * out as started-service intents, which deliver replays into the service in order. waitFor then
 * pumps the main looper until MusicDataMng reports the expected track playing. Tests cover tapping
 * a search result, play, seek, next and previous, removing a queued track and showing lyrics.
 * tearDown destroys the service and clears the stored binder so that each test binds afresh.
 */
package ru.syvitro.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import ru.syvitro.online.adapter.TrackAdapterNew;
import ru.syvitro.online.dataMng.JsonParsingUtils;
import ru.syvitro.online.dataMng.MusicDataMng;
import ru.syvitro.online.dataMng.MusicNetUtils;
import ru.syvitro.online.fragment.FragmentCurrentPlaylist;
import ru.syvitro.online.fragment.FragmentUserTrack;
import ru.syvitro.online.manager.PlayerServiceUtil;
import ru.syvitro.online.model.TrackModel;
import ru.syvitro.online.playservice.YPYMusicService;
import ru.syvitro.online.setting.YPYSettingManager;
import ru.syvitro.online.utils.DownloadUtils;

/**
 * The player panel of the main screen, driving the music service as Android would hand it the
 * panel's commands.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest {

    private Application app;
    private ServiceController<YPYMusicService> controller;
    private YPYMainActivity activity;
    /**
     * Grows with each delivered intent so that every startCommand call gets a distinct start id,
     * as the system would give.
     */
    private int startId;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The shadow audio output plays a track as fast as it is decoded: repeat one keeps the
        // track that was asked for current.
        YPYSettingManager.setNewRepeat(app, 1);
        // As on a fresh start: nothing queued from an earlier test.
        MusicDataMng.getInstance().setListPlayingTrackObjects(null);
        controller = Robolectric.buildService(YPYMusicService.class).create();
        // Without this mapping the activity's bindService would find no service; with it, the
        // activity receives the binder of the service created just above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, YPYMusicService.class), controller.get().onBind(null));
        activity = Robolectric.buildActivity(YPYMainActivity.class).setup().get();
        StartScreen.settle(300);
    }

    @After
    public void tearDown() {
        controller.destroy();
        PlayerServiceUtil.unbind(app);
        // Clearing the stored binder keeps the next test from reaching this test's destroyed
        // service.
        PlayerServiceUtil.setBinder(null);
    }

    /** Hands the intents the app started to the service, as the system would. */
    private void deliver() {
        Intent intent;
        // Drains the started intents in order; an intent started while a command runs is picked up
        // by the same loop.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            controller.withIntent(intent).startCommand(0, ++startId);
        }
        // Idling afterwards runs whatever the commands posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Sets a 20 s wall-clock limit; on timeout the message dumps the index, the track, the
        // loading flag, the duration and the playing flag, to show where playback stopped.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            MusicDataMng data = MusicDataMng.getInstance();
            assertTrue("timed out: " + data.getCurrentIndex() + " " + data.getCurrentTrackObject() + " loading " + data.isLoading()
                    + " " + data.getCurrentduradion() + " playing " + data.isPlayingMusic(), System.currentTimeMillis() < end);
            // Each pass advances looper time by 20 ms and then sleeps 10 ms, so main-thread
            // callbacks run and other threads get real time to progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** The track at index plays (its 1 s was read) and the panel shows it. */
    private void waitPlaying(ArrayList<TrackModel> tracks, int index) throws InterruptedException {
        MusicDataMng data = MusicDataMng.getInstance();
        // Compares by identity, so the current track must be the very object from the list passed
        // in; the duration must equal exactly 1000 ms.
        waitFor(() -> data.getCurrentTrackObject() == tracks.get(index) && !data.isLoading() && data.getCurrentduradion() == 1000 && data.isPlayingMusic());
        // One more idle lets the panel pick up the new state before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tracks.get(index).getTitle(), text(R.id.tv_current_song));
    }

    /** A view of the player panel (the tabs' rows have views of the same ids). */
    private <T extends View> T panel(int id) {
        return activity.findViewById(R.id.layout_listen_music).findViewById(id);
    }

    private String text(int id) {
        return ((TextView) panel(id)).getText().toString();
    }

    private static String duration(long ms) {
        // Truncates the milliseconds: 95500 ms gives 95 s, which prints as 01:35.
        long seconds = ms / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    private void click(int id) {
        panel(id).performClick();
        // Delivers at once, because a panel button only starts an intent and the service acts on
        // it only when the intent is delivered.
        deliver();
    }

    /** Tracks of the web stand-in, playing from the first. */
    private ArrayList<TrackModel> playTracks(int count) throws InterruptedException {
        // Fetches and parses count tracks matching "Nova", starting at offset 0.
        ArrayList<TrackModel> tracks = JsonParsingUtils.parsingListSerachTrackObjects1(DownloadUtils.downloadString(
                MusicNetUtils.getListTrackAndUserObjects("Nova", 0, count)));
        // The index-based waits below rely on the list holding exactly the requested count.
        assertEquals(count, tracks.size());
        // Starts playback of the list at its first element, which waitPlaying then checks by
        // identity.
        activity.startPlayingList(tracks.get(0), tracks, "Nova");
        deliver();
        waitPlaying(tracks, 0);
        return tracks;
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(0, 0);
        // Lays the list out at 480 by 4000 so that early positions have bound holders; the result
        // is null for a position outside that area.
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void tappingATrackOfAListPlaysItInThePanel() throws Exception {
        activity.startSearch("glass");
        StartScreen.settle(1500);
        FragmentUserTrack list = (FragmentUserTrack) activity.getSupportFragmentManager().findFragmentByTag("FragmentUserTrack");
        assertNotNull(list);
        ArrayList<TrackModel> tracks = new ArrayList<>(list.getmListTracks());
        // The track list fragment is a dialog, so its rows are found in the dialog's view rather
        // than the activity's.
        RecyclerView rows = list.getDialog().findViewById(R.id.list_datas);
        int position = 0;
        // Moves to the first row that has a layout_root view; that row is the one tapped.
        while (row(rows, position).itemView.findViewById(R.id.layout_root) == null) {
            position++;
        }
        row(rows, position).itemView.findViewById(R.id.layout_root).performClick();
        deliver();

        // Expects index 0 of the copied list to play, so the first tappable row must show the
        // first element of getmListTracks.
        waitPlaying(tracks, 0);
        assertTrue(activity.isListenMusicExpanded());
        assertEquals("Glass Hours", text(R.id.tv_current_song));
        // The panel shows the track's own length, formatted by duration above.
        assertEquals(duration(tracks.get(0).getDuration()), text(R.id.tv_duration));
    }

    @Test
    public void theControlsPauseSeekAndGoToTheNextAndPreviousTrack() throws Exception {
        ArrayList<TrackModel> tracks = playTracks(2);
        assertEquals(duration(tracks.get(0).getDuration()), text(R.id.tv_duration));

        // Pressed while music is playing, fb_play pauses it, as the assert shows.
        click(R.id.fb_play);
        assertFalse(MusicDataMng.getInstance().isPlayingMusic());

        SeekBar seekBar = panel(R.id.seekBar1);
        seekBar.setProgress(50);
        // Setting the progress alone does not seek; calling onStopTrackingTouch, as a finished
        // drag would, makes the panel seek. At 50 the shown time is half the length, so a 200000
        // ms track reads 01:40.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(duration(tracks.get(0).getDuration() / 2), text(R.id.tv_current_time));

        click(R.id.btn_next);
        // Next from index 0 must play index 1, and previous from there must return to index 0,
        // each checked by identity.
        waitPlaying(tracks, 1);
        click(R.id.btn_prev);
        waitPlaying(tracks, 0);
    }

    @Test
    public void theQueueShowsTheListAndARemovedTrackIsNotPlayedNext() throws Exception {
        ArrayList<TrackModel> tracks = playTracks(3);
        click(R.id.img_playlist_show);
        FragmentCurrentPlaylist queue = (FragmentCurrentPlaylist) activity.getSupportFragmentManager().findFragmentByTag("FragmentCurrentPlaylist");
        assertNotNull(queue);
        TrackAdapterNew adapter = (TrackAdapterNew) queue.recyclerView.getAdapter();
        assertEquals(3, adapter.getItemCount());
        RecyclerView.ViewHolder second = row(queue.recyclerView, 1);
        assertEquals(tracks.get(1).getTitle(), ((TextView) second.itemView.findViewById(R.id.tv_song)).getText().toString());

        // What the swipe helper calls when the row is swiped away.
        adapter.onSwiped((TrackAdapterNew.TrackViewHolder) second, 0);
        // Removing the second of three tracks leaves two queued and keeps the current index at 0.
        assertEquals(2, MusicDataMng.getInstance().getListPlayingTrackObjects().size());
        assertEquals(0, MusicDataMng.getInstance().getCurrentIndex());

        // Next must now play tracks.get(2), the track that followed the removed one, which shows
        // that the removed track is skipped.
        click(R.id.btn_next);
        waitPlaying(tracks, 2);
    }

    @Test
    public void theLyricsOfThePlayingTrackShow() throws Exception {
        ArrayList<TrackModel> tracks = playTracks(1);
        panel(R.id.img_lyric).performClick();
        // Stops waiting only when the latest dialog is a showing AlertDialog that already contains
        // tv_lyrics, so the view read below exists.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_lyrics) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String lyrics = ((TextView) dialog.findViewById(R.id.tv_lyrics)).getText().toString();
        // The lyrics are the failure message, and the expected line is built from the playing
        // track's title.
        assertTrue(lyrics, lyrics.contains(tracks.get(0).getTitle() + " in the morning light"));
    }
}
