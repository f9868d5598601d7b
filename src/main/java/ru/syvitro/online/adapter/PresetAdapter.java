/*
 * Adapts a fixed array of preset names for a drop-down widget, using item_preset_name for both the
 * closed view and each drop-down row. Drop-down rows handle their own clicks: a click dispatches a
 * back key press to the root view and then reports the position to IPresetListener. Both views
 * reuse convertView and cache the label in a holder kept in the view's tag.
 */
package ru.syvitro.online.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.jetbrains.annotations.NotNull;

import ru.syvitro.online.R;

public class PresetAdapter extends ArrayAdapter<String> {

    public final LayoutInflater inflater;
    public final String[] items;
    public IPresetListener listener;

    public PresetAdapter(Context context, int resource, String[] objects) {
        super(context, resource, objects);

        // The same array the superclass received, so both view methods index it by the position
        // they are given.
        items = objects;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @SuppressLint("InflateParams")
    @Override
    public View getDropDownView(int position, View convertView,
                                @NotNull
                                        ViewGroup parent) {
        final DropDownViewHolder mVHolder;

        if (convertView == null) {
            mVHolder = new DropDownViewHolder();
            // Inflated with a null parent, which the InflateParams suppression permits; layout
            // attributes on the row's root that need a parent are not applied.
            convertView = inflater.inflate(R.layout.item_preset_name, null);
            convertView.setTag(mVHolder);

            mVHolder.labelText = convertView
                    .findViewById(R.id.tv_name);

        } else {
            // Recycled views were created by this method, so their tag is a DropDownViewHolder.
            mVHolder = (DropDownViewHolder) convertView.getTag();

        }

        mVHolder.labelText.setText(items[position]);


        // The handler sits on the label and is replaced on every reuse, so it always carries the
        // current position.
        mVHolder.labelText.setOnClickListener(view -> {
            selectItem(position, view);
        });
        return convertView;
    }

    private void selectItem(int position, View view)
    {
        // Simulate a back press to close the drop-down
        View rootView = view.getRootView();
        // A full down-then-up pair is dispatched before the listener is told, so the drop-down is
        // dismissed before the selection is handled.
        final KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_BACK);
        rootView.dispatchKeyEvent(event);
        final KeyEvent event1 = new KeyEvent(KeyEvent.ACTION_UP,
                KeyEvent.KEYCODE_BACK);
        rootView.dispatchKeyEvent(event1);



        // With no listener, a selection only closes the drop-down.
        if (listener != null)
            listener.onSelectItem(position);
    }

    @SuppressLint("InflateParams")
    @NotNull
    @Override
    public View getView(int position, View convertView,
                        @NotNull
                                ViewGroup parent) {
        final PresetItemViewHolder mVHolder;

        if (convertView == null) {
            mVHolder = new PresetItemViewHolder();
            convertView = inflater.inflate(R.layout.item_preset_name, null);
            convertView.setTag(mVHolder);


            mVHolder.labelText = convertView
                    .findViewById(R.id.tv_name);


        } else {
            mVHolder = (PresetItemViewHolder) convertView.getTag();

        }


        // The closed view only shows the name and gets no click handler.
        mVHolder.labelText.setText(items[position]);


        return convertView;
    }


    /**
     * Separate holder types for the closed view and for drop-down rows; each method casts only the
     * tags it set itself.
     */
    public static class PresetItemViewHolder {
        public TextView labelText;
    }

    public static class DropDownViewHolder {
        public TextView labelText;
    }

    public void setPresetListener(IPresetListener listener) {
        this.listener = listener;
    }

    public interface IPresetListener {
        void onSelectItem(int position);

    }

}
