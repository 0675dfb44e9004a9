// Stand-in for the Ocean Engine (juliang) AppLog SDK (not on Maven Central): keeps the events it would upload, each as "name:params", once
// init has run.
package com.bytedance.applog;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppLog {
    private static InitConfig _config;
    private static final List<String> _uploads = Collections.synchronizedList(new ArrayList<>());

    public static void init(Context context, InitConfig config) {
        _config = config;
    }

    public static void onEventV3(String event, String params) {
        if (_config != null) _uploads.add(event + ":" + params);
    }

    /** The events queued for upload so far. */
    public static List<String> uploads() {
        return new ArrayList<>(_uploads);
    }
}
