// Stand-in for the Google Mobile Ads SDK: a banner that holds its size and unit id and loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * A plain View here, whereas the SDK's AdView is a ViewGroup that holds the loaded banner.
 */
public class AdView extends View {
    AdSize adSize;
    String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
        adSize = size;
        requestLayout();
    }

    /** Takes the banner's room in the layout, as a loaded banner would. */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = adSize == null ? 0 : (int) (adSize.width * density);
        int height = adSize == null ? 0 : (int) (adSize.height * density);
        setMeasuredDimension(resolveSize(width, widthSpec), resolveSize(height, heightSpec));
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public void loadAd(AdRequest request) {
    }
}
