/*
 * A single-line, centred text chip holding the TrackModel it was built for. Its selection is a
 * plain flag whose setter also repaints the rounded background and the text colour, and
 * TagContainerLayout creates each chip and sets or toggles that flag.
 */
package ru.syvitro.online.view.tagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import ru.syvitro.online.R;
import ru.syvitro.online.model.TrackModel;

/**
 * One chip of a TagContainerLayout: the text of a track (or artist) that can be selected.
 */
public class TagView extends AppCompatTextView {

    /**
     * What the container tells about a tap on one of its chips.
     */
    public interface OnTagClickListener {
        void onTagClick(int position, TrackModel text);

        void onTagLongClick(int position, TrackModel text);

        void onSelectedTagDrag(int position, TrackModel text);

        void onTagCrossClick(int position);
    }

    private final TrackModel track;
    /**
     * Each chip has its own drawable, kept so setIsViewSelected can recolour it in place.
     */
    private final GradientDrawable background = new GradientDrawable();
    private boolean viewSelected;

    public TagView(Context context, TrackModel track, String text) {
        super(context);
        this.track = track;
        setText(text);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // pad is 8dp in pixels, giving 16dp side padding, 8dp top and bottom, and a 24dp corner
        // radius. At density 2 that is 32, 16 and 48 px.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(2 * pad, pad, 2 * pad, pad);
        background.setCornerRadius(3 * pad);
        setBackground(background);
        // A new chip shows the unselected colours before anything else sets them.
        setIsViewSelected(false);
    }

    public TrackModel getTrack() {
        return track;
    }

    public boolean getIsViewSelected() {
        return viewSelected;
    }

    public void setIsViewSelected(boolean selected) {
        viewSelected = selected;
        background.setColor(ContextCompat.getColor(getContext(), selected ? R.color.tag_selected : R.color.tag_background));
        setTextColor(ContextCompat.getColor(getContext(), selected ? R.color.tag_selected_text : R.color.tag_text));
    }
}
