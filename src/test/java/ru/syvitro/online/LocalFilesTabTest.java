/*
 * Tests the local files tab against songs that LocalLoadersTest puts into the media store. Setup
 * stores the songs and grants audio read permission before the activity is built, then makes the
 * tab current. Tests switch the tab's category spinner, then read the rows it shows or tap one and
 * check the queue in MusicDataMng or the track list in TotalDataManager.
 */
package ru.syvitro.online;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ru.syvitro.online.dataMng.MusicDataMng;
import ru.syvitro.online.dataMng.TotalDataManager;
import ru.syvitro.online.fragment.FragmentYPYLocalFile;
import ru.syvitro.online.model.TrackModel;
import ru.syvitro.online.utils.filesloader.LocalLoadersTest;

/**
 * The local files tab over the media store of LocalLoadersTest (Wind, Aurora, Bells, and a
 * ringtone that is not music).
 */
@RunWith(RobolectricTestRunner.class)
public class LocalFilesTabTest {

    private YPYMainActivity activity;
    private FragmentYPYLocalFile tab;

    @Before
    public void openTab() throws Exception {
        // Songs and permission must be in place before setup, when the tab first loads.
        LocalLoadersTest.putSongs();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        activity = Robolectric.buildActivity(YPYMainActivity.class).setup().get();
        // The tab is found by type, not by position; it is also made the current page.
        for (int i = 0; i < activity.mListHomeFragments.size(); i++) {
            if (activity.mListHomeFragments.get(i) instanceof FragmentYPYLocalFile) {
                tab = (FragmentYPYLocalFile) activity.mListHomeFragments.get(i);
                activity.mViewPager.setCurrentItem(i);
            }
        }
        // Loading runs in the background, so a long settle lets the first rows appear.
        StartScreen.settle(1000);
    }

    /**
     * A new spinner position reloads the list; the settle waits for it.
     */
    private void choose(int category) throws Exception {
        tab.categorySpinner.setSelection(category);
        StartScreen.settle(1000);
    }

    /**
     * Laid out at 480×2000 so that rows have view holders.
     */
    private View row(int position) {
        RecyclerView list = tab.recyclerView;
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Song rows carry tv_song, while grouped rows such as artists and albums carry
     * tv_playlist_name, so either one is read.
     */
    private List<String> shownTitles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tab.recyclerView.getAdapter().getItemCount(); i++) {
            View name = row(i).findViewById(R.id.tv_song);
            titles.add(((TextView) (name != null ? name : row(i).findViewById(R.id.tv_playlist_name))).getText().toString());
        }
        return titles;
    }

    private static List<String> titles(List<TrackModel> tracks) {
        List<String> titles = new ArrayList<>();
        for (TrackModel track : tracks) titles.add(track.getTitle());
        return titles;
    }

    @Test
    public void songsShowOnTheTabAndATrackPlaysInTheirQueue() throws Exception {
        assertEquals("Local files", activity.mTabLayout.getTabAt(activity.mListHomeFragments.indexOf(tab)).getText().toString());
        // Three rows sorted by title; the ringtone is not among them.
        assertEquals(List.of("Aurora (2001)", "Bells (2001)", "Wind (2001)"), shownTitles());

        // Tapping Bells queues the whole shown list and makes Bells the current track.
        row(1).performClick();
        assertEquals(List.of("Aurora (2001)", "Bells (2001)", "Wind (2001)"),
                titles(MusicDataMng.getInstance().getListPlayingTrackObjects()));
        assertEquals("Bells (2001)", MusicDataMng.getInstance().getCurrentTrackObject().getTitle());
    }

    @Test
    public void anArtistAndAnAlbumOpenTheirTracks() throws Exception {
        // Entry 2 lists Nord and Sud; opening Nord puts its two tracks, Aurora and Wind, into
        // getTrackModelstem.
        choose(2);
        assertEquals(List.of("Nord", "Sud"), shownTitles());
        row(0).performClick();
        StartScreen.settle(500);
        assertEquals(List.of("Aurora (2001)", "Wind (2001)"), titles(TotalDataManager.getInstance().getTrackModelstem()));

        // Entry 3 lists Dawn first, and opening it gives Aurora and Bells.
        choose(3);
        assertEquals("Dawn", shownTitles().get(0));
        row(0).performClick();
        StartScreen.settle(500);
        assertEquals(List.of("Aurora (2001)", "Bells (2001)"), titles(TotalDataManager.getInstance().getTrackModelstem()));
    }

    @Test
    public void lastAddedComeNewestFirst() throws Exception {
        choose(5);
        // Newest first gives the reverse of the title order here: Wind, Bells, Aurora.
        assertEquals(List.of("Wind (2001)", "Bells (2001)", "Aurora (2001)"), shownTitles());
    }

    @Test
    public void theSearchBoxFindsTheLocalSongsThatMatch() throws Exception {
        // The query is submitted (true), and "bel" leaves only Bells.
        StartScreen.find(activity.getWindow().getDecorView(), SearchView.class).setQuery("bel", true);
        StartScreen.settle(500);
        assertEquals(List.of("Bells (2001)"), shownTitles());
    }
}
