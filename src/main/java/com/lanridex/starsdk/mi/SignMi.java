package com.lanridex.starsdk.mi;

import android.app.Activity;
import android.util.Log;

import com.lanridex.starsdk.common.ErrorCode;
import com.lanridex.starsdk.common.model.SignResultData;
import com.lanridex.starsdk.common.sign.SignType;
import com.lanridex.starsdk.core.R;
import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.sign.Sign;
import com.lanridex.starsdk.core.sign.SignBase;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

/**
 * Xiaomi sign-in: the vendor login gives the account id and token that the backend checks.
 */
public class SignMi extends SignBase {
    public SignMi() {
        _signType = SignType.XIAOMI;
    }

    @Override
    public boolean signIn(Sign.SignListener signListener) {
        _memberSID = 0;
        if (!init(signListener)) {
            return false;
        }
        Log.d("STARSDK:Sign:", "SignMi!");
        Activity activity = StarSDKCore.getInstance().getActivity();
        MiCommplatform.init(activity, StarSDKCore.getInstance().getStringValue(R.string.starsdk_channel_app_id));
        MiCommplatform.miLogin(activity, new MiCommplatform.LoginCallback() {
            @Override
            public void onLoginSuccess(String userId, String token, String nickName) {
                onVendorLogin(userId, token, nickName);
            }

            @Override
            public void onLoginFailed(int code, String message) {
                loginFailed(code == MiCommplatform.CODE_CANCEL ? ErrorCode.ERR_SDK_LOGIN_CANCEL : ErrorCode.ERR_SDK_LOGIN_FAIL);
            }
        });
        return true;
    }

    private void onVendorLogin(String accountId, String token, String nickName) {
        _accountID = accountId;
        _accessToken = token;
        _nickName = nickName;
        authWithServer(new SignAuthWithServerListener() {
            @Override
            public void onLoadSuccess(SignResultData signResultData) {
                _signListener.onSignInSuccess(signResultData);
                onSignInSuccess();
            }

            @Override
            public void onLoadFail(String code, String message) {
                _signListener.onSignInFail(code, message);
            }
        });
    }

    private void loginFailed(ErrorCode error) {
        _signListener.onSignInFail(error.toString(), error.getErrorMessage());
    }

    @Override
    public void signOut() {
        MiCommplatform.miLogout();
        super.signOut();
    }
}
