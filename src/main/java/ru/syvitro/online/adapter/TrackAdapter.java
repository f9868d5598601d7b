/*
 * Shows TrackModel rows, giving rows whose isMyAd() is true their own view type and layout; every
 * other row reuses TrackAdapterNew.TrackViewHolder. Taps on a track row and on its menu icon go to
 * the OnTrackListener, while a tap on an ad row opens ShareActionUtils.feedPro.
 */
package ru.syvitro.online.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ru.syvitro.online.R;
import ru.syvitro.online.YPYFragmentActivity;
import ru.syvitro.online.abtractclass.DBRecyclerViewAdapter;
import ru.syvitro.online.imageloader.GlideImageLoader;
import ru.syvitro.online.model.TrackModel;
import ru.syvitro.online.utils.ShareActionUtils;

/**
 * A plain track list with the own-ad rows that insertAdsInMenuItems puts between the tracks.
 */
public class TrackAdapter extends DBRecyclerViewAdapter {
    /**
     * This value only has to stay distinct from the types the base class returns; otherwise ad
     * rows and track rows would get each other's layouts.
     */
    private static final int TYPE_AD = 44;
    private final YPYFragmentActivity activity;
    private OnTrackListener trackListener;

    public TrackAdapter(RecyclerView recyclerView, YPYFragmentActivity activity, ArrayList<TrackModel> tracks) {
        super(activity, tracks);
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        // The ad flag lives on the model, so the type follows whichever item is at that position.
        return ((TrackModel) mListObjects.get(position)).isMyAd() ? TYPE_AD : super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Only TYPE_AD gets the ad layout; any other type gets the track layout.
        if (viewType == TYPE_AD) {
            return new AdViewHolder(inflater.inflate(R.layout.item_list_adview_my, parent, false));
        }
        return new TrackAdapterNew.TrackViewHolder(inflater.inflate(R.layout.item_list_track, parent, false));
    }

    @Override
    public void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        TrackModel track = (TrackModel) mListObjects.get(position);
        // Ad rows need only a click handler, so they return before any track view is touched.
        if (holder instanceof AdViewHolder) {
            holder.itemView.setOnClickListener(view -> ShareActionUtils.feedPro(activity));
            return;
        }
        TrackAdapterNew.TrackViewHolder vh = (TrackAdapterNew.TrackViewHolder) holder;
        vh.titleText.setText(track.getTitle());
        vh.artistText.setText(track.getAuthor());
        // The duration is divided by 1000 before formatting. For example, 215999 ms becomes 215,
        // because integer division drops the remainder.
        vh.durationText.setText(activity.getStringDuration(track.getDuration() / 1000));
        // The shared track layout's preview text and scroll image are set GONE on every bind, so
        // neither shows in this list.
        vh.previewText.setVisibility(View.GONE);
        vh.scrollImage.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(track.getArtworkUrl())) {
            GlideImageLoader.displayImage(activity, vh.coverImage, track.getArtworkUrl(), R.drawable.ic_rect_music_default);
        } else {
            vh.coverImage.setImageResource(R.drawable.ic_rect_music_default);
        }
        // The listeners are rebuilt on each bind and capture this position's track. A null
        // listener makes the tap do nothing.
        vh.rootLayout.setOnClickListener(view -> {
            if (trackListener != null) {
                trackListener.onListenTrack(track);
            }
        });
        // The tapped view is passed along so the menu can be placed against it.
        vh.menuImage.setOnClickListener(view -> {
            if (trackListener != null) {
                trackListener.onShowMenu(view, track);
            }
        });
    }

    public void setOnTrackListener(OnTrackListener trackListener) {
        this.trackListener = trackListener;
    }

    public interface OnTrackListener {
        void onListenTrack(TrackModel track);

        void onShowMenu(View view, TrackModel track);
    }
}
