/*
 * Draws 64 bottom-up spectrum bars filled with a vertical gradient. The gradient runs from the set
 * colour at the bottom to that colour with its hue turned 60 degrees and its saturation raised to
 * at least 0.5 at the top. The shader stays on the paint and is rebuilt only when the height or
 * the colour changes.
 */
package ru.syvitro.online.view.visualizers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;

/**
 * Spectrum bars that blaze from the chosen colour at the bottom into a hotter hue at the top.
 */
public class BlazingColorVisualizer extends BaseVisualizer {
    private static final int BARS = 64;
    private int shaderHeight;
    private int shaderColor;

    public BlazingColorVisualizer(Context context) {
        super(context);
    }

    @Override
    protected void draw(Canvas canvas, int width, int height) {
        // shaderHeight and shaderColor record what the current shader was built for, because a
        // gradient built for another height would put its colour stops in the wrong place.
        if (paint.getShader() == null || shaderHeight != height || shaderColor != color) {
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            // Hue wraps around the circle: 330 becomes 30.
            hsv[0] = (hsv[0] + 60) % 360;
            hsv[1] = Math.max(hsv[1], 0.5f);
            paint.setShader(new LinearGradient(0, height, 0, 0, color, Color.HSVToColor(Color.alpha(color), hsv), Shader.TileMode.CLAMP));
            shaderHeight = height;
            shaderColor = color;
        }
        float step = (float) width / BARS;
        for (int i = 0; i < BARS; i++) {
            // One pixel is taken off each side so that neighbouring bars stay apart.
            canvas.drawRect(i * step + 1, height * (1 - level(i, BARS)), (i + 1) * step - 1, height, paint);
        }
    }
}
