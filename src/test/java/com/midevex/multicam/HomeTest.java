/*
 * Runs MainActivity under Robolectric against a local HTTP server that answers each request path
 * with the matching file under stubs/catalog. Every test builds the activity through home(), which
 * sets storage permission and connectivity and points the three feed URLs at that server before
 * the lifecycle starts. Feed loading is asynchronous, so tests that need the catalog call waitFor
 * until AppRegistry.apps is set. The static registry lists are reset before each test so that
 * condition reflects only the current run.
 */
package com.midevex.multicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The home screen, MainActivity, with stubs/catalog/ served on this machine in place of the catalog server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    HttpServer catalog;
    String base;

    @Before
    public void serveCatalog() throws Exception {
        // Port 0 lets the system pick a free port, so runs never clash over a fixed one; the real
        // port is read back for base.
        catalog = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        catalog.createContext("/", exchange -> {
            // The request path is joined under stubs/catalog relative to the working directory, so
            // /tools1.xml reads stubs/catalog/tools1.xml; a missing file throws before any headers
            // are sent.
            byte[] feed = Files.readAllBytes(Paths.get("stubs/catalog", exchange.getRequestURI().getPath()));
            // The body length is given up front, so the response carries a fixed Content-Length
            // rather than chunked encoding.
            exchange.sendResponseHeaders(200, feed.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(feed);
            }
        });
        catalog.start();
        // The trailing slash lets feed file names be appended directly, as home() does.
        base = "http://127.0.0.1:" + catalog.getAddress().getPort() + "/";
        // AppRegistry is static and would otherwise carry one test's catalog into the next,
        // letting waitFor on apps != null pass before this test's load.
        AppRegistry.undownloadedApps.clear();
        AppRegistry.apps = null;
    }

    @After
    public void stopCatalog() {
        // A zero delay closes the server at once without waiting for open exchanges.
        catalog.stop(0);
    }

    /** Builds MainActivity as the app shows it, its feeds pointed at the served catalog. */
    ActivityController<MainActivity> home(boolean online, boolean storageGranted) {
        // Granted before the activity exists, so the check in onCreate already sees it.
        if (storageGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // buildActivity only constructs the activity, so its URL fields and connectivity can be
        // changed before any lifecycle call reads them.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity home = controller.get();
        if (!online) {
            // A null active network is how the activity is made to see no connection.
            shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        home.toolsUrl1 = base + "tools1.xml";
        home.toolsUrl2 = base + "tools2.xml";
        home.latestAppsUrl = base + "latestapps.xml";
        // setup drives create, start, resume and makes the window visible, which starts the feed
        // requests.
        return controller.setup();
    }

    /**
     * Polls at most 500 times with 20 ms sleeps, about ten seconds, running main-looper tasks each
     * round; the final assert fails the test if the condition never holds.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);   // Volley fetches on its own threads and answers through the main looper
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Keeps list order, so results compare directly with List.of expectations.
     */
    static List<String> names(List<AppInfo> apps) {
        List<String> names = new ArrayList<>();
        for (AppInfo app : apps) {
            names.add(app.getAppName());
        }
        return names;
    }

    @Test
    public void catalogFillsFeaturedAppsGridAndLatestAppsNotInstalled() throws Exception {
        // Registers com.example.photoblur as installed; none of the lists asserted below names an
        // app with that package.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.photoblur";
        installed.applicationInfo = new ApplicationInfo();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        MainActivity home = home(true, true).get();
        waitFor(() -> AppRegistry.apps != null);

        // The four featured apps, in feed order.
        assertEquals(List.of("Photo Notes", "Sketch Pad", "Sticker Box", "Collage Maker"), names(MainActivity.featuredApps));
        GridView grid = (GridView) home.findViewById(R.id.appsloading_grid);
        List<String> shown = new ArrayList<>();
        // Cells are built fresh with a null convertView and read from their Text_View label, which
        // is what the user sees.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            shown.add(((TextView) cell.findViewById(R.id.Text_View)).getText().toString());
        }
        assertEquals(List.of("Mirror Cam", "Text Art", "Slide Show"), shown);
        assertEquals(View.VISIBLE, home.findViewById(R.id.moreapp_text).getVisibility());
        assertEquals(List.of("Beauty Lens", "Card Maker"), names(AppRegistry.undownloadedApps));
        // After loading, the registry's apps list equals the not-yet-installed list.
        assertEquals(AppRegistry.undownloadedApps, AppRegistry.apps);
    }

    @Test
    public void gridTapOpensThatAppsStorePage() throws Exception {
        MainActivity home = home(true, true).get();
        waitFor(() -> AppRegistry.apps != null);
        GridView grid = (GridView) home.findViewById(R.id.appsloading_grid);
        // Position 1 is the second cell, Text Art, so its store page uses com.example.textart.
        grid.performItemClick(null, 1, 1);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.textart", opened.getDataString());
    }

    @Test
    public void unreachableFeedShowsTheTimeoutToast() throws Exception {
        base = "http://127.0.0.1:" + catalog.getAddress().getPort() + "/";
        // The URLs keep the port just released, so each feed request fails to connect.
        catalog.stop(0);   // nothing listens on the port now
        home(true, true);
        // Waits for the toast with the error_network_timeout text rather than checking once,
        // because the failure arrives asynchronously.
        waitFor(() -> "error_network_timeout".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(MainActivity.featuredApps.isEmpty());
    }

    @Test
    public void startAndViewFilesOpenTheirScreens() {
        // Offline, so no feeds are fetched and only the two buttons are exercised.
        MainActivity home = home(false, true).get();
        home.findViewById(R.id.start_button).performClick();
        assertEquals(FramesActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.viewfiles_button).performClick();
        assertEquals(Albums.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedStoragePermissionAsksAgainThroughTheAppSettings() throws Exception {
        ActivityController<MainActivity> controller = home(true, false);
        MainActivity home = controller.get();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Without the permission, setup makes the activity request it.
        assertEquals(storage[0], shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // Drains the activity started for the request, so the settings intent below is the next
        // one.
        shadowOf(home).getNextStartedActivity();   // the system's permission request
        // Delivers a denial under request code 120; the activity must answer with an alert and
        // load no catalog.
        home.onRequestPermissionsResult(120, storage, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(MainActivity.featuredApps.isEmpty());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs whatever the button's click posts to the main looper before reading the started
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.midevex.multicam", settings.getDataString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // With the permission now granted, returning to the foreground must load the catalog.
        controller.pause().resume();   // back from the settings screen
        waitFor(() -> AppRegistry.apps != null);
        assertEquals(4, MainActivity.featuredApps.size());
        // A later resume must neither clear nor duplicate the catalog, so the count stays at four.
        controller.pause().resume();   // back from another screen later: the catalog stays
        assertEquals(4, MainActivity.featuredApps.size());

        // Offline and without the permission; choosing the negative button after a denial must
        // close the activity.
        MainActivity refused = home(false, false).get();
        refused.onRequestPermissionsResult(120, storage, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(refused.isFinishing());
    }

    @Test
    public void menuOpensTheStoreOnlineAndSaysNoInternetOffline() {
        MainActivity home = home(true, true).get();
        // action_like opens the store page of this app's own package, and more opens the publisher
        // search.
        shadowOf(home).clickMenuItem(R.id.action_like);
        assertEquals("market://details?id=com.midevex.multicam", shadowOf(home).getNextStartedActivity().getDataString());
        shadowOf(home).clickMenuItem(R.id.more);
        assertEquals("market://search?q=pub:Sample+Studio", shadowOf(home).getNextStartedActivity().getDataString());

        MainActivity offline = home(false, true).get();
        // Offline, the same item shows an alert instead and starts nothing.
        shadowOf(offline).clickMenuItem(R.id.more);
        assertEquals("Sorry No Internet Connection please try again later",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(offline).getNextStartedActivity());
    }

    @Test
    public void backShowsTheExitDialogOnlineAndClosesOffline() throws Exception {
        MainActivity home = home(true, true).get();
        waitFor(() -> AppRegistry.apps != null);
        // Online with the catalog loaded, back shows the exit dialog built from the featured apps:
        // fourthText holds the fourth, firstImage opens the first.
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("Collage Maker", ((TextView) exit.findViewById(R.id.fourthText)).getText().toString());
        exit.findViewById(R.id.firstImage).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.photonotes",
                shadowOf(home).getNextStartedActivity().getDataString());
        // Cancel only dismisses the dialog; the activity keeps running.
        exit.findViewById(R.id.cancelImage).performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        // A second back shows a new dialog, whose exit image finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.exitImage).performClick();
        assertTrue(home.isFinishing());

        MainActivity offline = home(false, true).get();
        // Offline, back finishes immediately without any dialog.
        offline.onBackPressed();
        assertTrue(offline.isFinishing());
    }
}
