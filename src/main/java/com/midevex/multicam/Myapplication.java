package com.midevex.multicam;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;

public class Myapplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        a.a.a.a.c.with(this, new Crashlytics());
        try {
            Class.forName("android.os.AsyncTask");    // preload the AsyncTask class
        } catch (Throwable ignore) {
        }
        MobileAds.initialize(getApplicationContext(), getString(R.string.App_id));
    }
}
