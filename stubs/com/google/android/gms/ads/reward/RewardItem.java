// Stand-in for the ad service's RewardItem (the real SDK is not served here).
package com.google.android.gms.ads.reward;

public final class RewardItem {

    private final int amount;

    RewardItem(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
