package ru.syvitro.online.view.visualizers;

import android.content.Context;

/**
 * The circle of bars, each bar easing towards its new length instead of jumping.
 */
public class CircleBarVisualizerSmooth extends CircleBarVisualizer {
    private final float[] bars = new float[BARS];

    public CircleBarVisualizerSmooth(Context context) {
        super(context);
    }

    @Override
    protected float bar(int i) {
        bars[i] += (level(i, BARS) - bars[i]) * 0.3f;
        return bars[i];
    }
}
