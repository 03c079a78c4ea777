/*
 * Robolectric tests for FramesActivity's frame preview, frame strip, colour swatches and Done
 * button, driven by real touches. tap sends a down and an up at an item's centre and idles the
 * main looper. assertTint compares the preview's colour filter with an SRC_ATOP filter of the
 * expected colour. The tests expect opening the screen to reset AppRegistry to frame3 at index 0
 * with tint #293375. They also expect frame and swatch taps to update AppRegistry and the preview,
 * the last swatch to open the colour picker, and Done to start CameraActivity.
 */
package com.midevex.multicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** FramesActivity's frame strip, tint swatches and custom colour picker. */
@RunWith(RobolectricTestRunner.class)
public class FramesTest {

    /** A finger's tap on the item at the position, as the RecyclerView receives it. */
    static void tap(RecyclerView strip, int position) {
        View item = strip.getLayoutManager().findViewByPosition(position);
        // This is the centre in the strip's own coordinates, which is where findChildViewUnder
        // looks for the item.
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, well short of a long press, so it counts as a tap.
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void assertTint(int color, ImageView frame) {
        assertEquals(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP), frame.getColorFilter());
    }

    @Test
    public void opensOnTheFirstFrameAndColourThenATapChoosesAFrame() {
        // Non-default values are set first, so the asserts show that opening the screen resets
        // them.
        AppRegistry.selectedFrameIndex = 4;
        AppRegistry.selectedColor = Color.RED;
        FramesActivity frames = Robolectric.setupActivity(FramesActivity.class);
        ImageView frame = (ImageView) frames.findViewById(R.id.frame_image);
        assertEquals(0, AppRegistry.selectedFrameIndex);
        assertEquals(R.drawable.frame3, AppRegistry.selectedFrameId);
        assertEquals(R.drawable.frame3, shadowOf(frame.getDrawable()).getCreatedFromResId());
        assertTint(Color.parseColor("#293375"), frame);

        // Position 2 holds frame6; the tint carries over unchanged.
        tap((RecyclerView) frames.findViewById(R.id.frames_recyclerview), 2);
        assertEquals(2, AppRegistry.selectedFrameIndex);
        assertEquals(R.drawable.frame6, AppRegistry.selectedFrameId);
        assertEquals(R.drawable.frame6, shadowOf(frame.getDrawable()).getCreatedFromResId());
        assertTint(Color.parseColor("#293375"), frame);
    }

    @Test
    public void swatchesTintTheFrameAndTheLastOpensThePicker() {
        FramesActivity frames = Robolectric.setupActivity(FramesActivity.class);
        ImageView frame = (ImageView) frames.findViewById(R.id.frame_image);
        RecyclerView swatches = (RecyclerView) frames.findViewById(R.id.color_recyclerview);
        tap(swatches, 5);
        assertEquals(Color.parseColor("#ef5a24"), AppRegistry.selectedColor);
        assertTint(Color.parseColor("#ef5a24"), frame);

        tap(swatches, 9);   // the picker starts at the current colour; Cancel changes nothing
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(0x5a, ((SeekBar) picker.findViewById(R.id.green_bar)).getProgress());
        ((SeekBar) picker.findViewById(R.id.blue_bar)).setProgress(200);
        picker.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picker.isShowing());
        assertEquals(Color.parseColor("#ef5a24"), AppRegistry.selectedColor);

        tap(swatches, 9);   // an opaque pick
        picker = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) picker.findViewById(R.id.blue_bar)).setProgress(200);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A fresh picker starts from #ef5a24 again, so only blue differs in the result: 0xef,
        // 0x5a, 200.
        assertEquals(Color.rgb(0xef, 0x5a, 200), AppRegistry.selectedColor);
        assertTint(Color.rgb(0xef, 0x5a, 200), frame);

        tap(swatches, 9);   // a pick with lowered alpha
        picker = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) picker.findViewById(R.id.alpha_bar)).setProgress(128);
        // Alpha 128 is below 255, so the dialog takes its two-argument path, and the screen keeps
        // the colour translucent.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Red, green and blue carry over from the previous pick, which is where the picker now
        // starts.
        assertEquals(Color.argb(128, 0xef, 0x5a, 200), AppRegistry.selectedColor);
        assertTint(Color.argb(128, 0xef, 0x5a, 200), frame);
    }

    @Test
    public void doneOpensTheCamera() {
        FramesActivity frames = Robolectric.setupActivity(FramesActivity.class);
        shadowOf(frames).clickMenuItem(R.id.action_done);
        // Done's intent names CameraActivity, and CameraTest builds its camera screen from this
        // same intent.
        assertEquals(CameraActivity.class.getName(), shadowOf(frames).getNextStartedActivity().getComponent().getClassName());
    }
}
