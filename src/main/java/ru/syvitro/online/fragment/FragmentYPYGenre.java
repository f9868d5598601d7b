/*
 * Shows recommended genres as a two-column grid and opens the tapped genre through the host
 * activity. onCreateView binds the views and calls loadData. When no genres are held yet,
 * loadGenres runs on a background executor, reads the shared genre cache or falls back to a
 * built-in list, and posts the result to the UI thread. There onGenresLoaded stores a copy back in
 * the cache, and setUpInfo builds a fresh adapter from it. The genres field is the list on screen
 * and decides whether a later loadData fetches again or only refreshes the existing adapter.
 */
package ru.syvitro.online.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import ru.syvitro.online.R;
import ru.syvitro.online.YPYMainActivity;
import ru.syvitro.online.abtractclass.fragment.DBFragment;
import ru.syvitro.online.adapter.GenreAdapter;
import ru.syvitro.online.constants.IXMusicConstants;
import ru.syvitro.online.dataMng.TotalDataManager;
import ru.syvitro.online.executor.DBExecutorSupplier;
import ru.syvitro.online.model.GenreModel;

/**
 * fragment for genre for recommended(Dance, drum&bass...)
 */

public class FragmentYPYGenre extends DBFragment implements IXMusicConstants {

    /**
     * List currently shown; null or empty means loadData must fetch, and setUpInfo empties the
     * previous instance in place before replacing it.
     */
    public ArrayList<GenreModel> genres;
    public GenreAdapter adapter;
    /**
     * Host activity, cast in onCreateView and findView; while it is null the background result is
     * never posted and the grid stays empty.
     */
    public YPYMainActivity mainActivity;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;

    @SuppressLint("StaticFieldLeak")
    public final void loadData() {
        // A null or empty list triggers a background fetch; otherwise the held list is rebound
        // without touching the cache.
        if (genres == null || genres.isEmpty()) {
            showLoading(true);
            try {
                // If submitting the task throws, the failure is swallowed and the progress bar
                // stays visible.
                DBExecutorSupplier.getInstance().forBackgroundTasks().execute(this::loadGenres);
            } catch (Exception ignored) {
            }
        } else {
            // With genres held but no adapter yet, nothing is shown; only an existing adapter is
            // refreshed.
            if (adapter != null) {
                showLoading(false);

                // The adapter gets its own copy so later changes to genres do not alter its rows,
                // and it is reattached because onCreateView may have just created a RecyclerView
                // with no adapter.
                adapter.setListObjects(new ArrayList<>(genres), true);
                recyclerView.setAdapter(adapter);
            }
        }
    }

    private void openGenre(GenreModel m) {
        mainActivity.goToGenre(m);
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        TextView noData = view.findViewById(R.id.tv_no_result);
        recyclerView = view.findViewById(R.id.list_datas);
        progressBar = view.findViewById(R.id.progressBar1);
        mainActivity = (YPYMainActivity) getActivity();
        onExtractData();
        if (mainActivity != null) {
            // Lays the list out as a grid of two columns before any adapter is set.
            mainActivity.setUpRecyclerViewAsGridView(recyclerView, 2);
        }
        if (noData != null) {
            noData.setVisibility(View.GONE);
        }
        // Runs last because loadData and setUpInfo use recyclerView and progressBar, which must
        // already be bound.
        loadData();

        return view;
    }

    @Override
    public void findView() {
        mainActivity = (YPYMainActivity) getActivity();
    }

    @Override
    public void startLoadData() {
        loadData();
    }

    private void loadGenres() {
        // Runs on the background executor; a list cached by an earlier load is reused, so the
        // built-in list below is only built when the cache is null or empty.
        ArrayList<GenreModel> list = TotalDataManager.getInstance().getListGenreObjects();
        if (list == null || list.isEmpty()) {
            // Fallback of 29 entries built with the nine-argument constructor, followed by a final
            // More entry built with the five-argument one, in the order shown in the grid.
            list = new ArrayList<>();
            list.add(new GenreModel(197L, "Latin", "latin", "https://i1.sndcdn.com/artworks-bYCJu831uUWa-0-large.jpg", R.string.gen11, true, "latin", "12", "latinfolk"));
            list.add(new GenreModel(98L, "Classical", "classical", "https://i1.sndcdn.com/artworks-peHOx8ndF1KzLbzT-L6pGMg-large.jpg", R.string.gen17, true, "classical", "5", "classical"));
            list.add(new GenreModel(464L, "Metal", "metal", "https://i1.sndcdn.com/avatars-000003335881-rkt6zw-large.jpg", R.string.gen12, true, "metal", "1153", "metal"));
            list.add(new GenreModel(132L, "Pop", "pop", "https://i1.sndcdn.com/artworks-xYej975xuVwY-0-large.jpg", R.string.gen13, true, "pop", "14", "pop"));
            list.add(new GenreModel(113L, "Dance & EDM", "danceedm", "https://i1.sndcdn.com/artworks-000461387943-b3vago-large.jpg", R.string.gen1, true, "", "17", "dance"));
            list.add(new GenreModel(152L, "Rock", "rock", "https://i1.sndcdn.com/artworks-V8piWdFgrPE0-0-large.jpg", R.string.gen15, true, "rock", "21", "rock"));
            list.add(new GenreModel(116L, "Rap & Hip hop", "hiphoprap", "https://i1.sndcdn.com/artworks-000206543305-qlafgl-large.jpg", R.string.gen9, true, "", "18", "rap"));
            list.add(new GenreModel(206L, "Drum & Bass", "drumbass", "https://i1.sndcdn.com/artworks-ZAQ9FGGZT9cxBHfL-5zywNg-large.jpg", R.string.gen20, true, "", "", "dnb"));
            list.add(new GenreModel(111L, "House", "house", "https://i1.sndcdn.com/artworks-000084701476-j62fpy-large.jpg", R.string.gen4, true, "", "", "house"));
            list.add(new GenreModel(168L, "Disco", "disco", "https://i1.sndcdn.com/artworks-000554607567-zdyv83-large.jpg", R.string.gen6, true, "", "", "disco"));
            list.add(new GenreModel(106L, "Electronic", "electronic", "https://i1.sndcdn.com/artworks-KI3VsC6c2V6AbfOV-lIYSSQ-large.jpg", R.string.gen8, true, "", "7", "electronic"));
            list.add(new GenreModel(129L, "Jazz & Blues", "jazzblues", "https://i1.sndcdn.com/artworks-000285306044-hydhpe-large.jpg", R.string.gen10, true, "", "11", "jazz"));
            list.add(new GenreModel(84L, "Country", "country", "https://i1.sndcdn.com/artworks-000266155865-p0wd9n-large.jpg", R.string.gen18, true, "country", "6", "country"));
            list.add(new GenreModel(144L, "Reggae", "reggae", "https://i1.sndcdn.com/artworks-000108582031-4aq0xk-large.jpg", R.string.gen24, true, "", "24", "reggae"));
            list.add(new GenreModel(108L, "Dubstep", "dubstep", "https://i1.sndcdn.com/artworks-000569572967-i4iqci-large.jpg", R.string.gen7, true, "", "", "dubstep"));
            list.add(new GenreModel(111L, "Techno", "techno", "https://i1.sndcdn.com/artworks-uYCHAijGZdAReW62-fKUAtQ-large.jpg", R.string.gen27, true, "", "", "techno"));
            list.add(new GenreModel(115L, "Trance", "trance", "https://i1.sndcdn.com/artworks-000292223478-i04td4-large.jpg", R.string.gen28, true, "", "", "trance"));
            list.add(new GenreModel(165L, "R&B & Soul", "rbsoul", "https://i1.sndcdn.com/artworks-000467819775-vcwswu-large.jpg", R.string.gen14, true, "", "15", "soul"));
            list.add(new GenreModel(85L, "Alternative", "alternativerock", "https://i1.sndcdn.com/artworks-dEe0EumJ8YQt9wTK-wssuYw-large.jpg", R.string.gen16, true, "", "20", "alternative"));
            list.add(new GenreModel(466L, "Folk & Singer-Songwriter", "folksingersongwriter", "https://i1.sndcdn.com/artworks-000241280371-5wlq6h-large.jpg", R.string.gen21, true, "", "10", "folk"));
            list.add(new GenreModel(81L, "Indie", "indie", "https://i1.sndcdn.com/artworks-5dWfVjVpCGET-0-large.jpg", R.string.gen22, true, "", "", "indie"));
            list.add(new GenreModel(528L, "Piano", "piano", "https://i1.sndcdn.com/avatars-000003043747-4ihjtv-large.jpg", R.string.gen23, true, "", "", ""));
            list.add(new GenreModel(122L, "Reggaeton", "reggaeton", "https://i1.sndcdn.com/artworks-000525947574-ge6hc2-large.jpg", R.string.gen26, true, "", "", "reggaeton"));
            list.add(new GenreModel(107L, "Triphop", "triphop", "https://i1.sndcdn.com/artworks-000278555195-waoaeg-large.jpg", R.string.gen29, true, "", "", ""));
            list.add(new GenreModel(109L, "Trap", "trap", "https://i1.sndcdn.com/artworks-000515071536-pwrtb4-large.jpg", R.string.gen2, true, "", "", ""));
            list.add(new GenreModel(478L, "Ambient", "ambient", "https://i1.sndcdn.com/artworks-000018959670-927tgn-large.jpg", R.string.gen3, true, "", "", ""));
            list.add(new GenreModel(111L, "Deep House", "deephouse", "https://i1.sndcdn.com/artworks-000185320540-60gnri-large.jpg", R.string.gen5, true, "", "", ""));
            list.add(new GenreModel(176L, "Soundtrack", "soundtrack", "https://i1.sndcdn.com/artworks-000127658533-5ockze-large.jpg", R.string.gen25, true, "", "", "soundtrack"));
            list.add(new GenreModel(0L, "World", "world", "https://i1.sndcdn.com/artworks-000231196576-inxp9f-large.jpg", R.string.gen76, true, "", "19", "world"));

            list.add(new GenreModel(77L, "More", "more", "https://i1.sndcdn.com/artworks-000044414876-p4ab4u-large.jpg", R.string.more));
        }
        if (mainActivity != null) {
            // The lambda needs an effectively final reference, and list may have been reassigned
            // above, so it is aliased as listGen.
            ArrayList<GenreModel> listGen = list;
            mainActivity.runOnUiThread(() -> onGenresLoaded(listGen));
        }
    }

    /**
     * Runs on the UI thread; since loadGenres never yields an empty list, a copy is always cached
     * here, so later fetches reuse it instead of the built-in list.
     */
    private void onGenresLoaded(ArrayList<GenreModel> list) {
        if (!list.isEmpty()) {
            TotalDataManager.getInstance().setListGenreObjects(new ArrayList<>(list));
        }
        setUpInfo(list);
    }

    /**
     * Null-safe because progressBar stays null until onCreateView binds it.
     */
    public final void showLoading(boolean isLoading) {
        if (progressBar != null) {
            progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Rebuilds the grid: detaches the old adapter, drops the old list, then creates a new
     * GenreAdapter over a copy with taps routed to openGenre.
     */
    public final void setUpInfo(ArrayList<GenreModel> listEntries) {
        showLoading(false);
        recyclerView.setAdapter(null);
        // The old list is emptied in place, so passing the current genres object as listEntries
        // would leave an empty grid.
        if (genres != null) {
            genres.clear();
            genres = null;
        }
        this.genres = listEntries;
        // A null or empty list leaves the RecyclerView without an adapter, while the adapter field
        // still points at its previous instance.
        if (genres != null && genres.size() > 0) {
            adapter = new GenreAdapter(mainActivity, new ArrayList<>(listEntries));
            recyclerView.setAdapter(adapter);
            adapter.setOnGenreListener(this::openGenre);
        }
    }
}
