// Stand-in for the CSJ ad network (not on Maven Central), its ads part: a reward video for one slot, as
// standin.RewardVideoAdStandIn plays it, under this SDK's name.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import standin.RewardVideoAdStandIn;

public class TTRewardVideoAd extends RewardVideoAdStandIn {
    public TTRewardVideoAd(Context context, String slotId, RewardVideoListener listener) {
        super(slotId, listener);
    }
}
