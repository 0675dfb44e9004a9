/*
 * Runs the same two purchases once per store row. The store setting picks the billing object, and
 * the test checks its StoreType before paying. The first purchase uses an order nobody paid and
 * must fail. The second is paid ahead of time and must be delivered with its SKU.
 */
package com.lanridex.starsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanridex.starsdk.common.sign.SignType;
import com.lanridex.starsdk.core.R;
import com.lanridex.starsdk.core.billing.IBilling;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

import java.util.Arrays;
import java.util.Collection;

import standin.StandIn;

/** A purchase in each store StarSDK picks from starsdk_store_type: unpaid fails, paid completes. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PayTest extends Harness {
    @Parameters(name = "{0}")
    public static Collection<Object[]> stores() {
        // Each row holds the starsdk_store_type value, the SignType to sign in with, and the
        // StoreType the chosen billing must report. The setting values are written exactly as
        // given here, mixed case included.
        return Arrays.asList(new Object[][]{{"stest", SignType.STEST, IBilling.StoreType.STEST},
                {"HuaWei", SignType.HUAWEI, IBilling.StoreType.H}, {"honor", SignType.HONOR, IBilling.StoreType.HO},
                {"mi", SignType.XIAOMI, IBilling.StoreType.M}, {"vivo", SignType.VIVO, IBilling.StoreType.V},
                {"oppo", SignType.OPPO, IBilling.StoreType.O}, {"s4399", SignType.C4399, IBilling.StoreType.M4},
                {"tiktok", SignType.TIKTOK, IBilling.StoreType.TT}, {"mumu", SignType.MUMU, IBilling.StoreType.MU},
                {"bilibili", SignType.BILIBILI, IBilling.StoreType.B}, {"yyb", SignType.YYB, IBilling.StoreType.Y}});
    }

    private final String _store;
    private final SignType _signType;
    private final IBilling.StoreType _storeType;

    public PayTest(String store, SignType signType, IBilling.StoreType storeType) {
        _store = store;
        _signType = signType;
        _storeType = storeType;
    }

    @Test
    public void unpaidOrderFailsAndPaidOrderIsDelivered() throws Exception {
        setting(R.string.starsdk_store_type, _store);
        assertTrue(signIn(_signType));
        assertEquals(_storeType, core().getCurrentBilling().getBillingType());

        sdk().startPay("order-unpaid", "gem_60");
        assertTrue(await("billing"));
        assertTrue(heard.events.toString(), heard.has("billingFail:"));

        // Only STEST is paid on the backend, and before the order exists: the order packet then
        // finds the id in the paid set and marks it paid. Every other store calls
        // StandIn.payNextOrder() instead.
        if (_storeType == IBilling.StoreType.STEST) {
            backend.markPaid("order-paid");
        } else {
            StandIn.payNextOrder();
        }
        // The three-argument startPay also passes an extra string. The event must name gem_300,
        // not the earlier gem_60.
        sdk().startPay("order-paid", "gem_300", "extra");
        assertTrue(await("billingComplete"));
        assertTrue(heard.events.toString(), heard.has("billingComplete:gem_300"));
    }
}
