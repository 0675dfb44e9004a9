// Stand-in for the YSDK (Tencent YYB) (not on Maven Central): init, account login and payment, as
// standin.VendorGame does them for every vendor, under this SDK's names.
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Context;

import standin.VendorGame;

public class YSDKApi extends VendorGame {
    private static final YSDKApi SDK = new YSDKApi();

    private YSDKApi() {
        super("yyb");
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
     * No payment screen, unlike YSDK; it pays only after a test calls StandIn.payNextOrder().
     */
    public static void buyGoods(Activity activity, String orderId, String productId, int amountFen, PayCallback callback) {
        SDK.standInPay(orderId, productId, amountFen, callback);
    }
}
