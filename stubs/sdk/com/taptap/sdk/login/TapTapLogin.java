// Stand-in for the TapTap SDK (not on Maven Central): login. This install has one TapTap account: every login gives the same open
// id and kid with a fresh mac key; logout forgets the current account.
package com.taptap.sdk.login;

import android.app.Activity;

import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;

import standin.StandIn;

public class TapTapLogin {
    private static TapTapAccount _current;

    public static TapTapAccount getCurrentTapAccount() {
        return _current;
    }

    public static void loginWithScopes(Activity activity, String[] scopes, TapTapCallback<TapTapAccount> callback) {
        if (TapTapSdk.getContext() == null) {
            callback.onFail(new TapTapException("TapTapSdk is not initialised"));
            return;
        }
        String openId = StandIn.installId(activity, "taptap");
        _current = new TapTapAccount(openId, new TapTapAccount.AccessToken("kid_" + openId, StandIn.newToken()));
        TapTapAccount account = _current;
        StandIn.post(() -> callback.onSuccess(account));
    }

    public static void logout() {
        _current = null;
    }
}
