/*
 * Takes one photo through the camera app, draws the selected frame over it in the selected tint
 * and saves the result as a new JPEG in albumDir(). onCreate has the camera write to a fixed
 * photo.jpg in the app's own pictures folder. On RESULT_OK, onActivityResult frames and saves that
 * photo, has the media scanner index the new file, adds it to Albums and opens FinalScreenActivity
 * on it. The frame and tint are read from AppRegistry at save time. Every result, including a
 * cancel or a failed save, ends with finish().
 */
package com.midevex.multicam;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Asks the camera app for a photo, draws the frame chosen on FramesActivity over it in the chosen tint, saves the
 * result in the albums folder and opens FinalScreenActivity on it.
 */
public class CameraActivity extends AppCompatActivity {

    static final int TAKE_PHOTO = 1;
    /**
     * One fixed file, so each capture replaces the last one.
     */
    File photoFile;

    /** The app's folder in the device's Pictures directory, where the framed photos are saved and Albums lists. */
    public static File albumDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MultiCam");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "photo.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        startActivityForResult(intent, TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK) {
            try {
                File saved = saveFramedPhoto();
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(saved)));
                Albums.update(saved.getPath(), false);
                startActivity(new Intent(this, FinalScreenActivity.class)
                        .putExtra("final_image_path", saved.getPath()));
            } catch (IOException e) {
                Log.e("camera", "could not save the framed photo", e);
            }
        }
        finish();
    }

    private File saveFramedPhoto() throws IOException {
        // decodeFile gives an immutable bitmap, so a mutable ARGB_8888 copy is made for the Canvas
        // to draw on.
        Bitmap framed = BitmapFactory.decodeFile(photoFile.getPath()).copy(Bitmap.Config.ARGB_8888, true);
        // mutate() keeps the bounds and filter set here off any other users of the same frame
        // resource.
        Drawable frame = getResources().getDrawable(AppRegistry.selectedFrameId).mutate();
        frame.setBounds(0, 0, framed.getWidth(), framed.getHeight());
        // SRC_ATOP tints only the frame's own pixels, so its transparent middle stays clear over
        // the photo.
        frame.setColorFilter(AppRegistry.selectedColor, PorterDuff.Mode.SRC_ATOP);
        frame.draw(new Canvas(framed));

        File dir = albumDir();
        dir.mkdirs();
        // The millisecond timestamp gives each save its own name.
        File saved = new File(dir, "MultiCam_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(saved);
        try {
            framed.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } finally {
            out.close();
        }
        return saved;
    }
}
