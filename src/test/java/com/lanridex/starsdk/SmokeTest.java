package com.lanridex.starsdk;

import static org.junit.Assert.assertTrue;

import com.lanridex.starsdk.common.sign.SignType;
import com.lanridex.starsdk.stest.BillingSTest;
import com.lanridex.starsdk.stest.SignSTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest extends Harness {
    @Test
    public void initSignInPay() {
        core().init(activity, activity, heard);
        acceptAgreement();
        assertTrue(heard.events.toString(), await("initSuccess"));
        core().signIn(SignType.STEST, new SignSTest(), new com.lanridex.starsdk.core.sign.Sign.SignListener() {
            public void onSignInSuccess(com.lanridex.starsdk.common.model.SignResultData d) { heard.onSignInSuccess(d); core().initBilling(new BillingSTest()); }
            public void onSignInFail(String c, String m) { heard.onSignInFail(c, m); }
            public void onSignInOut() { heard.onSignInOut(); }
        });
        assertTrue(heard.events.toString(), await("signIn"));
        backend.markPaid("o1");
        core().startPay("o1", "gem_60", "");
        assertTrue(heard.events.toString(), await("billing"));
        System.out.println(heard.events);
    }
}
