// Stand-in for the Google Mobile Ads SDK: an interstitial that shows nothing and is dismissed at once.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
    final String adUnitId;
    FullScreenContentCallback callback;

    InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Hands a loaded ad to the callback on the main thread, as the SDK does. */
    public static void load(Context context, String adUnitId, AdRequest request, final InterstitialAdLoadCallback callback) {
        final InterstitialAd ad = new InterstitialAd(adUnitId);
        // Never fails, unlike the SDK's load.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdLoaded(ad);
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Reports the ad as closed by the user. */
    public void show(Activity activity) {
        // Skips onAdShowedFullScreenContent, which the SDK calls before dismissal.
        if (callback != null)
            callback.onAdDismissedFullScreenContent();
    }
}
