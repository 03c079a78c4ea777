/*
 * Robolectric tests for the Albums grid and for deleting from a FinalScreenActivity opened on it.
 * openAlbums saves two images with set modification times, so the newest-first order is known,
 * then starts Albums. tap clicks a grid item and builds the final screen from the intent Albums
 * started. answer presses a button on the latest alert dialog and idles the main looper so the
 * button's handler runs. The delete test expects Cancel to keep the file and OK to delete it,
 * broadcast a media scan for it, finish the screen and shrink the open grid.
 */
package com.midevex.multicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;

/** Albums, and the final screen's delete as it reaches the open albums. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumsTest {

    File older, newer;

    Albums openAlbums() throws Exception {
        older = FinalScreenTest.saveImage("older.png", Color.RED);
        // Only the order matters: 1,000,000 ms is before 2,000,000 ms, so newer lands at index 0.
        older.setLastModified(1_000_000L);
        newer = FinalScreenTest.saveImage("newer.png", Color.BLUE);
        newer.setLastModified(2_000_000L);
        return Robolectric.setupActivity(Albums.class);
    }

    /** Taps the grid's item at the position and returns the final screen it opens. */
    static FinalScreenActivity tap(Albums albums, int position) {
        GridView grid = (GridView) albums.findViewById(R.id.albums_grid);
        // The position doubles as the id, which matches what AlbumAdapter's getItemId gives.
        grid.performItemClick(grid.getChildAt(position), position, position);
        Intent opened = shadowOf(albums).getNextStartedActivity();
        assertEquals(FinalScreenActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(FinalScreenActivity.class, opened).setup().get();
    }

    static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheSavedImagesNewestFirstAndATapOpensOne() throws Exception {
        Albums albums = openAlbums();
        GridView grid = (GridView) albums.findViewById(R.id.albums_grid);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(List.of(newer.getPath(), older.getPath()), Albums.imagePaths);
        // Index 1 holds the older image under the newest-first sort.
        assertEquals(older.getPath(), tap(albums, 1).imagePath);
    }

    @Test
    public void deletingOnTheFinalScreenRemovesTheImageFromTheOpenAlbums() throws Exception {
        Albums albums = openAlbums();
        FinalScreenActivity screen = tap(albums, 0);
        shadowOf(screen).clickMenuItem(R.id.delete);
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(newer.exists());
        assertFalse(screen.isFinishing());

        shadowOf(screen).clickMenuItem(R.id.delete);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(newer.exists());
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(newer), scan.getData());
        assertTrue(screen.isFinishing());
        GridView grid = (GridView) albums.findViewById(R.id.albums_grid);
        // The count drops from 2 to 1 in the Albums screen that is already open, without reopening
        // it.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(older.getPath(), grid.getAdapter().getItem(0));
    }
}
