// Stand-in for Huawei HMS Core (not on Maven Central): game service init. The game services need it first.
package com.huawei.hms.jos;

import android.app.Activity;
import android.content.Context;

public class JosApps {
    private static Context _context;

    public static void init(Activity activity) {
        _context = activity.getApplicationContext();
    }

    /** The application context once init has run, else null. */
    public static Context getContext() {
        return _context;
    }
}
