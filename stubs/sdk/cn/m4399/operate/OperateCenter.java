// Stand-in for the 4399 operate SDK (not on Maven Central): init, account login and payment, as
// standin.VendorGame does them for every vendor, under this SDK's names.
package cn.m4399.operate;

import android.app.Activity;
import android.content.Context;

import standin.VendorGame;

public class OperateCenter extends VendorGame {
    private static final OperateCenter SDK = new OperateCenter();

    private OperateCenter() {
        super("s4399");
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

    public static void recharge(Activity activity, String orderId, String productId, int amountFen, PayCallback callback) {
        SDK.standInPay(orderId, productId, amountFen, callback);
    }
}
