/*
 * Reads the JSON key collection into CollectionPodbor sections. Each read returns a new list in
 * which chart sections are pruned and two fixed sections, Radio and More, are appended. Nothing is
 * cached, but the deserialized sections are edited in place, so a chart section's pruned list and
 * icon remain on the object across calls.
 */
package ru.syvitro.online.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResultCollectionModelPodbor {
    @SerializedName("collection")
    private ArrayList<CollectionPodbor> listCollectionObjects;

    public ArrayList<CollectionPodbor> getListCollectionObjects() {

        ArrayList<CollectionPodbor> collectionPodbors = new ArrayList<>();

        // A null or empty source returns an empty list, without the Radio and More entries.
        if (listCollectionObjects != null && !listCollectionObjects.isEmpty()){

            for (CollectionPodbor collectionPodbor:listCollectionObjects){


                String icon="";
                // Only sections whose title contains Charts, matched case-sensitively, are pruned;
                // all others are added untouched.
                if ( !TextUtils.isEmpty(collectionPodbor.getTitle()) && collectionPodbor.getTitle().contains("Charts")){

                    if (collectionPodbor.getListTrackObjects()!=null && !collectionPodbor.getListTrackObjects().isEmpty()){

                        ArrayList<PlaylistModelWeb> tempTracks = new ArrayList<>();
                        for (PlaylistModelWeb playlistModelWeb:collectionPodbor.getListTrackObjects()){
                            // The icon is the first non-empty artwork URL in the section. It is
                            // taken before the title filter, so an entry that is later dropped can
                            // still supply it.
                            if (TextUtils.isEmpty(icon) && !TextUtils.isEmpty(playlistModelWeb.getArtworkUrl())){
                                icon=playlistModelWeb.getArtworkUrl();
                            }
                            if (!TextUtils.isEmpty(playlistModelWeb.getTitle())){
                                // Drops entries whose title contains any of eleven words, such as
                                // News or Comedy, as case-sensitive substrings; Top News goes,
                                // news stays. Entries with an empty title are dropped as well.
                                if ( !playlistModelWeb.getTitle().contains("Technology") && !playlistModelWeb.getTitle().contains("Storytelling") && !playlistModelWeb.getTitle().contains("Sports") && !playlistModelWeb.getTitle().contains("Science") && !playlistModelWeb.getTitle().contains("Religion") && !playlistModelWeb.getTitle().contains("News") && !playlistModelWeb.getTitle().contains("Learning") && !playlistModelWeb.getTitle().contains("Entertainment") && !playlistModelWeb.getTitle().contains("Comedy") && !playlistModelWeb.getTitle().contains("Business") && !playlistModelWeb.getTitle().contains("Audiobooks") ){
                                    tempTracks.add(playlistModelWeb);
                                }
                            }
                        }

                        // If no entry had artwork, the section image becomes an empty string.
                        collectionPodbor.setImage(icon);
                        collectionPodbor.setListTrackObjects(tempTracks);
                    }

                }


                collectionPodbors.add(collectionPodbor);
            }




            // The two synthetic sections are appended after all source sections and carry only an
            // image and a title.
            CollectionPodbor collectionRadio = new CollectionPodbor();
            collectionRadio.setImage("https://api.deezer.com/genre/0/image");
            collectionRadio.setTitle("Radio");
            collectionPodbors.add(collectionRadio);



            CollectionPodbor collectionMore = new CollectionPodbor();
            collectionMore.setImage("https://i1.sndcdn.com/artworks-000044414876-p4ab4u-large.jpg");
            collectionMore.setTitle("More");
            collectionPodbors.add(collectionMore);

        }

        return collectionPodbors;
    }

    public void setListCollectionObjects(ArrayList<CollectionPodbor> listCollectionObjects) {
        this.listCollectionObjects = listCollectionObjects;
    }

}
