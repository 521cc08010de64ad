// Stand-in for the ad service's MobileAds (the real SDK is not served here): it remembers the
// app id it was initialised with and hands out stand-in rewarded ads; it shows no real advert.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {

    private static String appId;

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
        appId = applicationId;
    }

    public static boolean isInitialized() {
        return appId != null && !appId.isEmpty();
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
