// Stand-in for the TapAd SDK (not on Maven Central): a reward video; showing it plays it to the end (show, complete, reward
// verified, close).
package com.tapsdk.tapad;

import android.app.Activity;

import standin.StandIn;

public class TapRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg);

        void onSkippedVideo();
    }

    private RewardAdInteractionListener _listener;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        _listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        StandIn.post(() -> {
            _listener.onAdShow();
            _listener.onVideoComplete();
            _listener.onRewardVerify(true, 1, "reward", 0, "");
            _listener.onAdClose();
        });
    }
}
