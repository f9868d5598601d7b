/*
 * Robolectric tests that drive the main activity's playlist dialog, its playlist-name dialog, the
 * history list, favourites, alarms and shortcuts the way a user would. Each test then checks the
 * outcome in the TotalDataManager and MusicDataMng singletons, in Realm files, in system shadows
 * and in toasts. Before each test, onDestroy is called on TotalDataManager and a new activity is
 * built. The helpers pick, type, menu and row stand in for taps on dialogs, popup menus and list
 * rows. Each of these UI steps is followed by a StartScreen.settle call before any state is read.
 */
package ru.syvitro.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.backup.BackupManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import ru.syvitro.online.adapter.PlaylistAdapter;
import ru.syvitro.online.dataMng.JsonParsingUtils;
import ru.syvitro.online.dataMng.MusicDataMng;
import ru.syvitro.online.dataMng.MusicNetUtils;
import ru.syvitro.online.dataMng.TotalDataManager;
import ru.syvitro.online.fragment.FragmentAlarm;
import ru.syvitro.online.fragment.FragmentListPlaylist;
import ru.syvitro.online.fragment.TimePickerFragment;
import ru.syvitro.online.model.PlaylistModel;
import ru.syvitro.online.model.Playsong;
import ru.syvitro.online.model.TrackModel;
import ru.syvitro.online.playservice.YPYMusicService;
import ru.syvitro.online.setting.YPYSettingManager;
import ru.syvitro.online.utils.DownloadUtils;
import ru.syvitro.online.utils.FeedUpdateWorker;
import ru.syvitro.online.utils.Util;

@RunWith(RobolectricTestRunner.class)
public class FavouritesAndPlaylistsTest {

    /**
     * Rebuilt before every test; the tests that simulate a restart build a second activity
     * alongside this one.
     */
    private YPYMainActivity activity;

    @Before
    public void start() throws Exception {
        // Reset comes before setup so that the new activity loads its lists again instead of
        // reusing what the singleton holds from an earlier test.
        TotalDataManager.getInstance().onDestroy();
        activity = Robolectric.buildActivity(YPYMainActivity.class).setup().get();
        StartScreen.settle(300);
    }

    @Test
    public void aNewPlaylistTakesTheTrackAndRefusesItTwice() throws Exception {
        TrackModel track = new TrackModel("Night Drive");
        track.setId(7001);
        activity.showDialogPlaylist(track, null);
        pick(0);
        // nanoTime keeps the name unique, because playlists persist in a Realm file and a fixed
        // name could clash with one already stored there.
        type("Road " + System.nanoTime());
        // Index 0 of the list is taken to be the playlist just created.
        String name = TotalDataManager.getInstance().getListPlaylistObjects().get(0).getName();

        activity.showDialogPlaylist(track, null);
        // Row 1 is the playlist made above, which already holds track 7001, so no second copy is
        // added and a toast is shown instead.
        pick(1);
        StartScreen.settle(200);
        assertEquals(activity.getString(R.string.info_song_already_playlist), ShadowToast.getTextOfLatestToast());

        // The playlist is kept in read_list_playlist.realm and comes back after a restart.
        TotalDataManager.getInstance().onDestroy();
        // After the reset, this activity can only see the playlist if it reads it back from
        // storage.
        YPYMainActivity again = Robolectric.buildActivity(YPYMainActivity.class).setup().get();
        again.showDialogPlaylist(new TrackModel("Other"), null);
        ListView rows = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(name, rows.getAdapter().getItem(1));
        PlaylistModel loaded = TotalDataManager.getInstance().getListPlaylistObjects().get(0);
        assertEquals("Night Drive", loaded.getListTrackObjects().get(0).getTitle());
    }

    @Test
    public void aPlaylistNameInUseIsRefused() throws Exception {
        // A name is built the same way so that it is unique; type(null) below accepts that
        // prefilled name unchanged.
        activity.showDialogCreatePlaylist(true, new PlaylistModel(1, "Mix " + System.nanoTime()), null, true);
        type(null);
        // Count and name are read after the first save, so the second attempt below reuses a name
        // that is surely stored.
        int count = TotalDataManager.getInstance().getListPlaylistObjects().size();
        String name = TotalDataManager.getInstance().getListPlaylistObjects().get(0).getName();
        // Same name, different id: the name check must reject it even though the model is new.
        activity.showDialogCreatePlaylist(true, new PlaylistModel(2, name), null, true);
        type(null);
        assertEquals(activity.getString(R.string.info_playlist_name_existed), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(count, TotalDataManager.getInstance().getListPlaylistObjects().size());
    }

    /** Played lists in the history from the main menu: newest first, played, viewed, saved. */
    @Test
    public void playedListsShowInTheHistoryNewestFirst() throws Exception {
        FragmentListPlaylist history = openHistory();
        // Zero rows here proves that the two lists played below are the only history entries.
        assertEquals(0, history.recyclerView.getAdapter().getItemCount());
        history.dismiss();
        TrackModel echo = new TrackModel("Echo");
        echo.setId(9101);
        // A unique title lets the later assertions tell this entry apart from history left over by
        // earlier runs.
        String night = "Night " + System.nanoTime();
        activity.startPlayingList(echo, new ArrayList<>(List.of(echo)), night);
        // Played second, so it is the newest entry and takes row 0; "Night …" moves to row 1.
        activity.startPlayingList(new TrackModel("Dawn"), new ArrayList<>(List.of(new TrackModel("Dawn"))), "Day Mix");

        history = openHistory();
        assertEquals(2, history.recyclerView.getAdapter().getItemCount());
        assertEquals("Day Mix", row(history, 0).nameText.getText().toString());
        PlaylistAdapter.PlaylistViewHolder row = row(history, 1);
        assertEquals(night, row.nameText.getText().toString());
        // The play button restores both the queue title and the list's track, so the current track
        // becomes 9101.
        row.playButton.performClick();
        assertEquals(night, MusicDataMng.getInstance().getQueueTitle());
        assertEquals(9101, MusicDataMng.getInstance().getCurrentTrackObject().getId());
        // Tapping the card instead opens the list's tracks in the fragment tagged
        // FragmentUserTrack.
        row.itemView.findViewById(R.id.card_view).performClick();
        StartScreen.settle(300);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("FragmentUserTrack"));

        menu(row, R.id.action_add_playlist);
        type(null);
        PlaylistModel saved = TotalDataManager.getInstance().getListPlaylistObjects().get(0);
        assertEquals(night, saved.getName());
        assertEquals(9101, saved.getListTrackObjects().get(0).getId());
        assertEquals(activity.getString(R.string.ok_add_playlist), ShadowToast.getTextOfLatestToast());
    }

    /** A history row's alarm plays the list's first track when it rings; its shortcut plays the list. */
    @Test
    public void aHistoryRowGetsAnAlarmAndAShortcut() throws Exception {
        ArrayList<TrackModel> found = JsonParsingUtils.parsingListSerachTrackObjects1(DownloadUtils.downloadString(
                MusicNetUtils.getListTrackAndUserObjects("Nova", 0, 2)));
        activity.startPlayingList(found.get(1), found, "Nova Mix");
        activity.startPlayingList(new TrackModel("Dawn"), new ArrayList<>(List.of(new TrackModel("Dawn"))), "Day Mix");
        // The created service is registered as the binder for YPYMusicService, so the activity's
        // bindService connects to this instance and getPlaying can be read from it.
        ServiceController<YPYMusicService> service = Robolectric.buildService(YPYMusicService.class).create();
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, YPYMusicService.class), service.get().onBind(null));
        // Row 1 is "Nova Mix", because "Day Mix" was played later and sits on top.
        PlaylistAdapter.PlaylistViewHolder row = row(openHistory(), 1);

        menu(row, R.id.action_add_alarm);
        TimePickerFragment picker = (TimePickerFragment) activity.getSupportFragmentManager().findFragmentByTag("timePicker");
        // button5 in the time picker confirms the time; the alarm list then appears under the tag
        // "alarms".
        picker.getView().findViewById(R.id.button5).performClick();
        StartScreen.settle(200);
        FragmentAlarm alarms = (FragmentAlarm) activity.getSupportFragmentManager().findFragmentByTag("alarms");
        ListView list = alarms.getView().findViewById(R.id.listViewAlarms);
        // The ListView has no child rows until it is measured and laid out, so getChildAt(0) would
        // be null without this.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("Nova Mix", ((TextView) list.getChildAt(0).findViewById(R.id.textViewStation)).getText().toString());
        ShadowAlarmManager alarmManager = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // The first scheduled alarm is fired by hand; playback starts asynchronously, so the loop
        // below waits for it.
        alarmManager.fireAlarm(alarmManager.getScheduledAlarms().get(0));
        // Polls at most 100 times with settle(100) between checks, then lets the assertion report
        // a failure.
        for (int i = 0; i < 100 && !service.get().getPlaying(); i++) {
            StartScreen.settle(100);
        }
        assertTrue(service.get().getPlaying());
        assertEquals(found.get(0).getId(), MusicDataMng.getInstance().getCurrentTrackObject().getId());
        // The service is torn down before the shortcut part, so playback there comes from the
        // shortcut intent alone.
        service.destroy();

        menu(row, R.id.action_add_shortcut);
        ShortcutInfo shortcut = activity.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0);
        assertEquals("Nova Mix", shortcut.getShortLabel().toString());
        // Clearing the title first proves that the activity launched from the shortcut sets it
        // again.
        MusicDataMng.getInstance().setQueueTitle(null);
        Robolectric.buildActivity(YPYMainActivity.class, shortcut.getIntent()).setup();
        assertEquals("Nova Mix", MusicDataMng.getInstance().getQueueTitle());
        assertEquals(found.get(0).getId(), MusicDataMng.getInstance().getCurrentTrackObject().getId());
        // The whole two-track list is queued, while the current track is its first one.
        assertEquals(2, MusicDataMng.getInstance().getListPlayingTrackObjects().size());
    }

    /**
     * Opens the history from the options menu and returns the fragment found under the tag
     * FragmentListPlaylist; a new instance is returned on each call.
     */
    private FragmentListPlaylist openHistory() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_history);
        StartScreen.settle(300);
        return (FragmentListPlaylist) activity.getSupportFragmentManager().findFragmentByTag("FragmentListPlaylist");
    }

    /**
     * The RecyclerView creates view holders only during layout, so without measure and layout
     * findViewHolderForAdapterPosition returns null.
     */
    private static PlaylistAdapter.PlaylistViewHolder row(FragmentListPlaylist history, int position) {
        history.recyclerView.measure(0, 0);
        history.recyclerView.layout(0, 0, 480, 800);
        return (PlaylistAdapter.PlaylistViewHolder) history.recyclerView.findViewHolderForAdapterPosition(position);
    }

    /**
     * Opens the row's popup menu and calls its click listener directly with the item that has the
     * given id, as a tap on that entry would.
     */
    private static void menu(PlaylistAdapter.PlaylistViewHolder row, int item) throws Exception {
        row.menuImage.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        StartScreen.settle(200);
    }

    /** The row that the favourites tab reads back, under getIdFavor(), and the favour flag. */
    @Test
    public void aFavouriteIsStoredForTheFavouritesTabAndRemoved() throws Exception {
        TrackModel track = new TrackModel("Blue Hour");
        track.setId(8801);
        track.setAuthor("Mira");
        // The second argument is false in every call in this document; the row is written
        // asynchronously, hence the settle.
        activity.saveRealm(track, false);
        StartScreen.settle(300);
        Playsong row = favourite(8801);
        assertNotNull(row);
        assertEquals("Blue Hour", row.getTitle());
        assertEquals("Mira", row.getAutor());
        assertTrue(YPYSettingManager.getFavor(activity, 8801));
        // The library list, which the favourites tab reads, gets the track at index 0.
        assertEquals(8801, TotalDataManager.getInstance().getListLibraryTrackObjects().get(0).getId());

        activity.deletedRealm(8801);
        StartScreen.settle(300);
        assertNull(favourite(8801));
        assertFalse(YPYSettingManager.getFavor(activity, 8801));
        assertTrue(TotalDataManager.getInstance().getListLibraryTrackObjects().isEmpty());
    }

    /** A new process reads them back from their files, which the sync worker copies and the backup names. */
    @Test
    public void aFavouriteAndAPlaylistOfTwoAreKeptAcrossARestart() throws Exception {
        TrackModel first = new TrackModel("Night Drive");
        first.setId(7101);
        TrackModel second = new TrackModel("Low Tide");
        second.setId(7102);
        // 7101 becomes a favourite and is also the first track of the playlist "Road"; 7102 is
        // added to that playlist through row 1.
        activity.saveRealm(first, false);
        activity.showDialogPlaylist(first, null);
        pick(0);
        type("Road");
        activity.showDialogPlaylist(second, null);
        pick(1);
        StartScreen.settle(300);
        // Saving marks backup data as changed, so the backup service is told to copy the data.
        assertTrue(shadowOf(new BackupManager(activity)).isDataChanged());

        // A new process: nothing in memory, the stand-in's stores included.
        ReflectionHelpers.<Map<?, ?>>getStaticField(Realm.class, "STORES").clear();
        TotalDataManager.getInstance().onDestroy();
        YPYMainActivity again = Robolectric.buildActivity(YPYMainActivity.class).setup().get();
        ((TabLayout) again.findViewById(R.id.tab_layout)).getTabAt(3).select();
        StartScreen.settle(300);
        // Selecting tab 3 loads the library again, and it still holds 7101 from the favourites
        // file.
        assertEquals(7101, TotalDataManager.getInstance().getListLibraryTrackObjects().get(0).getId());
        again.showDialogPlaylist(new TrackModel("Other"), null);
        // The playlist kept both tracks, 7101 and 7102, across the reset.
        assertEquals(2, TotalDataManager.getInstance().getListPlaylistObjects().get(0).getListTrackObjects().size());

        // The worker runs synchronously here; its doWork copies the two Realm files into the
        // MusicSync2020 folder in the app's data folder.
        new FeedUpdateWorker(activity, WorkersTest.params()).doWork();
        File sync = new File(Util.getInstance().getDataFolder(activity, null), "MusicSync2020");
        for (String name : new String[]{"read_list_news.realm", "read_list_playlist.realm"}) {
            assertTrue(new File(activity.getFilesDir(), name).exists());
            assertTrue(new File(sync, name).exists());
        }
    }

    /**
     * Looks up the favourite row with this id in read_list_news.realm; it returns null when no row
     * has that id.
     */
    private static Playsong favourite(long id) {
        Realm realm = Realm.getInstance(new RealmConfiguration.Builder().name("read_list_news.realm").build());
        Playsong row = realm.where(Playsong.class).equalTo("id", id).findFirst();
        realm.close();
        return row;
    }

    /**
     * Taps a row of the latest dialog's list; the view is null and both position and id are the
     * row index.
     */
    private static void pick(int row) throws Exception {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(null, row, row);
        StartScreen.settle(100);
    }

    /** Types into the name dialog (null keeps its text) and presses OK. */
    private static void type(String name) throws Exception {
        // Settles first, so the dialog opened by the previous step is the one returned as the
        // latest.
        StartScreen.settle(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (name != null) {
            find(dialog.getWindow().getDecorView()).setText(name);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartScreen.settle(200);
    }

    /**
     * Searches depth-first and returns the first EditText it finds, or null if the tree has none.
     */
    private static EditText find(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
