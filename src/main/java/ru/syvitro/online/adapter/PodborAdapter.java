/*
 * Shows a list of collections, each as a title and artwork, and sends taps to the main activity.
 * Titles that exactly match a fixed set of English keys are swapped for string resources, falling
 * back to the raw title. A tap on a collection that carries tracks opens them as a web playlist
 * detail. Otherwise the raw titles More and Radio start their own loads in the activity, and only
 * an image tap can also open a genre. setCollectionPodbors replaces the list and refreshes the
 * whole adapter.
 */
package ru.syvitro.online.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ru.syvitro.online.R;
import ru.syvitro.online.YPYMainActivity;
import ru.syvitro.online.constants.IXMusicConstants;
import ru.syvitro.online.imageloader.GlideImageLoader;
import ru.syvitro.online.model.CollectionPodbor;
import ru.syvitro.online.model.GenreModel;

/**
 * Extends RecyclerView.Adapter directly rather than DBRecyclerViewAdapter, so item count, view
 * creation and binding are all implemented here.
 */
public class PodborAdapter extends RecyclerView.Adapter<PodborAdapter.PodborViewHolder> implements IXMusicConstants {

    public final LayoutInflater inflater;
    public final YPYMainActivity activity;
    /**
     * Holds the caller's list reference, not a copy, and may be null until data arrives.
     */
    public ArrayList<CollectionPodbor> collections;
    public PodborAdapter(YPYMainActivity activity, ArrayList<CollectionPodbor> collections) {
        this.activity = activity;
        this.collections = collections;


        this.inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }


    @Override
    public int getItemCount() {
        // A null list throws inside the try and yields 0, so the adapter can be attached before
        // any collections exist.
        try {
            return collections.size();
        }catch (Exception e)
        {
            return 0;
        }
    }

    public void setCollectionPodbors(ArrayList<CollectionPodbor> collections)
    {

        // Swaps in the new list and asks for a full rebind; exceptions from the notify call are
        // swallowed.
        this.collections = collections;
        try {
            notifyDataSetChanged();
        }catch (Exception e){}

    }

    @Override
    public void onBindViewHolder(
            @NonNull PodborAdapter.PodborViewHolder holder, int position) {

        // Assumes position is below the current list size, which holds when binding follows
        // getItemCount on the same list.
        CollectionPodbor collectionPodbor = collections.get(position);

        String title = "";

        if (!TextUtils.isEmpty(collectionPodbor.getTitle()))
            title = collectionPodbor.getTitle();

        try {

            if (activity != null) {
                // Only exact, case-sensitive matches are translated. For example "Sleep" becomes
                // podbor3, while "sleep" keeps its raw text; resource lookups that throw are
                // caught, leaving the title untranslated.
                if (!TextUtils.isEmpty(title))
                    switch (title) {
                        case "Charts: New & hot":
                            title = activity.getResources().getString(R.string.podbor2);
                            break;
                        case "Charts: Top 50":
                            title = activity.getResources().getString(R.string.podbor1);
                            break;
                        case "Sleep":
                            title = activity.getResources().getString(R.string.podbor3);
                            break;
                        case "Workout":
                            title = activity.getResources().getString(R.string.podbor4);
                            break;
                        case "Study":
                            title = activity.getResources().getString(R.string.podbor5);
                            break;
                        case "Relax":
                            title = activity.getResources().getString(R.string.podbor6);
                            break;
                        case "Party":
                            title = activity.getResources().getString(R.string.podbor7);
                            break;
                        case "Chill":
                            title = activity.getResources().getString(R.string.podbor8);
                            break;
                        case "More":
                            title = activity.getResources().getString(R.string.more);
                            break;
                        case "Radio":
                            title = activity.getResources().getString(R.string.radios);
                            break;
                    }

            }
        }catch (Exception e){}
        // If a resource resolved to an empty string, the original title is restored.
        if (TextUtils.isEmpty(title))
            if (!TextUtils.isEmpty(collectionPodbor.getTitle()))
                title = collectionPodbor.getTitle();

        holder.titleText.setText(title);

        String artworkUrl = collectionPodbor.getImg();

        if (!TextUtils.isEmpty(artworkUrl)) {

            // Every occurrence of "large" in the URL is replaced with "t300x300" before loading; a
            // URL without it loads unchanged.
            artworkUrl = artworkUrl.replace("large", "t300x300");

            try{
            GlideImageLoader.displayImage(activity, holder.artworkImage,
                    artworkUrl, R.drawable.ic_rect_music_default);}catch (Exception e)
            {}

        } else
            holder.artworkImage
                    .setImageResource(R.drawable.ic_rect_music_default);

        // Copied into an effectively final local so both click lambdas can capture the translated
        // title.
        String finalTitle = title;
        // Handlers are set again on each bind because holders are recycled. Title and image taps
        // go to separate methods whose fallbacks differ.
        holder.titleText.setOnClickListener(view -> {
            onCollectionClick(collectionPodbor, finalTitle, view);

        });

        holder.artworkImage.setOnClickListener(view -> {
            onCollectionImageClick(collectionPodbor, finalTitle, view);

        });

    }

    /**
     * A non-empty track list takes priority over any title. Otherwise only the untranslated titles
     * More and Radio trigger an activity call, and a title tap on any other collection without
     * tracks does nothing.
     */
    private void onCollectionClick(CollectionPodbor collectionPodbor, String finalTitle, View view) {

        if (collectionPodbor.getListTrackObjects() != null && !collectionPodbor.getListTrackObjects().isEmpty())
        {
            if (activity!=null)
            {
                activity.goToDetailListWebPlaylist(collectionPodbor.getListTrackObjects(), finalTitle);

            }
        } else {
            if (!TextUtils.isEmpty(collectionPodbor.getTitle()) && collectionPodbor.getTitle().equals("More"))
            {

                if (activity!=null)
                    activity.getPlaylistDeezMore();
            } else if (!TextUtils.isEmpty(collectionPodbor.getTitle()) && collectionPodbor.getTitle().equals("Radio")){
                if (activity!=null)
                    activity.getPlaylistDeezMore1();
            }
        }
    }

    /**
     * Same checks as onCollectionClick plus a last branch. A collection with isSpoty set and a
     * non-empty description opens a GenreModel built from its title, description and image, with
     * both flags false.
     */
    private void onCollectionImageClick(CollectionPodbor collectionPodbor, String finalTitle, View view) {

        if (collectionPodbor.getListTrackObjects() != null && !collectionPodbor.getListTrackObjects().isEmpty())
        {
            if (activity!=null)
            {
                activity.goToDetailListWebPlaylist(collectionPodbor.getListTrackObjects(), finalTitle);

            }
        } else {
            if (!TextUtils.isEmpty(collectionPodbor.getTitle()) && collectionPodbor.getTitle().equals("More"))
            {

                if (activity!=null)
                    activity.getPlaylistDeezMore();
            } else if (!TextUtils.isEmpty(collectionPodbor.getTitle()) && collectionPodbor.getTitle().equals("Radio")){
                if (activity!=null)
                    activity.getPlaylistDeezMore1();
            } else {

                if (collectionPodbor.isSpoty() && !TextUtils.isEmpty(collectionPodbor.getDescription())){

                    if (activity!=null)
                        activity.goToGenreDe(new GenreModel(collectionPodbor.getTitle(), collectionPodbor.getDescription(), collectionPodbor.getImg()), false, false);
                }


            }
        }
    }

    @NonNull
    @Override
    public PodborAdapter.PodborViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent,
            int viewType) {
        // Inflated against the parent for layout parameters but left unattached, as RecyclerView
        // requires.
        View itemView = inflater.inflate(
                R.layout.podboritem, parent, false);
        return new PodborViewHolder(itemView);
    }

    /**
     * Caches the title and artwork views found once in podboritem, so binding does not search the
     * view tree again.
     */
    public static class PodborViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleText;
        public final ImageView artworkImage;

        public PodborViewHolder(View itemView) {
            super(itemView);

            this.titleText = itemView
                    .findViewById(R.id.tv_genre_name);

            this.artworkImage = itemView
                    .findViewById(R.id.img_genre);



        }
    }



}
