// Stand-in for the vivo union SDK (not on Maven Central): init, account login and payment, as
// standin.VendorGame does them for every vendor, under this SDK's names.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.Context;

import standin.VendorGame;

public class VivoUnionSDK extends VendorGame {
    private static final VivoUnionSDK SDK = new VivoUnionSDK();

    private VivoUnionSDK() {
        super("vivo");
    }

    public static void init(Context context, String appId) {
        SDK.standInInit(context);
    }

    public static void login(Activity activity, LoginCallback callback) {
        SDK.standInLogin(callback);
    }

    public static void logout() {
        SDK.standInLogout();
    }

    /**
     * No payment screen, unlike vivo's SDK; it pays only after a test calls
     * StandIn.payNextOrder().
     */
    public static void payV2(Activity activity, String orderId, String productId, int amountFen, PayCallback callback) {
        SDK.standInPay(orderId, productId, amountFen, callback);
    }
}
