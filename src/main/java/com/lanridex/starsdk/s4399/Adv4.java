/*
 * Plays a 4399 reward video on request and forwards the vendor's load failure, reward and close
 * callbacks to the shared ad event listener.
 */
package com.lanridex.starsdk.s4399;

import com.lanridex.starsdk.core.R;
import com.lanridex.starsdk.core.adv.AdvBase;
import cn.m4399.ad.api.RewardedVideoAd;

/**
 * 4399 reward video: each showAD loads a video for the configured slot and plays it once
 * loaded.
 */
public class Adv4 extends AdvBase {
    /**
     * Kept in a field so the load callback can call showAd on this instance; every showAD call
     * replaces it.
     */
    private RewardedVideoAd _ad;

    @Override
    public void init() {
        super.init();
        // Marked usable without any vendor call; vendor work happens per showAD.
        _isValid = true;
    }

    @Override
    public void showAD() {
        super.showAD();
        _ad = new RewardedVideoAd(_activity, getStringValue(R.string.starsdk_ad_slot_id), new RewardedVideoAd.RewardVideoListener() {
            @Override
            public void onAdLoaded() {
                // Playback starts only after a successful load, so a failed load ends at
                // onAdFailed with nothing shown.
                _ad.showAd(_activity);
            }

            @Override
            public void onAdFailed(int code, String message) {
                _eventListener.onAdError(Integer.toString(code), message);
            }

            @Override
            public void onRewardVerify() {
                // The reward is forwarded with an empty payload.
                _eventListener.onGetReward("");
            }

            @Override
            public void onAdClosed() {
                _eventListener.onAdClose();
            }
        });
        // _ad is assigned before loading starts, so onAdLoaded acts on this call's instance.
        _ad.loadAd();
    }
}
