/*
 * Caches the last result the loader delivered so that a restart hands that result back without
 * loading again. Loading runs only when nothing is cached. A reset or stop cancels any load in
 * progress, and a reset also drops the cache.
 */
package ru.syvitro.online.utils.filesloader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

public abstract class WrappedAsyncTaskLoader<D> extends AsyncTaskLoader<D> {

    public D lastResult;

    public WrappedAsyncTaskLoader(final Context context) {
        super(context);
    }

    @Override
    public void deliverResult(D data) {
        // Once reset, results are dropped unseen and not cached.
        if (!isReset()) {
            lastResult = data;
            super.deliverResult(data);
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        onStopLoading();

        lastResult = null;
    }

    @Override
    public void onStartLoading() {
        super.onStartLoading();

        // With nothing cached the else branch always forces a load, and takeContentChanged still
        // clears the pending-change flag on the way.
        if (lastResult != null) {
            deliverResult(lastResult);
        } else if (takeContentChanged() || lastResult == null)
            forceLoad();
    }

    @Override
    public void onStopLoading() {
        super.onStopLoading();

        cancelLoad();
    }
}
