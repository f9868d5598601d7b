package ru.syvitro.online.adapter;

import androidx.recyclerview.widget.RecyclerView;

public class AdViewHolder  extends RecyclerView.ViewHolder {
    /**
     * Protected, so only subclasses or package code create it.
     */
    protected AdViewHolder() {
        super(null);
    }
}
