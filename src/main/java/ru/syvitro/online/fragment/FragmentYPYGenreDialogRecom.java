/*
 * Shows a dialog where the user picks up to four music genres from a fixed list drawn as tags,
 * then loads artists for those genres from the Deezer API in the background and passes them to the
 * main activity. populateGenres fills genres and a parallel genreTags list, and onCreateView shows
 * the tags and wires the buttons. The OK button runs searchSelectedGenres, which maps selected tag
 * positions back to genres by index and starts ArtistLoadTask. When the task ends, it gives the
 * artists, selectedGenres and type to the activity and closes the dialog.
 */
package ru.syvitro.online.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import ru.syvitro.online.R;
import ru.syvitro.online.YPYMainActivity;
import ru.syvitro.online.constants.IXMusicConstants;
import ru.syvitro.online.dataMng.JsonParsingUtils;
import ru.syvitro.online.model.GenreModel;
import ru.syvitro.online.model.TrackModel;
import ru.syvitro.online.utils.Navigator;
import ru.syvitro.online.view.tagview.TagContainerLayout;
import ru.syvitro.online.view.tagview.TagView;

public class FragmentYPYGenreDialogRecom extends DialogFragment implements IXMusicConstants  {
    /**
     * Fixed catalogue of genres; its order must match genreTags, because tag positions are used as
     * indexes into this list.
     */
    public final ArrayList<GenreModel> genres = new ArrayList<>();
    public final ArrayList<TrackModel> genreTags = new ArrayList<>();
    /**
     * Reassigned in onPreExecute to the running task's foundArtists list, so it refers to the same
     * list the task fills.
     */
    public  ArrayList<TrackModel> artistTracks = new ArrayList<>();
    /**
     * Passed unchanged to goToArtistRecomen; set through setType before the dialog is shown.
     */
    public int type;
    public YPYMainActivity activity;
    public ProgressBar progressBar;
    public TagContainerLayout tagContainer;
    /**
     * Replaced with a new list on each search rather than cleared, so a list already handed to the
     * activity is not changed by a later search.
     */
    public ArrayList<GenreModel> selectedGenres = new ArrayList<>();

    /**
     * Both emptiness checks make repeated calls, such as on view recreation, add no duplicates;
     * the genres list is filled first because genreTags is built from it.
     */
    public final void populateGenres(){
        if (genres.isEmpty()){
            genres.add(new GenreModel("Alternative", "alternative", "85"));
            genres.add(new GenreModel("Bluegrass","bluegrass","193"));
            genres.add(new GenreModel("Blues","blues","153"));
            genres.add(new GenreModel("Brazil","brazil","75"));
            genres.add(new GenreModel("Children","children","95"));
            genres.add(new GenreModel("Chill","chill","107"));
            genres.add(new GenreModel("Classical","classical","98"));
            genres.add(new GenreModel("Country","country","84"));
            genres.add(new GenreModel("Dance","dance","113"));
            genres.add(new GenreModel("Dancehall","dancehall","145"));
            genres.add(new GenreModel("Disco","disco","168"));
            genres.add(new GenreModel("Dub","dub","146"));
            genres.add(new GenreModel("Dubstep","dubstep","108"));
            genres.add(new GenreModel("Electronic","electronic","106"));
            genres.add(new GenreModel("Folk","folk","466"));
            genres.add(new GenreModel("Forro","forro","76"));
            genres.add(new GenreModel("Gospel","gospel","187"));
            genres.add(new GenreModel("Hard rock","hard-rock","155"));
            genres.add(new GenreModel("Hip hop","hip-hop","116"));
            genres.add(new GenreModel("House","house","111"));
            genres.add(new GenreModel("Indian","indian","81"));
            genres.add(new GenreModel("Indie pop","indie-pop","86"));
            genres.add(new GenreModel("Jazz","jazz","129"));
            genres.add(new GenreModel("Latin","latin","197"));
            genres.add(new GenreModel("Metal","metal","464"));
            genres.add(new GenreModel("Mpb","mpb","78"));
            genres.add(new GenreModel("Opera","opera","103"));
            genres.add(new GenreModel("Pagode","pagode","79"));
            genres.add(new GenreModel("Pop","pop","132"));
            genres.add(new GenreModel("R&B","r-n-b","165"));
            genres.add(new GenreModel("Reggae","reggae","144"));
            genres.add(new GenreModel("Reggaeton","reggaeton","122"));
            genres.add(new GenreModel("Rock","rock","152"));
            genres.add(new GenreModel("Rock n Roll","rock-n-roll","156"));
            genres.add(new GenreModel("Romance","romance","105"));
            genres.add(new GenreModel("Salsa","salsa","67"));
            genres.add(new GenreModel("Sertanejo","sertanejo","80"));
            genres.add(new GenreModel("Ska","ska","147"));
            genres.add(new GenreModel("Soul","soul","169"));
            genres.add(new GenreModel("Tango","tango","73"));
            genres.add(new GenreModel("Techno","techno","111"));
            genres.add(new GenreModel("Trance","trance","115"));
            genres.add(new GenreModel("Trip hop","trip-hop","107"));

        }

        // One tag per genre in the same order, so tag position i always names genres.get(i).
        if (genreTags.isEmpty()){
            for (GenreModel genre:genres) {
                genreTags.add(new TrackModel(genre.getName()));
            }
        }
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.content_recomend, container, false);
 
        // The host must be a YPYMainActivity, or this cast throws.
        activity= (YPYMainActivity) getActivity();

        // Must run before setTags below, which needs genreTags already filled.
        populateGenres();

        tagContainer = view.findViewById(R.id.tagcontainerLayout1);
        Button buttonLater = view.findViewById(R.id.button);

        // Closing allows state loss, so it does not fail after the activity state is saved; any
        // exception is ignored.
        buttonLater.setOnClickListener(v -> {
            try{
                dismissAllowingStateLoss();
            }catch (Exception e){}

        });

        Button ok = view.findViewById(R.id.buttonok);

        ok.setOnClickListener(this::searchSelectedGenres);

        progressBar = view.findViewById(R.id.progressBar1);

        tagContainer.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, TrackModel text) {
                  // at most four genres can be selected; a selected tag can always be unselected
                  if (tagContainer.getSelectedTagViewPositions().size()<=3){
                      tagContainer.toggleSelectTagView(position);
                  }
                  else {
                      // With four tags already selected, clicking a selected tag unselects it,
                      // while clicking an unselected one shows the limit toast; the null check
                      // covers a position without a tag view.
                      if (tagContainer.getTagView(position)!=null&&tagContainer.getTagView(position).getIsViewSelected()){
                          tagContainer.toggleSelectTagView(position);
                      }
                      else {
                          try{
                              activity.showToastError("Maximum 4 genres");
                          }catch (Exception e){}
                      }
                  }
            }

            // The listener interface requires these handlers; long clicks, drags and cross clicks
            // do nothing here.
            @Override
            public void onTagLongClick(int position, TrackModel text) {

            }

            @Override
            public void onSelectedTagDrag(int position, TrackModel text) {

            }

            @Override
            public void onTagCrossClick(int position) {

            }
        });

        tagContainer.setTags(genreTags);


        return view;
    }

    /**
     * Builds selectedGenres from the selected tag positions and starts the artist search; with
     * nothing selected, it only shows an error toast.
     */
    private void searchSelectedGenres(View view){
        if (tagContainer.getSelectedTagViewPositions()!=null&&!tagContainer.getSelectedTagViewPositions().isEmpty()){
            if (!selectedGenres.isEmpty()) {
                selectedGenres = new ArrayList<>();
            }
            for (int position:tagContainer.getSelectedTagViewPositions()) {
                try{
                    // A position outside the genres range throws and is skipped without notice.
                    selectedGenres.add(genres.get(position));
                }catch (Exception e){}
            }

            // The task starts only if at least one position matched a genre.
            if (!selectedGenres.isEmpty()){
                try{
                    new ArtistLoadTask().execute();
                }catch (Exception e){}

            }
        }else {
            activity.showToastError("Choose at minimum 1 genre");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both requireNonNull calls throw if the fragment has no dialog or window; otherwise the
        // dialog is stretched to full width, with height wrapping its content.
        Dialog dialog = Objects.requireNonNull(getDialog());
        Window window = Objects.requireNonNull(dialog.getWindow());
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * The dialog is closed whenever the fragment stops, so it does not stay after the app goes to
     * the background; state loss is allowed because this can run after the state is saved.
     */
    @Override
    public void onStop(){
        super.onStop();
        try{
            dismissAllowingStateLoss();
        }catch (Exception e){}


    }


    /**
     * An inner class that reads the fragment's selectedGenres, activity, progressBar and type
     * directly, and writes artistTracks.
     */
    @SuppressLint("StaticFieldLeak")
    public class ArtistLoadTask extends AsyncTask<String, String, String> {

        public final Navigator navigator;
        public String errorMessage = "";
        public final ArrayList<TrackModel> topArtists = new ArrayList<>();
        public final ArrayList<TrackModel> foundArtists = new ArrayList<>();

        /**
         * The Navigator is fetched when the task is built, before execute, and is used later on
         * the background thread.
         */
        ArtistLoadTask() {
            navigator = Navigator.getInstance(activity);
        }

        @Override
        public String doInBackground(String... params) {
            ArrayList<GenreModel>  deezerArtistModels;
            String response;

            try{
                // Genres are fetched one after another; a failure in one genre is recorded and the
                // loop moves on to the next.
                for (GenreModel selectedGenre:selectedGenres) {
                    try {
                        // The value from getImg of the selected genre becomes the genre path
                        // segment of the artists request.
                        response = navigator.get("https://api.deezer.com/genre/"+selectedGenre.getImg()+"/artists");
                        if (!TextUtils.isEmpty(response)) {
                            deezerArtistModels = JsonParsingUtils.parsingListGenreDeezerObjects3(response);
                            if (deezerArtistModels != null && !deezerArtistModels.isEmpty()) {
                                // topCount restarts for each genre, and the test topCount<=5
                                // admits counts 0 to 5, so up to six artists per genre become top
                                // artists; for example, two genres with ten artists each give 12
                                // top and 20 found.
                                int topCount = 0;
                                for (GenreModel artistDeezer : deezerArtistModels) {
                                    TrackModel artist = null;
                                    try{
                                        artist = new TrackModel(artistDeezer.getName());

                                        // The artwork URL stays an empty string when the parsed
                                        // entry has no image.
                                        String img = "";
                                        if (artistDeezer.getImg()!=null&&!artistDeezer.getImg().isEmpty()){
                                            try{
                                                img = artistDeezer.getImg();
                                            }catch (Exception e){}
                                        }

                                        artist.setArtworkUrl(img);
                                        artist.setId(artistDeezer.getId());
                                        artist.setDeez(true);
                                        // The URI points at this artist's top-tracks endpoint,
                                        // which a later screen can request.
                                        artist.setUri("https://api.deezer.com/artist/"+artistDeezer.getId()+"/top");

                                        // the first artists of each genre also go to the top list
                                        if (topCount<=5){
                                            topArtists.add(artist);
                                            topCount++;
                                        }
                                        // Every artist goes into foundArtists, and the top ones
                                        // are the same objects shared with topArtists.
                                        foundArtists.add(artist);
                                    }catch (Exception e){
                                    }

                                }
                            }
                        }

                    }catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    try {
                        // Pauses 500 ms after every genre, including the last, so three genres
                        // take at least 1.5 seconds in addition to the requests.
                        Thread.sleep(500);
                    }catch (Exception e){
                    }
                }
            }catch (Exception e) {
                // Only errors thrown outside the per-genre try reach here and set errorMessage;
                // per-genre failures are recorded without a message.
                if (!TextUtils.isEmpty(e.getLocalizedMessage())){
                    errorMessage = e.getLocalizedMessage();
                }
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            // The result is unused; onPostExecute reads the task's fields instead.
            return null;
        }

        @Override
        public void onPostExecute(String response) {
           if (progressBar!=null) progressBar.setVisibility(View.GONE);

            // Any artist found counts as success, even if some genres failed.
            if (!foundArtists.isEmpty()){
                try{
                    activity.goToArtistRecomen(type, selectedGenres, foundArtists, topArtists);
                }catch (Exception e){}
                try{
                    dismissAllowingStateLoss();
                }catch (Exception e){}
            }else {
                // A captured error message is shown in preference to the generic not-found text.
                if (!TextUtils.isEmpty(errorMessage)) {
                    activity.showToast(errorMessage);
                } else {
                    activity.showToastError(R.string.notfound);
                }
            }

        }

        @Override
        public void onPreExecute() {
            if (progressBar!=null) progressBar.setVisibility(View.VISIBLE);
            // Runs on the UI thread before doInBackground, aliasing the fragment's artistTracks to
            // the list the task is about to fill.
            artistTracks = foundArtists;
        }

    }

    /**
     * Stores the value passed to the activity with the results; call this before the dialog starts
     * a search.
     */
    public void setType(int type) {
        this.type = type;
    }
}
