// Stand-in for the ad service's RewardItem (the real SDK is not served here): the app reads nothing
// from it.
package com.google.android.gms.ads.reward;

public final class RewardItem {
}
