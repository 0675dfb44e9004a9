/*
 * Rewarded-video ad adapter built on the TapTap ad SDK. init configures the SDK a single time from
 * string resources and marks the adapter valid. setRecommend sends a personal_ads_type setting.
 * showAD loads a rewarded video for the configured slot and shows it once it is cached. Close,
 * error and verified-reward events are passed on to the inherited _eventListener. init has to run
 * before showAD, because _slotId is only set there.
 */
package com.lanridex.starsdk.taptap;

import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.adv.AdvBase;
import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.CustomUser;
import com.tapsdk.tapad.TapAdConfig;
import com.tapsdk.tapad.TapAdCustomController;
import com.tapsdk.tapad.TapAdLocation;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapAdSdk;
import com.tapsdk.tapad.TapRewardVideoAd;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvT extends AdvBase {

    private TapAdNative _tapAdNative;
    /**
     * Keeps the SDK from being set up twice; super.init still runs on every call.
     */
    private boolean _isInited = false;
    /**
     * Parsed from a resource in init; it stays 0 until init reaches that step.
     */
    private int _slotId;

    @Override
    public void init() {
        super.init();
        if (_isInited) return;
        // If the native library is missing, the error is ignored and setup continues.
        try { System.loadLibrary("msaoaidsec"); } catch (UnsatisfiedLinkError ignore) { }
        TapAdManager.get().requestPermissionIfNecessary(StarSDKCore.getInstance().getContext());
        // Integer.parseInt on the media id throws if the resource is not an integer, which stops
        // init before _isValid and _isInited are set, so a later init tries again.
        TapAdConfig config = new TapAdConfig.Builder()
                .withMediaId(Integer.parseInt(getStringValue(R.string.starsdk_taptap_media_id)))
                .withMediaName(getStringValue(R.string.starsdk_taptap_media_name))
                .withMediaKey(getStringValue(R.string.starsdk_taptap_media_key))
                .withMediaVersion("1")
                .withTapClientId(getStringValue(R.string.starsdk_taptap_client_id))
                .enableDebug(false)
                .withGameChannel(getStringValue(R.string.starsdk_taptap_media_channel))
                .shakeEnabled(false)
                .withCustomController(new TapAdCustomController() {
                    // The controller answers the SDK's capability questions with fixed values:
                    // these permission checks return true, the location is a fixed set of
                    // coordinates, and the IMEI and OAID are empty strings.
                    @Override
                    public boolean alist() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseLocation() {
                        return true;
                    }

                    @Override
                    public TapAdLocation getTapAdLocation() {
                        return new TapAdLocation(1.0, 1.0, 1.0);
                    }

                    @Override
                    public String getDevImei() {
                        return "";
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return true;
                    }

                    @Override
                    public boolean isCanUseWifiState() {
                        return true;
                    }

                    @Override
                    public boolean isCanUseWriteExternal() {
                        return true;
                    }

                    @Override
                    public CustomUser provideCustomUser() {
                        return new CustomUser.Builder().build();
                    }

                    @Override
                    public String getDevOaid() {
                        return "";
                    }

                    @Override
                    public boolean isCanUseAndroidId() {
                        return true;
                    }
                })
                .build();
        TapAdSdk.init(StarSDKCore.getInstance().getContext(), config);
        // Sends the inherited _isRecommendOpen value right after init, so the personal-ads setting
        // is in place before the first ad.
        TapAdSdk.updateAdConfig(new TapAdConfig.Builder().withData(getData(_isRecommendOpen)).build());
        _slotId = Integer.parseInt(getStringValue(R.string.starsdk_taptap_slot_id));
        // Both flags are set only after every step above has finished without throwing.
        _isValid = true;
        _isInited = true;
    }

    @Override
    public void setRecommend(Boolean value) {
        super.setRecommend(value);
        // super runs first so the stored value is updated, then the new setting is sent to the SDK
        // straight away.
        TapAdSdk.updateAdConfig(new TapAdConfig.Builder().withData(getData(value)).build());
    }

    @Override
    public void showAD() {
        super.showAD();
        getAd();
    }
            
    /**
     * For example, true gives [{"name":"personal_ads_type","value":"1"}]. A null value throws when
     * it is unboxed; the catch turns that into an empty string.
     */
    private static String getData(Boolean value) {
        String strData = "";
        try{
            JSONArray jsonArray = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("name", "personal_ads_type");
            object.put("value", value ? "1" : "0");
            jsonArray.put(object);
            strData = jsonArray.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return strData;
    }

    private void getAd() {
        // Created once, using the _activity present at the first show; later calls reuse it.
        if (_tapAdNative == null) _tapAdNative = TapAdManager.get().createAdNative(_activity);
        AdRequest adRequest = new AdRequest.Builder().withSpaceId(_slotId).build();
        // The ad is shown only from onRewardVideoCached; onRewardVideoLoad does nothing.
        _tapAdNative.loadRewardVideoAd(adRequest, new TapAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // The SDK's integer code is passed on as a decimal string.
                _eventListener.onAdError(Integer.toString(code), message);
            }
            @Override
            public void onRewardVideoAdLoad(TapRewardVideoAd ad) { }
            @Override
            public void onRewardVideoCached(TapRewardVideoAd ad) {
                showAd(ad);
            }
        });
    }

    private void showAd(TapRewardVideoAd ad) {
        ad.setRewardAdInteractionListener(new TapRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdClose() {
                _eventListener.onAdClose();
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onVideoError() {
                // A playback error is reported with an empty code and an empty message.
                _eventListener.onAdError("", "");
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
                // Only a verified reward is passed on; the amount and name are dropped and
                // onGetReward gets an empty string.
                if (rewardVerify) {
                    _eventListener.onGetReward("");
                }
            }

            @Override
            public void onSkippedVideo() {

            }
        });
        // The interaction listener is attached before showing, so no callback is missed.
        ad.showRewardVideoAd(_activity);
    }
}
