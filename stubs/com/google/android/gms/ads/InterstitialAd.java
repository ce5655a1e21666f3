// Stand-in for the ad SDK's interstitial ad: there is no ad service here, so no ad is ever loaded.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Unlike the SDK, never fires onAdClosed.
     */
    public void show() {
    }
}
