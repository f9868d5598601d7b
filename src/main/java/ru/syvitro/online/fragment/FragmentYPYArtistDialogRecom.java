/*
 * Builds a recommendation list from up to six seed artists, picked in this dialog, using Spotify,
 * Deezer or Apple Music according to the type field (0, 1 or 2). The host calls the setters before
 * the dialog is shown. Typing filters the preset suggestions through filterTags, and the add
 * button runs RecommendLoadTask in search mode to fetch artist suggestions from Deezer. The OK
 * button copies the selected tags into artistNames and starts the task in recommendation mode,
 * which reads and extends the fragment's seed lists from its background thread. onPostExecute may
 * save the seeds through the activity, then hands the results to the activity and closes the
 * dialog; with lastSave set, loading starts at once from the saved seeds.
 */
package ru.syvitro.online.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.syvitro.online.R;
import ru.syvitro.online.YPYMainActivity;
import ru.syvitro.online.constants.IXMusicConstants;
import ru.syvitro.online.dataMng.JsonParsingUtils;
import ru.syvitro.online.model.GenreModel;
import ru.syvitro.online.model.TrackModel;
import ru.syvitro.online.utils.Navigator;
import ru.syvitro.online.utils.Spotify;
import ru.syvitro.online.utils.StringUtils;
import ru.syvitro.online.utils.spotify.SpotifyAppApi;
import ru.syvitro.online.utils.spotify.models.Artist;
import ru.syvitro.online.utils.spotify.models.PagingObject;
import ru.syvitro.online.utils.spotify.models.RecommendationResponse;
import ru.syvitro.online.utils.spotify.models.SimpleAlbum;
import ru.syvitro.online.utils.spotify.models.SimplePlaylist;
import ru.syvitro.online.utils.spotify.models.Track;
import ru.syvitro.online.utils.spotify.utils.Market;
import ru.syvitro.online.view.tagview.TagContainerLayout;
import ru.syvitro.online.view.tagview.TagView;

/**
 * All state sits in public fields shared by the UI callbacks, the setters called before the dialog
 * is shown, and the inner RecommendLoadTask instances. Those tasks read and write these fields
 * directly, so a field replaced while a task runs changes what that task sees.
 */
public class FragmentYPYArtistDialogRecom extends DialogFragment implements IXMusicConstants {
    /**
     * Holds the tags the user has picked. Its selected tags are the seeds that
     * onSearchSelectedClick reads, and its count of selected positions is the gate that stops new
     * picks once six are selected.
     */
    public TagContainerLayout selectedTagLayout;
    /**
     * Shows suggestions: matching entries of trackModels while the user types, or the Deezer
     * artist hits after the add button. Tapping one moves it into selectedTagLayout if the six-tag
     * limit allows.
     */
    public TagContainerLayout suggestTagLayout;
    /**
     * Assigned in onCreateView by casting the host activity, so every task started from this
     * dialog, including its constructor's Navigator lookup, depends on the host being a
     * YPYMainActivity.
     */
    public YPYMainActivity activity;
    /**
     * Chooses the provider path in doInBackground: 0 queries Spotify, 1 Deezer, 2 Apple Music. It
     * also decides whether tag text (0, 2) or tag ids (1) become artistNames, and which seed lists
     * are saved afterwards.
     */
    public int type;
    /**
     * Made visible by onPreExecute and hidden by onPostExecute, both of which null-check it.
     * onCreateView assigns it before a lastSave run starts, so the spinner shows for that run too.
     */
    public ProgressBar progressBar;
    /**
     * Must be set before onCreateView runs. When true, the dialog hides its inputs and loads
     * straight from the seeds already held in artistIds, genres and trackIds, without any tag
     * selection.
     */
    public boolean lastSave = false;

    /**
     * Genre source for the seed lists. Type 0 appends each getKeyword() value to genres. Types 1
     * and 2 rebuild genres from each getImg() value instead.
     */
    public ArrayList<GenreModel> genreModels = new ArrayList<>();
    /**
     * Candidate artists offered while typing; filterTags matches their titles by prefix and passes
     * the matching objects themselves to the suggestion layout.
     */
    public ArrayList<TrackModel> trackModels = new ArrayList<>();
    /**
     * Artists shown as already picked when the dialog opens; onCreateView uses it only when
     * lastSave is false.
     */
    public ArrayList<TrackModel> selectedTracks = new ArrayList<>();
    /**
     * Search terms for one recommendation run: artist names for types 0 and 2, Deezer artist ids
     * as text for type 1. onSearchSelectedClick refills it from the selection, and a saved-seed
     * run of type 1 or 2 replaces it with the contents of artistIds.
     */
    public ArrayList<String> artistNames = new ArrayList<>();


    /**
     * Only passed on to activity.reloadTabForRec with the results. Being a Boolean object, it
     * stays null unless setManual is called.
     */
    public Boolean manual;
    /**
     * Artist seeds. A type 0 search run appends each Spotify artist id it finds to this very list
     * object, which is the one handed to setArrayListArtist. Types 1 and 2 assign a new list
     * holding their seeds instead.
     */
    public ArrayList<String> artistIds = new ArrayList<>();
    /**
     * Genre seeds, sent with the Spotify recommendation request for type 0 and saved through the
     * activity for all three types when a run is allowed to save.
     */
    public ArrayList<String> genres = new ArrayList<>();
    /**
     * Track seeds, used by type 0 only. A search run adds the id of the first top track of each
     * artist it finds. Types 1 and 2 never read this list and save an empty list in its place.
     */
    public ArrayList<String> trackIds = new ArrayList<>();
    /**
     * Its text feeds filterTags on every change and is the query of the Deezer artist search
     * started by the add button.
     */
    public EditText tagEditText;
    /**
     * Visible only while the typed text is longer than one character and nothing in trackModels
     * matches it, so a Deezer search is offered just for names missing from the preset list.
     */
    public Button addButton;

    /**
     * Updates the suggestion layout by case-insensitive prefix match against trackModels titles.
     * Empty text clears the suggestions. With trackModels empty nothing changes at all, not even
     * the add button. Matching models are upper-cased in place, so those same objects keep
     * upper-case titles afterwards; later filtering still matches because both sides are
     * lower-cased before comparing.
     */
    public final void filterTags(CharSequence sequence) {
        if (TextUtils.isEmpty(sequence)) {
            suggestTagLayout.removeAllTags();
            return;
        }
        if (!trackModels.isEmpty()) {
            String filter = sequence.toString();
            ArrayList<TrackModel> searchList = new ArrayList<>();
            for (TrackModel artist : trackModels) {
                // Example: typing "be" matches a title "Beck", because "beck" starts with "be",
                // and the model's title becomes "BECK". "Abba" does not match and is left out of
                // the list.
                if (artist.getTitle().toLowerCase().startsWith(filter.toLowerCase())) {
                    artist.setTitle(artist.getTitle().toUpperCase());
                    searchList.add(artist);
                }
            }
            try {
                // Example: "x" hides the button even when nothing matches, because length must
                // exceed one; "xy" with no match shows it; any match hides it again. The
                // visibility checks avoid redundant setVisibility calls on every keystroke.
                if (sequence.length() > 1 && searchList.isEmpty()) {
                    if (addButton != null && addButton.getVisibility() == View.GONE) {
                        addButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (addButton != null && addButton.getVisibility() == View.VISIBLE) {
                        addButton.setVisibility(View.GONE);
                    }
                }
            } catch (Exception ignored) {

            }
            // setTags replaces the whole suggestion set, so an empty searchList empties the
            // layout.
            suggestTagLayout.setTags(searchList);
        }
    }

    /**
     * Copies the selected tags into artistNames and starts a recommendation run. Types 0 and 2
     * take the tag text. Type 1 takes each tag model's id, which for Deezer search hits is the
     * Deezer artist id. With no selection, or with a type outside 0 to 2, a toast asks for at
     * least one artist and no task runs.
     */
    private void onSearchSelectedClick(View v) {
        if (((getType() == 0 || getType() == 2) && (selectedTagLayout.getSelectedTagViewText() != null && !selectedTagLayout.getSelectedTagViewText().isEmpty()))) {
            if (!artistNames.isEmpty()) {
                // A new list is assigned instead of clearing the old one, so any other holder of
                // the previous list object keeps its contents.
                artistNames = new ArrayList<>();
            }
            for (String artistName : selectedTagLayout.getSelectedTagViewText()) {
                try {
                    artistNames.add(artistName);
                } catch (Exception ignored) {

                }
            }
            // The task starts only when at least one entry was copied. Each click starts a new,
            // independent task; a second click while one is loading runs a second task with its
            // own results.
            if (!artistNames.isEmpty()) {
                try {
                    new RecommendLoadTask().execute();
                } catch (Exception ignored) {

                }
            }
        } else if ((getType() == 1) && (selectedTagLayout.getSelectedTagViewTrack() != null && !selectedTagLayout.getSelectedTagViewTrack().isEmpty())) {
            if (!artistNames.isEmpty()) {
                artistNames = new ArrayList<>();
            }
            for (TrackModel artist : selectedTagLayout.getSelectedTagViewTrack()) {
                try {
                    // String.valueOf turns the numeric id into the text that the type 1 path puts
                    // into the path of its Deezer related, top, albums and playlists requests.
                    artistNames.add(String.valueOf(artist.getId()));
                } catch (Exception ignored) {

                }
            }
            if (!artistNames.isEmpty()) {
                try {
                    new RecommendLoadTask().execute();
                } catch (Exception ignored) {

                }
            }
        } else {
            // Also reached when type is outside 0 to 2, since neither branch matches such a value.
            activity.showToastError("Choose at minimum 1 artist");
        }

    }

    /**
     * Inflates the layout and wires the close, OK and add buttons and the text watcher. It then
     * either starts a saved-seed load at once (lastSave) or installs the tag listeners and
     * preselects selectedTracks. Setters that affect the first screen must therefore run before
     * this method.
     */
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.content_recomend_artist, container, false);
        activity = (YPYMainActivity) getActivity();
        selectedTagLayout = rootView.findViewById(R.id.tagcontainerLayout1);
        suggestTagLayout = rootView.findViewById(R.id.tagcontainerLayout2);
        // Closing uses dismissAllowingStateLoss, so the close button also works when the host's
        // state has already been saved.
        rootView.findViewById(R.id.button).setOnClickListener(v -> {
            try {
                FragmentYPYArtistDialogRecom.this.dismissAllowingStateLoss();
            } catch (Exception ignored) {

            }
        });
        Button buttonok = rootView.findViewById(R.id.buttonok);
        // Starts a recommendation run from the current selection.
        buttonok.setOnClickListener(v -> onSearchSelectedClick(v));
        tagEditText = rootView.findViewById(R.id.text_tag);
        // Only onTextChanged does work. Every edit refilters the suggestions, including the clear
        // performed by onAddTagClick.
        tagEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count2) {
                // Exceptions from filterTags are swallowed, so a failing filter leaves the
                // previous suggestions on screen instead of ending the app.
                try {
                    filterTags(s);
                } catch (Exception ignored) {

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count1, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Hidden or shown by filterTags; clicking it runs the Deezer artist search for the typed
        // text.
        addButton = rootView.findViewById(R.id.button14);
        addButton.setOnClickListener(v -> onAddTagClick(v));
        // Assigned before the lastSave branch below so that the task started there finds it
        // non-null in onPreExecute and shows it.
        progressBar = rootView.findViewById(R.id.progressBar1);
        // A saved-seed load hides the inputs with INVISIBLE, not GONE, so they keep their space in
        // the layout. The task is started before the view is returned. No tag listeners are
        // installed on this path.
        if (lastSave) {
            buttonok.setVisibility(View.INVISIBLE);
            tagEditText.setVisibility(View.INVISIBLE);
            selectedTagLayout.setVisibility(View.INVISIBLE);
            suggestTagLayout.setVisibility(View.INVISIBLE);
            try {
                new RecommendLoadTask().execute();
            } catch (Exception ignored) {

            }
        } else {
            // Tapping a tag in the picked list toggles its selection. Toggling is free while at
            // most five tags are selected, so a sixth can be selected. With six selected, only
            // deselecting works. Example: five selected, tap an unselected tag and six are
            // selected; tap another unselected tag and the limit toast appears.
            selectedTagLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
                @Override
                public void onTagClick(int position, TrackModel text) {
                    if (selectedTagLayout.getSelectedTagViewPositions().size() <= 5) {
                        selectedTagLayout.toggleSelectTagView(position);
                    } else {
                        // getTagView is null-checked because the position may not map to a view.
                        // getIsViewSelected tells a deselect, which stays allowed at the limit,
                        // from a new selection, which is refused.
                        if (selectedTagLayout.getTagView(position) != null && selectedTagLayout.getTagView(position).getIsViewSelected()) {
                            selectedTagLayout.toggleSelectTagView(position);
                        } else {
                            try {
                                activity.showToastError("Maximum 6 artists");
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }

                @Override
                public void onTagLongClick(int position, TrackModel trackModel) {

                }

                @Override
                public void onTagCrossClick(int position) {
                }

                @Override
                public void onSelectedTagDrag(int position, TrackModel trackModel) {

                }
            });

            // Tapping a suggestion adds it to the picked list through addTag with true. The same
            // count of selected positions gates it, so once six tags are selected no more
            // suggestions are accepted.
            suggestTagLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
                @Override
                public void onTagClick(int position, TrackModel text) {
                    if (selectedTagLayout.getSelectedTagViewPositions().size() <= 5) {
                        selectedTagLayout.addTag(text, true);
                    } else {
                        try {
                            activity.showToastError("Maximum 6 artists");
                        } catch (Exception ignored) {

                        }
                    }
                }

                @Override
                public void onTagLongClick(int position, TrackModel trackModel) {

                }

                @Override
                public void onTagCrossClick(int position) {
                }

                @Override
                public void onSelectedTagDrag(int position, TrackModel trackModel) {

                }
            });

            // Preselects the artists handed in through setSelectedArtists; an empty list
            // leaves the layout untouched.
            if (!selectedTracks.isEmpty()) {
                // setTags replaces whatever the layout held with the preset artists.
                selectedTagLayout.setTags(selectedTracks);
            }
        }

        return rootView;
    }

    /**
     * Runs on every resume, so the full-width layout is applied again whenever the dialog window
     * comes back. requireNonNull throws if the fragment has no dialog or the dialog has no window
     * at this point.
     */
    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = Objects.requireNonNull(getDialog());
        Window window = Objects.requireNonNull(dialog.getWindow());
        // Fill the parent's width, wrap the content's height
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The dialog is dismissed whenever the fragment stops, for instance when the app goes to the
     * background, so it is not shown again on return. The state-loss-tolerant dismiss is used
     * because onStop can come after the host saved its state.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            FragmentYPYArtistDialogRecom.this.dismissAllowingStateLoss();
        } catch (Exception ignored) {

        }
    }

    /**
     * Starts a Deezer artist search for the typed text, then clears the field. The text is read
     * into the task before the clear.
     */
    private void onAddTagClick(View view) {
        if (!TextUtils.isEmpty(tagEditText.getText())) {
            try {
                // execute runs onPreExecute right away on this thread; the request itself happens
                // later in doInBackground.
                new RecommendLoadTask(true, tagEditText.getText().toString()).execute();
                // Clearing fires onTextChanged with empty text, so filterTags empties the
                // suggestions; onPostExecute later fills them with the search hits.
                tagEditText.getText().clear();
                tagEditText.clearFocus();
            } catch (Exception ignored) {

            }

        }
    }

    /**
     * Stores the caller's list itself. A type 0 search run appends found artist ids to it, so the
     * caller sees them too.
     */
    public void setArrayListArtist(ArrayList<String> arrayListArtist) {
        this.artistIds = arrayListArtist;
    }

    /**
     * Stores the caller's list itself. A type 0 search run appends genre keywords to it, while
     * types 1 and 2 replace the field with a new list.
     */
    public void setArrayListGenre(ArrayList<String> arrayListGenre) {
        this.genres = arrayListGenre;
    }

    /**
     * Read only by the task, as the source of genre seeds for all three types.
     */
    public void setGenreModels(ArrayList<GenreModel> genreModels) {
        this.genreModels = genreModels;
    }

    /**
     * Suggestion source for filterTags, which upper-cases the titles of matching models inside
     * this same list.
     */
    public void setArtists(ArrayList<TrackModel> arrayListHashMap) {
        this.trackModels = arrayListHashMap;
    }

    /**
     * Read in onCreateView, so it must be set before the view is created to be shown as the
     * initial selection.
     */
    public void setSelectedArtists(ArrayList<TrackModel> arrayListHashMap) {
        this.selectedTracks = arrayListHashMap;
    }

    /**
     * Stores the caller's list itself. A type 0 search run adds the first top track id of each
     * found artist to it.
     */
    public void setArrayListTraks(ArrayList<String> arrayListTraks) {
        this.trackIds = arrayListTraks;
    }

    /**
     * Read in onCreateView and by the task, which uses it to decide whether types 1 and 2 reuse
     * saved seeds.
     */
    public void setLastsave(boolean lastsave) {
        this.lastSave = lastsave;
    }

    /**
     * Must be set before a run starts, since it picks the provider path, the seed source and what
     * gets saved.
     */
    public void setType(int typeVal) {
        this.type = typeVal;
    }

    /**
     * Forwarded unchanged to reloadTabForRec once a run produced results.
     */
    public void setManual(Boolean manual) {
        this.manual = manual;
    }

    /**
     * Performs one network run off the main thread. In search mode it looks up artists on Deezer
     * and fills tagResults. Otherwise it builds results for the current type and reads and writes
     * the fragment's seed lists. doInBackground returns null; output flows through the fields
     * below to onPostExecute. SuppressLint silences the lint warning about an inner AsyncTask
     * keeping the fragment reachable.
     */
    @SuppressLint("StaticFieldLeak")
    public class RecommendLoadTask extends AsyncTask<String, String, String> {

        /**
         * Output passed to reloadTabForRec: related artists (kind "artistlocal"), albums
         * ("albumlocal"), playlists ("playlist") and tracks ("track"), in insertion order. For
         * type 0, recommended tracks are put at the front.
         */
        public final ArrayList<TrackModel> results = new ArrayList<>();
        /**
         * Search-mode suggestions, turned into suggestion tags by onPostExecute.
         */
        public final ArrayList<TrackModel> tagResults = new ArrayList<>();
        /**
         * Written only by the outer catch of the type 0 path, from the exception's localized
         * message. onPostExecute shows it instead of the not-found toast when nothing was
         * produced; in search mode it stays empty, so the not-found toast is shown.
         */
        public String errorMessage = "";
        /**
         * Built in onPreExecute. It stays null if building fails. The type 0 search path checks
         * for null; in the saved-seed path a null client raises an exception that the per-artist
         * catch swallows.
         */
        public SpotifyAppApi spotifyApi;
        /**
         * The activity's current locale. Its language and country go into every Spotify request
         * and its country into every Apple Music catalog path.
         */
        public Locale locale;
        /**
         * Read from resources in onPreExecute and sent with each Apple Music request of type 2.
         */
        public String appleToken;
        /**
         * Request helper for the run: get is used for Deezer, getApple with appleToken for Apple
         * Music. It is created in the constructors, so on the thread that creates the task.
         */
        public final Navigator navigator;
        /**
         * Set once Spotify recommendations return at least one track. In that case the collected
         * top tracks are not added to results.
         */
        public boolean hasRecommendations;
        /**
         * Starts true in both constructors and is cleared when a run reuses saved seeds, so
         * onPostExecute does not save those same seeds again.
         */
        public boolean shouldSave;
        /**
         * Chooses the Deezer artist search instead of a recommendation run, both in doInBackground
         * and in onPostExecute.
         */
        public boolean searchMode;
        /**
         * Raw text from the input field, appended as typed to the Deezer search request.
         */
        public String query;

        /**
         * Used by onAddTagClick for the artist search.
         */
        public RecommendLoadTask(boolean searchMode, String query) {
            navigator = Navigator.getInstance(activity);
            hasRecommendations = false;
            shouldSave = true;
            this.searchMode = searchMode;
            this.query = query;
        }

        /**
         * Used for recommendation runs; searchMode keeps its default false and query stays null.
         */
        public RecommendLoadTask() {
            navigator = Navigator.getInstance(activity);
            hasRecommendations = false;
            shouldSave = true;
        }

        /**
         * Runs on the main thread before doInBackground. Each value is read in its own try, so one
         * failure leaves only that field null and the run continues.
         */
        @Override
        public void onPreExecute() {
            if (FragmentYPYArtistDialogRecom.this.progressBar != null) {
                FragmentYPYArtistDialogRecom.this.progressBar.setVisibility(View.VISIBLE);
            }
            try {
                // Builds the Spotify API object from two string resources; the result is used only
                // by the type 0 path.
                spotifyApi = new Spotify().get(activity.getResources().getString(R.string.clienid), activity.getResources().getString(R.string.secretid));
            } catch (Exception ignored) {
            }
            try {
                // getCurrentLocale is a method of the host activity. A null locale makes the later
                // getLanguage calls throw inside their catches.
                locale = activity.getCurrentLocale();
            } catch (Exception ignored) {
            }
            try {
                appleToken = activity.getResources().getString(R.string.apple_dev_token);
            } catch (Exception ignored) {
            }
        }

        /**
         * Runs on a background thread. Search mode fills tagResults. Otherwise the branch for type
         * 0, 1 or 2 fills results and simpleTracks; uniqueList keeps related artists unique by
         * name across all seeds; simpleTracks is appended to results at the end. Every request is
         * followed or preceded by a fixed sleep, so runtime grows with the number of seeds.
         */
        @Override
        public String doInBackground(String... args) {
            // Search suggestions come from Deezer whatever the type. For types 0 and 2 only the
            // hit's name is used later as the search term, while type 1 uses its id.
            if (searchMode) {
                try {
                    // limit=10 caps the hits at ten artists, so at most ten suggestion tags
                    // appear.
                    String result = navigator.get("https://api.deezer.com/search/artist?q=" + query + "&limit=10");
                    if (!TextUtils.isEmpty(result)) {
                        // The parser returns GenreModel items; their name, image and id are copied
                        // into one TrackModel per hit.
                        ArrayList<GenreModel> values = JsonParsingUtils.parsingListGenreDeezerObjects3(result);
                        if (values != null && !values.isEmpty()) {
                            for (GenreModel model : values) {
                                // Each hit keeps its Deezer id as the model id, which
                                // onSearchSelectedClick later turns into text for type 1 runs; uri
                                // points at that artist's top tracks.
                                TrackModel trackModel = new TrackModel(model.getName());
                                trackModel.setArtworkUrl(model.getImg());
                                trackModel.setId(model.getId());
                                trackModel.setDeez(true);
                                try {
                                    trackModel.setKind("artistlocal");
                                } catch (Exception ignored) {

                                }
                                trackModel.setUri("https://api.deezer.com/artist/" + model.getId() + "/top");
                                tagResults.add(trackModel);
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Failures are logged to Crashlytics; tagResults then holds whatever was added
                    // before the failure, and an empty list leads to the not-found toast.
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
            } else {
                // Maps an artist name to its model, so a related artist found for several seeds is
                // added only once. Only related artists are checked against it; albums, playlists
                // and tracks are never de-duplicated.
                HashMap<String, TrackModel> uniqueList = new HashMap<>();
                // Top tracks collected per seed. They are appended after everything else so they
                // end up last in results; for type 0 only when recommendations produced nothing.
                ArrayList<TrackModel> simpleTracks = new ArrayList<>();
                // Type 0: Spotify. Related artists, top tracks, playlists and albums are gathered
                // per seed, then one recommendation request is made from the artist, genre and
                // track seeds.
                if (FragmentYPYArtistDialogRecom.this.getType() == 0) {
                    try {
                        // All three seed lists non-empty selects the saved-seed path, whatever
                        // lastSave says; if any one is empty, the entries of artistNames are
                        // searched by name instead.
                        if (!artistIds.isEmpty() && !genres.isEmpty() && !trackIds.isEmpty()) {
                            // Saved seeds are not saved again after this run.
                            shouldSave = false;
                            // Each saved entry is used directly as a Spotify artist id. Three 500
                            // ms pauses per seed make four seeds wait at least 6 seconds in total.
                            for (String artistId : artistIds) {
                                try {
                                    String language = locale.getLanguage();
                                    Locale searchLocale = locale;
                                    // When the language is ru or be, Locale.CANADA is used
                                    // instead, so these requests go out with language "en" and
                                    // country "CA" in place of the user's.
                                    if (!TextUtils.isEmpty(language) && (language.equalsIgnoreCase("ru") || language.equalsIgnoreCase("be"))) {
                                        searchLocale = Locale.CANADA;
                                    }
                                    // complete() waits for the response on this background thread.
                                    // Only four related artists are kept: counter is tested before
                                    // it is incremented, so values 0 to 3 pass and the fifth entry
                                    // sees 4 and stops the loop.
                                    List<Artist> relatedArtists = spotifyApi.getArtists().getRelatedArtists(artistId, searchLocale.getLanguage()).complete();
                                    if (relatedArtists != null && !relatedArtists.isEmpty()) {
                                        int counter = 0;
                                        for (Artist relatedArtist : relatedArtists) {
                                            if (counter > 3) {
                                                break;
                                            }
                                            counter++;
                                            try {
                                                TrackModel trackModel = new TrackModel(relatedArtist.getName());
                                                String url = "";
                                                if (relatedArtist.getImages() != null && !relatedArtist.getImages().isEmpty()) {
                                                    try {
                                                        url = relatedArtist.getImages().get(0).getUrl();
                                                    } catch (Exception ignored) {
                                                    }
                                                }
                                                // The Spotify artist id goes into uri and the model
                                                // id is a random long, so the model id does not
                                                // identify the artist.
                                                trackModel.setUri(relatedArtist.getId());
                                                trackModel.setArtworkUrl(url);
                                                trackModel.setId(new Random().nextLong());
                                                trackModel.setDeez(true);
                                                trackModel.setKind("artistlocal");
                                                // A name already in uniqueList, from this seed or an
                                                // earlier one, is skipped. Example: two seeds that
                                                // both list the same related artist produce one
                                                // entry.
                                                if (!uniqueList.containsKey(relatedArtist.getName())) {
                                                    results.add(trackModel);
                                                    uniqueList.put(relatedArtist.getName(), trackModel);
                                                }
                                            } catch (Exception ignored) {

                                            }
                                        }
                                    }
                                    try {
                                        // Half-second pause between consecutive Spotify requests.
                                        Thread.sleep(500);
                                    } catch (Exception ignored) {
                                    }
                                    // At most five top tracks are taken per seed: counter values 0
                                    // to 4 pass, the sixth track sees 5 and breaks.
                                    List<Track> topTracks = spotifyApi.getArtists().getArtistTopTracks(artistId, Market.valueOf(searchLocale.getCountry()), searchLocale.getLanguage()).complete();
                                    if (topTracks != null && !topTracks.isEmpty()) {
                                        int counter = 0;
                                        for (Track track : topTracks) {
                                            if (counter > 4) {
                                                break;
                                            }
                                            counter++;
                                            TrackModel trackModel = new TrackModel();
                                            // Author, album, artwork and the explicit flag are
                                            // optional. A failure in the author or album block
                                            // still lets the explicit flag be set, and any failure
                                            // here still lets title, duration, id, preview and
                                            // kind be set below.
                                            try {
                                                try {
                                                    try {
                                                        if (track.getArtists() != null && !track.getArtists().isEmpty()) {
                                                            trackModel.setAuthor(track.getArtists().get(0).getName());
                                                        }
                                                    } catch (Exception ignored) {
                                                    }
                                                    if (track.getAlbum() != null) {
                                                        trackModel.setAlbum(track.getAlbum().getName());
                                                        if (track.getAlbum().getImages() != null && !track.getAlbum().getImages().isEmpty()) {
                                                            trackModel.setArtworkUrl(track.getAlbum().getImages().get(0).getUrl());
                                                        }
                                                    }
                                                } catch (Exception ignored) {
                                                }
                                                trackModel.setExplit(track.getExplicit());
                                            } catch (Exception ignored) {
                                            }
                                            // These fields are set outside the optional blocks, so
                                            // an exception here escapes to the per-seed catch and
                                            // drops the rest of that seed.
                                            trackModel.setDuration(track.getDurationMs());
                                            trackModel.setTitle(track.getName());
                                            trackModel.setId(new Random().nextLong());
                                            trackModel.setPreview(track.getPreviewUrl());
                                            trackModel.setDeez(true);
                                            try {
                                                trackModel.setKind("track");
                                            } catch (Exception ignored) {
                                            }
                                            simpleTracks.add(trackModel);
                                        }
                                    }
                                    try {
                                        try {
                                            Thread.sleep(500);
                                        } catch (Exception ignored) {
                                        }
                                        // The saved artist id itself is the search text for
                                        // playlists, four per page. The counter would also stop at
                                        // four, so all returned playlists are used.
                                        PagingObject<SimplePlaylist> playlists = spotifyApi.getSearch().searchPlaylist(artistId, 4, 0, Market.valueOf(searchLocale.getCountry()), searchLocale.getLanguage()).complete();
                                        if (playlists != null && !playlists.isEmpty()) {
                                            Iterator<SimplePlaylist> playlistIterator = playlists.iterator();
                                            int counter = 0;
                                            while (playlistIterator.hasNext()) {
                                                SimplePlaylist playlist = playlistIterator.next();
                                                if (counter > 3) {
                                                    break;
                                                }
                                                counter++;
                                                try {
                                                    String url = "";
                                                    if (playlist.getImages() != null && !playlist.getImages().isEmpty()) {
                                                        try {
                                                            url = playlist.getImages().get(0).getUrl();
                                                        } catch (Exception ignored) {
                                                        }
                                                    }
                                                    TrackModel trackModel = new TrackModel(playlist.getName());
                                                    trackModel.setArtworkUrl(url);
                                                    if (playlist.getTracks() != null) {
                                                        // The playlist's total track count is copied only
                                                        // when the tracks object is present.
                                                        trackModel.setTrack_count(playlist.getTracks().getTotal());
                                                    }
                                                    // Here uri takes the playlist's bare id; the search
                                                    // path further down stores
                                                    // playlist.getUri().getUri() instead.
                                                    if (playlist.getId() != null && !TextUtils.isEmpty(playlist.getId())) {
                                                        trackModel.setUri(playlist.getId());
                                                    }
                                                    trackModel.setDescription(playlist.getDescription());
                                                    trackModel.setId(new Random().nextLong());
                                                    trackModel.setDeez(true);
                                                    trackModel.setKind("playlist");
                                                    results.add(trackModel);
                                                } catch (Exception ignored) {

                                                }
                                            }
                                        }
                                    } catch (Exception ex) {
                                        FirebaseCrashlytics.getInstance().recordException(ex);
                                    }
                                    try {
                                        try {
                                            Thread.sleep(500);
                                        } catch (Exception ignored) {
                                        }
                                        // Up to four albums of the seed artist for the chosen
                                        // market; the counter stops at four as well.
                                        PagingObject<SimpleAlbum> albums = spotifyApi.getArtists().getArtistAlbums(artistId, 4, 0, Market.valueOf(searchLocale.getCountry())).complete();
                                        if (albums != null && !albums.isEmpty()) {
                                            Iterator<SimpleAlbum> albumIterator = albums.iterator();
                                            int counter = 0;
                                            while (albumIterator.hasNext()) {
                                                SimpleAlbum album = albumIterator.next();
                                                if (counter > 3) {
                                                    break;
                                                }
                                                counter++;
                                                try {
                                                    String url = "";
                                                    if (album.getImages() != null && !album.getImages().isEmpty()) {
                                                        try {
                                                            url = album.getImages().get(0).getUrl();
                                                        } catch (Exception ignored) {
                                                        }
                                                    }
                                                    String name = album.getName();
                                                    try {
                                                        if (album.getArtists() != null && !album.getArtists().isEmpty()) {
                                                            // Album names get the first artist as a prefix.
                                                            // Example: album "Blue" by "Joni" becomes "Joni -
                                                            // Blue".
                                                            name = album.getArtists().get(0).getName() + " - " + name;
                                                        }
                                                    } catch (Exception ignored) {
                                                    }
                                                    TrackModel trackModel = new TrackModel(name);
                                                    trackModel.setArtworkUrl(url);
                                                    if (album.getTotalTracks() != null) {
                                                        trackModel.setTrack_count(album.getTotalTracks());
                                                    }
                                                    if (album.getUri() != null && !TextUtils.isEmpty(album.getUri().getUri())) {
                                                        trackModel.setUri(album.getUri().getUri());
                                                    }
                                                    // The description holds the release-date precision
                                                    // string of the album.
                                                    trackModel.setDescription(album.getReleaseDatePrecisionString());
                                                    trackModel.setId(new Random().nextLong());
                                                    trackModel.setDeez(true);
                                                    trackModel.setKind("albumlocal");
                                                    results.add(trackModel);
                                                } catch (Exception ignored) {

                                                }
                                            }
                                        }
                                    } catch (Exception ex) {
                                        FirebaseCrashlytics.getInstance().recordException(ex);
                                    }
                                } catch (Exception ignored) {

                                }
                            }
                        } else {
                            // Search path: each entry of artistNames is looked up by name on
                            // Spotify. A found artist contributes related artists, its id, a top
                            // track id, top tracks and albums; playlists are searched by the term
                            // in any case. Five 500 ms pauses per found name, two when nothing is
                            // found.
                            for (String artist : artistNames) {
                                String term = artist;
                                String encoded;
                                try {
                                    // Names are URL-encoded first. When encoding fails or yields
                                    // an empty string, the raw name is used as the term.
                                    encoded = StringUtils.urlEncodeString(term);
                                } catch (Exception ex) {
                                    FirebaseCrashlytics.getInstance().recordException(ex);
                                    encoded = null;
                                }
                                // An empty encoded value falls back to the name unchanged.
                                if (!TextUtils.isEmpty(encoded)) {
                                    term = encoded;
                                }
                                // A null client or empty term skips every request for this name,
                                // but the pause at the end of the loop still runs.
                                if (spotifyApi != null && !TextUtils.isEmpty(term)) {
                                    String language = locale.getLanguage();
                                    Locale searchLocale = locale;
                                    if (!TextUtils.isEmpty(language) && (language.equalsIgnoreCase("ru") || language.equalsIgnoreCase("be"))) {
                                        searchLocale = Locale.CANADA;
                                    }
                                    // limit 1, offset 0: only the best match for the name is
                                    // considered.
                                    PagingObject<Artist> found = spotifyApi.getSearch().searchArtist(term, 1, 0, Market.valueOf(searchLocale.getCountry()), searchLocale.getLanguage()).complete();
                                    if (found != null && !found.isEmpty()) {
                                        Artist foundArtist = found.get(0);
                                        // Related artists, top tracks and albums are fetched, and
                                        // the id recorded, only when the match has a non-empty id.
                                        if (!TextUtils.isEmpty(foundArtist.getId())) {
                                            try {
                                                try {
                                                    Thread.sleep(500);
                                                } catch (Exception ignored) {
                                                }
                                                List<Artist> relatedArtists = spotifyApi.getArtists().getRelatedArtists(foundArtist.getId(), searchLocale.getLanguage()).complete();
                                                if (relatedArtists != null && !relatedArtists.isEmpty()) {
                                                    int counter = 0;
                                                    for (Artist relatedArtist : relatedArtists) {
                                                        if (counter > 3) {
                                                            break;
                                                        }
                                                        counter++;
                                                        try {
                                                            TrackModel trackModel = new TrackModel(relatedArtist.getName());
                                                            String url = "";
                                                            if (relatedArtist.getImages() != null && !relatedArtist.getImages().isEmpty()) {
                                                                try {
                                                                    url = relatedArtist.getImages().get(0).getUrl();
                                                                } catch (Exception ignored) {
                                                                }
                                                            }
                                                            trackModel.setUri(relatedArtist.getId());
                                                            trackModel.setArtworkUrl(url);
                                                            trackModel.setId(new Random().nextLong());
                                                            trackModel.setDeez(true);
                                                            trackModel.setKind("artistlocal");
                                                            if (!uniqueList.containsKey(relatedArtist.getName())) {
                                                                results.add(trackModel);
                                                                uniqueList.put(relatedArtist.getName(), trackModel);
                                                            }
                                                        } catch (Exception ignored) {

                                                        }
                                                    }
                                                }
                                            } catch (Exception ignored) {

                                            }
                                            try {
                                                // Appends to the fragment's artistIds, the artist
                                                // seeds for the recommendation request and for
                                                // saving. Ids follow the order of artistNames, one
                                                // per found artist.
                                                artistIds.add(foundArtist.getId());
                                            } catch (Exception ignored) {
                                            }
                                            try {
                                                Thread.sleep(500);
                                            } catch (Exception ignored) {
                                            }
                                            List<Track> topTracks = spotifyApi.getArtists().getArtistTopTracks(foundArtist.getId(), Market.valueOf(searchLocale.getCountry()), searchLocale.getLanguage()).complete();
                                            if (topTracks != null && !topTracks.isEmpty()) {
                                                // Only the first top track's id becomes a track
                                                // seed, one per found artist. Example: three found
                                                // artists give three track ids.
                                                Track firstTrack = topTracks.get(0);
                                                if (!TextUtils.isEmpty(firstTrack.getId())) {
                                                    trackIds.add(firstTrack.getId());
                                                }
                                                int counter = 0;
                                                for (Track track : topTracks) {
                                                    if (counter > 4) {
                                                        break;
                                                    }
                                                    counter++;
                                                    TrackModel trackModel = new TrackModel();
                                                    try {
                                                        try {
                                                            try {
                                                                if (track.getArtists() != null && !track.getArtists().isEmpty()) {
                                                                    trackModel.setAuthor(track.getArtists().get(0).getName());
                                                                }
                                                            } catch (Exception ignored) {
                                                            }
                                                            if (track.getAlbum() != null) {
                                                                trackModel.setAlbum(track.getAlbum().getName());
                                                                if (track.getAlbum().getImages() != null && !track.getAlbum().getImages().isEmpty()) {
                                                                    trackModel.setArtworkUrl(track.getAlbum().getImages().get(0).getUrl());
                                                                }
                                                            }
                                                        } catch (Exception ignored) {
                                                        }
                                                        trackModel.setExplit(track.getExplicit());
                                                    } catch (Exception ignored) {
                                                    }
                                                    trackModel.setDuration(track.getDurationMs());
                                                    trackModel.setTitle(track.getName());
                                                    trackModel.setId(new Random().nextLong());
                                                    trackModel.setPreview(track.getPreviewUrl());
                                                    try {
                                                        trackModel.setKind("track");
                                                    } catch (Exception ignored) {
                                                    }
                                                    trackModel.setDeez(true);
                                                    simpleTracks.add(trackModel);
                                                }
                                            }
                                            try {
                                                try {
                                                    Thread.sleep(500);
                                                } catch (Exception ignored) {
                                                }
                                                PagingObject<SimpleAlbum> albums = spotifyApi.getArtists().getArtistAlbums(foundArtist.getId(), 4, 0, Market.valueOf(searchLocale.getCountry())).complete();
                                                if (albums != null && !albums.isEmpty()) {
                                                    Iterator<SimpleAlbum> albumIterator = albums.iterator();
                                                    int counter = 0;
                                                    while (albumIterator.hasNext()) {
                                                        SimpleAlbum album = albumIterator.next();
                                                        if (counter > 3) {
                                                            break;
                                                        }
                                                        counter++;
                                                        try {
                                                            String url = "";
                                                            if (album.getImages() != null && !album.getImages().isEmpty()) {
                                                                try {
                                                                    url = album.getImages().get(0).getUrl();
                                                                } catch (Exception ignored) {
                                                                }
                                                            }
                                                            String name = album.getName();
                                                            try {
                                                                if (album.getArtists() != null && !album.getArtists().isEmpty()) {
                                                                    name = album.getArtists().get(0).getName() + " - " + name;
                                                                }
                                                            } catch (Exception ignored) {
                                                            }
                                                            TrackModel trackModel = new TrackModel(name);
                                                            trackModel.setArtworkUrl(url);
                                                            if (album.getTotalTracks() != null) {
                                                                trackModel.setTrack_count(album.getTotalTracks());
                                                            }
                                                            if (album.getUri() != null && !TextUtils.isEmpty(album.getUri().getUri())) {
                                                                trackModel.setUri(album.getUri().getUri());
                                                            }
                                                            trackModel.setDescription(album.getReleaseDatePrecisionString());
                                                            trackModel.setId(new Random().nextLong());
                                                            trackModel.setDeez(true);
                                                            trackModel.setKind("albumlocal");
                                                            results.add(trackModel);
                                                        } catch (Exception ignored) {

                                                        }
                                                    }
                                                }
                                            } catch (Exception ex) {
                                                FirebaseCrashlytics.getInstance().recordException(ex);
                                            }
                                        }
                                    }
                                    try {
                                        try {
                                            Thread.sleep(500);
                                        } catch (Exception ignored) {
                                        }
                                        // The playlist search uses the encoded term and runs even
                                        // when no artist was found, so playlists can appear
                                        // without any related artist.
                                        PagingObject<SimplePlaylist> playlists = spotifyApi.getSearch().searchPlaylist(term, 4, 0, Market.valueOf(searchLocale.getCountry()), searchLocale.getLanguage()).complete();
                                        if (playlists != null && !playlists.isEmpty()) {
                                            Iterator<SimplePlaylist> playlistIterator = playlists.iterator();
                                            int counter = 0;
                                            while (playlistIterator.hasNext()) {
                                                SimplePlaylist playlist = playlistIterator.next();
                                                if (counter > 3) {
                                                    break;
                                                }
                                                counter++;
                                                try {
                                                    String url = "";
                                                    if (playlist.getImages() != null && !playlist.getImages().isEmpty()) {
                                                        try {
                                                            url = playlist.getImages().get(0).getUrl();
                                                        } catch (Exception ignored) {
                                                        }
                                                    }
                                                    TrackModel trackModel = new TrackModel(playlist.getName());
                                                    trackModel.setArtworkUrl(url);
                                                    if (playlist.getTracks() != null) {
                                                        trackModel.setTrack_count(playlist.getTracks().getTotal());
                                                    }
                                                    // In this path uri takes the playlist's full uri
                                                    // string when present.
                                                    if (playlist.getUri() != null && !TextUtils.isEmpty(playlist.getUri().getUri())) {
                                                        trackModel.setUri(playlist.getUri().getUri());
                                                    }
                                                    trackModel.setDescription(playlist.getDescription());
                                                    trackModel.setId(new Random().nextLong());
                                                    trackModel.setDeez(true);
                                                    trackModel.setKind("playlist");
                                                    results.add(trackModel);
                                                } catch (Exception ignored) {

                                                }
                                            }
                                        }
                                    } catch (Exception ex) {
                                        FirebaseCrashlytics.getInstance().recordException(ex);
                                    }
                                }
                                try {
                                    // Pause before the next name, reached whether or not the
                                    // lookups above succeeded.
                                    Thread.sleep(500);
                                } catch (Exception ignored) {
                                }
                            }
                            // Genre keywords are appended once per run, after the names. If genres
                            // already held entries, because only another seed list was empty, the
                            // keywords are added after them.
                            for (GenreModel model : genreModels) {
                                genres.add(model.getKeyword());
                            }
                        }
                        // Recommendations need all three seed lists non-empty. After the search
                        // path that means at least one artist and one top track were found, and
                        // genres holds something.
                        if (!trackIds.isEmpty() && !artistIds.isEmpty() && !genres.isEmpty()) {
                            String language = locale.getLanguage();
                            Locale searchLocale = locale;
                            if (!TextUtils.isEmpty(language) && (language.equalsIgnoreCase("ru") || language.equalsIgnoreCase("be"))) {
                                searchLocale = Locale.CANADA;
                            }
                            try {
                                // Asks for ten tracks seeded by artistIds, genres and trackIds in
                                // the adjusted market and language; the three empty lists fill the
                                // remaining list parameters.
                                RecommendationResponse response = spotifyApi.getBrowse().getTrackRecommendations(artistIds, genres, trackIds, 10, Market.valueOf(searchLocale.getCountry()), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), searchLocale.getLanguage()).complete();
                                if (response != null && response.getTracks() != null && !response.getTracks().isEmpty()) {
                                    hasRecommendations = true;
                                    for (Track track : response.getTracks()) {
                                        TrackModel trackModel = new TrackModel();
                                        try {
                                            try {
                                                try {
                                                    if (track.getArtists() != null && !track.getArtists().isEmpty()) {
                                                        trackModel.setAuthor(track.getArtists().get(0).getName());
                                                    }
                                                } catch (Exception ignored) {
                                                }
                                                if (track.getAlbum() != null) {
                                                    trackModel.setAlbum(track.getAlbum().getName());
                                                    if (track.getAlbum().getImages() != null && !track.getAlbum().getImages().isEmpty()) {
                                                        trackModel.setArtworkUrl(track.getAlbum().getImages().get(0).getUrl());
                                                    }
                                                }
                                            } catch (Exception ignored) {
                                            }
                                            trackModel.setExplit(track.getExplicit());
                                        } catch (Exception ignored) {
                                        }
                                        trackModel.setDuration(track.getDurationMs());
                                        trackModel.setTitle(track.getName());
                                        trackModel.setId(new Random().nextLong());
                                        trackModel.setPreview(track.getPreviewUrl());
                                        trackModel.setDeez(true);
                                        try {
                                            trackModel.setKind("track");
                                        } catch (Exception ignored) {
                                        }
                                        // Each track is inserted at index 0, so recommendations
                                        // come before the artists, albums and playlists, in
                                        // reverse response order. Example: a response of A, B, C
                                        // ends up as C, B, A at the front of results.
                                        results.add(0, trackModel);
                                    }
                                }
                            } catch (Exception ex) {
                                FirebaseCrashlytics.getInstance().recordException(ex);
                            }
                        }
                        // Top tracks are used only as a fallback, when recommendations gave
                        // nothing or failed.
                        if (!hasRecommendations && !simpleTracks.isEmpty()) {
                            try {
                                results.addAll(simpleTracks);
                            } catch (Exception ignored) {
                            }
                        }
                    } catch (Exception ex) {
                        // Reached for failures outside the inner catches, for instance in the
                        // recommendation setup or the name loop. The message is kept for the toast
                        // when results stays empty.
                        if (!TextUtils.isEmpty(ex.getLocalizedMessage())) {
                            errorMessage = ex.getLocalizedMessage();
                        }
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                } else if (FragmentYPYArtistDialogRecom.this.getType() == 1) {
                    // Type 1 works on Deezer artist ids. In saved-seed mode, with saved ids and
                    // genres present, the saved ids replace artistNames; otherwise the selected
                    // ids become artistIds and genres are rebuilt from genreModels. Both branches
                    // assign new lists, so the caller's lists are not modified on this path.
                    if (lastSave && !artistIds.isEmpty() && !genres.isEmpty()) {
                        shouldSave = false;
                        artistNames = new ArrayList<>();
                        artistNames.addAll(artistIds);
                    } else {
                        genres = new ArrayList<>();
                        for (GenreModel model : genreModels) {
                            // Genres come from getImg() here, whereas type 0 uses getKeyword().
                            genres.add(model.getImg());
                        }
                        artistIds = new ArrayList<>();
                        // Copies the selected Deezer ids so that artistIds holds the seeds that
                        // onPostExecute saves.
                        artistIds.addAll(artistNames);
                    }
                    // Each entry is a Deezer artist id. Per seed: related artists, top tracks,
                    // albums, playlists, with four 250 ms pauses in total.
                    for (String artist : artistNames) {
                        try {
                            // The related-artists request for this id. Its items are parsed into
                            // GenreModel objects like the search hits.
                            String result = navigator.get("https://api.deezer.com/artist/" + artist + "/related");
                            if (!TextUtils.isEmpty(result)) {
                                ArrayList<GenreModel> values = JsonParsingUtils.parsingListGenreDeezerObjects3(result);
                                if (values != null && !values.isEmpty()) {
                                    int counter = 0;
                                    for (GenreModel model : values) {
                                        if (counter > 3) {
                                            break;
                                        }
                                        // counter grows before the name and id test, so skipped
                                        // entries still use up one of the four slots, and fewer
                                        // than four artists may be added.
                                        counter++;
                                        // Entries without a name or with an id of zero or below
                                        // are not added.
                                        if (!TextUtils.isEmpty(model.getName()) && model.getId() > 0) {
                                            try {
                                                TrackModel trackModel = new TrackModel(model.getName());
                                                trackModel.setUsername(model.getName());
                                                trackModel.setId(model.getId());
                                                trackModel.setArtworkUrl(model.getImg());
                                                trackModel.setKind("artistlocal");
                                                // uri points at up to 50 top tracks of the related
                                                // artist, for later loading.
                                                trackModel.setUri("https://api.deezer.com/artist/" + model.getId() + "/top?limit=50");
                                                trackModel.setDeez(true);
                                                if (!uniqueList.containsKey(model.getName())) {
                                                    results.add(trackModel);
                                                    uniqueList.put(model.getName(), trackModel);
                                                }
                                            } catch (Exception ignored) {

                                            }
                                        }
                                    }
                                }
                            }
                            // The pause sits inside the try, so it is skipped when the request
                            // above throws.
                            Thread.sleep(250);
                        } catch (Exception ignored) {
                        }
                        try {
                            String author = "";
                            try {
                                // Up to five top tracks. The first track's author names the albums
                                // below.
                                String result = navigator.get("https://api.deezer.com/artist/" + artist + "/top?limit=5");
                                if (!TextUtils.isEmpty(result)) {
                                    ArrayList<TrackModel> values = JsonParsingUtils.parsingListTrackDeezerObjects(result);
                                    if (values != null && !values.isEmpty()) {
                                        TrackModel model = values.get(0);
                                        if (!TextUtils.isEmpty(model.getAuthor())) {
                                            author = model.getAuthor();
                                        }
                                        // The parsed tracks are added as the parser built them;
                                        // this code sets no kind or other field on them.
                                        simpleTracks.addAll(values);
                                    }
                                }
                            } catch (Exception ignored) {

                            }
                            try {
                                Thread.sleep(250);
                            } catch (Exception ignored) {
                            }
                            try {
                                // Up to four albums. All of them are kept, with no counter.
                                String result = navigator.get("https://api.deezer.com/artist/" + artist + "/albums?limit=4");
                                if (!TextUtils.isEmpty(result)) {
                                    ArrayList<GenreModel> values = JsonParsingUtils.parsingListGenreDeezerObjects8(result);
                                    if (values != null && !values.isEmpty()) {
                                        try {
                                            for (GenreModel model : values) {
                                                try {

                                                    String name = model.getName();
                                                    if (!TextUtils.isEmpty(author)) {
                                                        // Example: author "Muse" and album "Drones" give
                                                        // "Muse - Drones". With no author found, the album
                                                        // name stays unchanged.
                                                        name = author + " - " + name;
                                                    }
                                                    TrackModel trackModel = new TrackModel(name);
                                                    trackModel.setId(model.getId());
                                                    trackModel.setArtworkUrl(model.getImg());
                                                    trackModel.setKind("albumlocal");
                                                    // uri points at up to 100 tracks of the album; the
                                                    // track count comes from getRes().
                                                    trackModel.setUri("https://api.deezer.com/album/" + model.getId() + "/tracks?limit=100");
                                                    try {
                                                        trackModel.setTrack_count(model.getRes());
                                                    } catch (Exception ignored) {

                                                    }
                                                    trackModel.setDeez(true);
                                                    results.add(trackModel);
                                                } catch (Exception ignored) {

                                                }
                                            }
                                        } catch (Exception ignored) {

                                        }
                                    }
                                }
                            } catch (Exception exu) {
                                FirebaseCrashlytics.getInstance().recordException(exu);
                            }

                        } catch (Exception ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }
                        try {
                            Thread.sleep(250);
                        } catch (Exception ignored) {
                        }
                        try {
                            // Up to four playlists for the artist, all kept.
                            String result = navigator.get("https://api.deezer.com/artist/" + artist + "/playlists?limit=4");
                            if (!TextUtils.isEmpty(result)) {
                                ArrayList<GenreModel> values = JsonParsingUtils.parsingListGenreDeezerObjects1(result);
                                if (values != null && !values.isEmpty()) {
                                    for (GenreModel model : values) {
                                        try {
                                            TrackModel trackModel = new TrackModel(model.getName());
                                            trackModel.setArtworkUrl(model.getImg());
                                            trackModel.setId(model.getId());
                                            trackModel.setTrack_count(model.getRes());
                                            // uri points at up to 200 tracks of the playlist.
                                            trackModel.setUri("https://api.deezer.com/playlist/" + model.getId() + "/tracks?limit=200");
                                            trackModel.setDeez(true);
                                            trackModel.setKind("playlist");
                                            results.add(trackModel);
                                        } catch (Exception ignored) {

                                        }
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }
                        try {
                            Thread.sleep(250);
                        } catch (Exception ignored) {
                        }
                    }
                    // Top tracks of every seed come last, after all artists, albums and playlists
                    // of all seeds.
                    if (!simpleTracks.isEmpty()) {
                        try {
                            results.addAll(simpleTracks);
                        } catch (Exception ignored) {
                        }
                    }
                } else if (FragmentYPYArtistDialogRecom.this.getType() == 2) {
                    // Same seed handling as type 1, but the entries are artist names. A saved run
                    // reuses artistIds, which for this type holds the names saved earlier, as
                    // search terms. Otherwise the selected names become artistIds and genres is
                    // rebuilt from getImg().
                    if (lastSave && !artistIds.isEmpty() && !genres.isEmpty()) {
                        shouldSave = false;
                        artistNames = new ArrayList<>();
                        artistNames.addAll(artistIds);
                    } else {
                        genres = new ArrayList<>();
                        for (GenreModel model : genreModels) {
                            genres.add(model.getImg());
                        }
                        artistIds = new ArrayList<>();
                        artistIds.addAll(artistNames);
                    }
                    for (String artist : artistNames) {
                        try {
                            // Looks up the name in the Apple Music catalog of the locale's country
                            // and takes one artist; the request carries appleToken.
                            String response = navigator.getApple("https://api.music.apple.com/v1/catalog/" + locale.getCountry() + "/search?term=" + artist + "&types=artists&limit=1", appleToken);
                            // id stays empty when any step of results.artists.data[0].id is
                            // missing, and then nothing more is fetched for this name.
                            String id = "";
                            if (!TextUtils.isEmpty(response)) {
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(response);
                                } catch (JSONException ex) {
                                    FirebaseCrashlytics.getInstance().recordException(ex);
                                }
                                JSONObject object = null;
                                try {
                                    if (jsonObject != null) {
                                        object = jsonObject.getJSONObject("results").getJSONObject("artists");
                                    }
                                } catch (JSONException ex) {
                                    FirebaseCrashlytics.getInstance().recordException(ex);
                                }
                                JSONArray data = null;
                                if (object != null && object.has("data")) {
                                    try {
                                        if (jsonObject != null) {
                                            data = object.getJSONArray("data");
                                        }
                                    } catch (Exception ignored) {
                                    }
                                }
                                JSONObject jsonArtist = null;
                                if (data != null) {
                                    try {
                                        jsonArtist = data.getJSONObject(0);
                                    } catch (Exception ignored) {
                                    }
                                }
                                if (jsonArtist != null) {
                                    try {
                                        if (jsonArtist.has("id")) {
                                            id = jsonArtist.getString("id");
                                        }

                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                            // The 250 ms pause and the artist request happen only when an id was
                            // found.
                            if (!TextUtils.isEmpty(id)) {
                                try {
                                    Thread.sleep(250);
                                } catch (Exception ignored) {
                                }
                                // One request returns the artist with its top songs, latest
                                // release, similar artists, featured playlists and full albums as
                                // views.
                                String artistResponse = navigator.getApple("https://api.music.apple.com/v1/catalog/" + locale.getCountry() + "/artists/" + id + "?views=top-songs,latest-release,similar-artists,featured-playlists,full-albums", appleToken);
                                if (!TextUtils.isEmpty(artistResponse)) {
                                    JSONObject jsonObject = null;
                                    try {
                                        jsonObject = new JSONObject(artistResponse);
                                    } catch (JSONException ex) {
                                        FirebaseCrashlytics.getInstance().recordException(ex);
                                    }
                                    JSONObject artistObject = null;
                                    try {
                                        if (jsonObject != null) {
                                            artistObject = jsonObject.getJSONArray("data").getJSONObject(0);
                                        }
                                    } catch (JSONException ex) {
                                        FirebaseCrashlytics.getInstance().recordException(ex);
                                    }
                                    if (artistObject != null) {
                                        JSONArray topSongs = null;
                                        JSONArray latestRelease = null;
                                        JSONArray similarArtists = null;
                                        JSONArray featuredPlaylists = null;
                                        JSONArray fullAlbums = null;
                                        // Each view is read in its own try, so a missing view
                                        // leaves just that array null and the other views are
                                        // still used.
                                        try {
                                            topSongs = artistObject.getJSONObject("views").getJSONObject("top-songs").getJSONArray("data");
                                        } catch (Exception ex) {
                                            FirebaseCrashlytics.getInstance().recordException(ex);
                                        }
                                        try {
                                            latestRelease = artistObject.getJSONObject("views").getJSONObject("latest-release").getJSONArray("data");
                                        } catch (Exception ex) {
                                            FirebaseCrashlytics.getInstance().recordException(ex);
                                        }
                                        try {
                                            similarArtists = artistObject.getJSONObject("views").getJSONObject("similar-artists").getJSONArray("data");
                                        } catch (Exception ex) {
                                            FirebaseCrashlytics.getInstance().recordException(ex);
                                        }
                                        try {
                                            featuredPlaylists = artistObject.getJSONObject("views").getJSONObject("featured-playlists").getJSONArray("data");
                                        } catch (Exception ex) {
                                            FirebaseCrashlytics.getInstance().recordException(ex);
                                        }
                                        try {
                                            fullAlbums = artistObject.getJSONObject("views").getJSONObject("full-albums").getJSONArray("data");
                                        } catch (Exception ex) {
                                            FirebaseCrashlytics.getInstance().recordException(ex);
                                        }
                                        // Up to three similar artists (the loop stops at index 3),
                                        // each kept only with both a name and an id, and unique by
                                        // name through uniqueList.
                                        if (similarArtists != null) {
                                            for (int i = 0; i < similarArtists.length(); i++) {
                                                if (i == 3) {
                                                    break;
                                                }
                                                JSONObject item = null;
                                                try {
                                                    item = similarArtists.getJSONObject(i);
                                                } catch (Exception ignored) {
                                                }
                                                JSONObject attributes = null;
                                                try {
                                                    if (item != null && item.has("attributes")) {
                                                        attributes = item.getJSONObject("attributes");
                                                    }
                                                } catch (Exception ignored) {

                                                }
                                                String name = "";
                                                if (attributes != null && attributes.has("name")) {
                                                    // getString has no try of its own here. A
                                                    // JSONException from it reaches the catch at the end
                                                    // of this artist and ends that artist's processing.
                                                    name = attributes.getString("name");
                                                }
                                                String appleId = "";
                                                try {
                                                    if (item != null && item.has("id")) {
                                                        appleId = item.getString("id");
                                                    }
                                                } catch (Exception ignored) {

                                                }
                                                JSONObject artwork = null;
                                                try {
                                                    if (attributes != null && attributes.has("artwork")) {
                                                        artwork = attributes.getJSONObject("artwork");
                                                    }
                                                } catch (Exception ignored) {

                                                }
                                                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(appleId)) {
                                                    String artworkUrl = "";
                                                    try {
                                                        if (artwork != null && artwork.has("url")) {
                                                            artworkUrl = artwork.getString("url");
                                                            if (!TextUtils.isEmpty(artworkUrl)) {
                                                                try {
                                                                    // The artwork URL holds a {w}x{h} size placeholder,
                                                                    // replaced so the image is requested at 160x160.
                                                                    artworkUrl = artworkUrl.replace("{w}x{h}", "160x160");
                                                                } catch (Exception ignored) {
                                                                }
                                                            }
                                                        }
                                                    } catch (Exception ignored) {

                                                    }
                                                    try {
                                                        TrackModel trackModel = new TrackModel(name);
                                                        trackModel.setId(new Random().nextLong());
                                                        trackModel.setArtworkUrl(artworkUrl);
                                                        trackModel.setKind("artistlocal");
                                                        // The Apple catalog id goes into uri; the model id
                                                        // is random.
                                                        trackModel.setUri(appleId);
                                                        trackModel.setDeez(true);
                                                        if (!uniqueList.containsKey(name)) {
                                                            results.add(trackModel);
                                                            uniqueList.put(name, trackModel);
                                                        }
                                                    } catch (Exception ignored) {

                                                    }
                                                }
                                            }
                                        }
                                        // Up to two full albums (stops at index 2), each needing
                                        // an id and a name.
                                        if (fullAlbums != null) {
                                            for (int i = 0; i < fullAlbums.length(); i++) {
                                                if (i == 2) {
                                                    break;
                                                }
                                                JSONObject item = null;
                                                try {
                                                    item = fullAlbums.getJSONObject(i);
                                                } catch (Exception ignored) {
                                                }
                                                String appleId = "";
                                                try {
                                                    if (item != null && item.has("id")) {
                                                        appleId = item.getString("id");
                                                    }
                                                } catch (Exception ignored) {
                                                }
                                                JSONObject attributes = null;
                                                try {
                                                    if (item != null && item.has("attributes")) {
                                                        attributes = item.getJSONObject("attributes");
                                                    }
                                                } catch (Exception ignored) {

                                                }
                                                String artistName = "";
                                                try {
                                                    if (attributes != null && attributes.has("artistName")) {
                                                        artistName = attributes.getString("artistName");
                                                    }
                                                } catch (Exception ignored) {

                                                }
                                                JSONObject editorial = null;
                                                try {
                                                    if (attributes != null && attributes.has("editorialNotes")) {
                                                        editorial = attributes.getJSONObject("editorialNotes");
                                                    }
                                                } catch (Exception ignored) {

                                                }
                                                JSONObject artwork = null;
                                                try {
                                                    if (attributes != null && attributes.has("artwork")) {
                                                        artwork = attributes.getJSONObject("artwork");
                                                    }
                                                } catch (Exception ignored) {

                                                }
                                                String name = "";
                                                try {
                                                    if (attributes != null && attributes.has("name")) {
                                                        name = attributes.getString("name");
                                                    }
                                                } catch (Exception ignored) {

                                                }
                                                // Albums without an id or a name are dropped.
                                                if (!TextUtils.isEmpty(appleId) && !TextUtils.isEmpty(name)) {
                                                    String artworkUrl = "";
                                                    try {
                                                        if (artwork != null && artwork.has("url")) {
                                                            artworkUrl = artwork.getString("url");
                                                            if (!TextUtils.isEmpty(artworkUrl)) {
                                                                try {
                                                                    artworkUrl = artworkUrl.replace("{w}x{h}", "160x160");
                                                                } catch (Exception ignored) {
                                                                }
                                                            }
                                                        }
                                                    } catch (Exception ignored) {

                                                    }
                                                    try {
                                                        if (!TextUtils.isEmpty(artistName)) {
                                                            // The artist name is prefixed as for the other
                                                            // services. Example: "Adele" and "25" give "Adele -
                                                            // 25".
                                                            name = artistName + " - " + name;
                                                        }
                                                        TrackModel trackModel = new TrackModel(name);
                                                        trackModel.setId(new Random().nextLong());
                                                        trackModel.setArtworkUrl(artworkUrl);
                                                        trackModel.setKind("albumlocal");
                                                        trackModel.setUri(appleId);
                                                        if (attributes != null && attributes.has("releaseDate")) {
                                                            trackModel.setRelease_date(attributes.getString("releaseDate"));
                                                        }
                                                        if (attributes != null && attributes.has("trackCount")) {
                                                            trackModel.setTrack_count(attributes.getInt("trackCount"));
                                                        }
                                                        if (editorial != null && editorial.has("standard")) {
                                                            trackModel.setDescription(editorial.getString("standard"));
                                                        }
                                                        trackModel.setDeez(true);
                                                        results.add(trackModel);
                                                    } catch (Exception ignored) {

                                                    }
                                                }
                                            }
                                        }
                                        // Up to two entries of the latest release, built like the
                                        // full albums. Nothing removes a release that already
                                        // appeared among the full albums.
                                        if (latestRelease != null) {
                                            for (int i = 0; i < latestRelease.length(); i++) {
                                                if (i == 2) {
                                                    break;
                                                }
                                                JSONObject item = null;
                                                try {
                                                    item = latestRelease.getJSONObject(i);
                                                } catch (Exception ignored) {
                                                }
                                                String appleId = "";
                                                try {
                                                    if (item != null && item.has("id")) {
                                                        appleId = item.getString("id");
                                                    }
                                                } catch (Exception ignored) {
                                                }
                                                JSONObject attributes = null;
                                                try {
                                                    if (item != null && item.has("attributes")) {
                                                        attributes = item.getJSONObject("attributes");
                                                    }
                                                } catch (Exception ignored) {

                                                }
                                                String artistName = "";
                                                try {
                                                    if (attributes != null && attributes.has("artistName")) {
                                                        artistName = attributes.getString("artistName");
                                                    }
                                                } catch (Exception ignored) {

                                                }
                                                JSONObject editorial = null;
                                                try {
                                                    if (attributes != null && attributes.has("editorialNotes")) {
                                                        editorial = attributes.getJSONObject("editorialNotes");
                                                    }
                                                } catch (Exception ignored) {

                                                }
                                                JSONObject artwork = null;
                                                try {
                                                    if (attributes != null && attributes.has("artwork")) {
                                                        artwork = attributes.getJSONObject("artwork");
                                                    }
                                                } catch (Exception ignored) {

                                                }
                                                String name = "";
                                                try {
                                                    if (attributes != null && attributes.has("name")) {
                                                        name = attributes.getString("name");
                                                    }
                                                } catch (Exception ignored) {

                                                }
                                                if (!TextUtils.isEmpty(appleId) && !TextUtils.isEmpty(name)) {
                                                    String artworkUrl = "";
                                                    try {
                                                        if (artwork != null && artwork.has("url")) {
                                                            artworkUrl = artwork.getString("url");
                                                            if (!TextUtils.isEmpty(artworkUrl)) {
                                                                try {
                                                                    artworkUrl = artworkUrl.replace("{w}x{h}", "160x160");
                                                                } catch (Exception ignored) {
                                                                }
                                                            }
                                                        }
                                                    } catch (Exception ignored) {

                                                    }
                                                    try {
                                                        if (!TextUtils.isEmpty(artistName)) {
                                                            name = artistName + " - " + name;
                                                        }
                                                        TrackModel trackModel = new TrackModel(name);
                                                        trackModel.setId(new Random().nextLong());
                                                        trackModel.setArtworkUrl(artworkUrl);
                                                        trackModel.setKind("albumlocal");
                                                        trackModel.setUri(appleId);
                                                        if (attributes != null && attributes.has("releaseDate")) {
                                                            trackModel.setRelease_date(attributes.getString("releaseDate"));
                                                        }
                                                        if (attributes != null && attributes.has("trackCount")) {
                                                            trackModel.setTrack_count(attributes.getInt("trackCount"));
                                                        }
                                                        if (editorial != null && editorial.has("standard")) {
                                                            trackModel.setDescription(editorial.getString("standard"));
                                                        }
                                                        trackModel.setDeez(true);
                                                        results.add(trackModel);
                                                    } catch (Exception ignored) {

                                                    }
                                                }
                                            }
                                        }
                                        // Up to four top songs. They go to simpleTracks and so
                                        // land after all other items.
                                        if (topSongs != null) {
                                            for (int i = 0; i < topSongs.length(); i++) {
                                                if (i == 4) {
                                                    break;
                                                }
                                                JSONObject item = null;
                                                try {
                                                    item = topSongs.getJSONObject(i);
                                                } catch (Exception ignored) {
                                                }
                                                JSONObject attributes = null;
                                                try {
                                                    if (item != null && item.has("attributes")) {
                                                        attributes = item.getJSONObject("attributes");
                                                    }
                                                } catch (Exception ignored) {

                                                }
                                                JSONObject artwork = null;
                                                try {
                                                    if (attributes != null && attributes.has("artwork")) {
                                                        artwork = attributes.getJSONObject("artwork");
                                                    }
                                                } catch (Exception ignored) {

                                                }
                                                String name = "";
                                                if (attributes != null && attributes.has("name")) {
                                                    name = attributes.getString("name");
                                                }
                                                if (!TextUtils.isEmpty(name)) {
                                                    String artworkUrl = "";
                                                    try {
                                                        if (artwork != null && artwork.has("url")) {
                                                            artworkUrl = artwork.getString("url");
                                                            if (!TextUtils.isEmpty(artworkUrl)) {
                                                                try {
                                                                    artworkUrl = artworkUrl.replace("{w}x{h}", "160x160");
                                                                } catch (Exception ignored) {
                                                                }
                                                            }
                                                        }
                                                    } catch (Exception ignored) {

                                                    }
                                                    try {
                                                        TrackModel trackModel = new TrackModel();
                                                        trackModel.setTitle(name);
                                                        trackModel.setArtworkUrl(artworkUrl);
                                                        if (attributes != null && attributes.has("artistName")) {
                                                            trackModel.setAuthor(attributes.getString("artistName"));
                                                        }
                                                        if (attributes != null && attributes.has("albumName")) {
                                                            trackModel.setAlbum(attributes.getString("albumName"));
                                                        }
                                                        if (attributes != null && attributes.has("durationInMillis")) {
                                                            trackModel.setDuration(attributes.getLong("durationInMillis"));
                                                        }
                                                        if (attributes != null && attributes.has("url")) {
                                                            trackModel.setPermalinkUrl(attributes.getString("url"));
                                                        }
                                                        try {
                                                            if (attributes != null && attributes.has("previews")) {
                                                                JSONArray previews = attributes.getJSONArray("previews");
                                                                if (previews != null) {
                                                                    // Only the first preview's url is used; a missing or
                                                                    // empty previews array is swallowed by the
                                                                    // surrounding try.
                                                                    JSONObject preview = previews.getJSONObject(0);
                                                                    if (preview != null && preview.has("url")) {
                                                                        trackModel.setPreview(preview.getString("url"));
                                                                    }
                                                                }
                                                            }
                                                        } catch (Exception ignored) {

                                                        }
                                                        if (attributes != null && attributes.has("releaseDate")) {
                                                            trackModel.setRelease_date(attributes.getString("releaseDate"));
                                                        }
                                                        trackModel.setId(new Random().nextLong());
                                                        trackModel.setDeez(true);
                                                        trackModel.setKind("track");
                                                        simpleTracks.add(trackModel);
                                                    } catch (Exception ignored) {

                                                    }
                                                }
                                            }
                                        }
                                        // Up to three featured playlists, with the curator as
                                        // author and the short description as description.
                                        if (featuredPlaylists != null) {
                                            for (int i = 0; i < featuredPlaylists.length(); i++) {
                                                if (i == 3) {
                                                    break;
                                                }
                                                JSONObject item = null;
                                                try {
                                                    item = featuredPlaylists.getJSONObject(i);
                                                } catch (Exception ignored) {
                                                }
                                                String appleId = "";
                                                if (item != null && item.has("id")) {
                                                    // Like the name lookup above, getString has no try
                                                    // of its own, so a failure ends this artist's
                                                    // processing.
                                                    appleId = item.getString("id");
                                                }
                                                JSONObject attributes = null;
                                                try {
                                                    if (item != null && item.has("attributes")) {
                                                        attributes = item.getJSONObject("attributes");
                                                    }
                                                } catch (Exception ignored) {

                                                }
                                                JSONObject description = null;
                                                try {
                                                    if (attributes != null && attributes.has("description")) {
                                                        description = attributes.getJSONObject("description");
                                                    }
                                                } catch (Exception ignored) {

                                                }
                                                JSONObject artwork = null;
                                                try {
                                                    if (attributes != null && attributes.has("artwork")) {
                                                        artwork = attributes.getJSONObject("artwork");
                                                    }
                                                } catch (Exception ignored) {

                                                }
                                                String name = "";
                                                if (attributes != null && attributes.has("name")) {
                                                    name = attributes.getString("name");
                                                }
                                                if (!TextUtils.isEmpty(appleId) && !TextUtils.isEmpty(name)) {
                                                    String artworkUrl = "";
                                                    try {
                                                        if (artwork != null && artwork.has("url")) {
                                                            artworkUrl = artwork.getString("url");
                                                            if (!TextUtils.isEmpty(artworkUrl)) {
                                                                try {
                                                                    artworkUrl = artworkUrl.replace("{w}x{h}", "160x160");
                                                                } catch (Exception ignored) {
                                                                }
                                                            }
                                                        }
                                                    } catch (Exception ignored) {

                                                    }
                                                    try {
                                                        TrackModel trackModel = new TrackModel(name);
                                                        trackModel.setArtworkUrl(artworkUrl);
                                                        if (attributes != null && attributes.has("curatorName")) {
                                                            trackModel.setAuthor(attributes.getString("curatorName"));
                                                        }
                                                        if (description != null && description.has("short")) {
                                                            trackModel.setDescription(description.getString("short"));
                                                        }
                                                        trackModel.setId(new Random().nextLong());
                                                        if (attributes != null && attributes.has("trackCount")) {
                                                            trackModel.setTrack_count(attributes.getInt("trackCount"));
                                                        }
                                                        trackModel.setUri(appleId);
                                                        trackModel.setDeez(true);
                                                        trackModel.setKind("playlist");
                                                        results.add(trackModel);
                                                    } catch (Exception ignored) {

                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }
                    }
                    // Top songs of every seed are appended last.
                    if (!simpleTracks.isEmpty()) {
                        try {
                            results.addAll(simpleTracks);
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
            // The return value is unused; onPostExecute reads the fields instead.
            return null;
        }

        /**
         * Runs on the main thread after doInBackground has finished, so the lists it reads are
         * complete.
         */
        @Override
        public void onPostExecute(String data) {
            if (FragmentYPYArtistDialogRecom.this.progressBar != null) {
                FragmentYPYArtistDialogRecom.this.progressBar.setVisibility(View.GONE);
            }
            // Search mode only updates the suggestions and leaves the dialog open.
            if (searchMode) {
                if (!tagResults.isEmpty()) {
                    // A copy of the hits is handed over, so the layout does not hold this task's
                    // list.
                    suggestTagLayout.setTags(new ArrayList<>(tagResults));
                } else {
                    if (!TextUtils.isEmpty(errorMessage)) {
                        activity.showToast(errorMessage);
                    } else {
                        activity.showToastError(R.string.notfound);
                    }
                }
            } else {
                // Type 0 saves only when this run searched by name (shouldSave still true),
                // produced results and filled all three seed lists. Example: if no top track was
                // found, trackIds stays empty and nothing is saved.
                if (FragmentYPYArtistDialogRecom.this.getType() == 0 && shouldSave && !results.isEmpty() && !artistIds.isEmpty() && !genres.isEmpty() && !trackIds.isEmpty()) {
                    try {
                        activity.saveReocmen(FragmentYPYArtistDialogRecom.this.getType(), artistIds, genres, trackIds);
                    } catch (Exception ignored) {
                    }

                } else if ((FragmentYPYArtistDialogRecom.this.getType() == 1 || FragmentYPYArtistDialogRecom.this.getType() == 2) && shouldSave && !results.isEmpty() && !artistIds.isEmpty() && !genres.isEmpty()) {
                    // Types 1 and 2 save artistIds and genres with an empty track list. Since
                    // genres is rebuilt from genreModels, an empty genreModels means nothing is
                    // saved.
                    try {
                        activity.saveReocmen(FragmentYPYArtistDialogRecom.this.getType(), artistIds, genres, new ArrayList<>());
                    } catch (Exception ignored) {
                    }
                }
                // Results are delivered whether or not they were saved; the dialog then closes.
                if (!results.isEmpty()) {
                    try {
                        activity.reloadTabForRec(results, FragmentYPYArtistDialogRecom.this.getType(), FragmentYPYArtistDialogRecom.this.getManual());
                    } catch (Exception ignored) {
                    }
                    try {
                        // Dismissed after delivery using the state-loss-tolerant variant, since
                        // the run may finish after the host saved its state.
                        FragmentYPYArtistDialogRecom.this.dismissAllowingStateLoss();
                    } catch (Exception ignored) {

                    }
                } else {
                    // Nothing produced: the type 0 error text if one was kept, otherwise the
                    // not-found message.
                    if (!TextUtils.isEmpty(errorMessage)) {
                        activity.showToast(errorMessage);
                    } else {
                        activity.showToastError(R.string.notfound);
                    }
                }
            }
        }
    }

    /**
     * Returns null when setManual was never called.
     */
    private Boolean getManual() {
        return this.manual;
    }

    /**
     * Read by the click handler, doInBackground and onPostExecute, so a change during a run
     * affects the steps that have not yet read it.
     */
    private int getType() {
        return this.type;
    }
}
