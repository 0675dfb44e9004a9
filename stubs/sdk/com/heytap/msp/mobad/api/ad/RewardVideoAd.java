// Stand-in for the OPPO game SDK (not on Maven Central), its ads part: a reward video for one slot, as
// standin.RewardVideoAdStandIn plays it, under this SDK's name.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import standin.RewardVideoAdStandIn;

public class RewardVideoAd extends RewardVideoAdStandIn {
    public RewardVideoAd(Context context, String slotId, RewardVideoListener listener) {
        super(slotId, listener);
    }
}
