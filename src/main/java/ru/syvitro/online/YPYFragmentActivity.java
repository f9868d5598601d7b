package ru.syvitro.online;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.Locale;

import ru.syvitro.online.listener.IDBMusicPlayerListener;
import ru.syvitro.online.model.AdMy;
import ru.syvitro.online.playservice.YPYMusicService;

public class YPYFragmentActivity extends AppCompatActivity {

    public Drawable mBackDrawable;
    private BroadcastReceiver mPlayerReceiver;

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
     * Hands the music service's broadcasts to the listener until this screen is destroyed.
     */
    public void registerMusicPlayerBroadCastReceiver(final IDBMusicPlayerListener listener) {
        if (mPlayerReceiver != null) {
            return;
        }
        mPlayerReceiver = new BroadcastReceiver() {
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
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mPlayerReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mPlayerReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        if (mPlayerReceiver != null) {
            unregisterReceiver(mPlayerReceiver);
            mPlayerReceiver = null;
        }
        super.onDestroy();
    }
}
