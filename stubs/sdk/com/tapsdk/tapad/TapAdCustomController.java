// Stand-in for the TapAd SDK (not on Maven Central): what the game lets the ad SDK read.
package com.tapsdk.tapad;

public abstract class TapAdCustomController {
    public abstract boolean alist();

    public abstract boolean isCanUseLocation();

    public abstract TapAdLocation getTapAdLocation();

    public abstract String getDevImei();

    public abstract boolean isCanUsePhoneState();

    public abstract boolean isCanUseWifiState();

    public abstract boolean isCanUseWriteExternal();

    public abstract CustomUser provideCustomUser();

    public abstract String getDevOaid();

    public abstract boolean isCanUseAndroidId();
}
