/*
 * Builds an AlertDialog around a preview view and four seek bars, one for each channel in the
 * order alpha, red, green, blue. The constructor sets each bar from initialColor and makes the
 * dialog the listener of all four. After that, every change rebuilds the colour from the bars and
 * repaints the preview. OK reads the bars once more and passes that colour on.
 */
package com.midevex.multicam;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

/**
 * Picks a colour with a seek bar for each of alpha, red, green and blue and a preview swatch, starting at the given
 * colour. OK reports the pick: an opaque one through onColorSelected(int), one with lowered alpha through
 * onColorSelected(int, true). Cancel reports nothing.
 */
public class ColorPickerDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);

        void onColorSelected(int color, Boolean hasAlpha);
    }

    private final View preview;
    private final SeekBar alphaBar, redBar, greenBar, blueBar;

    public ColorPickerDialog(Context context, int initialColor, final OnColorSelectedListener listener) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_color_picker, null);
        preview = view.findViewById(R.id.color_preview);
        alphaBar = initBar(view, R.id.alpha_bar, Color.alpha(initialColor));
        redBar = initBar(view, R.id.red_bar, Color.red(initialColor));
        greenBar = initBar(view, R.id.green_bar, Color.green(initialColor));
        blueBar = initBar(view, R.id.blue_bar, Color.blue(initialColor));
        // The bars got their values before any of them had a listener, so the preview is painted
        // once here.
        preview.setBackgroundColor(initialColor);
        setView(view);
        setButton(BUTTON_POSITIVE, "OK", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int color = currentColor();
                // Only an alpha of exactly 255 counts as opaque; an alpha of 128, for example,
                // goes to the two-argument method.
                if (Color.alpha(color) == 255) {
                    listener.onColorSelected(color);
                } else {
                    listener.onColorSelected(color, true);
                }
            }
        });
        setButton(BUTTON_NEGATIVE, "Cancel", (OnClickListener) null);
    }

    /**
     * The progress is set before the listener, so onProgressChanged can't run while the later bars
     * are still null.
     */
    private SeekBar initBar(View view, int id, int value) {
        SeekBar bar = (SeekBar) view.findViewById(id);
        bar.setProgress(value);
        bar.setOnSeekBarChangeListener(this);
        return bar;
    }

    private int currentColor() {
        // For example, bars at 255, 0xef, 0x5a and 200 give 0xFFEF5AC8.
        return Color.argb(alphaBar.getProgress(), redBar.getProgress(), greenBar.getProgress(), blueBar.getProgress());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        preview.setBackgroundColor(currentColor());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
