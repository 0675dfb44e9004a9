/*
 * Broadcast receiver that turns an alarm's string extras into a notification.
 */
package com.lanridex.starsdk.core.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanridex.starsdk.core.StarSDKCore;

/**
 * Fired by the alarm that sendLocalPush sets; posts the notification its extras describe.
 */
public class LocalPushReceive extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // ID arrives as a string such as "7" and must parse as an int; that number becomes the
        // notification id.
        int id = Integer.parseInt(intent.getStringExtra("ID"));
        StarSDKCore.ShowPushNotification(context, id, intent.getStringExtra("TYPE"),
                intent.getStringExtra("TITLE"), intent.getStringExtra("DESC"));
    }
}
