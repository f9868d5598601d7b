/*
 * Dialog that lists playlist genres in a two-column grid, or radio genres when setRadio(true) is
 * called, and opens the tapped genre in detail through the host activity. The radio flag picks
 * both the title and which shared list fetchPlaylistGenres copies on a background executor. That
 * copy is posted to setUpInfo on the UI thread, which sorts it by name unless deez is set and
 * builds a new adapter. Both flags must be set before the view is created, and the dialog
 * dismisses itself whenever it stops.
 */
package ru.syvitro.online.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import ru.syvitro.online.R;
import ru.syvitro.online.YPYMainActivity;
import ru.syvitro.online.adapter.GenreAdapter;
import ru.syvitro.online.constants.IXMusicConstants;
import ru.syvitro.online.dataMng.TotalDataManager;
import ru.syvitro.online.executor.DBExecutorSupplier;
import ru.syvitro.online.model.GenreModel;

/**
 * Dialog showing a grid of playlist or radio genres; selecting one opens that genre.
 */
public class FragmentYPYGenreDialogPlaylist extends DialogFragment implements IXMusicConstants {

    public ArrayList<GenreModel> genres;
    public GenreAdapter adapter;
    public YPYMainActivity mainActivity;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    /**
     * radio selects the source list and the title; deez keeps the list order instead of sorting by
     * name.
     */
    public boolean deez = false, radio = false;

    @SuppressLint("StaticFieldLeak")
    public final void loadData() {
        if (genres == null || genres.isEmpty()) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            try {
                DBExecutorSupplier.getInstance().forBackgroundTasks().execute(this::fetchPlaylistGenres);
            } catch (Exception ignored) {

            }
        } else {
            // A held list with no adapter yet shows nothing; only an existing adapter is refreshed
            // with a copy.
            if (adapter != null) {
                adapter.setListObjects(new ArrayList<>(genres), true);
            }
        }
    }

    private void openGenreDetail(GenreModel pojo) {
        mainActivity.goToGenreDe(pojo, false, false);
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview_genre_dialog, container, false);
        Button button = view.findViewById(R.id.button);
        TextView titleView = view.findViewById(R.id.textView);
        if (titleView != null) {
            // Only radio mode changes the title; otherwise the layout's own text stays.
            if (radio) {
                titleView.setText(R.string.radios);
            }
        }
        button.setOnClickListener(v -> {
            try {
                dismissAllowingStateLoss();
            } catch (Exception ignored) {

            }
        });
        recyclerView = view.findViewById(R.id.list_datas);
        progressBar = view.findViewById(R.id.progressBar1);
        mainActivity = (YPYMainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.setUpRecyclerViewAsGridView(recyclerView, 2);
        }
        loadData();

        return view;
    }

    private void fetchPlaylistGenres() {
        // Starts empty so that a null source still reaches setUpInfo, which then hides the
        // progress bar and leaves the grid empty.
        ArrayList<GenreModel> listEntries = new ArrayList<>();
        if (radio) {
            if (TotalDataManager.getInstance().getListGenreObjectsDeezPlaylist1() != null) {
                // Copied so that sorting in setUpInfo does not reorder the shared list.
                listEntries = new ArrayList<>(TotalDataManager.getInstance().getListGenreObjectsDeezPlaylist1());
            }
        } else {
            if (TotalDataManager.getInstance().getListGenreObjectsDeezPlaylist() != null) {
                listEntries = new ArrayList<>(TotalDataManager.getInstance().getListGenreObjectsDeezPlaylist());
            }
        }
        if (mainActivity != null) {
            // Effectively final alias for the lambda, since listEntries may have been reassigned
            // above.
            ArrayList<GenreModel> listEntries1 = listEntries;
            mainActivity.runOnUiThread(() -> onGenresLoaded(listEntries1));
        }
    }

    private void onGenresLoaded(ArrayList<GenreModel> list) {
        setUpInfo(list);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (genres != null) {
            genres.clear();
            genres = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        Window window = Objects.requireNonNull(dialog).getWindow();
        // Widens the dialog to full width with content height; requireNonNull throws if there is
        // no dialog or window yet.
        Objects.requireNonNull(window).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public final void setUpInfo(ArrayList<GenreModel> list) {
        // Detaching first means an empty result leaves no stale rows on screen.
        recyclerView.setAdapter(null);
        if (genres != null) {
            genres.clear();
            // The old list is emptied in place, so list must not be the same object as genres.
            genres = null;
        }
        this.genres = list;
        if (list != null && list.size() > 0) {
            if (!deez) {
                // Case-insensitive name order; for example jazz, Blues becomes Blues, jazz.
                Collections.sort(list, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
            }
            adapter = new GenreAdapter(mainActivity, new ArrayList<>(list));
            recyclerView.setAdapter(adapter);
            adapter.setOnGenreListener(pojo -> openGenreDetail(pojo));
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Dismisses whenever the fragment stops; the state-loss variant avoids the exception a
            // plain dismiss throws after state is saved.
            dismissAllowingStateLoss();
        } catch (Exception ignored) {

        }
    }

    public void setDeez(boolean deez) {
        this.deez = deez;
    }

    public void setRadio(boolean r) {
        radio = r;
    }
}
