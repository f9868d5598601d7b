/*
 * Draws 48 evenly spaced bars across the width, each rising from the bottom edge to a height set
 * by its spectrum band's level from level().
 */
package ru.syvitro.online.view.visualizers;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Vertical spectrum bars rising from the bottom.
 */
public class BarVisualizer extends BaseVisualizer {
    private static final int BARS = 48;

    public BarVisualizer(Context context) {
        super(context);
    }

    @Override
    protected void draw(Canvas canvas, int width, int height) {
        float step = (float) width / BARS;
        for (int i = 0; i < BARS; i++) {
            float left = i * step;
            // Each bar keeps the middle 70% of its slot; a level of 0.5 on a 400-pixel-high view
            // puts its top at y=200.
            canvas.drawRect(left + step * 0.15f, height * (1 - level(i, BARS)), left + step * 0.85f, height, paint);
        }
    }
}
