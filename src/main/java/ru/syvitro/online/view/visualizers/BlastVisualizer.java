/*
 * Fills a star-shaped path centred in the view. It has 91 points around a circle, each at a
 * distance of half the shorter side times the absolute waveform value at that angle.
 */
package ru.syvitro.online.view.visualizers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * A filled burst from the middle whose spikes follow the waveform.
 */
public class BlastVisualizer extends BaseVisualizer {
    private static final int SPIKES = 90;
    private final Path path = new Path();

    public BlastVisualizer(Context context) {
        super(context);
    }

    @Override
    protected void draw(Canvas canvas, int width, int height) {
        float cx = width / 2f, cy = height / 2f, r = Math.min(width, height) / 2f;
        path.reset();
        // Starting at the centre makes the first segment run out from the middle to spike 0.
        path.moveTo(cx, cy);
        for (int i = 0; i <= SPIKES; i++) {
            double a = 2 * Math.PI * i / SPIKES;
            // i % SPIKES makes the last point, a full turn round, reuse sample 0, so the outline
            // meets its start.
            float len = r * Math.abs(wave(i % SPIKES, SPIKES));
            path.lineTo(cx + len * (float) Math.cos(a), cy + len * (float) Math.sin(a));
        }
        path.close();
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);
    }
}
