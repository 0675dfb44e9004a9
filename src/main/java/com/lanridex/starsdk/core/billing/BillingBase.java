/*
 * Shared base for store-specific billing classes. It holds the payment code list, the event
 * listeners, the activity and a main-thread handler, and sends the purchase steps to the game
 * server as WebRequest form packets. In the shown code, loadEnablePurchaseStatus picks a random
 * m_nGUID. preOrder and authWithServer then send that same GUID, and cancelPurchaseStatus cancels
 * by it. consume and accept report finished orders. The store-facing methods (start,
 * queryInventory, checkInventory, onDestory) are empty here and left to subclasses, and init must
 * run before runOnUiThread can post anything.
 */
package com.lanridex.starsdk.core.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.lanridex.starsdk.common.CommonUtils;
import com.lanridex.starsdk.common.model.BillingData;
import com.lanridex.starsdk.common.model.BillingItem;
import com.lanridex.starsdk.common.model.PacketBase;
import com.lanridex.starsdk.common.model.PaymentCode;
import com.lanridex.starsdk.core.R;
import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.networking.WebRequest;
import com.lanridex.starsdk.core.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;

public class BillingBase implements IBilling {

    /**
     * Receives purchase failures; isBillingAvailable reports through it only when it is non-null.
     */
    protected IBilling.BillingEventListener _billingEventListener;
    protected BillingSKUListener _BillingSKUListener;
    /**
     * Vendor package names copied from the payment codes in list order, rebuilt by
     * setPaymentCodeList; duplicates are kept.
     */
    protected List<String> m_itemList = new ArrayList<>();
    /**
     * Lookup table for getPaymentCode and getVendorSkuByDevbaseSku; while it is empty,
     * isBillingAvailable fails with the not-initialised message.
     */
    protected List<PaymentCode> _paymentCodeList = new ArrayList<>();
    /**
     * Stays None until a subclass changes it; its toString is sent as the store type in the
     * enable-purchase, order and billing packets.
     */
    protected StoreType _storeType = StoreType.None;
    protected Activity _activity = null;
    protected Context _context = null;
    protected Handler _handler = null;
    protected boolean m_testMode = false;
    /**
     * Cleared by isBillingAvailable when a check fails and a listener is set; nothing else in this
     * class writes it.
     */
    protected boolean _isPurchasing = false;
    /**
     * Nothing in this class sets this to true, so a subclass must do so before isBillingAvailable
     * can pass.
     */
    protected boolean _isValid = false;
    /**
     * Random id linking the enable-purchase, pre-order, auth and cancel requests; it is 0 until
     * loadEnablePurchaseStatus runs.
     */
    protected int m_nGUID = 0;

    /**
     * Sent as m_strCurrency by authWithServer; it is public so code outside the class can set the
     * price locale before auth.
     */
    public String m_strPriceLocale = "";

    public BillingBase() {
    }

    @Override
    public void setBillingEvent(BillingEventListener billingEventListener, BillingSKUListener billingSKUListener) {
        _billingEventListener = billingEventListener;
        _BillingSKUListener = billingSKUListener;
        // toString is called on the listener, so passing a null billingEventListener throws here
        // after both fields are set.
        Log.d("STAR SDK:BILLING:", "Set Billing Event" + _billingEventListener.toString());
    }

    @Override
    public void accept(String strOrderID) {
        Log.d("STAR SDK:BILLING:", "Start Accept:" + strOrderID);
        // Uses the same billing request as consumeWithServer, but with mode ACCEPT and the type
        // fixed to "manual".
        sendConsumeCommand("ACCEPT", strOrderID, "manual");
    }

    /**
     * Consume path for subclasses; the caller picks the type string, unlike accept.
     */
    protected void consumeWithServer(String strOrderID, String strType) {
        sendConsumeCommand("CONSUME", strOrderID, strType);
    }

    @Override
    public void setTestMode(boolean testMode) {
        m_testMode = testMode;
    }

    @Override
    public StoreType getBillingType() {
        return _storeType;
    }

    @Override
    public void setPaymentCodeList(List<PaymentCode> codeList) {
        // The old list is cleared before the field is replaced, and m_itemList is refilled from
        // the new codes in the loop below.
        _paymentCodeList.clear();
        m_itemList.clear();
        _paymentCodeList = codeList;
        for (PaymentCode code : codeList) {
            Log.d("STAR SDK:BILLING:", code.package_name);
            m_itemList.add(code.package_name);
        }
    }

    @Override
    public void init(Activity activity) {
        _activity = activity;
        // The handler is bound to the main looper taken from the application context, so posted
        // runnables run on the UI thread.
        _context = _activity.getApplicationContext();
        _handler = new Handler(_context.getMainLooper());
    }

    protected void runOnUiThread(Runnable runnable) {
        // Calling this before init dereferences a null handler.
        _handler.post(runnable);
    }

    /**
     * Fire-and-forget request whose result is only logged; neither callback reaches a listener.
     */
    private void sendConsumeCommand(String strMode, String strOrderID, String strType) {
        new WebRequest().getContents(WebRequest.packet("billing")
                        .add("m_strMode", strMode)
                        .add("m_strOrderID", strOrderID)
                        .add("m_strType", strType),
                new WebRequest.InternetListener() {
                    @Override
                    public <T> void onLoadSuccess(T mData) {
                        // The cast works because Billing_ConsumeResult.class is passed below as
                        // the response type.
                        Billing_ConsumeResult result = (Billing_ConsumeResult) mData;
                        Log.d("STAR SDK:BILLING:", "Consume Result:" + result.consume_cnt);
                    }

                    @Override
                    public void onLoadFail(String strResult, String strResultCode) {
                        Log.d("STAR SDK:BILLING:", "Consume Fail:" + strResultCode);
                    }
                },
                Billing_ConsumeResult.class, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void start(String ItemSKU, String billingInfo) {
        // Delegates to the three-argument form with an empty second billing info.
        start(ItemSKU, billingInfo, "");
    }

    /**
     * The base does nothing, so a store class that doesn't override this never starts a purchase.
     */
    @Override
    public void start(String ItemSKU, String billingInfo, String billingInfo2) {
        // It should be overrided in the child class
    }

    @Override
    public void queryInventory() {

    }

    @Override
    public void onDestory() {

    }

    @Override
    public void checkInventory() {

    }

    protected void loadEnablePurchaseStatus(String sku, String payload, final EnablePurchaseListener enablePurchaseListener) {
        // Math.random() is in [0,1), so the id falls in 0..199999999; for example 0.5 gives
        // 100000000. Each call overwrites it, so later requests carry the most recent value.
        m_nGUID = (int)(Math.random() * 200000000);
        WebRequest webRequest = new WebRequest();
        FormBody.Builder packet = WebRequest.packet("settings").add("m_strMode", "enable_purchase");
        packet.add("m_strParam", sku);
        packet.add("m_payLoad", payload);
        packet.add("m_shopType", _storeType.toString());
        packet.add("m_serverId", CommonUtils.safeString(StarSDKCore.getInstance().getPlyerInfo().serverid));
        packet.add("m_guid", String.valueOf(m_nGUID));
        List<String> list = Arrays.asList("m_nMemberSID", "m_strMode", "m_strParam", "m_strExtra1", "m_strExtra2", "m_strExtra3", "m_strExtra4", "m_strAuth_key", "m_nLoginTime", "m_strAppID", "m_nAccountSID");
        // securePacking receives the packet and the list of field names, and its returned builder
        // is the one sent.
        packet = WebRequest.securePacking(packet, list);


        webRequest.getContents(packet, new WebRequest.InternetListener() {
            @Override
            public <T> void onLoadSuccess(T mData) {
                // The listener gets the result before the status is logged; this method doesn't
                // check status, so the listener decides what it means.
                final EnablePurchase_SettingsResult result = (EnablePurchase_SettingsResult) mData;
                enablePurchaseListener.onEnable(result);
                Log.d("STAR SDK:BILLING:", "Settings Result:" + result.status);
            }

            @Override
            public void onLoadFail(String strResult, String strResultCode) {
                // On a network or server failure, the result code is shown to the user before
                // OnDisable is called.
                Utils.showMessageBox(strResultCode);
                enablePurchaseListener.OnDisable();
            }
        }, EnablePurchase_SettingsResult.class, true);
    }


    /**
     * Registers an order with the server before the store purchase starts.
     *
     * @param strOrderId
     * @param strPayInfo
     * @param listener
     */
    protected void preOrder(String strOrderId, String sku, String strPayInfo, StoreSubType storeSubType, final PreOrderListener listener) {
        // Same order packet as the overload below, but the sub type comes from the StoreSubType
        // enum's toString, so a null sub type throws here.
        WebRequest webRequest = WebRequest.get();
        FormBody.Builder packet = WebRequest.packet("order").add("m_strStoreType", _storeType.toString());
        packet.add("m_strSubStoreType", storeSubType.toString());
        packet.add("m_strSku", sku);
        packet.add("m_nServerID", CommonUtils.safeString(StarSDKCore.getInstance().getPlyerInfo().serverid));
        packet.add("m_nGUID", String.valueOf(m_nGUID));
        packet.add("m_strPayInfo", strPayInfo);
        packet.add("m_strOrderId", strOrderId);
        List<String> list = Arrays.asList("m_nMemberSID", "m_strStoreType", "m_strSubStoreType", "m_strSku", "m_nServerID", "m_nGUID", "m_strPayInfo", "m_strOrderId", "m_strAuth_key", "m_nLoginTime", "m_strAppID", "m_nAccountSID");
        packet = WebRequest.securePacking(packet, list);


        webRequest.getContents(packet, new WebRequest.InternetListener() {
            @Override
            public <T> void onLoadSuccess(T mData) {
                PreOrderResult result = (PreOrderResult) mData;
                // The result is passed through unchecked; the PreOrderResult fields are whatever
                // the response filled in.
                listener.onSuccess(result);
            }

            @Override
            public void onLoadFail(String strResult, String strResultCode) {
                // The user sees the result code before the listener's onFail runs.
                Utils.showMessageBox(strResultCode);
                listener.onFail(strResult, strResultCode);
            }
        }, PreOrderResult.class, false);
    }

    /**
     * Same as the enum overload except that the sub type is a plain string and
     * m_strgetRiskControlInfo is added to the packet.
     */
    protected void preOrder(String strOrderId, String sku, String strPayInfo, String storeSubType, String getRiskControlInfo, final PreOrderListener listener) {
        WebRequest webRequest = WebRequest.get();
        FormBody.Builder packet = WebRequest.packet("order").add("m_strStoreType", _storeType.toString());
        packet.add("m_strSubStoreType", storeSubType);
        packet.add("m_strSku", sku);
        packet.add("m_nServerID", CommonUtils.safeString(StarSDKCore.getInstance().getPlyerInfo().serverid));
        packet.add("m_nGUID", String.valueOf(m_nGUID));
        packet.add("m_strPayInfo", strPayInfo);
        packet.add("m_strgetRiskControlInfo", getRiskControlInfo);
        packet.add("m_strOrderId", strOrderId);
        List<String> list = Arrays.asList("m_nMemberSID", "m_strStoreType", "m_strSubStoreType", "m_strSku", "m_nServerID", "m_nGUID", "m_strPayInfo", "m_strOrderId", "m_strAuth_key", "m_nLoginTime", "m_strAppID", "m_nAccountSID");
        packet = WebRequest.securePacking(packet, list);


        webRequest.getContents(packet, new WebRequest.InternetListener() {
            @Override
            public <T> void onLoadSuccess(T mData) {
                PreOrderResult result = (PreOrderResult) mData;
                listener.onSuccess(result);
            }

            @Override
            public void onLoadFail(String strResult, String strResultCode) {
                Utils.showMessageBox(strResultCode);
                listener.onFail(strResult, strResultCode);
            }
        }, PreOrderResult.class, false);
    }

    /**
     * Cancels by the GUID from the last loadEnablePurchaseStatus, which is 0 if that never ran;
     * the outcome is only logged.
     */
    protected void cancelPurchaseStatus() {
        WebRequest webRequest = new WebRequest();
        FormBody.Builder packet = WebRequest.packet("settings").add("m_strMode", "cancel_purchase");
        packet.add("m_strParam", String.valueOf(m_nGUID));
        List<String> list = Arrays.asList("m_nMemberSID", "m_strMode", "m_strParam", "m_strAuth_key", "m_nLoginTime", "m_strAppID", "m_nAccountSID");

        packet = WebRequest.securePacking(packet, list);
        webRequest.getContents(packet, new WebRequest.InternetListener() {
            @Override
            public <T> void onLoadSuccess(T mData) {
                final EnablePurchase_SettingsResult result = (EnablePurchase_SettingsResult) mData;
                Log.d("STAR SDK:BILLING:", "Cancel Result:" + result.status);
            }

            @Override
            public void onLoadFail(String strResult, String strResultCode) {
                Log.d("STAR SDK:BILLING:", "Cancel Fail:" + strResultCode + "/" + strResultCode);
            }
        }, EnablePurchase_SettingsResult.class, true);
    }

    protected void authWithServer(final BillingAuthWithServerListener billingServerListener, BillingParam param, Boolean bConsumed) {
        // Uses StarSDKCore.SERVER_URL when no URL is given.
        authWithServer(billingServerListener, param, bConsumed, StarSDKCore.SERVER_URL);
    }

    /**
     * A null param sends mode INVENTORY with just the store type; otherwise it sends mode START
     * with the receipt, ids, GUID and currency. String fields go through safeString first.
     */
    protected void authWithServer(final BillingAuthWithServerListener billingServerListener, BillingParam param, Boolean bConsumed, String strServerURL) {
        Log.d("STAR SDK:BILLING:", "Send to Server : Billing : " + m_strPriceLocale);
        FormBody.Builder packet = WebRequest.packet("billing").add("m_strStoreType", _storeType.toString());
        if (param != null) {
            packet.add("m_strSku", CommonUtils.safeString(param.m_sku));
            packet.add("m_strMode", "START");
            packet.add("m_strReceipt", CommonUtils.safeString(param.m_receipt));
            packet.add("m_strOrderID", CommonUtils.safeString(param.m_orderid));
            packet.add("m_strPurchaseID", CommonUtils.safeString(param.m_purchaseid));
            packet.add("m_strSignature", CommonUtils.safeString(param.m_signature));
            packet.add("m_nMemberSID", Long.toString(param.m_memberSID));
            packet.add("m_nServerID", CommonUtils.safeString(StarSDKCore.getInstance().getPlyerInfo().serverid));
            packet.add("m_nUserID", CommonUtils.safeString(StarSDKCore.getInstance().getPlyerInfo().userid));
            packet.add("m_nGUID", String.valueOf(m_nGUID));
            // String.valueOf on a null String object yields the text "null" rather than throwing.
            packet.add("m_strCurrency", String.valueOf(m_strPriceLocale));
            Log.d("STAR SDK:BILLING:", "CurrentPrice:"+m_strPriceLocale);
        } else {
            packet.add("m_strMode", "INVENTORY");
        }

        WebRequest.get().setURL(strServerURL).getContents(packet, new WebRequest.InternetListener() {
            @Override
            public <T> void onLoadSuccess(T mData) {
                final BillingData billingData = (BillingData) mData;
                // Both outcomes are posted to the UI thread through StarSDKCore, so listeners may
                // update views directly.
                StarSDKCore.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is notified before the item loop below runs.
                        billingServerListener.onLoadSuccess(billingData);

                        for(BillingItem item : billingData.item_list) {
                            getPaymentCode(item.sku);
                        }
                    }
                });
            }

            @Override
            public void onLoadFail(final String strResult, final String strResultCode) {
                Log.e("STAR SDK:BILLING:", strResult + "..");
                // strResult and strResultCode are final so the runnable can capture them.
                StarSDKCore.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        billingServerListener.onLoadFail(strResult, strResultCode);
                    }
                });
            }
        }, BillingData.class, bConsumed);
    }

    /**
     * Linear search on code, the SDK-side SKU; the first match returns its package_name, and no
     * match returns an empty string rather than null.
     */
    public String getVendorSkuByDevbaseSku(String strSKU) {
        for (PaymentCode paymentCode : _paymentCodeList) {
            if (paymentCode.code.equals(strSKU)) {
                return paymentCode.package_name;
            }
        }
        return "";
    }

    /**
     * Same search as getVendorSkuByDevbaseSku but returns the whole PaymentCode, or null when no
     * code matches.
     */
    public PaymentCode getPaymentCode(String strSKU) {
        for (PaymentCode paymentCode : _paymentCodeList) {
            if (paymentCode.code.equals(strSKU)) {
                return paymentCode;
            }
        }
        return null;
    }

    /**
     * Checks run in order: sign-in, then a non-empty code list, then _isValid. The first failure
     * logs a localized message; if a listener is set, it clears _isPurchasing and reports code
     * "-102" with that message. Without a listener it returns false and leaves _isPurchasing
     * unchanged.
     */
    public boolean isBillingAvailable() {
        /* Check SignIN completion */
        if (!StarSDKCore.getInstance().isSignIn()) {
            Log.e("STAR SDK:BILLING:", Utils.getString(R.string.ids_not_login));
            if (_billingEventListener == null)
                return false;

            _isPurchasing = false;
            _billingEventListener.onBillingFail("-102", Utils.getString(R.string.ids_not_login));
            return false;
        }

        /* Check SKUList */
        if (_paymentCodeList.size() < 1) {
            Log.e("STAR SDK:BILLING:", Utils.getString(R.string.ids_not_init));
            if (_billingEventListener == null)
                return false;

            _isPurchasing = false;
            _billingEventListener.onBillingFail("-102", Utils.getString(R.string.ids_not_init));
            return false;
        }

        /* Check payment validity */
        if (!_isValid) {
            Log.e("STAR SDK:BILLING:", Utils.getString(R.string.ids_payment_not_valid));
            if (_billingEventListener == null)
                return false;

            _isPurchasing = false;
            _billingEventListener.onBillingFail("-102", Utils.getString(R.string.ids_payment_not_valid));
            return false;
        }

        return true;
    }

    /**
     * Debug aid that logs one block per payment code, in list order.
     */
    public void showPaymentCodeList() {
        for (PaymentCode paymentCode : _paymentCodeList) {
            Log.d("STAR SDK:BILLING:", "paymentCode.package_name :" + paymentCode.package_name
                    + "\npaymentCode.code :" + paymentCode.code
                    + "\npaymentCode.display_name :" + paymentCode.display_name
                    + "\npaymentCode.display_price :" + paymentCode.display_price
                    + "\n");
        }
    }

    /**
     * Response type for preOrder; fields default to empty strings when the response leaves them
     * unset.
     */
    public static class PreOrderResult extends PacketBase {
        public String nonceStr= "";
        public String timeStamp= "";
        public String callback= "";
        public String sign= "";
        public String param= "";
    }

    /**
     * Purchase data for authWithServer; authWithServer sends its sku, receipt, order id, purchase
     * id, signature and member SID.
     */
    public static class BillingParam {
        public StoreType m_storetype = StoreType.None;
        public String m_sku = "";
        public String m_itemcode = "";
        public String m_receipt = "";
        public String m_signature = "";
        public String m_orderid = "";
        public String m_purchaseid = "";
        public long m_memberSID = 0;
    }

    /**
     * Callbacks for authWithServer, always invoked on the UI thread.
     */
    public interface BillingAuthWithServerListener {
        void onLoadSuccess(BillingData billingData);
        void onLoadFail(String strResult, String strResultCode);
    }

    public interface PreOrderListener {
        void onSuccess(PreOrderResult result);
        void onFail(String error, String errCode);
    }

    /**
     * Response type shared by the enable-purchase and cancel-purchase requests.
     */
    public static class EnablePurchase_SettingsResult extends PacketBase {
        public String mode = "";
        public String status = "";
        public String now_price = "";
    }

    public static class Billing_ConsumeResult extends PacketBase {
        /**
         * Kept as a string defaulting to "0"; sendConsumeCommand only logs it.
         */
        public String consume_cnt = "0";
    }

    /**
     * OnDisable is called only when the enable-purchase request fails; a response that says
     * disabled still arrives through onEnable.
     */
    public interface EnablePurchaseListener {
        void OnDisable();
        void onEnable(EnablePurchase_SettingsResult result);
    }
}
