package ru.syvitro.online;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

import ru.syvitro.online.listener.PlayerGestureListener;
import ru.syvitro.online.manager.PlayerServiceUtil;
import ru.syvitro.online.model.AdMy;
import ru.syvitro.online.listener.IDBMusicPlayerListener;
import ru.syvitro.online.playservice.YPYMusicService;
import ru.syvitro.online.dataMng.MusicDataMng;
import ru.syvitro.online.setting.YPYSettingManager;
import ru.syvitro.online.utils.Apps;
import ru.syvitro.online.view.visualizers.BarVisualizer;
import ru.syvitro.online.view.visualizers.BaseVisualizer;
import ru.syvitro.online.view.visualizers.BlastVisualizer;
import ru.syvitro.online.view.visualizers.BlazingColorVisualizer;
import ru.syvitro.online.view.visualizers.BlobVisualizer;
import ru.syvitro.online.view.visualizers.CircleBarVisualizer;
import ru.syvitro.online.view.visualizers.CircleBarVisualizerSmooth;
import ru.syvitro.online.view.visualizers.CircleVisualizer;
import ru.syvitro.online.view.visualizers.HiFiVisualizer;
import ru.syvitro.online.view.visualizers.LineBarVisualizer;
import ru.syvitro.online.view.visualizers.LineVisualizer;
import ru.syvitro.online.view.visualizers.SquareBarVisualizer;
import ru.syvitro.online.view.visualizers.WaveVisualizer;

public class YPYFragmentActivity extends AppCompatActivity {

    public Drawable mBackDrawable;
    /**
     * One receiver a listener: the main screen's player panel and others hear the service.
     */
    private final IdentityHashMap<IDBMusicPlayerListener, BroadcastReceiver> mPlayerReceivers = new IdentityHashMap<>();

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showToastWithLongTime(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void showToastWithLongTime(int resId) {
        showToastWithLongTime(getString(resId));
    }

    public void showToastError(String message) {
        showToastWithLongTime(message);
    }

    public void showToastError(int resId) {
        showToastError(getString(resId));
    }

    /**
     * Seconds as "mm:ss", or "h:mm:ss" from an hour on.
     */
    public String getStringDuration(long seconds) {
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, (seconds % 3600) / 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public String formatMs(long millis) {
        return getStringDuration(millis / 1000);
    }

    public void setUpCustomizeActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            mBackDrawable = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back);
            actionBar.setHomeAsUpIndicator(mBackDrawable);
            setColorForActionBar(ContextCompat.getColor(this, R.color.colorPrimary));
        }
    }

    public void setActionBarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public void setColorForActionBar(int color) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(color));
        }
    }

    /**
     * The app that the own-ad rows promote; none is configured, so the rows offer the Pro
     * version (ShareActionUtils.feedPro).
     */
    public AdMy getAdMy() {
        return null;
    }

    /**
     * No billing code stands behind this: the app answers unpaid.
     */
    public boolean isPro() {
        return false;
    }

    /**
     * The shake listener's call: a screen that counts the sleep timer (YPYMainActivity) starts
     * it over; others have none.
     */
    public void resterSleepMode() {
    }

    /**
     * Hands the music service's broadcasts to the listener until this screen is destroyed.
     */
    public void registerMusicPlayerBroadCastReceiver(final IDBMusicPlayerListener listener) {
        if (mPlayerReceivers.containsKey(listener)) {
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getStringExtra(YPYMusicService.KEY_ACTION);
                int value = intent.getIntExtra(YPYMusicService.KEY_VALUE, 0);
                if (action == null) {
                    return;
                }
                switch (action) {
                    case YPYMusicService.ACTION_LOADING: listener.onPlayerLoading(); break;
                    case YPYMusicService.ACTION_STOP_LOADING: listener.onPlayerStopLoading(); break;
                    case YPYMusicService.ACTION_SAVE_REALM: listener.onSaverealm(); break;
                    case YPYMusicService.ACTION_STOP: listener.onPlayerStop(); break;
                    case YPYMusicService.ACTION_ERROR: listener.onPlayerError(); break;
                    case YPYMusicService.ACTION_SAVE_HIST: listener.onSaveHist(); break;
                    case YPYMusicService.ACTION_SLEEP_UPDATE: listener.onSleepUpadet(); break;
                    case YPYMusicService.ACTION_UPDATE_STATUS: listener.onPlayerUpdateStatus(); break;
                    case YPYMusicService.ACTION_UPDATE_POS: listener.onPlayerUpdatePos(value); break;
                    case YPYMusicService.ACTION_UPDATE_BUF: listener.onPlayerUpdateBuf(value); break;
                    case YPYMusicService.ACTION_UPDATE_STATE: listener.onPlayerUpdateState(value != 0); break;
                }
            }
        };
        IntentFilter filter = new IntentFilter(getPackageName() + YPYMusicService.ACTION_BROADCAST_PLAYER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        mPlayerReceivers.put(listener, receiver);
    }

    @Override
    protected void onDestroy() {
        for (BroadcastReceiver receiver : mPlayerReceivers.values()) {
            unregisterReceiver(receiver);
        }
        mPlayerReceivers.clear();
        super.onDestroy();
    }

    // Video screen

    /**
     * Screens that show a banner destroy it here.
     */
    public void destroyBanner() {
    }

    /**
     * The floating window startPip shows: one at a time, kept after the screen that opened it.
     */
    private static View sPipView;

    /**
     * The visualiser kinds 1..12, as the video screen numbers them.
     */
    private static final List<Function<Context, BaseVisualizer>> PIP_VISUALIZERS = Arrays.asList(
            BarVisualizer::new, WaveVisualizer::new, CircleBarVisualizer::new, CircleBarVisualizerSmooth::new,
            CircleVisualizer::new, LineBarVisualizer::new, LineVisualizer::new, SquareBarVisualizer::new,
            BlastVisualizer::new, BlobVisualizer::new, HiFiVisualizer::new, BlazingColorVisualizer::new);

    /**
     * Shows what the video screen showed, as it left it in Apps (the visualiser of the saved kind
     * and colour, or the video or playlist), in a floating window over other apps, half the screen
     * wide at the top right. While the music service runs, PlayerGestureListener takes the
     * window's gestures; otherwise a tap closes the window and opens the video screen on it again. The
     * video screen has the overlay permission granted before it calls this.
     */
    public void startPip() {
        final Context context = getApplicationContext();
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        closePip(windowManager);
        View content;
        if (Apps.visaliser) {
            int type = YPYSettingManager.getTypeVis(context);
            BaseVisualizer visualizer = PIP_VISUALIZERS.get(type >= 1 && type <= 12 ? type - 1 : 0).apply(context);
            visualizer.setColor(YPYSettingManager.getTypeVisColor(context));
            if (MusicDataMng.getInstance().getPlayer() != null && MusicDataMng.getInstance().isPlayingMusic()) {
                visualizer.setPlayer(MusicDataMng.getInstance().getPlayer().getAudioSessionId());
            }
            content = visualizer;
        } else {
            WebView webView = new WebView(context);
            webView.getSettings().setJavaScriptEnabled(true);
            if (!TextUtils.isEmpty(Apps.mUrl)) {
                webView.loadUrl(Apps.plylist
                        ? "https://www.youtube.com/embed/videoseries?list=" + Uri.encode(Apps.mUrl) + "&autoplay=1&mute=1"
                        : "https://www.youtube.com/embed/" + Uri.encode(Apps.mUrl) + "?autoplay=1&mute=1&controls=0");
            }
            content = webView;
        }
        YPYMusicService.LocalBinder binder = PlayerServiceUtil.getBinder();
        if (binder != null) {
            // While the music service runs, gestures over the window control its playback.
            content.setOnTouchListener(new PlayerGestureListener(binder.getService()));
        } else {
            content.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    closePip(windowManager);
                    Intent intent = new Intent(context, YPYShowUrlActivityYoutube.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url", Apps.mUrl);
                    intent.putExtra("visual", Apps.visaliser);
                    intent.putExtra("playlist", Apps.plylist);
                    context.startActivity(intent);
                }
                return true;
            });
        }
        int width = (Apps.screenWidth > 0 ? Apps.screenWidth : getResources().getDisplayMetrics().widthPixels) / 2;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, width * 9 / 16,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        windowManager.addView(content, params);
        sPipView = content;
    }

    private static void closePip(WindowManager windowManager) {
        if (sPipView != null) {
            // A visualiser stops capturing once it is off the screen.
            windowManager.removeView(sPipView);
            if (sPipView instanceof WebView) {
                ((WebView) sPipView).destroy();
            }
            sPipView = null;
        }
    }
}
