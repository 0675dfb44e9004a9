// Shared part of the vendor reward-video stand-ins in stubs/sdk (not a vendor's code): a video for
// one slot. Loading fails without a slot id; showing plays it to the end (reward verified, then
// closed). Each vendor's ad class extends this under its SDK's name.
package standin;

import android.app.Activity;

public class RewardVideoAdStandIn {
    public interface RewardVideoListener {
        void onAdLoaded();

        void onAdFailed(int code, String message);

        void onRewardVerify();

        void onAdClosed();
    }

    private final String _slotId;
    private final RewardVideoListener _listener;
    private boolean _loaded;

    protected RewardVideoAdStandIn(String slotId, RewardVideoListener listener) {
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
