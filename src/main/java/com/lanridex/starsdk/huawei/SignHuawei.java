/*
 * Runs the Huawei game login for the shared channel sign-in flow: signIn resets the member id,
 * checks the base init, prepares HMS app services and signs in, and the callback passes the
 * player's identity to onVendorLogin or reports failure.
 */
package com.lanridex.starsdk.huawei;

import android.app.Activity;
import android.util.Log;

import com.lanridex.starsdk.common.ErrorCode;
import com.lanridex.starsdk.common.sign.SignType;
import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.sign.ChannelSign;
import com.lanridex.starsdk.core.sign.Sign;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.Player;

/**
 * Huawei sign-in: the vendor login gives the account id and token that the backend checks.
 */
public class SignHuawei extends ChannelSign {
    public SignHuawei() {
        super(SignType.HUAWEI);
    }

    @Override
    public boolean signIn(Sign.SignListener signListener) {
        // Cleared first so no earlier member id is left in place while this sign-in runs.
        _memberSID = 0;
        if (!init(signListener)) {
            // If the base init refuses, HMS is never contacted and the caller gets false.
            return false;
        }
        Log.d("STARSDK:Sign:", "SignHuawei!");
        Activity activity = StarSDKCore.getInstance().getActivity();
        // Repeated on every sign-in, so login does not rely on BillingH.init having run.
        JosApps.init(activity);
        Games.signIn(activity, new Games.SignInCallback() {
            @Override
            public void onSuccess(Player player) {
                // The player's open id, access token and display name become the account id, token
                // and nickname.
                onVendorLogin(player.getOpenId(), player.getAccessToken(), player.getDisplayName());
            }

            @Override
            public void onFailure(int statusCode, String message) {
                // Every failure, including a cancel, becomes ERR_SDK_LOGIN_FAIL; the status code
                // and message are dropped.
                loginFailed(ErrorCode.ERR_SDK_LOGIN_FAIL);
            }
        });
        // true only means the login was started.
        return true;
    }

    @Override
    public void signOut() {
        // The vendor session ends before the base sign-out runs.
        Games.signOut();
        super.signOut();
    }
}
