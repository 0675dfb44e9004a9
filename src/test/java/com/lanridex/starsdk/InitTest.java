/*
 * Covers how init starts up. It checks the first-run agreement and the config load, and that
 * sign-in before init is refused. It also checks that an agreement accepted on an earlier run
 * skips the dialog, that a rejected access key fails init, and that an app id of 0 stops init with
 * a message box. Settings are changed through setting before init, and prefs are preset through
 * the activity's shared preferences.
 */
package com.lanridex.starsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanridex.starsdk.core.R;
import com.lanridex.starsdk.core.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InitTest extends Harness {
    @Test
    public void firstRunAcceptsAgreementThenLoadsConfig() {
        initSdk();
        // Accepting the agreement must store "1" under USER_AGREEMENT, which the default "0" would
        // otherwise show.
        assertEquals("1", Utils.getPreferences("USER_AGREEMENT", "0"));
        assertTrue(core().isInitSdk());
        assertEquals("Example Game", core()._configData.app_info.app_name);
        // The config from the backend must carry the app name and two payment codes.
        assertEquals(2, core()._configData.payment_code.size());
    }

    @Test
    public void signInBeforeInitFailsWithNotInit() {
        sdk().signIn(com.lanridex.starsdk.common.sign.SignType.STEST, heard);
        // Checked at once, without waiting, so the NOT_INIT failure must be reported during the
        // signIn call itself.
        assertTrue(heard.events.toString(), heard.has("signInFail:ERROR_NOT_INIT"));
    }

    @Test
    public void agreementAcceptedBeforeSkipsTheDialog() {
        // Presets the setting that a previous acceptance would have saved, in the preferences file
        // the SDK reads for app 1001, so init must not show the dialog.
        activity.getSharedPreferences("LANRIDEX_APP_1001_SETTING", 0).edit().putString("USER_AGREEMENT", "1").commit();
        sdk().init(activity, activity, heard);
        assertTrue(await("initSuccess"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rejectedAccessKeyReachesInitFailure() throws Exception {
        setting(R.string.starsdk_accesskey, "wrong-key");
        sdk().init(activity, activity, heard);
        acceptAgreement();
        // The backend's rejection must reach the game as initFailure with IDS_ERROR_INVALID_APP,
        // and the core must stay uninitialised.
        assertTrue(await("initFailure:IDS_ERROR_INVALID_APP"));
        assertFalse(core().isInitSdk());
    }

    @Test
    public void appIdZeroShowsInvalidSettings() throws Exception {
        setting(R.string.starsdk_app_id, "0");
        sdk().init(activity, activity, heard);
        awaitTrue("message shown", () -> "Invalid Gradle Settings!".equals(shownMessage()));
        // With app id 0, init stops at the message box: no listener event is sent and no config
        // request reaches the backend.
        assertTrue(heard.events.isEmpty());
        assertTrue(backend.received("config").isEmpty());
    }
}
