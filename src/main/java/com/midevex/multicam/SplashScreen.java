/*
 * Entry screen. When online, it loads an interstitial ad and polls it every 500 ms, shows the ad
 * as soon as it has loaded, and opens MainActivity when the ad is closed, or after about seven
 * seconds if it never loads. When offline, it waits two seconds and then opens MainActivity. It
 * also stores the application context for the static dpToPx that MainActivity uses, and it ignores
 * back presses during the wait.
 */
package com.midevex.multicam;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreen extends AppCompatActivity {

    /**
     * Set at the start of onCreate; dpToPx fails to resolve metrics until it is set.
     */
    static Context appContext;
    public static InterstitialAd interstitialAd;
    ConnectionChecker connectionChecker;
    Timer timer;
    TimerTask timerTask;
    final Handler handler = new Handler();
    /**
     * Incremented on the timer thread on each tick and read on the main thread in the posted
     * check.
     */
    int elapsedTicks = 0;
    boolean hasInternet;
    /**
     * adDismissed becomes true once the interstitial is closed.
     */
    public static boolean adLoaded = false, adDismissed = false;

    private void loadInterstitialAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes the splash, so back from MainActivity does not return here.
     */
    private void openMainActivity() {
        Intent i = new Intent(SplashScreen.this, MainActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Scales by horizontal dpi over the 160 dpi baseline: with an xdpi of 320, 5 dp gives round(5
     * * 2.0) = 10 px.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * The timer thread only counts ticks and posts; the ad check, ad show and activity start run
     * on the main thread through handler, where the ad SDK requires them.
     */
    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                elapsedTicks++;
                handler.post(new Runnable() {
                    public void run() {
                        // Once the ad shows, the timer stops so it cannot show again; MainActivity
                        // is then opened from onAdClosed.
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                            if (timer != null) {
                                //stop timer if it is not null
                                timer.cancel();
                                timer = null;
                                timerTask.cancel();
                            }
                        } else {
                            // Tick 1 runs at 0 ms, so tick 15 arrives at 7000 ms, and the wait
                            // ends there without an ad.
                            if (elapsedTicks > 14) {
                                Log.e("splash", "hello world else if" + elapsedTicks);
                                if (timer != null) {
                                    //stop timer if it is not null
                                    timer.cancel();
                                    timer = null;
                                    timerTask.cancel();
                                }
                                openMainActivity();
                            } else {
                                Log.e("splash", "hello world else else" + elapsedTicks);
                            }
                        }
                    }
                });
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        try {
            setContentView(R.layout.activity_splash_screen);
            connectionChecker = new ConnectionChecker(this);
            hasInternet = connectionChecker.isConnectingToInternet();
            if (hasInternet) {
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_Ad_id_entry));
                loadInterstitialAd();
                // The first check is posted to the main thread, so it runs only after onCreate
                // returns, by which time the listener below is set.
                startTimer();

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Log.e(" Ad loading ", "  ========   Splashscreen  ===========   ");
                        adDismissed = true;
                        // Cleared after closing, so the static field no longer holds the ad.
                        interstitialAd = null;
                        openMainActivity();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }
                });

            } else {
                Handler mHandler = new Handler();    //show splash screen for 2 secs
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openMainActivity();
                    }
                }, 2000);
            }
        } catch (Exception e) {
        }
    }

    public void startTimer() {
        timer = new Timer();
        initializeTimerTask();
        // The first run is immediate, and later runs follow every 500 ms.
        timer.schedule(timerTask, 0, 500);
    }

    @Override
    public void onBackPressed() {
        //dont take any actions while back pressed
    }
}
