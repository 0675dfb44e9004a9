// Stand-in for the MSA OAID SDK (not on Maven Central). This host has no OAID provider: a
// certificate is accepted when present, and InitSdk answers that the device is not supported
// (that code means the listener is not called).
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static void setGlobalTimeout(long timeout) {
    }

    public static boolean InitCert(Context context, String pem) {
        return pem != null && pem.contains("BEGIN CERTIFICATE");
    }

    public static int InitSdk(Context context, boolean isLogOn, boolean isGetOAID, boolean isGetVAID,
                              boolean isGetAAID, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
