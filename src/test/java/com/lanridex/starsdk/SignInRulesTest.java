/*
 * Checks the rules around sign-in. A repeat sign-in within a short window is dropped, and a sign
 * type blocked by the backend's config is refused with its text. A stored account the backend
 * rejects is forgotten, a missing vendor app id fails before login, and unBind completes either
 * way. Each test counts the login packets the backend received to show whether a request went out.
 */
package com.lanridex.starsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanridex.starsdk.common.ErrorCode;
import com.lanridex.starsdk.common.sign.SignType;
import com.lanridex.starsdk.core.R;
import com.lanridex.starsdk.core.utils.Utils;
import com.lanridex.starsdk.example.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInRulesTest extends Harness {
    @Test
    public void secondSignInWithinThreeSecondsIsDroppedThenSameAccountSignsInAgain() throws Exception {
        assertTrue(signIn(SignType.STEST));
        // The login packet's m_strClientInfo must equal core().getHashInfo().
        assertEquals(core().getHashInfo(), backend.received("login").get(0).get("m_strClientInfo"));
        String member = heard.signInfo.member_sid;
        heard.events.clear();
        sdk().signIn(SignType.STEST, heard);
        // loopUntil with a condition that is never true just lets 500 milliseconds pass, giving a
        // second login time to arrive.
        GameHost.loopUntil(() -> false, 500);
        assertEquals(1, backend.received("login").size());
        Thread.sleep(3000);
        assertTrue(signInAgain(SignType.STEST));
        assertEquals(member, heard.signInfo.member_sid);
        // The backend gives an empty is_new only for an account it already has, so this shows the
        // same account was found.
        assertEquals("", heard.signInfo.is_new);
    }

    @Test
    public void typeBlockedByConfigShowsItsTextAndDoesNotSignIn() {
        // The backend sends this text in the config's sign_block map, keyed by the SignType name
        // QQ.
        backend.blockSignType("QQ", "QQ登录维护中");
        initSdk();
        sdk().signIn(SignType.QQ, heard);
        awaitTrue("block text shown", () -> "QQ登录维护中".equals(shownMessage()));
        // Exactly one event and, below, no login packet: the block stops sign-in before the server
        // is asked.
        assertTrue(heard.events.toString(), heard.events.size() == 1);
        assertTrue(backend.received("login").isEmpty());
    }

    @Test
    public void rejectedStoredAccountFailsAndIsForgotten() {
        initSdk();
        Utils.savePreferenceData("STEST_ACCESS_ID", "u999");
        Utils.savePreferenceData("STEST_ACCESS_TOKEN", "stale");
        // The backend rejects u999 with IDS_ERROR_LOGIN_AUTH because it has no such STEST account.
        assertFalse(signInAgain(SignType.STEST));
        assertTrue(heard.has("signInFail:IDS_ERROR_LOGIN_AUTH"));
        // The stored id is reset to #CREATE#, which the backend takes as a request for a new
        // account.
        assertEquals("#CREATE#", Utils.getPreferences("STEST_ACCESS_ID", ""));
    }

    @Test
    public void emptyVendorAppIdReportsLoginFail() throws Exception {
        setting(R.string.starsdk_qq_appid, "");
        assertFalse(signIn(SignType.QQ));
        assertTrue(heard.has("signInFail:" + ErrorCode.ERR_SDK_LOGIN_FAIL));
        assertTrue(backend.received("login").isEmpty());
    }

    @Test
    public void unBindCompletesWithOrWithoutASign() {
        initSdk();
        sdk().unBind("{}", heard);
        // Before sign-in, unBind reports complete at once, with no wait.
        assertTrue(heard.has("complete::"));
        heard.events.clear();
        assertTrue(signInAgain(SignType.STEST));
        sdk().unBind("{}", heard);
        assertTrue(await("complete::"));
    }
}
