/*
 * Game-side callbacks passed to StarSDK.init; ExampleGameActivity implements all eight and chains
 * its sign-in, payment and ad steps from them.
 */
package com.lanridex.starsdk.common;

import com.lanridex.starsdk.common.model.BillingData;
import com.lanridex.starsdk.common.model.PaymentCode;

import java.util.List;

/**
 * What the game hears from StarSDK after init: init result, payments and ads.
 */
public interface StarSDKListener {
    void onInitSuccess();

    void onInitFailure(String code, String message);

    void onBillingComplete(BillingData data);

    void onBillingFail(String code, String message);

    /**
     * Delivers the product list as PaymentCode entries; the example leaves it empty.
     */
    void onBillingPaymentCodeList(List<PaymentCode> list);

    void onAdGetReward(String gift);

    void onAdClose();

    void onAdError(String code, String message);
}
