/*
 * Small static helpers: null to empty string, pixel and dp conversion by screen density, and an
 * emulator check from Build fields.
 */
package com.lanridex.starsdk.common;

import android.content.Context;
import android.os.Build;

public class CommonUtils {
    public static String safeString(String str) {
        // Null becomes the empty string; any other value is returned unchanged.
        return (str == null) ? "" : str;
    }

    public static float px2dp(Context context, float px) {
        // No rounding is applied: at density 2.0, 75 px gives 37.5 dp.
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at
        // density 1.75 is 17.5, plus 0.5 gives 18 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * True when the Build fields name an emulator image (generic/sdk builds, goldfish or ranchu
     * hardware, the common emulator vendors).
     */
    public static boolean isEmulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.startsWith("sdk")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
    }
}
