// Stand-in for the TapAd SDK (not on Maven Central): loads a reward video: an error before init or without a space id, else the ad
// is loaded and then cached, each reported on the main thread.
package com.tapsdk.tapad;

import standin.StandIn;

public class TapAdNative {
    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TapRewardVideoAd ad);

        void onRewardVideoCached(TapRewardVideoAd ad);
    }

    public void loadRewardVideoAd(AdRequest request, RewardVideoAdListener listener) {
        StandIn.post(() -> {
            if (!TapAdSdk.isReady() || request.spaceId <= 0) {
                listener.onError(-1, "ad not available");
                return;
            }
            TapRewardVideoAd ad = new TapRewardVideoAd();
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached(ad);
        });
    }
}
