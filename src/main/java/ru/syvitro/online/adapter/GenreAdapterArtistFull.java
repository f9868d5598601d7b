/*
 * Shows a mixed list of TrackModel items in a RecyclerView and picks one of three row layouts from
 * each item's kind string. getItemViewType maps kinds to type 88 (playlist-style rows), type 99
 * (album, radio and artist rows) or the base adapter's type. onCreateNormalViewHolder inflates the
 * layout and holder for that type, and onBindNormalViewHolder fills the holder and wires its
 * clicks. Each click goes through a private handler that forwards to the one OnGenreListener, if
 * set, as goPlay, goToDetail or onShowMenu. The tracks field and the base class's mListObjects are
 * set to the same list, so a removal through revome also shows in getArrayList.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import ru.syvitro.online.R;
import ru.syvitro.online.YPYFragmentActivity;
import ru.syvitro.online.abtractclass.DBRecyclerViewAdapter;
import ru.syvitro.online.constants.IXMusicConstants;
import ru.syvitro.online.dataMng.MusicDataMng;
import ru.syvitro.online.imageloader.GlideImageLoader;
import ru.syvitro.online.model.TrackModel;

public class GenreAdapterArtistFull extends DBRecyclerViewAdapter implements IXMusicConstants {

    /**
     * Read when a click happens, not when the row is bound, so a listener set after binding still
     * receives clicks on rows already shown; while it is null, every click does nothing.
     */
    public OnGenreListener listener;
    public final ArrayList<TrackModel> tracks;
    public final LayoutInflater inflater;
    public final YPYFragmentActivity activity;

    /**
     * GenreAdapterArtistFull
     *
     * @param activity - context
     */
    public GenreAdapterArtistFull(YPYFragmentActivity activity, ArrayList<TrackModel> tracks) {
        super(activity, tracks);
        this.activity = activity;
        // Both fields hold the caller's list itself, not a copy, so later changes the caller makes
        // to that list reach this adapter once it is notified.
        mListObjects = this.tracks = tracks;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private void setGoPlay(TrackModel songModel, View v) {
        if (listener != null) {
            //goToPlay
            listener.goPlay(songModel);
        }
    }

    private void setGoToDetail(TrackModel songModel, View view) {
        if (listener != null) {
            listener.goToDetail(songModel);
        }
    }

    private void setGoToDetailArtist(TrackModel songModel, View view) {
        if (listener != null) {
            listener.goToDetail(songModel);
        }
    }

    private void setGoToDetailRelease(TrackModel songModel, View view) {
        if (listener != null) {
            listener.goToDetail(songModel);
        }
    }

    private void setShowDetailPlaylist(TrackModel model, View view) {
        if (listener != null) {
            listener.goToDetail(model);
        }
    }

    private void setGoPlaybyPlaylist(TrackModel songModel, View v) {
        if (listener != null) {
            //goToPlay
            listener.goPlay(songModel);
        }
    }

    private void onTrackCardClick(TrackModel trackModel, View v) {
        if (listener != null) {
            //goToPlay
            listener.goPlay(trackModel);
        }
    }

    private void onTrackRowClick(TrackModel trackModel, View v) {
        if (listener != null) {
            //goToPlay
            listener.goPlay(trackModel);
        }
    }

    /**
     * Passes the position captured when the row was bound, so it can be stale if items moved or
     * were removed without a rebind; the menu button is passed as the anchor view.
     */
    private void setMenu(int p, TrackHolder holder, TrackModel songModel, View v) {
        if (listener != null) {
            listener.onShowMenu(p, holder.menuButton, songModel);
        }
    }

    public ArrayList<TrackModel> getArrayList() {
        return tracks;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 88 for the kinds playlist, genrerec and genrelocal, and 99 for albumlocal, radio
        // and artistlocal. An empty list, an empty kind or any other kind falls through to the
        // base class's type, which both onBindNormalViewHolder and onCreateNormalViewHolder treat
        // as a track row. These two numbers must stay the same in all three methods.
        if (mListObjects != null && !mListObjects.isEmpty()) {
            TrackModel trackSong = (TrackModel) mListObjects.get(position);
            if (!TextUtils.isEmpty(trackSong.getKind()) && (trackSong.getKind().equals("playlist")
                    || trackSong.getKind().equals("genrerec")
                    || trackSong.getKind().equals("genrelocal")))
                return 88;
            else if (!TextUtils.isEmpty(trackSong.getKind()) && (trackSong.getKind().equals("albumlocal")
                    || trackSong.getKind().equals("radio") || trackSong.getKind().equals("artistlocal")))
                return 99;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TrackModel trackModel = (TrackModel) mListObjects.get(position);
        // The type is recomputed from the same item, so the holder cast below matches the holder
        // onCreateNormalViewHolder built for that type.
        final int itemViewType = getItemViewType(position);
        String number_music = null;
        if (itemViewType == 99) {
            GenreHolder holder1 = (GenreHolder) holder;
            // If reading or setting the title throws, the exception is ignored and a reused holder
            // keeps the text it showed before.
            try {
                String title = trackModel.getTitle();
                holder1.nameView.setText(title);
            } catch (Exception ignored) {
            }
            String url = trackModel.getArtworkUrl();
            try {
                // artistlocal items load through the user-image loader, and other kinds use the
                // generic loader with the square music placeholder; without a URL, the matching
                // default drawable is set directly.
                if (!TextUtils.isEmpty(url) && activity != null) {
                    if (!TextUtils.isEmpty(trackModel.getKind())
                            && trackModel.getKind().equals("artistlocal"))
                        GlideImageLoader.displayImageUser(activity, holder1.genreImage, url);
                    else
                        GlideImageLoader.displayImage(activity, holder1.genreImage, url, R.drawable.ic_rect_music_default);
                } else {
                    if (!TextUtils.isEmpty(trackModel.getKind())
                            && trackModel.getKind().equals("artistlocal"))
                        GlideImageLoader.displayImageUserR(activity, holder1.genreImage, R.drawable.ic_default_user);
                    else
                        holder1.genreImage.setImageResource(R.drawable.ic_rect_music_default);
                }
            } catch (Exception ignored) {

            }
            if (!TextUtils.isEmpty(trackModel.getKind())
                    && trackModel.getKind().equals("artistlocal")) {
                // Chooses one of three format strings from the count and its last digit. For
                // example, 1 and 21 use format_number_album, 3 and 23 use format_number_album_new,
                // and 11, 13, 5, 12, 20 and 0 use format_number_albums, because counts from 5 to
                // 20 and last digits 0 or 5 to 9 fall to the last branch.
                int trackCount = trackModel.getTrack_count();
                int lastDigit = lastDigit(trackCount);
                // With a null activity, number_music stays null, so the label below falls back to
                // the release date.
                if (activity != null) {
                    if ((lastDigit == 1 && trackCount > 20) || trackCount == 1) {
                        number_music = String.format(
                                activity.getString(R.string.format_number_album),
                                String.valueOf(trackCount));
                    } else if (lastDigit > 0
                            && lastDigit < 5 && (trackCount > 20 || trackCount < 5)) {
                        number_music = String.format(
                                activity.getString(R.string.format_number_album_new),
                                String.valueOf(trackCount));
                    } else {
                        number_music = String.format(
                                activity.getString(R.string.format_number_albums),
                                String.valueOf(trackCount));
                    }
                }
                holder1.releaseView.setVisibility(View.VISIBLE);
                // A count of 0 never shows as a number: the release date is shown instead, and
                // with neither, the label is removed from the layout.
                if (trackCount > 0 && !TextUtils.isEmpty(number_music)) {
                    holder1.releaseView.setText(number_music);
                } else if (!TextUtils.isEmpty(trackModel.getRelease_date())) {
                    holder1.releaseView.setText(trackModel.getRelease_date());
                } else {
                    holder1.releaseView.setVisibility(View.GONE);
                }
            } else {
                // Rows of type 99 other than artistlocal show only the release date, never a
                // count.
                if (!TextUtils.isEmpty(trackModel.getRelease_date())) {
                    holder1.releaseView.setVisibility(View.VISIBLE);
                    holder1.releaseView.setText(trackModel.getRelease_date());
                } else {
                    holder1.releaseView.setVisibility(View.GONE);
                }
            }
            // On these rows the play button starts playback.
            holder1.playButton.setOnClickListener(v ->
                    setGoPlay(trackModel, v));
            // The inflated layout may lack card_view; then the whole root row takes the click
            // instead, and both paths open the detail.
            if (holder1.cardLayout != null) {
                holder1.cardLayout.setOnClickListener(v ->
                        setGoToDetail(trackModel, v));
            } else {
                holder1.rootLayout.setOnClickListener(v ->
                        setGoToDetailArtist(trackModel, v));
            }
        } else if (itemViewType == 88) {
            PlaylistHolder holder1 = (PlaylistHolder) holder;
            String playlistName = "";
            // The set type is added in parentheses only when there is a title, so title "Mix" with
            // set type "album" gives "Mix (album)", while an empty title gives an empty name even
            // when a set type exists.
            if (!TextUtils.isEmpty(trackModel.getTitle())) {
                playlistName = trackModel.getTitle();
                if (!TextUtils.isEmpty(trackModel.getSet_type()))
                    playlistName += " (" + trackModel.getSet_type() + ")";
            }
            holder1.nameView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            holder1.nameView.setText(playlistName);

            // Uses the same count rule as artist rows, here with format_number_music,
            // format_number_music_new and format_number_musics; for example, 21 picks the first
            // and 23 the second.
            int trackCount = trackModel.getTrack_count();
            int lastDigit = lastDigit(trackCount);

            if ((lastDigit == 1 && trackCount > 20) || trackCount == 1) {
                number_music = String.format(
                        activity.getString(R.string.format_number_music),
                        String.valueOf(trackCount));
            } else if (lastDigit > 0
                    && lastDigit < 5 && (trackCount > 20 || trackCount < 5)) {
                number_music = String.format(
                        activity.getString(R.string.format_number_music_new),
                        String.valueOf(trackCount));
            } else {
                number_music = String.format(
                        activity.getString(R.string.format_number_musics),
                        String.valueOf(trackCount));
            }
            // The kind is non-empty in this branch because type 88 is only returned for a
            // non-empty kind, so getKind().equals below never sees null. Artwork falls back from
            // the URL, to the media-store URI, to the default drawable.
            String url = trackModel.getArtworkUrlPlaylist();
            holder1.imageView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(url)) {
                if (trackModel.getKind().equals("artistlocal"))
                    GlideImageLoader.displayImageUser(activity, holder1.imageView, url);
                else
                    GlideImageLoader.displayImage(activity, holder1.imageView, url, R.drawable.ic_rect_music_default);
            } else {
                Uri song_album_uri = trackModel.getURI();
                if (song_album_uri != null) {
                    GlideImageLoader.displayImageFromMediaStore(activity, holder1.imageView, song_album_uri, R.drawable.ic_rect_music_default);
                } else {
                    if (trackModel.getKind().equals("artistlocal"))
                        GlideImageLoader.displayImageUserR(activity, holder1.imageView, R.drawable.ic_default);
                    else
                        holder1.imageView.setImageResource(R.drawable.ic_rect_music_default);
                }
            }
            // Unlike the label on artist rows, this label stays visible and is set to empty text
            // when there is neither a count nor a date.
            if (trackCount > 0) {
                holder1.countView.setText(number_music);
            } else if (!TextUtils.isEmpty(trackModel.getRelease_date())) {
                holder1.countView.setText(trackModel.getRelease_date());
            } else {
                holder1.countView.setText("");
            }
            // The card, or the root row when the layout has no card, opens the detail, while a tap
            // on the image below starts playback.
            if (holder1.cardView != null) {
                holder1.cardView.setOnClickListener(v ->
                        setGoToDetailRelease(trackModel, v)
                );
            } else {
                holder1.rootLayout.setOnClickListener(v ->
                        setShowDetailPlaylist(trackModel, v)
                );
            }

            holder1.imageView.setOnClickListener(v ->
                    setGoPlaybyPlaylist(trackModel, v)
            );
        } else {
            TrackHolder holder1 = (TrackHolder) holder;
            String author = trackModel.getAuthor();
            String title = trackModel.getTitle();
            try {
                // The row whose id equals the currently playing id gets the highlight color and
                // every other row gets the normal one; if the lookup throws, the background stays
                // as the reused view had it.
                long currentId = MusicDataMng.getInstance().getCurrentPlayingId();
                if (currentId == trackModel.getId()) {
                    holder1.rootLayout.setBackgroundResource(R.color.notification_color);
                } else {
                    holder1.rootLayout.setBackgroundResource(R.color.colorPrimaryDark);
                }
            } catch (Exception ignored) {
            }
            //Song Name
            if (!TextUtils.isEmpty(title)) {
                holder1.songView.setVisibility(View.VISIBLE);
                holder1.songView.setText(title);
            } else {
                // INVISIBLE rather than GONE keeps the title's space in the row.
                holder1.songView.setVisibility(View.INVISIBLE);
            }

            //Song By Artist Name
            if (!TextUtils.isEmpty(author) && !author.toLowerCase(Locale.US).contains("<unknown>")) {
                holder1.singerView.setVisibility(View.VISIBLE);
                holder1.singerView.setText(author);
            } else {
                holder1.singerView.setVisibility(View.INVISIBLE);
            }
            //Set Duration
            long duration = trackModel.getDuration();
            if (duration > 0) {
                // Only a duration of exactly 30000 shows the preview label, in red; any other
                // positive duration hides it.
                if (duration == 30000) {
                    holder1.previewView.setTextColor(Color.RED);
                    holder1.previewView.setVisibility(View.VISIBLE);
                } else {
                    holder1.previewView.setVisibility(View.GONE);
                }
                try {
                    // The duration is divided by 1000 before formatting, so 215000 is passed as
                    // 215; if formatting throws, the view keeps its previous text and visibility.
                    holder1.durationView.setText(activity.getStringDuration(duration / 1000));
                    holder1.durationView.setVisibility(View.VISIBLE);
                } catch (Exception ignored) {

                }
            } else {
                // no duration available
                holder1.previewView.setVisibility(View.GONE);
                holder1.durationView.setVisibility(View.INVISIBLE);
            }
            //Load img
            String url = trackModel.getArtworkUrl();
            // Artwork falls back from the URL, to the media-store URI, to the default drawable.
            if (!TextUtils.isEmpty(url)) {
                GlideImageLoader.displayImage(activity, holder1.imageView, url, R.drawable.ic_rect_music_default);
            } else {
                // no resource available
                Uri album_uri = trackModel.getURI();
                if (album_uri != null) {
                    GlideImageLoader.displayImageFromMediaStore(activity, holder1.imageView, album_uri, R.drawable.ic_rect_music_default);
                } else {
                    // no song cover available
                    holder1.imageView.setImageResource(R.drawable.ic_rect_music_default);
                }
            }

            // On track rows the card, or the root row when there is no card, starts playback
            // instead of opening a detail.
            if (holder1.cardView != null) {
                holder1.cardView.setOnClickListener(v ->
                        onTrackCardClick(trackModel, v)
                );
            } else {
                holder1.rootLayout.setOnClickListener(v ->
                        onTrackRowClick(trackModel, v)
                );
            }

            // Made visible on every bind because holders are reused.
            holder1.menuButton.setVisibility(View.VISIBLE);
            holder1.menuButton.setOnClickListener(v -> {
                setMenu(position, holder1, trackModel, v);
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        View rootView = null;
        // Each type number here must match getItemViewType; any other type, including the base
        // class's, gets the track row layout.
        if (viewType == 88) {
            rootView = inflater.inflate(R.layout.item_list_playlist_full, parent, false);
            return new PlaylistHolder(rootView);
        } else if (viewType == 99) {
            rootView = inflater.inflate(R.layout.item_grid_genre_full, parent, false);
            return new GenreHolder(rootView);
        } else {
            rootView = inflater.inflate(R.layout.item_list_track, parent, false);
            return new TrackHolder(rootView);
        }
    }

    /**
     * Views are looked up once, when the holder is created; findViewById returns null for ids the
     * inflated layout lacks, which is why cardView is nullable and is checked before use.
     */
    public static class PlaylistHolder extends RecyclerView.ViewHolder {
        @Nullable
        public final CardView cardView;
        public final ImageView imageView;
        public final TextView nameView;
        public final TextView countView;
        public final View rootLayout;
        public final TextView durationView;
        public final ImageView playButton;

        public PlaylistHolder(View itemView) {
            super(itemView);
            playButton = itemView.findViewById(R.id.imageViewBut);
            rootLayout = itemView.findViewById(R.id.layout_root);
            cardView = itemView.findViewById(R.id.card_view);
            nameView = itemView.findViewById(R.id.tv_playlist_name);
            countView = itemView.findViewById(R.id.tv_number_music);
            imageView = itemView.findViewById(R.id.img_playlist);
            durationView = itemView.findViewById(R.id.tv_duration);
        }
    }

    public static class TrackHolder extends RecyclerView.ViewHolder {

        public final TextView durationView;
        public final TextView singerView;
        public final TextView previewView;
        public final TextView songView;
        public final View rootLayout;
        public final ImageView imageView;
        public final ImageView menuButton;
        public final CardView cardView;

        public TrackHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.layout_root);
            cardView = itemView.findViewById(R.id.card_view);
            menuButton = itemView.findViewById(R.id.img_menu);
            durationView = itemView.findViewById(R.id.tv_duration);
            singerView = itemView.findViewById(R.id.tv_singer);
            previewView = itemView.findViewById(R.id.tv_preview);
            songView = itemView.findViewById(R.id.tv_song);
            imageView = itemView.findViewById(R.id.img_songs);
        }
    }

    /**
     * card_view is read here as a RelativeLayout, not as the CardView the other holders use, and
     * it may be null.
     */
    public static class GenreHolder extends RecyclerView.ViewHolder {

        @Nullable
        public final RelativeLayout cardLayout;
        public final ImageView playButton;
        public final ImageView genreImage;
        public final TextView nameView;
        public final TextView releaseView;
        public final View rootLayout;

        public GenreHolder(View itemView) {
            super(itemView);
            playButton = itemView.findViewById(R.id.imageViewBut);
            genreImage = itemView.findViewById(R.id.img_genre);
            releaseView = itemView.findViewById(R.id.release);
            nameView = itemView.findViewById(R.id.tv_genre_name);
            rootLayout = itemView.findViewById(R.id.layout_root);
            cardLayout = itemView.findViewById(R.id.card_view);
        }
    }

    /**
     * Removes the item at the holder's current adapter position and animates the removal; if the
     * position is invalid or the removal throws, the exception is ignored and notifyItemRemoved is
     * not called.
     */
    public void revome(GenreHolder holder) {
        try {
            int index = holder.getBindingAdapterPosition();
            mListObjects.remove(index);
            notifyItemRemoved(index);
        } catch (Exception ignored) {
        }

    }

    /**
     * Used by the count wording rules; Math.abs makes a negative count use the same digit, so -21
     * gives 1.
     */
    public final int lastDigit(int value) {
        return Math.abs(value) % 10;
    }

    public interface OnGenreListener {
        void goPlay(TrackModel model);

        void onShowMenu(int pos, View view, TrackModel model);

        void goToDetail(TrackModel model);
    }

    /**
     * Replaces any earlier listener; passing null turns all row clicks off.
     */
    public void setOnGenreListener(OnGenreListener listener) {
        this.listener = listener;
    }
}
