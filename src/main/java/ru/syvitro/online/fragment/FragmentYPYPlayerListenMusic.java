/*
 * Runs the expanded now-playing screen. It wires the player controls, mirrors playback state from
 * the shared MusicDataMng singleton (current track, index, queue, loading and playing flags) and
 * passes user actions to YPYMainActivity, mostly as music service action strings. A ViewPager
 * holds one artwork page per queued track; swiping sends NEXT or PREVIOUS, and each loaded artwork
 * feeds a Palette that tints the background. findView uses rootView and the view fields that
 * onCreateView stores, so it can only run after it. Menu and dialog choices start SearchTask,
 * which queries Genius, Spotify, Deezer, Apple Music, YouTube or Last.fm by a numeric type, and
 * LyricsFetchTask, which turns a Genius page or a Google result into HTML lyrics.
 */
package ru.syvitro.online.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.palette.graphics.Palette;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Safelist;
import org.jsoup.select.Elements;

import ru.syvitro.online.R;
import ru.syvitro.online.YPYMainActivity;
import ru.syvitro.online.abtractclass.fragment.DBFragment;
import ru.syvitro.online.constants.IXMusicConstants;
import ru.syvitro.online.dataMng.JsonParsingUtils;
import ru.syvitro.online.dataMng.MusicDataMng;
import ru.syvitro.online.imageloader.GlideImageLoader;
import ru.syvitro.online.model.GenreModel;
import ru.syvitro.online.model.PlaylistModelWeb;
import ru.syvitro.online.model.ResultModel;
import ru.syvitro.online.model.TrackModel;
import ru.syvitro.online.model.UrlLiricSound;
import ru.syvitro.online.setting.YPYSettingManager;
import ru.syvitro.online.utils.Apps;
import ru.syvitro.online.utils.DownloadTracker;
import ru.syvitro.online.utils.Navigator;
import ru.syvitro.online.utils.Spotify;
import ru.syvitro.online.utils.StringUtils;
import ru.syvitro.online.utils.lastfm.LastfmApi;
import de.umass.lastfm.MusicEntry;
import ru.syvitro.online.utils.spotify.SpotifyAppApi;
import ru.syvitro.online.utils.spotify.models.Artist;
import ru.syvitro.online.utils.spotify.models.PagingObject;
import ru.syvitro.online.utils.spotify.models.SimpleAlbum;
import ru.syvitro.online.utils.spotify.models.SimplePlaylist;
import ru.syvitro.online.utils.spotify.models.Track;
import ru.syvitro.online.utils.spotify.utils.Market;

public class FragmentYPYPlayerListenMusic extends DBFragment implements
        IXMusicConstants, View.OnClickListener {
    /**
     * Paired by index with controlIconIds: findView gives the view found for each id here the icon
     * at the same index there. Both arrays must keep the same length and order when an entry is
     * added or removed. If this array grew longer than controlIconIds, the loop in findView would
     * read past the end of the icon array and throw.
     */
    public static final int[] controlViewIds = new int[]{
            R.id.img_favor,//0
            R.id.img_more,//1
            R.id.img_playlist_show,//2
            R.id.btn_close,//3
            R.id.btn_next,//4
            R.id.btn_prev,//5
            R.id.img_add_playlist,//6
            R.id.img_equalizer,//7
            R.id.img_sleep_mode,//8
            R.id.img_download,//9
            R.id.img_lyric//10
    };
    /**
     * Icon for the view at the same index in controlViewIds, numbered by the trailing comments.
     * Index 9 is the download icon that UpdateDownload and updateTrackInfo later swap for the
     * loading or delete icon. Index 0 is the favor-off icon, which updateFavorIcon replaces once
     * the favor state is known.
     */
    public static final int[] controlIconIds = new int[]{
            R.drawable.ic_favor_off,//0
            R.drawable.more,//1
            R.drawable.ic_playlistnew,//2
            R.drawable.ic_arrow_down_white_36dp,//3
            R.drawable.ic_skip_next_white_36dp,//4
            R.drawable.ic_skip_previous_white_36dp,//5
            R.drawable.ic_add_to_playlist_white_36dp,//6
            R.drawable.ic_equalizer_white_36dp,//7
            R.drawable.ic_sleep_mode_white_36dp,//8
            R.drawable.ic_stat_downloaded,//9
            R.drawable.ic_text,//10
    };
    /**
     * Copy of the last non-empty track list passed to setUpInfo or one of its variants.
     * togglePlayback uses it to rebuild the playing queue when MusicDataMng holds none. It is
     * cleared in onDestroy and at the start of every setUpInfo call.
     */
    public ArrayList<TrackModel> playlistTracks;
    /**
     * The artist action dialog last built by showArtistDialog. While it is still showing, further
     * calls to showArtistDialog return at once, so at most one is open at a time.
     */
    public AlertDialog dialog = null;
    public TextView currentTimeText;
    public TextView durationText;
    public FloatingActionButton playButton;
    public SeekBar seekBar;
    public TextView songTitleText;
    public TextView singerText;
    public ViewPager viewPager;
    public PlayerPagerAdapter pagerAdapter;
    public DownloadTracker downloadTracker;
    /**
     * Cached copy of MusicDataMng's current track. findView, onPlayerUpdateState, updateTrackInfo
     * and the setUpInfo methods refresh it, and the seek bar, menus and buttons read it between
     * refreshes.
     */
    public TrackModel currentTrack;
    /**
     * Id of currentTrack, or 0 when nothing is current. togglePlayback matches it against
     * playlistTracks to choose the track to start from.
     */
    public long currentTrackId;
    /**
     * Key for the favor flag in YPYSettingManager and for deletedRealm. The favor button only acts
     * when this value is above 0, so a track with no favor id cannot be favored.
     */
    public long favorTrackId;
    public ImageView shuffleButton;
    public ImageView repeatButton;
    public LinearLayout contentLayout;
    public ProgressBar progressBar;
    public RelativeLayout backgroundLayout;
    public TextView nowPlayingTitle;
    public ImageView favorButton;
    public ImageView downloadButton;
    public YPYMainActivity activity;
    public ImageView sleepButton;
    /**
     * Shared with SearchTask. Its onPreExecute sets this field for the Spotify-backed types and
     * its doInBackground reads it later. If building the client throws, the assignment does not
     * happen and the field keeps whatever an earlier task stored there, or null.
     */
    public SpotifyAppApi spotifyApi;
    /**
     * Inflated layout stored by onCreateView so that findView can look up the control views later.
     */
    public View rootView;
    /**
     * Mirror of the activity's full-time setting. When it is true, updateTitleText adds the
     * queue's total duration after the title.
     */
    public boolean showFulltime = false;


    /**
     * Area around the artist name. findView makes it clickable, and onClick handles it the same
     * way as the singer text, opening the artist dialog.
     */
    public LinearLayout artistLayout;

    public FragmentYPYPlayerListenMusic() {
    }

    /**
     * Given to showDialogPlaylist as a callback so that the activity refreshes its playlist data
     * once the track has been added to a playlist.
     */
    private void notifyPlaylistChanged() {
        activity.notifyData(YPYMainActivity.TYPE_PLAYLIST);
    }

    /**
     * Listener for Palette.generate. The background takes the dark vibrant color when both vibrant
     * swatches exist. Otherwise it takes darkMutedSwatch's color when both muted swatches exist.
     * With neither pair, or with a null palette, the background keeps its previous color.
     */
    private void applyPalette(Palette palette) {
        Palette.Swatch darkVibrantSwatch = (palette != null) ? palette.getDarkVibrantSwatch() : null;
        Palette.Swatch vibrantSwatch = (palette != null) ? palette.getVibrantSwatch() : null;
        Palette.Swatch mutedSwatch = (palette != null) ? palette.getMutedSwatch() : null;
        Palette.Swatch darkMutedSwatch = (palette != null) ? palette.getMutedSwatch() : null;

        if (darkVibrantSwatch != null && vibrantSwatch != null) {
            backgroundLayout.setBackgroundColor(darkVibrantSwatch.getRgb());
        } else if (darkMutedSwatch != null && mutedSwatch != null) {
            backgroundLayout.setBackgroundColor(darkMutedSwatch.getRgb());
        }
    }


    /**
     * Close handler shared by the negative buttons of the artist dialog and the search result
     * dialog.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Maps a tapped row of the artist dialog to an action, by position in the order
     * showArtistDialog adds the rows: 0 author page, 1 SearchTask type 6, 2 type 5, 3 type 4, 4
     * type 7, 5 type 2, 6 type 100, 7 type 200, 8 type 300, 9 type 3. onClick only opens the
     * dialog when the author is non-empty, so row 0 is always present and the positions hold.
     */
    private void handleDialogChoice(TrackModel track, DialogInterface dialog, int which) {
        if (which == 9) {
            try {
                new SearchTask(track, 3).execute();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else if (which == 1) {
            try {
                new SearchTask(track, 6).execute();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else if (which == 2) {
            try {
                new SearchTask(track, 5).execute();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else if (which == 3) {
            try {
                new SearchTask(track, 4).execute();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else if (which == 4) {
            try {
                new SearchTask(track, 7).execute();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else if (which == 5) {
            try {
                new SearchTask(track, 2).execute();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else if (which == 6) {
            try {
                new SearchTask(track, 100).execute();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else if (which == 7) {
            try {
                new SearchTask(track, 200).execute();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else if (which == 8) {
            try {
                new SearchTask(track, 300).execute();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else if (which == 0) {
            // Row 0 needs no search. It opens the full artist screen by name with empty extra
            // arguments, and any failure is dropped.
            try {
                activity.goToArtistsFull(track.getAuthor(), "", "");
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Handles a click in the player's popup menu. Each matched branch returns true to consume the
     * click. Track actions check currentTrack where the code shows a check, and the catch blocks
     * around some branches drop failures without a trace. The final return true means an id that
     * no branch matches is also reported as handled.
     */
    private boolean handleMenuItem(TrackModel currentTrack, MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.id.action_rotation) {
            activity.rotaionEnable();
            return true;
        }

        if (itemId == R.id.action_reload) {
            activity.setReloadar();
            return true;
        }

        // The setting is toggled in the activity first and then read back, so showFulltime and the
        // title both reflect the activity's new value rather than a local guess.
        if (itemId == R.id.showfulltimeplaylist) {
            activity.changeFul();
            showFulltime = activity.isShowFulltime();
            updateTitleText();
            return true;
        }

        if (itemId == R.id.action_change_search) {
            activity.changeSearch(true);
            return true;
        }

        try {
            // The check sits inside the try, so if getAuthor throws on a null currentTrack the
            // branch is skipped silently and control goes on to the later checks.
            if (itemId == R.id.action_add_search_artist) {
                activity.goToArtistsFull(currentTrack.getAuthor(), "", "");
                return true;
            }
        } catch (Exception ignored) {
        }

        if (itemId == R.id.action_add_alarm) {
            activity.showAlarTimer(currentTrack);
            return true;
        }

        // A null track still consumes the click without opening anything. Album lookup errors are
        // recorded, not shown.
        if (itemId == R.id.action_add_search_album) {
            if (currentTrack != null) {
                try {
                    activity.goFullAlbums(currentTrack.getAuthor(), currentTrack.getTitle(), currentTrack.getAlbum());
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            return true;
        }

        // Similar tracks are loaded by the track id as a string. If loadTrack throws, control
        // falls through the following checks and ends at the final return true.
        if (itemId == R.id.action_similar) {
            if (currentTrack != null) {
                try {
                    activity.loadTrack(String.valueOf(currentTrack.getId()), true, currentTrack.getTitle());
                    return true;
                } catch (Exception ignored) {
                }
            }
        }

        // The uploader's playlists and sounds are both keyed by getUser_id as a string.
        // showPopupMenu only shows these items when that id is positive.
        try {
            if (itemId == R.id.action_all_playlist) {
                if (currentTrack != null) {
                    activity.loadTrackPl(String.valueOf(currentTrack.getUser_id()), currentTrack.getTitle());
                }
                return true;
            }
        } catch (Exception ignored) {
        }

        try {
            if (itemId == R.id.action_all_sound) {
                if (currentTrack != null) {
                    activity.loadTrackSo(String.valueOf(currentTrack.getUser_id()), currentTrack.getTitle());
                }
                return true;
            }
        } catch (Exception ignored) {
        }

        // The purchase item is visible only when showPopupMenu found a valid purchase url, so the
        // url passed here has passed URLUtil.isValidUrl.
        if (itemId == R.id.action_purchase) {
            activity.Purchase(currentTrack.getPurchase_url(), currentTrack.getPurchase_title());
            return true;
        }

        // The player collapses before the tag screen opens. Tags takes false for the tag list here
        // and true for the genre in the action_genre branch below.
        if (itemId == R.id.action_tags) {
            activity.collapseListenMusic();
            activity.Tags(currentTrack.getTag_list(), false);
            return true;
        }

        // The playlist search uses the title and the uploader id, and it collapses the player
        // first, like tags and genre.
        if (itemId == R.id.action_playlist_find) {
            activity.collapseListenMusic();
            try {
                activity.goToSearchPlaylist1(currentTrack.getTitle(), String.valueOf(currentTrack.getUser_id()));
            } catch (Exception ignored) {
            }
            return true;
        }

        if (itemId == R.id.action_genre) {
            activity.collapseListenMusic();
            activity.Tags(currentTrack.getGenre(), true);
            return true;
        }

        // Description is opened only for non-empty text, matching showPopupMenu, which hides the
        // item otherwise.
        if (itemId == R.id.action_descrition) {
            if (currentTrack != null && !TextUtils.isEmpty(currentTrack.getDescription())) {
                activity.Description(currentTrack.getDescription());
            }
            return true;
        }

        if (itemId == R.id.action_share) {
            activity.shareFile(currentTrack);
            return true;
        }

        // The lyric, biography, artist info, similar artist and top track items each start a
        // SearchTask of the matching type (1, 3, 4, 5, 6). Biography and artist info also need an
        // author, matching the items that showPopupMenu hides without one.
        if (itemId == R.id.action_add_search_lyric) {
            if (currentTrack != null) {
                try {
                    new SearchTask(currentTrack, 1).execute();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            return true;
        }

        if (itemId == R.id.action_add_search_biography) {
            if (currentTrack != null && !TextUtils.isEmpty(currentTrack.getAuthor())) {
                try {
                    new SearchTask(currentTrack, 3).execute();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            return true;
        }

        if (itemId == R.id.action_allinfoartist) {
            if (currentTrack != null && !TextUtils.isEmpty(currentTrack.getAuthor())) {
                try {
                    new SearchTask(currentTrack, 4).execute();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            return true;
        }

        if (itemId == R.id.action_artist_simular) {
            if (currentTrack != null) {
                try {
                    new SearchTask(currentTrack, 5).execute();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            return true;
        }

        if (itemId == R.id.action_artist_top) {
            if (currentTrack != null) {
                try {
                    new SearchTask(currentTrack, 6).execute();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            return true;
        }

        return true;
    }

    /**
     * Mirrors download state on the download button while the matching track is current, matched
     * by getLOcaleUrl() (the request id is the download's URI). Any exception is swallowed.
     */
    public void UpdateDownload(Download download) {
        try {
            // Each branch acts only while the download's request id equals the current track's
            // local url as a string. Completed shows the delete icon, downloading shows a loading
            // icon, and removing or failed restore the download icon. Other states, such as
            // queued, leave the button unchanged.
            if (download.state == Download.STATE_COMPLETED) {
                if (currentTrack != null && String.valueOf(currentTrack.getLOcaleUrl()).equals(download.request.id)) {

                    if (downloadButton != null) {
                        downloadButton.setVisibility(View.VISIBLE);
                        activity.setUpImageViewBaseOnColor(downloadButton, activity.mIconColor, R.drawable.delete_remove);
                    }
                }

            } else if (download.state == Download.STATE_DOWNLOADING) {
                if (currentTrack != null && String.valueOf(currentTrack.getLOcaleUrl()).equals(download.request.id)) {
                    if (downloadButton != null) {
                        downloadButton.setVisibility(View.VISIBLE);
                        activity.setUpImageViewBaseOnColor(downloadButton, activity.mIconColor, R.drawable.ic_action_loading);
                    }

                }
            } else if (download.state == Download.STATE_REMOVING || download.state == Download.STATE_FAILED) {
                if (currentTrack != null && String.valueOf(currentTrack.getLOcaleUrl()).equals(download.request.id)) {
                    if (downloadButton != null) {
                        downloadButton.setVisibility(View.VISIBLE);
                        activity.setUpImageViewBaseOnColor(downloadButton, activity.mIconColor, R.drawable.ic_stat_downloaded);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Sets up listeners and the first state once the views exist. The activity and download
     * tracker are fetched first because the icon loop and later steps use them. The method ends by
     * pulling the current track and the loading and playing flags from MusicDataMng, so the screen
     * matches the player state at the moment it is set up.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void findView() {
        activity = (YPYMainActivity) getActivity();
        if (activity != null) {
            try {
                downloadTracker = activity.getDownloadTracker();
            } catch (Exception ignored) {
            }
        }

        // Views missing from the layout are skipped, so the arrays may list ids that this layout
        // lacks. activity is used here without a null check, so the fragment must be attached when
        // findView runs.
        for (int i = 0; i < controlViewIds.length; i++) {
            ImageView controlView = rootView.findViewById(controlViewIds[i]);
            if (controlView != null) {
                controlView.setOnClickListener(this);
                activity.setUpImageViewBaseOnColor(controlView, activity.mIconColor, controlIconIds[i]);
            }
        }


        // Without a download tracker the download button is hidden. updateTrackInfo decides the
        // button's visibility again for each track.
        if (downloadTracker == null) {
            if (downloadButton != null) {
                downloadButton.setVisibility(View.GONE);
            }
        }

        if (activity != null) {
            showFulltime = activity.isShowFulltime();
        } else {
            showFulltime = false;
        }


        // The pager starts from a copy of the playing queue, so later changes to MusicDataMng's
        // list do not alter the adapter's list in place. A null queue gives an empty pager.
        if (viewPager != null && activity != null) {
            ArrayList<TrackModel> tracks = new ArrayList<>();

            if (MusicDataMng.getInstance().getListPlayingTrackObjects() != null) {
                tracks = new ArrayList<>(MusicDataMng.getInstance().getListPlayingTrackObjects());
            }

            pagerAdapter = new PlayerPagerAdapter(activity, tracks);
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener
                    (new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageSelected(int position) {
                            int currentIndex = MusicDataMng.getInstance().getCurrentIndex();
                            if (currentIndex >= 0) {
                                YPYMainActivity ypyMainActivity = getMainActivity(FragmentYPYPlayerListenMusic.this);
                                if (position > currentIndex) {
                                    ypyMainActivity.startMusicService(".action.NEXT");
                                } else if (position < currentIndex) {
                                    ypyMainActivity.startMusicService(".action.PREVIOUS");
                                }
                            }
                        }

                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }

                    });

        }

        playButton = rootView.findViewById(R.id.fb_play);
        // playButton is looked up again from rootView, the same view onCreateView already stored,
        // before its ripple color and click listener are set.
        playButton.setRippleColor(getResources().getColor(R.color.main_color_divider));
        playButton.setOnClickListener(this);

        // The spinner is shown here. showLoading near the end of this method then sets it to match
        // the real loading flag.
        progressBar.setVisibility(View.VISIBLE);

        if (activity != null) {
            if (seekBar != null) {
                try {
                    // The getDrawable overload that takes a theme needs API 21. If it fails, the
                    // seek bar keeps its default progress drawable.
                    seekBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.seek_bar_volume, activity.getTheme()));
                } catch (Exception ignored) {
                }
            }
        }


        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener
                    (new SeekBar.OnSeekBarChangeListener() {

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            // The bar runs from 0 to 100, so the seek target is that percentage of
                            // the track duration in milliseconds. Progress 25 on a 200000 ms track
                            // gives 25 * 200000 / 100 = 50000 ms. The seek is sent only when the
                            // finger lifts, not on every change while dragging.
                            if (getCurrentTrack(FragmentYPYPlayerListenMusic.this) != null) {
                                long pos = (long) (seekBar.getProgress()
                                        * getCurrentTrack(FragmentYPYPlayerListenMusic.this).getDuration() / 100f);
                                getMainActivity(FragmentYPYPlayerListenMusic.this).onProcessSeekAudio(pos);
                            }

                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress,
                                                      boolean fromUser) {
                        }
                    });
        }

        // Both buttons draw their icon from the stored setting right away, so they show the saved
        // shuffle and repeat state before any click.
        shuffleButton.setOnClickListener(this);
        updateShuffleIcon();

        repeatButton.setOnClickListener(this);
        updateRepeatIcon();


        if (singerText != null) {
            singerText.setOnClickListener(this);
        }

        if (artistLayout != null) {
            artistLayout.setOnClickListener(this);
        }


        // With no current track both ids fall back to 0. This keeps the favor click inactive and
        // makes togglePlayback start from the first track of playlistTracks.
        currentTrack = MusicDataMng.getInstance().getCurrentTrackObject();
        currentTrackId = currentTrack != null ? currentTrack.getId() : 0;
        favorTrackId = currentTrack != null ? currentTrack.getIdFavor() : 0;

        showLoading(MusicDataMng.getInstance().isLoading());

        onPlayerUpdateState(MusicDataMng.getInstance().isPlayingMusic());

        updateTrackInfo(true);
        updateTimer();

    }


    /**
     * Formats a count of seconds as mm:ss, with each part zero-padded to at least two digits: 75
     * gives 01:15. Minutes are not folded into hours, so 3725 gives 62:05. Callers pass
     * milliseconds divided by 1000.
     */
    public String getStringDuration(long time) {
        String min = String.valueOf((int) (time / 60));
        String sec = String.valueOf((int) (time % 60));

        if (min.length() < 2) min = "0" + min;
        if (sec.length() < 2) sec = "0" + sec;

        return min + ":" + sec;
    }

    /**
     * Shows getQueueTitle() alone, or followed by the formatted getQueueDuration() in parentheses when
     * showFulltime is on and that value is positive.
     */
    @SuppressLint("SetTextI18n")
    public final void updateTitleText() {
        if (nowPlayingTitle != null) {
            try {
                if (!showFulltime) {
                    nowPlayingTitle.setText(MusicDataMng.getInstance().getQueueTitle());
                } else {
                    long fullDuration = MusicDataMng.getInstance().getQueueDuration();
                    // formatMs needs the activity. Without it, or with a total of 0 or less, the
                    // plain queue title is shown even when showFulltime is on.
                    if (fullDuration > 0 && activity != null) {
                        nowPlayingTitle.setText(MusicDataMng.getInstance().getQueueTitle() + " (" + activity.formatMs(fullDuration) + ")");
                    } else {
                        nowPlayingTitle.setText(MusicDataMng.getInstance().getQueueTitle());
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks by view id for every control that findView registered. The prev button
        // sends PREVIOUS_SEEK, while a swipe back in the pager sends PREVIOUS.
        final int id = v.getId();
        if (id == R.id.btn_next) {
            activity.startMusicService(".action.NEXT");
        } else if (id == R.id.btn_prev) {
            activity.startMusicService(".action.PREVIOUS_SEEK");
        } else if (id == R.id.fb_play) {
            togglePlayback();
        } else if (id == R.id.img_favor) {
            try {
                // The steps run in order: read the saved flag, save the track to the database or
                // delete it, store the flipped flag, redraw the icon, and send FAVORUPDATE to the
                // service. The toast text follows the direction of the change.
                if (favorTrackId > 0) {
                    boolean isFavor = YPYSettingManager.getFavor(activity ,favorTrackId);
                    try {
                        if (!isFavor){
                            activity.saveRealm(currentTrack ,false);
                            activity.showToast(R.string.info_add_favorite_done);
                        } else{
                            activity.deletedRealm(favorTrackId);
                            activity.showToast(R.string.info_remove_favorite_done);
                        }
                    }catch (Exception ignored){

                    }
                    YPYSettingManager.setFavor(activity, favorTrackId, !isFavor);
                    updateFavorIcon();
                    activity.startMusicService(".action.FAVORUPDATE");
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else if (id == R.id.img_more) {
            if (currentTrack != null) {
                try {

                    showPopupMenu(v, currentTrack);

                } catch (Exception ignored) {
                }
            }
        } else if (id == R.id.cb_shuffle) {
            // Shuffle is a stored boolean that is flipped on each click. updateShuffleIcon then
            // colors the icon from the new value.
            boolean isShuffle = YPYSettingManager.getShuffle(activity);
            YPYSettingManager.setShuffle(activity, !isShuffle);
            updateShuffleIcon();
        } else if (id == R.id.tv_current_singer || id == R.id.lenerautor) {
            if (currentTrack != null && !TextUtils.isEmpty(currentTrack.getAuthor())) {
                try {
                    showArtistDialog(currentTrack.getAuthor(), currentTrack);
                } catch (Exception ignored) {
                }
            }
        } else if (id == R.id.cb_repeat) {
            // Repeat cycles 0, 1, 2 and back to 0. updateRepeatIcon draws 0 as plain repeat, 1 as
            // repeat-one in the accent color and 2 as repeat in the accent color.
            int previousRepeat = YPYSettingManager.getNewRepeat(activity);
            int nextRepeat = previousRepeat + 1;
            if (nextRepeat > 2)
                nextRepeat = 0;
            YPYSettingManager.setNewRepeat(activity, nextRepeat);
            updateRepeatIcon();

        } else if (id == R.id.img_add_playlist) {
            if (currentTrack != null) {
                activity.showDialogPlaylist(currentTrack, this::notifyPlaylistChanged);
            }

        } else if (id == R.id.img_lyric) {
            if (currentTrack != null) {
                try {
                    new SearchTask(currentTrack, 1).execute();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

        } else if (id == R.id.img_download) {
            if (currentTrack != null) {
                // A download starts only when the activity's isNeedGrantPermission returns true
                // and the track has a local url. The tracker reports whether that uri is already
                // downloaded, and the activity receives that flag with the track.
                if (activity != null && activity.isNeedGrantPermission()) {
                    if (!TextUtils.isEmpty(currentTrack.getLOcaleUrl())) {
                        Uri uri = Uri.parse(currentTrack.getLOcaleUrl());
                        if (uri != null) {
                            boolean isDownloaded =  downloadTracker.isDownloaded(uri);
                            activity.onSampleDownloadButtonClicked(currentTrack , isDownloaded);
                        }

                    }
                }
            }

        } else if (id == R.id.btn_close) {
            activity.collapseListenMusic();
        } else if (id == R.id.img_equalizer) {
            activity.goToEqualizer();
        } else if (id == R.id.img_sleep_mode) {
            activity.showDialogSleepMode();
        } else if (id == R.id.img_playlist_show) {
            // The current playlist only opens when the playing queue holds at least one track.
            if (MusicDataMng.getInstance().getListPlayingTrackObjects() != null && !MusicDataMng.getInstance().getListPlayingTrackObjects().isEmpty()) {
                try {
                    activity.showCurrentPlaylist();
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the layout and stores references to the views. Listeners, colors and the first
        // state are applied later in findView, which reads these fields.
        View contentView = inflater.inflate(R.layout.fragment_player_listen_music, container, false);

        artistLayout = contentView.findViewById(R.id.lenerautor);

        viewPager = contentView.findViewById(R.id.viewpager);

        nowPlayingTitle = contentView.findViewById(R.id.tv_now_playing_tit);

        favorButton = contentView.findViewById(R.id.img_favor);

        backgroundLayout = contentView.findViewById(R.id.layout_listen_bg);

        progressBar = contentView.findViewById(R.id.progressBar1);

        songTitleText = contentView.findViewById(R.id.tv_current_song);

        singerText = contentView.findViewById(R.id.tv_current_singer);

        playButton = contentView.findViewById(R.id.fb_play);

        contentLayout = contentView.findViewById(R.id.layout_content);

        currentTimeText = contentView.findViewById(R.id.tv_current_time);

        durationText = contentView.findViewById(R.id.tv_duration);

        seekBar = contentView.findViewById(R.id.seekBar1);

        sleepButton = contentView.findViewById(R.id.img_sleep_mode);

        shuffleButton = contentView.findViewById(R.id.cb_shuffle);

        repeatButton = contentView.findViewById(R.id.cb_repeat);

        downloadButton = contentView.findViewById(R.id.img_download);

        rootView = contentView;


        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the fallback list is released here. The pager adapter and MusicDataMng keep their
        // own lists.
        if (playlistTracks != null) {
            playlistTracks.clear();
            playlistTracks = null;
        }

    }

    /**
     * Resets the controls to a stopped state: play icon, empty seek bar and buffer, and 00:00 for
     * both time texts. The seek bar and texts are only touched inside the playButton check, so
     * nothing happens before onCreateView has run.
     */
    public void onPlayerStop() {
        if (playButton != null) {
            try {
                playButton.setImageResource(R.drawable.ic_play_arrow_white_36dp);
            } catch (Exception ignored) {
            }
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
            currentTimeText.setText(getStringDuration(0));
            durationText.setText(getStringDuration(0));
        }
    }

    /**
     * Switches between the pause and play icons and refreshes the duration text from the current
     * track. When the track has no duration yet, the player's current duration is written back
     * into the track, so later position updates can work out a percentage. Durations are in
     * milliseconds and shown in seconds.
     */
    public void onPlayerUpdateState(boolean isPlaying) {
        if (playButton != null) {
            int playButtonResId =
                    isPlaying
                            ? R.drawable.ic_pause_white_36dp
                            : R.drawable.ic_play_arrow_white_36dp;
            try {
                playButton.setImageResource(playButtonResId);
            } catch (Exception ignored) {
            }
            currentTrack = MusicDataMng.getInstance().getCurrentTrackObject();
            if (currentTrack != null) {
                currentTrackId = currentTrack.getId();
                if (currentTrack.getDuration() > 0) {
                    durationText.setText(getStringDuration(currentTrack.getDuration() / 1000));
                } else {
                    if (MusicDataMng.getInstance().getCurrentduradion() > 0) {
                        currentTrack.setDuration(MusicDataMng.getInstance().getCurrentduradion());
                        durationText.setText(getStringDuration(MusicDataMng.getInstance().getCurrentduradion() / 1000));
                    }
                }
            }
        }
    }

    /**
     * buf goes straight into the secondary progress, so callers must already scale it to the bar's
     * 0 to 100 range. Zero or negative values are ignored and leave the previous buffer mark.
     */
    public void onUpdateBuf(long buf) {
        if (buf > 0) {
            if (seekBar != null) {
                try {
                    seekBar.setSecondaryProgress((int) buf);
                } catch (Exception ignored) {
                }
            }
        }
    }


    /**
     * pos is in milliseconds. The bar shows pos as a percentage of the track duration: 50000 ms of
     * a 200000 ms track gives 0.25 * 100 = 25. Position 0 is skipped, so the text and bar keep
     * their last values until the position is above zero.
     */
    public void onUpdatePos(long pos) {
        try {
            if (pos > 0 && (currentTrack != null)) {
                if (currentTimeText != null) {
                    currentTimeText.setText(getStringDuration(pos / 1000));

                    // Float division means a zero duration yields infinity instead of throwing.
                    // The int cast turns that into Integer.MAX_VALUE, and setProgress clamps it to
                    // the bar's maximum.
                    int progress = (int) ((((float) pos) / currentTrack.getDuration()) * 100);
                    if (seekBar != null) {
                        seekBar.setProgress(progress);
                    }
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * With a non-empty queue this only sends TOGGLE_PLAYBACK. With an empty queue it restores
     * playlistTracks as the queue and starts PLAY at the track whose id equals currentTrackId, or
     * at the first track if none matches. With neither list it does nothing.
     */
    public final void togglePlayback() {
        int current = 0;
        ArrayList<TrackModel> tracks = MusicDataMng.getInstance().getListPlayingTrackObjects();
        if (tracks != null) {
            current = tracks.size();
        }
        if (current > 0) {
            activity.startMusicService(".action.TOGGLE_PLAYBACK");
        } else {
            if (playlistTracks != null && playlistTracks.size() > 0) {
                ArrayList<TrackModel> tracksall = new ArrayList<>(playlistTracks);
                // MusicDataMng gets its own copy, separate from the copy iterated below, so the
                // loop and the new queue do not share a list.
                MusicDataMng.getInstance().setListPlayingTrackObjects(new ArrayList<>(playlistTracks));
                for (TrackModel track : tracksall) {
                    if (track.getId() == currentTrackId) {
                        MusicDataMng.getInstance().setCurrentIndex(track);
                        activity.startMusicService(".action.PLAY");
                        return;
                    }
                }
                MusicDataMng.getInstance().setCurrentIndex(tracksall.get(0));
                activity.startMusicService(".action.PLAY");
            }
        }
    }

    /**
     * Palette.generate with a listener works in the background and calls applyPalette when done. A
     * failure, for example from a null bitmap, is recorded and leaves the background as it was.
     */
    public final void extractPalette(Bitmap bitmap) {
        try {
            Palette.from(bitmap).generate(this::applyPalette);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void setUpBackground() {
        try {
            // Used when a pager page has neither artwork nor a media uri, so the screen drops any
            // color left by an earlier palette.
            backgroundLayout.setBackgroundColor(getResources().getColor(R.color.colorBackground));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Replaces the pager content with a new queue. playlistTracks is dropped first and only
     * restored at the end when the list is non-empty and a track is current. Without a current
     * track, togglePlayback therefore has no fallback list. A null or empty list leaves the pager
     * unchanged.
     */
    public void setUpInfo(ArrayList<TrackModel> tracks) {
        if (playlistTracks != null) {
            playlistTracks.clear();
            playlistTracks = null;
        }

        if (pagerAdapter != null) {
            if (tracks != null && !tracks.isEmpty()) {
                try {
                    pagerAdapter.setTracks(new ArrayList<>(tracks));

                } catch (Exception ignored) {
                }
            }
        }
        updateTitleText();
        currentTrack = MusicDataMng.getInstance().getCurrentTrackObject();
        if (tracks == null || tracks.size() == 0 || currentTrack == null) {
            return;
        }
        playlistTracks = new ArrayList<>(tracks);
    }

    /**
     * Keeps tracks as the fallback list and appends full to the pager's list. Unlike setUpInfo, an
     * early exit here keeps the previous playlistTracks and leaves the pager untouched.
     */
    public void setUpInfo12(ArrayList<TrackModel> tracks, ArrayList<TrackModel> full) {
        currentTrack = MusicDataMng.getInstance().getCurrentTrackObject();
        if (tracks == null || tracks.size() == 0 || currentTrack == null) {
            return;
        }
        playlistTracks = new ArrayList<>(tracks);
        if (pagerAdapter != null) {
            try {
                pagerAdapter.appendTracks(new ArrayList<>(full));
            } catch (Exception ignored) {
            }
        }
        updateTitleText();
    }

    /**
     * Same guard as setUpInfo12, but adds only the single track to the end of the pager.
     */
    public void setUpInfo13(ArrayList<TrackModel> tracks, TrackModel track) {
        currentTrack = MusicDataMng.getInstance().getCurrentTrackObject();
        if (tracks == null || tracks.size() == 0 || currentTrack == null) {
            return;
        }
        playlistTracks = new ArrayList<>(tracks);
        if (pagerAdapter != null) {
            try {
                pagerAdapter.addTrack(track);
            } catch (Exception ignored) {
            }
        }
        updateTitleText();
    }

    /**
     * Same guard again, inserting track at pos in the pager. An out-of-range pos throws inside
     * insertTrack and is swallowed, leaving the pager unchanged while playlistTracks is already
     * replaced.
     */
    public void setUpInfo14(ArrayList<TrackModel> tracks, TrackModel track, int pos) {
        currentTrack = MusicDataMng.getInstance().getCurrentTrackObject();
        if (tracks == null || tracks.size() == 0 || currentTrack == null) {
            return;
        }
        playlistTracks = new ArrayList<>(tracks);
        if (pagerAdapter != null) {
            try {
                pagerAdapter.insertTrack(track, pos);
            } catch (Exception ignored) {
            }
        }
        updateTitleText();
    }

    /**
     * While loading, the content is hidden but keeps its space (INVISIBLE) and the spinner shows.
     * When loading ends, the spinner is removed (GONE). updateTrackInfo(true) runs only when
     * loading starts, clearing the seek bar for the coming track.
     */
    public void showLoading(boolean isShow) {

        if (contentLayout != null) {
            contentLayout.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
            if (progressBar != null) {
                progressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
            if (isShow) {
                updateTrackInfo(true);
            }
        }
    }

    /**
     * Ends the loading state without consulting MusicDataMng's flag. It refreshes the track info
     * with reset false, which leaves the seek bar marks as they are.
     */
    public void showLoading1() {

        if (contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            updateTrackInfo(false);
        }
    }

    /**
     * Builds the artist action list. The row order must stay in step with handleDialogChoice,
     * which maps rows by position only. The album row shows the album name through the
     * menu_add_search_album format when known, or a generic label otherwise, and leads to the same
     * type 100 search either way.
     */
    public final void showArtistDialog(String artistName, TrackModel track) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setTitle(artistName);
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>
                (activity, android.R.layout.select_dialog_singlechoice);
        try {
            if (!TextUtils.isEmpty(track.getAuthor())) {
                arrayAdapter.add(activity.getString(R.string.author_page));
            }
        } catch (Exception ignored) {
        }
        arrayAdapter.add(activity.getString(R.string.topartist));
        arrayAdapter.add(activity.getString(R.string.simartist));
        arrayAdapter.add(activity.getString(R.string.allinfoartist));
        arrayAdapter.add(activity.getString(R.string.alltraks));
        arrayAdapter.add(activity.getString(R.string.recommendations));
        if (!TextUtils.isEmpty(track.getAlbum())) {
            String menuAddSearchAlbum = activity.getString(R.string.menu_add_search_album);
            String formattedText = String.format(menuAddSearchAlbum, track.getAlbum());
            arrayAdapter.add(formattedText);
        } else {
            arrayAdapter.add(activity.getString(R.string.find_album));
        }
        arrayAdapter.add(activity.getString(R.string.allplaylist));
        arrayAdapter.add(activity.getString(R.string.clip));
        arrayAdapter.add(activity.getString(R.string.title_biography));
        // Both handlers are lambdas so the dialog callbacks reach the fragment's methods. The item
        // handler captures the track passed in, not the field, so a track change after opening
        // does not redirect the choice.
        builder.setNegativeButton(R.string.close,
                (dialog, which) -> dismissDialog(dialog, which));
        builder.setAdapter(
                arrayAdapter,
                (dialog, which) -> handleDialogChoice(track, dialog, which));
        dialog = builder.create();
        dialog.show();
    }

    public final void showPopupMenu(View v, TrackModel currentTrack) {
        PopupMenu popupMenu = new PopupMenu(activity, v);
        // The listener captures the track passed in, so the menu acts on the track it was built
        // for even if currentTrack changes while it is open.
        popupMenu.getMenuInflater().inflate(R.menu.menu_player, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(item -> handleMenuItem(currentTrack, item));

        // Toggle items get titles that describe their current setting, read from the activity each
        // time the menu opens.
        if (activity != null && activity.getRotation()) {
            popupMenu.getMenu().findItem(R.id.action_rotation).setTitle(getString(R.string.rotationof));
        } else {
            popupMenu.getMenu().findItem(R.id.action_rotation).setTitle(getString(R.string.rotation));
        }

        if (activity != null && activity.isReloadar()) {
            popupMenu.getMenu().findItem(R.id.action_reload).setTitle(getString(R.string.reloadoff));
        } else {
            popupMenu.getMenu().findItem(R.id.action_reload).setTitle(getString(R.string.reloadon));
        }

        if (activity != null && activity.isAlter()) {
            popupMenu.getMenu().findItem(R.id.action_change_search).setTitle(getString(R.string.altersearchof));
        } else {
            popupMenu.getMenu().findItem(R.id.action_change_search).setTitle(getString(R.string.altersearch));
        }

        // The alternate search toggle is hidden below API 26 and shown from API 26 up.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            popupMenu.getMenu().findItem(R.id.action_change_search).setVisible(false);
        } else {
            popupMenu.getMenu().findItem(R.id.action_change_search).setVisible(true);
        }

        if (activity != null && activity.isShowFulltime()) {
            popupMenu.getMenu().findItem(R.id.showfulltimeplaylist).setTitle(getString(R.string.showfulltimeplaylistеh));
        } else {
            popupMenu.getMenu().findItem(R.id.showfulltimeplaylist).setTitle(getString(R.string.showfulltimeplaylistе));
        }

        // Similar tracks are offered only for tracks not flagged isDeez that have no local url,
        // which matches the id-based loadTrack call in handleMenuItem.
        if (currentTrack != null && !currentTrack.isDeez() && TextUtils.isEmpty(currentTrack.getLOcaleUrl())) {
            popupMenu.getMenu().findItem(R.id.action_similar).setVisible(true);
        } else {
            popupMenu.getMenu().findItem(R.id.action_similar).setVisible(false);
        }

        try {
            // The artist items appear together only with a non-empty author, and the artist item's
            // title includes the author through the menu_add_search_artist format.
            if (currentTrack != null && !TextUtils.isEmpty(currentTrack.getAuthor())) {
                popupMenu.getMenu().findItem(R.id.action_add_search_biography).setVisible(true);
                popupMenu.getMenu().findItem(R.id.action_add_search_artist).setVisible(true);
                popupMenu.getMenu().findItem(R.id.action_allinfoartist).setVisible(true);
                popupMenu.getMenu().findItem(R.id.action_artist_simular).setVisible(true);
                popupMenu.getMenu().findItem(R.id.action_artist_top).setVisible(true);
                popupMenu.getMenu().findItem(R.id.action_add_search_artist).setTitle(String.format(getString(R.string.menu_add_search_artist),
                        currentTrack.getAuthor()));
            } else {
                popupMenu.getMenu().findItem(R.id.action_allinfoartist).setVisible(false);
                popupMenu.getMenu().findItem(R.id.action_add_search_biography).setVisible(false);
                popupMenu.getMenu().findItem(R.id.action_add_search_artist).setVisible(false);
                popupMenu.getMenu().findItem(R.id.action_artist_simular).setVisible(false);
                popupMenu.getMenu().findItem(R.id.action_artist_top).setVisible(false);
            }
        } catch (Exception ignored) {
        }

        try {
            if (currentTrack != null && !TextUtils.isEmpty(currentTrack.getAlbum())) {
                popupMenu.getMenu().findItem(R.id.action_add_search_album).setVisible(true);
                popupMenu.getMenu().findItem(R.id.action_add_search_album).setTitle(String.format(getString(R.string.menu_add_search_album),
                        currentTrack.getAlbum()));
            } else {
                popupMenu.getMenu().findItem(R.id.action_add_search_album).setVisible(false);
            }
        } catch (Exception ignored) {
        }

        if (currentTrack != null && !TextUtils.isEmpty(currentTrack.getDescription())) {
            popupMenu.getMenu().findItem(R.id.action_descrition).setVisible(true);
        } else {
            popupMenu.getMenu().findItem(R.id.action_descrition).setVisible(false);
        }

        // The uploader actions need a positive user id, because handleMenuItem passes that id to
        // the activity as a string.
        if (currentTrack != null && (currentTrack.getUser_id() > 0)) {
            popupMenu.getMenu().findItem(R.id.action_all_sound).setVisible(true);
            popupMenu.getMenu().findItem(R.id.action_all_playlist).setVisible(true);
            popupMenu.getMenu().findItem(R.id.action_playlist_find).setVisible(true);
        } else {
            popupMenu.getMenu().findItem(R.id.action_all_sound).setVisible(false);
            popupMenu.getMenu().findItem(R.id.action_all_playlist).setVisible(false);
            popupMenu.getMenu().findItem(R.id.action_playlist_find).setVisible(false);
        }

        // Tags and genre items show their own text as the title, with tags prefixed by "#".
        if (currentTrack != null && !TextUtils.isEmpty(currentTrack.getTag_list())) {
            popupMenu.getMenu().findItem(R.id.action_tags).setVisible(true);
            popupMenu.getMenu().findItem(R.id.action_tags).setTitle("#" + currentTrack.getTag_list());
        } else {
            popupMenu.getMenu().findItem(R.id.action_tags).setVisible(false);
        }

        if (currentTrack != null && !TextUtils.isEmpty(currentTrack.getGenre())) {
            popupMenu.getMenu().findItem(R.id.action_genre).setVisible(true);
            popupMenu.getMenu().findItem(R.id.action_genre).setTitle(currentTrack.getGenre());
        } else {
            popupMenu.getMenu().findItem(R.id.action_genre).setVisible(false);
        }

        // Lyric search needs a title or an author, since the SearchTask query is built from them
        // and an empty query leaves no request url.
        popupMenu.getMenu().findItem(R.id.action_add_search_lyric).setVisible(
                currentTrack != null && (!TextUtils.isEmpty(currentTrack.getTitle())
                        || !TextUtils.isEmpty(currentTrack.getAuthor())));
        try {
            // The purchase item needs a url that URLUtil.isValidUrl accepts. Its title shows the
            // purchase title only when one exists; otherwise the menu's own title stays.
            if (currentTrack != null && !TextUtils.isEmpty(currentTrack.getPurchase_url()) && URLUtil.isValidUrl(currentTrack.getPurchase_url())) {
                popupMenu.getMenu().findItem(R.id.action_purchase).setVisible(true);
                if (!TextUtils.isEmpty(currentTrack.getPurchase_title())) {
                    popupMenu.getMenu().findItem(R.id.action_purchase).setTitle("Open webpage :" + currentTrack.getPurchase_title());
                }
            } else {
                popupMenu.getMenu().findItem(R.id.action_purchase).setVisible(false);
            }
        } catch (Exception ignored) {
        }

        popupMenu.show();
    }

    public void updateTimer() {
        try {
            if (sleepButton != null && activity != null) {
                Resources res = getResources();
                // The sleep icon takes the accent color while either the sleep-mode setting or
                // MusicDataMng's timer count is above zero. It takes the normal icon color only
                // when both are zero or less.
                int value = res.getColor(YPYSettingManager.getSleepMode(activity) <= 0 && MusicDataMng.getInstance().getTimerecount() <= 0 ? R.color.icon_color : R.color.colorAccent);
                activity.setUpImageViewBaseOnColor(sleepButton
                        , value, R.drawable.ic_sleep_mode_white_36dp);
            }
        } catch (Exception ignored) {
        }
    }

    public final void updateFavorIcon() {
        if (favorButton != null) {

            try {
                // The favor flag is read from settings each time rather than cached, so the icon
                // follows changes made elsewhere once this is called.
                boolean isFav = YPYSettingManager.getFavor(activity ,favorTrackId);
                favorButton.setImageResource(isFav ? R.drawable.ic_favor_on : R.drawable.ic_favor_off);
            } catch (Exception ignored) {

            }

        }
    }

    /**
     * Refreshes favor, download button, pager position, title and artist from MusicDataMng's
     * current track. With no current track nothing changes. reset true clears the seek bar and
     * buffer marks. With reset false they are left alone, because currentTrackId is set to the new
     * id before the comparison.
     */
    public final void updateTrackInfo(boolean reset) {
        TrackModel track = MusicDataMng.getInstance().getCurrentTrackObject();
        if (track != null) {
            if (currentTrack == null || track != currentTrack) {
                currentTrack = track;
            }

            currentTrackId = track.getId();
            favorTrackId = track.getIdFavor();
            updateFavorIcon();

            try {
                // This block picks the download icon from the tracker's state. The block after it
                // then sets visibility by url alone, so the button ends up visible only for http
                // urls that contain jamendo.com, whatever this block decided.
                if (activity != null && downloadTracker != null && downloadButton != null && !TextUtils.isEmpty(currentTrack.getLOcaleUrl())) {
                    Uri uri = Uri.parse(currentTrack.getLOcaleUrl());
                    if (uri != null) {
                        if (downloadTracker.isDownloaded(uri)) {
                            activity.setUpImageViewBaseOnColor(downloadButton, activity.mIconColor, R.drawable.delete_remove);
                            downloadButton.setVisibility(View.VISIBLE);
                        } else {
                            downloadButton.setVisibility(View.GONE);
                            activity.setUpImageViewBaseOnColor(downloadButton, activity.mIconColor, R.drawable.ic_stat_downloaded);
                        }
                    }

                }
            } catch (Exception ignored) {

            }

            if (downloadTracker != null && !TextUtils.isEmpty(track.getLOcaleUrl()) && track.getLOcaleUrl().startsWith("http") && track.getLOcaleUrl().contains("jamendo.com")) {
                if (downloadButton != null) {
                    downloadButton.setVisibility(View.VISIBLE);
                }
            } else {
                if (downloadButton != null) {
                    downloadButton.setVisibility(View.GONE);
                }
            }

            // Moving the pager here fires onPageSelected, but the new page equals the current
            // index there, so no service command is sent.
            if (viewPager != null && viewPager.getCurrentItem() != MusicDataMng.getInstance().getCurrentIndex()) {
                try {
                    viewPager.setCurrentItem(MusicDataMng.getInstance().getCurrentIndex());
                } catch (Exception ignored) {
                }
            }

            if (!TextUtils.isEmpty(track.getTitle())) {
                songTitleText.setText(track.getTitle());
            } else {
                songTitleText.setText("");
            }

            String singer = track.getAuthor();

            // An author of "<unknown>", in any letter case, is shown as blank, like an empty one.
            if (!TextUtils.isEmpty(singer) && !singer.equalsIgnoreCase("<unknown>")) {
                singerText.setText(singer);
            } else {
                singerText.setText("");
            }

            try {
                if (null != seekBar) {
                    if (currentTrackId != track.getId() || reset) {
                        seekBar.setProgress(0);
                        seekBar.setSecondaryProgress(0);
                    }
                }
            } catch (Exception ignored) {

            }
        }
    }

    public final void updateRepeatIcon() {
        if (repeatButton != null) {
            // Values outside 0 to 2 match no branch and leave the icon as it was.
            int repeat = YPYSettingManager.getNewRepeat(activity);
            if (repeat == 0) {
                activity.setUpImageViewBaseOnColor(repeatButton, activity.mIconColor,
                        R.drawable.ic_repeat_white_36dp);
            } else if (repeat == 1) {
                activity.setUpImageViewBaseOnColor(repeatButton, activity.getResources().getColor(R.color.colorAccent),
                        R.drawable.ic_repeat_one_white_36dp);
            } else if (repeat == 2) {
                activity.setUpImageViewBaseOnColor(repeatButton, activity.getResources().getColor(R.color.colorAccent),
                        R.drawable.ic_repeat_white_36dp);
            }
        }
    }

    public final void updateShuffleIcon() {
        if (shuffleButton != null) {
            Resources res = getResources();
            // The shuffle icon is accent colored when shuffle is on and normal colored when it is
            // off.
            int value = res.getColor(YPYSettingManager.getShuffle(activity) ? R.color.colorAccent : R.color.icon_color);
            activity.setUpImageViewBaseOnColor(shuffleButton, value, R.drawable.ic_shuffle_white_36dp);
        }
    }

    /**
     * Static accessors for fragment state. The inner listeners and tasks reach the activity, the
     * current track, the Spotify client and the palette through these calls on an explicit
     * instance.
     */
    public static YPYMainActivity getMainActivity(FragmentYPYPlayerListenMusic fragment) {
        return fragment.activity;
    }

    public static TrackModel getCurrentTrack(FragmentYPYPlayerListenMusic fragment) {
        return fragment.currentTrack;
    }

    public static SpotifyAppApi getSpotifyApi(FragmentYPYPlayerListenMusic fragment) {
        return fragment.spotifyApi;
    }

    public static void setSpotifyApi(FragmentYPYPlayerListenMusic fragment, SpotifyAppApi spotifyApi) {
        fragment.spotifyApi = spotifyApi;
    }

    public static void applyBitmapPalette(FragmentYPYPlayerListenMusic fragment, Bitmap bitmap) {
        fragment.extractPalette(bitmap);
    }

    /**
     * Pager with one artwork page per queued track. getItemPosition returns POSITION_NONE, so
     * every notifyDataSetChanged discards and rebuilds all live pages. This keeps pages aligned
     * with the list after inserts and appends, at the cost of reloading artwork.
     */
    public class PlayerPagerAdapter extends PagerAdapter {
        public ArrayList<TrackModel> tracks;
        public final Context context;

        public PlayerPagerAdapter(Context context, ArrayList<TrackModel> listtracks) {
            // The list is kept as given, not copied. Every caller in this fragment passes its own
            // new ArrayList.
            this.tracks = listtracks;
            this.context = context;
        }

        public void setTracks(ArrayList<TrackModel> listtracks) {
            this.tracks = listtracks;
            notifyDataSetChanged();
        }

        /**
         * Adds to the existing list, or takes listtracks itself as the list when the current one
         * is null or empty.
         */
        public void appendTracks(ArrayList<TrackModel> listtracks) {
            if (tracks != null && !tracks.isEmpty()) {
                tracks.addAll(listtracks);
            } else {
                tracks = listtracks;
            }
            notifyDataSetChanged();
        }

        public void addTrack(TrackModel track) {
            // A null or empty list is replaced by a new one before the track is added.
            if (tracks == null || tracks.isEmpty()) {
                tracks = new ArrayList<>();
            }
            tracks.add(track);
            notifyDataSetChanged();
        }

        public void insertTrack(TrackModel track, int index) {
            // index must lie between 0 and the list size. On an empty or null list only 0 is
            // valid; other values throw IndexOutOfBoundsException, which setUpInfo14 catches.
            if (tracks == null || tracks.isEmpty()) {
                tracks = new ArrayList<>();
            }
            tracks.add(index, track);
            notifyDataSetChanged();
        }


        @Override
        public void destroyItem(@NotNull ViewGroup container, int position, @NotNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            if (tracks != null) {
                return tracks.size();
            }
            return 0;
        }

        @NotNull
        @Override
        public Object instantiateItem(@NotNull ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(context);
            ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.loadimage, container, false);
            final ImageView imageView = layout.findViewById(R.id.img_track);
            final ImageView imageCloud = layout.findViewById(R.id.img_sound_cloud);
            TrackModel track = tracks.get(position);
            String artworkUrl = "";
            try {
                artworkUrl = track.getArtworkUrl();
            } catch (Exception ignored) {
            }
            if (!TextUtils.isEmpty(artworkUrl)) {
                try {
                    Glide
                            .with(context)
                            .asBitmap()
                            .load(artworkUrl)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.ic_rect_music_default)
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                            .addListener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                            Target<Bitmap> target, boolean isFirstResource) {

                                    // Returning false lets Glide go on to its normal failure
                                    // handling on the target.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model,
                                                               Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    // Only a live bitmap is passed to the palette; a recycled one
                                    // cannot be read.
                                    if (resource != null && !resource.isRecycled()) {
                                        applyBitmapPalette(FragmentYPYPlayerListenMusic.this, resource);
                                    }
                                    // Returning false lets Glide still put the bitmap into
                                    // imageView after the palette has been started.
                                    return false;
                                }
                            })
                            .into(imageView);
                } catch (Exception ignored) {

                }
            } else {
                Uri uri = track.getURI();
                if (uri != null) {
                    GlideImageLoader.displayImageFromMediaStore(getMainActivity(FragmentYPYPlayerListenMusic.this), imageView, uri, R.drawable.ic_rect_music_default);
                } else {
                    setUpBackground();
                }
            }

            if (!TextUtils.isEmpty(track.getLOcaleUrl())) {

                if (imageCloud != null) {
                    imageCloud.setVisibility(View.INVISIBLE);
                }

            } else {

                if (imageCloud != null) {
                    imageCloud.setVisibility(View.VISIBLE);
                }
            }
            container.addView(layout);
            return layout;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page layout itself as the key object, so a page view and
            // its key are the same object.
            return view.equals(object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Marks every page as changed so that notifyDataSetChanged rebuilds the pages.
            return POSITION_NONE;
        }
    }

    /**
     * Background search chosen by searchType: 0 YouTube videos, 1 Genius lyric hits, 2 Spotify
     * tracks, 3 Last.fm wiki, 4 and 7 artists from Spotify, then Apple Music, then Deezer, 5
     * related artists from Spotify then Deezer, 6 top tracks from Spotify then Deezer, 100 albums
     * from Spotify then Deezer, 200 playlists from Spotify, Deezer, then Apple Music, 300 the
     * first YouTube video id. onPostExecute reads results, resultUrl, tracks and playlists in that
     * order to decide what to show.
     */
    @SuppressLint("StaticFieldLeak")
    public class SearchTask extends AsyncTask<String, String, String> {

        /**
         * Track the search is about. Its title and author form the query, and onPostExecute reuses
         * its id, title, author and album in the not-found fallbacks.
         */
        public final TrackModel seedTrack;
        public final int searchType;
        /**
         * Entries for the pick list. Row positions in the dialog equal indices here, and
         * onResultSelected relies on that.
         */
        public final ArrayList<UrlLiricSound> results = new ArrayList<>();
        /**
         * Type 200 output, filled from Spotify, Deezer or Apple Music in that order of preference.
         */
        public final ArrayList<PlaylistModelWeb> playlists = new ArrayList<>();
        /**
         * HTTP helper obtained when the task is constructed, from the fragment's activity at that
         * moment.
         */
        public final Navigator navigator = Navigator.getInstance(getMainActivity(FragmentYPYPlayerListenMusic.this));
        /**
         * Readable query shown in dialog titles and handed to screens that take a name. It stays
         * null when neither title nor singer gives a query.
         */
        public String queryDisplayName;
        public String searchQuery = "";
        // url-encoded query used in the Deezer and Apple Music request urls
        public String encodedQuery = "";
        /**
         * Genius search url, set only for a non-empty query and read only by type 1.
         */
        public String apiUrl;
        /**
         * Set in onPreExecute: the Apple Music developer token from resources for types 4, 7 and
         * 200, and a separate value for 0 and 300. Type 0 and the Apple Music requests read it.
         */
        public String token;
        public ProgressDialog progressDialog = null;
        /**
         * Single-string result: the video id for type 300 and the wiki text for type 3.
         */
        public String resultUrl = "";
        /**
         * Records which service supplied the results and is passed on when a result is opened. For
         * type 100, 1 is Spotify and 2 is Deezer. For types 4 and 7, 1 is Spotify, 2 Apple Music
         * and 3 Deezer. It stays 0 when nothing is found.
         */
        public int artistSource = 0;
        /**
         * Type 6 output, built from Spotify top tracks or replaced by Deezer's top list.
         */
        public ArrayList<TrackModel> tracks = new ArrayList<>();
        /**
         * Device locale from the activity, set in onPreExecute for every type except 1. Its
         * country and language choose the market, region and storefront of the requests.
         */
        public Locale locale;

        /**
         * Builds the search text from the seed track. The title is cut at its first "(", so "Song
         * (Live)" becomes "Song ". A title that starts with "(" becomes empty, which leaves no
         * query and no apiUrl. The resulting text is kept readable in queryDisplayName and
         * url-encoded in searchQuery.
         */
        public SearchTask(TrackModel track, int searchType) {
            this.searchType = searchType;
            this.seedTrack = track;
            if (track != null) {
                String title = "";
                try {
                    title = track.getTitle();
                } catch (Exception ignored) {
                }

                String singer = "";
                try {
                    singer = track.getAuthor();
                } catch (Exception ignored) {
                }

                // A title holding "-", or either of the two separators from Apps, is used as the
                // whole query without the singer. Otherwise the singer goes in front: singer "A"
                // and title "B" give "A B". An empty title leaves searchQuery empty, whatever the
                // singer.
                String enDash = "";
                try {
                    enDash = Apps.getRemove();
                } catch (Exception ignored) {
                }

                String emDash = "";
                try {
                    emDash = Apps.getRemove1();
                } catch (Exception ignored) {
                }
                if (!TextUtils.isEmpty(title) && title.contains("(")) {
                    title = title.substring(0, title.indexOf("("));
                }
                if (!TextUtils.isEmpty(title) && title.contains("-")) {
                    searchQuery = title;
                } else if (!TextUtils.isEmpty(enDash) && !TextUtils.isEmpty(title) && title.contains(enDash)) {
                    searchQuery = title;
                } else if (!TextUtils.isEmpty(emDash) && !TextUtils.isEmpty(title) && title.contains(emDash)) {
                    searchQuery = title;
                } else if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(singer)) {
                    searchQuery = title;
                } else if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(singer)) {
                    searchQuery = singer + " " + title;
                }

                if (!TextUtils.isEmpty(searchQuery)) {
                    queryDisplayName = searchQuery;
                    searchQuery = StringUtils.urlEncodeString(queryDisplayName);
                }

                if (!TextUtils.isEmpty(searchQuery)) {
                    // Asks Genius for up to 5 hits per section, with the url-encoded query
                    // appended as q.
                    apiUrl = "https://genius.com/api/search/multi?per_page=5&q=" + searchQuery;
                }

                // Artist-based searches (3, 4, 5, 6, 7, 200) replace the title query with the
                // author alone when there is one. Type 3 keeps the author unencoded in
                // searchQuery, because it goes to LastfmApi as text and is never put into a url.
                if ((searchType == 3
                        || searchType == 4
                        || searchType == 5
                        || searchType == 6
                        || searchType == 7
                        || searchType == 200)
                        && !TextUtils.isEmpty(singer)) {

                    if (searchType == 4
                            || searchType == 5
                            || searchType == 6
                            || searchType == 7
                            || searchType == 200) {
                        queryDisplayName = singer;
                        searchQuery = StringUtils.urlEncodeString(queryDisplayName);
                    } else {
                        searchQuery = singer;
                        queryDisplayName = singer;
                    }
                }

                // these searches send the plain query to Spotify and the encoded one in urls
                if (!TextUtils.isEmpty(queryDisplayName)
                        && (searchType == 2
                        || searchType == 5
                        || searchType == 4
                        || searchType == 6
                        || searchType == 7
                        || searchType == 100
                        || searchType == 200)) {
                    // After this swap searchQuery holds the plain text (before it, the encoded form),
                    // and encodedQuery holds the encoded form. Spotify calls read searchQuery;
                    // the Deezer and Apple Music urls read encodedQuery. The swap must stay
                    // after the artist override above so that both fields describe the same query.
                    // For types not listed here encodedQuery stays "".
                    encodedQuery = searchQuery;
                    searchQuery = queryDisplayName;
                }

            }
        }


        @Override
        public String doInBackground(String... strings) {
            try {
                if (searchType == 0) {
                    // Type 0 needs both the token and the locale. The request asks for at most 3
                    // results ordered by relevance, limited to the device's country code.
                    if (!TextUtils.isEmpty(token) && locale != null) {
                        try {
                            String response = navigator.get("https://www.googleapis.com/youtube/v3/search?part=snippet&maxResults=3&order=relevance&q=" + searchQuery + "&regionCode=" + locale.getCountry() + "&key=" + token);

                            if (!TextUtils.isEmpty(response)) {
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(response);
                                } catch (JSONException e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                                JSONArray jsonArray = null;
                                if (jsonObject != null) {
                                    try {
                                        jsonArray = jsonObject.getJSONArray("items");
                                    } catch (JSONException e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                    }
                                }
                                if (jsonArray != null) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject item = null;
                                        try {
                                            item = jsonArray.getJSONObject(i);
                                        } catch (Exception ignored) {
                                        }
                                        JSONObject snippet = null;
                                        String thumbnailUrl = "";
                                        JSONObject id = null;
                                        String videoId = "";
                                        String title = "";

                                        // An item is kept only with both a video id and a title. A
                                        // missing medium thumbnail leaves an empty image url
                                        // instead of dropping the item.
                                        if (item != null && item.has("snippet")) {
                                            snippet = item.getJSONObject("snippet");
                                        }

                                        if (item != null && item.has("id")) {
                                            id = item.getJSONObject("id");
                                        }

                                        if (id != null && id.has("videoId")) {
                                            videoId = id.getString("videoId");
                                        }

                                        if (snippet != null && snippet.has("title")) {
                                            title = snippet.getString("title");
                                        }

                                        if (snippet != null) {
                                            try {
                                                thumbnailUrl = snippet.getJSONObject("thumbnails")
                                                        .getJSONObject("medium").getString("url");
                                            } catch (Exception ignored) {
                                            }
                                        }

                                        if (!TextUtils.isEmpty(videoId) && !TextUtils.isEmpty(title)) {
                                            try {
                                                results.add(new UrlLiricSound(videoId, title, thumbnailUrl, 0, ""));
                                            } catch (Exception ignored) {
                                            }
                                        }

                                    }
                                }
                            }

                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                } else if (searchType == 1) {
                    // Keeps hits with a title and an id whose lyrics state is exactly "complete"
                    // and that are not instrumental. With an empty response results stays empty,
                    // and onPostExecute retries through Google.
                    String data = navigator.get(apiUrl);
                    if (!TextUtils.isEmpty(data)) {
                        ArrayList<ResultModel> hits = JsonParsingUtils.parsingListHitsObjects(data);
                        if (hits != null && !hits.isEmpty()) {
                            for (ResultModel hit : hits) {
                                if (!TextUtils.isEmpty(hit.getTitle())
                                        && !TextUtils.isEmpty(hit.getId())
                                        && !TextUtils.isEmpty(hit.getLyrics_state())
                                        && hit.getLyrics_state().equals("complete")
                                        && !hit.isInstrumental()) {
                                    try {
                                        results.add(new UrlLiricSound(hit.getUrl(),
                                                hit.getTitle(),
                                                hit.getHeader_image_thumbnail_url(),
                                                hit.getApi_path()));
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        }
                    }
                } else if (searchType == 100) {
                    // With an album name, type 100 searches Spotify albums by that name; otherwise
                    // it searches tracks by the plain query. locale is dereferenced here, so
                    // onPreExecute must have set it.
                    if (spotifyApi != null && !TextUtils.isEmpty(seedTrack.getAlbum())) {
                        String language = locale.getLanguage();
                        Locale locale1 = locale;
                        if (!TextUtils.isEmpty(language)) {
                            // For Russian or Belarusian device languages the request uses
                            // Locale.CANADA, so the market becomes CA and the language en.
                            // Market.valueOf throws for a country code with no Market constant,
                            // such as an empty one, and the outer catch records it.
                            if (language.equalsIgnoreCase("ru")
                                    || language.equalsIgnoreCase("be")) {
                                locale1 = Locale.CANADA;
                            }
                        }
                        PagingObject<SimpleAlbum> albumPagingObject = spotifyApi.getSearch()
                                .searchAlbum(seedTrack.getAlbum(), 10, 0,
                                        Market.valueOf(locale1.getCountry()), locale1.getLanguage())
                                .complete();
                        if (albumPagingObject != null && !albumPagingObject.isEmpty()) {
                            for (SimpleAlbum simpleAlbum : albumPagingObject) {
                                if (!TextUtils.isEmpty(simpleAlbum.getName()) && !TextUtils.isEmpty(simpleAlbum.getId())) {
                                    try {
                                        String title = simpleAlbum.getName();
                                        String artist = simpleAlbum.getArtists() != null && !simpleAlbum.getArtists().isEmpty()
                                                && !TextUtils.isEmpty(simpleAlbum.getArtists().get(0).getName()) ? simpleAlbum.getArtists().get(0).getName() : "";
                                        // Entries read "Artist - Album". Without a first artist
                                        // name this gives " - Album". artistSource 1 tells the
                                        // selection handler to open the id through Spotify.
                                        String artistAndAlbum = artist + " - " + title;
                                        results.add(new UrlLiricSound(simpleAlbum.getId(), artistAndAlbum, artistAndAlbum, 0 ,""));
                                        artistSource = 1;
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        }
                    } else {
                        if (spotifyApi != null) {
                            String language = locale.getLanguage();
                            Locale locale1 = locale;
                            if (!TextUtils.isEmpty(language)) {
                                if (language.equalsIgnoreCase("ru")
                                        || language.equalsIgnoreCase("be")) {
                                    locale1 = Locale.CANADA;
                                }
                            }
                            PagingObject<Track> trackPagingObject = spotifyApi.getSearch()
                                    .searchTrack(searchQuery, 10, 0,
                                            Market.valueOf(locale1.getCountry()), locale1.getLanguage())
                                    .complete();
                            if (trackPagingObject != null && !trackPagingObject.isEmpty()) {
                                for (Track track : trackPagingObject) {
                                    // Tracks without an album are skipped. Each entry carries the
                                    // album id and an "artist - album" label, so choosing a track
                                    // opens its album through Spotify.
                                    if (!TextUtils.isEmpty(track.getName()) && !TextUtils.isEmpty(track.getId()) && track.getAlbum() != null) {
                                        try {
                                            String title = track.getName();
                                            String albumTitle = "";
                                            String albumId = "";
                                            if (track.getAlbum() != null && !TextUtils.isEmpty(track.getAlbum().getName())) {
                                                albumTitle = track.getAlbum().getName();
                                                albumId = track.getAlbum().getId();
                                            }
                                            if (track.getArtists() != null && !track.getArtists().isEmpty()
                                                    && !TextUtils.isEmpty(track.getArtists().get(0).getName())) {
                                                title = track.getArtists().get(0).getName() + " - " + title;
                                                albumTitle = track.getArtists().get(0).getName() + " - " + albumTitle;
                                            }

                                            artistSource = 1;
                                            results.add(new UrlLiricSound(albumId, title, albumTitle, track.getDurationMs(), ""));
                                        } catch (Exception ignored) {
                                        }
                                    }
                                }
                            }

                        }
                    }
                    // The Deezer fallback runs only when Spotify gave nothing. With an album it
                    // searches albums by name; otherwise it searches tracks with encodedQuery
                    // and keeps hits that have both a title and an album.
                    if (results.isEmpty()) {
                        if (!TextUtils.isEmpty(seedTrack.getAlbum())) {
                            String query = seedTrack.getAlbum();
                            try {
                                query = StringUtils.urlEncodeString(query);
                            } catch (Exception ignored) {
                            }
                            if (!TextUtils.isEmpty(query)) {
                                String resutl;
                                try {
                                    resutl = navigator.get("https://api.deezer.com/search/album?q=" + query + "&limit=" + 10);
                                    if (!TextUtils.isEmpty(resutl)) {
                                        ArrayList<GenreModel> deezerAlbums = JsonParsingUtils.parsingListGenreDeezerObjects2(resutl);
                                        if (deezerAlbums != null && !deezerAlbums.isEmpty()) {
                                            for (GenreModel genreModel : deezerAlbums) {
                                                try {
                                                    String title = genreModel.getName();
                                                    results.add(new UrlLiricSound(String.valueOf(genreModel.getId()), title, title, 0, genreModel.getImg()));
                                                    artistSource = 2;
                                                } catch (Exception ignored) {
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }


                            }
                        } else {
                            String resutl;
                            try {
                                resutl = navigator.get("https://api.deezer.com/search/track?q=" + encodedQuery + "&limit=" + 10);
                                if (!TextUtils.isEmpty(resutl)) {
                                    ArrayList<TrackModel> deezerTracks = JsonParsingUtils.parsingListTrackDeezerObjects(resutl);
                                    if (deezerTracks != null && !deezerTracks.isEmpty()) {
                                        for (TrackModel trackModel : deezerTracks) {

                                            if (!TextUtils.isEmpty(trackModel.getTitle()) && !TextUtils.isEmpty(trackModel.getAlbum())) {
                                                try {
                                                    String title = trackModel.getTitle();
                                                    String album = trackModel.getAlbum();
                                                    String albumId = trackModel.getAlbumid();
                                                    if (!TextUtils.isEmpty(trackModel.getAuthor())) {
                                                        title = trackModel.getAuthor() + " - " + title;
                                                    }
                                                    artistSource = 2;
                                                    results.add(new UrlLiricSound(albumId, title, album, trackModel.getDuration(), trackModel.getArtworkUrl()));
                                                } catch (Exception ignored) {
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }


                        }
                    }

                } else if (searchType == 2) {
                    // Spotify track search with up to 10 hits. The first artist's id and name go
                    // into each entry for the selection handler. Type 2 has no second source; with
                    // no hits onPostExecute falls back to loadTrack on the seed track.
                    if (spotifyApi != null) {
                        String language = locale.getLanguage();
                        Locale locale1 = locale;
                        if (!TextUtils.isEmpty(language)) {
                            if (language.equalsIgnoreCase("ru")
                                    || language.equalsIgnoreCase("be")) {
                                locale1 = Locale.CANADA;
                            }
                        }
                        PagingObject<Track> trackPagingObject = spotifyApi.getSearch()
                                .searchTrack(searchQuery, 10, 0,
                                        Market.valueOf(locale1.getCountry()), locale1.getLanguage())
                                .complete();
                        if (trackPagingObject != null && !trackPagingObject.isEmpty()) {
                            for (Track track : trackPagingObject) {
                                if (!TextUtils.isEmpty(track.getName()) && !TextUtils.isEmpty(track.getId())) {
                                    try {
                                        String artistName = "";
                                        String artistId = "";
                                        String title = track.getName();
                                        if (track.getArtists() != null && !track.getArtists().isEmpty()
                                                && !TextUtils.isEmpty(track.getArtists().get(0).getName())) {
                                            artistName = track.getArtists().get(0).getName();
                                            artistId = track.getArtists().get(0).getId();
                                        }
                                        results.add(new UrlLiricSound(track.getId(), title, artistId, track.getDurationMs(), artistName));
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        }
                    }
                } else if (searchType == 300) {
                    try {
                        // Reads the results page in its JSON form and follows a fixed chain of
                        // keys down to the first item of the first section, keeping only its
                        // videoId. A change anywhere in that chain throws, is recorded, and leaves
                        // resultUrl empty.
                        String resultApi = navigator.get("https://www.youtube.com/results?pbj=1&search_query=" + searchQuery);
                        if (!TextUtils.isEmpty(resultApi)) {
                            JSONArray mainResponse = new JSONArray(resultApi);
                            if (mainResponse.length() > 0) {
                                JSONArray sectionContents = mainResponse.getJSONObject(1).
                                        getJSONObject("response").
                                        getJSONObject("contents").getJSONObject("twoColumnSearchResultsRenderer").
                                        getJSONObject("primaryContents").getJSONObject("sectionListRenderer").
                                        getJSONArray("contents").getJSONObject(0).
                                        getJSONObject("itemSectionRenderer").getJSONArray("contents");
                                if (sectionContents != null && sectionContents.length() > 0) {
                                    JSONObject videoRenderer = sectionContents.getJSONObject(0).getJSONObject("videoRenderer");
                                    String videoId = videoRenderer.getString("videoId");
                                    if (!TextUtils.isEmpty(videoId)) {
                                        resultUrl = videoId;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                } else if (searchType == 5) {
                    // Finds the one best matching Spotify artist, then lists that artist's related
                    // artists with id and name.
                    if (spotifyApi != null) {
                        String language = locale.getLanguage();
                        Locale locale1 = locale;
                        if (!TextUtils.isEmpty(language)) {
                            if (language.equalsIgnoreCase("ru")
                                    || language.equalsIgnoreCase("be")) {
                                locale1 = Locale.CANADA;
                            }
                        }
                        PagingObject<Artist> artistPagingObject = spotifyApi.getSearch()
                                .searchArtist(searchQuery, 1, 0,
                                        Market.valueOf(locale1.getCountry()), locale1.getLanguage())
                                .complete();
                        if (artistPagingObject != null && !artistPagingObject.isEmpty()) {

                            Artist firstArtist = artistPagingObject.get(0);
                            if (!TextUtils.isEmpty(firstArtist.getId())) {
                                List<Artist> relatedArtists = spotifyApi.getArtists()
                                        .getRelatedArtists(firstArtist.getId(), locale1.getLanguage())
                                        .complete();
                                if (relatedArtists != null && !relatedArtists.isEmpty()) {
                                    for (Artist artistIt : relatedArtists) {
                                        if (!TextUtils.isEmpty(artistIt.getName()) && !TextUtils.isEmpty(artistIt.getId())) {
                                            try {
                                                results.add(new UrlLiricSound(artistIt.getId(), artistIt.getName()));
                                            } catch (Exception ignored) {
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Deezer fallback: looks up one artist and then its related list. An entry
                    // needs a name and a positive id.
                    if (results.isEmpty()) {
                        try {
                            String resutl = navigator.get("https://api.deezer.com/search/artist?q=" + encodedQuery + "&limit=1");
                            if (!TextUtils.isEmpty(resutl)) {
                                ArrayList<GenreModel> deezerArtists = JsonParsingUtils.parsingListGenreDeezerObjects3(resutl);
                                if (deezerArtists != null && !deezerArtists.isEmpty()) {
                                    try {
                                        if (deezerArtists.get(0).getId() > 0) {
                                            String result = navigator.get("https://api.deezer.com/artist/" + deezerArtists.get(0).getId() + "/related");
                                            if (!TextUtils.isEmpty(result)) {
                                                ArrayList<GenreModel> relatedArtists = JsonParsingUtils.parsingListGenreDeezerObjects3(result);
                                                if (relatedArtists != null && !relatedArtists.isEmpty()) {
                                                    for (GenreModel artist : relatedArtists) {
                                                        if (!TextUtils.isEmpty(artist.getName()) && artist.getId() > 0) {
                                                            try {
                                                                results.add(new UrlLiricSound(String.valueOf(artist.getId()), artist.getName()));
                                                            } catch (Exception ignored) {
                                                            }
                                                        }

                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception ignored) {
                                    }
                                }
                            }

                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                } else if (searchType == 6) {
                    // Builds TrackModel objects directly from the artist's Spotify top tracks,
                    // since the result opens a track list screen rather than a pick list.
                    if (spotifyApi != null) {
                        String language = locale.getLanguage();
                        Locale locale1 = locale;
                        if (!TextUtils.isEmpty(language)) {
                            if (language.equalsIgnoreCase("ru")
                                    || language.equalsIgnoreCase("be")) {
                                locale1 = Locale.CANADA;
                            }
                        }
                        PagingObject<Artist> artistPagingObject = spotifyApi.getSearch()
                                .searchArtist(searchQuery, 1, 0,
                                        Market.valueOf(locale1.getCountry()), locale1.getLanguage())
                                .complete();
                        if (artistPagingObject != null && !artistPagingObject.isEmpty()) {

                            Artist firstArtist = artistPagingObject.get(0);
                            if (!TextUtils.isEmpty(firstArtist.getId())) {
                                List<Track> topTracks = spotifyApi.getArtists()
                                        .getArtistTopTracks(firstArtist.getId(), Market.valueOf(locale1.getCountry()), locale1.getLanguage())
                                        .complete();
                                if (topTracks != null && !topTracks.isEmpty()) {
                                    for (Track item : topTracks) {
                                        TrackModel track = new TrackModel();
                                        try {
                                            if (item.getArtists() != null && !item.getArtists().isEmpty()) {
                                                track.setAuthor(item.getArtists().get(0).getName());
                                            }
                                        } catch (Exception ignored) {
                                        }
                                        try {
                                            if (item.getAlbum() != null) {
                                                track.setAlbum(item.getAlbum().getName());
                                                if (item.getAlbum().getImages() != null && !item.getAlbum().getImages().isEmpty()) {
                                                    track.setArtworkUrl(item.getAlbum().getImages().get(0).getUrl());
                                                }
                                            }
                                        } catch (Exception ignored) {
                                        }
                                        try {
                                            track.setExplit(item.getExplicit());
                                        } catch (Exception ignored) {
                                        }
                                        try {
                                            track.setKind("track");
                                        } catch (Exception ignored) {
                                        }
                                        track.setDuration(item.getDurationMs());
                                        track.setTitle(item.getName());
                                        // Each track gets a random long from a new Random as its
                                        // id, so ids differ on every run and only collide by
                                        // chance.
                                        track.setId(new Random().nextLong());
                                        track.setPreview(item.getPreviewUrl());
                                        track.setDeez(true);
                                        tracks.add(track);

                                    }
                                }
                            }
                        }
                    }
                    // Spotify top tracks end the search here. The Deezer lookup below only runs
                    // when Spotify gave none.
                    if (!tracks.isEmpty()) {
                        return null;
                    }
                    String resutl;
                    try {
                        resutl = navigator.get("https://api.deezer.com/search/artist?q=" + encodedQuery + "&limit=1");
                        if (!TextUtils.isEmpty(resutl)) {
                            ArrayList<GenreModel> deezerArtists = JsonParsingUtils.parsingListGenreDeezerObjects3(resutl);
                            if (deezerArtists != null && !deezerArtists.isEmpty()) {
                                try {
                                    if (deezerArtists.get(0).getId() > 0) {
                                        // Deezer's top list for the first matching artist, up to
                                        // 50 tracks, replaces the tracks list when it parses to
                                        // something.
                                        String result = navigator.get("https://api.deezer.com/artist/" + deezerArtists.get(0).getId() + "/top?limit=50");
                                        if (!TextUtils.isEmpty(result)) {
                                            ArrayList<TrackModel> listTracks = JsonParsingUtils.parsingListTrackDeezerObjects(result);
                                            if (listTracks != null && !listTracks.isEmpty()) {
                                                tracks = new ArrayList<>(listTracks);
                                            }
                                        }
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        }

                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                } else if (searchType == 7 || searchType == 4) {
                    // Types 4 and 7 share this chain. Spotify returns up to 10 artists with their
                    // first genre; Apple Music and then Deezer are tried only while results is
                    // still empty. artistSource records the step that filled it.
                    if (spotifyApi != null) {
                        String language = locale.getLanguage();
                        Locale locale1 = locale;
                        if (!TextUtils.isEmpty(language)) {
                            if (language.equalsIgnoreCase("ru")
                                    || language.equalsIgnoreCase("be")) {
                                locale1 = Locale.CANADA;
                            }
                        }
                        PagingObject<Artist> artistPagingObject = spotifyApi.getSearch()
                                .searchArtist(searchQuery, 10, 0,
                                        Market.valueOf(locale1.getCountry()), locale1.getLanguage())
                                .complete();
                        if (artistPagingObject != null && !artistPagingObject.isEmpty()) {
                            artistSource = 1;
                            for (Artist item : artistPagingObject) {
                                String genre = "";
                                if (item.getGenres() != null && !item.getGenres().isEmpty()) {
                                    genre = item.getGenres().get(0);
                                }

                                try {
                                    results.add(new UrlLiricSound(item.getId(), item.getName(), genre));
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    }

                    if (results.isEmpty()) {
                        try {
                            // Apple Music catalog search for up to 10 artists in the storefront of
                            // the device's country, with the token passed to getApple.
                            String apiResponse = navigator.getApple("https://api.music.apple.com/v1/catalog/" + locale.getCountry() + "/search?term=" + encodedQuery + "&limit=10&types=artists", token);
                            if (!TextUtils.isEmpty(apiResponse)) {
                                JSONObject json = null;
                                try {
                                    json = new JSONObject(apiResponse);
                                } catch (JSONException e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                                JSONObject artistsObject = null;
                                if (json != null) {
                                    try {
                                        artistsObject = json.getJSONObject("results").getJSONObject("artists");
                                    } catch (JSONException e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                    }
                                }
                                if (artistsObject != null && artistsObject.has("data")) {
                                    JSONArray data = null;
                                    if (json != null) {
                                        try {
                                            data = artistsObject.getJSONArray("data");
                                        } catch (Exception ignored) {
                                        }
                                    }
                                    // artistSource is set to 2 as soon as the data array has
                                    // items, even if every artist is later skipped for a missing
                                    // id or name.
                                    if (data != null && data.length() > 0) {
                                        JSONObject artistData;
                                        JSONObject artistAttributes;
                                        artistSource = 2;
                                        for (int i = 0; i < data.length(); i++) {
                                            artistData = null;
                                            try {
                                                artistData = data.getJSONObject(i);
                                            } catch (Exception ignored) {
                                            }
                                            String id = "";
                                            if (artistData != null && artistData.has("id")) {
                                                id = artistData.getString("id");
                                            }
                                            artistAttributes = null;
                                            if (artistData != null && artistData.has("attributes")) {
                                                try {
                                                    artistAttributes = artistData.getJSONObject("attributes");
                                                } catch (Exception ignored) {
                                                }
                                            }
                                            String title = "";
                                            if (artistAttributes != null && artistAttributes.has("name")) {
                                                title = artistAttributes.getString("name");
                                            }
                                            String genre = "";
                                            if (artistAttributes != null && artistAttributes.has("genreNames")) {
                                                JSONArray genreNamesArray = null;
                                                try {
                                                    genreNamesArray = artistAttributes.getJSONArray("genreNames");
                                                } catch (Exception ignored) {
                                                }
                                                if (genreNamesArray != null && genreNamesArray.length() > 0) {
                                                    try {
                                                        genre = genreNamesArray.getString(0);
                                                    } catch (Exception ignored) {
                                                    }
                                                }
                                            }
                                            // An artist needs an id and a name. The first genre
                                            // name is added when present, and it later shows in
                                            // the row as "Name (Genre)".
                                            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(id)) {
                                                if (!TextUtils.isEmpty(genre)) {
                                                    try {
                                                        results.add(new UrlLiricSound(id, title, genre));
                                                    } catch (Exception ignored) {
                                                    }
                                                } else {
                                                    try {
                                                        results.add(new UrlLiricSound(id, title));
                                                    } catch (Exception ignored) {
                                                    }
                                                }

                                            }

                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }

                    }

                    if (results.isEmpty()) {
                        String resutl;
                        try {
                            resutl = navigator.get("https://api.deezer.com/search/artist?q=" + encodedQuery + "&limit=10");
                            if (!TextUtils.isEmpty(resutl)) {
                                ArrayList<GenreModel> deezerArtists = JsonParsingUtils.parsingListGenreDeezerObjects3(resutl);
                                if (deezerArtists != null && !deezerArtists.isEmpty()) {
                                    // Deezer artists are added without a name or id check, and
                                    // artistSource 3 marks them for the screen opened on
                                    // selection.
                                    artistSource = 3;
                                    for (GenreModel artist : deezerArtists) {
                                        try {
                                            results.add(new UrlLiricSound(String.valueOf(artist.getId()), artist.getName()));
                                        } catch (Exception ignored) {
                                        }
                                    }
                                }
                            }

                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }

                    }

                } else if (searchType == 200) {
                    // Playlist search goes to Spotify first, up to 25 playlists. A null spotifyApi
                    // ends in the catch below and leads to the Deezer step.
                    try {
                        String language = locale.getLanguage();
                        Locale locale1 = locale;
                        if (!TextUtils.isEmpty(language)) {
                            if (language.equalsIgnoreCase("ru")
                                    || language.equalsIgnoreCase("be")) {
                                locale1 = Locale.CANADA;
                            }
                        }
                        PagingObject<SimplePlaylist> playlistPagingObject = spotifyApi.getSearch()
                                .searchPlaylist(searchQuery, 25, 0,
                                        Market.valueOf(locale1.getCountry()), locale1.getLanguage())
                                .complete();
                        if (playlistPagingObject != null && !playlistPagingObject.isEmpty()) {
                            for (SimplePlaylist item : playlistPagingObject) {
                                try {
                                    String artworkUrl = "";
                                    if (item.getImages() != null && !item.getImages().isEmpty()) {
                                        try {
                                            artworkUrl = item.getImages().get(0).getUrl();
                                        } catch (Exception ignored) {
                                            artworkUrl = "";
                                        }
                                    }
                                    // Spotify playlists keep their id, first image, track total,
                                    // uri as permalink, name and description, and are flagged as
                                    // Spotify playlists that are not albums.
                                    PlaylistModelWeb playlist = new PlaylistModelWeb(item.getId());
                                    playlist.setArtworkUrl(artworkUrl);
                                    if (item.getTracks() != null) {
                                        playlist.setTrack_count(item.getTracks().getTotal());
                                    }
                                    if (item.getUri() != null && !TextUtils.isEmpty(item.getUri().getUri())) {
                                        playlist.setPermalinkUrl(item.getUri().getUri());
                                    }
                                    playlist.setTitle(item.getName());
                                    playlist.setSpoty(true);
                                    playlist.setIs_album(Boolean.FALSE);
                                    playlist.setDescription(item.getDescription());
                                    playlists.add(playlist);
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    // Deezer playlists are searched only when Spotify gave none. Each needs a
                    // title and a tracklist url, and that url becomes the playlist's id.
                    if (playlists.isEmpty()) {
                        try {
                            String resutl = navigator.get("https://api.deezer.com/search/playlist?q=" + encodedQuery + "&lmit=25");
                            if (!TextUtils.isEmpty(resutl)) {
                                JSONObject json = null;
                                try {
                                    json = new JSONObject(resutl);
                                } catch (JSONException e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                                JSONArray data = null;
                                if (json != null) {
                                    try {
                                        data = json.getJSONArray("data");
                                    } catch (JSONException e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                    }
                                }
                                if (data != null && data.length() > 0) {
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject playlistData = null;
                                        try {
                                            playlistData = data.getJSONObject(i);
                                        } catch (Exception ignored) {
                                        }
                                        if (playlistData != null) {
                                            String title = null;
                                            if (playlistData.has("title")) {
                                                title = playlistData.getString("title");
                                            }
                                            String tracklist = null;
                                            if (playlistData.has("tracklist")) {
                                                tracklist = playlistData.getString("tracklist");
                                            }
                                            if (!TextUtils.isEmpty(tracklist) && !TextUtils.isEmpty(title)) {
                                                try {
                                                    String picture = playlistData.has("picture")
                                                            ? playlistData.getString("picture") : "";
                                                    PlaylistModelWeb playlist = new PlaylistModelWeb(tracklist);
                                                    playlist.setArtworkUrl(picture);
                                                    playlist.setDeezplaylist(true);
                                                    if (playlistData.has("nb_tracks")) {
                                                        playlist.setTrack_count(playlistData.getInt("nb_tracks"));
                                                    }
                                                    playlist.setIs_album(Boolean.FALSE);
                                                    playlist.setTitle(title);
                                                    playlists.add(playlist);
                                                } catch (Exception ignored) {
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }

                    // Apple Music is the last source and is reached only when both earlier sources
                    // found no playlists.
                    if (!playlists.isEmpty()) {
                        return null;
                    }

                    try {
                        String apiResponse = navigator.getApple("https://api.music.apple.com/v1/catalog/" + locale.getCountry() + "/search?term=" + encodedQuery + "&limit=9&types=playlists", token);
                        if (!TextUtils.isEmpty(apiResponse)) {
                            JSONObject json = null;
                            try {
                                json = new JSONObject(apiResponse);
                            } catch (JSONException e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                            JSONObject playlistsObject = null;
                            if (json != null) {
                                try {
                                    playlistsObject = json.getJSONObject("results").getJSONObject("playlists");
                                } catch (JSONException e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                            }
                            if (playlistsObject != null && playlistsObject.has("data")) {
                                JSONArray data = null;
                                if (json != null) {
                                    try {
                                        data = playlistsObject.getJSONArray("data");
                                    } catch (Exception ignored) {
                                    }
                                }
                                if (data != null) {
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject playlistData = null;
                                        try {
                                            playlistData = data.getJSONObject(i);
                                        } catch (Exception ignored) {
                                        }
                                        String id = "";
                                        if (playlistData != null && playlistData.has("id")) {
                                            id = playlistData.getString("id");
                                        }
                                        JSONObject attributes = null;
                                        if (playlistData != null && playlistData.has("attributes")) {
                                            try {
                                                attributes = playlistData.getJSONObject("attributes");
                                            } catch (Exception ignored) {
                                            }
                                        }
                                        JSONObject description = null;
                                        if (attributes != null && attributes.has("description")) {
                                            try {
                                                description = attributes.getJSONObject("description");
                                            } catch (Exception ignored) {
                                            }
                                        }
                                        JSONObject artwork = null;
                                        if (attributes != null && attributes.has("artwork")) {
                                            try {
                                                artwork = attributes.getJSONObject("artwork");
                                            } catch (Exception ignored) {
                                            }
                                        }
                                        String title = "";
                                        if (attributes != null && attributes.has("name")) {
                                            title = attributes.getString("name");
                                        }
                                        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(title)) {
                                            try {
                                                String artworkUrl = "";
                                                if (artwork != null && artwork.has("url")) {
                                                    try {
                                                        artworkUrl = artwork.getString("url");
                                                    } catch (Exception ignored) {
                                                        artworkUrl = "";
                                                    }
                                                    if (!TextUtils.isEmpty(artworkUrl)) {
                                                        try {
                                                            // Apple artwork urls carry a {w}x{h} size template.
                                                            // Filling it with 160x160 requests a 160 by 160
                                                            // image.
                                                            artworkUrl = artworkUrl.replace("{w}x{h}", "160x160");
                                                        } catch (Exception ignored) {
                                                        }
                                                    }
                                                }
                                                PlaylistModelWeb playlist = new PlaylistModelWeb(id);
                                                playlist.setArtworkUrl(artworkUrl);
                                                if (attributes != null && attributes.has("curatorName")) {
                                                    // The curator name is stored through setDate on the
                                                    // playlist model.
                                                    playlist.setDate(attributes.getString("curatorName"));
                                                }
                                                if (description != null && description.has("short")) {
                                                    playlist.setDescription(description.getString("short"));
                                                }
                                                playlist.setApple(true);
                                                playlist.setTitle(title);
                                                playlist.setIs_album(Boolean.FALSE);
                                                playlists.add(playlist);
                                            } catch (Exception ignored) {
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                } else if (searchType == 3) {
                    // The Last.fm wiki text is requested in the device locale first, then again
                    // with a null locale when the first answer has no text. searchQuery holds the
                    // plain author here whenever the track has one.
                    MusicEntry artisInfo = LastfmApi.getArtisInfo(searchQuery, locale);
                    if (artisInfo != null && !TextUtils.isEmpty(artisInfo.getWikiText())) {
                        resultUrl = artisInfo.getWikiText();

                    } else {
                        MusicEntry artisInfo2 = LastfmApi.getArtisInfo(searchQuery, null);
                        if (artisInfo2 != null && !TextUtils.isEmpty(artisInfo2.getWikiText())) {
                            resultUrl = artisInfo2.getWikiText();
                        }
                    }
                }

            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            return null;
        }

        @Override
        public void onPostExecute(String result) {

            if (progressDialog != null) {
                try {
                    progressDialog.dismiss();
                } catch (Exception ignored) {
                }
            }


            try {
                if (!results.isEmpty() && getMainActivity(FragmentYPYPlayerListenMusic.this) != null) {

                    final AlertDialog.Builder builder = new AlertDialog.Builder(getMainActivity(FragmentYPYPlayerListenMusic.this));
                    // The dialog title is a per-type label, followed by " : " and the readable
                    // query when there is one.
                    if (searchType == 0) {
                        if (!TextUtils.isEmpty(queryDisplayName)) {
                            builder.setTitle(getMainActivity(FragmentYPYPlayerListenMusic.this).getResources().getString(R.string.choosemus) + " : " + queryDisplayName);
                        } else {
                            builder.setTitle(getMainActivity(FragmentYPYPlayerListenMusic.this).getResources().getString(R.string.choosemus));
                        }
                    } else if (searchType == 1) {
                        if (!TextUtils.isEmpty(queryDisplayName)) {
                            builder.setTitle(getMainActivity(FragmentYPYPlayerListenMusic.this).getResources().getString(R.string.chooslyric) + " : " + queryDisplayName);
                        } else {
                            builder.setTitle(getMainActivity(FragmentYPYPlayerListenMusic.this).getResources().getString(R.string.chooslyric));
                        }

                    } else if (searchType == 4 || searchType == 5 || searchType == 7) {
                        if (!TextUtils.isEmpty(queryDisplayName)) {
                            builder.setTitle(getMainActivity(FragmentYPYPlayerListenMusic.this).getResources().getString(R.string.choosartist) + " : " + queryDisplayName);
                        } else {
                            builder.setTitle(getMainActivity(FragmentYPYPlayerListenMusic.this).getResources().getString(R.string.choosartist));
                        }

                    } else {
                        if (!TextUtils.isEmpty(queryDisplayName)) {
                            builder.setTitle(getMainActivity(FragmentYPYPlayerListenMusic.this).getResources().getString(R.string.track_selection_title) + " : " + queryDisplayName);
                        } else {
                            builder.setTitle(getMainActivity(FragmentYPYPlayerListenMusic.this).getResources().getString(R.string.track_selection_title));
                        }

                    }
                    builder.setCancelable(true);
                    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>
                            (getMainActivity(FragmentYPYPlayerListenMusic.this), android.R.layout.select_dialog_singlechoice);

                    // Rows are added only for types 0, 1, 2, 4, 5, 7 and 100, the only types that
                    // fill results. One row per entry keeps row positions equal to result indices.
                    for (final UrlLiricSound entry : results) {
                        if (searchType == 2) {
                            if (entry.getDuartion() > 0) {
                                try {
                                    // Type 2 rows read "artist - title mm:ss" when a duration is
                                    // known: 215000 ms shows as 03:35. Without a duration the time
                                    // is left off.
                                    String title = entry.getArtist() + " - " + entry.getTitle() + " " + getStringDuration(entry.getDuartion() / 1000);
                                    arrayAdapter.add(title);
                                } catch (Exception ignored) {
                                }
                            } else {
                                arrayAdapter.add(entry.getArtist() + " - " + entry.getTitle());
                            }

                        } else if (searchType == 4 || searchType == 7) {
                            if (!TextUtils.isEmpty(entry.getArtist())) {
                                arrayAdapter.add(entry.getTitle() + " (" + entry.getArtist() + ")");
                            } else {
                                arrayAdapter.add(entry.getTitle());
                            }

                        } else if (searchType == 1 || searchType == 0 || searchType == 5 || searchType == 100) {
                            arrayAdapter.add(entry.getTitle());

                        }

                    }


                    builder.setNegativeButton(R.string.close,
                            (dialog, which) -> dismissDialog(dialog, which));

                    // The item handler receives the adapter as well as the position, because types
                    // 0, 4, 7 and 5 read the row text back from it.
                    builder.setAdapter(arrayAdapter,
                            (dialog, which) -> onResultSelected(arrayAdapter, dialog, which));
                    // A single hit skips the dialog for types 1, 2, 4, 7 and 100 and opens that
                    // hit at once. Types 0 and 5, and any type with more than one hit, show the
                    // dialog.
                    if (searchType == 1 && results.size() == 1) {
                        new LyricsFetchTask(results.get(0).getUrl(), results.get(0).getTitle(), false).execute();
                    } else if (searchType == 4 && results.size() == 1) {
                        try {
                            getMainActivity(FragmentYPYPlayerListenMusic.this)
                                    .loadInfoArtist(results.get(0).getUrl(), results.get(0).getTitle(), artistSource);
                        } catch (Exception ignored) {
                        }
                    } else if (searchType == 2 && results.size() == 1) {
                        try {
                            getMainActivity(FragmentYPYPlayerListenMusic.this)
                                    .watchSpotify(results.get(0).getUrlImage(), results.get(0).getUrl(), 9, true);
                        } catch (Exception ignored) {
                        }
                    } else if (searchType == 100 && results.size() == 1) {
                        // For type 100 the opening screen depends on the source: Spotify entries
                        // go to watchSpotify, Deezer entries to watchDeezer, both with mode 2.
                        if (artistSource == 1) {
                            try {
                                getMainActivity(FragmentYPYPlayerListenMusic.this)
                                        .watchSpotify(results.get(0).getUrlImage(), results.get(0).getUrl(), 2, true);
                            } catch (Exception ignored) {
                            }
                        } else if (artistSource == 2) {
                            getMainActivity(FragmentYPYPlayerListenMusic.this)
                                    .watchDeezer(results.get(0).getArtist(), results.get(0).getUrlImage(), results.get(0).getUrl(), 2, true);
                        }
                    } else if (searchType == 7 && results.size() == 1) {
                        try {
                            getMainActivity(FragmentYPYPlayerListenMusic.this)
                                    .loadInfoArtist1(results.get(0).getUrl(), results.get(0).getTitle(), artistSource);
                        } catch (Exception ignored) {
                        }
                    } else {
                        builder.show();
                    }

                } else if (searchType == 300 && !TextUtils.isEmpty(resultUrl)) {
                    try {
                        getMainActivity(FragmentYPYPlayerListenMusic.this).goToUrlYoutube(resultUrl, false);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        getMainActivity(FragmentYPYPlayerListenMusic.this).showToastError(e.toString());
                    }
                } else if (searchType == 3 && !TextUtils.isEmpty(resultUrl)) {
                    try {
                        getMainActivity(FragmentYPYPlayerListenMusic.this).Description(resultUrl);
                    } catch (Exception ignored) {
                    }
                } else if (tracks != null && !tracks.isEmpty()) {
                    try {
                        if (getMainActivity(FragmentYPYPlayerListenMusic.this) != null) {
                            getMainActivity(FragmentYPYPlayerListenMusic.this).goToDetailUserTraks(new ArrayList<>(tracks), queryDisplayName);
                        }
                    } catch (Exception ignored) {
                    }

                } else if (playlists != null && !playlists.isEmpty()) {
                    try {
                        if (getMainActivity(FragmentYPYPlayerListenMusic.this) != null) {
                            getMainActivity(FragmentYPYPlayerListenMusic.this).goToDetailListWebPlaylist1(new ArrayList<>(playlists), queryDisplayName);
                        }
                    } catch (Exception ignored) {
                    }

                } else {
                    // When nothing was found: type 7 opens the full artist screen by name, type 2
                    // loads tracks for the seed track's id, and type 100 with an album opens the
                    // full album search. Type 1 retries lyrics through Google, type 0 reports no
                    // video, and other types show a not-found message.
                    if (getMainActivity(FragmentYPYPlayerListenMusic.this) == null) {
                        return;
                    }
                    if (searchType == 7) {
                        try {
                            getMainActivity(FragmentYPYPlayerListenMusic.this).collapseListenMusic();
                            getMainActivity(FragmentYPYPlayerListenMusic.this).goToArtistsFull(queryDisplayName, "", "");
                        } catch (Exception ignored) {
                        }
                    } else if (searchType == 2 && seedTrack != null) {
                        try {
                            getMainActivity(FragmentYPYPlayerListenMusic.this).collapseListenMusic();
                            getMainActivity(FragmentYPYPlayerListenMusic.this).loadTrack(String.valueOf(seedTrack.getId()), true, seedTrack.getTitle());
                        } catch (Exception ignored) {
                        }
                    } else if (searchType == 100 && seedTrack != null && !TextUtils.isEmpty(seedTrack.getAlbum())) {
                        try {
                            getMainActivity(FragmentYPYPlayerListenMusic.this).collapseListenMusic();
                            getMainActivity(FragmentYPYPlayerListenMusic.this).goFullAlbums(seedTrack.getAuthor(), seedTrack.getTitle(), seedTrack.getAlbum());
                        } catch (Exception ignored) {
                        }
                    } else {

                        if (searchType == 0) {
                            getMainActivity(FragmentYPYPlayerListenMusic.this).showToast(R.string.videonotfound);
                        } else if (searchType == 1) {
                            new LyricsFetchTask("", queryDisplayName, true).execute();
                        } else {
                            getMainActivity(FragmentYPYPlayerListenMusic.this).showToast(R.string.notfound);
                        }
                    }
                }

            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        /**
         * Maps a tapped row back to results by position and routes it by type. An empty url ends
         * the call with no action. Type 1 fetches the lyrics page at the url, type 0 opens the
         * video with the row text as its title, and types 2 and 100 open the id through the
         * matching service.
         */
        private void onResultSelected(final ArrayAdapter<String> adapter, DialogInterface dialog, int which) {
            if (!results.isEmpty()) {
                String url = "";
                try {
                    url = results.get(which).getUrl();
                } catch (Exception ignored) {
                }

                if (searchType == 3) {
                    try {
                        url = results.get(which).getArtist();
                    } catch (Exception ignored) {
                    }

                }

                if (!TextUtils.isEmpty(url)) {
                    if (searchType == 1) {
                        new LyricsFetchTask(url, results.get(which).getTitle(), false).execute();
                    } else {
                        try {
                            if (searchType == 0) {
                                getMainActivity(FragmentYPYPlayerListenMusic.this).watchYoutubeVideo(adapter.getItem(which), url);
                            } else if (searchType == 2) {
                                getMainActivity(FragmentYPYPlayerListenMusic.this).watchSpotify(results.get(which).getUrlImage(), url, 9, true);
                            } else {
                                if (searchType == 100) {
                                    if (artistSource == 1) {
                                        getMainActivity(FragmentYPYPlayerListenMusic.this).watchSpotify(results.get(which).getUrlImage(), url, 2, true);
                                    } else if (artistSource == 2) {
                                        getMainActivity(FragmentYPYPlayerListenMusic.this).watchDeezer(results.get(which).getArtist(), results.get(which).getUrlImage(), url, 2, true);
                                    }
                                } else if (searchType == 4) {
                                    // Types 4 and 7 prefer the result's plain title over the row
                                    // text, because the row may carry a " (genre)" suffix.
                                    String artist = adapter.getItem(which);
                                    try {
                                        artist = results.get(which).getTitle();
                                    } catch (Exception ignored) {
                                    }
                                    getMainActivity(FragmentYPYPlayerListenMusic.this).loadInfoArtist(url, artist, artistSource);
                                } else if (searchType == 7) {
                                    String artist = adapter.getItem(which);
                                    try {
                                        artist = results.get(which).getTitle();
                                    } catch (Exception ignored) {
                                    }
                                    getMainActivity(FragmentYPYPlayerListenMusic.this).loadInfoArtist1(url, artist, artistSource);
                                } else if (searchType == 5) {
                                    // Type 5 collapses the player and opens the full artist screen
                                    // by the row text, which for this type is the artist name
                                    // alone.
                                    getMainActivity(FragmentYPYPlayerListenMusic.this).collapseListenMusic();
                                    getMainActivity(FragmentYPYPlayerListenMusic.this).goToArtistsFull(adapter.getItem(which), "", "");

                                }
                            }

                        } catch (Exception ignored) {

                        }

                    }
                }
            }
        }

        @Override
        public void onPreExecute() {
            if (searchType == 2
                    || searchType == 5
                    || searchType == 6
                    || searchType == 7
                    || searchType == 4
                    || searchType == 100 || searchType == 200) {
                try {
                    spotifyApi = new Spotify().get(getMainActivity(FragmentYPYPlayerListenMusic.this).getResources().getString(R.string.clienid),
                            getMainActivity(FragmentYPYPlayerListenMusic.this).getResources().getString(R.string.secretid));
                } catch (Exception ignored) {
                }

            }

            if (searchType == 4
                    || searchType == 7 || searchType == 200) {
                try {
                    token = getMainActivity(FragmentYPYPlayerListenMusic.this).getResources().getString(R.string.apple_dev_token);
                } catch (Exception ignored) {

                }
            }

            if (searchType == 3
                    || searchType == 300
                    || searchType == 2
                    || searchType == 4
                    || searchType == 5
                    || searchType == 6
                    || searchType == 0
                    || searchType == 7
                    || searchType == 100
                    || searchType == 200) {
                if (getMainActivity(FragmentYPYPlayerListenMusic.this) != null) {
                    try {
                        locale = getMainActivity(FragmentYPYPlayerListenMusic.this).getCurrentLocale();
                    } catch (Exception ignored) {
                    }
                }
            }
            if (searchType == 0 || searchType == 300) {
                token = "YOUR_YOUTUBE_API_KEY";
            }
            try {
                // The spinner stays up until onPostExecute dismisses it. A failure to create it
                // leaves progressDialog null, and dismissal is then skipped.
                progressDialog = new ProgressDialog(getMainActivity(FragmentYPYPlayerListenMusic.this));
                progressDialog.setTitle("Loading...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
            } catch (Exception ignored) {
            }


        }
    }

    /**
     * Loads lyrics as HTML for showLyrics. With googleMode false it reads the Genius page at
     * url, and falls back to a Google search for query when that page yields no lyrics. With
     * googleMode true it goes to Google directly.
     */
    @SuppressLint("StaticFieldLeak")
    public class LyricsFetchTask extends AsyncTask<String, String, String> {

        public final String query;
        public String url;
        public ProgressDialog progressDialog = null;
        public boolean googleMode;

        /**
         * url is the Genius page to read and may be empty in googleMode; query is the text
         * searched for on Google.
         */
        public LyricsFetchTask(String url, String query, boolean googleMode) {
            this.url = url;
            this.query = query;
            this.googleMode = googleMode;
        }

        @Override
        public String doInBackground(String... strings) {
            // Google path: the first lyric block contributes its spans, one line each ending with
            // <br>, and each verse ends with <hr><br><br>. The second block contributes its
            // non-empty lines, each ending with <br/>. A source link found on the page is appended
            // at the end.
            if (googleMode) {
                Document connect = null;
                try {
                    // Builds a desktop browser user agent whose four version parts come from
                    // randomBetween, one draw per part, on each call.
                    String dataUseragent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/"
                            + randomBetween(97, 68) + "." + randomBetween(9, 0) + "." + randomBetween(3999, 1001) + "." + randomBetween(99, 10) + " Safari/537.36";
                    connect = Jsoup.connect("https://www.google.com/search?q=lyrics+" + StringUtils.urlEncodeString(query)).ignoreHttpErrors(true).userAgent(dataUseragent).timeout(30 * 1000).get();
                } catch (Exception ignored) {
                }
                try {
                    StringBuilder lyricString = new StringBuilder();
                    ArrayList<Element> divsLyrics = null;
                    if (connect != null) {
                        divsLyrics = connect.select("div[data-lyricid]");
                    }
                    Elements divLyricsPos = null;
                    if (connect != null) {
                        divLyricsPos = connect.select("div[class^=\"j04ED\"]");
                    }
                    Elements divSourcePos = null;
                    if (connect != null) {
                        divSourcePos = connect.select("div.yuRUbf a");
                    }
                    if (divsLyrics != null && !divsLyrics.isEmpty()) {
                        try {
                            int nCount = 0;
                            for (Element plan : divsLyrics) {
                                if (nCount == 0) {
                                    Elements something1 = plan.select("div[jsname^=\"WbKHeb\"]");
                                    if (something1 != null && !something1.isEmpty()) {
                                        ArrayList<Element> divsLyrics2 = something1.first().select("div[jsname^=\"U8S5sf\"]");
                                        if (divsLyrics2 != null && !divsLyrics2.isEmpty()) {
                                            for (Element plan2 : divsLyrics2) {
                                                ArrayList<Element> divsLyricslast = plan2.select("span");
                                                if (divsLyricslast != null && !divsLyricslast.isEmpty()) {
                                                    for (Element plan3 : divsLyricslast) {
                                                        lyricString.append(plan3.text());
                                                        lyricString.append("<br>");
                                                    }
                                                    lyricString.append("<hr><br><br>");
                                                }
                                            }
                                        }
                                    }
                                } else if (nCount == 1) {
                                    ArrayList<Element> divsLyrics2 = plan.select("div[class^=\"auw0zb\"]");
                                    if (divsLyrics2 != null && !divsLyrics2.isEmpty()) {
                                        for (Element plan2 : divsLyrics2) {
                                            if (!TextUtils.isEmpty(plan2.text())) {
                                                lyricString.append(plan2.text());
                                                lyricString.append("<br/>");
                                            }
                                        }
                                    }
                                }
                                nCount++;
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    // In this mode url takes the first result link's href. onPostExecute adds no
                    // Genius source line while googleMode is true, so url is not shown from this
                    // path.
                    if (divSourcePos != null && !divSourcePos.isEmpty()) {
                        try {
                            url = divSourcePos.first().attr("href");
                        } catch (Exception ignored) {
                            url = "";
                        }
                    }


                    if (divLyricsPos != null && !divLyricsPos.isEmpty()) {
                        try {
                            Element sourceLink = divLyricsPos.first().select("a").first();
                            if (sourceLink != null) {
                                lyricString.append("<br> <hr> Source: <a href=\"");
                                lyricString.append(sourceLink.attr("href"));
                                lyricString.append("\">");
                                lyricString.append(sourceLink.text());
                                lyricString.append("</a>.");
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    // An empty string comes back when nothing matched, and onPostExecute treats
                    // that as not found.
                    return lyricString.toString();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                return null;
            }
            // Genius path: loads the page at url. HTTP errors are ignored, so an error page simply
            // yields no lyrics containers, and Google is then tried below.
            Document doc = null;
            try {
                String dataUseragent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/"
                        + randomBetween(97, 68) + "." + randomBetween(9, 0) + "." + randomBetween(3999, 1001) + "." + randomBetween(99, 10) + " Safari/537.36";
                doc = Jsoup.connect(url).ignoreHttpErrors(true).userAgent(dataUseragent).timeout(30 * 1000).get();
            } catch (Exception ignored) {
            }
            try {
                Elements divs = null;
                if (doc != null) {
                    divs = doc.select("div[class^=\"Lyrics__Container\"]");
                }

                if (divs != null && !divs.isEmpty()) {
                    try {
                        // A safelist that allows only br drops every other tag and keeps the line
                        // breaks. Lines are split on "<br> ". A line that, with whitespace
                        // removed, is one bracketed tag such as [Verse 1] becomes [Verse1],
                        // matches, and is dropped. Blank lines before the first kept line are
                        // skipped.
                        String lyricsString2 = Jsoup.clean(divs.html(), Safelist.none().addTags("br")).trim();
                        Pattern bracketLinePattern = Pattern.compile("\\[.+]");
                        StringBuilder newLyricsString = new StringBuilder();
                        String[] listLyrics = lyricsString2.split("<br> ");
                        for (String lyrics : listLyrics) {
                            String lyricsMinimized = lyrics.replaceAll("\\s", "");
                            if (!bracketLinePattern.matcher(lyricsMinimized).matches()) {
                                if (lyricsMinimized.isEmpty() && newLyricsString.length() == 0) {
                                    continue;
                                }
                                // Characters outside Java's \p{Print} class are removed. Without
                                // the UNICODE_CHARACTER_CLASS flag that class covers printable
                                // ASCII only. Each kept line ends with <br/>.
                                newLyricsString.append(lyrics.replaceAll("\\P{Print}", ""));
                                newLyricsString.append("<br/>");
                            }
                        }
                        // The final five characters are deleted, which is exactly the last
                        // "<br/>", so the text ends on its last line.
                        if (newLyricsString.length() > 5) {
                            newLyricsString.delete(newLyricsString.length() - 5, newLyricsString.length());
                        }
                        return Normalizer.normalize(newLyricsString.toString(), Normalizer.Form.NFD);
                    } catch (Exception ignored) {
                        // If cleaning throws, the plain text of all containers is returned without
                        // any line breaks.
                        return divs.text();
                    }
                }

            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                // A failure while selecting the containers returns null, which onPostExecute
                // reports as not found without trying Google.
                return null;
            }


            // Reached only when the Genius page gave no lyrics containers. Google is then searched
            // for "lyrics" plus the query, and the lyric blocks are built as in the Google path.
            try {
                Document connect = null;
                try {
                    connect = Jsoup.connect("https://www.google.com/search?q=lyrics+" + StringUtils.urlEncodeString(query)).ignoreHttpErrors(true).userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/" + randomBetween(97, 68) + "." + randomBetween(9, 0) + "." + randomBetween(3999, 1001) + "." + randomBetween(99, 10) + " Safari/537.36").timeout(30 * 1000).get();
                } catch (Exception ignored) {
                }
                StringBuilder lyricString = new StringBuilder();
                ArrayList<Element> divsLyrics = null;
                if (connect != null) {
                    divsLyrics = connect.select("div[data-lyricid]");
                }
                Elements divLyricsPos = null;
                if (connect != null) {
                    divLyricsPos = connect.select("div[class^=\"j04ED\"]");
                }
                Elements divSourcePos = null;
                if (doc != null) {
                    divSourcePos = doc.select("div.yuRUbf a");
                }
                if (divsLyrics != null && !divsLyrics.isEmpty()) {
                    try {
                        int nCount = 0;
                        for (Element plan : divsLyrics) {
                            if (nCount == 0) {
                                Elements something1 = plan.select("div[jsname^=\"WbKHeb\"]");
                                if (something1 != null && !something1.isEmpty()) {
                                    ArrayList<Element> divsLyrics2 = something1.first().select("div[jsname^=\"U8S5sf\"]");
                                    if (divsLyrics2 != null && !divsLyrics2.isEmpty()) {
                                        for (Element plan2 : divsLyrics2) {
                                            ArrayList<Element> divsLyricslast = plan2.select("span");
                                            if (divsLyricslast != null && !divsLyricslast.isEmpty()) {
                                                for (Element plan3 : divsLyricslast) {
                                                    lyricString.append(plan3.text());
                                                    lyricString.append("<br>");
                                                }
                                                lyricString.append("<hr><br><br>");
                                            }
                                        }
                                    }
                                }
                            } else if (nCount == 1) {
                                ArrayList<Element> divsLyrics2 = plan.select("div[class^=\"auw0zb\"]");
                                if (divsLyrics2 != null && !divsLyrics2.isEmpty()) {
                                    for (Element plan2 : divsLyrics2) {
                                        if (!TextUtils.isEmpty(plan2.text())) {
                                            lyricString.append(plan2.text());
                                            lyricString.append("<br/>");
                                        }
                                    }
                                }
                            }
                            nCount++;
                        }
                    } catch (Exception ignored) {
                    }
                }
                if (divSourcePos != null && !divSourcePos.isEmpty()) {
                    try {
                        url = divSourcePos.first().attr("href");
                    } catch (Exception ignored) {
                    }
                }


                if (divLyricsPos != null && !divLyricsPos.isEmpty()) {
                    try {
                        Element sourceLink = divLyricsPos.first().select("a").first();
                        if (sourceLink != null) {
                            lyricString.append("<br> <hr> Source: <a href=\"");
                            lyricString.append(sourceLink.attr("href"));
                            lyricString.append("\">");
                            lyricString.append(sourceLink.text());
                            lyricString.append("</a>.");
                        }
                    } catch (Exception ignored) {
                    }
                }
                // Setting googleMode before returning makes onPostExecute skip the Genius source
                // line, because this text came from Google.
                googleMode = true;
                return lyricString.toString();

            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            return null;
        }

        /**
         * Returns a value in [min, max], both inclusive, with the larger bound passed first.
         * randomBetween(97, 68) computes nextInt(30) + 68, giving 68..97. max must be at least
         * min, or nextInt throws for a bound that is not positive.
         */
        public final int randomBetween(int max, int min) {
            return new Random().nextInt((max + 1) - min) + min;
        }

        @Override
        public void onPostExecute(String result) {

            if (progressDialog != null) {
                try {
                    progressDialog.dismiss();
                } catch (Exception ignored) {
                }
            }
            // Non-empty text is shown through showLyrics, and on the Genius path a "Read
            // genius.com" link to url is appended. Null or empty text gives the not-found error.
            if (!TextUtils.isEmpty(result) && getMainActivity(FragmentYPYPlayerListenMusic.this) != null) {
                if (!googleMode) {
                    result = result + "<br> <hr> Source: <a href=\"" + url + "\">Read genius.com</a>.";
                }
                try {
                    getMainActivity(FragmentYPYPlayerListenMusic.this).showLyrics(result);
                } catch (Exception ignored) {
                }

            } else {
                if (getMainActivity(FragmentYPYPlayerListenMusic.this) != null) {
                    getMainActivity(FragmentYPYPlayerListenMusic.this).showToastError(R.string.notfound);
                }
            }
        }

        @Override
        public void onPreExecute() {

            try {
                progressDialog = new ProgressDialog(getMainActivity(FragmentYPYPlayerListenMusic.this));
                progressDialog.setTitle("Loading...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
            } catch (Exception ignored) {
            }
        }
    }
}
