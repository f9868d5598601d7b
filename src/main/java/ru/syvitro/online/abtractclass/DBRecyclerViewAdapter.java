/*
 * Adapts a RecyclerView to a list of objects. Subclasses build and bind rows through the two
 * abstract methods, to which onCreateViewHolder and onBindViewHolder forward unchanged. The row
 * count follows whatever list is current, and setListObjects can swap that list.
 */
package ru.syvitro.online.abtractclass;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Base of the list adapters: one row a list object.
 */
public abstract class DBRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context mContext;
    /**
     * Raw and possibly null; a null list shows zero rows.
     */
    public ArrayList mListObjects;

    public DBRecyclerViewAdapter(Context mContext, ArrayList<?> mListObjects) {
        this.mContext = mContext;
        this.mListObjects = mListObjects;
    }

    public abstract RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateNormalViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindNormalViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mListObjects != null ? mListObjects.size() : 0;
    }

    /**
     * The list is replaced by reference, not copied.
     */
    public void setListObjects(ArrayList<?> listObjects, boolean isNotify) {
        this.mListObjects = listObjects;
        // With isNotify false, the caller must notify the adapter itself before the next layout,
        // or the count and rows can disagree.
        if (isNotify) {
            notifyDataSetChanged();
        }
    }
}
