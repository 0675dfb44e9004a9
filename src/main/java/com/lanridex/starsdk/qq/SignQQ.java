/*
 * Signs in with QQ through the Tencent SDK for the shared channel sign-in flow. signIn creates a
 * Tencent instance for the configured QQ app id, starts the login and maps each outcome, and
 * signOut logs out through that same instance. The openid and access token from the login response
 * become the account id and token given to onVendorLogin.
 */
package com.lanridex.starsdk.qq;

import android.app.Activity;
import android.util.Log;

import com.lanridex.starsdk.common.ErrorCode;
import com.lanridex.starsdk.common.sign.SignType;
import com.lanridex.starsdk.core.R;
import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.sign.Sign;
import com.lanridex.starsdk.core.sign.ChannelSign;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ sign-in: the QQ login's openid and access token go to the backend.
 */
public class SignQQ extends ChannelSign {
    /**
     * Kept between calls so signOut can reach the instance that signIn created; it stays null
     * until a signIn gets past init.
     */
    private Tencent _tencent;

    public SignQQ() {
        super(SignType.QQ);
    }

    @Override
    public boolean signIn(Sign.SignListener signListener) {
        _memberSID = 0;
        // If the base init refuses, no Tencent instance is created and the caller gets false.
        if (!init(signListener)) {
            return false;
        }
        Log.d("STARSDK:Sign:", "SignQQ!");
        Activity activity = StarSDKCore.getInstance().getActivity();
        // A new instance is created on every sign-in and replaces the previous one.
        _tencent = Tencent.createInstance(StarSDKCore.getInstance().getStringValue(R.string.starsdk_qq_appid), activity);
        _tencent.login(activity, "get_simple_userinfo", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // The response is cast to JSONObject; optString returns "" for a missing key, so
                // an absent openid reaches onVendorLogin as an empty id, not null.
                JSONObject json = (JSONObject) response;
                // No nickname is read from the response, so an empty one is passed.
                onVendorLogin(json.optString("openid"), json.optString("access_token"), "");
            }

            @Override
            public void onError(UiError error) {
                // The UiError details are dropped; every error becomes ERR_SDK_LOGIN_FAIL.
                loginFailed(ErrorCode.ERR_SDK_LOGIN_FAIL);
            }

            @Override
            public void onCancel() {
                // Cancellation gets its own code, ERR_SDK_LOGIN_CANCEL.
                loginFailed(ErrorCode.ERR_SDK_LOGIN_CANCEL);
            }

            @Override
            public void onWarning(int code) {
            }
        });
        // true only means the login was started.
        return true;
    }

    @Override
    public void signOut() {
        // signOut can run before any signIn, when no instance exists yet.
        if (_tencent != null) {
            _tencent.logout(StarSDKCore.getInstance().getContext());
        }
        super.signOut();
    }
}
