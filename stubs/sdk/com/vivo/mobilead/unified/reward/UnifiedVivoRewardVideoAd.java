// Stand-in for the vivo union SDK (not on Maven Central), its ads part: a reward video for one slot, as
// standin.RewardVideoAdStandIn plays it, under this SDK's name.
package com.vivo.mobilead.unified.reward;

import android.content.Context;

import standin.RewardVideoAdStandIn;

public class UnifiedVivoRewardVideoAd extends RewardVideoAdStandIn {
    /**
     * Shows no video, unlike vivo's ad SDK.
     */
    public UnifiedVivoRewardVideoAd(Context context, String slotId, RewardVideoListener listener) {
        super(slotId, listener);
    }
}
