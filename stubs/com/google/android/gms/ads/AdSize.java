// Stand-in for Google Mobile Ads (an ad service, not served): the banner size the app names as AdSize.a.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize a = new AdSize();
}
