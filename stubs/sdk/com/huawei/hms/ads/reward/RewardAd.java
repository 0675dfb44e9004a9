// Stand-in for Huawei HMS Core (not on Maven Central): a reward ad for one ad unit. Loading fails without a unit id; showing
// plays it to the end (rewarded, then closed).
package com.huawei.hms.ads.reward;

import android.app.Activity;
import android.content.Context;

import standin.StandIn;

public class RewardAd {
    public interface RewardAdLoadListener {
        void onRewardedLoaded();

        void onRewardAdFailedToLoad(int errorCode);
    }

    public interface RewardAdStatusListener {
        void onRewarded();

        void onRewardAdClosed();

        void onRewardAdFailedToShow(int errorCode);
    }

    private final String _adId;
    private boolean _loaded;

    public RewardAd(Context context, String adId) {
        _adId = adId;
    }

    public void loadAd(RewardAdLoadListener listener) {
        StandIn.post(() -> {
            _loaded = _adId != null && !_adId.isEmpty();
            if (_loaded) listener.onRewardedLoaded();
            else listener.onRewardAdFailedToLoad(1);
        });
    }

    public void show(Activity activity, RewardAdStatusListener listener) {
        StandIn.post(() -> {
            if (!_loaded) {
                listener.onRewardAdFailedToShow(2);
                return;
            }
            _loaded = false;
            listener.onRewarded();
            listener.onRewardAdClosed();
        });
    }
}
