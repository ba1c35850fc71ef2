// Stand-in for the mobile ads SDK, which is not available here: the reward a rewarded ad pays.
package com.google.android.gms.ads.rewarded;

/**
 * The reward handed to an {@link com.google.android.gms.ads.OnUserEarnedRewardListener}. A blank
 * ad pays a reward with no type or amount; the app only cares that it was paid.
 */
public final class RewardItem {
}
