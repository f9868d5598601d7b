/*
 * Wraps ItemTouchHelper so list items can be dragged to reorder and swiped away, handing both
 * gestures to a SwipeCallback as TrackAdapterNew.TrackViewHolder instances. A single swipeDisabled
 * flag, fixed at construction, switches every gesture off at once. Drawing, clearing and selection
 * are applied only to the view that SwipeableViewHolder.getForegroundView returns, not to the
 * whole item. Any exception in a callback is sent to Crashlytics and swallowed, so a bad cast or
 * callback error cannot crash the touch handling.
 */
package ru.syvitro.online.adapter;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class RecyclerItemSwipeHelper extends ItemTouchHelper.SimpleCallback {

    /**
     * Receives reorder and swipe events already cast to TrackAdapterNew.TrackViewHolder; the
     * implementation decides what happens to the data.
     */
    public interface SwipeCallback {
        void onMove(TrackAdapterNew.TrackViewHolder fromViewHolder, TrackAdapterNew.TrackViewHolder toViewHolder, int fromPosition, int toPosition);

        void onSwiped(TrackAdapterNew.TrackViewHolder viewHolder, int direction);
    }

    /**
     * When true, drag and swipe directions are reported as 0 and both long-press drag and item
     * swipe are off, whatever dirs were passed to the constructor.
     */
    public final boolean swipeDisabled;
    public final SwipeCallback swipeCallback;

    public RecyclerItemSwipeHelper(boolean swipeDisabled, int dragDirs, int swipeDirs, SwipeCallback swipeCallback) {
        super(dragDirs, swipeDirs);
        this.swipeDisabled = swipeDisabled;
        this.swipeCallback = swipeCallback;
    }

    @Override
    public int getDragDirs(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Returning 0 here blocks drags even if a drag is started manually rather than by long
        // press.
        if (swipeDisabled) {
            return 0;
        }
        return super.getDragDirs(recyclerView, viewHolder);
    }

    @Override
    public int getSwipeDirs(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (swipeDisabled) {
            return 0;
        }
        return super.getSwipeDirs(recyclerView, viewHolder);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return !swipeDisabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return !swipeDisabled;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView,
                          @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        try {
            // Both positions are read at the moment of the move, so the callback gets the current
            // adapter indexes of the dragged item and its target.
            swipeCallback.onMove((TrackAdapterNew.TrackViewHolder) viewHolder, (TrackAdapterNew.TrackViewHolder) target, viewHolder.getAdapterPosition(), target.getAdapterPosition());
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // Returning false tells ItemTouchHelper the move did not happen, so the dragged item
            // is not treated as moved.
            return false;
        }
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        try {
            // Any direction is passed through unchanged; telling left from right is left to the
            // callback.
            swipeCallback.onSwiped((TrackAdapterNew.TrackViewHolder) viewHolder, direction);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        try {
            // The cast requires every holder in this list to implement SwipeableViewHolder;
            // otherwise the failure is recorded and nothing is drawn.
            View foregroundView = ((SwipeableViewHolder) viewHolder).getForegroundView();
            getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onChildDrawOver(@NonNull Canvas c, @NonNull RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        try {
            View foregroundView = ((SwipeableViewHolder) viewHolder).getForegroundView();
            getDefaultUIUtil().onDrawOver(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        try {
            View foregroundView = ((SwipeableViewHolder) viewHolder).getForegroundView();
            getDefaultUIUtil().clearView(foregroundView);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        try {
            // ItemTouchHelper passes null when the selection ends, so there is no view to mark as
            // selected in that case.
            if (viewHolder != null) {
                View foregroundView = ((SwipeableViewHolder) viewHolder).getForegroundView();
                getDefaultUIUtil().onSelected(foregroundView);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
