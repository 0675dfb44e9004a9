// Shared part of the vendor game SDK stand-ins in stubs/sdk (not a vendor's code): init, login of
// this install's one account (the same user id each time, a fresh token), logout, and payment,
// which stays unpaid (CODE_CANCEL) unless a test's own StandIn.payNextOrder() call pays it. Each
// vendor's class extends this for its codes and callbacks and names the calls as its SDK does.
package standin;

import android.content.Context;

public class VendorGame {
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

    private final String _vendor;
    private Context _context;
    private String _userId;

    protected VendorGame(String vendor) {
        _vendor = vendor;
    }

    protected void standInInit(Context context) {
        _context = context.getApplicationContext();
    }

    protected void standInLogin(LoginCallback callback) {
        StandIn.post(() -> {
            if (_context == null) {
                callback.onLoginFailed(CODE_NOT_INIT, "not initialised");
                return;
            }
            _userId = StandIn.installId(_context, _vendor);
            callback.onLoginSuccess(_userId, StandIn.newToken(), _vendor + "_player");
        });
    }

    protected void standInLogout() {
        _userId = null;
    }

    protected void standInPay(String orderId, String productId, int amountFen, PayCallback callback) {
        StandIn.post(() -> {
            if (_userId == null) {
                callback.onPayFailed(CODE_NOT_INIT, "not logged in");
            } else if (StandIn.takePayment()) {
                callback.onPaySuccess(_vendor + ":" + orderId + ":" + productId + ":" + amountFen + ":" + StandIn.newToken());
            } else {
                callback.onPayFailed(CODE_CANCEL, "unpaid");
            }
        });
    }
}
