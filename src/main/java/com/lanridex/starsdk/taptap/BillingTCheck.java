/*
 * Wraps the two TapTap compliance payment calls. checkLimit asks whether spending a given
 * whole-number price is allowed and turns the answer into SimpleListener calls. reportPrice
 * records a finished payment. checkLimit multiplies the price by 100 itself, while reportPrice
 * expects the caller to have done it, as BillingT does.
 */
package com.lanridex.starsdk.taptap;

import android.app.Activity;

import com.lanridex.starsdk.common.ErrorCode;
import com.lanridex.starsdk.common.SimpleListener;
import com.taptap.sdk.compliance.TapTapCompliance;
import com.taptap.sdk.compliance.bean.CheckPaymentResult;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;

import kotlinx.serialization.json.JsonElement;

public class BillingTCheck {
    public static void checkLimit(Activity activity, int price, SimpleListener listener) {
        // A price of 6 is checked as 600.
        TapTapCompliance.checkPaymentLimit(activity, price * 100, new TapTapCallback<CheckPaymentResult>() {
            @Override
            public void onSuccess(CheckPaymentResult checkPaymentResult) {
                // A true status calls onComplete with empty strings; false, like an SDK error,
                // reports ERR_PAY_FAIL with its message.
                boolean result = checkPaymentResult.getStatus();
                if (result) {
                    listener.onComplete("", "");
                } else {
                    listener.onFail(ErrorCode.ERR_PAY_FAIL.toString(), ErrorCode.ERR_PAY_FAIL.getErrorMessage());
                }
            }

            @Override
            public void onFail(TapTapException e) {
                listener.onFail(ErrorCode.ERR_PAY_FAIL.toString(), ErrorCode.ERR_PAY_FAIL.getErrorMessage());
            }

            @Override
            public void onCancel() {

            }
        });
    }

    public static void reportPrice(int price) {
        // The submission is fire-and-forget: every outcome is ignored, so it cannot change a
        // purchase result that has already been reported.
        TapTapCompliance.submitPayment(price, new TapTapCallback<JsonElement>() {
            @Override
            public void onSuccess(JsonElement jsonElement) {

            }

            @Override
            public void onFail(TapTapException e) {

            }

            @Override
            public void onCancel() {

            }
        });
    }
}
