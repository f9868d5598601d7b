/*
 * Turns JSON text into the app's model objects with Gson, one static method per response shape.
 * Every method takes the same path: a null or empty string returns null at once; otherwise a new
 * Gson instance parses the text straight into a model, into a typed list, or into a wrapper class
 * whose getter then supplies the list to return. Any exception thrown while parsing, or inside
 * that getter, is sent to Crashlytics and swallowed, so callers get null instead of an exception.
 * The methods keep no state, so they can be called in any order and from any thread.
 */
package ru.syvitro.online.dataMng;

import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import ru.syvitro.online.constants.IXMusicConstants;
import ru.syvitro.online.model.Autocmplete;
import ru.syvitro.online.model.CollectionPodbor;
import ru.syvitro.online.model.Complete;
import ru.syvitro.online.model.GenreModel;
import ru.syvitro.online.model.PlaylistModel;
import ru.syvitro.online.model.PlaylistModelWeb;
import ru.syvitro.online.model.ResultCollectionModel;
import ru.syvitro.online.model.ResultCollectionModel2;
import ru.syvitro.online.model.ResultCollectionModelDeezGenre;
import ru.syvitro.online.model.ResultCollectionModelDeezRadios;
import ru.syvitro.online.model.ResultCollectionModelDeezTrack;
import ru.syvitro.online.model.ResultCollectionModelPodbor;
import ru.syvitro.online.model.ResultCollectionModelSearh;
import ru.syvitro.online.model.ResultCollectionModelSearhNew;
import ru.syvitro.online.model.ResultCollectionModelSearhNewMore;
import ru.syvitro.online.model.ResultCollectionModelSearhPlaylist;
import ru.syvitro.online.model.ResultModel;
import ru.syvitro.online.model.TrackModel;

/**
 * Implementing the constants interface only puts its constants in scope; every method below is
 * static and uses no fields.
 */
public class JsonParsingUtils implements IXMusicConstants {
    /**
     * Parses one JSON object into a single PlaylistModel, for example text read from an import
     * file.
     */
    public static PlaylistModel parsingImportFile(String resultStr) {
        PlaylistModel respBody = null;
        // TextUtils.isEmpty is true for both null and "", so neither case reaches Gson and both
        // return null.
        if (TextUtils.isEmpty(resultStr))
            return respBody;

        try {
            // A builder with no options gives Gson's default settings, so JSON keys map to fields
            // by name or by any annotations on the model.
            Gson googleJson = new GsonBuilder().create();
            respBody = googleJson.fromJson(resultStr,
                    PlaylistModel.class);
            // Both branches return respBody, so the result is the same either way; Gson returns
            // null when the text is the JSON literal null.
            if (respBody != null)
                return respBody;

        } catch (Exception e) {
            // When fromJson throws, the assignment above never completes, so respBody is still
            // null and the method returns null after reporting.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return respBody;
    }

    /**
     * Expects the whole text to be a top-level JSON array of track objects rather than an object
     * that wraps one.
     */
    public static ArrayList<TrackModel> parsingListTrackObjects(String resultStr) {
        ArrayList<TrackModel> respBody = null;

        if (TextUtils.isEmpty(resultStr))
            return respBody;

        try {
            // The anonymous TypeToken subclass keeps the generic argument at runtime. With a plain
            // ArrayList.class, Gson would fill the list with generic maps instead of TrackModel
            // instances.
            Type listType = new TypeToken<ArrayList<TrackModel>>() {
            }.getType();
            Gson gson = new GsonBuilder().create();
            // A JSON object where an array is expected makes Gson throw, and the catch below turns
            // that into a null return.
            respBody = gson.fromJson(resultStr, listType);


        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return respBody;
    }

    /**
     * Parses a wrapper object and returns the list its getter supplies, not the wrapper itself.
     */
    public static ArrayList<TrackModel> parsingListHotTrackObjects1(String resultStr) {
        ArrayList<TrackModel> respBody = null;

        if (TextUtils.isEmpty(resultStr))
            return respBody;

        try {
            Gson googleJson = new GsonBuilder().create();
            ResultCollectionModel respBody1 = googleJson.fromJson(resultStr, ResultCollectionModel.class);
            // The getter runs inside the try, so an exception it throws is reported and yields
            // null, just like a parse failure.
            if (respBody1 != null)
                return respBody1.getListTrackObjects();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return respBody;
    }

    /**
     * Same wrapper pattern as above, but with ResultCollectionModel2, whose getter yields
     * ResultModel items instead of tracks.
     */
    public static ArrayList<ResultModel> parsingListHitsObjects(String resultStr) {
        ArrayList<ResultModel> respBody = null;

        if (TextUtils.isEmpty(resultStr))
            return respBody;

        try {

            Gson googleJson = new GsonBuilder().create();
            ResultCollectionModel2 respBody1 = googleJson.fromJson(resultStr, ResultCollectionModel2.class);
            if (respBody1 != null)
                return respBody1.getListTrackObjects();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return respBody;
    }


    /**
     * This method and the genre variants that follow all parse the same
     * ResultCollectionModelDeezGenre wrapper; they differ only in which getter picks out the
     * GenreModel list. To support another list in that wrapper, add a method that calls the
     * matching getter.
     */
    public static ArrayList<GenreModel> parsingListGenreDeezerObjects(String resultStr) {
        ArrayList<GenreModel> respBody = null;

        if (TextUtils.isEmpty(resultStr))
            return respBody;

        try {

            Gson googleJson = new GsonBuilder().create();
            ResultCollectionModelDeezGenre respBody1 = googleJson.fromJson(resultStr, ResultCollectionModelDeezGenre.class);
            if (respBody1 != null)
                return respBody1.getListTrackObjects();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return respBody;
    }

    /**
     * Reads the list through getListTrackObjectsNew of the parsed wrapper.
     */
    public static ArrayList<GenreModel> parsingListGenreDeezerObjects1(String resultStr) {
        ArrayList<GenreModel> respBody = null;

        if (TextUtils.isEmpty(resultStr))
            return respBody;

        try {

            Gson googleJson = new GsonBuilder().create();
            ResultCollectionModelDeezGenre respBody1 = googleJson.fromJson(resultStr, ResultCollectionModelDeezGenre.class);
            if (respBody1 != null)
                return respBody1.getListTrackObjectsNew();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return respBody;
    }

    /**
     * Reads the list through getListTrackObjectsNew1 of the parsed wrapper.
     */
    public static ArrayList<GenreModel> parsingListGenreDeezerObjects2(String resultStr) {
        ArrayList<GenreModel> respBody = null;

        if (TextUtils.isEmpty(resultStr))
            return respBody;

        try {

            Gson googleJson = new GsonBuilder().create();
            ResultCollectionModelDeezGenre respBody1 = googleJson.fromJson(resultStr, ResultCollectionModelDeezGenre.class);
            if (respBody1 != null)
                return respBody1.getListTrackObjectsNew1();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return respBody;
    }

    /**
     * Reads the list through getListTrackObjectsNew2 of the parsed wrapper.
     */
    public static ArrayList<GenreModel> parsingListGenreDeezerObjects3(String resultStr) {
        ArrayList<GenreModel> respBody = null;

        if (TextUtils.isEmpty(resultStr))
            return respBody;

        try {

            Gson googleJson = new GsonBuilder().create();
            ResultCollectionModelDeezGenre respBody1 = googleJson.fromJson(resultStr, ResultCollectionModelDeezGenre.class);
            if (respBody1 != null)
                return respBody1.getListTrackObjectsNew2();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return respBody;
    }

    /**
     * Reads the list through getListTrackObjectsNew21 of the parsed wrapper.
     */
    public static ArrayList<GenreModel> parsingListGenreDeezerObjects31(String resultStr) {
        ArrayList<GenreModel> respBody = null;

        if (TextUtils.isEmpty(resultStr))
            return respBody;

        try {

            Gson googleJson = new GsonBuilder().create();
            ResultCollectionModelDeezGenre respBody1 = googleJson.fromJson(resultStr, ResultCollectionModelDeezGenre.class);
            if (respBody1 != null)
                return respBody1.getListTrackObjectsNew21();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return respBody;
    }


    /**
     * Reads the list through getListTrackObjectsNew3 of the parsed wrapper.
     */
    public static ArrayList<GenreModel> parsingListGenreDeezerObjects4(String resultStr) {
        ArrayList<GenreModel> respBody = null;

        if (TextUtils.isEmpty(resultStr))
            return respBody;

        try {

            Gson googleJson = new GsonBuilder().create();
            ResultCollectionModelDeezGenre respBody1 = googleJson.fromJson(resultStr, ResultCollectionModelDeezGenre.class);
            if (respBody1 != null)
                return respBody1.getListTrackObjectsNew3();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return respBody;
    }

    /**
     * Reads the list through getListTrackObjectsNew7 of the parsed wrapper.
     */
    public static ArrayList<GenreModel> parsingListGenreDeezerObjects7(String resultStr) {
        ArrayList<GenreModel> respBody = null;

        if (TextUtils.isEmpty(resultStr))
            return respBody;

        try {

            Gson googleJson = new GsonBuilder().create();
            ResultCollectionModelDeezGenre respBody1 = googleJson.fromJson(resultStr, ResultCollectionModelDeezGenre.class);
            if (respBody1 != null)
                return respBody1.getListTrackObjectsNew7();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return respBody;
    }

    /**
     * Reads the list through getListTrackObjectsNew8 of the parsed wrapper.
     */
    public static ArrayList<GenreModel> parsingListGenreDeezerObjects8(String resultStr) {
        ArrayList<GenreModel> respBody = null;

        if (TextUtils.isEmpty(resultStr))
            return respBody;

        try {

            Gson googleJson = new GsonBuilder().create();
            ResultCollectionModelDeezGenre respBody1 = googleJson.fromJson(resultStr, ResultCollectionModelDeezGenre.class);
            if (respBody1 != null)
                return respBody1.getListTrackObjectsNew8();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return respBody;
    }

    /**
     * Reads the list through getListTrackObjectsNew19 of the parsed wrapper, so the digits in this
     * method's name do not match the getter's digits.
     */
    public static ArrayList<GenreModel> parsingListGenreDeezerObjects81(String resultStr) {
        ArrayList<GenreModel> respBody = null;

        if (TextUtils.isEmpty(resultStr))
            return respBody;

        try {

            Gson googleJson = new GsonBuilder().create();
            ResultCollectionModelDeezGenre respBody1 = googleJson.fromJson(resultStr, ResultCollectionModelDeezGenre.class);
            if (respBody1 != null)
                return respBody1.getListTrackObjectsNew19();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return respBody;
    }

    /**
     * Unlike the genre variants above, this one parses ResultCollectionModelDeezRadios, but it
     * still returns GenreModel items.
     */
    public static ArrayList<GenreModel> parsingListGenreDeezerObjectsRadios(String resultStr) {
        ArrayList<GenreModel> respBody = null;

        if (TextUtils.isEmpty(resultStr))
            return respBody;

        try {

            Gson googleJson = new GsonBuilder().create();
            ResultCollectionModelDeezRadios respBody1 = googleJson.fromJson(resultStr, ResultCollectionModelDeezRadios.class);
            if (respBody1 != null)
                return respBody1.getListTrackObjectsRadios();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return respBody;
    }

    /**
     * Reads the list through getListTrackObjectsEditor of the genre wrapper.
     */
    public static ArrayList<GenreModel> parsingListGenreDeezerObjectsEdit(String resultStr) {
        ArrayList<GenreModel> respBody = null;

        if (TextUtils.isEmpty(resultStr))
            return respBody;

        try {

            Gson googleJson = new GsonBuilder().create();
            ResultCollectionModelDeezGenre respBody1 = googleJson.fromJson(resultStr, ResultCollectionModelDeezGenre.class);
            if (respBody1 != null)
                return respBody1.getListTrackObjectsEditor();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return respBody;
    }

    /**
     * Parses a ResultCollectionModelDeezTrack wrapper and returns its track list. The next three
     * methods parse the same wrapper but pass an extra argument to a different getter.
     */
    public static ArrayList<TrackModel> parsingListTrackDeezerObjects(String resultStr) {
        ArrayList<TrackModel> respBody = null;

        if (TextUtils.isEmpty(resultStr))
            return respBody;

        try {

            Gson googleJson = new GsonBuilder().create();
            ResultCollectionModelDeezTrack respBody1 = googleJson.fromJson(resultStr, ResultCollectionModelDeezTrack.class);
            if (respBody1 != null)
                return respBody1.getListTrackObjects();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return respBody;
    }

    /**
     * The same text always parses to the same wrapper here; only the getter's sort argument
     * changes the result.
     */
    public static ArrayList<TrackModel> parsingListTrackDeezerObjectsSort(String resultStr, int sort) {
        ArrayList<TrackModel> respBody = null;

        if (TextUtils.isEmpty(resultStr))
            return respBody;

        try {

            Gson googleJson = new GsonBuilder().create();
            ResultCollectionModelDeezTrack respBody1 = googleJson.fromJson(resultStr, ResultCollectionModelDeezTrack.class);
            // The sort argument is passed to the getter as is; it is not checked here.
            if (respBody1 != null)
                return respBody1.getListTrackObjectsSort(sort);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return respBody;
    }

    /**
     * The artistName goes to the wrapper's getter unchanged; an empty or null artistName is not rejected here.
     */
    public static ArrayList<TrackModel> parsingListTrackDeezerObjectsArtist(String resultStr, String artistName) {
        ArrayList<TrackModel> respBody = null;

        if (TextUtils.isEmpty(resultStr))
            return respBody;

        try {

            Gson googleJson = new GsonBuilder().create();
            ResultCollectionModelDeezTrack respBody1 = googleJson.fromJson(resultStr, ResultCollectionModelDeezTrack.class);
            if (respBody1 != null)
                return respBody1.getListTrackObjects1(artistName);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return respBody;
    }

    /**
     * The uri is handed unchanged to the wrapper's getter, which builds the returned list; nothing
     * here checks or parses it.
     */
    public static ArrayList<TrackModel> parsingListTrackDeezerObjectsRadios(String resultStr, String uri) {
        ArrayList<TrackModel> respBody = null;

        if (TextUtils.isEmpty(resultStr))
            return respBody;

        try {

            Gson googleJson = new GsonBuilder().create();
            ResultCollectionModelDeezTrack respBody1 = googleJson.fromJson(resultStr, ResultCollectionModelDeezTrack.class);
            if (respBody1 != null)
                return respBody1.getListTrackObjectsRadios(uri);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return respBody;
    }


    /**
     * Parses the search-response wrapper ResultCollectionModelSearh and returns its track list.
     */
    public static ArrayList<TrackModel> parsingListSerachTrackObjects1(String resultStr) {
        ArrayList<TrackModel> respBody = null;

        if (TextUtils.isEmpty(resultStr))
            return respBody;

        try {
            Gson googleJson = new GsonBuilder().create();
            ResultCollectionModelSearh respBody1 = googleJson.fromJson(resultStr, ResultCollectionModelSearh.class);
            if (respBody1 != null)
                return respBody1.getListTrackObjects();


        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }


        return respBody;
    }

    /**
     * Parses a search response in which each item is a playlist, returning PlaylistModelWeb items
     * instead of tracks.
     */
    public static ArrayList<PlaylistModelWeb> parsingListSerachTrackObjects2(String resultStr) {
        ArrayList<PlaylistModelWeb> respBody = null;

        if (TextUtils.isEmpty(resultStr))
            return respBody;

        try {
            Gson googleJson = new GsonBuilder().create();
            ResultCollectionModelSearhPlaylist respBody1 = googleJson.fromJson(resultStr, ResultCollectionModelSearhPlaylist.class);
            if (respBody1 != null)
                return respBody1.getListTrackObjects();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }


        return respBody;
    }

    /**
     * Parses a single JSON object into one PlaylistModelWeb, with no wrapper. It is the
     * single-object counterpart of the list method that follows.
     */
    public static PlaylistModelWeb parsingListSerachTrackObjects3(String resultStr) {
        PlaylistModelWeb respBody = null;

        if (TextUtils.isEmpty(resultStr))
            return respBody;

        try {
            Gson googleJson = new GsonBuilder().create();
            PlaylistModelWeb respBody1 = googleJson.fromJson(resultStr, PlaylistModelWeb.class);
            if (respBody1 != null)
                return respBody1;

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }


        return respBody;
    }

    /**
     * Expects a top-level JSON array of playlist objects and uses a TypeToken for the same reason
     * as the track-list parser above.
     */
    public static ArrayList<PlaylistModelWeb> parsingListSerachTrackObjects4(String resultStr) {
        ArrayList<PlaylistModelWeb> respBody = null;

        if (TextUtils.isEmpty(resultStr))
            return respBody;


        try {
            Type listType = new TypeToken<ArrayList<PlaylistModelWeb>>() {
            }.getType();
            Gson gson = new GsonBuilder().create();
            // This returns directly from inside the try. A JSON null literal returns null here,
            // and a parse failure falls through to the null below.
            return gson.fromJson(resultStr, listType);


        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return respBody;
    }

    /**
     * isAdded selects which wrapper shape the text is read as: false uses
     * ResultCollectionModelSearhNew and true uses ResultCollectionModelSearhNewMore. Both getters
     * return TrackModel lists.
     */
    public static ArrayList<TrackModel> parsingListSerachTrackObjectsNew(String resultStr, boolean isAdded) {
        ArrayList<TrackModel> respBody = null;

        if (TextUtils.isEmpty(resultStr))
            return respBody;

        try {
            Gson googleJson = new GsonBuilder().create();


            // Gson skips JSON keys that the chosen wrapper lacks and leaves absent fields at their
            // defaults. Passing the wrong flag therefore usually throws nothing, and the result is
            // whatever that getter makes of a partly filled wrapper.
            if (!isAdded) {
                // Chosen when isAdded is false.
                ResultCollectionModelSearhNew respBody1 = googleJson.fromJson(resultStr, ResultCollectionModelSearhNew.class);
                if (respBody1 != null)
                    return respBody1.getListTrackObjects();
            } else {
                // Chosen when isAdded is true.
                ResultCollectionModelSearhNewMore respBody1 = googleJson.fromJson(resultStr, ResultCollectionModelSearhNewMore.class);
                if (respBody1 != null)
                    return respBody1.getListTrackObjects();
            }


        } catch (Exception e) {
            // A failure in either branch, during parsing or inside the getter, ends up here and
            // yields null.
            FirebaseCrashlytics.getInstance().recordException(e);
        }


        return respBody;
    }

    /**
     * Parses ResultCollectionModelPodbor and returns its CollectionPodbor items via
     * getListCollectionObjects.
     */
    public static ArrayList<CollectionPodbor> parsingListSerachTrackObjectsPodbor(String resultStr) {
        ArrayList<CollectionPodbor> respBody = null;

        if (TextUtils.isEmpty(resultStr))
            return respBody;

        try {
            Gson googleJson = new GsonBuilder().create();
            ResultCollectionModelPodbor respBody1 = googleJson.fromJson(resultStr, ResultCollectionModelPodbor.class);
            if (respBody1 != null)
                return respBody1.getListCollectionObjects();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }


        return respBody;
    }

    /**
     * Parses one JSON object into a single TrackModel. Like parsingImportFile, it returns the
     * parsed object itself, or null when the text is empty, is the JSON null literal or fails to
     * parse.
     */
    public static TrackModel parsingTrack(String resultStr) {
        TrackModel respBody = null;

        if (TextUtils.isEmpty(resultStr))
            return respBody;

        try {
            Gson googleJson = new GsonBuilder().create();
            TrackModel respBody1 = googleJson.fromJson(resultStr,
                    TrackModel.class);
            if (respBody1 != null)
                return respBody1;

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return respBody;
    }


    /**
     * Reads an autocomplete response into the Autocmplete wrapper and returns its list of Complete
     * entries.
     */
    public static ArrayList<Complete> parsingListAuocomplete(String resultStr) {
        // Returns null directly instead of through a local variable; the outcome for empty input
        // matches the other methods.
        if (TextUtils.isEmpty(resultStr))
            return null;

        try {
            Gson googleJson = new GsonBuilder().create();
            Autocmplete respBody1 = googleJson.fromJson(resultStr, Autocmplete.class);
            // A JSON null literal gives a null wrapper, which skips this block and reaches the
            // final return null.
            if (respBody1 != null) {
                return respBody1.getListCollectionObjects();

            }

        } catch (Exception e) {
            // Parse and getter failures are reported once and swallowed; callers must treat null
            // as "no suggestions", since no exception reaches them.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return null;
    }


}
