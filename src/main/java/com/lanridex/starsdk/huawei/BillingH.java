/*
 * Connects Huawei IAP to the shared store-billing flow: init prepares HMS app services, and pay
 * starts a purchase for the product and order id and turns the return code into deliver or fail.
 */
package com.lanridex.starsdk.huawei;

import android.app.Activity;

import com.lanridex.starsdk.common.ErrorCode;
import com.lanridex.starsdk.common.model.PaymentCode;
import com.lanridex.starsdk.core.billing.IBilling;
import com.lanridex.starsdk.core.billing.StoreBilling;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.jos.JosApps;

/**
 * Huawei store: the order is placed with the backend, paid in the vendor's cashier, and the
 * vendor's receipt is delivered by the backend.
 */
public class BillingH extends StoreBilling {
    public BillingH() {
        super(IBilling.StoreType.H, "huawei");
    }

    @Override
    public void init(Activity activity) {
        super.init(activity);
        // Takes only the activity; unlike the other stores, no channel app id is read.
        JosApps.init(activity);
        _isValid = true;
    }

    @Override
    protected void pay(String orderId, String sku, PaymentCode code) {
        // No price is passed; the product id and order id are the only purchase details sent.
        Iap.createPurchase(_activity, code.package_name, orderId, (returnCode, purchaseData, signature) -> {
            if (returnCode == Iap.ORDER_STATE_SUCCESS) {
                // Both the purchase data and its signature go to deliver, where the other stores
                // pass an empty signature.
                deliver(orderId, sku, purchaseData, signature);
            } else {
                // The cancel state maps to ERR_PAY_CANCEL; any other non-success state maps to
                // ERR_PAY_FAIL.
                fail(returnCode == Iap.ORDER_STATE_CANCEL ? ErrorCode.ERR_PAY_CANCEL : ErrorCode.ERR_PAY_FAIL);
            }
        });
    }
}
