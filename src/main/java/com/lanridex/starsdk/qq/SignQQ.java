package com.lanridex.starsdk.qq;

import android.app.Activity;
import android.util.Log;

import com.lanridex.starsdk.common.ErrorCode;
import com.lanridex.starsdk.common.model.SignResultData;
import com.lanridex.starsdk.common.sign.SignType;
import com.lanridex.starsdk.core.R;
import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.sign.Sign;
import com.lanridex.starsdk.core.sign.SignBase;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ sign-in: the QQ login's openid and access token go to the backend.
 */
public class SignQQ extends SignBase {
    private Tencent _tencent;

    public SignQQ() {
        _signType = SignType.QQ;
    }

    @Override
    public boolean signIn(Sign.SignListener signListener) {
        _memberSID = 0;
        if (!init(signListener)) {
            return false;
        }
        Log.d("STARSDK:Sign:", "SignQQ!");
        Activity activity = StarSDKCore.getInstance().getActivity();
        _tencent = Tencent.createInstance(StarSDKCore.getInstance().getStringValue(R.string.starsdk_qq_appid), activity);
        _tencent.login(activity, "get_simple_userinfo", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                JSONObject json = (JSONObject) response;
                _accountID = json.optString("openid");
                _accessToken = json.optString("access_token");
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

            @Override
            public void onError(UiError error) {
                _signListener.onSignInFail(ErrorCode.ERR_SDK_LOGIN_FAIL.toString(), ErrorCode.ERR_SDK_LOGIN_FAIL.getErrorMessage());
            }

            @Override
            public void onCancel() {
                _signListener.onSignInFail(ErrorCode.ERR_SDK_LOGIN_CANCEL.toString(), ErrorCode.ERR_SDK_LOGIN_CANCEL.getErrorMessage());
            }

            @Override
            public void onWarning(int code) {
            }
        });
        return true;
    }

    @Override
    public void signOut() {
        if (_tencent != null) {
            _tencent.logout(StarSDKCore.getInstance().getContext());
        }
        super.signOut();
    }
}
