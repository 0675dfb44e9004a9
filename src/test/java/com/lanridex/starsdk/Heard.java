/*
 * Records every SDK, sign-in and simple callback as one line of text in events, in the order they
 * arrive. Each line is the callback name, followed by a colon and its code or item when the
 * callback has one. Tests wait for these lines with has and compare them directly. The last
 * sign-in result is also kept in signInfo.
 */
package com.lanridex.starsdk;

import com.lanridex.starsdk.common.SimpleListener;
import com.lanridex.starsdk.common.StarSDKListener;
import com.lanridex.starsdk.common.model.BillingData;
import com.lanridex.starsdk.common.model.PaymentCode;
import com.lanridex.starsdk.common.model.SignResultData;
import com.lanridex.starsdk.common.sign.SignListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The game's listeners in a test: every callback is written down as one event line. */
public class Heard implements StarSDKListener, SignListener, SimpleListener {
    /**
     * The list is synchronized because callbacks may add lines while a test reads them.
     */
    public final List<String> events = Collections.synchronizedList(new ArrayList<>());
    public volatile SignResultData signInfo;

    public boolean has(String prefix) {
        // Iterating a synchronizedList requires holding its lock, or an add during the loop can
        // throw ConcurrentModificationException.
        synchronized (events) {
            for (String event : events) {
                if (event.startsWith(prefix)) return true;
            }
        }
        return false;
    }

    @Override public void onInitSuccess() { events.add("initSuccess"); }
    @Override public void onInitFailure(String code, String message) { events.add("initFailure:" + code); }
    @Override public void onBillingComplete(BillingData data) {
        // Only the first item's sku is recorded, and a null result records an empty sku; data with
        // an empty item_list would throw here.
        events.add("billingComplete:" + (data == null ? "" : data.item_list.get(0).sku));
    }
    @Override public void onBillingFail(String code, String message) { events.add("billingFail:" + code); }
    @Override public void onBillingPaymentCodeList(List<PaymentCode> list) { events.add("paymentCodes"); }
    @Override public void onAdGetReward(String gift) { events.add("adReward"); }
    @Override public void onAdClose() { events.add("adClose"); }
    @Override public void onAdError(String code, String message) { events.add("adError:" + code); }
    @Override public void onSignInSuccess(SignResultData data) {
        // volatile so a result stored by a callback thread is seen by the test thread; it is
        // stored before the event line so it is set by the time a waiter sees "signIn:".
        signInfo = data;
        events.add("signIn:" + data.sign_type);
    }
    @Override public void onSignInFail(String code, String message) { events.add("signInFail:" + code); }
    @Override public void onSignInOut() { events.add("signOut"); }
    @Override public void onComplete(String code, String message) { events.add("complete:" + code + ":" + message); }
    @Override public void onFail(String code, String message) { events.add("fail:" + code); }
}
