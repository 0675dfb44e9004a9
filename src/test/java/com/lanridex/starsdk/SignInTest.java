/*
 * Signs in once per SignType in the parameter list, then checks the sign-in info, the last sign
 * type the SDK reports, and isSignIn. After signOut the SDK must be signed out, and its
 * LAST_SIGN_TYPE preference must hold the name of SignType.None.
 */
package com.lanridex.starsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanridex.starsdk.common.sign.SignType;
import com.lanridex.starsdk.core.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

import java.util.Arrays;
import java.util.Collection;

/** Sign-in through each vendor channel StarSDK picks for a SignType, then sign-out. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class SignInTest extends Harness {
    @Parameters(name = "{0}")
    public static Collection<Object[]> channels() {
        // Each row holds one SignType, and its toString names the test run.
        return Arrays.asList(new Object[][]{{SignType.STEST}, {SignType.HUAWEI}, {SignType.HONOR}, {SignType.XIAOMI},
                {SignType.VIVO}, {SignType.OPPO}, {SignType.C4399}, {SignType.TIKTOK}, {SignType.MUMU},
                {SignType.BILIBILI}, {SignType.YYB}, {SignType.QQ}, {SignType.TAPTAP}});
    }

    private final SignType _type;

    public SignInTest(SignType type) {
        _type = type;
    }

    @Test
    public void signsInRemembersTypeAndSignsOut() {
        // The heard events serve as the failure message, so a failing channel shows what it
        // reported.
        assertTrue(heard.events.toString(), signIn(_type));
        assertEquals(_type, heard.signInfo.sign_type);
        // getLastSignType must report the channel used while still signed in.
        assertEquals(_type, sdk().getLastSignType());
        assertTrue(core().isSignIn());
        sdk().signOut();
        assertTrue(await("signOut"));
        assertFalse(core().isSignIn());
        assertEquals(SignType.None.toString(), Utils.getPreferences("LAST_SIGN_TYPE", ""));
    }
}
