/* Stand-in for Google Mobile Ads, which no registry here serves: no ad ever loads. */
package com.google.android.gms.ads.doubleclick;

public class PublisherInterstitialAd {
    public void loadAd(PublisherAdRequest request) {
    }
}
