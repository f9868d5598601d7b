/*
 * Dialog that lists genres in a two-column grid under an optional title and opens the tapped genre
 * in detail through the host activity. Callers configure it before it is shown: setTit for the
 * title, setDeez to keep the given order instead of sorting by name, and setmListGenres to supply
 * a list so no fetch is needed. Otherwise loadData copies the shared list on a background executor
 * and posts it to setUpInfo on the UI thread. The dialog dismisses itself whenever it stops.
 */
package ru.syvitro.online.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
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
 * Dialog showing a grid of genres; selecting one opens that genre.
 */
public class FragmentYPYGenreDialog extends DialogFragment implements IXMusicConstants {

    public ArrayList<GenreModel> genres;
    public GenreAdapter adapter;
    public YPYMainActivity mainActivity;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public String title;
    /**
     * When true, setUpInfo keeps the list order; when false it sorts by name ignoring case.
     */
    public boolean deez = false;

    @SuppressLint("StaticFieldLeak")
    public final void loadData() {
        if (genres == null || genres.isEmpty()) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            try {
                DBExecutorSupplier.getInstance().forBackgroundTasks().execute(this::fetchDeezGenres);
            } catch (Exception ignored) {

            }
        } else {
            if (adapter != null) {
                adapter.setListObjects(new ArrayList<>(genres), true);
            } else {
                // The copy matters: setUpInfo clears the old genres list before storing the new
                // one, so passing genres itself would empty it. This branch runs when
                // setmListGenres supplied a list before the view existed.
                setUpInfo(new ArrayList<>(genres));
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
        // The title has to be set with setTit before onCreateView; a null or empty title keeps the
        // layout's own text.
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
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

    private void fetchDeezGenres() {
        // Runs on the background executor and copies the shared list, so sorting in setUpInfo does
        // not reorder the cached one.
        ArrayList<GenreModel> listGenre = new ArrayList<>(TotalDataManager.getInstance().getListGenreObjectsDeez());
        if (mainActivity != null) {
            mainActivity.runOnUiThread(() -> onGenresLoaded(listGenre));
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
        // Widens the dialog to full width with content height; requireNonNull throws if the
        // fragment has no dialog or window at this point.
        Window window = Objects.requireNonNull(dialog).getWindow();
        Objects.requireNonNull(window).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public final void setUpInfo(ArrayList<GenreModel> list) {
        recyclerView.setAdapter(null);
        if (genres != null) {
            genres.clear();
            genres = null;
        }
        this.genres = list;
        if (list != null && list.size() > 0) {
            if (!deez) {
                // Example: Rock, ambient, Pop becomes ambient, Pop, Rock. The sort works on the
                // same list stored in genres, so later refreshes also show the sorted order.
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
            // Dismisses whenever the fragment stops, such as when the app moves to the background;
            // the state-loss variant avoids the exception a plain dismiss throws after state is
            // saved.
            dismissAllowingStateLoss();
        } catch (Exception ignored) {

        }
    }

    public void setTit(String title) {
        this.title = title;
    }

    public void setDeez(boolean deez) {
        this.deez = deez;
    }

    /**
     * Presetting a non-empty list makes loadData show it without a background fetch.
     */
    public void setmListGenres(ArrayList<GenreModel> genres) {
        this.genres = genres;
    }
}
