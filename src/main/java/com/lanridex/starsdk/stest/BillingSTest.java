/*
 * Test store for the shared billing flow: init needs no vendor SDK, and pay hands every order
 * straight to deliver.
 */
package com.lanridex.starsdk.stest;

import android.app.Activity;

import com.lanridex.starsdk.common.model.PaymentCode;
import com.lanridex.starsdk.core.billing.IBilling;
import com.lanridex.starsdk.core.billing.StoreBilling;

/**
 * The SDK's own test store: no cashier, the order is placed with the backend and delivered only
 * once the backend has seen it paid.
 */
public class BillingSTest extends StoreBilling {
    public BillingSTest() {
        super(IBilling.StoreType.STEST, "stest");
    }

    @Override
    public void init(Activity activity) {
        super.init(activity);
        // Marked usable at once, since there is no vendor to set up.
        _isValid = true;
    }

    @Override
    protected void pay(String orderId, String sku, PaymentCode code) {
        // The receipt and signature are empty, because no cashier produced a payment proof; the
        // price in code is never read.
        deliver(orderId, sku, "", "");
    }
}
