// Stand-in for the OPPO game SDK (not on Maven Central), its ads part: a reward video for one slot. Loading
// fails without a slot id; showing plays it to the end (reward verified, then closed).
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.content.Context;

import standin.StandIn;

public class RewardVideoAd {
    public interface RewardVideoListener {
        void onAdLoaded();

        void onAdFailed(int code, String message);

        void onRewardVerify();

        void onAdClosed();
    }

    private final String _slotId;
    private final RewardVideoListener _listener;
    private boolean _loaded;

    public RewardVideoAd(Context context, String slotId, RewardVideoListener listener) {
        _slotId = slotId;
        _listener = listener;
    }

    public void loadAd() {
        StandIn.post(() -> {
            _loaded = _slotId != null && !_slotId.isEmpty();
            if (_loaded) _listener.onAdLoaded();
            else _listener.onAdFailed(-1, "no slot id");
        });
    }

    public void showAd(Activity activity) {
        StandIn.post(() -> {
            if (!_loaded) {
                _listener.onAdFailed(-2, "not loaded");
                return;
            }
            _loaded = false;
            _listener.onRewardVerify();
            _listener.onAdClosed();
        });
    }
}
