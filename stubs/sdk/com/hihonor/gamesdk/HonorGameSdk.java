// Stand-in for the Honor game services (not on Maven Central): init, account login and payment, as
// standin.VendorGame does them for every vendor, under this SDK's names.
package com.hihonor.gamesdk;

import android.app.Activity;
import android.content.Context;

import standin.VendorGame;

public class HonorGameSdk extends VendorGame {
    private static final HonorGameSdk SDK = new HonorGameSdk();

    private HonorGameSdk() {
        super("honor");
    }

    public static void init(Context context, String appId) {
        SDK.standInInit(context);
    }

    public static void signIn(Activity activity, LoginCallback callback) {
        SDK.standInLogin(callback);
    }

    public static void signOut() {
        SDK.standInLogout();
    }

    public static void createPurchase(Activity activity, String orderId, String productId, int amountFen, PayCallback callback) {
        SDK.standInPay(orderId, productId, amountFen, callback);
    }
}
