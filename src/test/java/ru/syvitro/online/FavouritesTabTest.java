/*
 * Tests the favourites tab (the activity's mFragmentFavorite) and the favourite-artists grid by
 * saving rows through the activity and reading back what the RecyclerViews show. Setup empties
 * read_list_news.realm, resets TotalDataManager and builds a fresh activity. This makes save's ids
 * 9001, 9002 and so on the only favourites present. shown lays the list out tall enough to bind
 * every row, then reads one TextView per row. deleteChosen deletes the current selection through
 * the first row's menu. favourite checks the Realm file directly, independent of the UI.
 */
package ru.syvitro.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import ru.syvitro.online.dataMng.TotalDataManager;
import ru.syvitro.online.fragment.FragmentCurrentWebPlaylist;
import ru.syvitro.online.fragment.FragmentYPYArtistDialog;
import ru.syvitro.online.fragment.FragmentYPYDownloadFile;
import ru.syvitro.online.model.Playsong;
import ru.syvitro.online.model.TrackModel;

/**
 * The favourites tab and the favourite artists, from the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTabTest {

    /**
     * Built again in every test after the favourites file is emptied.
     */
    private YPYMainActivity activity;
    /**
     * The activity's favourites fragment, cast to its concrete type so its recyclerView can be
     * read.
     */
    private FragmentYPYDownloadFile tab;

    @Before
    public void start() throws Exception {
        // Realm must be initialised before getInstance can open the file that is about to be
        // emptied.
        Realm.init(RuntimeEnvironment.getApplication());
        Realm realm = Realm.getInstance(new RealmConfiguration.Builder().name("read_list_news.realm").build());
        // The delete is asynchronous, so the settle lets it finish before the Realm is closed and
        // the activity reads the file.
        realm.executeTransactionAsync(Realm::deleteAll, null, null);
        StartScreen.settle(100);
        realm.close();
        TotalDataManager.getInstance().onDestroy();
        activity = Robolectric.buildActivity(YPYMainActivity.class).setup().get();
        StartScreen.settle(300);
        tab = (FragmentYPYDownloadFile) activity.mFragmentFavorite;
    }

    @Test
    public void aMarkedTrackIsInTheTabUntilUnmarked() throws Exception {
        activity.saveRealm(track(8901, "Blue Hour"), false);
        StartScreen.settle(300);
        // After the save, the single row shown is the track's title.
        assertEquals(Arrays.asList("Blue Hour"), shown(tab.recyclerView, R.id.tv_song));

        activity.deletedRealm(8901);
        StartScreen.settle(300);
        assertTrue(shown(tab.recyclerView, R.id.tv_song).isEmpty());
    }

    @Test
    public void sortingByNameOrdersTheList() throws Exception {
        // Ids 9001 Cedar, 9002 apple, 9003 Birch. Entry 1 of the sort dialog orders them ignoring
        // case, so lowercase "apple" comes before "Birch".
        save("Cedar", "apple", "Birch");
        tab.getView().findViewById(R.id.img_sort).performClick();
        pick(1);
        assertEquals(Arrays.asList("apple", "Birch", "Cedar"), shown(tab.recyclerView, R.id.tv_song));
    }

    @Test
    public void aMultiSelectionIsDeleted() throws Exception {
        save("Cedar", "apple", "Birch");
        // Newest first: Birch, apple, Cedar; selection mode starts with the first row chosen.
        tab.getView().findViewById(R.id.img_change).performClick();
        StartScreen.settle(100);
        // Row 1 is apple (9002); with Birch already chosen, both are deleted and only Cedar is
        // left.
        row(tab.recyclerView, 1).findViewById(R.id.card_view).performClick();
        deleteChosen();
        assertEquals(Arrays.asList("Cedar"), shown(tab.recyclerView, R.id.tv_song));
        assertNull(favourite(9002));
    }

    @Test
    public void aSelectionAfterASortDeletesTheChosenRow() throws Exception {
        // Same three rows, with selection mode turned on before the sort.
        save("Cedar", "apple", "Birch");
        tab.getView().findViewById(R.id.img_change).performClick();
        tab.getView().findViewById(R.id.img_sort).performClick();
        pick(1);
        // The sort clears the selection; a long press chooses "apple", now first.
        row(tab.recyclerView, 0).findViewById(R.id.card_view).performLongClick();
        // The deleted row is the one the long press chose: apple (9002) is gone and Birch (9003)
        // remains.
        deleteChosen();
        assertNull(favourite(9002));
        assertNotNull(favourite(9003));
    }

    /** Deleting among the rows a search shows leaves the favourites that it did not show. */
    @Test
    public void aSearchDeletesOnlyTheRowsItShows() throws Exception {
        // Ids 9001 Cedar, 9002 Cherry, 9003 Birch.
        save("Cedar", "Cherry", "Birch");
        // The tab is made current so that the toolbar search filters this list.
        activity.mViewPager.setCurrentItem(activity.mListHomeFragments.indexOf(tab));
        SearchView search = StartScreen.find(activity.getWindow().getDecorView(), SearchView.class);
        search.setQuery("c", false);
        StartScreen.settle(300);
        // The query "c" keeps Cherry and Cedar, newest first, and leaves out Birch.
        assertEquals(Arrays.asList("Cherry", "Cedar"), shown(tab.recyclerView, R.id.tv_song));
        // Selection mode starts with the first row chosen.
        tab.getView().findViewById(R.id.img_change).performClick();
        // Only Cherry, the chosen row among the filtered ones, is deleted; clearing the query
        // shows Birch and Cedar again.
        deleteChosen();
        search.setQuery("", false);
        StartScreen.settle(300);
        assertEquals(Arrays.asList("Birch", "Cedar"), shown(tab.recyclerView, R.id.tv_song));

        search.setQuery("c", false);
        StartScreen.settle(300);
        tab.getView().findViewById(R.id.img_change).performClick();
        // The filter now shows only Cedar, so it alone is deleted (9001 is gone) while the hidden
        // Birch (9003) stays.
        deleteChosen();
        assertNull(favourite(9001));
        assertNotNull(favourite(9003));
    }

    @Test
    public void aFavouriteArtistIsInTheArtistsGrid() throws Exception {
        TrackModel artist = new TrackModel("Nova Lane");
        artist.setId(101);
        // The artist is stored as a TrackModel with its name as the title.
        activity.saveRealmArtist(artist);
        StartScreen.settle(300);
        View button = tab.getView().findViewById(R.id.button15);
        // button15 is visible once a favourite artist exists, and it opens the artists grid.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        StartScreen.settle(300);
        assertEquals(Arrays.asList("Nova Lane"), shown(grid().recyclerView, R.id.tv_genre_name));
    }

    /** The artist's "Albums" look-up lists its albums at the web stand-in; an album opens its tracks. */
    @Test
    public void anArtistsAlbumsOpenTheirTracks() throws Exception {
        TrackModel artist = new TrackModel("Nova Lane");
        artist.setId(101);
        activity.saveRealmArtist(artist);
        // Opens the grid directly instead of through button15.
        activity.goToArtists();
        StartScreen.settle(300);
        row(grid().recyclerView, 0).findViewById(R.id.card_view).performClick();
        // Entry 3 of the artist's dialog is the albums look-up; the longer settle gives the
        // request time to return.
        pick(3);
        StartScreen.settle(1500);
        RecyclerView albums = StartScreen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class);
        assertEquals(Arrays.asList("Paper Skies", "Glass Hours"), shown(albums, R.id.tv_playlist_name));

        // Row 1, "Glass Hours", opens its tracks in the fragment tagged
        // FragmentCurrentWebPlaylist.
        row(albums, 1).findViewById(R.id.card_view).performClick();
        StartScreen.settle(1500);
        FragmentCurrentWebPlaylist album = (FragmentCurrentWebPlaylist) activity.getSupportFragmentManager().findFragmentByTag("FragmentCurrentWebPlaylist");
        List<String> titles = new ArrayList<>();
        for (TrackModel track : album.getmListTracks()) {
            titles.add(track.getTitle());
        }
        assertEquals(Arrays.asList("Glass Hours", "Small Fires"), titles);
    }

    /**
     * Returns null until the artists grid has been opened.
     */
    private FragmentYPYArtistDialog grid() {
        return (FragmentYPYArtistDialog) activity.getSupportFragmentManager().findFragmentByTag("FragmentYPYArtistDialog");
    }

    /** Deletes the rows chosen in selection mode, through the first row's menu. */
    private void deleteChosen() throws Exception {
        StartScreen.settle(100);
        // The menu of row 0 acts on every chosen row, not only on row 0.
        row(tab.recyclerView, 0).findViewById(R.id.img_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.delete));
        StartScreen.settle(300);
    }

    /** Marks the tracks as favourites one after another, ids 9001 on. */
    private void save(String... titles) throws Exception {
        // Saves are spaced by a settle, so each asynchronous write finishes in turn and the
        // newest-first order follows the argument order in reverse.
        for (int i = 0; i < titles.length; i++) {
            activity.saveRealm(track(9001 + i, titles[i]), false);
            StartScreen.settle(150);
        }
    }

    /**
     * Each track gets the same author, so only the titles tell rows apart.
     */
    private static TrackModel track(long id, String title) {
        TrackModel track = new TrackModel(title);
        track.setId(id);
        track.setAuthor("Mira");
        return track;
    }

    private static View row(RecyclerView list, int position) {
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The exact 480×4000 size is tall enough for all rows used here to be laid out, so each
     * position has a bound view holder.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }

    /** The texts of the views with this id in the list's rows, top to bottom. */
    private static List<String> shown(RecyclerView list, int id) {
        layout(list);
        List<String> texts = new ArrayList<>();
        // A null adapter gives an empty list instead of an exception, which is how the emptied tab
        // reads.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * Settles before and after the tap, so the dialog is shown and its choice has taken effect.
     */
    private static void pick(int row) throws Exception {
        StartScreen.settle(100);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(null, row, row);
        StartScreen.settle(200);
    }

    /**
     * Returns null once the favourite has been deleted from read_list_news.realm.
     */
    private static Playsong favourite(long id) {
        Realm realm = Realm.getInstance(new RealmConfiguration.Builder().name("read_list_news.realm").build());
        Playsong row = realm.where(Playsong.class).equalTo("id", id).findFirst();
        realm.close();
        return row;
    }
}
