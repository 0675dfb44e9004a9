/*
 * Store contract. The core sets the event and SKU listeners, calls init with the activity and then
 * starts purchases. Results come back through BillingEventListener, and the product list comes
 * back through BillingSKUListener.
 */
package com.lanridex.starsdk.core.billing;

import android.app.Activity;
import android.content.Intent;

import com.lanridex.starsdk.common.model.BillingData;
import com.lanridex.starsdk.common.model.PaymentCode;

import java.util.List;

/**
 * A store, as the core drives it.
 */
public interface IBilling {
    /**
     * Store identifiers; each StoreBilling subclass passes one to its constructor, as BillingB
     * passes B.
     */
    enum StoreType { None, S, ST, H, M, V, O, HO, M4, MU, Y, TT, B, STEST }

    /** Pay method within a store: A Alipay, W WeChat; A2 and W2 their QR-code forms. */
    enum StoreSubType { None, A, A2, W, W2 }

    interface BillingEventListener {
        void onBillingComplete(BillingData data);

        void onBillingFail(String error_code, String error_msg);
    }

    interface BillingSKUListener {
        void onPaymentCodeList(List<PaymentCode> data);
    }

    void setBillingEvent(BillingEventListener billingEventListener, BillingSKUListener billingSKUListener);

    void accept(String strOrderID);

    void setTestMode(boolean testMode);

    StoreType getBillingType();

    void setPaymentCodeList(List<PaymentCode> codeList);

    void init(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void start(String ItemSKU, String billingInfo);

    /**
     * StoreBilling reads the three arguments of this form as order id, SKU and payload.
     */
    void start(String ItemSKU, String billingInfo, String billingInfo2);

    void queryInventory();

    void onDestory();

    void checkInventory();
}
