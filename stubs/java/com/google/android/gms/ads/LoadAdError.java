/* Stand-in for the Google Mobile Ads SDK (not served here): it serves no ad, every load answers no fill.
 * Only a test's own call to MobileAds.serveTestAdsForTests(true) makes it deliver plain ads. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
