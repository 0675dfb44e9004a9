// Stand-in for the TapTap SDK (not on Maven Central): SDK init; login, compliance, review and update need it.
package com.taptap.sdk.core;

import android.content.Context;

import com.taptap.sdk.compliance.option.TapTapComplianceOptions;

public class TapTapSdk {
    private static Context _context;
    private static TapTapSdkOptions _options;

    public static void init(Context context, TapTapSdkOptions options, TapTapComplianceOptions complianceOptions) {
        if (options.clientId == null || options.clientId.isEmpty()) {
            throw new IllegalArgumentException("TapTap client id is empty");
        }
        _context = context.getApplicationContext();
        _options = options;
    }

    /** The application context once init has run, else null. */
    public static Context getContext() {
        return _context;
    }

    public static String getClientId() {
        return _options == null ? null : _options.clientId;
    }
}
