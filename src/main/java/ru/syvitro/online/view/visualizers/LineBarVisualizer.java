/*
 * Draws a two-pixel middle line and 48 bars symmetric about it, each reaching up and down by half
 * the height times its level.
 */
package ru.syvitro.online.view.visualizers;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Spectrum bars mirrored above and below a middle line.
 */
public class LineBarVisualizer extends BaseVisualizer {
    private static final int BARS = 48;

    public LineBarVisualizer(Context context) {
        super(context);
    }

    @Override
    protected void draw(Canvas canvas, int width, int height) {
        float mid = height / 2f, step = (float) width / BARS;
        canvas.drawRect(0, mid - 1, width, mid + 1, paint);
        for (int i = 0; i < BARS; i++) {
            float half = mid * level(i, BARS), left = i * step;
            // Bars fill the middle 60% of each slot; at full level a bar spans the whole height.
            canvas.drawRect(left + step * 0.2f, mid - half, left + step * 0.8f, mid + half, paint);
        }
    }
}
