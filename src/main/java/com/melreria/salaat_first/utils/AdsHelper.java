package com.melreria.salaat_first.utils;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Banner and interstitial ads of the screens.
 */
public class AdsHelper {

    public static final String pub_id = "pub-3940256099942544";
    private static final String interstitialUnit = "ca-app-pub-3940256099942544/1033173712";

    private final Activity mActivity;

    public AdsHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * An interstitial that starts loading at once; the listener hears when it closes.
     */
    public static InterstitialAd getInterstitialAds(Activity activity, AdListener adListener) {
        InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(interstitialUnit);
        interstitialAd.setAdListener(adListener);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        return interstitialAd;
    }

    /**
     * Adds a banner of the given unit to the layout and loads it.
     */
    public void showBannerAds(RelativeLayout layout, String unit) {
        AdView adView = new AdView(mActivity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(unit);
        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
