// Stand-in for the ad service's banner (the ad SDK is not available here): a View that shows
// nothing and loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {}

    public void setAdSize(AdSize adSize) {}

    /**
     * Unlike the SDK, requests no ad.
     */
    public void loadAd(AdRequest adRequest) {}

    public void setAdListener(AdListener adListener) {}
}
