/*
 * Loads an interstitial ad and shows it in front of a callback, so the caller's next step runs
 * after the ad is closed or, when no ad is ready, straight away. initInterstitial keeps the ad it
 * builds in a static field, which destroy clears. showInterstitialAd works on the ad it is given
 * rather than on that field.
 */
package com.custom.ads;

import android.app.Activity;

import androidx.preference.PreferenceManager;

import com.custom.utilities.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public final class AdmobUtils {

    private static InterstitialAd interstitialAd;

    private AdmobUtils() {

    }

    public static InterstitialAd initInterstitial(String adUnitId, Activity activity) {
        // An unset "protectAdmob" counts as true, so no ad is built unless Utils.isAuthorized
        // passes. The null returned then makes showInterstitialAd run the callback at once.
        boolean protectAdmob = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("protectAdmob", true);
        if (protectAdmob && !Utils.isAuthorized(activity)) return null;

        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        return interstitialAd;
    }

    // Runs the callback once the ad is closed, or at once when no ad can be shown
    public static void showInterstitialAd(InterstitialAd ad, Boolean isRunning, Activity activity, Runnable callback) {
        if (ad != null && ad.isLoaded() && isRunning) {
            ad.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    callback.run();
                }
            });
            ad.show();
        } else {
            callback.run();
        }
    }

    public static void destroy() {
        interstitialAd = null;
    }
}
