/*
 * Tests the video screen opened over a track that the main screen is playing. setUp creates and
 * binds the music service, fetches two tracks for "Nova" and has the main screen play the first
 * with repeat one. It then delivers start intents until MusicDataMng reports playing. Opened with
 * no url, the screen loads an embedded player page built from the playing track. Opened from the
 * main menu's visualiser item, it shows the picked kind and colour and saves both in the settings.
 * Its pip item first asks for the overlay permission; once that is granted, the screen finishes
 * and leaves a floating WebView in the window manager.
 */
package ru.syvitro.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import ru.syvitro.online.dataMng.JsonParsingUtils;
import ru.syvitro.online.dataMng.MusicDataMng;
import ru.syvitro.online.dataMng.MusicNetUtils;
import ru.syvitro.online.manager.PlayerServiceUtil;
import ru.syvitro.online.model.TrackModel;
import ru.syvitro.online.playservice.YPYMusicService;
import ru.syvitro.online.setting.YPYSettingManager;
import ru.syvitro.online.utils.DownloadUtils;
import ru.syvitro.online.view.visualizers.CircleVisualizer;

/**
 * The video screen over a track the main screen plays: the video found for it, and the
 * visualiser's kind and colour picked from its menu, the floating window it goes to.
 */
@RunWith(RobolectricTestRunner.class)
public class YPYShowUrlActivityYoutubeTest {

    private Application app;
    private ServiceController<YPYMusicService> controller;
    private TrackModel track;
    private YPYMainActivity main;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Sets repeat one, as the service tests do, so the first track stays current while it
        // plays.
        YPYSettingManager.setNewRepeat(app, 1);
        controller = Robolectric.buildService(YPYMusicService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, YPYMusicService.class), controller.get().onBind(null));
        ArrayList<TrackModel> tracks = JsonParsingUtils.parsingListSerachTrackObjects1(DownloadUtils.downloadString(
                MusicNetUtils.getListTrackAndUserObjects("Nova", 0, 2)));
        track = tracks.get(0);
        main = Robolectric.buildActivity(YPYMainActivity.class).setup().get();
        main.startPlayingList(track, tracks, "Nova Lane");
        // Every start intent gets start id 1; unlike the service test, ids are not counted up
        // here.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            controller.withIntent(intent).startCommand(0, 1);
        }
        StartScreen.waitFor(() -> MusicDataMng.getInstance().isPlayingMusic());
    }

    @After
    public void tearDown() {
        controller.destroy();
        PlayerServiceUtil.unbind(app);
        PlayerServiceUtil.setBinder(null);
    }

    @Test
    public void videoModeLoadsTheVideoFoundForThePlayingTrack() throws Exception {
        // An empty intent carries no url, so the expected video id comes from the track being
        // played.
        YPYShowUrlActivityYoutube activity = Robolectric.buildActivity(YPYShowUrlActivityYoutube.class, new Intent()).setup().get();
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webview));
        StartScreen.waitFor(() -> web.getLastLoadDataWithBaseURL() != null);
        assertEquals("https://www.youtube.com/", web.getLastLoadDataWithBaseURL().baseUrl);
        // The expected id is "yt" followed by the track id padded with zeros to nine digits; a
        // track id of 1 would give yt000000001.
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains(String.format("videoId: 'yt%09d'", track.getId())));
    }

    @Test
    public void visualiserModeTakesTheKindAndColourPickedFromTheMenu() throws Exception {
        // Grants RECORD_AUDIO before the menu click. The video screen is then built from the very
        // intent the main menu started.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf(main).clickMenuItem(R.id.action_visualiser);
        YPYShowUrlActivityYoutube activity = Robolectric.buildActivity(YPYShowUrlActivityYoutube.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // vis5 picks kind 5; the settings later report 5, and the view in place is a
        // CircleVisualizer.
        shadowOf(activity).clickMenuItem(R.id.vis5);
        shadowOf(activity).clickMenuItem(R.id.color);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // From the initial white, full saturation at hue 0 gives red.
        seekBars(picker.getWindow().getDecorView(), new ArrayList<>()).get(1).setProgress(100);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so that work posted by the positive button runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        View shown = ((LinearLayout) activity.findViewById(R.id.lener)).getChildAt(0);
        assertEquals(CircleVisualizer.class, shown.getClass());
        // The colour is checked twice: in the view's private color field, read by reflection, and
        // in the saved setting.
        assertEquals(Color.RED, (int) ReflectionHelpers.getField(shown, "color"));
        assertEquals(5, YPYSettingManager.getTypeVis(app));
        assertEquals(Color.RED, YPYSettingManager.getTypeVisColor(app));
    }

    @Test
    public void pipAsksForTheOverlayThenFloatsTheVideoWhoseDoubleTapPausesTheMusic() throws Exception {
        // With overlays denied, the pip item opens the system overlay-permission screen and shows
        // the permission message instead of floating.
        ShadowSettings.setCanDrawOverlays(false);
        // The url extra supplies the video id that appears in the embed address checked below.
        YPYShowUrlActivityYoutube activity = Robolectric.buildActivity(YPYShowUrlActivityYoutube.class,
                new Intent().putExtra("url", "yt000000001")).setup().get();
        shadowOf(activity).clickMenuItem(R.id.pip);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(app.getString(R.string.msg_popup_permission), ShadowToast.getTextOfLatestToast());

        ShadowSettings.setCanDrawOverlays(true);
        // Replays the permission screen's result with overlays now allowed. The activity finishes
        // and hands the video to a WebView added to the window manager.
        activity.onActivityResult(YPYShowUrlActivityYoutube.ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windows.getViews();
        // Takes the last view the window manager holds, which is the one added most recently.
        WebView floating = (WebView) views.get(views.size() - 1);
        assertEquals("https://www.youtube.com/embed/yt000000001?autoplay=1&mute=1&controls=0", shadowOf(floating).getLastLoadedUrl());
        // The music plays, so a double tap in the middle of the window pauses it.
        for (long t : new long[]{0, 100}) {
            floating.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
            floating.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 0, 0, 0));
        }
        StartScreen.waitFor(() -> !MusicDataMng.getInstance().isPlayingMusic());
        assertTrue(windows.getViews().contains(floating));
    }

    /**
     * Recursively adds every SeekBar under the given view to found, in depth-first order, and
     * returns found. The children of a SeekBar are not searched.
     */
    private static ArrayList<SeekBar> seekBars(View view, ArrayList<SeekBar> found) {
        if (view instanceof SeekBar) {
            found.add((SeekBar) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                seekBars(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }
}
