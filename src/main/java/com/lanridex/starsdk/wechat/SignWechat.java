/*
 * Signs the player in with WeChat in two steps that run apart from each other. signIn runs the
 * ChannelSign init check, registers the app id and sends an auth request, then returns at once.
 * The answer comes back later through onActivityResult. That method acts only while a sign-in
 * listener is set and only for W_AUTH_RESULT. It hands the auth code to onVendorLogin, or reports
 * a cancel or a failure.
 */
package com.lanridex.starsdk.wechat;

import android.content.Intent;
import android.util.Log;

import com.lanridex.starsdk.common.ErrorCode;
import com.lanridex.starsdk.common.sign.SignType;
import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.sign.Sign;
import com.lanridex.starsdk.core.sign.ChannelSign;
import com.lanridex.starsdk.official.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat sign-in: an auth request goes to WeChat; WeChat answers the game's wxapi activity, which
 * forwards the answer through StarSDK.onActivityResult with requestCode W_AUTH_RESULT, the
 * response's errCode as resultCode and its code in the "code" extra. The code goes to the backend.
 */
public class SignWechat extends ChannelSign {
    /**
     * The forwarding activity must use this requestCode; onActivityResult ignores results that
     * carry any other request code.
     */
    public static final int W_AUTH_RESULT = 99667;

    public SignWechat() {
        super(SignType.WECHAT);
    }

    @Override
    public boolean signIn(Sign.SignListener signListener) {
        _memberSID = 0;
        if (!init(signListener)) {
            return false;
        }
        Log.d("STARSDK:Sign:", "SignWechat!");
        String appId = StarSDKCore.getInstance().getStringValue(R.string.starsdk_wechat_appid);
        // The API is built on the SDK context with the wechat app id, and the same id is
        // registered on the next line before the request is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(StarSDKCore.getInstance().getContext(), appId, true);
        api.registerApp(appId);
        SendAuth.Req request = new SendAuth.Req();
        request.scope = "snsapi_userinfo";
        request.state = "starsdk";
        // Nothing waits for a reply here; the response comes back only through onActivityResult.
        api.sendReq(request);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with a different request code, or one that arrives when no sign-in is in
        // progress (_signListener is null), is dropped without any callback.
        if (requestCode != W_AUTH_RESULT || _signListener == null) {
            return;
        }
        switch (resultCode) {
            case BaseResp.ErrCode.ERR_OK:
                String code = data.getStringExtra("code");
                // The auth code is passed as both the account id and the token, with an empty
                // nickname, because no user id is available at this point.
                onVendorLogin(code, code, "");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                loginFailed(ErrorCode.ERR_SDK_LOGIN_CANCEL);
                break;
            default:
                loginFailed(ErrorCode.ERR_SDK_LOGIN_FAIL);
                break;
        }
    }
}
