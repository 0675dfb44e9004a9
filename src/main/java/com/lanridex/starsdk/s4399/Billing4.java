/*
 * Connects the 4399 operate center to the shared store-billing flow: init sets up the SDK with the
 * configured channel app id, and pay opens the 4399 recharge for an order id it is given and turns
 * the result into deliver or fail.
 */
package com.lanridex.starsdk.s4399;

import android.app.Activity;

import com.lanridex.starsdk.common.ErrorCode;
import com.lanridex.starsdk.common.model.PaymentCode;
import com.lanridex.starsdk.core.R;
import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.billing.IBilling;
import com.lanridex.starsdk.core.billing.StoreBilling;
import cn.m4399.operate.OperateCenter;

/**
 * 4399 store: the order is placed with the backend, paid in the vendor's cashier, and the
 * vendor's receipt is delivered by the backend.
 */
public class Billing4 extends StoreBilling {
    public Billing4() {
        super(IBilling.StoreType.M4, "s4399");
    }

    @Override
    public void init(Activity activity) {
        super.init(activity);
        // _isValid is set only after this call returns, so an exception from the SDK init leaves
        // that line unreached.
        OperateCenter.init(activity, StarSDKCore.getInstance().getStringValue(R.string.starsdk_channel_app_id));
        _isValid = true;
    }

    @Override
    protected void pay(String orderId, String sku, PaymentCode code) {
        // price_number must be a whole number; it is scaled by 100, so "6" becomes 600, and a
        // value such as "6.00" makes parseInt throw NumberFormatException before the recharge
        // opens.
        OperateCenter.recharge(_activity, orderId, code.package_name, Integer.parseInt(code.price_number) * 100, new OperateCenter.PayCallback() {
            @Override
            public void onPaySuccess(String receipt) {
                // The receipt goes to deliver with an empty signature, because this callback
                // supplies none.
                deliver(orderId, sku, receipt, "");
            }

            @Override
            public void onPayFailed(int errorCode, String message) {
                // Only the SDK's cancel code maps to ERR_PAY_CANCEL; every other code maps to
                // ERR_PAY_FAIL, and the message is dropped.
                fail(errorCode == OperateCenter.CODE_CANCEL ? ErrorCode.ERR_PAY_CANCEL : ErrorCode.ERR_PAY_FAIL);
            }
        });
    }
}
