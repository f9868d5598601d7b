/*
 * Draws 24 columns of square cells from the bottom, lighting the share of the rows that fit in the
 * height given by each band's level.
 */
package ru.syvitro.online.view.visualizers;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Spectrum bars built of stacked squares, like a level meter.
 */
public class SquareBarVisualizer extends BaseVisualizer {
    private static final int BARS = 24;

    public SquareBarVisualizer(Context context) {
        super(context);
    }

    @Override
    protected void draw(Canvas canvas, int width, int height) {
        float step = (float) width / BARS, gap = step * 0.15f;
        // Cells are as tall as a column is wide: a 240x400 view has a step of 10 and 40 rows.
        int rows = (int) (height / step);
        for (int i = 0; i < BARS; i++) {
            // With 40 rows, a level of 0.5 lights 20 cells.
            int lit = Math.round(rows * level(i, BARS));
            for (int j = 1; j <= lit; j++) {
                canvas.drawRect(i * step + gap, height - j * step + gap, (i + 1) * step - gap, height - (j - 1) * step - gap, paint);
            }
        }
    }
}
