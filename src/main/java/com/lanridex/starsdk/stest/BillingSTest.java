package com.lanridex.starsdk.stest;

import android.app.Activity;

import com.lanridex.starsdk.common.ErrorCode;
import com.lanridex.starsdk.common.model.BillingData;
import com.lanridex.starsdk.common.model.PaymentCode;
import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.billing.BillingBase;
import com.lanridex.starsdk.core.billing.IBilling;
import com.lanridex.starsdk.core.track.ITrack;

/**
 * The SDK's own test store: the order is placed with the backend and delivered only once the
 * backend has seen it paid.
 */
public class BillingSTest extends BillingBase {
    public BillingSTest() {
        _storeType = IBilling.StoreType.STEST;
    }

    @Override
    public void init(Activity activity) {
        super.init(activity);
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
                fail(ErrorCode.ERR_PAY_FAIL.toString(), ErrorCode.ERR_PAY_FAIL.getErrorMessage());
            }

            @Override
            public void onEnable(EnablePurchase_SettingsResult result) {
                preOrder(orderId, sku, payload, IBilling.StoreSubType.None, new PreOrderListener() {
                    @Override
                    public void onSuccess(PreOrderResult order) {
                        BillingParam param = new BillingParam();
                        param.m_storetype = _storeType;
                        param.m_sku = sku;
                        param.m_orderid = orderId;
                        param.m_memberSID = Long.parseLong(StarSDKCore.getInstance()._signInfo.member_sid);
                        authWithServer(new BillingAuthWithServerListener() {
                            @Override
                            public void onLoadSuccess(BillingData billingData) {
                                _isPurchasing = false;
                                _billingEventListener.onBillingComplete(billingData);
                                ITrack track = StarSDKCore.getInstance().getTrack();
                                PaymentCode code = getPaymentCode(sku);
                                if (track != null && code != null) {
                                    track.onPay(code.display_name, sku, "stest", Integer.parseInt(code.price_number));
                                }
                            }

                            @Override
                            public void onLoadFail(String code, String message) {
                                fail(code, message);
                            }
                        }, param, false);
                    }

                    @Override
                    public void onFail(String code, String message) {
                        fail(code, message);
                    }
                });
            }
        });
    }

    private void fail(String code, String message) {
        _isPurchasing = false;
        _billingEventListener.onBillingFail(code, message);
    }
}
