/*
 * Charges a Douyin store purchase for an order that the StoreBilling base has already created.
 * init sets up DouyinGameSdk with the channel app id and marks the store valid. pay then opens the
 * vendor cashier. On success, the vendor receipt goes to deliver; a failure or cancel goes to fail
 * as a StarSDK error code.
 */
package com.lanridex.starsdk.tiktok;

import android.app.Activity;

import com.lanridex.starsdk.common.ErrorCode;
import com.lanridex.starsdk.common.model.PaymentCode;
import com.lanridex.starsdk.core.R;
import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.billing.IBilling;
import com.lanridex.starsdk.core.billing.StoreBilling;
import com.bytedance.ttgame.sdk.DouyinGameSdk;

/**
 * Douyin store: the order is placed with the backend, paid in the vendor's cashier, and the
 * vendor's receipt is delivered by the backend.
 */
public class BillingTT extends StoreBilling {
    public BillingTT() {
        super(IBilling.StoreType.TT, "tiktok");
    }

    @Override
    public void init(Activity activity) {
        super.init(activity);
        DouyinGameSdk.init(activity, StarSDKCore.getInstance().getStringValue(R.string.starsdk_channel_app_id));
        _isValid = true;
    }

    @Override
    protected void pay(String orderId, String sku, PaymentCode code) {
        // price_number must be a whole-number string and is multiplied by 100 before it reaches
        // the cashier, so "6" is sent as 600. A value such as "6.5" makes parseInt throw before
        // the cashier opens.
        DouyinGameSdk.pay(_activity, orderId, code.package_name, Integer.parseInt(code.price_number) * 100, new DouyinGameSdk.PayCallback() {
            @Override
            public void onPaySuccess(String receipt) {
                deliver(orderId, sku, receipt, "");
            }

            @Override
            public void onPayFailed(int errorCode, String message) {
                // Only the vendor's cancel code becomes ERR_PAY_CANCEL; every other failure code,
                // with its message, collapses into ERR_PAY_FAIL.
                fail(errorCode == DouyinGameSdk.CODE_CANCEL ? ErrorCode.ERR_PAY_CANCEL : ErrorCode.ERR_PAY_FAIL);
            }
        });
    }
}
