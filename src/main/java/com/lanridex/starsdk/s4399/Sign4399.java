/*
 * Runs the 4399 login for the shared channel sign-in flow: signIn resets the member id, checks the
 * base init, sets up the operate center and starts the login, and the callback passes the account
 * to onVendorLogin or reports a mapped failure.
 */
package com.lanridex.starsdk.s4399;

import android.app.Activity;
import android.util.Log;

import com.lanridex.starsdk.common.ErrorCode;
import com.lanridex.starsdk.common.sign.SignType;
import com.lanridex.starsdk.core.R;
import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.sign.ChannelSign;
import com.lanridex.starsdk.core.sign.Sign;
import cn.m4399.operate.OperateCenter;

/**
 * 4399 sign-in: the vendor login gives the account id and token that the backend checks.
 */
public class Sign4399 extends ChannelSign {
    public Sign4399() {
        super(SignType.C4399);
    }

    @Override
    public boolean signIn(Sign.SignListener signListener) {
        // Cleared first so no earlier member id is left in place while this sign-in runs.
        _memberSID = 0;
        if (!init(signListener)) {
            // If the base init refuses, the vendor is never contacted and the caller gets false.
            return false;
        }
        Log.d("STARSDK:Sign:", "Sign4399!");
        Activity activity = StarSDKCore.getInstance().getActivity();
        // The SDK is initialized on every sign-in, so login does not rely on Billing4.init having
        // run.
        OperateCenter.init(activity, StarSDKCore.getInstance().getStringValue(R.string.starsdk_channel_app_id));
        OperateCenter.login(activity, new OperateCenter.LoginCallback() {
            @Override
            public void onLoginSuccess(String userId, String token, String nickName) {
                // The vendor's id, token and nickname pass through unchanged.
                onVendorLogin(userId, token, nickName);
            }

            @Override
            public void onLoginFailed(int code, String message) {
                // Cancel becomes ERR_SDK_LOGIN_CANCEL and every other code becomes
                // ERR_SDK_LOGIN_FAIL; the vendor message is dropped.
                loginFailed(code == OperateCenter.CODE_CANCEL ? ErrorCode.ERR_SDK_LOGIN_CANCEL : ErrorCode.ERR_SDK_LOGIN_FAIL);
            }
        });
        // true only means the login was started; the outcome arrives later through the callback.
        return true;
    }

    @Override
    public void signOut() {
        // The vendor session ends before the base sign-out runs.
        OperateCenter.logout();
        super.signOut();
    }
}
