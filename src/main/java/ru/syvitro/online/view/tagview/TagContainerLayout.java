/*
 * Lays out chip views left to right and wraps to a new row when the next chip would pass the right
 * padding edge, with a 6dp gap between chips and between rows. setTags and setTagsSongs replace
 * all chips. add() wires each chip to report taps with its child index, read at tap time.
 * Selection lives in each TagView, and the getSelected methods read it back by scanning children
 * in order. onMeasure and onLayout apply the same wrap rule, so the measured height fits the
 * laid-out rows.
 */
package ru.syvitro.online.view.tagview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ru.syvitro.online.model.TrackModel;

/**
 * Tags (tracks or artists) as chips that wrap onto as many rows as they need. A tap on a chip is
 * passed to the listener with its position; selecting is left to the listener.
 */
public class TagContainerLayout extends ViewGroup {

    /**
     * gap is 6dp in pixels, truncated by the cast. For example, density 1.5 gives 9 px, and 1.33
     * gives 7.98, which becomes 7.
     */
    private final int gap;
    /**
     * null until set; taps made before then are ignored.
     */
    private TagView.OnTagClickListener listener;

    public TagContainerLayout(Context context) {
        this(context, null);
    }

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (6 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows one chip per track, with its title.
     */
    public void setTags(List<TrackModel> tags) {
        // The chips are cleared first so they match the list; an empty list leaves no chips.
        removeAllTags();
        for (TrackModel tag : tags) {
            addTag(tag, false);
        }
    }

    /**
     * Shows one chip per track, as "author - title".
     */
    public void setTagsSongs(List<TrackModel> tags) {
        removeAllTags();
        for (TrackModel tag : tags) {
            addTagSongs(tag);
        }
    }

    public void addTag(TrackModel tag, boolean selected) {
        // The chip shows only the title, and selected sets its colours at once.
        add(new TagView(getContext(), tag, tag.getTitle()), selected);
    }

    public void addTagSongs(TrackModel tag) {
        // For example, author "Author" and title "Song" give "Author - Song"; a null or empty
        // author gives just the title.
        String text = TextUtils.isEmpty(tag.getAuthor()) ? tag.getTitle() : tag.getAuthor() + " - " + tag.getTitle();
        add(new TagView(getContext(), tag, text), false);
    }

    private void add(final TagView view, boolean selected) {
        view.setIsViewSelected(selected);
        // indexOfChild is read at tap time rather than captured, so the reported position is the
        // chip's current place even after other chips are removed.
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTagClick(indexOfChild(v), view.getTrack());
            }
        });
        view.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onTagLongClick(indexOfChild(v), view.getTrack());
            }
            // Returning true consumes the long press, so the same press does not also fire a
            // click.
            return true;
        });
        addView(view);
    }

    public void removeAllTags() {
        removeAllViews();
    }

    public TagView getTagView(int position) {
        View view = getChildAt(position);
        // Returns null for an index out of range, where getChildAt gives null, or for a child that
        // is not a TagView.
        return view instanceof TagView ? (TagView) view : null;
    }

    /**
     * Flips the chip's own flag and colours; the listener is not told.
     */
    public void toggleSelectTagView(int position) {
        TagView view = getTagView(position);
        if (view != null) {
            view.setIsViewSelected(!view.getIsViewSelected());
        }
    }

    /**
     * The positions of the selected chips, in order.
     */
    public List<Integer> getSelectedTagViewPositions() {
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            // Only TagView children count, and the results are child indexes, so they can be
            // passed straight back to getTagView.
            if (getTagView(i) != null && getTagView(i).getIsViewSelected()) {
                positions.add(i);
            }
        }
        return positions;
    }

    public List<String> getSelectedTagViewText() {
        List<String> texts = new ArrayList<>();
        for (int position : getSelectedTagViewPositions()) {
            // This is the chip's shown label, which for setTagsSongs chips includes the author.
            texts.add(getTagView(position).getText().toString());
        }
        return texts;
    }

    public List<TrackModel> getSelectedTagViewTrack() {
        List<TrackModel> tracks = new ArrayList<>();
        for (int position : getSelectedTagViewPositions()) {
            tracks.add(getTagView(position).getTrack());
        }
        return tracks;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED width means no limit, so max becomes huge and every chip stays on one
        // row.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int max = width - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each chip may be at most the available width, so a long title is held to the row
            // width. Math.max keeps the limit from going negative when the padding exceeds the
            // width.
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(max, 0), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // x > 0 keeps a row's first chip on that row even if it alone is wider than max, so no
            // empty row is made. For example, with max 300 and gap 18, chips 120 and 150 wide take
            // x to 138 and then 306. A third chip 40 wide sees 306 + 40 > 300 and starts row two.
            if (x > 0 && x + child.getMeasuredWidth() > max) {
                x = 0;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + gap;
            // x - gap drops the trailing gap, so widest is the real content width of the row.
            widest = Math.max(widest, x - gap);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        // The given size is used only for an EXACTLY width. Otherwise the widest row plus padding
        // is used, and resolveSize caps it to any AT_MOST limit.
        int measuredWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(widthMeasureSpec) : widest + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(measuredWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // l and r are in the parent's coordinates, so only their difference is used: max is the
        // right content edge in this view's own coordinates.
        int max = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // This is the wrap test from onMeasure shifted by the left padding, so the rows laid
            // out match the height that was measured.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > max) {
                x = getPaddingLeft();
                y += rowHeight + gap;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
