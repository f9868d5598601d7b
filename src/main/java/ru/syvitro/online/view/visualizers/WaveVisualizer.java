/*
 * Fills the area under a smooth curve through 24 band levels, spread from the left edge to the
 * right edge and closed along the bottom.
 */
package ru.syvitro.online.view.visualizers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * A filled, smooth hill of the spectrum along the bottom.
 */
public class WaveVisualizer extends BaseVisualizer {
    private static final int POINTS = 24;
    private final Path path = new Path();

    public WaveVisualizer(Context context) {
        super(context);
    }

    @Override
    protected void draw(Canvas canvas, int width, int height) {
        float step = (float) width / (POINTS - 1);
        path.reset();
        path.moveTo(0, height);
        float x0 = 0, y0 = height * (1 - level(0, POINTS));
        path.lineTo(x0, y0);
        for (int i = 1; i < POINTS; i++) {
            float x = i * step, y = height * (1 - level(i, POINTS));
            // Each curve uses the previous point as its control and ends halfway to the next one,
            // so the outline bends near the points without corners.
            path.quadTo(x0, y0, (x0 + x) / 2, (y0 + y) / 2);
            x0 = x;
            y0 = y;
        }
        // The curve stops at the last midpoint, so a straight line carries on to the last point's
        // height at the right edge before the drop to the bottom.
        path.lineTo(width, y0);
        path.lineTo(width, height);
        path.close();
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);
    }
}
