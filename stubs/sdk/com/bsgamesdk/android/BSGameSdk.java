// Stand-in for the bilibili game SDK (not on Maven Central): init, account login and payment. This
// install has one account: every login gives the same user id with a fresh token; before init a
// login fails with CODE_NOT_INIT. Payments stay unpaid (CODE_CANCEL) unless a test's own
// StandIn.payNextOrder() call pays the next one.
package com.bsgamesdk.android;

import android.app.Activity;
import android.content.Context;

import standin.StandIn;

public class BSGameSdk {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_CANCEL = -1;
    public static final int CODE_NOT_INIT = -2;

    public interface LoginCallback {
        void onLoginSuccess(String userId, String token, String nickName);

        void onLoginFailed(int code, String message);
    }

    public interface PayCallback {
        void onPaySuccess(String receipt);

        void onPayFailed(int code, String message);
    }

    private static Context _context;
    private static String _userId;

    public static void init(Context context, String appId) {
        _context = context.getApplicationContext();
    }

    public static void login(Activity activity, LoginCallback callback) {
        StandIn.post(() -> {
            if (_context == null) {
                callback.onLoginFailed(CODE_NOT_INIT, "not initialised");
                return;
            }
            _userId = StandIn.installId(_context, "bilibili");
            callback.onLoginSuccess(_userId, StandIn.newToken(), "bilibili_player");
        });
    }

    public static void logout() {
        _userId = null;
    }

    public static void pay(Activity activity, String orderId, String productId, int amountFen, PayCallback callback) {
        StandIn.post(() -> {
            if (_userId == null) {
                callback.onPayFailed(CODE_NOT_INIT, "not logged in");
            } else if (StandIn.takePayment()) {
                callback.onPaySuccess("bilibili:" + orderId + ":" + productId + ":" + amountFen + ":" + StandIn.newToken());
            } else {
                callback.onPayFailed(CODE_CANCEL, "unpaid");
            }
        });
    }
}
