/*
 * Fills a RecyclerView of search results in which each TrackModel row is drawn as an in-app ad, a
 * playlist, a track or a user, chosen from its ad flag and kind string. getItemViewType picks view
 * type 44 for ads, 88 for playlists and the parent's type otherwise. onCreateNormalViewHolder
 * inflates the matching layout, and onBindNormalViewHolder fills it from the model at that
 * position. Row clicks are forwarded to one OnTrackListener. A scroll listener added in the
 * constructor asks an OnLoadMoreListener for more results once the last row is visible, and the
 * loading flag it sets blocks further requests until the owner calls setLoaded.
 */
package ru.syvitro.online.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import java.util.ArrayList;
import java.util.Locale;

import ru.syvitro.online.R;
import ru.syvitro.online.YPYFragmentActivity;
import ru.syvitro.online.abtractclass.DBRecyclerViewAdapter;
import ru.syvitro.online.constants.IXMusicConstants;
import ru.syvitro.online.dataMng.MusicDataMng;
import ru.syvitro.online.imageloader.GlideImageLoader;
import ru.syvitro.online.model.AdMy;
import ru.syvitro.online.model.TrackModel;
import ru.syvitro.online.utils.ShareActionUtils;

/**
 * Both mListObjects, which every binding step reads, and trackModels are given the very list
 * reference passed to the constructor, so changes the caller makes to that list are what the
 * adapter draws.
 */
public class TrackAdapterNewSearch extends DBRecyclerViewAdapter implements IXMusicConstants {
    public final LayoutInflater inflater;
    public final YPYFragmentActivity activity;
    public OnTrackListener trackListener;
    public final int gridSpan=1;

    /**
     * The RecyclerView's layout manager must already be set when this runs. The load-more listener
     * is attached only if it is a LinearLayoutManager or a subclass such as GridLayoutManager;
     * otherwise paging never fires.
     */
    public TrackAdapterNewSearch(RecyclerView recyclerView, final YPYFragmentActivity activity, ArrayList<TrackModel> trackModelArrayList) {
        super(activity,trackModelArrayList );
        this.activity = activity;
        // Assigned again after the parent constructor so that row lookups in this class use the
        // caller's list reference itself.
        this.mListObjects = trackModelArrayList;
        trackModels=trackModelArrayList;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager finalLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    itemCount = finalLayoutManager.getItemCount();
                    lastVisiblePosition = finalLayoutManager.findLastVisibleItemPosition();

                    // Fires when the row count is at most one past the last visible position, that
                    // is, when the final row is on screen. For example, 20 rows with position 19
                    // visible gives 20 <= 20. Because loading is checked first, later scroll
                    // events are ignored until setLoaded clears it.
                    if (!loading &&
                            itemCount <= (lastVisiblePosition + 1)) {
                        if (loadMoreListener != null) {
                            // A failing callback is swallowed, yet loading is still set below, so
                            // paging stays blocked until setLoaded is called.
                            try {
                                loadMoreListener.onLoadMore();
                            }catch (Exception ignored){}
                        }
                        // Set after the callback returns, so a setLoaded call made synchronously
                        // inside onLoadMore is overwritten. The owner has to reset the flag after
                        // that call has finished, for example once results arrive.
                        loading = true;
                    }
                }
            });
        }
    }


    /**
     * Click handler for the ad frame when no AdMy is available. The clicked view is ignored and
     * any failure from the share helper is dropped.
     */
    private void shareProFromFrame(View view){
        try {
            ShareActionUtils.feedPro(activity);
        } catch (Exception ignore) {
        }
    }

    /**
     * Chooses the count wording for playlists. Math.abs keeps the digit non-negative for negative
     * counts; for example, -23 gives 3.
     */
    public final int lastDigit(int number){
        return Math.abs(number) % 10;
    }

    /**
     * Card click on a track row. Like the other click helpers here, it does nothing when no
     * listener is registered.
     */
    private void onTrackClick(TrackModel current_track, View view){
        if (trackListener != null) {
            trackListener.onListenTrack(view, current_track);
        }
    }

    /**
     * Used when the track layout has no card and the root layout takes the click instead; it makes
     * the same onListenTrack call as a card click.
     */
    private void onTrackCoverClick(TrackModel current_track, View view){
        if (trackListener != null) {
            trackListener.onListenTrack(view, current_track);
        }
    }

    /**
     * Passes the holder's menu button rather than the clicked view, so the listener always
     * receives the menu button view.
     */
    private void onTrackMenuClick(TrackViewHolder holder, TrackModel current_track, View view){
        if (trackListener != null) {
            trackListener.onShowMenu(holder.menuButton, current_track);
        }
    }

    /**
     * Playlist card click, which opens the playlist through onViewDetail; the root-layout fallback
     * in onOpenPlaylist makes the same call.
     */
    private void onOpenDetail(TrackModel current_track, View view){
        if (trackListener != null) {
            trackListener.onViewDetail(current_track);
        }
    }

    private void onOpenPlaylist(TrackModel current_track, View view){
        if (trackListener != null) {
            trackListener.onViewDetail(current_track);
        }
    }

    /**
     * Playlist play button, which hands the playlist model itself to onListenTrack, so that
     * callback receives playlists as well as tracks and users.
     */
    private void onPlaylistListen(TrackModel current_track, View view){
        if (trackListener != null) {
            trackListener.onListenTrack(view, current_track);
        }
    }

    /**
     * Ad rows take 44 before the kind is checked, so an ad whose kind is playlist still gets the
     * ad layout. Kind matching is exact and case-sensitive. User, track and empty kinds fall
     * through to the parent's type, which onCreateNormalViewHolder maps to the track layout unless
     * it is 44 or 88.
     */
    @Override
    public int getItemViewType(int position) {
        // With a null or empty list no model is read, so no index lookup is made on it.
        if (mListObjects != null && !mListObjects.isEmpty()) {
            TrackModel current_track = (TrackModel) mListObjects.get(position);
            if (current_track.isMyAd()){
                return 44;
            }

            if(!TextUtils.isEmpty(current_track.getKind()) && current_track.getKind().equals("playlist")){
                return 88;
            }
        }

        return super.getItemViewType(position);
    }

    /**
     * Ad icon click when an AdMy exists; it passes the ad's URL to ShareActionUtils.feedMyApp, and
     * failures are dropped.
     */
    private void shareMyApp(AdMy adMy,View view){
        try {
            ShareActionUtils.feedMyApp(activity, adMy.getUrl());
        } catch (Exception ignore) {
        }
    }

    private void shareMyAppFrame(AdMy adMy,View view){
        try {
            ShareActionUtils.feedMyApp(activity,adMy.getUrl());
        } catch (Exception ignore) {
        }
    }

    private void shareProFromImage(View view){
        try {
            ShareActionUtils.feedPro(activity);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Read before any type check, so the position must be valid in mListObjects. A null model
        // skips every branch and leaves the recycled view as it was.
        TrackModel current_track = (TrackModel) mListObjects.get(position);

        // With an AdMy from the activity, the card shows its texts and icon and clicks go to
        // shareMyApp. Without one, only the click handlers are set, to the pro-share helpers, and
        // the views keep whatever they last held. Any exception while binding is swallowed.
        if(getItemViewType(position) == 44 && current_track != null && current_track.isMyAd()){
            final AdViewHolder adViewHolder = (AdViewHolder) holder;
           try{
                AdMy adMy = activity.getAdMy();
                if (adMy!=null){
                    adViewHolder.buttonText.setText(adMy.getButton());
                    adViewHolder.iconImage.setImageResource(adMy.getIcon());
                    adViewHolder.headerText.setText(adMy.getHeader());
                    adViewHolder.bodyText.setText(adMy.getText());
                    if (adViewHolder.iconImage != null) {
                        adViewHolder.iconImage.setOnClickListener(view -> shareMyApp(adMy, view));
                    }
                    if (adViewHolder.adLayout != null) {
                        adViewHolder.adLayout.setOnClickListener(view -> shareMyAppFrame(adMy, view));
                    }
                }else{
                    if (adViewHolder.iconImage != null) {
                        adViewHolder.iconImage.setOnClickListener(this::shareProFromImage);
                    }
                    if (adViewHolder.adLayout != null) {
                        adViewHolder.adLayout.setOnClickListener(this::shareProFromFrame);
                    }
                }
            }catch (Exception ignored){}
        }else if (current_track != null && (!TextUtils.isEmpty(current_track.getKind()) && current_track.getKind().equals("track") || TextUtils.isEmpty(current_track.getKind()))) {
            final TrackViewHolder holder_track = (TrackViewHolder) holder;
            String author = current_track.getAuthor();
            String song = current_track.getTitle();
            try {
                // Highlights the row of the currently playing item. The lookup is wrapped so that
                // a failure there does not stop the rest of the bind.
                if (MusicDataMng.getInstance().getCurrentPlayingId() == current_track.getId()) {
                    holder_track.rootLayout.setBackgroundResource(R.color.notification_color);
                }else {
                    holder_track.rootLayout.setBackgroundResource(R.color.colorPrimaryDark);
                }
            }catch (Exception ignored){}
            if (!TextUtils.isEmpty(song)) {
                holder_track.songView.setVisibility(View.VISIBLE);
                holder_track.songView.setText(song);
            }else {
                holder_track.songView.setVisibility(View.INVISIBLE);
            }
            // Empty authors and authors containing <unknown> in any letter case are hidden.
            // INVISIBLE, unlike GONE, still reserves the view's space.
            if (!TextUtils.isEmpty(author) && !author.toLowerCase(Locale.US).contains("<unknown>")) {
                holder_track.singerView.setVisibility(View.VISIBLE);
                holder_track.singerView.setText(author);
            } else {
                holder_track.singerView.setVisibility(View.INVISIBLE);
            }
            long duration = current_track.getDuration();
            // Only a duration of exactly 30000 shows the preview label, in red; other positive
            // values hide it. The value is divided by 1000 before formatting, so 215000 is passed
            // as 215.
            if (duration > 0){
                if(duration == 30000){
                    holder_track.previewView.setTextColor(Color.RED);
                    holder_track.previewView.setVisibility(View.VISIBLE);
                }else {
                    holder_track.previewView.setVisibility(View.GONE);
                }
                try {
                    holder_track.durationView.setText(activity.getStringDuration(duration / 1000));
                    holder_track.durationView.setVisibility(View.VISIBLE);
                } catch (Exception ignored) { }
            }else {
                // Zero or negative durations hide both the preview label and the duration text.
                holder_track.previewView.setVisibility(View.GONE);
                holder_track.durationView.setVisibility(View.INVISIBLE);
            }
            String coverTrack = current_track.getArtworkUrl();
            // An empty artwork URL sets the default drawable directly; otherwise the URL goes to
            // GlideImageLoader together with that same drawable.
            if (!TextUtils.isEmpty(coverTrack)) {
                GlideImageLoader.displayImage(activity,
                        holder_track.songImage, coverTrack, R.drawable.ic_rect_music_default);
            } else {
                holder_track.songImage.setImageResource(R.drawable.ic_rect_music_default);
            }
            // Only one of the card and the root layout gets the click listener, depending on
            // whether the layout has a card_view.
            if (holder_track.cardView != null) {
                holder_track.cardView.setOnClickListener(v -> onTrackClick(current_track, v));
            }else {
                holder_track.rootLayout.setOnClickListener(v -> onTrackCoverClick(current_track, v));
            }
            // Rows flagged isDeez get no menu. Views are recycled, so the else branch has to set
            // VISIBLE again or a reused row would keep a hidden menu.
            if (current_track.isDeez()) {
                holder_track.menuButton.setVisibility(View.GONE);
            }else {
                holder_track.menuButton.setVisibility(View.VISIBLE);
                holder_track.menuButton.setOnClickListener(v -> onTrackMenuClick(holder_track, current_track, v));
            }
        }else if (current_track != null && !TextUtils.isEmpty(current_track.getKind()) && current_track.getKind().equals("playlist")) {
            final PlaylistViewHolder holder_playlist = (PlaylistViewHolder) holder;

            // The set type is appended only when a title exists; for example, title Mix with set
            // type album gives Mix (album). An empty title leaves the name blank.
            String playlist_name="";
            if(!TextUtils.isEmpty(current_track.getTitle())){
                playlist_name=current_track.getTitle();
                if(!TextUtils.isEmpty(current_track.getSet_type())){
                    playlist_name+=" ("+current_track.getSet_type()+")";
                }
            }
            holder_playlist.playlistName.setText(playlist_name);

            int numberSongs =current_track.getTrack_count();
            String number_string;
            int last_digit=lastDigit(numberSongs);
            // Picks one of three format strings by count. 1, 21, 31 or 101 use
            // format_number_music. 2 to 4, and counts above 20 ending in 2 to 4 such as 22, use
            // format_number_music_new. Everything else, such as 0, 5 to 20 or 25, uses
            // format_number_musics. For example, 12 ends in 2 but is neither above 20 nor below 5,
            // so it takes the third.
            if((last_digit==1 && numberSongs>20) || numberSongs==1){
                number_string=String.format(activity.getString(R.string.format_number_music),String.valueOf(numberSongs));
            }else if(last_digit>0 && last_digit<5 && (numberSongs>20 || numberSongs<5)){
                number_string=String.format(activity.getString(R.string.format_number_music_new),String.valueOf(numberSongs));
            }else{
                number_string=String.format(activity.getString(R.string.format_number_musics),String.valueOf(numberSongs));
            }

            String cover = current_track.getArtworkUrlPlaylist();
            if (!TextUtils.isEmpty(cover)) {
                GlideImageLoader.displayImage(activity,
                        holder_playlist.playlistImage, cover, R.drawable.ic_rect_music_default);
            } else {
                holder_playlist.playlistImage.setImageResource(R.drawable.ic_rect_music_default);
            }
            long duration = current_track.getDuration();
            // Unlike track rows, the full value goes to formatMs without dividing by 1000. A
            // missing duration uses GONE, so the view frees its space.
            if (duration > 0){
                try {
                    holder_playlist.durationView.setText(activity.formatMs(duration));
                    holder_playlist.durationView.setVisibility(View.VISIBLE);
                } catch (Exception ignored) { }
            }else {
                holder_playlist.durationView.setVisibility(View.GONE);
            }
            // A zero or negative count shows the release date instead, or an empty string, so text
            // from a recycled row does not linger. The count string built above is then unused.
            if (numberSongs > 0) {
                holder_playlist.trackCountView.setText(number_string);
            } else {
                if(!TextUtils.isEmpty(current_track.getRelease_date())){
                    holder_playlist.trackCountView.setText(current_track.getRelease_date());
                }else {
                    holder_playlist.trackCountView.setText("");
                }
            }
            if (holder_playlist.cardView != null) {
                holder_playlist.cardView.setOnClickListener(v -> onOpenDetail(current_track, v));
            }else {
                holder_playlist.rootLayout.setOnClickListener(v -> onOpenPlaylist(current_track, v));
            }
            if (holder_playlist.playButton != null) {
                holder_playlist.playButton.setOnClickListener(v -> onPlaylistListen(current_track, v));
            }
            if (current_track.isDeez()) {
                holder_playlist.menuButton.setVisibility(View.GONE);
            }else {
                holder_playlist.menuButton.setVisibility(View.VISIBLE);
                holder_playlist.menuButton.setOnClickListener(v -> onPlaylistMenuClick(holder_playlist, current_track, v));
            }
        }else if (current_track != null && !TextUtils.isEmpty(current_track.getKind()) && current_track.getKind().equals("user")) {
            final TrackViewHolder holder_track = (TrackViewHolder) holder;
            String user = current_track.getUsername();
            String location = current_track.getLocation();
            if(!TextUtils.isEmpty(location)){
                holder_track.durationView.setText(location);
                holder_track.durationView.setVisibility(View.VISIBLE);
            }else {
                holder_track.durationView.setVisibility(View.INVISIBLE);
            }
            holder_track.previewView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(user)) {
                holder_track.songView.setVisibility(View.VISIBLE);
                holder_track.songView.setText(user);
            }else {
                holder_track.songView.setVisibility(View.INVISIBLE);
            }
            String bio = current_track.getDescription();
            if (TextUtils.isEmpty(bio)) {
                holder_track.singerView.setVisibility(View.INVISIBLE);
            } else {
                holder_track.singerView.setVisibility(View.VISIBLE);
                holder_track.singerView.setText(bio);
            }
            // Users get their own loader call and fall back to ic_default_user rather than the
            // music drawable.
            String avatar = current_track.getAvatar();
            if (!TextUtils.isEmpty(avatar)) {
                GlideImageLoader.displayImageUser(activity,
                        holder_track.songImage, avatar);
            } else {
                holder_track.songImage.setImageResource(R.drawable.ic_default_user);
            }
            if (holder_track.cardView != null) {
                holder_track.cardView.setOnClickListener(v -> onUserClick(current_track, v));
            }else {
                holder_track.rootLayout.setOnClickListener(v -> onUserItemClick(current_track, v));
            }
            // The menu is always hidden for users, and no click listener is set on it here.
            holder_track.menuButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        // Must stay in step with getItemViewType. 44 and 88 are the only types with their own
        // layouts, and every other type, including user and track rows, gets item_list_track.
        if(viewType==44){
            View item = inflater.inflate(R.layout.item_list_adview_my, parent, false);
            return new AdViewHolder(item);
        }else if(viewType==88){
            View item = inflater.inflate(R.layout.item_list_playlist, parent, false);
            return new PlaylistViewHolder(item);
        }else {
            View item = inflater.inflate(R.layout.item_list_track, parent, false);
            return new TrackViewHolder(item);
        }
    }

    /**
     * User card click, which reports the user model through onListenTrack, the same callback used
     * for tracks; the root-layout variant below does the same.
     */
    private void onUserClick(TrackModel current_track, View view){
        if (trackListener != null) {
            trackListener.onListenTrack(view, current_track);
        }
    }

    private void onUserItemClick(TrackModel current_track, View view){
        if (trackListener != null) {
            trackListener.onListenTrack(view, current_track);
        }
    }

    /**
     * Gives the listener the playlist's menu button, not the clicked view.
     */
    private void onPlaylistMenuClick(PlaylistViewHolder holder, TrackModel current_track, View view){
        if (trackListener != null) {
            trackListener.onShowMenuPlaylist(holder.menuButton, current_track);
        }
    }

    /**
     * Single callback sink for all row clicks. onListenTrack receives tracks, playlists and users
     * alike, so implementations that treat them differently have to check the model's kind.
     */
    public interface OnTrackListener {
        void onListenTrack(View view, TrackModel track);
        void onShowMenu(View view, TrackModel track);
        void onShowMenuPlaylist(View view, TrackModel playlist);
        void onViewDetail(final TrackModel playlist);
    }

    /**
     * Can be set or replaced at any time. Click handlers read the field when the click happens, so
     * rows bound earlier use the new listener.
     */
    public void setOnTrackListener(OnTrackListener trackListener) {
        this.trackListener = trackListener;
    }

    /**
     * cardView and playButton may be absent from the layout, so callers check them before use.
     */
    public static class PlaylistViewHolder extends RecyclerView.ViewHolder {
        public final ImageView playButton;
        public final View rootLayout;
        @Nullable
        public final CardView cardView;
        public final TextView playlistName;
        public final TextView trackCountView;
        public final ImageView menuButton;
        public final ImageView playlistImage;
        public final TextView durationView;

        /**
         * All views are looked up once here, so binding a recycled row does no view-tree search.
         */
        public PlaylistViewHolder(final View itemView) {
            super(itemView);
            playButton = itemView.findViewById(R.id.imageViewBut);
            rootLayout = itemView.findViewById(R.id.layout_root);
            cardView = itemView.findViewById(R.id.card_view);
            playlistName = itemView.findViewById(R.id.tv_playlist_name);
            trackCountView = itemView.findViewById(R.id.tv_number_music);
            menuButton = itemView.findViewById(R.id.img_menu);
            playlistImage = itemView.findViewById(R.id.img_playlist);
            durationView = itemView.findViewById(R.id.tv_duration);
        }
    }

    /**
     * Holds the views of item_list_track and is used for track rows, user rows and any row type
     * other than 44 and 88. cardView is null-checked during binding although it is not marked
     * Nullable.
     */
    public static class TrackViewHolder extends RecyclerView.ViewHolder {
        public final View rootLayout;
        public final CardView cardView;
        public final ImageView menuButton;
        public final TextView durationView;
        public final TextView singerView;
        public final TextView previewView;
        public final TextView songView;
        public final ImageView songImage;

        public TrackViewHolder(final View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.layout_root);
            cardView = itemView.findViewById(R.id.card_view);
            menuButton = itemView.findViewById(R.id.img_menu);
            durationView = itemView.findViewById(R.id.tv_duration);
            singerView = itemView.findViewById(R.id.tv_singer);
            previewView = itemView.findViewById(R.id.tv_preview);
            songView = itemView.findViewById(R.id.tv_song);
            songImage = itemView.findViewById(R.id.img_songs);
        }
    }

    public OnLoadMoreListener loadMoreListener;
    /**
     * True from the moment a load-more request is issued until setLoaded is called; while it is
     * true, the scroll listener makes no new requests.
     */
    public boolean loading;
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Must be called once the requested page has been handled, otherwise no further load-more
     * callbacks occur.
     */
    public void setLoaded() {
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.loadMoreListener = onLoadMoreListener;
    }

    /**
     * Starts as the same list as mListObjects, but setTrackModels replaces only this field, so the
     * rows that get bound still come from mListObjects.
     */
    public ArrayList<TrackModel> trackModels;
    /**
     * Last values seen by the scroll listener; they are rewritten on every scroll event.
     */
    public int itemCount;
    public int lastVisiblePosition;

    public ArrayList<TrackModel> getTrackModels() {
        return trackModels;
    }

    public void setTrackModels(ArrayList<TrackModel> trackModels) {
        this.trackModels = trackModels;
    }
}
