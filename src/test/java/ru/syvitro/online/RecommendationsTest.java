/*
 * Drives the recommendations tab, FragmentYPYRec, through its rows, source choosers, tag-picking
 * wizards and sign-in page, then checks the list type, the titles and the playback the tab ends
 * with. Before each test the shared data manager is reset and the play queue emptied, and then a
 * fresh activity is built. The helpers tapRow, pick, dialog and waitForList each pump the main
 * looper through StartScreen.settle, so a test reads as tap, wait, pick. titles joins each row's
 * kind and title so rows of different kinds can be told apart.
 */
package ru.syvitro.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import ru.syvitro.online.dataMng.MusicDataMng;
import ru.syvitro.online.dataMng.TotalDataManager;
import ru.syvitro.online.fragment.FragmentUserTrack;
import ru.syvitro.online.fragment.FragmentYPYRec;
import ru.syvitro.online.model.TrackModel;
import ru.syvitro.online.view.tagview.TagContainerLayout;

/**
 * The recommendations tab, from the main screen against the web stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendationsTest {

    private YPYMainActivity activity;
    private FragmentYPYRec rec;

    @Before
    public void start() throws Exception {
        // Resets the shared TotalDataManager singleton before the activity is built, so each test
        // starts from the same data rather than what an earlier test loaded.
        TotalDataManager.getInstance().onDestroy();
        // The queue is set to an empty list, not null.
        MusicDataMng.getInstance().setListPlayingTrackObjects(new ArrayList<>());
        activity = Robolectric.buildActivity(YPYMainActivity.class).setup().get();
        // Kept as a field because the helpers and asserts read its recyclerView, listType, tracks
        // and playlistTitle.
        rec = activity.mFragmentRec;
        StartScreen.settle(300);
    }

    @Test
    public void theWizardGoesFromTwoGenresThroughArtistsToAListThatPlays() throws Exception {
        tapRow("Manual Recommendation");
        // Picks row 1 of the source chooser; the wizard dialogs that follow are found by their
        // fragment tags.
        pick(1); // Deezer
        TagContainerLayout genres = dialog("FragmentYPYGenreDialogRecom").getView().findViewById(R.id.tagcontainerLayout1);
        // Two genres are tapped before OK, which then opens the artist dialog.
        tapTag(genres, "Pop");
        tapTag(genres, "Rock");
        dialog("FragmentYPYGenreDialogRecom").getView().findViewById(R.id.buttonok).performClick();
        TagContainerLayout artists = dialog("FragmentYPYArtistDialogRecom").getView().findViewById(R.id.tagcontainerLayout1);
        // For these genres the artist dialog lists exactly these three, in this order.
        assertEquals(List.of("Nova Lane", "Velvet Harbor", "Marble Ferns"), texts(artists));
        artists.getTagView(0).performClick();
        artists.getTagView(1).performClick();
        dialog("FragmentYPYArtistDialogRecom").getView().findViewById(R.id.buttonok).performClick();
        // Waits until the tab's listType equals 99, the value this test expects once the wizard
        // has finished.
        waitForList(99);
        assertEquals("the seeds are kept for the last recommendation", "Last Load Recommendation", rec.menuEntries.get(0).getTitle());
        TrackModel first = null;
        // Rows of other kinds can come first, so the row played is the first one whose kind is
        // "track".
        for (TrackModel t : rec.tracks) {
            if ("track".equals(t.getKind())) {
                first = t;
                break;
            }
        }
        assertNotNull(first);
        tapRow(first.getTitle());
        assertEquals(first.getTitle(), MusicDataMng.getInstance().getCurrentTrackObject().getTitle());
        ArrayList<String> actions = new ArrayList<>();
        // Drains every service intent the app started and collects their actions; the PLAY action,
        // prefixed with the package name, must be among them.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            actions.add(started.getAction());
        }
        assertTrue(actions.toString(), actions.contains(activity.getPackageName() + ".action.PLAY"));
    }

    @Test
    public void myFavouritesGiveRecommendations() throws Exception {
        TrackModel favourite = new TrackModel("Morning Static");
        favourite.setAuthor("Nova Lane");
        favourite.setId(301);
        // Saving a track with an author and id 301 lets the seed dialog list it as author and
        // title joined by " - ".
        activity.saveRealm(favourite, false);
        tapRow("Recommendations for Favorite or Last listened Songs");
        pick(1); // Deezer
        TagContainerLayout seeds = dialog("FragmentYPYSondsDialogRecom").getView().findViewById(R.id.tagcontainerLayout1);
        assertEquals(List.of("Nova Lane - Morning Static"), texts(seeds));
        seeds.getTagView(0).performClick();
        dialog("FragmentYPYSondsDialogRecom").getView().findViewById(R.id.buttonok).performClick();
        waitForList(99);
        ArrayList<String> shown = titles(rec.tracks);
        // The results mix kinds: an artistlocal row and a track row must both be present.
        assertTrue(shown.toString(), shown.contains("artistlocal:Velvet Harbor"));
        assertTrue(shown.toString(), shown.contains("track:Small Fires"));
        // The view pager must end on the recommendations page, found by its index in
        // mListHomeFragments.
        assertEquals(activity.mListHomeFragments.indexOf(rec), activity.mViewPager.getCurrentItem());
    }

    /** With only favourite artists kept, the favourites row reads them again at each tap. */
    @Test
    public void theFavouritesRowLoadsAgainAfterItsFirstLoad() throws Exception {
        TrackModel artist = new TrackModel("Nova Lane");
        artist.setId(101);
        // Only an artist is saved as a favourite here, and no track.
        activity.saveRealmArtist(artist);
        tapRow("Recommendations for Favorite or Last listened Songs");
        // Dismisses the chooser that the first tap opened; the second tap must show a dialog
        // again.
        ShadowDialog.getLatestDialog().dismiss();
        tapRow("Recommendations for Favorite or Last listened Songs");
        assertTrue("the choice of source opens again", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withNoFavouritesKeptTheFavouritesRowTellsNothingWasFound() throws Exception {
        activity.removeAllFavorites();
        StartScreen.settle(300);
        // Removes every favourite, lets the removal settle, and then resets the shared data so
        // that no list cached earlier is used.
        TotalDataManager.getInstance().onDestroy();
        tapRow("Recommendations for Favorite or Last listened Songs");
        StartScreen.settle(500);
        // The empty case is reported as a toast with the notfound string.
        assertEquals(activity.getString(R.string.notfound), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSignedInUserSeesTheirSpotifyTopTracks() throws Exception {
        // Spinner position 1 opens a dialog holding the sign-in WebView.
        rec.spinner.setSelection(1);
        StartScreen.settle(300);
        WebView page = StartScreen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        // The page view loads nothing here: the sign-in page's answer is fetched as a browser
        // would and its redirect handed to the page view.
        HttpURLConnection signIn = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the Location header of the first response can be read.
        signIn.setInstanceFollowRedirects(false);
        // Passing the redirect target to the page's client plays the step a real page view would
        // take as it navigated.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, signIn.getHeaderField("Location"));
        StartScreen.settle(1000);
        pick(0); // Tracks
        StartScreen.settle(2000);
        assertEquals("Top tracks for Spotify", rec.playlistTitle);
        // The signed-in list has 18 rows, and its first is Morning Static of kind track.
        assertEquals(18, rec.tracks.size());
        assertEquals("track:Morning Static", titles(rec.tracks).get(0));
    }

    @Test
    public void theArtistMenuShowsTheArtistsTopTracks() throws Exception {
        TrackModel artist = new TrackModel("Nova Lane");
        artist.setKind("artistlocal");
        artist.setUri("101");
        ArrayList<TrackModel> rows = new ArrayList<>();
        rows.add(artist);
        // Loads an artistlocal row, whose uri holds the artist id, straight into the tab, so no
        // wizard is needed before it is tapped.
        activity.reloadTabForRec(rows, 0, false);
        tapRow("Nova Lane");
        pick(1); // Top tracks
        StartScreen.settle(1500);
        FragmentUserTrack list = (FragmentUserTrack) activity.getSupportFragmentManager().findFragmentByTag("FragmentUserTrack");
        assertNotNull(list);
        // The artist's top tracks arrive in this order, all of kind track.
        assertEquals(List.of("track:Morning Static", "track:Paper Skies", "track:Northbound", "track:Glass Hours", "track:Small Fires"),
                titles(list.getmListTracks()));
    }

    /** Waits (20 s at most) for the tab to show a list of the given type. */
    private void waitForList(int listType) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        // Stops at the expected type or after 20 s; the assert after the loop reports a timeout as
        // a wrong type.
        while (rec.listType != listType && System.currentTimeMillis() < end) {
            StartScreen.settle(200);
        }
        assertEquals(listType, rec.listType);
    }

    private static ArrayList<String> titles(ArrayList<TrackModel> list) {
        ArrayList<String> titles = new ArrayList<>();
        for (TrackModel t : list) {
            // Joining as kind:title, for example track:Small Fires, lets an assert check the kind
            // and the title together.
            titles.add(t.getKind() + ":" + t.getTitle());
        }
        return titles;
    }

    private static ArrayList<String> texts(TagContainerLayout tags) {
        ArrayList<String> texts = new ArrayList<>();
        // Reads each child through getTagView, so every child of the container is taken to be a
        // tag view.
        for (int i = 0; i < tags.getChildCount(); i++) {
            texts.add(tags.getTagView(i).getText().toString());
        }
        return texts;
    }

    /** Waits (10 s at most) for the dialog to open. */
    private DialogFragment dialog(String tag) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        DialogFragment dialog;
        // The do-while settles at least once before looking, and it keeps waiting until the
        // fragment exists and has a view, because callers go straight to getView().
        do {
            StartScreen.settle(200);
            dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        } while ((dialog == null || dialog.getView() == null) && System.currentTimeMillis() < end);
        // Only a missing fragment fails here; a fragment still without a view after 10 s is
        // returned anyway.
        assertNotNull(tag + " opens", dialog);
        return dialog;
    }

    private static void tapTag(TagContainerLayout tags, String text) {
        for (int i = 0; i < tags.getChildCount(); i++) {
            // Taps the first tag whose text matches exactly; a missing tag fails the test rather
            // than passing silently.
            if (tags.getTagView(i).getText().toString().equals(text)) {
                tags.getTagView(i).performClick();
                return;
            }
        }
        throw new AssertionError("no tag " + text);
    }

    /** Taps the row of the recommendations tab that shows title. */
    private void tapRow(String title) throws Exception {
        RecyclerView list = rec.recyclerView;
        // The width is exactly 480 and the height unspecified, and the layout is 8000 px high, so
        // rows down to that depth get holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 480, 8000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // A position outside the laid-out area has no holder and is skipped.
            if (holder != null && shows(holder.itemView, title)) {
                // The tap goes to the first view in the row that has a click listener, because the
                // row's root may have none.
                clickable(holder.itemView).performClick();
                StartScreen.settle(300);
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static boolean shows(View view, String text) {
        // Matches the whole text exactly, not a substring, searching the tree depth first.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static View clickable(View view) {
        // Returns the view itself when it has a listener; otherwise it returns the first
        // descendant that has one, in depth-first order, or null if none does.
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void pick(int row) throws Exception {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The latest dialog must be an AlertDialog with a list; row serves as both the position
        // and the id.
        list.performItemClick(null, row, row);
        StartScreen.settle(300);
    }
}
