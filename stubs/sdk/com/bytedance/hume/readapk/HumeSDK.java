// Stand-in for the Ocean Engine HumeSDK (not on Maven Central): reads the sub-channel that an ad
// campaign writes into the APK; an install from no campaign has none ("").
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) {
        return "";
    }
}
