/*
 * Draws 120 thin radial lines around a ring whose radius is a third of the shorter side. Each line
 * reaches d/2 inside and d outside the ring, where d is half the radius times its band's level.
 */
package ru.syvitro.online.view.visualizers;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Thin spectrum lines reaching both out of and into a ring.
 */
public class HiFiVisualizer extends BaseVisualizer {
    private static final int LINES = 120;

    public HiFiVisualizer(Context context) {
        super(context);
    }

    @Override
    protected void draw(Canvas canvas, int width, int height) {
        float cx = width / 2f, cy = height / 2f, r = Math.min(width, height) / 3f;
        paint.setStrokeWidth(3);
        for (int i = 0; i < LINES; i++) {
            double a = 2 * Math.PI * i / LINES;
            float cos = (float) Math.cos(a), sin = (float) Math.sin(a), d = r / 2 * level(i, LINES);
            // At full level a line runs from 0.75r to 1.5r from the centre.
            canvas.drawLine(cx + (r - d / 2) * cos, cy + (r - d / 2) * sin, cx + (r + d) * cos, cy + (r + d) * sin, paint);
        }
    }
}
