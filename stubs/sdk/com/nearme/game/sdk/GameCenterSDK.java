// Stand-in for the OPPO game SDK (not on Maven Central): init, account login and payment, as
// standin.VendorGame does them for every vendor, under this SDK's names.
package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;

import standin.VendorGame;

public class GameCenterSDK extends VendorGame {
    private static final GameCenterSDK SDK = new GameCenterSDK();

    private GameCenterSDK() {
        super("oppo");
    }

    public static void init(Context context, String appId) {
        SDK.standInInit(context);
    }

    public static void doLogin(Activity activity, LoginCallback callback) {
        SDK.standInLogin(callback);
    }

    public static void doLogout() {
        SDK.standInLogout();
    }

    public static void doPay(Activity activity, String orderId, String productId, int amountFen, PayCallback callback) {
        SDK.standInPay(orderId, productId, amountFen, callback);
    }
}
