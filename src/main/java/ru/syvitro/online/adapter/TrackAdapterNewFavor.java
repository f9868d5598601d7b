/*
 * Displays a mixed list of TrackModel items (tracks, users, remote and local collections, genres
 * and an in-list ad) in a RecyclerView. getItemViewType turns each item's ad flag and kind string
 * into a layout code. onCreateNormalViewHolder inflates the matching layout and holder, and
 * onBindNormalViewHolder fills it and sends taps to the OnTrackListener set by the host. A scroll
 * listener added in the constructor calls OnLoadMoreListener when the last item comes into view.
 * The loading flag then blocks further calls until setLoaded clears it.
 */
package ru.syvitro.online.adapter;

import android.content.Context;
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
 * Rows live in the list passed to the constructor, held as mListObjects for the base class. Both
 * listeners stay null until their setters run; until then taps do nothing and the end-of-list
 * check only sets the loading flag.
 */
public class TrackAdapterNewFavor extends DBRecyclerViewAdapter implements IXMusicConstants {
    public final YPYFragmentActivity activity;
    /**
     * Refreshed on every scroll event by the listener installed in the constructor. They hold the
     * layout manager's item count and last visible position from the latest scroll.
     */
    public int lastVisibleItem, totalItems;
    /**
     * Paging guard: set true once the end of the list is reached and cleared only by setLoaded.
     * This way onLoadMore fires at most once per load until the caller rearms it.
     */
    public boolean loading;
    public OnTrackListener trackListener;
    public OnLoadMoreListener loadMoreListener;
    public final LayoutInflater inflater;
    /**
     * Starts as the same list object as mListObjects. setTrackModels reassigns only this field,
     * while getItemViewType and binding keep reading mListObjects.
     */
    public ArrayList<TrackModel> trackModels;
    public final int columnCount = 1;

    public TrackAdapterNewFavor(RecyclerView mRecyclerView, YPYFragmentActivity activity, ArrayList<TrackModel> mTrackModelObjects) {
        super(activity,mTrackModelObjects);
        this.activity = activity;
        this.mListObjects = mTrackModelObjects;
        this.trackModels = mTrackModelObjects;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The paging listener is installed only for a LinearLayoutManager, which includes
        // GridLayoutManager as a subclass. Other layout managers get no load-more callbacks.
        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItems = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // Fires when the last visible position is the final item: with 20 items and
                    // position 19 visible, 20 <= (19 + 1) holds. Without the loading check, every
                    // further scroll event at the bottom would start another load.
                    if (!loading && totalItems <= (lastVisibleItem + 1)) {
                        if (loadMoreListener != null) {
                            try {
                                loadMoreListener.onLoadMore();
                            } catch (Exception e) {
                            }
                        }
                        // Set even when no listener is registered or the listener throws, because
                        // the exception is caught and dropped. The flag stays true until
                        // setLoaded.
                        loading = true;
                    }
                }
            });
        }
    }

    /**
     * Maps each row to a numeric layout code: 44 for the in-list ad, 88 for "playlist" and the
     * local artist, album and playlist kinds, 66 for album, artist, genre and "playlis", and 99
     * for "genrelocal". Any other kind, including "track" and "user", and a null or empty list
     * fall back to the base class's type.
     */
    @Override
    public int getItemViewType(int position) {
        if (mListObjects != null && !mListObjects.isEmpty()) {
            TrackModel item = (TrackModel) mListObjects.get(position);
            if (item.isMyAd())
                return 44;
            else if (!TextUtils.isEmpty(item.getKind()) && (item.getKind().equals("playlist") || item.getKind().equals("artistlocal") || item.getKind().equals("albumlocal") || item.getKind().equals("playlistlocal")))
                return 88;
            else if (!TextUtils.isEmpty(item.getKind()) && (item.getKind().equals("album") || item.getKind().equals("artist") || item.getKind().equals("genre") || item.getKind().equals("playlis")))
                return 66;
            else if (!TextUtils.isEmpty(item.getKind()) && item.getKind().equals("genrelocal"))
                return 99;
        }
        return super.getItemViewType(position);
    }

    /**
     * Inflates the layout for the code from getItemViewType. Any value other than 44, 88, 66 or 99
     * gets the track layout, which the "track" and "user" branches of binding both cast to
     * TrackViewHolder.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateNormalViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 44) {
            View itemView = inflater.inflate(R.layout.item_list_adview_my, parent, false);
            return new AdViewHolder(itemView);
        } else if (viewType == 88) {
            View itemView = inflater.inflate(R.layout.item_list_playlist_down, parent, false);
            return new PlaylistDownViewHolder(itemView);
        } else if (viewType == 66) {
            View itemView = inflater.inflate(R.layout.item_list_playlist, parent, false);
            return new PlaylistViewHolder(itemView);
        } else if (viewType == 99) {
            View itemView = inflater.inflate(R.layout.item_list_genre_down, parent, false);
            return new GenreViewHolder(itemView);
        } else {
            View itemView = inflater.inflate(R.layout.item_list_track, parent, false);
            return new TrackViewHolder(itemView);
        }
    }

    /**
     * Opens the ad's URL through ShareActionUtils, and any exception is swallowed so a failed
     * launch changes nothing in the list. onAdFrameClick does the same for taps on the whole ad
     * frame.
     */
    private void onAdImageClick(@NonNull AdMy adMy, View v) {
        try {
            ShareActionUtils.feedMyApp(activity, adMy.getUrl());
        } catch (Exception e) {
        }
    }

    private void onAdFrameClick(@NonNull AdMy adMy, View v) {
        try {
            ShareActionUtils.feedMyApp(activity, adMy.getUrl());
        } catch (Exception e) {
        }
    }

    /**
     * Used for the ad row when the activity has no ad data. Like onProFrameClick, it hands off to
     * ShareActionUtils.feedPro and ignores failures.
     */
    private void feedProApp(View view) {
        try {
            ShareActionUtils.feedPro(activity);
        } catch (Exception e) {
        }
    }

    private void onProFrameClick(View view) {
        try {
            ShareActionUtils.feedPro(activity);
        } catch (Exception e) {
        }
    }

    /**
     * This and the following one-line handlers only forward to trackListener and do nothing while
     * it is null. They differ only in which part of a row triggers them.
     */
    private void viewGenreDetail(@NonNull TrackModel localMusicItem, View view) {
        if (trackListener != null) {
            trackListener.onViewDetail(localMusicItem);
        }
    }

    private void listenTrackItem(TrackModel item, View view) {
        if (trackListener != null) {
            trackListener.onListenTrack(item);
        }
    }

    private void listenTrackFrame(TrackModel item, View view) {
        if (trackListener != null) {
            trackListener.onListenTrack(item);
        }
    }

    /**
     * Anchors the menu on the holder's menu icon rather than the tapped view, and passes the
     * position captured when the row was bound.
     */
    private void showTrackMenu(int position, @NonNull TrackViewHolder localHolder, TrackModel item, View view) {
        if (trackListener != null) {
            trackListener.onShowMenu(position, localHolder.menuIcon, item);
        }
    }

    private void viewCollectionDetail(@NonNull TrackModel item, View view) {
        if (trackListener != null) {
            trackListener.onViewDetail(item);
        }
    }

    private void viewPlaylistCountDetail(@NonNull TrackModel item, View view) {
        if (trackListener != null) {
            trackListener.onViewDetail(item);
        }
    }

    private void listenTrack(TrackModel item, View view) {
        if (trackListener != null) {
            trackListener.onListenTrack(item);
        }
    }


    private void showPlaylistMenuFromPlaylist(@NonNull PlaylistViewHolder localHolder, TrackModel item, View view) {
        if (trackListener != null) {
            trackListener.onShowMenuPlaylist(localHolder.menuIcon, item);
        }
    }

    private void viewPlaylistDetail(@NonNull TrackModel localMusicItem, View view) {
        if (trackListener != null) {
            trackListener.onViewDetail(localMusicItem);
        }
    }

    private void viewDownloadDetail(@NonNull TrackModel localMusicItem, View view) {
        if (trackListener != null) {
            trackListener.onViewDetail(localMusicItem);
        }
    }

    private void listenDownloadTrack(TrackModel item, View view) {
        if (trackListener != null) {
            trackListener.onListenTrack(item);
        }
    }

    private void showDownloadMenu(@NonNull PlaylistDownViewHolder localHolder, TrackModel item, View view) {
        if (trackListener != null) {
            trackListener.onShowMenuPlaylist(localHolder.menuIcon, item);
        }
    }

    private void listenUserTrack(TrackModel item, View view) {
        if (trackListener != null) {
            trackListener.onListenTrack(item);
        }
    }

    private void listenUserAvatar(TrackModel item, View view) {
        if (trackListener != null) {
            trackListener.onListenTrack(item);
        }
    }

    private void showTrackPlaylistMenu(@NonNull TrackViewHolder localHolder, TrackModel item, View view) {
        if (trackListener != null) {
            trackListener.onShowMenuPlaylist(localHolder.menuIcon, item);
        }
    }


    /**
     * Branches by view type for the ad and genre rows, and by the item's kind string for the rest.
     * A row whose kind matches no branch gets no changes from this method. Most views a branch
     * touches are set both ways, visible or hidden and highlighted or not, because holders are
     * recycled between rows.
     */
    @Override
    public void onBindNormalViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Items are cast from mListObjects. The kind-based branches test for null before reading
        // the kind.
        TrackModel item = ( TrackModel) mListObjects.get(position);
        int viewType = getItemViewType(position);
        // The ad row needs both the 44 code and isMyAd. Its content comes from the activity's
        // current AdMy, not from the list item.
        if (viewType == 44 && item != null && item.isMyAd()) {
            AdViewHolder adHolder = (AdViewHolder) holder;
            try {
                // Any exception in ad binding, including from getAdMy, is caught and ends ad
                // binding at that point.
                AdMy adMy = activity.getAdMy();
                if (adMy != null) {
                    adHolder.buttonText.setText(adMy.getButton());
                    adHolder.iconImage.setImageResource(adMy.getIcon());
                    adHolder.headerText.setText(adMy.getHeader());
                    adHolder.bodyText.setText(adMy.getText());

                    if (adHolder.iconImage != null)
                        adHolder.iconImage.setOnClickListener(v -> onAdImageClick(adMy, v));

                    if (adHolder.adLayout != null)
                        adHolder.adLayout.setOnClickListener(v -> onAdFrameClick(adMy, v));
                } else {
                    // With no ad data the text fields are left untouched, and taps on the icon or
                    // frame open the pro offer instead.
                    if (adHolder.iconImage != null)
                        adHolder.iconImage.setOnClickListener(v -> feedProApp(v));

                    if (adHolder.adLayout != null)
                        adHolder.adLayout.setOnClickListener(v -> onProFrameClick(v));

                }
            } catch (Exception e) {
            }
        } else if (viewType == 99) {
            // Genre rows show only the title, upper-cased with the default locale. An empty title
            // sets the label to an empty string.
            GenreViewHolder localHolder = (GenreViewHolder) holder;
            String title = "";
            if (!TextUtils.isEmpty(item.getTitle())) {
                title = item.getTitle().toUpperCase();
            }

            if (localHolder.playlistName != null)
                localHolder.playlistName.setText(title);

            localHolder.layoutRoot.setOnClickListener(v -> viewGenreDetail(item, v));


        } else if (item != null && !TextUtils.isEmpty(item.getKind()) && item.getKind().equals("track")) {
            TrackViewHolder localHolder = (TrackViewHolder) holder;
            String singer = item.getAr();
            String song = item.getTitle();
            try {
                long id = item.getId();
                // Highlights the row whose id equals the currently playing id from MusicDataMng.
                // The else branch resets recycled rows that were highlighted for another item, and
                // an exception here skips the background change.
                long currentId = MusicDataMng.getInstance().getCurrentPlayingId();
                if (currentId == id) {
                    localHolder.layoutRoot.setBackgroundResource(R.color.notification_color);
                } else {
                    localHolder.layoutRoot.setBackgroundResource(R.color.colorPrimaryDark);
                }
            } catch (Exception e) {
            }
            // An empty title hides the song text as INVISIBLE, so the view keeps its space in the
            // row.
            if (!TextUtils.isEmpty(song)) {
                localHolder.songView.setVisibility(View.VISIBLE);
                localHolder.songView.setText(song);
            } else {
                localHolder.songView.setVisibility(View.INVISIBLE);
            }

            // Artist names containing "<unknown>" in any letter case are hidden. Lowering with
            // Locale.US keeps the check independent of the device language.
            if (!TextUtils.isEmpty(singer) && !singer.toLowerCase(Locale.US).contains("<unknown>")) {
                localHolder.singerView.setVisibility(View.VISIBLE);
                localHolder.singerView.setText(singer);
            } else {
                localHolder.singerView.setVisibility(View.INVISIBLE);
            }

            // Track rows never show the preview label.
            localHolder.previewView.setVisibility(View.GONE);

            // Track durations are divided by 1000 before getStringDuration, while collection rows
            // pass the raw value to formatMs. Zero or negative hides the field but keeps its
            // space.
            long duration = item.getDuration();
            if (duration > 0) {
                try {
                    localHolder.durationView.setText(activity.getStringDuration(duration / 1000));
                    localHolder.durationView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }

            } else {
                localHolder.durationView.setVisibility(View.INVISIBLE);
            }
            // Artwork falls back in order: remote URL, then MediaStore URI, then the built-in
            // placeholder. This way each recycled image view gets a new image.
            String imageUrl = item.getArtworkUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                GlideImageLoader.displayImage(activity,
                        localHolder.songImage,
                        imageUrl, R.drawable.ic_rect_music_default);
            } else {
                Uri uri = item.getURI();
                if (uri != null) {
                    GlideImageLoader.displayImageFromMediaStore(activity, localHolder.songImage, uri, R.drawable.ic_rect_music_default);
                } else {
                    localHolder.songImage.setImageResource(R.drawable.ic_rect_music_default);
                }
            }

            // Taps go to the card when the layout has one, otherwise to the root view. Both start
            // playback through onListenTrack.
            if (localHolder.cardView != null) {
                localHolder.cardView.setOnClickListener(v -> listenTrackItem(item, v));
            } else {
                localHolder.layoutRoot.setOnClickListener(v -> listenTrackFrame(item, v));
            }

            localHolder.menuIcon.setVisibility(View.VISIBLE);
            localHolder.menuIcon.setOnClickListener(v -> showTrackMenu(position, localHolder, item, v));


        } else if (item != null && !TextUtils.isEmpty(item.getKind()) && (item.getKind().equals("artist") || item.getKind().equals("album") || item.getKind().equals("genre") || item.getKind().equals("playlis"))) {
            // The set type is appended in parentheses only when title and set type are both
            // non-empty, so title "Mix" with set type "album" gives "Mix (album)". An empty title
            // yields an empty label even if a set type exists.
            String title = "";
            if (!TextUtils.isEmpty(item.getTitle())) {
                title = item.getTitle();
                if (!TextUtils.isEmpty(item.getSet_type())) {
                    title = title + " (" + item.getSet_type() + ")";
                }
            }
            PlaylistViewHolder localHolder = (PlaylistViewHolder) holder;
            localHolder.playlistName.setText(title);
            // Picks one of three count strings from the last digit. 1 and 21 use
            // format_number_music, 3 and 22 use format_number_music_new, and 5, 11, 12 and 0 use
            // format_number_musics. 11 fails both tests because it is neither above 20 nor below
            // 5.
            int track_count = item.getTrack_count();
            int lastDigit = lastDigit(track_count);
            String numberMusic;
            if ((lastDigit == 1 && track_count > 20) || track_count == 1) {
                numberMusic = String.format(activity.getString(R.string.format_number_music), String.valueOf(track_count));
            } else if (lastDigit > 0 && lastDigit < 5 && (track_count > 20 || track_count < 5)) {
                numberMusic = String.format(activity.getString(R.string.format_number_music_new), String.valueOf(track_count));
            } else {
                numberMusic = String.format(activity.getString(R.string.format_number_musics), String.valueOf(track_count));
            }
            String imageUrl = item.getArtworkUrl();
            localHolder.playlistImage.setVisibility(View.VISIBLE);
            // Artist rows load the image with the user-avatar loader and fall back to the default
            // user icon. Other kinds use the music placeholder.
            if (!TextUtils.isEmpty(imageUrl)) {
                if (item.getKind().equals("artist")) {
                    GlideImageLoader.displayImageUser(activity,
                            localHolder.playlistImage,
                            imageUrl);
                } else {
                    GlideImageLoader.displayImage(activity,
                            localHolder.playlistImage,
                            imageUrl,
                            R.drawable.ic_rect_music_default);
                }
            } else {
                Uri uri = item.getURI();
                if (uri != null) {
                    GlideImageLoader.displayImageFromMediaStore(activity,
                            localHolder.playlistImage,
                            uri, R.drawable.ic_rect_music_default);
                } else {
                    if (item.getKind().equals("artist")) {
                        localHolder.playlistImage.setImageResource(R.drawable.ic_default_user);
                    } else {
                        localHolder.playlistImage.setImageResource(R.drawable.ic_rect_music_default);
                    }
                }
            }
            // Collection durations go to formatMs unscaled, and a formatting failure leaves the
            // label as it was. Zero hides the label with GONE, removing its space.
            long duration = item.getDuration();
            if (duration > 0) {
                try {
                    localHolder.durationView.setText(activity.formatMs(duration));
                    localHolder.durationView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }

            } else {
                localHolder.durationView.setVisibility(View.GONE);
            }
            // A positive count wins over the getAr text. With neither, the label is blanked so
            // recycled rows do not keep old text.
            if (track_count > 0) {
                localHolder.musicCount.setText(numberMusic);
            } else if (!TextUtils.isEmpty(item.getAr())) {
                localHolder.musicCount.setText(item.getAr());
            } else {
                localHolder.musicCount.setText("");
            }

            if (localHolder.cardView != null) {
                localHolder.cardView.setOnClickListener(v -> viewCollectionDetail(item, v));
            } else {
                localHolder.layoutRoot.setOnClickListener(v -> viewPlaylistCountDetail(item, v));
            }

            // Only some layouts have the play button. When present, it plays the collection
            // through onListenTrack.
            if (localHolder.playButton != null) {
                localHolder.playButton.setVisibility(View.VISIBLE);
                localHolder.playButton.setOnClickListener(v -> listenTrack(item, v));
            }

            // The menu icon stays hidden for these rows. Its listener would open
            // onShowMenuPlaylist anchored on the icon.
            localHolder.menuIcon.setVisibility(View.INVISIBLE);
            localHolder.menuIcon.setOnClickListener(v -> showPlaylistMenuFromPlaylist(localHolder, item, v));

        } else if (item != null && !TextUtils.isEmpty(item.getKind()) && (item.getKind().equals("playlist") || item.getKind().equals("artistlocal") || item.getKind().equals("albumlocal") || item.getKind().equals("playlistlocal"))) {

            // Local collection rows read artwork from getArtworkUrlPlaylist rather than
            // getArtworkUrl. Title, count text and duration otherwise follow the same rules as the
            // branch above.
            PlaylistDownViewHolder localHolder = (PlaylistDownViewHolder) holder;
            String title = "";
            if (!TextUtils.isEmpty(item.getTitle())) {
                title = item.getTitle();
                if (!TextUtils.isEmpty(item.getSet_type())) {
                    title = title + " (" + item.getSet_type() + ")";
                }
            }

            if (localHolder.playlistName != null)
                localHolder.playlistName.setText(title);

            int track_count = item.getTrack_count();
            int lastDigit = lastDigit(track_count);
            String numberMusic;
            if ((lastDigit == 1 && track_count > 20) || track_count == 1) {
                numberMusic = String.format(activity.getString(R.string.format_number_music), String.valueOf(track_count));
            } else if (lastDigit > 0 && lastDigit < 5 && (track_count > 20 || track_count < 5)) {
                numberMusic = String.format(activity.getString(R.string.format_number_music_new), String.valueOf(track_count));
            } else {
                numberMusic = String.format(activity.getString(R.string.format_number_musics), String.valueOf(track_count));
            }
            String imageUrl = item.getArtworkUrlPlaylist();
            if (!TextUtils.isEmpty(imageUrl)) {
                // "artistlocal" mirrors the "artist" case above: avatar loader and default user
                // icon.
                if (item.getKind().equals("artistlocal")) {
                    GlideImageLoader.displayImageUser(activity,
                            localHolder.playlistImage,
                            imageUrl);
                } else {
                    GlideImageLoader.displayImage(activity,
                            localHolder.playlistImage,
                            imageUrl,
                            R.drawable.ic_rect_music_default);
                }
            } else {
                Uri uri = item.getURI();
                if (uri != null) {
                    GlideImageLoader.displayImageFromMediaStore(activity,
                            localHolder.playlistImage,
                            uri, R.drawable.ic_rect_music_default);
                } else {
                    if (item.getKind().equals("artistlocal")) {
                        localHolder.playlistImage.setImageResource(R.drawable.ic_default_user);
                    } else {
                        localHolder.playlistImage.setImageResource(R.drawable.ic_rect_music_default);
                    }
                }
            }

            long duration = item.getDuration();
            if (duration > 0) {
                try {
                    localHolder.durationView.setText(activity.formatMs(duration));
                    localHolder.durationView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            } else {
                localHolder.durationView.setVisibility(View.GONE);
            }
            if (track_count > 0) {
                localHolder.musicCount.setText(numberMusic);
            } else if (!TextUtils.isEmpty(item.getAr())) {
                localHolder.musicCount.setText(item.getAr());
            } else {
                localHolder.musicCount.setText("");
            }
            if (localHolder.cardView != null) {
                localHolder.cardView.setOnClickListener(v -> viewPlaylistDetail(item, v));
            } else {
                localHolder.layoutRoot.setOnClickListener(v -> viewDownloadDetail(item, v));
            }

            // Only "playlistlocal" hides the play button here. Other kinds set it back to
            // VISIBLE.
            if (item.getKind().equals("playlistlocal")) {
                if (localHolder.playButton != null)
                    localHolder.playButton.setVisibility(View.GONE);

            } else if (localHolder.playButton != null) {
                localHolder.playButton.setVisibility(View.VISIBLE);
            }

            // Attached whatever the button's visibility; a GONE button receives no taps.
            if (localHolder.playButton != null)
                localHolder.playButton.setOnClickListener(v -> listenDownloadTrack(item, v));


            // The menu shows only for collections whose track list is non-null and non-empty. A
            // null list is treated like an empty one.
            if (item.getListTrackObjects() == null || item.getListTrackObjects().isEmpty()) {
                localHolder.menuIcon.setVisibility(View.INVISIBLE);
            } else {
                localHolder.menuIcon.setVisibility(View.VISIBLE);
            }

            localHolder.menuIcon.setOnClickListener(v -> showDownloadMenu(localHolder, item, v));

        } else if (item != null && !TextUtils.isEmpty(item.getKind()) && item.getKind().equals("user")) {
            // User rows reuse the track layout: the username goes in the song slot, the
            // description in the singer slot and getLocation() in the duration slot.
            TrackViewHolder localHolder = (TrackViewHolder) holder;
            String name = item.getUsername();
            String location = item.getLocation();
            if (!TextUtils.isEmpty(location)) {
                localHolder.durationView.setText(location);
                localHolder.durationView.setVisibility(View.VISIBLE);
            } else {
                localHolder.durationView.setVisibility(View.INVISIBLE);
            }

            localHolder.previewView.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(name)) {
                localHolder.songView.setVisibility(View.VISIBLE);
                localHolder.songView.setText(name);

            } else {
                localHolder.songView.setVisibility(View.INVISIBLE);
            }
            String description = item.getDescription();
            if (TextUtils.isEmpty(description)) {
                localHolder.singerView.setVisibility(View.INVISIBLE);
            } else {
                localHolder.singerView.setVisibility(View.VISIBLE);
                localHolder.singerView.setText(description);
            }

            // User avatars use the avatar loader, with the default user icon when no URL is set.
            // There is no MediaStore fallback here.
            String imageUrl = item.getAvatar();
            if (!TextUtils.isEmpty(imageUrl)) {
                GlideImageLoader.displayImageUser(activity,
                        localHolder.songImage,
                        imageUrl);
            } else {
                localHolder.songImage.setImageResource(R.drawable.ic_default_user);
            }
            // Tapping a user row calls onListenTrack with the user item itself.
            if (localHolder.cardView != null) {
                localHolder.cardView.setOnClickListener(v -> listenUserTrack(item, v));
            } else {
                localHolder.layoutRoot.setOnClickListener(v -> listenUserAvatar(item, v));
            }

            // Same rule as local collections: the menu shows only when the user item carries a
            // non-empty track list.
            if (item.getListTrackObjects() == null || item.getListTrackObjects().isEmpty()) {
                localHolder.menuIcon.setVisibility(View.INVISIBLE);
            } else {
                localHolder.menuIcon.setVisibility(View.VISIBLE);
            }

            localHolder.menuIcon.setOnClickListener(v -> showTrackPlaylistMenu(localHolder, item, v));

        }
    }


    /**
     * Passing null turns paging callbacks off, but the scroll listener still sets the loading flag
     * at the end of the list.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.loadMoreListener = mOnLoadMoreListener;
    }

    public void setOnTrackListener(OnTrackListener onTrackListener) {
        this.trackListener = onTrackListener;
    }

    /**
     * Call once a load finishes to rearm the end-of-list trigger. Until then onLoadMore is not
     * called again.
     */
    public void setLoaded() {
        loading = false;
    }

    public ArrayList<TrackModel> getTrackModels() {
        return trackModels;
    }

    /**
     * Replaces only this field. mListObjects, which binding and view types read, still points to
     * the old list.
     */
    public void setTrackModels(ArrayList<TrackModel> trackModels) {
        this.trackModels = trackModels;
    }


    /**
     * Returns 0 to 9 for the count rules in binding: 121 gives 1 and -34 gives 4. For
     * Integer.MIN_VALUE, Math.abs stays negative and the result is -8.
     */
    public final int lastDigit(int n) {
        return Math.abs(n) % 10;
    }

    /**
     * Caches the track layout's views. findViewById returns null for an id missing from the
     * inflated layout, which is why binding checks cardView before use.
     */
    public static class TrackViewHolder extends RecyclerView.ViewHolder {
        public final TextView previewView, singerView, songView, durationView;
        public final ImageView songImage, menuIcon;
        public final View layoutRoot;
        public final CardView cardView;

        public TrackViewHolder(View itemView) {
            super(itemView);
            layoutRoot = itemView.findViewById(R.id.layout_root);
            cardView = itemView.findViewById(R.id.card_view);
            menuIcon = itemView.findViewById(R.id.img_menu);
            durationView = itemView.findViewById(R.id.tv_duration);
            singerView = itemView.findViewById(R.id.tv_singer);
            previewView = itemView.findViewById(R.id.tv_preview);
            songView = itemView.findViewById(R.id.tv_song);
            songImage = itemView.findViewById(R.id.img_songs);
        }
    }

    /**
     * Holds the views of the collection layout. cardView and playButton may be null, and binding
     * checks both before use.
     */
    public static class PlaylistViewHolder extends RecyclerView.ViewHolder {
        public final TextView playlistName, musicCount, durationView;
        public final ImageView playlistImage, menuIcon, playButton;
        public final View layoutRoot;
        @Nullable
        public final CardView cardView;

        public PlaylistViewHolder(View itemView) {
            super(itemView);
            playButton = itemView.findViewById(R.id.imageViewBut);
            layoutRoot = itemView.findViewById(R.id.layout_root);
            cardView = itemView.findViewById(R.id.card_view);
            playlistName = itemView.findViewById(R.id.tv_playlist_name);
            musicCount = itemView.findViewById(R.id.tv_number_music);
            menuIcon = itemView.findViewById(R.id.img_menu);
            playlistImage = itemView.findViewById(R.id.img_playlist);
            durationView = itemView.findViewById(R.id.tv_duration);
        }
    }

    /**
     * Holds the views of the local collection layout. Binding null-checks cardView, playButton and
     * playlistName before using them.
     */
    public static class PlaylistDownViewHolder extends RecyclerView.ViewHolder {
        public final TextView playlistName, musicCount, durationView;
        public final ImageView playlistImage, menuIcon, playButton;
        @Nullable
        public final CardView cardView;
        public final View layoutRoot;

        public PlaylistDownViewHolder(View itemView) {
            super(itemView);
            playButton = itemView.findViewById(R.id.imageViewBut);
            layoutRoot = itemView.findViewById(R.id.layout_root);
            cardView = itemView.findViewById(R.id.card_view);
            playlistName = itemView.findViewById(R.id.tv_playlist_name);
            musicCount = itemView.findViewById(R.id.tv_number_music);
            menuIcon = itemView.findViewById(R.id.img_menu);
            playlistImage = itemView.findViewById(R.id.img_playlist);
            durationView = itemView.findViewById(R.id.tv_duration);
        }
    }


    /**
     * The genre layout holds only the root view, which takes taps, and the title text.
     */
    public static class GenreViewHolder extends RecyclerView.ViewHolder {
        public final TextView playlistName;
        public final View layoutRoot;

        public GenreViewHolder(View itemView) {
            super(itemView);
            layoutRoot = itemView.findViewById(R.id.layout_root);
            playlistName = itemView.findViewById(R.id.tv_playlist_name);
        }
    }

    /**
     * Called from the scroll listener when the last item becomes visible; a thrown exception is
     * ignored.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * onViewDetail serves genre rows and both collection layouts. onListenTrack serves track taps,
     * play buttons and user rows. onShowMenu is used only by track rows, and onShowMenuPlaylist by
     * collection and user rows.
     */
    public interface OnTrackListener {
        void onListenTrack(TrackModel item);

        void onShowMenu(int position, View view, TrackModel item);

        void onShowMenuPlaylist(View view, TrackModel item);

        void onViewDetail(TrackModel item);

    }
}
