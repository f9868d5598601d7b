/*
 * Turns a Gson-read Deezer track list, found under the JSON key data, into the app's TrackModel
 * entries. getListTrackObjects, getListTrackObjectsRadios and getListTrackObjectsSort map each
 * TrackModelDeez to one track entry and differ only in the extra value they stamp: nothing, a
 * reload URL or a sort value. getListTrackObjects1 instead folds the list into an artist entry and
 * an album entry. All four share one transient cache, so once any of them has produced a non-empty
 * list, the others return that list unchanged.
 */
package ru.syvitro.online.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Random;

public class ResultCollectionModelDeezTrack {
    @SerializedName("data")
    private ArrayList<TrackModelDeez> listCollectionObjects;
    /**
     * Not handled by Gson. An empty list counts as not built, so an empty result is rebuilt on the
     * next call.
     */
    private transient ArrayList<TrackModel> listTrackObjects;

    public ArrayList<TrackModelDeez> getListCollectionObjects() {
        return listCollectionObjects;
    }

    public void setListCollectionObjects(ArrayList<TrackModelDeez> listCollectionObjects) {
        this.listCollectionObjects = listCollectionObjects;
    }


    /**
     * Produces at most two entries: one artist entry, then one album playlist entry. The artist is
     * the first one whose name equals artistName ignoring case, or else the first artist seen. The
     * album comes from the first track with a non-empty album.
     */
    public ArrayList<TrackModel> getListTrackObjects1(String artistName){
        if (listCollectionObjects != null && listCollectionObjects.size()>0) {
            if (listTrackObjects == null || listTrackObjects.size() == 0) {//первый раз?
                listTrackObjects = new ArrayList<>();

                // Fallback artist entry: the first track with a non-empty author that is reached
                // before the loop stops.
                TrackModel firstUser = null;

                TrackModel firstPlaylist = null;

                for (TrackModelDeez trackModelDeez : listCollectionObjects) {

                    String autor = trackModelDeez.getAutor();

                    String album = trackModelDeez.getAlbum();

                    // The album is checked before the artist, so the track whose author matches
                    // can still supply the album. Any exception here is swallowed and the loop
                    // moves on to the artist step.
                    try {
                        if (!TextUtils.isEmpty(album)) {
                            if (firstPlaylist == null) {
                                TrackModel mTrack = new TrackModel(album);
                                // The id is a random long rather than anything from the response;
                                // the album id travels in the uri instead.
                                mTrack.setId(new Random().nextLong());
                                mTrack.setArtworkUrl(trackModelDeez.getArtworkAlbum());
                                mTrack.setKind("playlist");
                                mTrack.setUri(trackModelDeez.getAlbumId());
                                mTrack.setYoutube(8);
                                mTrack.setDeez(true);
                                firstPlaylist=mTrack;
                            }
                        }

                    } catch (Exception e) {
                    }




                    try {
                        if (!TextUtils.isEmpty(autor)) {
                            // A user entry is built for every track with an author, but only the
                            // first one and a matching one are ever kept.
                            TrackModel mTrack = new TrackModel(autor);
                            mTrack.setUsername(autor);
                            mTrack.setUri(String.valueOf(trackModelDeez.getIdArtist()));
                            mTrack.setYoutube(3);
                            mTrack.setKind("user");
                            mTrack.setArtworkUrl(trackModelDeez.getArtworkArtist());
                            mTrack.setAvatar(trackModelDeez.getArtworkArtist());
                            mTrack.setId(new Random().nextLong());
                            mTrack.setDeez(true);

                            if (firstUser==null){
                                firstUser=mTrack;
                            }

                            // Both sides are lower-cased, so Foo matches FOO. An empty artistName
                            // never matches, and the loop then runs to the end. On a match the
                            // entry goes first and the loop stops, so tracks after it are never
                            // scanned for an album.
                            if (!TextUtils.isEmpty(artistName) && TextUtils.equals(artistName.toLowerCase(), autor.toLowerCase())) {
                                listTrackObjects.add(0,mTrack);
                                break;
                            }
                        }
                    } catch (Exception e) {
                    }

                }


                try {
                    // Without a match the list is still empty here, so the first artist seen is
                    // used. If no track had an author, nothing is added.
                    if(listTrackObjects.isEmpty() && firstUser!=null){
                        listTrackObjects.add(0,firstUser);
                    }

                    // The album entry is added only behind an artist entry. With no author
                    // anywhere, the result is empty even when an album was found.
                    if(!listTrackObjects.isEmpty() && firstPlaylist!=null){
                        listTrackObjects.add(firstPlaylist);
                    }
                } catch (Exception e) {
                }



            }
        }
        return listTrackObjects;
    }



    /**
     * Same mapping as getListTrackObjects, and also stores url as each track's reload URL. The url
     * is applied only when the cache is built; a filled cache is returned with its earlier values.
     */
    public ArrayList<TrackModel> getListTrackObjectsRadios(String url){
        if (listCollectionObjects != null && listCollectionObjects.size()>0) {
            if (listTrackObjects == null || listTrackObjects.size() == 0) {//первый раз?
                listTrackObjects = new ArrayList<>();
                for (TrackModelDeez trackModelDeez : listCollectionObjects) {

                    TrackModel mTrack = new TrackModel();
                    mTrack.setAuthor(trackModelDeez.getAutor());
                    mTrack.setAlbum(trackModelDeez.getAlbum());
                    // The uri is the track id in string form, and the same id is set again below
                    // through setId.
                    mTrack.setUri(String.valueOf(trackModelDeez.getId()));
                    mTrack.setAlbumid(trackModelDeez.getAlbumId());
                    mTrack.setLicense(trackModelDeez.getAlbumArt());
                    mTrack.setUrlreload(url);
                    mTrack.setYoutube(2);
                    mTrack.setKind("track");


                    mTrack.setArtworkUrl(trackModelDeez.getArtwork());
                    // Multiplies a positive duration by 1000, so 215 becomes 215000; zero or a
                    // negative value becomes 0.
                    mTrack.setDuration(trackModelDeez.getDuration()>0?trackModelDeez.getDuration() * 1000: 0L);
                    mTrack.setTitle(trackModelDeez.getTitle());
                    mTrack.setId(trackModelDeez.getId());
                    mTrack.setPreview(trackModelDeez.getPreview());
                    mTrack.setDeez(true);

                    // If reading the explicit flag throws, the flag is left unset and the track is
                    // still added.
                    try {
                        mTrack.setExplit(trackModelDeez.isExplit());
                    } catch (Exception e) {
                    }

                    listTrackObjects.add(mTrack);

                }
            }
        }
        return listTrackObjects;
    }
    /**
     * Same mapping as getListTrackObjects, with the given sort value stamped on every track. As
     * with the url variant, the value is ignored once the cache is filled.
     */
    public ArrayList<TrackModel> getListTrackObjectsSort(int sort){
        if (listCollectionObjects != null && listCollectionObjects.size()>0) {
            if (listTrackObjects == null || listTrackObjects.size() == 0) {//первый раз?
                listTrackObjects = new ArrayList<>();
                for (TrackModelDeez trackModelDeez : listCollectionObjects) {
                    TrackModel mTrack = new TrackModel();
                    mTrack.setAuthor(trackModelDeez.getAutor());
                    mTrack.setAlbum(trackModelDeez.getAlbum());
                    mTrack.setUri(String.valueOf(trackModelDeez.getId()));
                    mTrack.setAlbumid(trackModelDeez.getAlbumId());
                    mTrack.setLicense(trackModelDeez.getAlbumArt());
                    mTrack.setYoutube(2);
                    mTrack.setKind("track");
                    mTrack.setSort(sort);
                    mTrack.setArtworkUrl(trackModelDeez.getArtwork());
                    mTrack.setDuration(trackModelDeez.getDuration()>0?trackModelDeez.getDuration() * 1000: 0L);
                    mTrack.setTitle(trackModelDeez.getTitle());
                    mTrack.setId(trackModelDeez.getId());
                    mTrack.setPreview(trackModelDeez.getPreview());
                    mTrack.setDeez(true);

                    try {
                        mTrack.setExplit(trackModelDeez.isExplit());
                    } catch (Exception e) {
                    }

                    listTrackObjects.add(mTrack);

                }
            }
        }
        return listTrackObjects;
    }


    /**
     * Base mapping: one track entry per item, in source order, with no filtering.
     */
    public ArrayList<TrackModel> getListTrackObjects(){
        if (listCollectionObjects != null && listCollectionObjects.size()>0) {
            if (listTrackObjects == null || listTrackObjects.size() == 0) {//первый раз?
                listTrackObjects = new ArrayList<>();
                for (TrackModelDeez trackModelDeez : listCollectionObjects) {

                    TrackModel mTrack = new TrackModel();
                    mTrack.setAuthor(trackModelDeez.getAutor());
                    mTrack.setAlbum(trackModelDeez.getAlbum());
                    mTrack.setUri(String.valueOf(trackModelDeez.getId()));
                    mTrack.setAlbumid(trackModelDeez.getAlbumId());
                    mTrack.setLicense(trackModelDeez.getAlbumArt());
                    mTrack.setYoutube(2);
                    mTrack.setKind("track");


                    mTrack.setArtworkUrl(trackModelDeez.getArtwork());
                    mTrack.setDuration(trackModelDeez.getDuration()>0?trackModelDeez.getDuration() * 1000: 0L);
                    mTrack.setTitle(trackModelDeez.getTitle());
                    mTrack.setId(trackModelDeez.getId());
                    mTrack.setPreview(trackModelDeez.getPreview());
                    mTrack.setDeez(true);

                    try {
                        mTrack.setExplit(trackModelDeez.isExplit());
                    } catch (Exception e) {
                    }

                    listTrackObjects.add(mTrack);

                }
            }
        }
        return listTrackObjects;
    }

    /**
     * Replaces the shared cache that all four converters return.
     */
    public void setListTrackObjects(ArrayList<TrackModel> listTrackObjects) {
        this.listTrackObjects = listTrackObjects;
    }
}
