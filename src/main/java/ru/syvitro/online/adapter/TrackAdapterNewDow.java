/*
 * Shows a mixed list of music items in a RecyclerView and reports row taps to a host through
 * callbacks. getItemViewType picks a row layout from each TrackModel's kind string and ad flag,
 * onCreateNormalViewHolder inflates the matching holder, and onBindNormalViewHolder fills it and
 * wires click handlers that forward to the OnTrackListener. A scroll listener added in the
 * constructor drives endless loading: it calls OnLoadMoreListener once, sets isLoading, and does
 * not call it again until the host calls setLoaded. Binding reads mListObjects from the base
 * adapter, which the constructor points at the same list as trackModels.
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
 * Adapter for a list whose rows can be ads, tracks, users, albums, artists, genres or playlists.
 * The onCreateNormalViewHolder/onBindNormalViewHolder hooks come from DBRecyclerViewAdapter, which
 * receives the activity and the list in the constructor.
 */
public class TrackAdapterNewDow extends DBRecyclerViewAdapter implements IXMusicConstants {
    /**
     * View type ids returned by getItemViewType and matched in onCreateNormalViewHolder. Any other
     * type value, including whatever the base class returns, gets the plain track layout.
     */
    private static final int TYPE_PLAYLIST = 66;
    private static final int TYPE_ALBUM_DOWN = 88;
    private static final int TYPE_AD = 44;
    private static final int TYPE_GENRE = 99;
    public final LayoutInflater inflater;
    public final int defaultSpan = 1;
    public final YPYFragmentActivity activity;
    /**
     * Set to the constructor's list, the same object held in mListObjects. setTrackModels replaces
     * only this field, and getItemViewType and binding keep reading mListObjects.
     */
    public ArrayList<TrackModel> trackModels;
    /**
     * Receives every row action. When it is null, taps on rows, buttons and menus do nothing.
     */
    public OnTrackListener trackListener;
    public OnLoadMoreListener loadMoreListener;
    /**
     * Scroll state written by the scroll listener on each onScrolled call. isLoading blocks
     * repeated load-more calls until setLoaded() clears it.
     */
    public int lastVisiblePosition;
    public boolean isLoading;
    public int itemCount;

    /**
     * The RecyclerView must already have its layout manager when this runs, because the load-more
     * listener is attached only if that manager is a LinearLayoutManager at construction time.
     */
    public TrackAdapterNewDow(RecyclerView recyclerView, YPYFragmentActivity activity, ArrayList<TrackModel> mListObjects) {
        super(activity, mListObjects);
        this.activity = activity;
        this.mListObjects = mListObjects;
        trackModels = mListObjects;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // GridLayoutManager extends LinearLayoutManager, so grid lists also get the listener.
        // Other layout managers get no endless loading.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The item count comes from the layout manager, so it includes any rows the
                    // base adapter adds beyond the list itself.
                    itemCount = linearLayoutManager.getItemCount();
                    lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                    // Fires when the last visible index is the final item. Example: 20 items with
                    // index 19 visible gives 20 <= 20, so onLoadMore runs. With index 18 visible,
                    // 20 <= 19 is false, so it does not.
                    if (!isLoading && itemCount <= (lastVisiblePosition + 1)) {
                        if (loadMoreListener != null) {
                            try {
                                loadMoreListener.onLoadMore();
                            } catch (Exception ignored) {
                            }
                        }
                        // Set even when no listener is registered or onLoadMore throws. Further
                        // scroll events then stay blocked until setLoaded() is called.
                        isLoading = true;
                    }

                }
            });
        }
    }


    /**
     * The checks run in order: ad first, then local/downloadable kinds, then remote collection
     * kinds, then "genrelocal". An item flagged as an ad is therefore shown as an ad whatever its
     * kind. Kinds such as "track" and "user" fall through to the base class value.
     */
    @Override
    public int getItemViewType(int position) {
        if (mListObjects != null && !mListObjects.isEmpty()) {
            // Each element must be a non-null TrackModel, because isMyAd() is called on it without
            // a null check.
            TrackModel track = (TrackModel) mListObjects.get(position);
            if (track.isMyAd()) {
                return TYPE_AD;
            } else if (!TextUtils.isEmpty(track.getKind()) && (track.getKind().equals("playlist")
                    || track.getKind().equals("artistlocal")
                    || track.getKind().equals("albumlocal")
                    || track.getKind().equals("playlistlocal"))) {
                // Kind "playlist" maps here, to the downloadable-playlist layout, not to
                // TYPE_PLAYLIST.
                return TYPE_ALBUM_DOWN;
            } else if (!TextUtils.isEmpty(track.getKind()) && (track.getKind().equals("album")
                    || track.getKind().equals("artist") || track.getKind().equals("genre")
                    || track.getKind().equals("playlis"))) return TYPE_PLAYLIST;
            else if (!TextUtils.isEmpty(track.getKind()) && track.getKind().equals("genrelocal"))
                return TYPE_GENRE;
        }
        // Also reached for an empty or null list.
        return super.getItemViewType(position);
    }

    /**
     * Returns the trackModels field, which may differ from the list being displayed once
     * setTrackModels has been called.
     */
    public ArrayList<TrackModel> getTrackModels() {
        return trackModels;
    }

    /**
     * Each branch below casts the holder to the class that onCreateNormalViewHolder built for this
     * position's view type, so the branch conditions must stay in step with getItemViewType. Every
     * visibility, text and background is set in both the show and hide cases because holders are
     * recycled and would otherwise keep a previous row's state. A "track" or "user" item that is
     * also flagged as an ad takes the ad branch.
     */
    @Override
    public void onBindNormalViewHolder(RecyclerView.ViewHolder holder, final int position) {
        String artist;
        String track;
        String info = "";
        // The list is read at the bound position, so it must not change between a notify call and
        // this bind.
        final TrackModel track_model = (TrackModel) mListObjects.get(position);
        int itemType = getItemViewType(position);
        // The extra isMyAd() check repeats the rule from getItemViewType, so only real ad rows are
        // cast to AdViewHolder.
        if (itemType == TYPE_AD && track_model != null && track_model.isMyAd()) {
            AdViewHolder holderTypeAd = (AdViewHolder) holder;
            try {
                // The ad content comes from the activity, not from the list item. Any exception
                // while filling the ad row is swallowed and leaves the row partly filled.
                final AdMy adMY = activity.getAdMy();
                if (adMY != null) {
                    holderTypeAd.buttonText.setText(adMY.getButton());
                    holderTypeAd.iconImage.setImageResource(adMY.getIcon());
                    holderTypeAd.headerText.setText(adMY.getHeader());
                    holderTypeAd.bodyText.setText(adMY.getText());
                    if (holderTypeAd.iconImage != null) {
                        // With ad data, both the icon and the whole ad frame open the ad's URL
                        // through ShareActionUtils.feedMyApp.
                        holderTypeAd.iconImage.setOnClickListener(view -> shareAdFromImage(adMY, view));
                    }
                    if (holderTypeAd.adLayout != null) {
                        holderTypeAd.adLayout.setOnClickListener(view -> shareAdFromFrame(adMY, view));
                    }
                } else {
                    // Without ad data the texts are left as inflated, and taps go to
                    // ShareActionUtils.feedPro instead.
                    if (holderTypeAd.iconImage != null) {
                        holderTypeAd.iconImage.setOnClickListener(view -> shareProFeed(view));
                    }
                    if (holderTypeAd.adLayout != null) {
                        holderTypeAd.adLayout.setOnClickListener(view -> shareProFeedFromFrame(view));
                    }
                }
            } catch (Exception ignored) {
            }
        } else if (itemType == TYPE_GENRE) {
            // Genre rows show only the title, upper-cased, and an empty title shows "". layoutRoot
            // is used without a null check, so the genre layout must contain layout_root.
            GenreViewHolder genreViewHolder = (GenreViewHolder) holder;
            if (!TextUtils.isEmpty(track_model.getTitle()))
                info = track_model.getTitle().toUpperCase();
            if (genreViewHolder.playlistName != null)
                genreViewHolder.playlistName.setText(info);

            // Tapping a genre opens its detail through onViewDetail.
            genreViewHolder.layoutRoot.setOnClickListener(view -> openGenreDetail(track_model, view));
        } else if (track_model != null && !TextUtils.isEmpty(track_model.getKind()) && track_model.getKind().equals("track")) {
            // Track rows: title, artist, optional purchase link, duration and cover art, plus a
            // background that marks the currently playing track.
            TrackViewHolder trackHolder = (TrackViewHolder) holder;
            artist = track_model.getAr();
            track = track_model.getTitle();
            try {
                long id = track_model.getId();
                // Compares the item id with the player's current id, so the highlight only updates
                // when the row is rebound, for example after a notify call. Errors from the player
                // lookup are ignored and leave the background unchanged.
                if (MusicDataMng.getInstance().getCurrentPlayingId() == id) {
                    trackHolder.layoutRoot.setBackgroundResource(R.color.notification_color);
                } else {
                    trackHolder.layoutRoot.setBackgroundResource(R.color.colorPrimaryDark);
                }
            } catch (Exception ignored) {
            }
            if (!TextUtils.isEmpty(track)) {
                trackHolder.titleText.setVisibility(View.VISIBLE);
                trackHolder.titleText.setText(track);
            } else {
                trackHolder.titleText.setVisibility(View.INVISIBLE);
            }
            // Artist names that contain "<unknown>" in any letter case are hidden. Lower-casing
            // uses Locale.US so the match does not depend on the device language.
            if (!TextUtils.isEmpty(artist) && !artist.toLowerCase(Locale.US).contains("<unknown>")) {
                trackHolder.singerText.setVisibility(View.VISIBLE);
                trackHolder.singerText.setText(artist);
            } else {
                trackHolder.singerText.setVisibility(View.INVISIBLE);
            }
            // A non-empty purchase URL is shown in red and truncated in the middle, so both ends
            // of a long link stay visible.
            if (!TextUtils.isEmpty(track_model.getPurchase_url())) {
                String link = track_model.getPurchase_url();
                try {
                    trackHolder.previewText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                } catch (Exception ignored) {
                }
                trackHolder.previewText.setText(link);
                trackHolder.previewText.setTextColor(Color.RED);
                trackHolder.previewText.setVisibility(View.VISIBLE);
            } else {
                trackHolder.previewText.setVisibility(View.GONE);
            }

            long duration = track_model.getDuration();
            if (duration > 0) {
                try {
                    // The duration is divided by 1000 before formatting. For example, 215000
                    // becomes 215 for getStringDuration. Playlist rows instead pass the raw value
                    // to formatMs. INVISIBLE keeps the text's space, so the row layout does not
                    // shift.
                    trackHolder.durationText.setText(activity.getStringDuration(duration / 1000));
                    trackHolder.durationText.setVisibility(View.VISIBLE);
                } catch (Exception ignored) {
                }
            } else {
                trackHolder.durationText.setVisibility(View.INVISIBLE);
            }

            // Cover art fallback order: remote artwork URL, then a MediaStore URI for local files,
            // then the default drawable.
            String url = track_model.getArtworkUrl();
            if (!TextUtils.isEmpty(url)) {
                GlideImageLoader.displayImage(activity, trackHolder.coverImage, url, R.drawable.ic_rect_music_default);
            } else {
                Uri uri_album = track_model.getURI();
                if (uri_album != null) {
                    GlideImageLoader.displayImageFromMediaStore(activity, trackHolder.coverImage, uri_album, R.drawable.ic_rect_music_default);
                } else {
                    trackHolder.coverImage.setImageResource(R.drawable.ic_rect_music_default);
                }
            }
            // Layouts with a card_view take the click on the card. Otherwise the root view takes
            // it. Both start playback through onListenTrack.
            if (trackHolder.cardView != null) {
                trackHolder.cardView.setOnClickListener(view -> notifyListenTrackCoverRow(track_model, view));
            } else {
                trackHolder.layoutRoot.setOnClickListener(view -> notifyListenTrackRow(track_model, view));
            }
            trackHolder.menuImage.setVisibility(View.VISIBLE);
            // The menu callback receives the position captured at bind time and uses menuImage as
            // the popup anchor.
            trackHolder.menuImage.setOnClickListener(view -> showTrackMenu(position, trackHolder, track_model, view));
        } else if (track_model != null && !TextUtils.isEmpty(track_model.getKind()) && (track_model.getKind().equals("artist")
                || track_model.getKind().equals("album") || track_model.getKind().equals("genre")
                || track_model.getKind().equals("playlis"))) {
            // Remote collection rows (artist, album, genre, "playlis"). The name becomes "Title
            // (set type)" when a set type exists, for example "Best (compilation)". Without a
            // title, info stays "".
            if (!TextUtils.isEmpty(track_model.getTitle())) {
                info = track_model.getTitle();
                if (!TextUtils.isEmpty(track_model.getSet_type())) {
                    info += " (" + track_model.getSet_type() + ")";
                }
            }
            PlaylistViewHolder playlistHolder = (PlaylistViewHolder) holder;
            playlistHolder.playlistName.setText(info);
            int mCount = track_model.getTrack_count();
            // lastDigit uses the absolute value, so a negative count still yields a digit from 0
            // to 9 for the format choice below.
            int last_count = lastDigit(mCount);
            String trackCount = null;
            // Picks one of three count formats from the last digit and the size. 1, 21 and 101 use
            // format_number_music. 2 to 4 and 22 to 24 use format_number_music_new. 0, 5 to 20
            // (including 11 to 14) and 25 use format_number_musics. For example, 11 fails the
            // first test because it is not above 20, and fails the second because it is neither
            // above 20 nor below 5.
            if ((last_count == 1 && mCount > 20) || (mCount == 1)) {
                trackCount = String.format(activity.getString(R.string.format_number_music), String.valueOf(mCount));
            } else if (last_count > 0 && last_count < 5 && (mCount > 20 || mCount < 5)) {
                trackCount = String.format(activity.getString(R.string.format_number_music_new), String.valueOf(mCount));
            } else {
                trackCount = String.format(activity.getString(R.string.format_number_musics), String.valueOf(mCount));
            }

            String url = track_model.getArtworkUrl();
            playlistHolder.coverImage.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(url)) {
                // Artists get the user-avatar loader and a default user icon. Other kinds get the
                // rectangular music placeholder.
                if (track_model.getKind().equals("artist")) {
                    GlideImageLoader.displayImageUser(activity, playlistHolder.coverImage, url);
                } else {
                    GlideImageLoader.displayImage(activity, playlistHolder.coverImage, url, R.drawable.ic_rect_music_default);
                }
            } else {
                Uri uri_album = track_model.getURI();
                if (uri_album != null) {
                    GlideImageLoader.displayImageFromMediaStore(activity, playlistHolder.coverImage, uri_album, R.drawable.ic_rect_music_default);
                } else {
                    if (track_model.getKind().equals("artist")) {
                        playlistHolder.coverImage.setImageResource(R.drawable.ic_default_user);
                    } else {
                        playlistHolder.coverImage.setImageResource(R.drawable.ic_rect_music_default);
                    }
                }
            }
            // Collection durations go straight to formatMs and are hidden with GONE, so the row
            // collapses when there is no duration.
            long duration = track_model.getDuration();
            if (duration > 0) {
                try {
                    playlistHolder.durationText.setText(activity.formatMs(duration));
                    playlistHolder.durationText.setVisibility(View.VISIBLE);
                } catch (Exception ignored) {
                }
            } else {
                playlistHolder.durationText.setVisibility(View.GONE);
            }

            // The formatted count is shown only for positive counts. Otherwise the artist text is
            // shown, or an empty string clears any text left from a recycled row.
            if (mCount > 0) {
                playlistHolder.trackCountText.setText(trackCount);
            } else if (!TextUtils.isEmpty(track_model.getAr())) {
                playlistHolder.trackCountText.setText(track_model.getAr());
            } else {
                playlistHolder.trackCountText.setText("");
            }

            // Card and root clicks both open the detail screen through onViewDetail. Only the play
            // button starts playback.
            if (playlistHolder.cardView != null) {
                playlistHolder.cardView.setOnClickListener(v -> openAlbumDetail(track_model, v));
            } else {
                playlistHolder.layoutRoot.setOnClickListener(v -> openAlbumDetailFromCover(track_model, v));
            }
            // playButton may be absent from the layout, so it is null-checked before use.
            if (playlistHolder.playButton != null) {
                playlistHolder.playButton.setVisibility(View.VISIBLE);
                playlistHolder.playButton.setOnClickListener(view -> notifyListenTrack(track_model, view));
            }
            // The menu icon is hidden for these rows, but its listener is still attached.
            playlistHolder.menuImage.setVisibility(View.INVISIBLE);
            playlistHolder.menuImage.setOnClickListener(view -> showPlaylistMenu(playlistHolder, track_model, view));

        } else if (track_model != null && !TextUtils.isEmpty(track_model.getKind()) && (track_model.getKind().equals("playlist")
                || track_model.getKind().equals("artistlocal") || track_model.getKind().equals("albumlocal") || track_model.getKind().equals("playlistlocal"))) {
            // Downloadable and local collections ("playlist", "artistlocal", "albumlocal",
            // "playlistlocal"). Artwork comes from getArtworkUrlPlaylist rather than
            // getArtworkUrl, and playlistName is null-checked because this layout is used without
            // assuming every view exists.
            PlaylistDownViewHolder playlistDownHolder = (PlaylistDownViewHolder) holder;
            if (!TextUtils.isEmpty(track_model.getTitle())) {
                info = track_model.getTitle();
                if (!TextUtils.isEmpty(track_model.getSet_type())) {
                    info += " (" + track_model.getSet_type() + ")";
                }
            }
            if (playlistDownHolder.playlistName != null)
                playlistDownHolder.playlistName.setText(info);
            // Same three-way count formatting as the remote collection branch. For example, 3 uses
            // format_number_music_new and 13 uses format_number_musics.
            int mCount = track_model.getTrack_count();
            int last_count = lastDigit(mCount);
            String trackCount = null;
            if ((last_count == 1 && mCount > 20) || (mCount == 1)) {
                trackCount = String.format(activity.getString(R.string.format_number_music), String.valueOf(mCount));
            } else if (last_count > 0 && last_count < 5 && (mCount > 20 || mCount < 5)) {
                trackCount = String.format(activity.getString(R.string.format_number_music_new), String.valueOf(mCount));
            } else {
                trackCount = String.format(activity.getString(R.string.format_number_musics), String.valueOf(mCount));
            }

            String url = track_model.getArtworkUrlPlaylist();
            if (!TextUtils.isEmpty(url)) {
                // "artistlocal" plays the same role here that "artist" plays for remote rows:
                // avatar loader and default user icon.
                if (track_model.getKind().equals("artistlocal")) {
                    GlideImageLoader.displayImageUser(activity, playlistDownHolder.coverImage, url);
                } else {
                    GlideImageLoader.displayImage(activity, playlistDownHolder.coverImage, url, R.drawable.ic_rect_music_default);
                }
            } else {
                Uri uri_album = track_model.getURI();
                if (uri_album != null) {
                    GlideImageLoader.displayImageFromMediaStore(activity, playlistDownHolder.coverImage, uri_album, R.drawable.ic_rect_music_default);
                } else {
                    if (track_model.getKind().equals("artistlocal")) {
                        playlistDownHolder.coverImage.setImageResource(R.drawable.ic_default_user);
                    } else {
                        playlistDownHolder.coverImage.setImageResource(R.drawable.ic_rect_music_default);
                    }
                }
            }
            long duration = track_model.getDuration();
            if (duration > 0) {
                try {
                    playlistDownHolder.durationText.setText(activity.formatMs(duration));
                    playlistDownHolder.durationText.setVisibility(View.VISIBLE);
                } catch (Exception ignored) {
                }
            } else {
                playlistDownHolder.durationText.setVisibility(View.GONE);
            }
            // Count first, then artist text, then empty, matching the remote collection rows.
            if (mCount > 0) {
                playlistDownHolder.trackCountText.setText(trackCount);
            } else if (!TextUtils.isEmpty(track_model.getAr())) {
                playlistDownHolder.trackCountText.setText(track_model.getAr());
            } else {
                playlistDownHolder.trackCountText.setText("");
            }
            // Both click targets open the playlist detail through onViewDetail.
            if (playlistDownHolder.cardView != null) {
                playlistDownHolder.cardView.setOnClickListener(v -> openPlaylistDetail(track_model, v));
            } else {
                playlistDownHolder.layoutRoot.setOnClickListener(v -> openPlaylistItemDetail(track_model, v));
            }
            // Local playlists have no play toggle. Other kinds show it.
            if (track_model.getKind().equals("playlistlocal") && playlistDownHolder.playButton != null)
                playlistDownHolder.playButton.setVisibility(View.GONE);
            else if (playlistDownHolder.playButton != null)
                playlistDownHolder.playButton.setVisibility(View.VISIBLE);
            // The listener is attached even when the button was just hidden for "playlistlocal". A
            // hidden button simply is not tapped.
            if (playlistDownHolder.playButton != null) {
                playlistDownHolder.playButton.setOnClickListener(view -> notifyListenTrackFromCover(track_model, view));
            }
            // The menu is shown only when the collection holds a non-empty track list. A null list
            // is treated as empty.
            if (track_model.getListTrackObjects() != null && !track_model.getListTrackObjects().isEmpty()) {
                playlistDownHolder.menuImage.setVisibility(View.VISIBLE);
            } else {
                playlistDownHolder.menuImage.setVisibility(View.INVISIBLE);
            }
            playlistDownHolder.menuImage.setOnClickListener(view -> showPlaylistLocalMenu(playlistDownHolder, track_model, view));

        } else if (track_model != null && !TextUtils.isEmpty(track_model.getKind()) && track_model.getKind().equals("user")) {
            // User rows reuse the track layout: username in the title, location in the duration
            // slot, description in the singer slot, and the preview text always GONE.
            TrackViewHolder trackHolder = (TrackViewHolder) holder;
            String user = track_model.getUsername();
            String location = track_model.getLocation();
            if (!TextUtils.isEmpty(location)) {
                trackHolder.durationText.setText(location);
                trackHolder.durationText.setVisibility(View.VISIBLE);
            } else {
                trackHolder.durationText.setVisibility(View.INVISIBLE);
            }
            trackHolder.previewText.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(user)) {
                trackHolder.titleText.setVisibility(View.VISIBLE);
                trackHolder.titleText.setText(user);
            } else {
                trackHolder.titleText.setVisibility(View.INVISIBLE);
            }
            String description = track_model.getDescription();
            if (TextUtils.isEmpty(description)) {
                trackHolder.singerText.setVisibility(View.INVISIBLE);
            } else {
                trackHolder.singerText.setVisibility(View.VISIBLE);
                trackHolder.singerText.setText(description);
            }

            // Avatars use the user image loader. No URL falls back to the default user icon, with
            // no MediaStore step.
            String url = track_model.getAvatar();
            if (!TextUtils.isEmpty(url)) {
                GlideImageLoader.displayImageUser(activity, trackHolder.coverImage, url);
            } else {
                trackHolder.coverImage.setImageResource(R.drawable.ic_default_user);
            }
            if (trackHolder.cardView != null) {
                // Tapping a user calls onListenTrack, the same callback as tracks, so the host
                // must tell them apart by the model's kind.
                trackHolder.cardView.setOnClickListener(view -> notifyListenUser(track_model, view));
            } else {
                trackHolder.layoutRoot.setOnClickListener(view -> notifyListenUserCover(track_model, view));
            }
            // Like local playlists, the user menu appears only when the user item carries tracks,
            // and it opens through onShowMenuPlaylist.
            if (track_model.getListTrackObjects() != null && !track_model.getListTrackObjects().isEmpty()) {
                trackHolder.menuImage.setVisibility(View.VISIBLE);
            } else {
                trackHolder.menuImage.setVisibility(View.INVISIBLE);
            }
            trackHolder.menuImage.setOnClickListener(view -> showUserMenu(trackHolder, track_model, view));
        }
    }

    /**
     * Inflates with attachToRoot false so the RecyclerView can add the row itself. The chosen
     * layout decides which views exist, and the holders read them by id.
     */
    @Override
    public RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == TYPE_AD) {
            View view = inflater.inflate(R.layout.item_list_adview_my, parent, false);
            vh = new AdViewHolder(view);
        } else if (viewType == TYPE_ALBUM_DOWN) {
            View view = inflater.inflate(R.layout.item_list_playlist_down, parent, false);
            vh = new PlaylistDownViewHolder(view);
        } else if (viewType == TYPE_PLAYLIST) {
            View view = inflater.inflate(R.layout.item_list_playlist, parent, false);
            vh = new PlaylistViewHolder(view);
        } else if (viewType == TYPE_GENRE) {
            View view = inflater.inflate(R.layout.item_list_genre_down, parent, false);
            vh = new GenreViewHolder(view);
        } else {
            // Any view type not matched above, including the base class default returned for
            // "track", "user" and unknown kinds, gets the track layout. Kinds with no bind branch
            // are left as inflated.
            View view = inflater.inflate(R.layout.item_list_track, parent, false);
            vh = new TrackViewHolder(view);
        }

        return vh;
    }

    /**
     * The host calls this after a load-more request finishes, whether it succeeded or not, so the
     * next scroll to the end can trigger onLoadMore again.
     */
    public void setLoaded() {
        this.isLoading = false;
    }

    /**
     * May be set at any time, since the scroll listener reads the field on each event.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setOnTrackListener(OnTrackListener trackListener) {
        this.trackListener = trackListener;
    }

    /**
     * Replaces only the reference returned by getTrackModels. The displayed list is still
     * mListObjects, so a notify call alone will not show the new list.
     */
    public void setTrackModels(ArrayList<TrackModel> trackModels) {
        this.trackModels = trackModels;
    }

    /**
     * Returns the units digit of the absolute value. For example, 21 gives 1 and -13 gives 3.
     * Integer.MIN_VALUE stays negative under Math.abs, so it gives -8.
     */
    public final int lastDigit(int i) {
        return Math.abs(i) % 10;
    }

    /**
     * Each notify/open/show helper below only forwards to trackListener when it is set. The
     * separate helpers exist per click target but behave the same.
     */
    private void notifyListenTrack(TrackModel model, View v) {
        if (trackListener != null) {
            trackListener.onListenTrack(model);
        }
    }

    private void notifyListenTrackFromCover(TrackModel model, View v) {
        if (trackListener != null) {
            trackListener.onListenTrack(model);
        }
    }

    private void notifyListenUserCover(TrackModel model, View v) {
        if (trackListener != null) {
            trackListener.onListenTrack(model);
        }
    }

    private void notifyListenUser(TrackModel model, View v) {
        if (trackListener != null) {
            trackListener.onListenTrack(model);
        }
    }


    private void notifyListenTrackCoverRow(TrackModel model, View v) {
        if (trackListener != null) {
            trackListener.onListenTrack(model);
        }
    }

    private void notifyListenTrackRow(TrackModel model, View v) {
        if (trackListener != null) {
            trackListener.onListenTrack(model);
        }
    }

    /**
     * Detail requests from album, genre and playlist rows all go through onViewDetail with the
     * bound model.
     */
    private void openAlbumDetail(TrackModel model, View v) {
        if (trackListener != null) {
            trackListener.onViewDetail(model);
        }
    }

    private void openAlbumDetailFromCover(TrackModel model, View v) {
        if (trackListener != null) {
            trackListener.onViewDetail(model);
        }
    }

    private void openGenreDetail(TrackModel model, View v) {
        if (trackListener != null) {
            trackListener.onViewDetail(model);
        }
    }

    private void openPlaylistDetail(TrackModel mode, View v) {
        if (trackListener != null) {
            trackListener.onViewDetail(mode);
        }
    }

    private void openPlaylistItemDetail(TrackModel m, View v) {
        if (trackListener != null) {
            trackListener.onViewDetail(m);
        }
    }

    /**
     * Track rows use onShowMenu, which also gets the row position. User and playlist rows use
     * onShowMenuPlaylist without a position.
     */
    private void showTrackMenu(int position, TrackViewHolder trackHolder, TrackModel model, View v) {
        if (trackListener != null) {
            trackListener.onShowMenu(position, trackHolder.menuImage, model);
        }
    }

    private void showUserMenu(TrackViewHolder trackHolder, TrackModel model, View v) {
        if (trackListener != null) {
            trackListener.onShowMenuPlaylist(trackHolder.menuImage, model);
        }
    }

    private void showPlaylistLocalMenu(PlaylistDownViewHolder playlistHolder, TrackModel model, View v) {
        if (trackListener != null) {
            trackListener.onShowMenuPlaylist(playlistHolder.menuImage, model);
        }
    }

    private void showPlaylistMenu(PlaylistViewHolder playlistHolder, TrackModel model, View v) {
        if (trackListener != null) {
            trackListener.onShowMenuPlaylist(playlistHolder.menuImage, model);
        }
    }

    /**
     * Errors raised while starting the share or feed action are swallowed, so a failed tap does
     * nothing visible.
     */
    private void shareProFeed(View v) {
        try {
            ShareActionUtils.feedPro(activity);
        } catch (Exception ignored) {
        }
    }

    private void shareProFeedFromFrame(View v) {
        try {
            ShareActionUtils.feedPro(activity);
        } catch (Exception ignored) {
        }
    }

    /**
     * Uses the AdMy captured at bind time, so a later change to the activity's ad does not affect
     * rows already bound.
     */
    private void shareAdFromImage(AdMy adMY, View v) {
        try {
            ShareActionUtils.feedMyApp(activity, adMY.getUrl());
        } catch (Exception ignored) {
        }
    }

    private void shareAdFromFrame(AdMy adMY, View v) {
        try {
            ShareActionUtils.feedMyApp(activity, adMY.getUrl());
        } catch (Exception ignored) {
        }
    }

    /**
     * Holder for the item_list_track layout, shared by track and user rows. Each view is looked up
     * once here. A view missing from the layout stays null, and cardView is the field that bind
     * checks for that case.
     */
    public static class TrackViewHolder extends RecyclerView.ViewHolder {
        public final View layoutRoot;
        public final ImageView menuImage;
        public final ImageView coverImage;
        public final TextView durationText;
        public final TextView titleText;
        public final TextView previewText;
        public final TextView singerText;
        public final CardView cardView;

        public TrackViewHolder(View itemView) {
            super(itemView);
            layoutRoot = itemView.findViewById(R.id.layout_root);
            cardView = itemView.findViewById(R.id.card_view);
            menuImage = itemView.findViewById(R.id.img_menu);
            durationText = itemView.findViewById(R.id.tv_duration);
            singerText = itemView.findViewById(R.id.tv_singer);
            previewText = itemView.findViewById(R.id.tv_preview);
            titleText = itemView.findViewById(R.id.tv_song);
            coverImage = itemView.findViewById(R.id.img_songs);
        }
    }

    /**
     * Holder for remote collection rows. playButton and cardView can be null when the layout lacks
     * those ids, and bind checks both before use.
     */
    public static class PlaylistViewHolder extends RecyclerView.ViewHolder {
        public final View layoutRoot;
        @Nullable
        public final CardView cardView;
        public final ImageView playButton;
        public final TextView playlistName;
        public final TextView trackCountText;
        public final ImageView menuImage;
        public final ImageView coverImage;
        public final TextView durationText;

        public PlaylistViewHolder(View itemView) {
            super(itemView);
            playButton = itemView.findViewById(R.id.imageViewBut);
            layoutRoot = itemView.findViewById(R.id.layout_root);
            cardView = itemView.findViewById(R.id.card_view);
            playlistName = itemView.findViewById(R.id.tv_playlist_name);
            trackCountText = itemView.findViewById(R.id.tv_number_music);
            menuImage = itemView.findViewById(R.id.img_menu);
            coverImage = itemView.findViewById(R.id.img_playlist);
            durationText = itemView.findViewById(R.id.tv_duration);
        }
    }

    /**
     * Holder for downloadable and local collection rows. It has the same view ids as
     * PlaylistViewHolder but is inflated from item_list_playlist_down.
     */
    public static class PlaylistDownViewHolder extends RecyclerView.ViewHolder {
        public final View layoutRoot;
        @Nullable
        public final CardView cardView;
        public final ImageView playButton;
        public final TextView playlistName;
        public final TextView trackCountText;
        public final ImageView menuImage;
        public final ImageView coverImage;
        public final TextView durationText;

        public PlaylistDownViewHolder(View itemView) {
            super(itemView);
            playButton = itemView.findViewById(R.id.imageViewBut);
            layoutRoot = itemView.findViewById(R.id.layout_root);
            cardView = itemView.findViewById(R.id.card_view);
            playlistName = itemView.findViewById(R.id.tv_playlist_name);
            trackCountText = itemView.findViewById(R.id.tv_number_music);
            menuImage = itemView.findViewById(R.id.img_menu);
            coverImage = itemView.findViewById(R.id.img_playlist);
            durationText = itemView.findViewById(R.id.tv_duration);
        }
    }

    /**
     * Holder for local genre rows, which show only a name and take clicks on the root view.
     */
    public static class GenreViewHolder extends RecyclerView.ViewHolder {
        public final View layoutRoot;
        public final TextView playlistName;

        public GenreViewHolder(View itemView) {
            super(itemView);
            layoutRoot = itemView.findViewById(R.id.layout_root);
            playlistName = itemView.findViewById(R.id.tv_playlist_name);
        }
    }

    /**
     * Implemented by the host screen to act on row events. Every method receives the bound
     * TrackModel, so the host must check its kind when one callback serves several row types.
     */
    public interface OnTrackListener {
        /**
         * Called from the track row menu icon. anchorView is the menu icon, for placing a popup.
         */
        void onShowMenu(int position, View anchorView, TrackModel model);

        /**
         * Called from the user, remote playlist and local playlist menu icons, again anchored on
         * the icon.
         */
        void onShowMenuPlaylist(View anchorView, TrackModel model);

        /**
         * Called when album, artist, genre or playlist rows are tapped.
         */
        void onViewDetail(TrackModel model);

        /**
         * Called for track and user row taps and for collection play buttons.
         */
        void onListenTrack(TrackModel model);
    }

    /**
     * Called at most once per loading cycle, when the list is scrolled to its last item. The host
     * should append items, notify the adapter and call setLoaded().
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

}
