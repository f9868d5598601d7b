/*
 * Binds a list of GenreModel items into grid cells inflated from item_grid_genre, each showing a
 * title and an image. The title comes from the item's string resource, with its plain name as
 * fallback. The image goes through GlideImageLoader, with a default user drawable when there is no
 * path. A tap on the card, or on the root layout when the cell has no card, is passed to the
 * OnGenreListener set through setOnGenreListener. revome deletes a cell's item by the holder's
 * current position.
 */
package ru.syvitro.online.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ru.syvitro.online.R;
import ru.syvitro.online.YPYFragmentActivity;
import ru.syvitro.online.abtractclass.DBRecyclerViewAdapter;
import ru.syvitro.online.constants.IXMusicConstants;
import ru.syvitro.online.imageloader.GlideImageLoader;
import ru.syvitro.online.model.GenreModel;

public class GenreAdapterArtist extends DBRecyclerViewAdapter implements IXMusicConstants {
    public final LayoutInflater inflater;
    public OnGenreListener genreListener;

    public GenreAdapterArtist(YPYFragmentActivity mContext, ArrayList<GenreModel> mListObjects) {
        super(mContext, mListObjects);
        // Keeps the caller's list by reference, so removals made here also change the caller's
        // list.
        this.mListObjects = mListObjects;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_grid_genre, parent, false);
        return new GenreHolder(view);
    }

    @Override
    public void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        GenreModel item = (GenreModel) mListObjects.get(position);
        GenreHolder vh = (GenreHolder) holder;

        if (mContext != null) {
            try {
                // An invalid resource id such as 0 makes getString throw, and the catch shows
                // getName() instead.
                String title = mContext.getResources().getString(item.getRes());
                vh.nameText.setText(title);
            } catch (Exception ignored) {
                vh.nameText.setText(item.getName());
            }
        } else {
            vh.nameText.setText(item.getName());
        }
        String img = item.getImg();
        // Image loading failures are swallowed, so a bad path does not stop the rest of the cell
        // from binding.
        try {
            // A non-empty image path is loaded; a null or empty one falls back to the
            // ic_default_user drawable.
            if (!TextUtils.isEmpty(img)) {
                if (mContext != null) {
                    GlideImageLoader.displayImageUser(mContext, vh.imageGenre, img);
                } else {
                    GlideImageLoader.displayImageUserR(mContext, vh.imageGenre, R.drawable.ic_default_user);
                }
            } else {
                GlideImageLoader.displayImageUserR(mContext, vh.imageGenre, R.drawable.ic_default_user);
            }
        } catch (Exception ignored) {

        }
        // card_view may be absent from the layout, in which case the click goes on the root view.
        if (vh.cardView != null) {
            vh.cardView.setOnClickListener(view -> onCardClick(item, vh, view));
        } else {
            vh.rootLayout.setOnClickListener(view -> onRootClick(item, vh, view));
        }
    }

    private void onCardClick(final GenreModel item, final GenreAdapterArtist.GenreHolder holder, final View v) {
        // Taps do nothing until a listener is registered.
        if (genreListener == null) {
            return;
        }
        genreListener.goToDetail(item, holder);
    }

    private void onRootClick(final GenreModel item, final GenreAdapterArtist.GenreHolder holder, final View v) {
        if (genreListener == null) {
            return;
        }
        genreListener.goToDetail(item, holder);
    }

    public void revome(GenreAdapterArtist.GenreHolder holder) {
        try {
            // An unbound holder gives -1 here; remove(-1) then throws and the catch leaves the
            // list unchanged.
            int pos = holder.getBindingAdapterPosition();
            mListObjects.remove(pos);
            notifyItemRemoved(pos);
        } catch (Exception e) {
        }
    }


    public void setOnGenreListener(final OnGenreListener listener) {
        genreListener = listener;
    }

    public static class GenreHolder extends RecyclerView.ViewHolder {
        public final ImageView imageGenre;
        public final TextView nameText;
        public final View rootLayout;
        @Nullable
        public final CardView cardView;

        public GenreHolder(View itemView) {
            super(itemView);
            imageGenre = itemView.findViewById(R.id.img_genre);
            nameText = itemView.findViewById(R.id.tv_genre_name);
            rootLayout = itemView.findViewById(R.id.layout_root);
            cardView = itemView.findViewById(R.id.card_view);
        }

    }

    /**
     * Receives the tapped item with its holder, which can be handed back to revome.
     */
    public interface OnGenreListener {
        void goToDetail(GenreModel mItems, GenreHolder holder);
    }
}
