/*
 * Store billing for the BSGameSdk channel. init sets up the vendor SDK with the channel app id and
 * marks the store valid. pay opens the vendor's cashier with the store's package name and price,
 * then hands the receipt to deliver or maps the error to fail.
 */
package com.lanridex.starsdk.bilibili;

import android.app.Activity;

import com.lanridex.starsdk.common.ErrorCode;
import com.lanridex.starsdk.common.model.PaymentCode;
import com.lanridex.starsdk.core.R;
import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.billing.IBilling;
import com.lanridex.starsdk.core.billing.StoreBilling;
import com.bsgamesdk.android.BSGameSdk;

/**
 * bilibili store: the order is placed with the backend, paid in the vendor's cashier, and the
 * vendor's receipt is delivered by the backend.
 */
public class BillingB extends StoreBilling {
    public BillingB() {
        super(IBilling.StoreType.B, "bilibili");
    }

    @Override
    public void init(Activity activity) {
        super.init(activity);
        BSGameSdk.init(activity, StarSDKCore.getInstance().getStringValue(R.string.starsdk_channel_app_id));
        _isValid = true;
    }

    @Override
    protected void pay(String orderId, String sku, PaymentCode code) {
        // price_number must hold a whole number; it is multiplied by 100, so "6" is passed as 600.
        BSGameSdk.pay(_activity, orderId, code.package_name, Integer.parseInt(code.price_number) * 100, new BSGameSdk.PayCallback() {
            @Override
            public void onPaySuccess(String receipt) {
                deliver(orderId, sku, receipt, "");
            }

            @Override
            public void onPayFailed(int errorCode, String message) {
                // Only the vendor's cancel code maps to ERR_PAY_CANCEL; every other code becomes
                // ERR_PAY_FAIL.
                fail(errorCode == BSGameSdk.CODE_CANCEL ? ErrorCode.ERR_PAY_CANCEL : ErrorCode.ERR_PAY_FAIL);
            }
        });
    }
}
