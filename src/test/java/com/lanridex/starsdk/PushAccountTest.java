/*
 * Checks local push scheduling and posting, the push on/off setting, and account packets, through
 * the AlarmManager and NotificationManager shadows and the backend's received packets. Alarms are
 * fired by hand: the scheduled PendingIntent's saved intent is passed to a new LocalPushReceive,
 * which posts or suppresses the notification. Push state and account calls depend on sign-in, so
 * tests try them before signing in and again after.
 */
package com.lanridex.starsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lanridex.starsdk.common.sign.SignType;
import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.push.LocalPushReceive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class PushAccountTest extends Harness {
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    private NotificationManager notifications() {
        return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void localPushAlarmPostsTheNotificationAndCanBeRemoved() throws Exception {
        initSdk();
        // initSdk must already have created channel 9999 before any push is posted.
        assertNotNull(notifications().getNotificationChannel("9999"));
        core().sendLocalPush(7, 30, "体力恢复中", "");
        core().sendLocalPush(7, 60, "体力已满", "快来继续冒险吧");
        // Both pushes use ID 7, and the alarm's saved intent carries the second one's title and
        // text.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(LocalPushReceive.class.getName(), fired.getComponent().getClassName());
        // Robolectric does not deliver alarms, so the receiver is called directly with the alarm's
        // intent.
        new LocalPushReceive().onReceive(activity, fired);
        Notification posted = shadowOf(notifications()).getNotification(7);
        assertEquals("体力已满", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("快来继续冒险吧", posted.extras.getString(Notification.EXTRA_TEXT));

        core().removeLocalPush(7);
        assertNull(alarms().getNextScheduledAlarm());
        // A push whose m_strID is not a number schedules no alarm.
        StarSDKCore.LocalPushParam bad = core().CreateLocalPushParam();
        bad.m_strID = "seven";
        core().sendLocalPush(bad);
        assertNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void pushStateIsStoredOnlyAfterTheServerAcceptsIt() {
        initSdk();
        core().setPushState(false);
        // Before sign-in the change is not kept, and the state stays on.
        assertTrue(core().getPushState());
        assertTrue(signInAgain(SignType.STEST));
        core().setPushState(false);
        // After sign-in the change goes out as changesettings with value N, and the state turns
        // off only once the server has answered.
        awaitTrue("push off", () -> !core().getPushState());
        assertEquals("N", backend.received("changesettings").get(0).get("m_strValue"));
        notifications().cancelAll();
        new LocalPushReceive().onReceive(activity, new Intent().putExtra("ID", "8").putExtra("TITLE", "t").putExtra("DESC", "d"));
        // With push off, the receiver posts nothing even for a complete intent.
        assertNull(shadowOf(notifications()).getNotification(8));
    }

    @Test
    public void accountCallsReachTheServer() {
        initSdk();
        core().changeSettings("LANG", "en", "", heard);
        // Before sign-in, changeSettings fails at once with ERROR_CANCEL, so no await is needed.
        assertTrue(heard.has("fail:ERROR_CANCEL"));
        assertTrue(signInAgain(SignType.STEST));
        core().UpdateAccountData("nickname", "Hero", heard);
        assertTrue(await("complete:1"));
        // Four crash reports are sent; the test waits until the backend has received three
        // crashreport packets.
        for (int i = 0; i < 4; i++) core().sendCrashReport("crash " + i, heard);
        awaitTrue("three reports", () -> backend.received("crashreport").size() == 3);
        core().UnRegister(heard);
        // On unregist the backend drops the account and its member, and the SDK signs out.
        assertTrue(await("signOut"));
        assertFalse(core().isSignIn());
        assertEquals(1, backend.received("unregist").size());
    }
}
