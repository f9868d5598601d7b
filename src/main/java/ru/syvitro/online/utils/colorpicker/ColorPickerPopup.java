/*
 * Shows an AlertDialog with up to four SeekBars that edit one colour, held as hue, saturation and
 * value plus a separate alpha. The constructor splits the Builder's initial colour into these
 * fields. show lays out the optional swatch and hex text and creates the bars. On each bar move it
 * updates the matching field, redraws the swatch, the text and the dependent bar gradients, and
 * reports the new colour. OK reports the final colour, while Cancel reports nothing; the hsv and
 * alpha state belongs to the instance, so repeated show calls on one instance share it.
 */
package ru.syvitro.online.utils.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Locale;

/**
 * A dialog to pick a colour with bars for hue, saturation and, where enabled, brightness and
 * opacity. Each bar shows the range it spans as its background.
 */
public class ColorPickerPopup {

    public interface ColorPickerObserver {
        /**
         * The colour as the bars set it, on every move.
         */
        void onColor(int color, boolean fromUser);

        /**
         * The colour chosen with the OK button.
         */
        void onColorPicked(int color);
    }

    /**
     * The Builder itself is kept and show reads its fields directly.
     */
    private final Builder options;
    /**
     * hsv[0] is hue in degrees as the bar sets it (0..359); hsv[1] and hsv[2] are saturation and
     * value in 0..1.
     */
    private final float[] hsv = new float[3];
    /**
     * Alpha in 0..255, kept apart because HSV has no alpha channel.
     */
    private int alpha;

    private ColorPickerPopup(Builder options) {
        this.options = options;
        // Color.colorToHSV drops alpha, hence the separate read; e.g. the default white gives hue
        // 0, saturation 0, value 1 and alpha 255.
        Color.colorToHSV(options.initialColor, hsv);
        alpha = Color.alpha(options.initialColor);
    }

    /**
     * When the brightness bar is hidden, value stays at the initial colour's, and alpha likewise
     * when the alpha bar is hidden.
     */
    private int color() {
        return Color.HSVToColor(alpha, hsv);
    }

    /**
     * Shows the dialog. The parent view only has to belong to the screen; a dialog needs no anchor.
     */
    public void show(View parent, ColorPickerObserver observer) {
        Context context = options.context;
        // 16dp in pixels; the swatch is three of these tall, each bar two, with one as the gap
        // above each bar.
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, 0);
        // The swatch and text are created even when hidden, so refresh can update them without
        // checks.
        View indicator = new View(context);
        TextView value = new TextView(context);
        if (options.showIndicator) {
            root.addView(indicator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pad * 3));
        }
        if (options.showValue) {
            root.addView(value);
        }
        // Index order throughout: 0 hue, 1 saturation, 2 brightness, 3 alpha.
        GradientDrawable[] tracks = new GradientDrawable[4];
        SeekBar[] bars = new SeekBar[4];
        // Hue spans 0..359 degrees, saturation and brightness are percentages, and alpha is
        // 0..255.
        int[] max = {359, 100, 100, 255};
        boolean[] shown = {true, true, options.enableBrightness, options.enableAlpha};
        // Recomputes everything that depends on the current colour: the saturation track runs from
        // grey to full colour at the current hue and value, brightness from black to full value,
        // and alpha from transparent to the opaque colour; the hue track never changes. It touches
        // tracks[1..3], so it may only run once all four tracks exist.
        Runnable refresh = () -> {
            int c = color();
            indicator.setBackgroundColor(c);
            // Hex as AARRGGBB, e.g. opaque red shows #FFFF0000.
            value.setText(String.format(Locale.US, "#%08X", c));
            int opaque = Color.HSVToColor(hsv);
            tracks[1].setColors(new int[]{Color.HSVToColor(new float[]{hsv[0], 0, hsv[2]}), Color.HSVToColor(new float[]{hsv[0], 1, hsv[2]})});
            tracks[2].setColors(new int[]{Color.BLACK, Color.HSVToColor(new float[]{hsv[0], hsv[1], 1})});
            // Clearing the alpha byte gives the same colour fully transparent, as the track's left
            // end.
            tracks[3].setColors(new int[]{opaque & 0x00FFFFFF, opaque});
        };
        for (int i = 0; i < bars.length; i++) {
            final int bar = i;
            tracks[i] = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    i == 0 ? new int[]{Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED}
                            : new int[]{Color.BLACK, Color.WHITE});
            bars[i] = new SeekBar(context);
            bars[i].setMax(max[i]);
            // Starting positions come from the current state: hue degrees rounded, saturation and
            // value scaled to percent, e.g. saturation 0.5 becomes 50.
            bars[i].setProgress(Math.round(i == 3 ? alpha : i == 0 ? hsv[0] : hsv[i] * 100));
            bars[i].setBackground(tracks[i]);
            // The listener is attached after setProgress, so building the bars reports nothing to
            // the observer and never runs refresh before tracks[3] exists.
            bars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Converts the position back: hue stays in degrees, and the others are divided
                    // by 100, so position 37 becomes 0.37.
                    if (bar == 3) {
                        alpha = progress;
                    } else {
                        hsv[bar] = bar == 0 ? progress : progress / 100f;
                    }
                    // refresh runs before the observer, so what is on screen matches the colour
                    // reported.
                    refresh.run();
                    observer.onColor(color(), fromUser);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            // Bars that are switched off are still built with their state but left out of the
            // layout, so brightness or alpha keeps its initial value.
            if (shown[i]) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pad * 2);
                lp.topMargin = pad;
                root.addView(bars[i], lp);
            }
        }
        // One refresh paints the swatch, text and gradients before the dialog shows; until then
        // the colour tracks hold their black-to-white starting colours.
        refresh.run();
        new AlertDialog.Builder(context)
                .setView(root)
                .setPositiveButton(options.okTitle, (d, w) -> observer.onColorPicked(color()))
                .setNegativeButton(options.cancelTitle, null)
                .show();
    }

    /**
     * Defaults: white, brightness bar on, alpha bar off, swatch and hex text on, English button
     * titles; each setter returns the Builder for chaining.
     */
    public static class Builder {
        private final Context context;
        private int initialColor = Color.WHITE;
        private boolean enableBrightness = true;
        private boolean enableAlpha;
        private boolean showIndicator = true;
        private boolean showValue = true;
        private String okTitle = "OK";
        private String cancelTitle = "Cancel";

        public Builder(Context context) {
            this.context = context;
        }

        public Builder initialColor(int color) {
            initialColor = color;
            return this;
        }

        public Builder enableBrightness(boolean enable) {
            enableBrightness = enable;
            return this;
        }

        public Builder enableAlpha(boolean enable) {
            enableAlpha = enable;
            return this;
        }

        public Builder okTitle(String title) {
            okTitle = title;
            return this;
        }

        public Builder cancelTitle(String title) {
            cancelTitle = title;
            return this;
        }

        public Builder showIndicator(boolean show) {
            showIndicator = show;
            return this;
        }

        public Builder showValue(boolean show) {
            showValue = show;
            return this;
        }

        public ColorPickerPopup build() {
            return new ColorPickerPopup(this);
        }
    }
}
