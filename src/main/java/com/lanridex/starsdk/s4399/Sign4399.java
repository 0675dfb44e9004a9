package com.lanridex.starsdk.s4399;

import android.app.Activity;
import android.util.Log;

import com.lanridex.starsdk.common.ErrorCode;
import com.lanridex.starsdk.common.model.SignResultData;
import com.lanridex.starsdk.common.sign.SignType;
import com.lanridex.starsdk.core.R;
import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.sign.Sign;
import com.lanridex.starsdk.core.sign.SignBase;
import cn.m4399.operate.OperateCenter;

/**
 * 4399 sign-in: the vendor login gives the account id and token that the backend checks.
 */
public class Sign4399 extends SignBase {
    public Sign4399() {
        _signType = SignType.C4399;
    }

    @Override
    public boolean signIn(Sign.SignListener signListener) {
        _memberSID = 0;
        if (!init(signListener)) {
            return false;
        }
        Log.d("STARSDK:Sign:", "Sign4399!");
        Activity activity = StarSDKCore.getInstance().getActivity();
        OperateCenter.init(activity, StarSDKCore.getInstance().getStringValue(R.string.starsdk_channel_app_id));
        OperateCenter.login(activity, new OperateCenter.LoginCallback() {
            @Override
            public void onLoginSuccess(String userId, String token, String nickName) {
                onVendorLogin(userId, token, nickName);
            }

            @Override
            public void onLoginFailed(int code, String message) {
                loginFailed(code == OperateCenter.CODE_CANCEL ? ErrorCode.ERR_SDK_LOGIN_CANCEL : ErrorCode.ERR_SDK_LOGIN_FAIL);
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
        OperateCenter.logout();
        super.signOut();
    }
}
