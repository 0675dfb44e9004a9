// Stand-in for the TapAd SDK (not on Maven Central): SDK init; ads load only after init with a media id.
package com.tapsdk.tapad;

import android.content.Context;

public class TapAdSdk {
    private static TapAdConfig _config;

    public static void init(Context context, TapAdConfig config) {
        _config = config;
    }

    /** Applies the personalised-ads data of a later config. */
    public static void updateAdConfig(TapAdConfig config) {
        if (_config != null) _config.data = config.data;
    }

    static boolean isReady() {
        return _config != null && _config.mediaId > 0;
    }
}
