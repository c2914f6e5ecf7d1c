// Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: no ads are loaded here.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /** Nothing to start, so completion is reported at once. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Runs before initialize returns; the SDK reports completion later.
        listener.onInitializationComplete(new InitializationStatus());
    }
}
