package ru.syvitro.online.listener;

import android.annotation.SuppressLint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import ru.syvitro.online.dataMng.MusicDataMng;
import ru.syvitro.online.playservice.YPYMusicService;

/**
 * Touch handling of the floating player's window: set it as the window view's OnTouchListener.
 * It sorts touches into single taps, double taps, scrolls and two-finger resizing, tells which
 * third of the view (left, middle, right) a touch is in, and hands them to the methods a subclass
 * overrides. Double taps on the sides seek (startMultiDoubleTap).
 */
public abstract class BasePlayerGestureListener extends GestureDetector.SimpleOnGestureListener
        implements View.OnTouchListener {

    /**
     * How far one double tap on a side seeks, in ms.
     */
    public static final long SEEK_STEP_MS = 10000;

    public enum DisplayPortion {
        LEFT, MIDDLE, RIGHT
    }

    protected final YPYMusicService service;
    private GestureDetector gestureDetector;
    private View view;
    private boolean scrolling;
    private boolean resizing;

    public BasePlayerGestureListener(YPYMusicService service) {
        this.service = service;
    }

    public abstract void onScroll(@NonNull DisplayPortion portion, @NonNull MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY);

    public abstract void onScrollEnd(@NonNull MotionEvent event);

    public abstract void onSingleTap();

    public abstract void onDoubleTap(@NonNull MotionEvent event, @NonNull DisplayPortion portion);

    public abstract void onPopupResizingStart();

    public abstract void onPopupResizingEnd();

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (gestureDetector == null || view != v) {
            view = v;
            gestureDetector = new GestureDetector(v.getContext(), this);
            gestureDetector.setOnDoubleTapListener(this);
        }
        if (event.getPointerCount() > 1) {
            if (!resizing) {
                resizing = true;
                onPopupResizingStart();
            }
            return true;
        }
        int action = event.getActionMasked();
        if (resizing) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                resizing = false;
                onPopupResizingEnd();
            }
            return true;
        }
        gestureDetector.onTouchEvent(event);
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scrolling) {
            scrolling = false;
            onScrollEnd(event);
        }
        return true;
    }

    public DisplayPortion getDisplayPortion(MotionEvent event) {
        int width = view != null ? view.getWidth() : 0;
        if (width <= 0) {
            return DisplayPortion.MIDDLE;
        }
        if (event.getX() < width / 3f) {
            return DisplayPortion.LEFT;
        } else if (event.getX() > width * 2 / 3f) {
            return DisplayPortion.RIGHT;
        }
        return DisplayPortion.MIDDLE;
    }

    @Override
    public boolean onDown(@NonNull MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(@NonNull MotionEvent e) {
        onSingleTap();
        return true;
    }

    @Override
    public boolean onDoubleTap(@NonNull MotionEvent e) {
        onDoubleTap(e, getDisplayPortion(e));
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
        scrolling = true;
        MotionEvent first = e1 != null ? e1 : e2;
        onScroll(getDisplayPortion(first), first, e2, distanceX, distanceY);
        return true;
    }

    /**
     * Seeks SEEK_STEP_MS back (left third) or forward (right third); taps in a row keep seeking.
     */
    public void startMultiDoubleTap(@NonNull MotionEvent event) {
        if (MusicDataMng.getInstance().getPlayer() == null) {
            return;
        }
        long position = MusicDataMng.getInstance().getPlayer().getCurrentPosition();
        long target = getDisplayPortion(event) == DisplayPortion.LEFT ? position - SEEK_STEP_MS : position + SEEK_STEP_MS;
        service.seekTo(Math.max(0, target));
    }
}
