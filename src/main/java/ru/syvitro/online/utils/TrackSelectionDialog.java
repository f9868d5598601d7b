/*
 * Builds a checklist of every track in the renderers that play video, audio or text and have at
 * least one track group, then turns the ticks into per-renderer results.
 * createForMappedTrackInfoAndParameters flattens the mapped tracks into rows and ticks them all.
 * onCreateDialog labels each row from its Format and writes each toggle back into the shared
 * checked array. isRendererDisabled and getRendererOverrides then read the ticks as they stand
 * when called, scanning rows and checked side by side.
 */
package ru.syvitro.online.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lets the user tick the audio, video and text tracks to download. A renderer with no ticked
 * track is disabled; the ticked tracks of each group become that group's override.
 */
public class TrackSelectionDialog extends DialogFragment {

    private int titleId;
    private MappedTrackInfo mappedTrackInfo;
    private DialogInterface.OnClickListener onClickListener;
    private DialogInterface.OnDismissListener onDismissListener;
    /** One row per track: {rendererIndex, groupIndex, trackIndex}. */
    private final List<int[]> rows = new ArrayList<>();
    /**
     * Tick state parallel to rows: checked[i] belongs to rows.get(i); its length is fixed once the
     * rows are built, and the dialog's list writes into it directly.
     */
    private boolean[] checked;

    /**
     * True when at least one renderer passes isSupported, the same test that decides which
     * renderers get rows; false when there are no renderers, since the loop never runs.
     */
    public static boolean willHaveContent(MappedTrackInfo mappedTrackInfo) {
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            if (isSupported(mappedTrackInfo, i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The selection starts with every track ticked; the parameters, allowAdaptiveSelections and
     * allowMultipleOverrides add nothing to this plain list.
     */
    public static TrackSelectionDialog createForMappedTrackInfoAndParameters(
            int titleId, MappedTrackInfo mappedTrackInfo, DefaultTrackSelector.Parameters parameters,
            boolean allowAdaptiveSelections, boolean allowMultipleOverrides,
            DialogInterface.OnClickListener onClickListener,
            DialogInterface.OnDismissListener onDismissListener) {
        TrackSelectionDialog dialog = new TrackSelectionDialog();
        dialog.titleId = titleId;
        dialog.mappedTrackInfo = mappedTrackInfo;
        dialog.onClickListener = onClickListener;
        dialog.onDismissListener = onDismissListener;
        // Rows are added renderer by renderer, group by group, track by track, so row order is the
        // order shown in the list; e.g. a supported renderer 1 with groups of 2 and 1 tracks
        // yields {1,0,0}, {1,0,1}, {1,1,0}.
        for (int r = 0; r < mappedTrackInfo.getRendererCount(); r++) {
            if (!isSupported(mappedTrackInfo, r)) {
                continue;
            }
            TrackGroupArray groups = mappedTrackInfo.getTrackGroups(r);
            for (int g = 0; g < groups.length; g++) {
                for (int t = 0; t < groups.get(g).length; t++) {
                    dialog.rows.add(new int[]{r, g, t});
                }
            }
        }
        // Sized only after all rows exist; every row starts ticked, so if the user changes nothing
        // each supported renderer stays enabled with all its tracks.
        dialog.checked = new boolean[dialog.rows.size()];
        java.util.Arrays.fill(dialog.checked, true);
        return dialog;
    }

    /**
     * A renderer gets rows only when it is video, audio or text and has at least one track group;
     * any other renderer has no rows, so isRendererDisabled reports it as disabled.
     */
    private static boolean isSupported(MappedTrackInfo info, int rendererIndex) {
        int type = info.getRendererType(rendererIndex);
        return info.getTrackGroups(rendererIndex).length > 0
                && (type == C.TRACK_TYPE_VIDEO || type == C.TRACK_TYPE_AUDIO || type == C.TRACK_TYPE_TEXT);
    }

    /**
     * Disabled means no ticked row for that renderer; an index with no rows at all, whether
     * unsupported or out of range, also counts as disabled.
     */
    public boolean isRendererDisabled(int rendererIndex) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i)[0] == rendererIndex && checked[i]) {
                return false;
            }
        }
        return true;
    }

    public List<DefaultTrackSelector.SelectionOverride> getRendererOverrides(int rendererIndex) {
        // A disabled renderer gets an empty list, and checking first skips the group scan.
        if (isRendererDisabled(rendererIndex)) {
            return Collections.emptyList();
        }
        List<DefaultTrackSelector.SelectionOverride> overrides = new ArrayList<>();
        TrackGroupArray groups = mappedTrackInfo.getTrackGroups(rendererIndex);
        // For each group, collects the ticked track indices in row order, which is ascending track
        // index; e.g. group 0 with tracks 0 and 2 ticked becomes SelectionOverride(0, {0, 2}), and
        // a group with nothing ticked adds no override.
        for (int g = 0; g < groups.length; g++) {
            List<Integer> tracks = new ArrayList<>();
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i)[0] == rendererIndex && rows.get(i)[1] == g && checked[i]) {
                    tracks.add(rows.get(i)[2]);
                }
            }
            if (!tracks.isEmpty()) {
                int[] indices = new int[tracks.size()];
                for (int i = 0; i < indices.length; i++) {
                    indices[i] = tracks.get(i);
                }
                overrides.add(new DefaultTrackSelector.SelectionOverride(g, indices));
            }
        }
        return overrides;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Labels are built in row order, so list position i matches rows.get(i) and checked[i]; a
        // track without a label falls back to Format.toLogString.
        String[] labels = new String[rows.size()];
        for (int i = 0; i < labels.length; i++) {
            int[] row = rows.get(i);
            Format format = mappedTrackInfo.getTrackGroups(row[0]).get(row[1]).getFormat(row[2]);
            labels[i] = format.label != null ? format.label : Format.toLogString(format);
        }
        // checked is passed as the list's initial state and the listener writes each toggle back
        // into it, so the accessors see the user's ticks; OK calls the supplied listener and
        // Cancel only closes.
        return new AlertDialog.Builder(requireActivity())
                .setTitle(titleId)
                .setMultiChoiceItems(labels, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(android.R.string.ok, onClickListener)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // super.onDismiss runs first so DialogFragment finishes its own dismissal; the dismiss
        // listener is optional and may be null.
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}
