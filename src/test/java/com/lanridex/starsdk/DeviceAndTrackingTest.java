/*
 * Covers what the SDK does after sign-in. The tests check the heartbeat with its maintenance
 * notice and root warning, that a paused game sends no heartbeat, the two root checks on the test
 * device, and the tracker for each tracking type. Dialogs are matched by their exact message text
 * through Robolectric's shadows. Backend requests are read back through backend.received.
 */
package com.lanridex.starsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;

import com.bytedance.applog.AppLog;
import com.lanridex.starsdk.common.sign.SignType;
import com.lanridex.starsdk.core.utils.RootDetection;
import com.lanridex.starsdk.example.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceAndTrackingTest extends Harness {
    /**
     * Looks through every dialog shown so far, not only the latest one, so the maintenance box and
     * the root warning can both be found even though both are on screen.
     */
    private static boolean dialogShows(String message) {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog && d.isShowing()
                && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())));
    }

    @Test
    public void heartbeatShowsMaintenanceAndRootCheckWarns() {
        // The test-keys tag makes the sign-in report "test-keys;" in m_strCheckDetails and brings
        // up the root warning dialog.
        ShadowBuild.setTags("release-keys,test-keys");
        backend.setMaintenance("{\"title\":\"维护\",\"message\":\"服务器维护中\",\"buttons\":[{\"msg\":\"知道了\",\"type\":\"close\"}]}");
        assertTrue(signIn(SignType.STEST));
        assertEquals("test-keys;", backend.received("login").get(0).get("m_strCheckDetails"));
        // Both dialogs must appear within 15 seconds; that one shown message does not satisfy the
        // check alone.
        assertTrue(GameHost.loopUntil(() -> dialogShows("服务器维护中")
                && dialogShows("检测到设备已root或为模拟器，无法继续游戏。"), 15000));
        // Exactly one heartbit request must reach the backend by the time both dialogs show.
        assertEquals(1, backend.received("heartbit").size());
    }

    @Test
    public void emptyMaintenanceNoticeShowsTheFallbackBox() {
        backend.setMaintenance("");
        assertTrue(signIn(SignType.STEST));
        // An empty maintenance notice must still open a message box, using the built-in fallback
        // text.
        assertTrue(GameHost.loopUntil(() -> dialogShows("잠시 서버 점검중입니다."), 15000));
    }

    @Test
    public void pausedGameSendsNoHeartbeat() throws Exception {
        assertTrue(signIn(SignType.STEST));
        sdk().onPause();
        sdk().onStop();
        // Waits 6 seconds of real time while the game is paused and stopped; any heartbit sent in
        // that window fails the next assertion.
        Thread.sleep(6000);
        assertTrue(backend.received("heartbit").isEmpty());
        sdk().onResume();
        // Resuming must leave the player signed in.
        assertTrue(core().isSignIn());
    }

    @Test
    public void rootCheckResults() {
        initSdk();
        assertEquals(0, RootDetection.checkRootMethod0());
        assertEquals(0, RootDetection.isDeviceRooted());
        ActivityManager.RunningAppProcessInfo first = new ActivityManager.RunningAppProcessInfo(activity.getPackageName(), 1, null);
        ActivityManager.RunningAppProcessInfo second = new ActivityManager.RunningAppProcessInfo(activity.getPackageName(), 2, null);
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(first, second));
        // Two running processes with the activity's package name raise checkRootMethod0 from 0 to
        // 2.
        assertEquals(2, RootDetection.checkRootMethod0());
        ShadowBuild.setFingerprint("generic/sdk_gphone64/emu64:14/UE1A/1:user/release-keys");
        // With the generic sdk fingerprint added on top of the duplicate processes, the result is
        // 1, so that result is reported over the process one; isDeviceRooted stays 0 in both
        // cases.
        assertEquals(1, RootDetection.checkRootMethod0());
        assertEquals(0, RootDetection.isDeviceRooted());
    }

    @Test
    public void otherTrackingTypeHasNoTracker() throws Exception {
        setting(com.lanridex.starsdk.core.R.string.starsdk_tracking_type, "none");
        assertTrue(signIn(SignType.STEST));
        // A tracking type of "none" leaves no tracker, and the login request carries no
        // m_strAndroid_id.
        assertEquals(null, core().getTrack());
        assertTrue(!backend.received("login").get(0).containsKey("m_strAndroid_id"));
    }

    @Test
    public void trackerHearsRegisterAndPay() {
        // AppLog.uploads is read from this index on, so only uploads made during this test are
        // compared.
        int before = AppLog.uploads().size();
        assertTrue(signIn(SignType.STEST));
        backend.markPaid("order-t");
        sdk().startPay("order-t", "gem_60");
        assertTrue(await("billingComplete"));
        List<String> uploads = new ArrayList<>(AppLog.uploads().subList(before, AppLog.uploads().size()));
        // The tracker must log the STEST register and then one purchase of gem_60, with 6 as
        // currency_amount for that item.
        assertEquals(Arrays.asList("register:method=stest,is_success=true",
                "purchase:content_type=item,content_name=60钻石,content_id=gem_60,content_num=1,payment_channel=stest,"
                        + "currency=¥,is_success=true,currency_amount=6"), uploads);
        assertTrue(backend.received("login").get(0).containsKey("m_strAndroid_id"));
    }
}
