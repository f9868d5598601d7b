/*
 * Puts a loaded Bitmap onto a ViewGroup as its background, wrapping it in a BitmapDrawable built
 * with the stored context's resources so the bitmap follows that display density.
 */
package ru.syvitro.online.imageloader.target;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;

public class GlideViewGroupTarget extends GlideGroupTarget<Bitmap> {
    public final Context context;

    public GlideViewGroupTarget(Context ctx, ViewGroup view) {
        super(view);
        context = ctx;
    }

    @Override
    public void setResource(Bitmap resource) {
        view.setBackground(new BitmapDrawable(context.getResources(), resource));
    }
}
