// Stand-in for the Ocean Engine (juliang) AppLog SDK (not on Maven Central): the game events, sent through AppLog.
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

public class GameReportHelper {
    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.onEventV3("register", "method=" + method + ",is_success=" + isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel, String currency,
                                       boolean isSuccess, int amount) {
        AppLog.onEventV3("purchase", "content_type=" + type + ",content_name=" + name + ",content_id=" + id
                + ",content_num=" + num + ",payment_channel=" + channel + ",currency=" + currency
                + ",is_success=" + isSuccess + ",currency_amount=" + amount);
    }
}
