// Stand-in for the TapAd SDK (not on Maven Central): entry to ad loading.
package com.tapsdk.tapad;

import android.app.Activity;
import android.content.Context;

public class TapAdManager {
    private static final TapAdManager INSTANCE = new TapAdManager();

    public static TapAdManager get() {
        return INSTANCE;
    }

    public void requestPermissionIfNecessary(Context context) {
    }

    public TapAdNative createAdNative(Activity activity) {
        return new TapAdNative();
    }
}
