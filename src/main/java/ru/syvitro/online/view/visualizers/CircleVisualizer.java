/*
 * Strokes a closed outline of 180 points around a ring whose radius is a third of the shorter
 * side. Each point is pushed out or in by the waveform sample at its angle.
 */
package ru.syvitro.online.view.visualizers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * The waveform bent into a ring around the middle.
 */
public class CircleVisualizer extends BaseVisualizer {
    private static final int POINTS = 180;
    private final Path path = new Path();

    public CircleVisualizer(Context context) {
        super(context);
    }

    @Override
    protected void draw(Canvas canvas, int width, int height) {
        float cx = width / 2f, cy = height / 2f, r = Math.min(width, height) / 3f;
        path.reset();
        for (int i = 0; i < POINTS; i++) {
            double a = 2 * Math.PI * i / POINTS;
            // wave spans -1 to 1, so len spans 0.5r to 1.5r; silence (0) leaves the point on the
            // ring.
            float len = r * (1 + wave(i, POINTS) / 2);
            float x = cx + len * (float) Math.cos(a), y = cy + len * (float) Math.sin(a);
            // The first point opens the path, and close() then joins the last point back to it.
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        canvas.drawPath(path, paint);
    }
}
