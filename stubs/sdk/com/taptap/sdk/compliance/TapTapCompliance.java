// Stand-in for the TapTap SDK (not on Maven Central): anti-addiction compliance. This install's player is an adult who may play
// (500 on startup, age range 18, no payment limit); before SDK init startup reports 1100.
package com.taptap.sdk.compliance;

import android.app.Activity;

import com.taptap.sdk.compliance.bean.CheckPaymentResult;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;

import java.util.HashMap;

import kotlinx.serialization.json.JsonNull;

import standin.StandIn;

/**
 * Startup reports 500 after SDK init (1100 before), and every started player passes payment checks
 * whatever the amount, whereas the TapTap SDK checks the player's real age.
 */
public class TapTapCompliance {
    public static final int AGE_RANGE_ADULT = 18;
    private static TapTapComplianceCallback _callback;
    private static String _userId;

    public static void registerComplianceCallback(TapTapComplianceCallback callback) {
        _callback = callback;
    }

    public static void startup(Activity activity, String userId) {
        int code = TapTapSdk.getContext() == null ? 1100 : 500;
        _userId = code == 500 ? userId : null;
        StandIn.post(() -> {
            if (_callback != null) _callback.onComplianceResult(code, new HashMap<>());
        });
    }

    public static int getAgeRange() {
        return _userId == null ? -1 : AGE_RANGE_ADULT;
    }

    public static void checkPaymentLimit(Activity activity, int amount, TapTapCallback<CheckPaymentResult> callback) {
        if (_userId == null) {
            callback.onFail(new TapTapException("compliance not started"));
            return;
        }
        callback.onSuccess(new CheckPaymentResult(true));
    }

    public static void submitPayment(int amount, TapTapCallback<kotlinx.serialization.json.JsonElement> callback) {
        callback.onSuccess(JsonNull.INSTANCE);
    }

    public static void exit() {
        _userId = null;
    }
}
