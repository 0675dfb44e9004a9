package com.lanridex.starsdk.mumu;

import android.app.Activity;

import com.lanridex.starsdk.common.ErrorCode;
import com.lanridex.starsdk.common.model.BillingData;
import com.lanridex.starsdk.common.model.PaymentCode;
import com.lanridex.starsdk.core.R;
import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.billing.BillingBase;
import com.lanridex.starsdk.core.billing.IBilling;
import com.lanridex.starsdk.core.track.ITrack;
import com.netease.mumu.sdk.MuMuSdk;

/**
 * MuMu store: the order is placed with the backend, paid in the vendor's cashier, and the
 * vendor's receipt is delivered by the backend.
 */
public class BillingMu extends BillingBase {
    public BillingMu() {
        _storeType = IBilling.StoreType.MU;
    }

    @Override
    public void init(Activity activity) {
        super.init(activity);
        MuMuSdk.init(activity, StarSDKCore.getInstance().getStringValue(R.string.starsdk_channel_app_id));
        _isValid = true;
    }

    @Override
    public void start(String orderId, String sku, String payload) {
        if (!isBillingAvailable()) {
            return;
        }
        _isPurchasing = true;
        loadEnablePurchaseStatus(sku, payload, new EnablePurchaseListener() {
            @Override
            public void OnDisable() {
                fail(ErrorCode.ERR_PAY_FAIL);
            }

            @Override
            public void onEnable(EnablePurchase_SettingsResult result) {
                preOrder(orderId, sku, payload, IBilling.StoreSubType.None, new PreOrderListener() {
                    @Override
                    public void onSuccess(PreOrderResult order) {
                        runOnUiThread(() -> pay(orderId, sku));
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

    private void pay(String orderId, String sku) {
        PaymentCode code = getPaymentCode(sku);
        MuMuSdk.pay(_activity, orderId, code.package_name, Integer.parseInt(code.price_number) * 100, new MuMuSdk.PayCallback() {
            @Override
            public void onPaySuccess(String receipt) {
                deliver(orderId, sku, receipt, "");
            }

            @Override
            public void onPayFailed(int errorCode, String message) {
                fail(errorCode == MuMuSdk.CODE_CANCEL ? ErrorCode.ERR_PAY_CANCEL : ErrorCode.ERR_PAY_FAIL);
            }
        });
    }

    private void deliver(String orderId, String sku, String receipt, String signature) {
        BillingParam param = new BillingParam();
        param.m_storetype = _storeType;
        param.m_sku = sku;
        param.m_orderid = orderId;
        param.m_receipt = receipt;
        param.m_signature = signature;
        param.m_memberSID = Long.parseLong(StarSDKCore.getInstance()._signInfo.member_sid);
        authWithServer(new BillingAuthWithServerListener() {
            @Override
            public void onLoadSuccess(BillingData billingData) {
                _isPurchasing = false;
                _billingEventListener.onBillingComplete(billingData);
                PaymentCode code = getPaymentCode(sku);
                ITrack track = StarSDKCore.getInstance().getTrack();
                if (track != null) {
                    track.onPay(code.display_name, sku, "mumu", Integer.parseInt(code.price_number));
                }
            }

            @Override
            public void onLoadFail(String code, String message) {
                _isPurchasing = false;
                _billingEventListener.onBillingFail(code, message);
            }
        }, param, false);
    }

    private void fail(ErrorCode error) {
        _isPurchasing = false;
        _billingEventListener.onBillingFail(error.toString(), error.getErrorMessage());
    }
}
