// Stand-in for Google Mobile Ads (an ad service, not served): a blank banner view; loading shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * Here nothing is checked. The real AdView throws unless size and unit id are set first.
     */
    public void loadAd(AdRequest request) {
    }
}
