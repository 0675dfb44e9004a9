/*
 * Template for a channel store's purchase. start runs three asynchronous steps in order: the
 * backend's enable check, a pre-order for the given order id, and then the subclass's pay on the
 * UI thread with the product's PaymentCode. Subclasses answer through deliver, which sends the
 * receipt to the backend with the signed-in member id, or through fail. _isPurchasing is set when
 * a purchase starts and is cleared on every ending path before the event listener is called.
 */
package com.lanridex.starsdk.core.billing;

import com.lanridex.starsdk.common.ErrorCode;
import com.lanridex.starsdk.common.model.BillingData;
import com.lanridex.starsdk.common.model.PaymentCode;
import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.track.ITrack;

/**
 * The purchase flow of the channel stores: the backend enables the purchase and records the
 * order, the store's own cashier takes the payment (pay, on the UI thread), and the backend
 * delivers the order with the store's receipt (deliver), or the failure is reported (fail).
 */
public abstract class StoreBilling extends BillingBase {
    /**
     * Label passed to the tracker's onPay, such as "bilibili" for BillingB.
     */
    private final String _payType;

    protected StoreBilling(IBilling.StoreType storeType, String payType) {
        _storeType = storeType;
        _payType = payType;
    }

    @Override
    public void start(String orderId, String sku, String payload) {
        // Returns without any callback when billing is unavailable, and leaves _isPurchasing
        // unchanged.
        if (!isBillingAvailable()) {
            return;
        }
        _isPurchasing = true;
        loadEnablePurchaseStatus(sku, payload, new EnablePurchaseListener() {
            @Override
            public void OnDisable() {
                // A disabled purchase is reported as ERR_PAY_FAIL, and no pre-order is placed.
                fail(ErrorCode.ERR_PAY_FAIL);
            }

            @Override
            public void onEnable(EnablePurchase_SettingsResult result) {
                preOrder(orderId, sku, payload, IBilling.StoreSubType.None, new PreOrderListener() {
                    @Override
                    public void onSuccess(PreOrderResult order) {
                        runOnUiThread(() -> pay(orderId, sku, getPaymentCode(sku)));
                    }

                    @Override
                    public void onFail(String code, String message) {
                        _isPurchasing = false;
                        _billingEventListener.onBillingFail(code, message);
                    }
                });
            }
        });
    }

    /** Takes the payment for this order in the store's cashier, then calls deliver or fail. */
    protected abstract void pay(String orderId, String sku, PaymentCode code);

    protected void deliver(String orderId, String sku, String receipt, String signature) {
        BillingParam param = new BillingParam();
        param.m_storetype = _storeType;
        param.m_sku = sku;
        param.m_orderid = orderId;
        param.m_receipt = receipt;
        param.m_signature = signature;
        // Requires a signed-in member: member_sid must parse as a long, so an empty value throws
        // here.
        param.m_memberSID = Long.parseLong(StarSDKCore.getInstance()._signInfo.member_sid);
        authWithServer(new BillingAuthWithServerListener() {
            @Override
            public void onLoadSuccess(BillingData billingData) {
                _isPurchasing = false;
                // The game hears of the delivery before the purchase is tracked; when no tracker
                // is set, only the tracking is skipped.
                _billingEventListener.onBillingComplete(billingData);
                PaymentCode code = getPaymentCode(sku);
                ITrack track = StarSDKCore.getInstance().getTrack();
                if (track != null) {
                    track.onPay(code.display_name, sku, _payType, Integer.parseInt(code.price_number));
                }
            }

            @Override
            public void onLoadFail(String code, String message) {
                _isPurchasing = false;
                _billingEventListener.onBillingFail(code, message);
            }
        }, param, false);
    }

    protected void fail(ErrorCode error) {
        _isPurchasing = false;
        // For ERR_PAY_CANCEL the game receives code "-401" together with that enum's message.
        _billingEventListener.onBillingFail(error.toString(), error.getErrorMessage());
    }
}
