/*
 * Fills a rounded blob centred in the view, built on 12 points around a circle. Each point sits at
 * 40% to 100% of half the shorter side, depending on its band's level, so silence still leaves a
 * shape of 0.4 radius. The points go into xs and ys first, because the curve pass needs each
 * point's next neighbour.
 */
package ru.syvitro.online.view.visualizers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * A soft filled blob in the middle that swells with the spectrum.
 */
public class BlobVisualizer extends BaseVisualizer {
    private static final int POINTS = 12;
    private final Path path = new Path();
    private final float[] xs = new float[POINTS], ys = new float[POINTS];

    public BlobVisualizer(Context context) {
        super(context);
    }

    @Override
    protected void draw(Canvas canvas, int width, int height) {
        float cx = width / 2f, cy = height / 2f, r = Math.min(width, height) / 2f;
        for (int i = 0; i < POINTS; i++) {
            double a = 2 * Math.PI * i / POINTS;
            float len = r * (0.4f + 0.6f * level(i, POINTS));
            xs[i] = cx + len * (float) Math.cos(a);
            ys[i] = cy + len * (float) Math.sin(a);
        }
        // Curves through the midpoints of neighbouring points, each bent by the point between.
        path.reset();
        // Starts at the midpoint between the last and first points, which is exactly where the
        // final quadTo ends, so the closed outline has no corner there.
        path.moveTo((xs[POINTS - 1] + xs[0]) / 2, (ys[POINTS - 1] + ys[0]) / 2);
        for (int i = 0; i < POINTS; i++) {
            int next = (i + 1) % POINTS;
            path.quadTo(xs[i], ys[i], (xs[i] + xs[next]) / 2, (ys[i] + ys[next]) / 2);
        }
        path.close();
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);
    }
}
