// Stand-in for the 4399 operate SDK (not on Maven Central), its ads part: a reward video for one slot, as
// standin.RewardVideoAdStandIn plays it, under this SDK's name.
package cn.m4399.ad.api;

import android.content.Context;

import standin.RewardVideoAdStandIn;

public class RewardedVideoAd extends RewardVideoAdStandIn {
    public RewardedVideoAd(Context context, String slotId, RewardVideoListener listener) {
        super(slotId, listener);
    }
}
