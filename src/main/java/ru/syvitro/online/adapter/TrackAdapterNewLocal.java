/*
 * Binds a mixed list of TrackModel rows into a RecyclerView, choosing one of three layouts per
 * row: an in-app ad card, a playlist-style card for collection kinds, and a track card that also
 * serves user rows. getItemViewType picks the layout code from each model's ad flag and kind
 * string, onCreateNormalViewHolder inflates the matching holder, and onBindNormalViewHolder fills
 * it. Click listeners set during binding go to private handlers that forward to the registered
 * OnTrackListener. A scroll listener set up in the constructor drives paging: it calls
 * OnLoadMoreListener once the last row is visible, then waits until setLoaded clears the loading
 * flag.
 */
package ru.syvitro.online.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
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
 * Extends the project's base adapter, which supplies the mListObjects field read during binding
 * and the onCreateNormalViewHolder and onBindNormalViewHolder hooks overridden here.
 */
public class TrackAdapterNewLocal extends DBRecyclerViewAdapter implements IXMusicConstants {
    /**
     * Obtained from the activity's system service once in the constructor and reused for every row
     * inflation.
     */
    public final LayoutInflater inflater;
    public final int spanCount = 1;
    /**
     * Hosting activity; binding uses it for ad data, duration formatting, string resources and as
     * the context for image loading.
     */
    public final YPYFragmentActivity activity;
    /**
     * Starts as the same list object passed to the constructor as mListObjects, until
     * setTrackModels replaces it; binding itself reads mListObjects.
     */
    public ArrayList<TrackModel> trackModels;
    /**
     * Receives all row, play and menu clicks; every handler skips the call when it is null.
     */
    public OnTrackListener trackListener;

    //====== Pull to load more
    public OnLoadMoreListener loadMoreListener;
    /**
     * Paging gate: set to true right after a load-more trigger and cleared only by setLoaded, so
     * repeated scroll events at the bottom fire onLoadMore once per page.
     */
    public boolean loading;
    /**
     * itemCount and lastVisiblePosition are refreshed from the layout manager on every scroll
     * event and used only for the bottom-of-list check.
     */
    public int itemCount;
    public int lastVisiblePosition;

    /**
     * Callback the owner registers to fetch the next page when the list is scrolled to its end.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * The paging listener is attached only if the RecyclerView already has a LinearLayoutManager
     * (GridLayoutManager included, since it extends it) at construction time; with any other or no
     * layout manager, onLoadMore is never triggered.
     */
    public TrackAdapterNewLocal(RecyclerView recyclerView, YPYFragmentActivity activity, ArrayList<TrackModel> modelsList) {
        super(activity, modelsList);
        this.activity = activity;
        this.mListObjects = modelsList;
        this.trackModels = modelsList;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    itemCount = layoutManager.getItemCount();
                    //to determine the last visible position
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    // Fires when the last adapter position is on screen. Example: 20 items with
                    // last visible position 19 gives 20 <= 20, so it fires; at position 15 it does
                    // not. With no rows, findLastVisibleItemPosition returns -1 and 0 <= 0 still
                    // fires.
                    if (!loading
                            && itemCount <= (lastVisiblePosition + 1)) {
                        if (loadMoreListener != null) {
                            // Exceptions thrown by the listener are caught and dropped, so a
                            // failing load does not stop the scroll callback.
                            try {
                                loadMoreListener.onLoadMore();
                            } catch (Exception e) {
                            }
                        }
                        // Set even when no listener is registered, so no further trigger happens
                        // until setLoaded is called.
                        loading = true;
                    }
                }
            });

        }
    }

    /**
     * Units digit of the absolute value, used to choose the count wording; -23 gives 3. For
     * Integer.MIN_VALUE, Math.abs stays negative and the result is -8.
     */
    public final int lastDigit(int number) {
        return Math.abs(number) % 10;
    }

    /**
     * The owner must call this after a page finishes loading; until then the scroll listener stays
     * blocked.
     */
    public void setLoaded() {
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.loadMoreListener = onLoadMoreListener;
    }

    /**
     * Ad rows map to 44 and the six collection kinds to 88; anything else, including "track",
     * "user" and empty kinds, or a null or empty list, falls back to the base adapter's type. The
     * ad flag is checked first, so an ad model with a collection kind still gets 44.
     */
    @Override
    public int getItemViewType(int position) {
        if (mListObjects != null && !mListObjects.isEmpty()) {
            // Assumes every list element is a TrackModel; the cast fails otherwise.
            TrackModel trackModel = (TrackModel) mListObjects.get(position);
            if (trackModel.isMyAd())
                return 44;
            else if (!TextUtils.isEmpty(trackModel.getKind()) && (
                    trackModel.getKind().equals("playlist") || trackModel.getKind().equals("genrerec") ||
                            trackModel.getKind().equals("genrelocal") || trackModel.getKind().equals("artistlocal") ||
                            trackModel.getKind().equals("albumlocal") || trackModel.getKind().equals("radio")))
                return 88;
        }
        return super.getItemViewType(position);
    }

    /**
     * Branches in the same order as getItemViewType so each branch casts the holder created for
     * that type: ads, then tracks (kind "track" or empty), then "genrerec", then the other
     * collection kinds, then "user". A row whose kind matches none of these is not bound, and its
     * holder keeps whatever it showed before.
     */
    @Override
    public void onBindNormalViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final TrackModel trackModel = (TrackModel) mListObjects.get(position);
        // The view type is recomputed here, and isMyAd is checked again before the cast to
        // AdViewHolder.
        if (getItemViewType(position) == 44) {
            if (trackModel != null && trackModel.isMyAd()) {
                AdViewHolder adViewHolder = (AdViewHolder) holder;
                try {
                    // The ad content comes from the activity, not from the row model; any
                    // exception while binding it is swallowed, which can leave the card partly
                    // filled.
                    final AdMy adMy = activity.getAdMy();
                    if (adMy != null) {
                        adViewHolder.buttonText.setText(adMy.getButton());
                        adViewHolder.iconImage.setImageResource(adMy.getIcon());
                        adViewHolder.headerText.setText(adMy.getHeader());
                        adViewHolder.bodyText.setText(adMy.getText());
                        if (adViewHolder.iconImage != null) {
                            adViewHolder.iconImage.setOnClickListener(view -> onAdClick(adMy, view));
                        }
                        if (adViewHolder.adLayout != null) {
                            adViewHolder.adLayout.setOnClickListener(view -> onAdButtonClick(adMy, view));
                        }
                    } else {
                        // Without ad data the texts are not set, and both click targets open
                        // ShareActionUtils.feedPro instead.
                        if (adViewHolder.iconImage != null) {
                            adViewHolder.iconImage.setOnClickListener(view -> onFeedProClick(view));
                        }
                        if (adViewHolder.adLayout != null) {
                            adViewHolder.adLayout.setOnClickListener(view -> onFeedProButtonClick(view));
                        }
                    }
                } catch (Exception e) {
                }
            }
        } else if (trackModel != null && (!TextUtils.isEmpty(trackModel.getKind()) && trackModel.getKind().equals("track") || TextUtils.isEmpty(trackModel.getKind()))) {
            // Track branch: an empty kind also counts as a track here, matching the default view
            // type.
            TrackViewHolder trackViewHolder = (TrackViewHolder) holder;
            String singer = trackModel.getAuthor();
            String songName = trackModel.getTitle();
            try {
                long id = trackModel.getId();
                // Highlights the row whose id equals the id MusicDataMng reports as currently
                // playing; both branches set a color so a recycled holder never keeps an old
                // highlight.
                if (MusicDataMng.getInstance().getCurrentPlayingId() == id) {
                    trackViewHolder.rootLayout.setBackgroundResource(R.color.notification_color);
                } else {
                    trackViewHolder.rootLayout.setBackgroundResource(R.color.colorPrimaryDark);
                }
            } catch (Exception e) {

            }


            if (!TextUtils.isEmpty(songName)) {
                trackViewHolder.songText.setVisibility(View.VISIBLE);
                trackViewHolder.songText.setText(songName);
            } else {
                trackViewHolder.songText.setVisibility(View.INVISIBLE);
            }

            // Author values containing "<unknown>" in any letter case are hidden like an empty
            // author; lower-casing with Locale.US keeps the match independent of the device
            // locale.
            if (!TextUtils.isEmpty(singer) && !singer.toLowerCase(Locale.US).contains("<unknown>")) {
                trackViewHolder.singerText.setVisibility(View.VISIBLE);
                trackViewHolder.singerText.setText(singer);
            } else {
                trackViewHolder.singerText.setVisibility(View.INVISIBLE);
            }

            // Duration is in milliseconds. Exactly 30000 marks the track as a preview in red, and
            // the text gets whole seconds, so 30000 becomes getStringDuration(30) and 125500
            // becomes getStringDuration(125).
            long duration = trackModel.getDuration();
            if (duration > 0) {
                if (duration == 30000) {
                    trackViewHolder.previewText.setTextColor(Color.RED);
                    trackViewHolder.previewText.setVisibility(View.VISIBLE);
                } else {
                    trackViewHolder.previewText.setVisibility(View.GONE);
                }
                try {
                    trackViewHolder.durationText.setText(activity.getStringDuration(duration / 1000));
                    trackViewHolder.durationText.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            } else {
                // A zero or negative duration hides the preview label and blanks the duration
                // while keeping its space with INVISIBLE.
                trackViewHolder.previewText.setVisibility(View.GONE);
                trackViewHolder.durationText.setVisibility(View.INVISIBLE);
            }
            // Artwork falls back in three steps: remote URL, then the MediaStore URI, then the
            // default drawable, which is also passed to both loader calls.
            String artworkUrl = trackModel.getArtworkUrl();
            if (!TextUtils.isEmpty(artworkUrl)) {
                GlideImageLoader.displayImage(activity, trackViewHolder.artworkImage, artworkUrl, R.drawable.ic_rect_music_default);
            } else {
                Uri uri = trackModel.getURI();
                if (uri != null) {
                    GlideImageLoader.displayImageFromMediaStore(activity, trackViewHolder.artworkImage, uri, R.drawable.ic_rect_music_default);
                } else {
                    trackViewHolder.artworkImage.setImageResource(R.drawable.ic_rect_music_default);
                }
            }

            // Only one of cardView and rootLayout gets the click listener; both start playback
            // through onListenTrack.
            if (trackViewHolder.cardView != null) {
                trackViewHolder.cardView.setOnClickListener(view -> onTrackRowClick(trackModel, view));
            } else {
                trackViewHolder.rootLayout.setOnClickListener(view -> onTrackBodyClick(trackModel, view));
            }
            trackViewHolder.menuImage.setVisibility(View.VISIBLE);
            // The bind-time position is captured and passed as serverPosition to onShowMenu, with
            // the menu image as the anchor view.
            trackViewHolder.menuImage.setOnClickListener(view -> onTrackMenuClick(position,trackViewHolder,  trackModel,  view));
        } else if (trackModel != null && !TextUtils.isEmpty(trackModel.getKind()) && (trackModel.getKind().equals("genrerec"))) {
            // "genrerec" rows reuse the playlist layout as a centered, title-only tile; every
            // other control is hidden, and any click opens the detail through onViewDetail.
            PlaylistViewHolder playlistViewHolder = (PlaylistViewHolder) holder;
            String nameGenre = !TextUtils.isEmpty(trackModel.getTitle()) ? trackModel.getTitle() : "";
            playlistViewHolder.nameText.setText(nameGenre);
            // Alignment is set in both playlist branches because holders of type 88 are recycled
            // between genre tiles and playlist rows.
            playlistViewHolder.nameText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            playlistViewHolder.artworkImage.setVisibility(View.INVISIBLE);
            playlistViewHolder.durationText.setVisibility(View.GONE);
            playlistViewHolder.countText.setText("");
            playlistViewHolder.menuImage.setVisibility(View.INVISIBLE);
            playlistViewHolder.playButton.setVisibility(View.INVISIBLE);
            if (playlistViewHolder.cardView != null) {
                playlistViewHolder.cardView.setOnClickListener(view -> onGenreRecClick(trackModel, view));
            } else {
                playlistViewHolder.rootLayout.setOnClickListener(view -> onGenreRecRowClick(trackModel, view));
            }
        } else if (trackModel != null && !TextUtils.isEmpty(trackModel.getKind()) && (trackModel.getKind().equals("playlist") ||
                trackModel.getKind().equals("radio") ||
                trackModel.getKind().equals("genrelocal") ||
                trackModel.getKind().equals("artistlocal") ||
                trackModel.getKind().equals("albumlocal"))) {
            // Shared by playlist, radio and the local genre, artist and album kinds.
            PlaylistViewHolder playlistViewHolder = (PlaylistViewHolder) holder;
            String namePlaylist = "";
            String typeSong = "";
            // The set type is appended only when a title exists, e.g. title "Mix" with set type
            // "album" shows "Mix (album)"; with no title the name stays empty.
            if (!TextUtils.isEmpty(trackModel.getTitle())) {
                namePlaylist = trackModel.getTitle();
                if (!TextUtils.isEmpty(trackModel.getSet_type())) {
                    typeSong = trackModel.getSet_type();
                    namePlaylist = namePlaylist + " (" + typeSong + ")";
                }
            }
            playlistViewHolder.nameText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            playlistViewHolder.nameText.setText(namePlaylist);
            int track_count = trackModel.getTrack_count();
            int last = lastDigit(track_count);
            String textNumberMusic = "";
            // Picks one of three count formats from the count and its last digit: 1, 21, 31 or 101
            // use format_number_music; 2 to 4 and 22 to 24 use format_number_music_new; 0, 5 to 20
            // and 25 to 30 use format_number_musics.
            if (last == 1 && track_count > 20 || track_count == 1) {
                textNumberMusic = String.format(activity.getString(R.string.format_number_music), String.valueOf(track_count));
            } else if (last > 0 && last < 5 && (track_count > 20 || track_count < 5)) {
                textNumberMusic = String.format(activity.getString(R.string.format_number_music_new), String.valueOf(track_count));
            } else {
                textNumberMusic = String.format(activity.getString(R.string.format_number_musics), String.valueOf(track_count));
            }

            // Reads the playlist artwork field, unlike the track branch; "artistlocal" rows load
            // through displayImageUser and fall back to the user icon instead of the music icon.
            String artworkUrl = trackModel.getArtworkUrlPlaylist();
            playlistViewHolder.artworkImage.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(artworkUrl)) {
                if (trackModel.getKind().equals("artistlocal"))
                    GlideImageLoader.displayImageUser(activity, playlistViewHolder.artworkImage, artworkUrl);
                else
                    GlideImageLoader.displayImage(activity, playlistViewHolder.artworkImage, artworkUrl, R.drawable.ic_rect_music_default);
            } else {
                Uri uri = trackModel.getURI();
                if (uri != null) {
                    GlideImageLoader.displayImageFromMediaStore(activity, playlistViewHolder.artworkImage, uri, R.drawable.ic_rect_music_default);
                } else {
                    if (trackModel.getKind().equals("artistlocal"))
                        playlistViewHolder.artworkImage.setImageResource(R.drawable.ic_default_user);
                    else
                        playlistViewHolder.artworkImage.setImageResource(R.drawable.ic_rect_music_default);
                }
            }

            // Unlike track rows, the raw millisecond value goes to formatMs.
            long duration = trackModel.getDuration();
            if (duration > 0) {
                try {
                    playlistViewHolder.durationText.setText(activity.formatMs(duration));
                    playlistViewHolder.durationText.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            } else {
                playlistViewHolder.durationText.setVisibility(View.GONE);
            }
            // Shows the formatted count when there are tracks, otherwise the author, otherwise
            // nothing, so a zero-count row can show the author in that slot.
            if (track_count > 0)
                playlistViewHolder.countText.setText(textNumberMusic);
            else if (!TextUtils.isEmpty(trackModel.getAuthor())) {
                playlistViewHolder.countText.setText(trackModel.getAuthor());
            } else
                playlistViewHolder.countText.setText("");
            // A body click opens the detail through onViewDetail.
            if (playlistViewHolder.cardView != null) {
                playlistViewHolder.cardView.setOnClickListener(view -> onPlaylistDetailClick(trackModel, view));
            } else {
                playlistViewHolder.rootLayout.setOnClickListener(view -> onPlaylistRowClick(trackModel, view));
            }

            // playButton starts playback of the playlist through onListenTrack, while a click on
            // the row opens its detail.
            if (playlistViewHolder.playButton != null) {
                playlistViewHolder.playButton.setVisibility(View.VISIBLE);
                playlistViewHolder.playButton.setOnClickListener(view -> onPlaylistPlayClick(trackModel, view));
            }

            // The menu icon is hidden, yet its listener is still set, so it routes to
            // onShowMenuPlaylist if it is made visible.
            playlistViewHolder.menuImage.setVisibility(View.INVISIBLE);
            playlistViewHolder.menuImage.setOnClickListener(view -> onPlaylistMenuClick(playlistViewHolder, trackModel, view));
        } else if (trackModel != null && !TextUtils.isEmpty(trackModel.getKind()) && trackModel.getKind().equals("user")) {
            // User rows use the track layout with repurposed fields: location in the duration
            // slot, username as the title and description as the subtitle.
            TrackViewHolder trackViewHolder = (TrackViewHolder) holder;
            String username = trackModel.getUsername();
            String location = trackModel.getLocation();
            if (!TextUtils.isEmpty(location)) {
                trackViewHolder.durationText.setText(location);
                trackViewHolder.durationText.setVisibility(View.VISIBLE);
            } else {
                trackViewHolder.durationText.setVisibility(View.INVISIBLE);
            }
            trackViewHolder.previewText.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(username)) {
                trackViewHolder.songText.setVisibility(View.VISIBLE);
                trackViewHolder.songText.setText(username);
            } else {
                trackViewHolder.songText.setVisibility(View.INVISIBLE);
            }
            String description = trackModel.getDescription();
            if (TextUtils.isEmpty(description)) {
                trackViewHolder.singerText.setVisibility(View.INVISIBLE);
            } else {
                trackViewHolder.singerText.setVisibility(View.VISIBLE);
                trackViewHolder.singerText.setText(description);
            }


            // Loads the avatar through displayImageUser, otherwise shows the default user icon.
            String avatar = trackModel.getAvatar();
            if (!TextUtils.isEmpty(avatar)) {
                GlideImageLoader.displayImageUser(activity, trackViewHolder.artworkImage, avatar);
            } else {
                trackViewHolder.artworkImage.setImageResource(R.drawable.ic_default_user);
            }

            // Clicking a user row also calls onListenTrack, the same callback that tracks use.
            if (trackViewHolder.cardView != null) {
                trackViewHolder.cardView.setOnClickListener(view -> onUserAvatarClick(trackModel, view));
            } else {
                trackViewHolder.rootLayout.setOnClickListener(view -> onUserRowClick(trackModel, view));
            }
            trackViewHolder.menuImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Maps type 44 to the ad layout and 88 to the playlist layout; every other value, including
     * the base type used for tracks and users, inflates the track layout. Passing false for
     * attachToRoot lets RecyclerView attach the view itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 44) {
            View view = inflater.inflate(R.layout.item_list_adview_my, parent, false);
            return new AdViewHolder(view);
        } else if (viewType == 88) {
            View view = inflater.inflate(R.layout.item_list_playlist, parent, false);
            return new PlaylistViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_list_track, parent, false);
            return new TrackViewHolder(view);
        }
    }

    /**
     * Views are looked up once per inflated row; cardView may be null when the layout has no
     * card_view, and binding checks it and playButton before use.
     */
    public static class PlaylistViewHolder extends RecyclerView.ViewHolder {
        @Nullable
        public final CardView cardView;
        public final ImageView playButton;
        public final View rootLayout;
        public final TextView nameText;
        public final TextView countText;
        public final ImageView menuImage;
        public final ImageView artworkImage;
        public final TextView durationText;


        public PlaylistViewHolder(View itemView) {
            super(itemView);
            playButton = itemView.findViewById(R.id.imageViewBut);
            rootLayout = itemView.findViewById(R.id.layout_root);
            cardView = itemView.findViewById(R.id.card_view);
            nameText = itemView.findViewById(R.id.tv_playlist_name);
            countText = itemView.findViewById(R.id.tv_number_music);
            menuImage = itemView.findViewById(R.id.img_menu);
            artworkImage = itemView.findViewById(R.id.img_playlist);
            durationText = itemView.findViewById(R.id.tv_duration);
        }
    }

    /**
     * Binding falls back to rootLayout whenever cardView is null.
     */
    public static class TrackViewHolder extends RecyclerView.ViewHolder {
        public final View rootLayout;
        public final CardView cardView;
        public final ImageView menuImage;
        public final TextView durationText;
        public final TextView singerText;
        public final TextView previewText;
        public final TextView songText;
        public final ImageView artworkImage;


        public TrackViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.layout_root);
            cardView = itemView.findViewById(R.id.card_view);
            menuImage = itemView.findViewById(R.id.img_menu);
            durationText = itemView.findViewById(R.id.tv_duration);
            singerText = itemView.findViewById(R.id.tv_singer);
            previewText = itemView.findViewById(R.id.tv_preview);
            songText = itemView.findViewById(R.id.tv_song);
            artworkImage = itemView.findViewById(R.id.img_songs);
        }
    }

    /**
     * Replaces any previous listener; passing null stops click forwarding.
     */
    public void setOnTrackListener(OnTrackListener onTrackListener) {
        this.trackListener = onTrackListener;
    }

    /**
     * Only swaps the list returned by getTrackModels; mListObjects, which binding and view types
     * read, keeps the list given at construction.
     */
    public void setTrackModels(ArrayList<TrackModel> modelsList) {
        this.trackModels = modelsList;
    }

    public ArrayList<TrackModel> getTrackModels() {
        return this.trackModels;
    }

    /**
     * The adapter calls onListenTrack for track rows, user rows and playlist play buttons,
     * onViewDetail for collection and genre rows, onShowMenu for track menus, and
     * onShowMenuPlaylist for playlist menus.
     */
    public interface OnTrackListener {
        void onListenTrack(TrackModel trackModel);

        void onShowMenu(int serverPosition, View view, TrackModel trackModel);

        void onShowMenuPlaylist(View view, TrackModel trackModel);

        void onViewDetail(TrackModel trackModel);
    }

    private void onUserAvatarClick(TrackModel trackModel, View view) {
        if (trackListener != null)
            trackListener.onListenTrack(trackModel);
    }

    private void onUserRowClick(TrackModel trackModel, View view) {
        if (trackListener != null)
            trackListener.onListenTrack(trackModel);
    }

    /**
     * Opens ShareActionUtils.feedPro for the activity; any exception from it is swallowed, as in
     * the button variant below.
     */
    private void onFeedProClick(View view) {
        try {
            ShareActionUtils.feedPro(activity);
        } catch (Exception e) {
        }
    }

    private void onFeedProButtonClick(View view) {
        try {
            ShareActionUtils.feedPro(activity);
        } catch (Exception e) {
        }
    }

    private void onTrackRowClick(TrackModel trackModel, View view) {
        if (trackListener != null)
            trackListener.onListenTrack(trackModel);
    }

    private void onTrackBodyClick(TrackModel trackModel, View view) {
        if (trackListener != null)
            trackListener.onListenTrack(trackModel);
    }

    /**
     * Ignores the clicked view and anchors the menu on the holder's menu image, which is the view
     * the listener was set on.
     */
    private void onTrackMenuClick(int serverPosition, TrackViewHolder trackViewHolder, TrackModel trackModel, View view) {
        if (trackListener != null)
            trackListener.onShowMenu(serverPosition, trackViewHolder.menuImage, trackModel);
    }

    private void onGenreRecClick(TrackModel trackModel, View view) {
        if (trackListener != null)
            trackListener.onViewDetail(trackModel);
    }

    private void onGenreRecRowClick(TrackModel trackModel, View view) {
        if (trackListener != null)
            trackListener.onViewDetail(trackModel);
    }

    private void onPlaylistDetailClick(TrackModel trackModel, View view) {
        if (trackListener != null)
            trackListener.onViewDetail(trackModel);
    }

    /**
     * Passes the ad's URL to ShareActionUtils.feedMyApp; the ad card click does the same, and
     * failures are swallowed.
     */
    private void onAdClick(AdMy adMy, View view) {
        try {
            ShareActionUtils.feedMyApp(activity, adMy.getUrl());
        } catch (Exception e) {
        }
    }

    private void onAdButtonClick(AdMy adMy, View view) {
        try {
            ShareActionUtils.feedMyApp(activity, adMy.getUrl());
        } catch (Exception e) {
        }
    }

    private void onPlaylistRowClick(TrackModel trackModel, View view) {
        if (trackListener != null)
            trackListener.onViewDetail(trackModel);
    }

    /**
     * Starts playback instead of opening the detail, which is what the row click does.
     */
    private void onPlaylistPlayClick(TrackModel trackModel, View view) {
        if (trackListener != null)
            trackListener.onListenTrack(trackModel);
    }

    /**
     * Anchors the playlist menu on the holder's menu image rather than on the clicked view.
     */
    private void onPlaylistMenuClick(PlaylistViewHolder playlistViewHolder, TrackModel trackModel, View view) {
        if (trackListener != null)
            trackListener.onShowMenuPlaylist(playlistViewHolder.menuImage, trackModel);
    }
}
