/*
 * Signs the player in through the Douyin game SDK. signIn first runs the ChannelSign init check,
 * then initialises DouyinGameSdk with the channel app id and starts its login. The vendor's user
 * id, token and nickname are handed to onVendorLogin for the rest of the sign-in. signOut logs out
 * of the vendor before the base sign-out runs.
 */
package com.lanridex.starsdk.tiktok;

import android.app.Activity;
import android.util.Log;

import com.lanridex.starsdk.common.ErrorCode;
import com.lanridex.starsdk.common.sign.SignType;
import com.lanridex.starsdk.core.R;
import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.sign.ChannelSign;
import com.lanridex.starsdk.core.sign.Sign;
import com.bytedance.ttgame.sdk.DouyinGameSdk;

/**
 * Douyin sign-in: the vendor login gives the account id and token that the backend checks.
 */
public class SignTiktok extends ChannelSign {
    public SignTiktok() {
        super(SignType.TIKTOK);
    }

    @Override
    public boolean signIn(Sign.SignListener signListener) {
        // The member id is cleared before the init check, so it stays at 0 even when signIn
        // returns false.
        _memberSID = 0;
        if (!init(signListener)) {
            return false;
        }
        Log.d("STARSDK:Sign:", "SignTiktok!");
        Activity activity = StarSDKCore.getInstance().getActivity();
        // The vendor SDK is initialised on every sign-in, right before login, using the current
        // activity from StarSDKCore.
        DouyinGameSdk.init(activity, StarSDKCore.getInstance().getStringValue(R.string.starsdk_channel_app_id));
        DouyinGameSdk.login(activity, new DouyinGameSdk.LoginCallback() {
            @Override
            public void onLoginSuccess(String userId, String token, String nickName) {
                onVendorLogin(userId, token, nickName);
            }

            @Override
            public void onLoginFailed(int code, String message) {
                loginFailed(code == DouyinGameSdk.CODE_CANCEL ? ErrorCode.ERR_SDK_LOGIN_CANCEL : ErrorCode.ERR_SDK_LOGIN_FAIL);
            }
        });
        // true only means the login was started; success or failure reaches the listener later
        // through onVendorLogin or loginFailed.
        return true;
    }

    @Override
    public void signOut() {
        DouyinGameSdk.logout();
        // The vendor session is closed first, then the base class finishes its own sign-out.
        super.signOut();
    }
}
