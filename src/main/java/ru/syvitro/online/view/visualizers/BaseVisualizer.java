package ru.syvitro.online.view.visualizers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that captures the waveform and the FFT of a player's audio session with
 * {@link Visualizer} and redraws on every capture. Each kind draws its own shape in
 * {@link #draw(Canvas, int, int)} from {@link #wave(int, int)} and {@link #level(int, int)}.
 */
public abstract class BaseVisualizer extends View {
    /**
     * Bytes per capture. Every device accepts this size (the range always includes 128..1024).
     */
    private static final int CAPTURE_SIZE = 512;

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int color = Color.WHITE;
    private Visualizer visualizer;
    private byte[] waveBytes;
    private byte[] fftBytes;

    public BaseVisualizer(Context context) {
        this(context, null);
    }

    public BaseVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(color);
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        invalidate();
    }

    /**
     * Starts capturing the given audio session, replacing any earlier one. Needs RECORD_AUDIO.
     */
    public void setPlayer(int audioSessionId) {
        release();
        visualizer = new Visualizer(audioSessionId);
        visualizer.setEnabled(false);
        visualizer.setCaptureSize(CAPTURE_SIZE);
        visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
                waveBytes = waveform;
                postInvalidate();
            }

            @Override
            public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
                fftBytes = fft;
                postInvalidate();
            }
        }, Visualizer.getMaxCaptureRate(), true, true);
        visualizer.setEnabled(true);
    }

    /**
     * Stops capturing and frees the session's visualizer. Safe to call more than once.
     */
    public void release() {
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A view taken off the screen (the screen swaps kinds by removing the old one) stops
        // capturing, so that only the shown view holds the session.
        release();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (waveBytes != null && fftBytes != null && getWidth() > 0 && getHeight() > 0) {
            draw(canvas, getWidth(), getHeight());
        }
    }

    /**
     * Draws one frame; called only once both captures have arrived.
     */
    protected abstract void draw(Canvas canvas, int width, int height);

    /**
     * The waveform at point i of n across the capture, from -1 to 1.
     */
    protected float wave(int i, int n) {
        int at = (int) ((long) i * waveBytes.length / n);
        return ((waveBytes[Math.min(at, waveBytes.length - 1)] & 0xFF) - 128) / 128f;
    }

    /**
     * The loudness of band i of n, from 0 to 1. The bands split the lower half of the spectrum,
     * where music has most of its energy, and each takes its loudest bin on a log scale.
     */
    protected float level(int i, int n) {
        int bins = fftBytes.length / 4;
        int from = 1 + i * (bins - 1) / n;
        int to = Math.max(from + 1, 1 + (i + 1) * (bins - 1) / n);
        double max = 0;
        for (int k = from; k < to; k++) {
            max = Math.max(max, Math.hypot(fftBytes[2 * k], fftBytes[2 * k + 1]));
        }
        return (float) Math.min(1, Math.log10(1 + max) / Math.log10(129));
    }
}
