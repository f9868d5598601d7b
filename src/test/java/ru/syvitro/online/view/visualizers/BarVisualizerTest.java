/*
 * Renders BarVisualizer with native graphics from one captured audio frame and reads its pixels
 * back. setPlayer attaches a Visualizer whose shadow gets a source with a flat waveform and two
 * loud low FFT bins. Triggering a capture hands that data to the view, which is then measured,
 * laid out at 480 by 200 and drawn into a bitmap. The pixel checks show the first bar filled in
 * red almost to the top and the following bars left empty.
 */
package ru.syvitro.online.view.visualizers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.audiofx.Visualizer;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarVisualizerTest {

    @Test
    public void loudBassLightsOnlyTheFirstBarInThePickedColour() {
        BarVisualizer view = new BarVisualizer(RuntimeEnvironment.getApplication());
        view.setColor(Color.RED);
        // setPlayer with session 7 creates the Visualizer that the test then reads from the view's
        // private visualizer field.
        view.setPlayer(7);
        ShadowVisualizer capture = shadowOf((Visualizer) ReflectionHelpers.getField(view, "visualizer"));
        capture.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                // Every waveform sample gets the same value, so only the FFT data varies between
                // bars.
                Arrays.fill(waveform, (byte) 128);
                return Visualizer.SUCCESS;
            }

            @Override
            public int getFft(byte[] fft) {
                // Bins 1 and 2 (real parts at 2 and 4) loud, the rest and the DC term silent.
                fft[2] = 127;
                fft[4] = 127;
                return Visualizer.SUCCESS;
            }
        });
        capture.triggerDataCapture();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 200);
        Bitmap frame = Bitmap.createBitmap(480, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(frame));
        // 48 bars of 10 px: the first stands nearly full height, the next ones are empty.
        assertEquals(Color.RED, frame.getPixel(5, 10));
        assertEquals(Color.RED, frame.getPixel(5, 195));
        // A pixel of 0 is fully transparent. At 10 px per bar, x 15 lies in the second bar and x
        // 105 in the eleventh, and nothing was drawn in either.
        assertEquals(0, frame.getPixel(15, 195));
        assertEquals(0, frame.getPixel(105, 195));
        view.release();
    }
}
