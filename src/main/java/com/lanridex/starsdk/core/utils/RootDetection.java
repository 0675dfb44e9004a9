/*
 * Static device checks that feed one combined result. checkRootMethod0 first looks for root signs
 * or an emulator and only then counts running processes of this package. isDeviceRooted only
 * reports whether getDetailString found anything, so both apply the same root rules.
 */
package com.lanridex.starsdk.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.lanridex.starsdk.common.CommonUtils;
import com.lanridex.starsdk.core.StarSDKCore;

import java.io.File;
import java.util.List;

/**
 * Device checks behind the heartbeat's dialog and the sign-in packet's m_strCheckDetails.
 */
public class RootDetection {
    /**
     * Fixed locations of su binaries and a superuser app, each tested with File.exists.
     */
    private static final String[] SU_PATHS = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su",
            "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};

    /**
     * 0 clean, 1 rooted or an emulator, 2 more than one running instance of this app.
     */
    public static int checkRootMethod0() {
        Context context = StarSDKCore.getInstance().getContext();
        // Root or emulator takes precedence over several instances: a rooted device running two
        // processes still gives 1.
        if (isDeviceRooted() == 1 || (context != null && CommonUtils.isEmulator(context))) {
            return 1;
        }
        return countInstances(context) > 1 ? 2 : 0;
    }

    /**
     * 1 when the build is signed with test keys or an su binary is present, else 0.
     */
    public static int isDeviceRooted() {
        return getDetailString().isEmpty() ? 0 : 1;
    }

    /**
     * What was found: "test-keys" and each su path present, separated by ';'.
     */
    public static String getDetailString() {
        StringBuilder detail = new StringBuilder();
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            detail.append("test-keys;");
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                // Test keys plus /sbin/su give "test-keys;/sbin/su;".
                detail.append(path).append(';');
            }
        }
        return detail.toString();
    }

    private static int countInstances(Context context) {
        // Without a context or a process list no instances are counted, so the check falls through
        // to 0.
        if (context == null) return 0;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) return 0;
        int count = 0;
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only processes whose name equals the package name count; a process named with a ':'
            // suffix does not.
            if (context.getPackageName().equals(info.processName)) count++;
        }
        return count;
    }
}
