/*
 * Reports registration and purchase events to the ByteDance AppLog SDK and supplies the
 * sub-channel and Android id, all through the StarSDKCore context. init starts AppLog with the
 * juliang app id, and the event methods report through GameReportHelper after that.
 */
package com.lanridex.starsdk.juliang;

import android.content.Context;
import android.provider.Settings;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.bytedance.hume.readapk.HumeSDK;
import com.lanridex.starsdk.core.R;
import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.track.ITrack;

/**
 * Ocean Engine (juliang) tracking: AppLog with the game's juliang app id; register and purchase
 * events go through GameReportHelper.
 */
public class TrackJ implements ITrack {
    @Override
    public void init() {
        StarSDKCore core = StarSDKCore.getInstance();
        // The second InitConfig argument is the store-type string configured for the game.
        AppLog.init(core.getContext(), new InitConfig(core.getStringValue(R.string.starsdk_juliang_app_id),
                core.getStringValue(R.string.starsdk_store_type)));
    }

    @Override
    public String getSubChannel() {
        // The sub-channel is read from the installed APK through HumeSDK.
        return HumeSDK.getChannel(StarSDKCore.getInstance().getContext());
    }

    @Override
    public String getAndroidId() {
        Context context = StarSDKCore.getInstance().getContext();
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null from the settings provider becomes an empty string, so callers never get null.
        return id == null ? "" : id;
    }

    @Override
    public void onRegist() {
        // The registration method is the current sign type's name, read from the core's _signInfo,
        // and is always reported as successful.
        GameReportHelper.onEventRegister(StarSDKCore.getInstance()._signInfo.sign_type.getSignTypeName(), true);
    }

    @Override
    public void onPay(String productName, String sku, String payType, int price) {
        // Each purchase is reported as one unit of content type "item", in currency "¥", marked
        // successful; price is passed through unchanged, so its unit is the caller's.
        GameReportHelper.onEventPurchase("item", productName, sku, 1, payType, "¥", true, price);
    }
}
