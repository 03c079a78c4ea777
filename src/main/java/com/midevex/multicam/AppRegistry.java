package com.midevex.multicam;

import java.util.ArrayList;

/** State the screens share: the chosen frame and tint, and the catalog's app lists. */
public class AppRegistry {
    /**
     * Static, so these last only while the app's process lives and start again at 0 or null.
     */
    public static int selectedColor;
    public static int selectedFrameIndex;
    public static int selectedFrameId;
    public static ArrayList<String> installedApps;
    public static ArrayList<AppInfo> undownloadedApps = new ArrayList<>();
    // Null until the latest-apps feed is in; FinalScreenActivity polls for it.
    public static ArrayList<AppInfo> apps;
}
