// Stand-in for the ad service's rewarded advert (the real SDK is not served here): no advert is
// fetched or played. loadAd reports loaded when MobileAds was initialised and the unit id is not
// empty, and failed otherwise; show() on a loaded ad runs through the callbacks of a watched ad.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public final class RewardedVideoAd {

    /** Error code reported when the ad cannot be loaded */
    private static final int ERROR_CODE_INVALID_REQUEST = 1;

    private RewardedVideoAdListener listener;

    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        loaded = MobileAds.isInitialized() && adUnitId != null && !adUnitId.isEmpty();
        if (loaded)
            listener.onRewardedVideoAdLoaded();
        else
            listener.onRewardedVideoAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
    }

    public void show() {
        if (!loaded)
            return;

        loaded = false;
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        listener.onRewardedVideoCompleted();
        listener.onRewarded(new RewardItem());
        listener.onRewardedVideoAdClosed();
    }
}
