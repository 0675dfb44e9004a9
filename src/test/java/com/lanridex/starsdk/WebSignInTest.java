package com.lanridex.starsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.lanridex.starsdk.common.ErrorCode;
import com.lanridex.starsdk.common.sign.SignType;
import com.lanridex.starsdk.wechat.SignWechat;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sign-ins whose answer comes back to the game: WeChat's auth response and Apple's deep link. */
@RunWith(RobolectricTestRunner.class)
public class WebSignInTest extends Harness {
    @Test
    public void weChatAuthCodeForwardedByTheGameSignsIn() throws Exception {
        initSdk();
        sdk().signIn(SignType.WECHAT, heard);
        // WeChat answers the game's WXEntryActivity, which forwards the response to StarSDK.
        sdk().onActivityResult(SignWechat.W_AUTH_RESULT, BaseResp.ErrCode.ERR_USER_CANCEL, new Intent());
        // A cancelled auth response ends in ERR_SDK_LOGIN_CANCEL.
        assertTrue(await("signInFail:" + ErrorCode.ERR_SDK_LOGIN_CANCEL));
        // This second response arrives without a new signIn call and still signs in. Its code
        // extra reaches the backend as the login's m_strAccessToken.
        sdk().onActivityResult(SignWechat.W_AUTH_RESULT, BaseResp.ErrCode.ERR_OK, new Intent().putExtra("code", "wx-code-1"));
        assertTrue(await("signIn:"));
        assertEquals(SignType.WECHAT, heard.signInfo.sign_type);
        assertEquals("wx-code-1", backend.received("login").get(0).get("m_strAccessToken"));
    }

    @Test
    public void appleDeepLinkWithItsStateSignsIn() {
        initSdk();
        sdk().signIn(SignType.APPLE, heard);
        Uri page = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("appleid.apple.com", page.getHost());
        // The state the SDK put in the Apple page's URL must come back in the redirect.
        String state = page.getQueryParameter("state");
        // A redirect whose state the SDK did not issue is ignored. Only one login packet is sent,
        // carrying the matching redirect's user.
        sdk().onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("starsdk://auth/apple?state=forged&user=u1&id_token=t1")));
        sdk().onNewIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("starsdk://auth/apple?state=" + state + "&user=apple.user.1&id_token=token1")));
        assertTrue(await("signIn:"));
        assertEquals(SignType.APPLE, heard.signInfo.sign_type);
        assertEquals(1, backend.received("login").size());
        assertEquals("apple.user.1", backend.received("login").get(0).get("m_strAccountID"));
    }
}
