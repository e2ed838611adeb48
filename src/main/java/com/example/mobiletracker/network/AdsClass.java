package com.example.mobiletracker.network;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad service, which can't be had here: it loads and shows no ads, leaving each ad
 * slot empty.
 */
public class AdsClass {

    private static final String TAG = "AdsClass";

    public AdsClass(Context context) {
    }

    public void refreshAd(FrameLayout adContainer, Context context) {
        adContainer.removeAllViews();
    }

    public void showInterstitial() {
        Log.d(TAG, "showInterstitial: no ad service");
    }

    public void showFullscreenAds() {
        Log.d(TAG, "showFullscreenAds: no ad service");
    }
}
