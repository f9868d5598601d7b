/*
 * Turns player gestures reported by the base listener into calls on the YPYMusicService it was
 * built with. Taps show or hide the controls, side double taps go to the base class's multi
 * double-tap handling, a middle double tap toggles playback, and popup resizing hides the
 * controls. Most service calls are wrapped so an exception is recorded to Crashlytics instead of
 * reaching the gesture code.
 */
package ru.syvitro.online.listener;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import ru.syvitro.online.playservice.YPYMusicService;

public class PlayerGestureListener extends BasePlayerGestureListener {

    public PlayerGestureListener(YPYMusicService service) {
        super(service);
    }

    /**
     * Scrolling does nothing while it lasts; only onScrollEnd reacts.
     */
    @Override
    public void onScroll(@NonNull final DisplayPortion portion, @NonNull final MotionEvent e1, @NonNull final MotionEvent e2, final float distanceX, final float distanceY) {
    }

    @Override
    public void onScrollEnd(@NonNull MotionEvent event) {
        try {
            // Controls are hidden after a scroll only if they are showing and playback is running.
            if (service.isControlsVisible() && service.getPlaying()) {
                service.hideControls(300, 2000);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onSingleTap() {
        try {
            // A tap on visible controls hides them and stops there. If this check throws, the
            // error is recorded and the tap falls through to showing the controls.
            if (service.isControlsVisible()) {
                service.hideControls(150, 0);
                return;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // Unlike the other service calls, reading the state is not wrapped, so an exception here
        // reaches the caller.
        int state = service.getmCurrentState();
        // While paused, controls are shown without the auto-hide used in the other states.
        if (state == YPYMusicService.STATE_PAUSED) {
            try {
                service.showControls(0);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return;
        }

        try {
            service.showControlsThenHide();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    @Override
    public void onDoubleTap(@NonNull MotionEvent event, @NonNull DisplayPortion portion) {
        // Any other portion is ignored.
        if (portion == DisplayPortion.LEFT || portion == DisplayPortion.RIGHT) {
            startMultiDoubleTap(event);
        } else if (portion == DisplayPortion.MIDDLE) {
            try {
                service.processTogglePlaybackRequest();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

    }


    @Override
    public void onPopupResizingStart() {
        try {
            service.hideControls(0, 0);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onPopupResizingEnd() {
    }
}
