package com.midevex.multicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** FinalScreenActivity on an image saved where CameraActivity saves. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinalScreenTest {

    static File saveImage(String name, int color) throws IOException {
        File file = new File(CameraActivity.albumDir(), name);
        // The first image of a run creates albumDir() itself.
        file.getParentFile().mkdirs();
        Bitmap image = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        image.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so pixels can be compared exactly, unlike the JPEGs in CameraTest.
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Keeps the controller so that a test can destroy the screen later.
     */
    static ActivityController<FinalScreenActivity> start(File image) {
        return Robolectric.buildActivity(FinalScreenActivity.class,
                new Intent().putExtra("final_image_path", image.getPath())).setup();
    }

    static FinalScreenActivity open(File image) {
        return start(image).get();
    }

    static void addShareTarget(String label, String packageName) {
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = packageName;
        target.activityInfo.name = packageName + ".Share";
        target.activityInfo.nonLocalizedLabel = label;
        target.activityInfo.applicationInfo = new ApplicationInfo();
        target.activityInfo.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), target);
    }

    @Test
    public void showsTheImageAndSharesItToMatchedAppsOrAnyApp() throws IOException {
        // Of these three targets, the test expects the chat app and the mail app, in that order,
        // then More; the notes app is left out.
        addShareTarget("WhatsApp", "com.example.chat");
        addShareTarget("Notes", "com.example.notes");
        addShareTarget("Gmail", "com.example.mail");
        File image = saveImage("shown.png", Color.RED);
        FinalScreenActivity screen = open(image);
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.saved_image)).getDrawable()).getBitmap();
        // (30, 20) is the centre of the 60×40 image.
        assertEquals(Color.RED, shown.getPixel(30, 20));

        GridView grid = (GridView) screen.findViewById(R.id.share_grid);
        ArrayList<View> items = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each item view is built fresh from the adapter, so the clicks need no layout pass.
            items.add(grid.getAdapter().getView(i, null, grid));
            names.add(((TextView) items.get(i).findViewById(R.id.appnametv)).getText().toString());
        }
        assertEquals(List.of("WhatsApp", "Gmail", "More"), names);

        items.get(0).findViewById(R.id.shareicon).performClick();
        // The share intent itself is the EXTRA_INTENT of the intent the screen started.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.chat", share.getPackage());
        assertEquals(Uri.fromFile(image), share.getParcelableExtra(Intent.EXTRA_STREAM));
        items.get(2).findViewById(R.id.shareicon).performClick();
        share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The intent for More names no package, which leaves the choice of app to the system.
        assertNull(share.getPackage());
    }

    @Test
    public void setAsOffersTheImageToAttachData() throws IOException {
        File image = saveImage("set.png", Color.BLUE);
        FinalScreenActivity screen = open(image);
        shadowOf(screen).clickMenuItem(R.id.setWallpaper);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(Uri.fromFile(image), attach.getData());
    }

    @Test
    public void moreAppsGridShowsTheLatestAppsAndATapOpensOne() throws IOException {
        // AppRegistry is static and outlives each test, so every test sets apps itself.
        AppRegistry.apps = new ArrayList<>();
        for (String name : new String[]{"beautylens", "cardmaker"}) {
            AppInfo app = new AppInfo();
            app.setAppName(name);
            app.setAppUrl("https://play.google.com/store/apps/details?id=com.example." + name);
            app.setImgUrl("http://catalog.example/icons/" + name + ".png");
            AppRegistry.apps.add(app);
        }
        FinalScreenActivity screen = open(saveImage("ad.png", Color.GREEN));
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.appgrid);
        // One second of looper time lets the screen's polling find the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("More Apps [AD]:-", ((TextView) screen.findViewById(R.id.moreappstext)).getText().toString());
        // FramesTest.tap sends a real down and up at the centre of the item, as the grid would
        // receive them from a finger.
        FramesTest.tap(grid, 1);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.cardmaker",
                shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void moreAppsGridIsHiddenAfterTwentyFiveMissesAndPollingEndsWithTheScreen() throws IOException {
        AppRegistry.apps = null;
        ActivityController<FinalScreenActivity> controller = start(saveImage("noads.png", Color.GREEN));
        RecyclerView grid = (RecyclerView) controller.get().findViewById(R.id.appgrid);
        // At 24 seconds the grid must still show; the 25th second hides it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(24));
        assertEquals(View.VISIBLE, grid.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, grid.getVisibility());

        // The screen is destroyed before apps is filled, so an adapter appearing now would mean
        // the polling outlived the screen.
        controller.destroy();
        AppRegistry.apps = new ArrayList<>();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(grid.getAdapter());
    }
}
