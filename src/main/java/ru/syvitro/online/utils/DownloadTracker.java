/*
 * Tracks ExoPlayer downloads keyed by media URI and starts or removes them through
 * BookDownloadService. The downloads map is filled once from the DownloadManager's index at
 * construction, then kept current by ListenerForwarder, which also passes every change or removal
 * on to registered listeners. toggleDownload either removes an existing download or creates a
 * DownloadStarter. That starter prepares a DownloadHelper, shows a track selection dialog when
 * there is something to choose, and turns the chosen tracks into a DownloadRequest sent to the
 * service. Only one starter is kept in pendingStarter, and the previous one is cancelled before a
 * new one is made.
 */
package ru.syvitro.online.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadCursor;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.DownloadIndex;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jetbrains.annotations.NotNull;

import ru.syvitro.online.R;

public class DownloadTracker implements DownloadManager.Listener {

    /**
     * Called with the affected Download both when it changes and when it is removed, so
     * implementations re-read state rather than assume the entry still exists.
     */
    public interface Listener {

        void onDownloadsChanged(Download download);

    }

    /**
     * Application context, so the tracker keeps no Activity alive; used for every service intent
     * and toast.
     */
    private final Context appContext;

    /**
     * Given to each DownloadHelper so it can load the media while preparing.
     */
    private final HttpDataSource.Factory httpFactory;
    /**
     * Copy-on-write, so a listener may add or remove itself inside a callback without breaking the
     * loop that is calling it.
     */
    private final CopyOnWriteArraySet<Listener> listeners;
    /**
     * Keyed by request URI; includes failed downloads, which is why the lookups below check the
     * state. It is a plain HashMap, and getDownloads hands out this same instance.
     */
    private final HashMap<Uri, Download> downloads;
    private final DownloadIndex downloadIndex;

    /**
     * Defaults from DownloadHelper, used both to build the dialog and to apply the user's choices
     * in onClick.
     */
    private final DefaultTrackSelector.Parameters trackSelectorParameters;
    /**
     * The most recent starter; it is held here so a later toggleDownload can cancel its helper and
     * dialog.
     */
    @Nullable
    private DownloadStarter pendingStarter;

    /**
     * The forwarder is registered before the index is read, so changes reported by the manager
     * while loading still reach the map.
     */
    public DownloadTracker(Context context,
                           HttpDataSource.Factory httpFactory,
                           DownloadManager downloadManager) {
        appContext = context.getApplicationContext();
        this.httpFactory = httpFactory;
        listeners = new CopyOnWriteArraySet<>();
        downloads = new HashMap<>();

        downloadIndex = downloadManager.getDownloadIndex();

        trackSelectorParameters = DownloadHelper.getDefaultTrackSelectorParameters(context);

        downloadManager.addListener(new ListenerForwarder());

        loadDownloads();
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Only asks the service to remove everything; entries leave the map later, one by one, through
     * onDownloadRemoved.
     */
    public void deleteAll() {
        DownloadService.sendRemoveAllDownloads(appContext, BookDownloadService.class, false);
    }

    /**
     * An unknown URI is a no-op. The map entry stays until the manager reports the removal, and
     * the service is not asked to run in the foreground.
     */
    public void deleteDownload(Uri uri) {
        Download download = downloads.get(uri);
        if (download != null) {
            DownloadService.sendRemoveDownload(
                    appContext, BookDownloadService.class, download.request.id, false);
        }
    }

    /**
     * Builds an unprepared helper for the URI; preparation starts in the DownloadStarter
     * constructor.
     */
    private DownloadHelper createDownloadHelper(Uri uri, RenderersFactory renderersFactory) {
        return DownloadHelper.forMediaItem(appContext,
                MediaItem.fromUri(uri),
                renderersFactory,
                httpFactory);
    }

    //Load downloads from storage
    private void loadDownloads() {
        try (DownloadCursor loadedDownloads = downloadIndex.getDownloads()) {
            while (loadedDownloads.moveToNext()) {
                Download download = loadedDownloads.getDownload();
                // A later row with the same URI replaces an earlier one.
                downloads.put(download.request.uri, download);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returns null for an unknown URI or a failed download; any other state, including queued or
     * still downloading, returns the stored request.
     */
    @Nullable
    public DownloadRequest getDownloadRequest(Uri uri) {
        Download download = downloads.get(uri);
        return download != null && download.state != Download.STATE_FAILED ? download.request : null;
    }

    /**
     * Returns the live map, so callers see later updates, and any change they make alters the
     * tracker's own state.
     */
    public HashMap<Uri, Download> getDownloads() {
        return downloads;
    }

    //Check if a download exists that has not failed
    public boolean isDownloaded(Uri uri) {
        Download download = downloads.get(uri);
        return download != null && download.state != Download.STATE_FAILED;
    }

    //Remove an existing download, or prepare a new one and show the track selection dialog
    public void toggleDownload(FragmentManager fragmentManager, String name, Uri uri,
                               RenderersFactory renderersFactory) {
        Download download = downloads.get(uri);
        if (download != null) {
            DownloadService.sendRemoveDownload(
                    appContext, BookDownloadService.class, download.request.id, false);
        } else {
            if (pendingStarter != null) {
                try {
                    pendingStarter.cancel();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            // The constructor calls prepare, so the result arrives later through onPrepared or
            // onPrepareError.
            pendingStarter = new DownloadStarter(name, fragmentManager, createDownloadHelper(uri, renderersFactory));
        }
    }

    /**
     * Runs one download setup: prepare the helper, then either start with the default tracks or
     * show the dialog, then build the request from the tracks chosen in onClick. Its helper is
     * released when it is cancelled, when it takes a shortcut path, or when the dialog is
     * dismissed.
     */
    private final class DownloadStarter implements DownloadHelper.Callback,
            DialogInterface.OnClickListener,
            DialogInterface.OnDismissListener {

        /**
         * The name given to toggleDownload; it is stored as the request's custom data in UTF-8.
         */
        private final String contentKey;
        private final FragmentManager fragmentManager;
        private final DownloadHelper downloadHelper;

        /**
         * Set only in showTrackSelection, and cleared again on dismiss. onClick reads both this
         * and mappedTrackInfo, so it relies on the dialog having been shown.
         */
        private TrackSelectionDialog trackSelectionDialog;
        private MappingTrackSelector.MappedTrackInfo mappedTrackInfo;

        public DownloadStarter(String name, FragmentManager fragmentManager,
                               DownloadHelper downloadHelper) {
            this.contentKey = name;
            this.fragmentManager = fragmentManager;
            this.downloadHelper = downloadHelper;
            downloadHelper.prepare(this);
        }

        /**
         * Stream keys come from the helper's current track selections, so this must run before the
         * helper is released.
         */
        private DownloadRequest buildRequest() {
            return downloadHelper.getDownloadRequest(com.google.android.exoplayer2.util.Util.getUtf8Bytes(contentKey));
        }

        /**
         * Walks every period, renderer, track group and track in order and returns the first
         * format with DRM init data, or null if none has any.
         */
        @Nullable
        private Format findDrmFormat(DownloadHelper downloadHelper) {
            for (int periodIndex = 0; periodIndex < downloadHelper.getPeriodCount(); periodIndex++) {
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = downloadHelper.getMappedTrackInfo(periodIndex);
                for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
                    TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
                    for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
                        TrackGroup trackGroup = trackGroups.get(groupIndex);
                        for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                            Format format = trackGroup.getFormat(trackIndex);
                            if (format.drmInitData != null) {
                                return format;
                            }
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Two shortcuts skip the dialog: no periods, or nothing for the dialog to show. Both send
         * a request with the helper's default selections and then release the helper, which must
         * come after buildRequest has read it.
         */
        private void showTrackSelection(DownloadHelper downloadHelper) {
            int periodCount = downloadHelper.getPeriodCount();
            if (periodCount == 0) {
                startDefaultDownload();
                this.downloadHelper.release();
                return;
            }
            // Only the first period's mapping drives the dialog; onClick applies the same
            // per-renderer choices to every period.
            mappedTrackInfo = this.downloadHelper.getMappedTrackInfo(0);
            if (!TrackSelectionDialog.willHaveContent(mappedTrackInfo)) {
                startDefaultDownload();
                this.downloadHelper.release();
                return;
            }
            // Adaptive selections are off and several overrides per renderer are allowed. This
            // starter receives both the confirm click and the dismissal.
            trackSelectionDialog =
                    TrackSelectionDialog.createForMappedTrackInfoAndParameters(
                            R.string.exo_download_description,
                            mappedTrackInfo,
                            trackSelectorParameters,
                            /* allowAdaptiveSelections= */ false,
                            /* allowMultipleOverrides= */ true,
                            /* onClickListener= */ this,
                            /* onDismissListener= */ this);

            trackSelectionDialog.show(fragmentManager, /* tag= */ null);
        }

        /**
         * Releases the helper and closes any open dialog; used by toggleDownload when a newer
         * request replaces this one.
         */
        public void cancel() {
            downloadHelper.release();
            if (trackSelectionDialog != null) {
                trackSelectionDialog.dismiss();
            }
        }

        private void startDefaultDownload() {
            sendDownload(buildRequest());
        }

        /**
         * The request goes to BookDownloadService without asking it to run in the foreground.
         */
        private void sendDownload(DownloadRequest downloadRequest) {
            DownloadService.sendAddDownload(
                    appContext, BookDownloadService.class, downloadRequest, false);
        }

        // OnClickListener

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // For each period, earlier selections are cleared and each enabled renderer gets the
            // dialog's overrides. Renderer indices come from period 0's mapping, so with two
            // periods and renderer 1 disabled, renderer 1 is skipped in both.
            for (int periodIndex = 0; periodIndex < downloadHelper.getPeriodCount(); periodIndex++) {
                downloadHelper.clearTrackSelections(periodIndex);
                for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
                    if (!trackSelectionDialog.isRendererDisabled(rendererIndex)) {
                        downloadHelper.addTrackSelectionForSingleRenderer(
                                periodIndex,
                                rendererIndex,
                                trackSelectorParameters,
                                trackSelectionDialog.getRendererOverrides(rendererIndex));
                    }
                }
            }
            DownloadRequest downloadRequest = buildRequest();
            // No stream keys means no request is sent; the helper is still released later in
            // onDismiss.
            if (downloadRequest.streamKeys.isEmpty()) {
                // All tracks were deselected in the dialog. Don't start the download.
                return;
            }
            sendDownload(downloadRequest);
        }

        // OnDismissListener

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Clearing the reference keeps a later cancel from dismissing this dialog again.
            trackSelectionDialog = null;
            downloadHelper.release();
        }

        // DownloadHelper.Callback
        @Override
        public void onPrepared(@NotNull DownloadHelper downloadHelper) {
            // Only content in which no track carries DRM init data goes on to track selection.
            Format format = findDrmFormat(downloadHelper);
            if (format == null) {
                showTrackSelection(downloadHelper);
            }
        }

        @Override
        public void onPrepareError(@NotNull DownloadHelper helper, @NotNull IOException e) {
            // The exception's localized message wins, then its plain message. The string
            // resources, including the live-content one, are shown only when both are empty. A
            // LiveContentUnsupportedException with a non-empty message therefore shows that
            // message.
            int messageId = R.string.download_start_error;
            FirebaseCrashlytics.getInstance().recordException(e);
            boolean isLiveContent = e instanceof DownloadHelper.LiveContentUnsupportedException;
            if (isLiveContent) {
                messageId = R.string.download_live_unsupported;
            }
            if (!TextUtils.isEmpty(e.getLocalizedMessage())) {
                Toast.makeText(appContext, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            } else {
                if (!TextUtils.isEmpty(e.getMessage())) {
                    Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(appContext, messageId, Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    /**
     * Mirrors the manager's events into the downloads map, then notifies listeners, so they see
     * the updated map when called.
     */
    private class ListenerForwarder implements DownloadManager.Listener {
        @Override
        public void onDownloadChanged(@NonNull DownloadManager downloadManager,
                                      @NonNull Download download, @Nullable Exception e) {
            // Every state change, failure included, replaces the entry for that URI.
            downloads.put(download.request.uri, download);
            for (Listener listener : listeners) {
                listener.onDownloadsChanged(download);
            }
            if (e != null) {
                // The error is recorded after the listeners have been told.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        @Override
        public void onDownloadRemoved(@NonNull DownloadManager downloadManager,
                                      @NonNull Download download) {
            // Removes by URI, then passes the removed download to the listeners.
            downloads.remove(download.request.uri);
            for (Listener listener : listeners) {
                listener.onDownloadsChanged(download);
            }
        }

    }

}
