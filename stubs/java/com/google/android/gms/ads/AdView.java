/* Stand-in for the Google Mobile Ads SDK (not served here): it serves no ad, every load answers no fill.
 * Only a test's own call to MobileAds.serveTestAdsForTests(true) makes it deliver plain ads. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A banner slot: it stays empty, as with no fill. */
public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }

    public void destroy() {
    }
}
