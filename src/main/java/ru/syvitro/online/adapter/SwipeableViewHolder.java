package ru.syvitro.online.adapter;

import android.view.View;

/**
 * A row whose foreground slides when it is swiped.
 */
public interface SwipeableViewHolder {
    View getForegroundView();
}
