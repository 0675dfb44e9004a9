// Stand-in for Huawei HMS Core (not on Maven Central): in-app purchase. The cashier stays unpaid (ORDER_STATE_CANCEL) unless
// a test's own StandIn.payNextOrder() call pays it; a paid purchase carries its purchase data and
// signature.
package com.huawei.hms.iap;

import android.app.Activity;

import com.huawei.hms.jos.JosApps;

import standin.StandIn;

public class Iap {
    public static final int ORDER_STATE_SUCCESS = 0;
    public static final int ORDER_STATE_CANCEL = 60000;
    public static final int ORDER_STATE_FAILED = -1;

    public interface PurchaseCallback {
        void onResult(int returnCode, String inAppPurchaseData, String inAppDataSignature);
    }

    public static void createPurchase(Activity activity, String productId, String developerPayload, PurchaseCallback callback) {
        StandIn.post(() -> {
            if (JosApps.getContext() == null) {
                callback.onResult(ORDER_STATE_FAILED, null, null);
            } else if (StandIn.takePayment()) {
                String data = "{\"productId\":\"" + productId + "\",\"developerPayload\":\"" + developerPayload
                        + "\",\"purchaseToken\":\"" + StandIn.newToken() + "\"}";
                callback.onResult(ORDER_STATE_SUCCESS, data, Integer.toHexString(data.hashCode()));
            } else {
                callback.onResult(ORDER_STATE_CANCEL, null, null);
            }
        });
    }
}
