// Stand-in for the Google Mobile Ads SDK: a banner size in dp.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    final int width, height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The given width, at the standard banner height of 50 dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Height is fixed at 50 dp and context is ignored; the SDK derives the adaptive height
        // from the device.
        return new AdSize(width, 50);
    }
}
