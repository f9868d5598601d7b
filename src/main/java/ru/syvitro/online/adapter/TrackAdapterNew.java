/*
 * Turns a list of TrackModel items into RecyclerView rows, each with title, artist, duration and
 * cover art. A row is highlighted when its id matches MusicDataMng's current playing id. A scroll
 * listener set up in the constructor asks for more data once the last row is visible, then blocks
 * further requests until setLoaded is called. Drag and swipe callbacks from
 * RecyclerItemSwipeHelper, attached by enableItemRemoval, reorder or delete entries in the shared
 * tracks list only while swipeEnabled is set. Each such change is reported through OnTrackChange,
 * and row and menu taps go to OnTrackListener.
 */
package ru.syvitro.online.adapter;

import android.annotation.SuppressLint;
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import ru.syvitro.online.R;
import ru.syvitro.online.YPYFragmentActivity;
import ru.syvitro.online.constants.IXMusicConstants;
import ru.syvitro.online.dataMng.MusicDataMng;
import ru.syvitro.online.imageloader.GlideImageLoader;
import ru.syvitro.online.model.TrackModel;

public class TrackAdapterNew extends RecyclerView.Adapter<TrackAdapterNew.TrackViewHolder> implements IXMusicConstants, RecyclerItemSwipeHelper.SwipeCallback {

    public final LayoutInflater inflater;
    public final  YPYFragmentActivity activity;
    /**
     * Refreshed on every scroll event from the layout manager and read only by the load-more
     * check.
     */
    public int lastVisiblePosition,totalItemCount;
    /**
     * Set to true once a load-more request fires and cleared only by setLoaded, so at most one
     * request is outstanding.
     */
    public boolean loading;
    public OnLoadMoreListener loadMoreListener;
    public ArrayList<TrackModel> tracks;

    public OnTrackListener trackListener;

    public boolean swipeEnabled = false,showMenu = false;

    public OnTrackChange trackChangeListener;
    public ItemTouchHelper itemTouchHelper;
    public final int defaultMode = 1;
    public boolean itemRemovalEnabled = false;



    /**
     * The load-more listener is attached only for a LinearLayoutManager; with any other layout
     * manager onLoadMore is never called.
     */
    public TrackAdapterNew(RecyclerView recyclerView,YPYFragmentActivity activity, ArrayList<TrackModel> trackList) {
        this.tracks = trackList;
        this.activity = activity;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                    // Fires when the last visible index reaches the end, e.g. 20 items and last
                    // visible index 19 gives 20 <= 20.
                    if (!loading && (totalItemCount <= (lastVisiblePosition + 1))) {
                        if (loadMoreListener != null) {
                            try {
                                loadMoreListener.onLoadMore();
                            } catch (Exception ignored) {}
                        }
                        // Set even when no listener is registered or the listener throws, so the
                        // caller must still call setLoaded to re-arm loading.
                        loading = true;
                    }
                }
            });
        }
    }

    private void onTrackClicked(TrackModel trackModel, View view) {
        if(trackListener != null) {
            trackListener.onListenTrack(trackModel);
        }
    }

    /**
     * Has the same effect as onTrackClicked; it is wired to the root layout when the row has no
     * card view.
     */
    private void onTrackPlayClicked(TrackModel trackModel, View view) {
        if(trackListener != null) {
            trackListener.onListenTrack(trackModel);
        }
    }

    private void onMenuClicked(TrackViewHolder viewHolder,TrackModel trackModel, View view) {
        if(trackListener != null) {
            trackListener.onShowMenu(viewHolder.menuImage,trackModel);
        }
    }
    /**
     * The Boolean flags are unboxed, so each must be non-null. Locked takes priority over
     * dragAnyDirection.
     */
    public void enableItemRemoval(RecyclerView recyclerView, Boolean locked ,Boolean dragAnyDirection, Boolean disable) {
        // A call while removal is already enabled, or any call with disable set, detaches the helper
        // and turns removal off. Repeated calls therefore toggle the state.
        if (!itemRemovalEnabled && !disable) {
            itemRemovalEnabled = true;
            if (locked) {
                // Zero drag flags and zero swipe flags mean the helper accepts no gesture while
                // still being attached.
                RecyclerItemSwipeHelper swipeController = new RecyclerItemSwipeHelper(true, 0, 0, this);
                this.itemTouchHelper = new ItemTouchHelper(swipeController);
            } else if (dragAnyDirection) {
                RecyclerItemSwipeHelper swipeController = new RecyclerItemSwipeHelper(false, ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.START | ItemTouchHelper.END, this);
                this.itemTouchHelper = new ItemTouchHelper(swipeController);
            } else {
                // Only this branch reuses an existing helper. The locked and dragAnyDirection branches always
                // build a new one.
                if (itemTouchHelper == null) {
                    RecyclerItemSwipeHelper swipeController = new RecyclerItemSwipeHelper(false, ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END, this);
                    this.itemTouchHelper = new ItemTouchHelper(swipeController);
                }
            }
            itemTouchHelper.attachToRecyclerView(recyclerView);
        } else {
            if (itemTouchHelper != null) {
                itemTouchHelper.attachToRecyclerView(null);
            }
            itemRemovalEnabled = false;
        }
    }

    @Override
    public int getItemCount() {
        // A null tracks list throws here and is reported as zero rows.
        try {
            return tracks.size();
        } catch (Exception ignored) {}
        return 0;
    }

    @Override
    public void onMove(final TrackViewHolder viewHolder,TrackViewHolder target, int fromPosition, int toPosition) {
        // Without swipeEnabled a drag gesture changes neither the list nor the views.
        if(swipeEnabled) {
            notifyItemMoved(fromPosition, toPosition);
            // Moves the item by swapping adjacent entries, e.g. from 1 to 3: swap(1,2) then
            // swap(2,3), so items 2 and 3 shift up to 1 and 2.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    try {
                        Collections.swap(tracks, i, i + 1);
                    } catch (Exception ignored) {
                    }
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    try {
                        Collections.swap(tracks, i, i - 1);
                    } catch (Exception ignored) {
                    }
                }
            }

            // The listener receives the adapter's own list, so any change it makes also changes
            // the rows shown here.
            if(trackChangeListener != null) trackChangeListener.onTrackListChanged(tracks);

        }
    }

    @Override
    public void onSwiped(TrackViewHolder viewHolder, int i) {
        if(swipeEnabled) {
            try {
                // If the holder is no longer bound this is NO_POSITION (-1), remove throws, and
                // the catch leaves the list unchanged.
                final int position = viewHolder.getBindingAdapterPosition();
                tracks.remove(position);
                notifyItemRemoved(position);

                // Unlike onMove, the listener gets a copy, so it cannot change the adapter's list
                // through it.
                if(trackChangeListener != null) trackChangeListener.onTrackListChanged(new ArrayList<>(tracks));


            } catch (Exception ignored) {}
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setListObjects(ArrayList<TrackModel> tracks) {
        // Stores the caller's list itself, so later changes the caller makes to it show up in the
        // adapter's rows.
        this.tracks = tracks;
        try{
            notifyDataSetChanged();
        }catch (Exception ignored){}
    }

    /**
     * Must be called after each load-more result, or scrolling never triggers another request.
     */
    public void setLoaded() {
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.loadMoreListener = onLoadMoreListener;
    }

    public void setOnTrackChange(OnTrackChange changeListener){
        this.trackChangeListener = changeListener;
    }


    public void setOnTrackListener(OnTrackListener trackListener){
        this.trackListener = trackListener;
    }

    public void setShowmenu(boolean showmenu) {
        this.showMenu = showmenu;
    }

    public void setSwipe(boolean swipe){
        this.swipeEnabled = swipe;
    }

    @Override
    public void onBindViewHolder(@NonNull TrackViewHolder holder, int position) {
        TrackModel trackModel = tracks.get(position);
        final String artist = trackModel.getAuthor();
        final String songName = trackModel.getTitle();
        try{
            long current_id = trackModel.getId();
            // Both branches set a colour so a recycled row never keeps the highlight from a
            // previously bound track.
            if(MusicDataMng.getInstance().getCurrentPlayingId() == current_id) {
                holder.rootLayout.setBackgroundResource(R.color.notification_color);
            }else {
                holder.rootLayout.setBackgroundResource(R.color.colorPrimaryDark);
            }
        }catch (Exception ignored){}

        // INVISIBLE rather than GONE keeps the text's space, so row height stays the same for
        // empty titles.
        if (!TextUtils.isEmpty(songName)) {
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleText.setText(songName);
        } else {
            holder.titleText.setVisibility(View.INVISIBLE);
        }
        // Artists containing "<unknown>" in any letter case are hidden as if empty.
        if (!TextUtils.isEmpty(artist) && !artist.toLowerCase(Locale.US).contains("<unknown>")) {
            holder.artistText.setVisibility(View.VISIBLE);
            holder.artistText.setText(artist);
        } else {
            holder.artistText.setVisibility(View.INVISIBLE);
        }

        long duration = trackModel.getDuration();
        if(duration>0){
            // The preview label is shown in red only when the duration is exactly 30000. Any other
            // positive duration hides it.
            if (duration == 30000L) {
                holder.previewText.setTextColor(Color.RED);
                holder.previewText.setVisibility(View.VISIBLE);
            } else {
                holder.previewText.setVisibility(View.GONE);
            }
            try {
                // If formatting throws, the duration view keeps whatever text and visibility it
                // had from an earlier binding.
                holder.durationText.setText(activity.getStringDuration(duration / 1000));
                holder.durationText.setVisibility(View.VISIBLE);
            }catch (Exception ignored){}
        }else {
            holder.previewText.setVisibility(View.GONE);
            holder.durationText.setVisibility(View.INVISIBLE);
        }

        // Falls back from the artwork URL to the MediaStore URI and then to the default drawable,
        // and that default is also the placeholder for both loads.
        String artworkUrl = trackModel.getArtworkUrl();
        if(!TextUtils.isEmpty(artworkUrl)) {
            GlideImageLoader.displayImage(activity,holder.coverImage, artworkUrl,R.drawable.ic_rect_music_default);
        } else {
            Uri albumArtUri = trackModel.getURI();
            if (albumArtUri != null) {
                GlideImageLoader.displayImageFromMediaStore(activity, holder.coverImage, albumArtUri ,R.drawable.ic_rect_music_default);
            }else holder.coverImage.setImageResource(R.drawable.ic_rect_music_default);
        }

        if (holder.scrollImage != null){
            if(swipeEnabled) {
                holder.scrollImage.setVisibility(View.VISIBLE);
            }else {
                holder.scrollImage.setVisibility(View.GONE);
            }
        }

        // Exactly one of the two views receives the click listener, chosen by whether the layout
        // has a card view.
        if (holder.cardView != null) {
            holder.cardView.setOnClickListener(view -> onTrackClicked(trackModel, view));
        }else {
            holder.rootLayout.setOnClickListener(view -> onTrackPlayClicked(trackModel, view));
        }

        // The menu is hidden only for tracks where isDeez is true while showMenu is false. In
        // every other case it is shown and wired.
        if(!trackModel.isDeez() || showMenu) {
            holder.menuImage.setVisibility(View.VISIBLE);
            holder.menuImage.setOnClickListener(view -> onMenuClicked(holder,trackModel, view));
        }else holder.menuImage.setVisibility(View.GONE);
    }

    @NonNull
    @Override
    public TrackViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_list_track, parent, false);
        return new TrackViewHolder(v);
    }

    public interface OnTrackChange {
        void onTrackListChanged(ArrayList<TrackModel> trackList);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnTrackListener {
        void onListenTrack(TrackModel trackModel);
        void onShowMenu(View view,TrackModel trackModel);
    }

    /**
     * Views missing from item_list_track come back null, which is why scrollImage and cardView are
     * checked before use.
     */
    public static class TrackViewHolder extends RecyclerView.ViewHolder implements SwipeableViewHolder {

        public final View foregroundView;
        public final View rootLayout;
        public final TextView titleText;
        public final TextView artistText;
        public final TextView durationText;
        public final TextView previewText;
        public final ImageView coverImage,menuImage,scrollImage;
        public final CardView cardView;

        public TrackViewHolder(View itemView) {
            super(itemView);
            scrollImage = itemView.findViewById(R.id.img_scroll);
            foregroundView = itemView.findViewById(R.id.track_foreground);
            rootLayout = itemView.findViewById(R.id.layout_root);
            cardView = itemView.findViewById(R.id.card_view);
            menuImage = itemView.findViewById(R.id.img_menu);
            durationText = itemView.findViewById(R.id.tv_duration);
            artistText = itemView.findViewById(R.id.tv_singer);
            previewText = itemView.findViewById(R.id.tv_preview);
            titleText = itemView.findViewById(R.id.tv_song);
            coverImage = itemView.findViewById(R.id.img_songs);
        }

        /**
         * Returns the view the swipe helper asks for through SwipeableViewHolder, namely the
         * track_foreground child.
         */
        @Override
        public View getForegroundView() {
            return foregroundView;
        }

    }

}
