/* Stand-in for the Google Mobile Ads SDK (not served here): it serves no ad, every load answers no fill.
 * Only a test's own call to MobileAds.serveTestAdsForTests(true) makes it deliver plain ads. */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
