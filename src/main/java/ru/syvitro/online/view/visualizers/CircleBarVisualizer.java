/*
 * Draws 72 lines standing out from a ring whose radius is a quarter of the shorter side. Each line
 * reaches a further radius times bar(i), so subclasses change the lengths only by overriding bar.
 */
package ru.syvitro.online.view.visualizers;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Spectrum bars standing out from a circle in the middle.
 */
public class CircleBarVisualizer extends BaseVisualizer {
    protected static final int BARS = 72;

    public CircleBarVisualizer(Context context) {
        super(context);
    }

    /**
     * The length of bar i, from 0 to 1.
     */
    protected float bar(int i) {
        return level(i, BARS);
    }

    @Override
    protected void draw(Canvas canvas, int width, int height) {
        float cx = width / 2f, cy = height / 2f, r = Math.min(width, height) / 4f;
        // The stroke width is 60% of the arc each bar owns on the ring, which leaves gaps between
        // neighbours.
        paint.setStrokeWidth((float) (2 * Math.PI * r / BARS * 0.6));
        for (int i = 0; i < BARS; i++) {
            double a = 2 * Math.PI * i / BARS;
            // len runs from r when silent (the bar has no length) to 2r at full level.
            float cos = (float) Math.cos(a), sin = (float) Math.sin(a), len = r * (1 + bar(i));
            canvas.drawLine(cx + r * cos, cy + r * sin, cx + len * cos, cy + len * sin, paint);
        }
    }
}
