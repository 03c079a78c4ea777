// Stand-in for Google Mobile Ads (an ad service, not served): no ad network behind it.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
