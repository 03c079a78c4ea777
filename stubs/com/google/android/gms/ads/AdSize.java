// Stand-in for Google Mobile Ads (an ad service, not served): the standard banner size the app asks for.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
