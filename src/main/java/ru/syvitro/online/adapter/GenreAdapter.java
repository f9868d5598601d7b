/*
 * Binds GenreModel items into grid tiles and overrides the normal-row hooks of
 * DBRecyclerViewAdapter. Each tile is held in GenreAdapterArtist.GenreHolder, and a tap on it goes
 * to the listener set through setOnGenreListener.
 */
package ru.syvitro.online.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ru.syvitro.online.R;
import ru.syvitro.online.YPYFragmentActivity;
import ru.syvitro.online.abtractclass.DBRecyclerViewAdapter;
import ru.syvitro.online.imageloader.GlideImageLoader;
import ru.syvitro.online.model.GenreModel;

/**
 * The genres grid: a tile a genre, its title from the genre's string resource.
 */
public class GenreAdapter extends DBRecyclerViewAdapter {
    private OnGenreListener genreListener;

    public GenreAdapter(YPYFragmentActivity mContext, ArrayList<GenreModel> mListObjects) {
        super(mContext, mListObjects);
    }

    @Override
    public RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        return new GenreAdapterArtist.GenreHolder(LayoutInflater.from(mContext).inflate(R.layout.item_grid_genre, parent, false));
    }

    @Override
    public void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        GenreModel item = (GenreModel) mListObjects.get(position);
        GenreAdapterArtist.GenreHolder vh = (GenreAdapterArtist.GenreHolder) holder;
        // A non-zero string resource id wins over the stored name, and a res of 0 falls back to
        // getName().
        vh.nameText.setText(item.getRes() != 0 ? mContext.getString(item.getRes()) : item.getName());
        // A null or empty image URL shows the default drawable directly; setting it in the else
        // also replaces a picture left on a recycled holder.
        if (!TextUtils.isEmpty(item.getImg())) {
            GlideImageLoader.displayImage(mContext, vh.imageGenre, item.getImg(), R.drawable.ic_rect_music_default);
        } else {
            vh.imageGenre.setImageResource(R.drawable.ic_rect_music_default);
        }
        (vh.cardView != null ? vh.cardView : vh.rootLayout).setOnClickListener(view -> {
            if (genreListener != null) {
                genreListener.onGenreClick(item);
            }
        });
    }

    public void setOnGenreListener(OnGenreListener listener) {
        genreListener = listener;
    }

    public interface OnGenreListener {
        void onGenreClick(GenreModel genre);
    }
}
