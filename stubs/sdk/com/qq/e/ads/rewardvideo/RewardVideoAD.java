// Stand-in for the Tencent GDT ad network (not on Maven Central), its ads part: a reward video for one slot, as
// standin.RewardVideoAdStandIn plays it, under this SDK's name.
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import standin.RewardVideoAdStandIn;

public class RewardVideoAD extends RewardVideoAdStandIn {
    public RewardVideoAD(Context context, String slotId, RewardVideoListener listener) {
        super(slotId, listener);
    }
}
