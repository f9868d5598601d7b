package ru.syvitro.online;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import ru.syvitro.online.fragment.FragmentUserTrack;
import ru.syvitro.online.model.TrackModel;

/**
 * The online lists, from the main screen against the web stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineBrowsingTest {

    static YPYMainActivity start() throws Exception {
        YPYMainActivity activity = Robolectric.buildActivity(YPYMainActivity.class).setup().get();
        StartScreen.settle(500);
        return activity;
    }

    static ArrayList<String> shownTitles(YPYMainActivity activity) throws Exception {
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
        RecyclerView grid = activity.findViewById(R.id.list_datas);
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 4000);
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        ArrayList<String> titles = shownTitles(activity);
        assertTrue(titles.contains("Morning Static"));
        assertTrue(titles.size() < 18);
    }

    @Test
    public void aSearchShowsTheMatchingTracks() throws Exception {
        YPYMainActivity activity = start();
        activity.startSearch("glass");
        ArrayList<String> titles = shownTitles(activity);
        assertTrue(titles.contains("Glass Hours"));
        assertFalse(titles.contains("Morning Static"));
    }
}
