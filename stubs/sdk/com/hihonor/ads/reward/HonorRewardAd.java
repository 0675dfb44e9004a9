// Stand-in for the Honor game services (not on Maven Central), its ads part: a reward video for one slot, as
// standin.RewardVideoAdStandIn plays it, under this SDK's name.
package com.hihonor.ads.reward;

import android.content.Context;

import standin.RewardVideoAdStandIn;

public class HonorRewardAd extends RewardVideoAdStandIn {
    public HonorRewardAd(Context context, String slotId, RewardVideoListener listener) {
        super(slotId, listener);
    }
}
