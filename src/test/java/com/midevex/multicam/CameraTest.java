/*
 * Robolectric tests for CameraActivity as FramesActivity's Done starts it, with the test acting as
 * the camera app. The test reads the output URI from the capture intent, writes a solid-colour
 * JPEG there and delivers the result. openCamera registers MediaProvider under the media store's
 * authority, opens the frames screen and turns the intent its Done starts into a running
 * CameraActivity. The OK test expects exactly one file in albumDir(), with the tinted frame at a
 * corner and the photo colour in the middle, and FinalScreenActivity opened on that file. The
 * cancel test expects no folder at all and the activity finishing.
 */
package com.midevex.multicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** CameraActivity as FramesActivity's Done opens it; the test plays the camera app's part. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {

    /**
     * A green far from the default tint, so the frame pixel check and the photo pixel check can't
     * pass for each other.
     */
    static final int PHOTO = Color.rgb(40, 180, 60);

    /**
     * Plays the device's media provider, which Android asks to turn a camera's file:// output into a content URI
     * when the app targets SDK 23; here it hands the file URI back.
     */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return scanned;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Opens the frames screen (frame3, tint #293375), presses Done and returns the camera screen it starts. */
    static CameraActivity openCamera() {
        // Registered before CameraActivity's onCreate builds the capture intent.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        FramesActivity frames = Robolectric.setupActivity(FramesActivity.class);
        shadowOf(frames).clickMenuItem(R.id.action_done);
        return Robolectric.buildActivity(CameraActivity.class, shadowOf(frames).getNextStartedActivity()).setup().get();
    }

    /**
     * Each channel may be off by up to 7, so an expected red of 40 accepts 33 to 47; a failure
     * message shows the actual colour in hex.
     */
    static void assertColor(int expected, int actual) {   // JPEG moves a colour a little
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 8
                && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
    }

    @Test
    public void thePhotoIsFramedTintedSavedAndShown() throws Exception {
        CameraActivity camera = openCamera();
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // This is the photo.jpg path that CameraActivity handed to the camera.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // RESULT_OK runs onActivityResult, which frames and saves the photo before returning, so
        // the asserts below see the file.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);

        File[] saved = CameraActivity.albumDir().listFiles();
        assertEquals(1, saved.length);
        Bitmap framed = BitmapFactory.decodeFile(saved[0].getPath());
        // (4, 4) is expected to lie under the tinted frame, and (50, 50) in the frame's clear
        // middle, showing the photo.
        assertColor(Color.parseColor("#293375"), framed.getPixel(4, 4));
        assertColor(PHOTO, framed.getPixel(50, 50));
        Intent shown = shadowOf(camera).getNextStartedActivity();
        assertEquals(FinalScreenActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(saved[0].getPath(), shown.getStringExtra("final_image_path"));
        assertTrue(camera.isFinishing());
    }

    @Test
    public void cancelledSavesNothingAndCloses() {
        CameraActivity camera = openCamera();
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        shadowOf(camera).receiveResult(capture, Activity.RESULT_CANCELED, null);
        // The result is null, not an empty array, because the folder is only created when a photo
        // is saved.
        assertNull(CameraActivity.albumDir().listFiles());
        assertTrue(camera.isFinishing());
    }
}
