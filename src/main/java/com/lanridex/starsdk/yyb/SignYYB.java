/*
 * Signs the player in through YSDKApi. signIn clears the member id and runs the ChannelSign init
 * check. It then initialises YSDKApi with the channel app id and starts the vendor login, which
 * passes the user id, token and nickname to onVendorLogin. signOut logs out of YSDK first, then
 * runs the base sign-out.
 */
package com.lanridex.starsdk.yyb;

import android.app.Activity;
import android.util.Log;

import com.lanridex.starsdk.common.ErrorCode;
import com.lanridex.starsdk.common.sign.SignType;
import com.lanridex.starsdk.core.R;
import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.sign.ChannelSign;
import com.lanridex.starsdk.core.sign.Sign;
import com.tencent.ysdk.api.YSDKApi;

/**
 * YYB sign-in: the vendor login gives the account id and token that the backend checks.
 */
public class SignYYB extends ChannelSign {
    public SignYYB() {
        super(SignType.YYB);
    }

    @Override
    public boolean signIn(Sign.SignListener signListener) {
        // Cleared before the init check, so a refused signIn still leaves the member id at 0.
        _memberSID = 0;
        if (!init(signListener)) {
            return false;
        }
        Log.d("STARSDK:Sign:", "SignYYB!");
        Activity activity = StarSDKCore.getInstance().getActivity();
        // The vendor SDK is initialised on each sign-in with the current activity, right before
        // login is called.
        YSDKApi.init(activity, StarSDKCore.getInstance().getStringValue(R.string.starsdk_channel_app_id));
        YSDKApi.login(activity, new YSDKApi.LoginCallback() {
            @Override
            public void onLoginSuccess(String userId, String token, String nickName) {
                onVendorLogin(userId, token, nickName);
            }

            @Override
            public void onLoginFailed(int code, String message) {
                loginFailed(code == YSDKApi.CODE_CANCEL ? ErrorCode.ERR_SDK_LOGIN_CANCEL : ErrorCode.ERR_SDK_LOGIN_FAIL);
            }
        });
        // true only means login was started; the listener hears the result later.
        return true;
    }

    @Override
    public void signOut() {
        YSDKApi.logout();
        super.signOut();
    }
}
