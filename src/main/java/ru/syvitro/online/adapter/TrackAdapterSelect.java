/*
 * Shows a list of TrackModel entries in a RecyclerView with multi-select highlighting, and renders
 * entries flagged isMyAd as ad rows. getItemViewType picks view type 44 for ad entries,
 * onCreateNormalViewHolder inflates the matching layout, and onBindNormalViewHolder fills either
 * the ad row from the activity's AdMy or a track row with text, duration, artwork and click
 * handlers. Selection state is a SparseBooleanArray keyed by adapter position. toggleSelection,
 * allSelections and clearSelections change it and request a rebind, and updateSelectionBackground
 * paints each bound track row from it. Clicks, long clicks and menu taps are forwarded to one
 * OnClickListenerSel, if one is set.
 */
package ru.syvitro.online.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;


import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ru.syvitro.online.R;
import ru.syvitro.online.YPYFragmentActivity;
import ru.syvitro.online.abtractclass.DBRecyclerViewAdapter;
import ru.syvitro.online.constants.IXMusicConstants;
import ru.syvitro.online.imageloader.GlideImageLoader;
import ru.syvitro.online.model.AdMy;
import ru.syvitro.online.model.TrackModel;
import ru.syvitro.online.utils.ShareActionUtils;

public class TrackAdapterSelect extends DBRecyclerViewAdapter implements IXMusicConstants {

    /**
     * Supplies the ad data and duration formatting, and serves as the context for image loading
     * and sharing; binding checks it for null before formatting durations and loading artwork.
     */
    public final YPYFragmentActivity activity;

    public ArrayList<TrackModel> trackModels;

    public LayoutInflater mInflater;

    public OnClickListenerSel clickListener = null;
    /**
     * Position last flipped by toggleSelection, or -1 when none is pending;
     * updateSelectionBackground resets it to -1 once that position is rebound.
     */
    public int lastTogglePosition = -1;
    /**
     * Keys are the adapter positions of selected rows and only true values are ever stored,
     * because toggleSelection deletes a key instead of writing false; size() therefore equals the
     * number of selected rows.
     */
    public final SparseBooleanArray selections = new SparseBooleanArray();

    public TrackAdapterSelect(YPYFragmentActivity activity, ArrayList<TrackModel> list) {
        super(activity, list);
        this.activity = activity;
        // Binding reads mListObjects, while selection lookups read trackModels. setTrackModels
        // changes both, so they keep referring to the same list and selected positions
        // match the rows shown.
        this.mListObjects = list;
        this.trackModels = list;

        // mInflater stays null when activity is null, and onCreateNormalViewHolder inflates every
        // row through it.
        if (activity != null) {
            mInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }
    }

    public ArrayList<TrackModel> getTrackModels() {
        return trackModels;
    }

    /**
     * Selections are left as they are, so keys chosen in the previous list now point at the same
     * positions in the new one.
     */
    public void setTrackModels(ArrayList<TrackModel> trackModels) {
        this.mListObjects = trackModels;
        this.trackModels = trackModels;
    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty list falls through to the base class view type. Each entry is cast to
        // TrackModel, so the list must hold only TrackModel objects.
        if (mListObjects != null && !mListObjects.isEmpty()) {
            Object item = mListObjects.get(position);
            if (((TrackModel) item).isMyAd()) {
                // view type of the app's own ad rows
                return 44;
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        // Type 44 gets the ad layout; every other type, including whatever the base class returns,
        // gets the track row layout.
        if (viewType == 44) {
            View view = mInflater.inflate(ru.syvitro.online.R.layout.item_list_adview_my, parent, false);
            return new AdViewHolder(view);
        } else {
            View view = mInflater.inflate(ru.syvitro.online.R.layout.item_list_track, parent, false);
            return new TrackViewHolder(view);
        }
    }

    @Override
    public void onBindNormalViewHolder(RecyclerView.ViewHolder holder, final int position) {

        TrackModel trackModel = (TrackModel) mListObjects.get(position);

        // The ad branch needs a non-null model flagged isMyAd; anything else goes to the track
        // branch, which reads the model's fields directly.
        if (getItemViewType(position) == 44 && trackModel != null && trackModel.isMyAd()) {
            AdViewHolder adViewHolder = (AdViewHolder) holder;

            // Any exception while filling the ad row is swallowed, so views not yet set keep what
            // the recycled holder last showed.
            try {
                final AdMy adMy = activity.getAdMy();
                // With AdMy available, the texts and icon are filled and both icon and card open
                // its URL through feedMyApp. Without it, no text is set and both taps go to
                // feedPro instead.
                if (adMy != null) {
                    adViewHolder.buttonText.setText(adMy.getButton());
                    adViewHolder.iconImage.setImageResource(adMy.getIcon());
                    adViewHolder.headerText.setText(adMy.getHeader());
                    adViewHolder.bodyText.setText(adMy.getText());
                    if (adViewHolder.iconImage != null) {
                        adViewHolder.iconImage.setOnClickListener(v -> {
                            try {
                                ShareActionUtils.feedMyApp(activity, adMy.getUrl());
                            } catch (Exception ex) {
                            }
                        });
                    }
                    if (adViewHolder.adLayout != null) {
                        adViewHolder.adLayout.setOnClickListener(v -> {
                            try {
                                ShareActionUtils.feedMyApp(activity, adMy.getUrl());
                            } catch (Exception ex) {
                            }
                        });
                    }
                } else {
                    if (adViewHolder.iconImage != null) {
                        adViewHolder.iconImage.setOnClickListener(v -> {
                            try {
                                ShareActionUtils.feedPro(activity);
                            } catch (Exception ex) {
                            }
                        });
                    }
                    if (adViewHolder.adLayout != null) {
                        adViewHolder.adLayout.setOnClickListener(view -> {
                            try {
                                ShareActionUtils.feedPro(activity);
                            } catch (Exception ex) {
                            }
                        });
                    }
                }
            } catch (Exception ex) {
            }
        } else {
            TrackViewHolder viewHolder = (TrackViewHolder) holder;

            String author = trackModel.getAuthor();
            String track = trackModel.getTitle();
            if (!TextUtils.isEmpty(track)) {
                viewHolder.titleText.setVisibility(View.VISIBLE);
                viewHolder.titleText.setText(track);
            } else {
                viewHolder.titleText.setVisibility(View.INVISIBLE);
            }
            // Empty authors, and authors containing "<unknown>" in any letter case, are hidden.
            // INVISIBLE keeps the row's spacing, where GONE would collapse it.
            if (!TextUtils.isEmpty(author) && !author.toLowerCase(Locale.US).contains("<unknown>")) {
                viewHolder.authorText.setVisibility(View.VISIBLE);
                viewHolder.authorText.setText(author);
            } else {
                viewHolder.authorText.setVisibility(View.INVISIBLE);
            }

            long duration = trackModel.getDuration();
            // Duration is in milliseconds and is divided by 1000 for getStringDuration, so 245000
            // ms is passed as 245 seconds. A zero or negative duration hides both the preview
            // marker and the duration text.
            if (duration > 0) {
                // tracks of exactly 30 seconds are marked as previews
                if (duration == 30000L) {
                    viewHolder.previewText.setTextColor(Color.RED);
                    viewHolder.previewText.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.previewText.setVisibility(View.GONE);
                }
                // A formatting failure is swallowed before setVisibility runs, leaving the
                // duration view as the recycled holder had it.
                try {
                    if (activity != null) {
                        String time = activity.getStringDuration(duration / 1000);
                        viewHolder.durationText.setText(time);
                    }
                    viewHolder.durationText.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }

            } else {
                viewHolder.previewText.setVisibility(View.GONE);
                viewHolder.durationText.setVisibility(View.INVISIBLE);
            }

            // Artwork falls back in order: the artwork URL through Glide, then the track's
            // media-store URI, then the default drawable. Each branch gives the image view a
            // source or the default, so a recycled holder does not keep another track's art.
            String artworkUri = trackModel.getArtworkUrl();
            if (!TextUtils.isEmpty(artworkUri) && activity != null) {
                GlideImageLoader.displayImage(activity, viewHolder.artworkImage, artworkUri, R.drawable.ic_rect_music_default);
            } else {
                Uri uri = trackModel.getURI();
                if (uri != null) {
                    if (activity != null) {
                        GlideImageLoader.displayImageFromMediaStore(activity, viewHolder.artworkImage, uri, R.drawable.ic_rect_music_default);
                    } else {
                        viewHolder.artworkImage.setImageResource(R.drawable.ic_rect_music_default);
                    }
                } else {
                    viewHolder.artworkImage.setImageResource(R.drawable.ic_rect_music_default);
                }
            }

            // Layouts that contain card_view take clicks on the card; otherwise layoutRoot takes
            // them. Both paths reach the same listener calls.
            if (viewHolder.cardView != null) {

                // The position is captured at bind time, so it stays correct only until the list
                // changes without a rebind.
                viewHolder.cardView.setOnClickListener(v -> dispatchItemClick(trackModel, position, v));

                viewHolder.cardView.setOnLongClickListener(v -> dispatchItemLongClick(trackModel, position, v));
            } else {

                viewHolder.layoutRoot.setOnClickListener(v -> dispatchRootItemClick(trackModel, position, v));

                viewHolder.layoutRoot.setOnLongClickListener(v -> dispatchRootItemLongClick(trackModel, position, v));
            }

            viewHolder.menuButton.setVisibility(View.VISIBLE);
            // The listener is set on menuButton, so v1 and the anchor passed to onShowMenu are the
            // same view.
            viewHolder.menuButton.setOnClickListener(v1 -> showTrackMenu(viewHolder, trackModel, v1));
            // This runs last on every rebind, so toggleSelection's notifyItemChanged repaints the
            // row from the current selections.
            updateSelectionBackground(viewHolder, position);
        }
    }

    public final void clearLastTogglePosition() {
        lastTogglePosition = -1;
    }

    private void dispatchItemClick(TrackModel trackModel, int position, View v) {
        if (clickListener != null) {
            clickListener.onItemClick(v, trackModel, position);
        }
    }

    /**
     * Returns true only when a listener received the long click, so without a listener the
     * framework treats it as unhandled.
     */
    private boolean dispatchItemLongClick(TrackModel trackModel, int position, View v) {
        if (clickListener == null) {
            return false;
        }
        clickListener.onItemLongClick(v, trackModel, position);
        return true;
    }

    private void dispatchRootItemClick(TrackModel trackModel, int position, View v) {
        if (clickListener != null) {
            clickListener.onItemClick(v, trackModel, position);
        }
    }

    private boolean dispatchRootItemLongClick(TrackModel trackModel, int position, View v) {
        if (clickListener == null) {
            return false;
        }
        clickListener.onItemLongClick(v, trackModel, position);
        return true;
    }

    private void showTrackMenu(TrackViewHolder viewHolder, TrackModel trackModel, View v1) {
        if (clickListener != null) {
            clickListener.onShowMenu(viewHolder.menuButton, trackModel);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void allSelections() {
        try {
            selections.clear();
        } catch (Exception e) {
        }

        int i = 0;
        for (TrackModel model : trackModels) {
            selections.put(i, true);
            i++;
        }

        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clearSelections() {
        selections.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selections.size();
    }

    /**
     * SparseBooleanArray keeps its keys sorted, so positions come back in ascending order whatever
     * order they were selected in.
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(selections.size());
        for (int i = 0; i < selections.size(); i++) {
            items.add(selections.keyAt(i));
        }
        return items;
    }

    /**
     * Maps each selected position back to its model in trackModels, in ascending position order. A
     * null or empty list yields an empty result even when selections still hold keys.
     */
    public ArrayList<TrackModel> getSelectedItemsTraks() {
        ArrayList<TrackModel> items = new ArrayList<>();
        if (trackModels != null && !trackModels.isEmpty()) {
            for (int i = 0; i < selections.size(); i++) {
                items.add(trackModels.get(selections.keyAt(i)));
            }
        }
        return items;
    }

    /**
     * Selected rows get the red background and others the primary dark one. Binding calls this for
     * every track row, so recycled holders drop stale colours. When this is the position just
     * toggled, the pending marker is cleared.
     */
    public final void updateSelectionBackground(TrackViewHolder holder, int position) {
        if (selections.get(position, false)) {
            holder.layoutRoot.setBackgroundResource(R.color.red);
        } else {
            holder.layoutRoot.setBackgroundResource(R.color.colorPrimaryDark);
        }

        if (lastTogglePosition == position) {
            clearLastTogglePosition();
        }
    }

    /**
     * Flips one position. A selected key is deleted rather than set to false, which keeps size()
     * equal to the selected count. Only that row is rebound, and it is repainted through
     * updateSelectionBackground.
     */
    public void toggleSelection(int pos) {
        lastTogglePosition = pos;
        if (selections.get(pos, false)) {
            selections.delete(pos);
        } else {
            selections.put(pos, true);
        }
        notifyItemChanged(pos);
    }

    /**
     * Receives the row events that the dispatch methods forward. onShowMenu gets the menu button
     * as its view and no position.
     */
    public interface OnClickListenerSel {
        void onItemClick(View v, TrackModel trackModel, int position);
        void onItemLongClick(View v, TrackModel trackModel, int position);
        void onShowMenu(View v, TrackModel trackModel);
    }

    public void setOnClickListener(OnClickListenerSel clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Looks up all row views once per holder. cardView is null when the layout has no card_view,
     * and binding uses that to choose where to attach the click listeners.
     */
    public static class TrackViewHolder extends RecyclerView.ViewHolder {

        public final View layoutRoot;
        public final TextView titleText;
        public final TextView authorText;
        public final TextView durationText;
        public final TextView previewText;
        public final ImageView menuButton;
        public final ImageView artworkImage;
        public final CardView cardView;

        public TrackViewHolder(View v) {
            super(v);
            layoutRoot = v.findViewById(R.id.layout_root);
            cardView = v.findViewById(R.id.card_view);
            menuButton = v.findViewById(R.id.img_menu);
            durationText = v.findViewById(R.id.tv_duration);
            authorText = v.findViewById(R.id.tv_singer);
            previewText = v.findViewById(R.id.tv_preview);
            titleText = v.findViewById(R.id.tv_song);
            artworkImage = v.findViewById(R.id.img_songs);
        }
    }
}
