// Stand-in for the mobile ads SDK, which is not available here: the listener paid by a rewarded
// ad while it is shown.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

/** Hears the user earning the reward of a rewarded ad. */
public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
