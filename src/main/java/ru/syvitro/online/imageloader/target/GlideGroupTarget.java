/*
 * Glide target that shows the placeholder, the error drawable and the loaded image as the
 * background of a ViewGroup instead of an ImageView's content. Subclasses decide in setResource
 * how a loaded resource becomes that background. The ViewAdapter methods let Glide transitions
 * read and replace the current background.
 */
package ru.syvitro.online.imageloader.target;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

public abstract class GlideGroupTarget<Z> extends ViewTarget<ViewGroup, Z>
        implements Transition.ViewAdapter {

    public GlideGroupTarget(ViewGroup view) {
        super(view);
    }

    /**
     * Called only from onResourceReady, with the loaded resource.
     */
    public abstract void setResource(@Nullable Z resource);

    @Override
    public Drawable getCurrentDrawable() {
        return view.getBackground();
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        super.onLoadCleared(placeholder);
        view.setBackground(placeholder);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        view.setBackground(errorDrawable);
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        super.onLoadStarted(placeholder);
        view.setBackground(placeholder);
    }

    /**
     * The transition is not run: the resource is applied at once through setResource.
     */
    @Override
    public void onResourceReady(@NonNull Z resource,
                                @Nullable Transition<? super Z> transition) {
        setResource(resource);
    }

    @Override
    public void setDrawable(Drawable drawable) {
        view.setBackground(drawable);
    }
}
