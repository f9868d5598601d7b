/*
 * Drives the main activity's online lists under Robolectric: a genre tile, selections with their
 * playlists, paging of playlists, a large playlist, a category chooser and search. Each test
 * checks the track titles held by the fragment that opens. Static helpers start the activity with
 * the cached selection list cleared and lay out a RecyclerView so its view holders exist. They
 * also run the main looper through StartScreen.settle before looking fragments up by tag. Tests
 * that need a client id set it before start, and the after method resets it, so each test runs as
 * set, start, act, settle, read.
 */
package ru.syvitro.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import ru.syvitro.online.adapter.PodborAdapter;
import ru.syvitro.online.dataMng.MusicNetUtils;
import ru.syvitro.online.dataMng.TotalDataManager;
import ru.syvitro.online.fragment.FragmentCurrentWebPlaylist;
import ru.syvitro.online.fragment.FragmentUserTrack;
import ru.syvitro.online.fragment.FragmentWebPlaylist;
import ru.syvitro.online.fragment.FragmentYPYPodbor;
import ru.syvitro.online.model.PlaylistModelWeb;
import ru.syvitro.online.model.TrackModel;

/**
 * The online lists, from the main screen against the web stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineBrowsingTest {

    static YPYMainActivity start() throws Exception {
        // Clears the selection list held by the shared TotalDataManager, so a list cached by an
        // earlier test does not carry into this one.
        TotalDataManager.getInstance().setListpodbor(null);
        YPYMainActivity activity = Robolectric.buildActivity(YPYMainActivity.class).setup().get();
        // Runs the main looper for 500 ms of wall time so the loads the activity posts at start-up
        // can finish before a test taps anything.
        StartScreen.settle(500);
        return activity;
    }

    static ArrayList<String> shownTitles(YPYMainActivity activity) throws Exception {
        // Gives the loads triggered by the preceding tap 1.5 s of looper time before the fragment
        // is looked up by its tag.
        StartScreen.settle(1500);
        FragmentUserTrack list = (FragmentUserTrack) activity.getSupportFragmentManager().findFragmentByTag("FragmentUserTrack");
        assertNotNull("the track list opens", list);
        ArrayList<String> titles = new ArrayList<>();
        for (TrackModel track : list.getmListTracks()) {
            titles.add(track.getTitle());
        }
        return titles;
    }

    @Test
    public void aGenreTileOpensItsCharts() throws Exception {
        YPYMainActivity activity = start();
        // Clicks the row at adapter position 3, which this test treats as a genre tile; the list
        // is laid out first because an unbound position has no view holder.
        laidOut(activity.findViewById(R.id.list_datas)).findViewHolderForAdapterPosition(3).itemView.performClick();
        ArrayList<String> titles = shownTitles(activity);
        assertTrue(titles.contains("Morning Static"));
        assertTrue(titles.size() < 18);
    }

    static RecyclerView laidOut(RecyclerView list) {
        // Measure specs of 0 are UNSPECIFIED. With the 480 by 4000 px layout that follows, the
        // list binds every row that fits, so findViewHolderForAdapterPosition returns a holder for
        // the early positions.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list;
    }

    static ArrayList<String> webPlaylistTitles(YPYMainActivity activity) throws Exception {
        StartScreen.settle(1500);
        FragmentCurrentWebPlaylist playlist = (FragmentCurrentWebPlaylist) activity.getSupportFragmentManager().findFragmentByTag("FragmentCurrentWebPlaylist");
        assertNotNull("the playlist opens", playlist);
        ArrayList<String> titles = new ArrayList<>();
        // Reads the fragment's tracks field directly, so it must already be filled; that is why
        // the settle comes first.
        for (TrackModel track : playlist.tracks) {
            titles.add(track.getTitle());
        }
        return titles;
    }

    static PodborAdapter.PodborViewHolder selection(YPYMainActivity activity, int position) throws Exception {
        // Page 1 of the view pager holds the selections fragment, which is read back from
        // mListHomeFragments at the same index.
        activity.mViewPager.setCurrentItem(1);
        StartScreen.settle(1500);
        FragmentYPYPodbor podbor = (FragmentYPYPodbor) activity.mListHomeFragments.get(1);
        // Returns null when the position lies outside the laid-out area.
        return (PodborAdapter.PodborViewHolder) laidOut(podbor.recyclerView).findViewHolderForAdapterPosition(position);
    }

    /** Opens the playlists of a selection by its title. */
    static FragmentWebPlaylist playlistsOf(YPYMainActivity activity, PodborAdapter.PodborViewHolder selection) throws Exception {
        // The title is tapped rather than the artwork, because a tap on the artwork opens a
        // chooser dialog instead (see withoutSelectionsASpotifyCategoryOpensItsPlaylists).
        selection.titleText.performClick();
        StartScreen.settle(500);
        // The playlists fragment is whatever now occupies R.id.container, so it must be the last
        // fragment placed there.
        return (FragmentWebPlaylist) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @After
    public void forgetTheClientId() {
        // Runs after every test so that a client id set by one test does not carry into the next.
        MusicNetUtils.setClienId("");
    }

    @Test
    public void aSelectionOpensItsPlaylistsAndAPlaylistItsTracks() throws Exception {
        MusicNetUtils.setClienId("stand-in");
        YPYMainActivity activity = start();
        PodborAdapter.PodborViewHolder charts = selection(activity, 0);
        assertEquals("Charts: Top 50", charts.titleText.getText().toString());
        // Clicks the first playlist of the selection; its tracks then open in the fragment tagged
        // FragmentCurrentWebPlaylist, which webPlaylistTitles reads.
        laidOut(playlistsOf(activity, charts).recyclerView).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Morning Static", webPlaylistTitles(activity).get(0));
    }

    @Test
    public void aPageThatBringsNothingLetsTheNextScrollAskForItAgain() throws Exception {
        MusicNetUtils.setClienId("stand-in");
        YPYMainActivity activity = start();
        FragmentWebPlaylist playlists = playlistsOf(activity, selection(activity, 0));
        // Every row shows at once, so the list asks for the next page, which is empty.
        laidOut(playlists.recyclerView);
        StartScreen.settle(1500);
        // An empty page must leave offset at 0 and clear the adapter's loading flag, which is what
        // lets a later scroll ask for the page again.
        assertEquals(0, playlists.offset);
        assertFalse(playlists.playlistWebAdapter.loading);
    }

    @Test
    public void aPlaylistOfMoreThanFiftyTracksOpensWithAllOfThem() throws Exception {
        MusicNetUtils.setClienId("stand-in");
        YPYMainActivity activity = start();
        PlaylistModelWeb playlist = new PlaylistModelWeb("big");
        ArrayList<TrackModel> tracks = new ArrayList<>();
        for (int i = 0; i < 120; i++) {
            // Ids cycle through 301 to 318 (i % 18), so the 120 tracks reuse 18 ids; for example,
            // index 50 gets 301 + 14 = 315 and index 119 gets 301 + 11 = 312. Titles start empty,
            // so the titles asserted below must come from the ids.
            tracks.add(new TrackModel(301 + i % 18, "", null, null, 0, "track"));
        }
        playlist.setListTrackObjects(tracks);
        // PlaylistActionTask is an inner class, so it is built on an existing fragment instance
        // with a qualified new.
        playlistsOf(activity, selection(activity, 0)).new PlaylistActionTask(playlist, 3).execute();
        // This settle is longer than elsewhere because all 120 tracks must be resolved before the
        // list is read.
        StartScreen.settle(3000);
        ArrayList<String> titles = webPlaylistTitles(activity);
        assertEquals(120, titles.size());
        assertEquals("Nocturne in Grey", titles.get(50));
        assertEquals("Soft Voltage", titles.get(119));
    }

    @Test
    public void withoutSelectionsASpotifyCategoryOpensItsPlaylists() throws Exception {
        YPYMainActivity activity = start();
        selection(activity, 0).artworkImage.performClick();
        StartScreen.settle(1500);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks row 0 of the chooser; performItemClick with a null view still runs the list's
        // item-click listener.
        chooser.getListView().performItemClick(null, 0, 0);
        assertTrue(webPlaylistTitles(activity).size() > 0);
    }

    @Test
    public void aSearchShowsTheMatchingTracks() throws Exception {
        YPYMainActivity activity = start();
        // The lower-case query must still match "Glass Hours" and must leave out titles that lack
        // the word.
        activity.startSearch("glass");
        ArrayList<String> titles = shownTitles(activity);
        assertTrue(titles.contains("Glass Hours"));
        assertFalse(titles.contains("Morning Static"));
    }
}
