/*
 * Serves both as a runnable start command and as looper and view-tree helpers that the other tests
 * call. start builds the named activity with extras taken from system properties and settles it.
 * It then fixes the window at 480 by 800, prints the visible non-empty texts in tree order and
 * writes a PNG drawn from the decor view. settle and waitFor advance the main looper in small
 * steps while sleeping, so that background threads also progress. find and collect walk the view
 * tree depth first.
 */
package ru.syvitro.online;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (start.sh): runs an activity, lets it settle, prints the text the screen
 * shows and writes a PNG of it. -Dstart.activity names the class, -Dstart.extras gives
 * key=value pairs separated by commas
 * (true and false as booleans).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("start.activity", YPYMainActivity.class.getName());
        // asSubclass throws ClassCastException when the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        Intent intent = new Intent();
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            // Pieces without '=' are ignored.
            if (pair.contains("=")) {
                // Splits at the first '=', so a value may itself contain '='; for example, q=a=b
                // gives key q and value a=b.
                String key = pair.substring(0, pair.indexOf('=')), value = pair.substring(pair.indexOf('=') + 1);
                // Only the exact strings true and false become booleans; "True" stays a string.
                if (value.equals("true") || value.equals("false")) {
                    intent.putExtra(key, Boolean.parseBoolean(value));
                } else {
                    intent.putExtra(key, value);
                }
            }
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // The start.settle property overrides the default 3000 ms wait.
        settle(Long.getLong("start.settle", 3000));
        View root = activity.getWindow().getDecorView();
        // Exact specs fix the window at 480 by 800, so the printed text and the bitmap below cover
        // the same layout.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println("=== screen text ===\n" + text + "===================");
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("start.png", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + png);
    }

    static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Runs for wall-clock time rather than a number of steps. Each step advances looper time
        // by 50 ms and sleeps 20 ms, so a 500 ms settle takes at most about 25 steps and moves
        // looper time ahead by up to about 1.25 s.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Runs the main looper in small steps until condition holds; fails after 20 s. */
    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            // The condition is checked before each step, so one that already holds returns at
            // once.
            org.junit.Assert.assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** The first view of the type in the tree under view, depth first; null when there is none. */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, StringBuilder text) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Each non-empty text goes on its own line, in depth-first order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
