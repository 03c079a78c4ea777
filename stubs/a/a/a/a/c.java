// Stand-in for the crash-report service's starter that Myapplication calls as a.a.a.a.c: starts nothing.
package a.a.a.a;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class c {
    public static void with(Context context, Crashlytics... kits) {
    }
}
