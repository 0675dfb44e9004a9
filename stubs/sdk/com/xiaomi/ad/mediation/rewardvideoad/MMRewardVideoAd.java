// Stand-in for the Xiaomi game SDK (not on Maven Central), its ads part: a reward video for one slot, as
// standin.RewardVideoAdStandIn plays it, under this SDK's name.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;

import standin.RewardVideoAdStandIn;

public class MMRewardVideoAd extends RewardVideoAdStandIn {
    /**
     * Shows no video, unlike Xiaomi's ad SDK.
     */
    public MMRewardVideoAd(Context context, String slotId, RewardVideoListener listener) {
        super(slotId, listener);
    }
}
