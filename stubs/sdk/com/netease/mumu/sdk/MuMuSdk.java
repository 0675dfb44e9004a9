// Stand-in for the MuMu game SDK (not on Maven Central): init, account login and payment, as
// standin.VendorGame does them for every vendor, under this SDK's names.
package com.netease.mumu.sdk;

import android.app.Activity;
import android.content.Context;

import standin.VendorGame;

public class MuMuSdk extends VendorGame {
    private static final MuMuSdk SDK = new MuMuSdk();

    private MuMuSdk() {
        super("mumu");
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

    public static void pay(Activity activity, String orderId, String productId, int amountFen, PayCallback callback) {
        SDK.standInPay(orderId, productId, amountFen, callback);
    }
}
