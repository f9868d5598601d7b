/*
 * Opens the main screen and checks its first tab. It must be titled Genres, show 30 genres in its
 * grid with Latin first, and keep the no-result message hidden.
 */
package ru.syvitro.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.syvitro.online.adapter.GenreAdapter;
import ru.syvitro.online.adapter.GenreAdapterArtist;

@RunWith(RobolectricTestRunner.class)
public class YPYMainActivityTest {

    @Test
    public void startsOnTheGenresTabWithTheBuiltInGenres() throws Exception {
        YPYMainActivity activity = Robolectric.buildActivity(YPYMainActivity.class).setup().get();
        StartScreen.settle(1000);
        assertEquals("Genres", activity.mTabLayout.getTabAt(0).getText().toString());
        RecyclerView grid = activity.findViewById(R.id.list_datas);
        GenreAdapter adapter = (GenreAdapter) grid.getAdapter();
        assertEquals(30, adapter.getItemCount());
        // View holders exist only after layout, so the grid is measured and laid out at 480 by
        // 2000 before the holder at position 0 is requested. The cast shows that GenreAdapter's
        // rows use GenreAdapterArtist.GenreHolder.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 2000);
        GenreAdapterArtist.GenreHolder first = (GenreAdapterArtist.GenreHolder) grid.findViewHolderForAdapterPosition(0);
        assertEquals("Latin", first.nameText.getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tv_no_result)).getVisibility() != android.view.View.VISIBLE);
    }
}
