/*
 * Base for vendor-login channels. A subclass reports the vendor's account id, token and nickname
 * through onVendorLogin, which runs the backend check and tells the listener the outcome.
 */
package com.lanridex.starsdk.core.sign;

import com.lanridex.starsdk.common.ErrorCode;
import com.lanridex.starsdk.common.model.SignResultData;
import com.lanridex.starsdk.common.sign.SignType;

/**
 * Sign-in of the channels whose vendor login hands over an account id and a token: the backend
 * checks them, and the result goes to the sign-in listener.
 */
public abstract class ChannelSign extends SignBase {
    protected ChannelSign(SignType signType) {
        _signType = signType;
    }

    protected void onVendorLogin(String accountId, String token, String nickName) {
        _accountID = accountId;
        _accessToken = token;
        _nickName = nickName;
        authWithServer(new SignAuthWithServerListener() {
            @Override
            public void onLoadSuccess(SignResultData signResultData) {
                _signListener.onSignInSuccess(signResultData);
                // The game's listener is told first; the base success handling runs after it.
                onSignInSuccess();
            }

            @Override
            public void onLoadFail(String code, String message) {
                _signListener.onSignInFail(code, message);
            }
        });
    }

    protected void loginFailed(ErrorCode error) {
        // Sends the enum's numeric code and message, so a cancel arrives as "-301".
        _signListener.onSignInFail(error.toString(), error.getErrorMessage());
    }
}
