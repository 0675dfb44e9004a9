// Stand-in for the Xiaomi game SDK (not on Maven Central): init, account login and payment, as
// standin.VendorGame does them for every vendor, under this SDK's names.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import standin.VendorGame;

public class MiCommplatform extends VendorGame {
    private static final MiCommplatform SDK = new MiCommplatform();

    private MiCommplatform() {
        super("mi");
    }

    public static void init(Context context, String appId) {
        SDK.standInInit(context);
    }

    public static void miLogin(Activity activity, LoginCallback callback) {
        SDK.standInLogin(callback);
    }

    public static void miLogout() {
        SDK.standInLogout();
    }

    /**
     * No payment screen, unlike Xiaomi's SDK; it pays only after a test calls
     * StandIn.payNextOrder().
     */
    public static void miUniPay(Activity activity, String orderId, String productId, int amountFen, PayCallback callback) {
        SDK.standInPay(orderId, productId, amountFen, callback);
    }
}
