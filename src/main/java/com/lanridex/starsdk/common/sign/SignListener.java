/*
 * Game-facing sign-in callbacks; Sign.SignListener extends this for the core's channels.
 */
package com.lanridex.starsdk.common.sign;

import com.lanridex.starsdk.common.model.SignResultData;

/**
 * Sign-in results the game receives.
 */
public interface SignListener {
    void onSignInSuccess(SignResultData data);

    void onSignInFail(String code, String message);

    void onSignInOut();
}
