/*
 * Starts the TapTap SDK once per process with the client id and token read from resources, and
 * records this in a static flag. Sign-in, review and update each call initTapTap and continue from
 * its listener. After a fresh init the listener runs on the UI thread; when the flag is already
 * set it runs at once on the caller's thread. onFail is never called.
 */
package com.lanridex.starsdk.taptap;

import com.lanridex.starsdk.common.SimpleListener;
import com.lanridex.starsdk.core.StarSDKCore;
import com.taptap.sdk.compliance.option.TapTapComplianceOptions;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;

public class TapTapInit {
    /**
     * Set on the UI thread right after TapTapSdk.init returns.
     */
    private static Boolean _isInitTap = false;

    public static Boolean IsInitTap() {
        return _isInitTap;
    }

    public static void initTapTap(SimpleListener listener) {
        if (!_isInitTap) {
            try {
                // Loads the native library; if it is missing, the error is ignored and init
                // continues.
                System.loadLibrary("msaoaidsec");
            } catch (UnsatisfiedLinkError e) {
            }

            StarSDKCore.getInstance().runOnUiThread(() -> {
                String client_id = StarSDKCore.getInstance().getStringValue(R.string.starsdk_taptap_client_id);
                String client_token = StarSDKCore.getInstance().getStringValue(R.string.starsdk_taptap_client_token);
                TapTapSdkOptions tapOptions =
                        new TapTapSdkOptions(client_id, client_token, 0);
                tapOptions.setEnableLog(false);
                TapTapComplianceOptions complianceOptions = new TapTapComplianceOptions(false, true);
                TapTapSdk.init(StarSDKCore.getInstance().getContext(), tapOptions, complianceOptions);
                _isInitTap = true;
                listener.onComplete("", "");
            });
        } else {
            listener.onComplete("", "");
        }
    }
}
