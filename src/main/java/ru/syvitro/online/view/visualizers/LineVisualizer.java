/*
 * Plots the waveform as 255 connected segments through 256 points spread across the width. The
 * middle line stands for zero and the top and bottom edges for minus and plus one.
 */
package ru.syvitro.online.view.visualizers;

import android.content.Context;
import android.graphics.Canvas;

/**
 * The waveform as a line across the middle, like an oscilloscope.
 */
public class LineVisualizer extends BaseVisualizer {
    private static final int POINTS = 256;
    /**
     * Holds four floats per segment (start x, y, then end x, y) as drawLines takes them; the array
     * is reused every frame.
     */
    private final float[] lines = new float[(POINTS - 1) * 4];

    public LineVisualizer(Context context) {
        super(context);
    }

    @Override
    protected void draw(Canvas canvas, int width, int height) {
        float mid = height / 2f, step = (float) width / (POINTS - 1);
        for (int i = 0; i < POINTS - 1; i++) {
            lines[4 * i] = i * step;
            lines[4 * i + 1] = mid + mid * wave(i, POINTS);
            lines[4 * i + 2] = (i + 1) * step;
            lines[4 * i + 3] = mid + mid * wave(i + 1, POINTS);
        }
        paint.setStrokeWidth(3);
        canvas.drawLines(lines, paint);
    }
}
