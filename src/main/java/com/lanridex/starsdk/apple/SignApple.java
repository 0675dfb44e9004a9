/*
 * Starts Sign in with Apple by opening Apple's authorize page in an external browser with a fresh
 * random state, then waits for a deep link through onNewIntent. A link whose state matches is
 * consumed once. An error parameter becomes a login cancel; otherwise user and id_token go to
 * onVendorLogin for the backend check.
 */
package com.lanridex.starsdk.apple;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.lanridex.starsdk.common.ErrorCode;
import com.lanridex.starsdk.common.sign.SignType;
import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.sign.Sign;
import com.lanridex.starsdk.core.sign.ChannelSign;

import java.util.UUID;

/**
 * Sign in with Apple on Android: Apple's page opens in the browser; the backend receives Apple's
 * answer and sends the player back to the game with a deep link carrying state, user and
 * id_token (or error), which StarSDKCore hands to onNewIntent.
 */
public class SignApple extends ChannelSign {
    /**
     * Empty means no request is pending, and onNewIntent ignores every link while it stays empty.
     */
    private String _state = "";

    public SignApple() {
        super(SignType.APPLE);
    }

    @Override
    public boolean signIn(Sign.SignListener signListener) {
        _memberSID = 0;
        if (!init(signListener)) {
            return false;
        }
        Log.d("STARSDK:Sign:", "SignApple!");
        // A new value for each attempt, so a link answering an earlier attempt no longer matches.
        _state = UUID.randomUUID().toString();
        Uri uri = Uri.parse("https://appleid.apple.com/auth/authorize").buildUpon()
                .appendQueryParameter("client_id", StarSDKCore.getInstance().getContext().getPackageName())
                .appendQueryParameter("redirect_uri", StarSDKCore.SERVER_URL + "apple")
                .appendQueryParameter("response_type", "code id_token")
                .appendQueryParameter("response_mode", "form_post")
                .appendQueryParameter("scope", "name email")
                .appendQueryParameter("state", _state)
                .build();
        StarSDKCore.getInstance().getActivity().startActivity(new Intent(Intent.ACTION_VIEW, uri));
        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        Uri uri = intent.getData();
        // Only the answer to this sign-in's own request is taken.
        if (uri == null || _state.isEmpty() || !_state.equals(uri.getQueryParameter("state"))) {
            return;
        }
        // Cleared before any outcome is reported, so the same link delivered twice is handled only
        // once.
        _state = "";
        // Any error value, whatever it says, is reported as ERR_SDK_LOGIN_CANCEL.
        if (uri.getQueryParameter("error") != null) {
            loginFailed(ErrorCode.ERR_SDK_LOGIN_CANCEL);
            return;
        }
        onVendorLogin(uri.getQueryParameter("user"), uri.getQueryParameter("id_token"), "");
    }
}
