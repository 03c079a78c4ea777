/*
 * Process-wide setup that runs before any activity: it starts Crashlytics through Fabric, loads
 * the AsyncTask class, and initializes Mobile Ads with the app id from resources.
 */
package com.midevex.multicam;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;

import io.fabric.sdk.android.Fabric;

public class Myapplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        try {
            Class.forName("android.os.AsyncTask");    // preload the AsyncTask class
        } catch (Throwable ignore) {
        }
        MobileAds.initialize(getApplicationContext(), getString(R.string.App_id));
    }
}
