/*
 * Shows a Huawei reward ad in two stages: a load listener waits for the ad, then a status listener
 * forwards reward, close and show failures to the shared event listener.
 */
package com.lanridex.starsdk.huawei;

import com.huawei.hms.ads.reward.RewardAd;
import com.lanridex.starsdk.core.R;
import com.lanridex.starsdk.core.adv.AdvBase;

/**
 * Huawei reward ad: each showAD loads an ad for the configured unit and shows it once loaded.
 */
public class AdvH extends AdvBase {
    @Override
    public void init() {
        super.init();
        // Marked usable without any HMS call; setup happens per showAD.
        _isValid = true;
    }

    @Override
    public void showAD() {
        super.showAD();
        // Each call builds a new RewardAd in an effectively final local, which the load callback
        // captures so it can call show on the same ad.
        RewardAd ad = new RewardAd(_activity, getStringValue(R.string.starsdk_ad_slot_id));
        ad.loadAd(new RewardAd.RewardAdLoadListener() {
            @Override
            public void onRewardedLoaded() {
                ad.show(_activity, new RewardAd.RewardAdStatusListener() {
                    @Override
                    public void onRewarded() {
                        // The reward is forwarded with an empty payload.
                        _eventListener.onGetReward("");
                    }

                    @Override
                    public void onRewardAdClosed() {
                        _eventListener.onAdClose();
                    }

                    @Override
                    public void onRewardAdFailedToShow(int errorCode) {
                        // A show failure reports the numeric code as text with an empty message;
                        // for example, code 3 becomes onAdError("3", "").
                        _eventListener.onAdError(Integer.toString(errorCode), "");
                    }
                });
            }

            @Override
            public void onRewardAdFailedToLoad(int errorCode) {
                // A load failure is reported the same way as a show failure, so the listener can't
                // tell the two stages apart.
                _eventListener.onAdError(Integer.toString(errorCode), "");
            }
        });
    }
}
