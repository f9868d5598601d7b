package ru.syvitro.online;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.Locale;

import ru.syvitro.online.model.AdMy;

public class YPYFragmentActivity extends AppCompatActivity {

    public Drawable mBackDrawable;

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
}
