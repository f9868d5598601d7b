/*
 * Fetches and shows a list of CollectionPodbor entries in a RecyclerView. startLoadData redisplays
 * the list it already holds; otherwise loadIfEmpty copies the list kept in TotalDataManager, or
 * runs loadPodbors on a background executor. loadPodbors requests JSON from the server and parses
 * it. If that yields nothing, it builds a list of Spotify categories plus two fixed entries, then
 * posts updateViewsAfterLoad to the UI thread. pendingReload holds back loading until the views
 * exist, or until onResume for a tab that is not first. errorMessage carries failure text that
 * decides how an empty result is reported.
 */
package ru.syvitro.online.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

import ru.syvitro.online.R;
import ru.syvitro.online.YPYMainActivity;
import ru.syvitro.online.abtractclass.fragment.DBFragment;
import ru.syvitro.online.adapter.PodborAdapter;
import ru.syvitro.online.constants.IXMusicConstants;
import ru.syvitro.online.dataMng.JsonParsingUtils;
import ru.syvitro.online.dataMng.MusicNetUtils;
import ru.syvitro.online.dataMng.TotalDataManager;
import ru.syvitro.online.executor.DBExecutorSupplier;
import ru.syvitro.online.model.CollectionPodbor;
import ru.syvitro.online.utils.Navigator;
import ru.syvitro.online.utils.Spotify;
import ru.syvitro.online.utils.spotify.SpotifyAppApi;
import ru.syvitro.online.utils.spotify.models.PagingObjectBase;
import ru.syvitro.online.utils.spotify.models.SpotifyCategory;
import ru.syvitro.online.utils.spotify.utils.Market;

public class FragmentYPYPodbor extends DBFragment implements IXMusicConstants {
    public YPYMainActivity mainActivity;
    public RecyclerView recyclerView;
    public TextView noResultView;
    public ProgressBar progressBar;
    public Button reloadButton;
    public String errorMessage = "";
    public PodborAdapter podborAdapter;
    public ArrayList<CollectionPodbor> list_cpod;
    public boolean pendingReload = false;

    /**
     * Runs on the UI thread after loadPodbors. The fallback there appends two fixed entries, so an
     * empty list here means an exception escaped its outer try first. A message containing
     * "Unauthorized" goes to mainActivity.Error(); any other message, or none, shows a toast and
     * the reload button.
     */
    private void updateViewsAfterLoad(){
        setUpInfo(list_cpod);
        if(list_cpod == null || list_cpod.isEmpty()){
            if(TextUtils.isEmpty(errorMessage) || !errorMessage.contains("Unauthorized")){
                mainActivity.showToast(R.string.info_server_error);
                if(reloadButton !=null){
                    reloadButton.setVisibility(View.VISIBLE);
                }
            }else{
                mainActivity.Error();
            }
        }
    }

    /**
     * Runs off the UI thread, so it touches no views directly and hands the result back through
     * runOnUiThread at the end.
     */
    private void loadPodbors(){
        try {
            String url = MusicNetUtils.getUrlHotTrackObjectsInPodbor();
            String json = "";
            if(!TextUtils.isEmpty(url)){
                try {
                    json = Navigator.getInstance1().get(url);
                }catch (Exception e){
                    if(!TextUtils.isEmpty(e.getLocalizedMessage())){
                        errorMessage = e.getLocalizedMessage();
                    }
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            // A response with the error prefix still goes to the parser; only the text after the
            // prefix is kept in errorMessage.
            if(!TextUtils.isEmpty(json)){
                if(json.startsWith("Erorro:")){
                    errorMessage = json.replace("Erorro: ", "");
                }
                ArrayList<CollectionPodbor> parsed = JsonParsingUtils.parsingListSerachTrackObjectsPodbor(json);
                if(parsed != null && !parsed.isEmpty()){
                    // The field and the shared manager each get their own ArrayList copy, so
                    // changing one list does not change the other.
                    list_cpod = new ArrayList<>(parsed);
                    TotalDataManager.getInstance().setListpodbor(new ArrayList<>(parsed));
                }
            }
            // Запасной вариант: категории Spotify и постоянные пункты, если сервер ничего не вернул
            if(list_cpod == null || list_cpod.isEmpty()){
                list_cpod = new ArrayList<>();
                try {
                    Locale mLocale = mainActivity.getCurrentLocale();
                    String language = mLocale.getLanguage();
                    // For Russian or Belarusian the Spotify request is made with Locale.CANADA
                    // instead.
                    if(!TextUtils.isEmpty(language) && (language.equalsIgnoreCase("ru") || language.equalsIgnoreCase("be"))){
                        mLocale = Locale.CANADA;
                    }

                    SpotifyAppApi spotifyApi = new Spotify().get(mainActivity.getResources().getString(R.string.clienid), mainActivity.getResources().getString(R.string.secretid));
                    if(spotifyApi != null && mLocale != null){
                        // Asks for 10 categories from offset 0, passing the library's Locale and
                        // Market looked up from the Java locale's string and country code. Any
                        // failure in this chain is swallowed by the catch below, so the two fixed
                        // entries are still added.
                        PagingObjectBase<SpotifyCategory> categories = spotifyApi.getBrowse().getCategoryList(10, 0, ru.syvitro.online.utils.spotify.utils.Locale.valueOf(mLocale.toString()), Market.valueOf(mLocale.getCountry()), mLocale.getLanguage()).complete();
                        if(categories != null && !categories.isEmpty()){
                            for(SpotifyCategory category:categories){
                                String imageUrl = "";
                                if(category.getIcons() != null && !category.getIcons().isEmpty()){
                                    try {
                                        // Only the first icon is used; without icons the entry
                                        // gets an empty image URL.
                                        imageUrl = category.getIcons().get(0).getUrl();
                                    }catch (Exception ex){}
                                }
                                list_cpod.add(new CollectionPodbor(category.getId(), category.getName(), imageUrl));
                            }
                        }
                    }
                }catch (Exception e){}
                // The fixed entries always come after any categories. Callers read the list later
                // only to check whether it is empty, so the fallback is treated as a successful
                // load.
                CollectionPodbor cp = new CollectionPodbor();
                cp.setImage("https://api.deezer.com/genre/0/image");
                cp.setTitle("Radio");
                list_cpod.add(cp);
                cp = new CollectionPodbor();
                cp.setImage("https://i1.sndcdn.com/artworks-000044414876-p4ab4u-large.jpg");
                cp.setTitle("More");
                list_cpod.add(cp);
                TotalDataManager.getInstance().setListpodbor(new ArrayList<>(list_cpod));
            }
        }catch (Exception e){
            if(!TextUtils.isEmpty(e.getLocalizedMessage())){
                errorMessage = e.getLocalizedMessage();
            }
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Reached after both success and failure, so the spinner is always cleared through
        // setUpInfo.
        mainActivity.runOnUiThread(this::updateViewsAfterLoad);
    }

    /**
     * Does nothing while list_cpod holds data. The shared list is preferred, so the network is
     * used only when TotalDataManager has nothing cached.
     */
    public final void loadIfEmpty(){
        if(list_cpod == null || list_cpod.isEmpty()){
            showLoading(true);
            errorMessage = "";
            if(TotalDataManager.getInstance().getListpodbor() != null && !TotalDataManager.getInstance().getListpodbor().isEmpty()){
                list_cpod = new ArrayList<>(TotalDataManager.getInstance().getListpodbor());
                setUpInfo(list_cpod);
            }else if(mainActivity != null){
                try {
                    // Scheduling can fail, for example when the executor rejects the task; that is
                    // reported without stopping the caller.
                    DBExecutorSupplier.getInstance().forBackgroundTasks().execute(this::loadPodbors);
                }catch (Exception e){
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
    }

    @Override
    public void findView() {
    }

    public final void updateEmptyView() {
        if (noResultView != null) {
            boolean hasData = list_cpod != null && (list_cpod.size() > 0);
            noResultView.setVisibility(hasData ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void notifyData() {
        if(mainActivity!=null){
            mainActivity.notifyData(YPYMainActivity.TYPE_PLAYLIST);
            mainActivity.showToastWithLongTime(R.string.ok_add_playlist);
        }
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        noResultView = view.findViewById(R.id.tv_no_result);
        recyclerView = view.findViewById(R.id.list_datas);
        progressBar = view.findViewById(R.id.progressBar1);
        reloadButton = view.findViewById(R.id.buttonReload);
        mainActivity = (YPYMainActivity)getActivity();
        onExtractData();

        if(reloadButton != null){
            // Hides the button and the empty view before retrying, so a second failure shows them
            // again from a clean state.
            reloadButton.setOnClickListener(v -> {
                reloadButton.setVisibility(View.GONE);
                if(noResultView != null){
                    noResultView.setVisibility(View.GONE);
                }
                try {
                    startLoadData();
                }catch (Exception e){}
            });
        }

        if(mainActivity != null){
            mainActivity.setUpRecyclerViewAsListView(recyclerView, null);
        }

        // Если вкладка не первая, загрузка откладывается до onResume
        if(isFirstInTab()){
            try {
                startLoadData();
            }catch (Exception e){}
        } else {
            pendingReload = true;
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the flag before loading, so another resume does not start the load again.
        if(pendingReload){
            pendingReload = false;
            startLoadData();
        }
    }

    /**
     * A null or empty list leaves the current adapter alone but still refreshes the empty view and
     * hides the spinner. The adapter is created once and later only gets new data; recyclerView
     * must exist before a non-empty list arrives.
     */
    public final void setUpInfo(ArrayList<CollectionPodbor> list_pod){
        if(list_pod != null && list_pod.size() >0){
            if(podborAdapter == null){
                podborAdapter = new PodborAdapter(mainActivity, list_pod);
                recyclerView.setAdapter(podborAdapter);
            }else{
                podborAdapter.setCollectionPodbors(list_pod);
            }
        }
        updateEmptyView();
        showLoading(false);
    }

    public final void showLoading(boolean show){
        if(progressBar != null){
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void startLoadData(){
        // Before onCreateView has bound the views, the call only sets the flag, and the load
        // happens later.
        if(recyclerView == null){
            // Представление ещё не создано — отложим
            pendingReload = true;
            return;
        }
        pendingReload = false;
        if(mainActivity==null){
            mainActivity = (YPYMainActivity)getActivity();
        }
        if(list_cpod!=null && !list_cpod.isEmpty()){
            try {
                // Passes a copy, so the adapter never shares the list that list_cpod refers to.
                setUpInfo(new ArrayList<>(list_cpod));
            }catch (Exception e){
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            try {
                loadIfEmpty();
            }catch (Exception e){
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }
}
