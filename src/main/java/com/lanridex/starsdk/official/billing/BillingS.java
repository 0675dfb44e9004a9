/*
 * Takes an in-app purchase through Alipay or WeChat Pay for store type S and reports it to
 * _billingEventListener. start checks through loadEnablePurchaseStatus that the sku can be bought,
 * then opens PayActivity for the user to choose a method. onActivityResult creates a server
 * pre-order for that choice and hands it to the native SDK, or on an emulator shows it as a QR
 * code. Results return through _handler (Alipay), onActivityResult with W_RESULT (WeChat) or the
 * QR dialog. Order data sits in fields between steps, _isPurchasing stays true until a final
 * outcome, and _price is reset to 0 afterwards.
 */
package com.lanridex.starsdk.official.billing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.lanridex.starsdk.common.CommonUtils;
import com.lanridex.starsdk.common.ErrorCode;
import com.lanridex.starsdk.common.SimpleListener;
import com.lanridex.starsdk.common.model.PaymentCode;
import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.billing.BillingBase;
import com.lanridex.starsdk.core.billing.IBilling;
import com.lanridex.starsdk.core.track.ITrack;
import com.lanridex.starsdk.official.R;
import com.lanridex.starsdk.official.view.PayActivity;
import com.lanridex.starsdk.official.view.QRCodeDialog;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class BillingS extends BillingBase {
    /**
     * These are the result codes matched in onActivityResult for PAY_REQUEST: cancel, the Alipay
     * path and the WeChat path.
     */
    public static final int CANCEL_PAY = 10000;
    public static final int A_PAY = 10001;
    public static final int W_PAY = 10002;
    /**
     * Request code used when starting PayActivity.
     */
    private static final int PAY_REQUEST = 888;
    private String _order;
    private String _sku;
    private String _payload;
    private String _productName;
    private IWXAPI _msgApi;
    private String _wxAppId;
    private String _wxPartnerId;
    /**
     * Request code whose result codes are WeChat BaseResp error codes, handled in the second
     * branch of onActivityResult.
     */
    private static final int W_RESULT = 99666;
    /**
     * Computed once in init; true sends both methods down the QR-code path (A2/W2) instead of the
     * native SDK.
     */
    private Boolean _isEmulator;
    /**
     * Parsed from the payment code in start and passed to ITrack.onPay; reset to 0 after each
     * final outcome.
     */
    private int _price;

    public BillingS() {
        _storeType = IBilling.StoreType.S;
    }

    @Override
    public void init(Activity callbackActivity) {
        super.init(callbackActivity);
        // The WeChat API is created from the base-class context and registered with the app id
        // from resources. start and onActivityResult rely on these fields and _isEmulator, so init
        // must run first.
        _msgApi = WXAPIFactory.createWXAPI(_context, null);
        _wxAppId = StarSDKCore.getInstance().getStringValue(R.string.starsdk_wechat_appid);
        _msgApi.registerApp(_wxAppId);
        _wxPartnerId = StarSDKCore.getInstance().getStringValue(R.string.starsdk_wechat_partnerid);
        _isEmulator = CommonUtils.isEmulator(_context);
    }

    @Override
    public void start(final String orderID, final String sku, final String payload) {
        // Marks a purchase in progress before the async check; each failure path below clears it
        // again.
        _isPurchasing = true;
        getPaymentCode(sku);
        loadEnablePurchaseStatus(sku, payload, new EnablePurchaseListener() {
            @Override
            public void onEnable(EnablePurchase_SettingsResult result) {
                // Looked up again inside the callback; a null payment code ends the purchase with
                // an empty error code and message.
                PaymentCode code = getPaymentCode(sku);
                if (code == null) {
                    _billingEventListener.onBillingFail("", "");
                    _isPurchasing = false;
                    return;
                }
                Intent intent = new Intent(_activity, PayActivity.class);
                intent.putExtra("PRUDUCT_NAME", code.display_name);
                intent.putExtra("PRODUCT_PRICE", code.price_cn);
                intent.putExtra("PRODUCT_PRICE_NUMBER", code.price_number);
                // PayActivity receives both the listed price and the now_price returned by the
                // enable check.
                intent.putExtra("PRODUCT_NOW_PRICE_NUMBER", result.now_price);

                // Stored for onActivityResult, which runs later and has no other way to reach the
                // order.
                _order = orderID;
                _sku = sku;
                _payload = payload;
                _productName = code.display_name;
                // price_number must parse as an int; otherwise NumberFormatException is thrown
                // here, before PayActivity is started.
                _price = Integer.parseInt(code.price_number);

                _activity.startActivityForResult(intent, PAY_REQUEST);
            }

            @Override
            public void OnDisable() {
                _isPurchasing = false;
                _billingEventListener.onBillingFail("", "");
            }
        });
    }

    /**
     * PAY_REQUEST carries the user's choice of pay method, and W_RESULT carries the WeChat
     * outcome.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PAY_REQUEST) {
            switch (resultCode) {
                case CANCEL_PAY:
                    _isPurchasing = false;
                    _billingEventListener.onBillingFail(ErrorCode.ERR_PAY_CANCEL.toString(), ErrorCode.ERR_PAY_CANCEL.getErrorMessage());
                    break;
                case A_PAY:
                    // On an emulator the A2 pre-order parameter becomes a 512x512 QR code instead
                    // of a call to the Alipay SDK. The return stops the native path below from
                    // also running.
                    if (_isEmulator) {
                        preOrder(_order, _sku, _payload, IBilling.StoreSubType.A2, new PreOrderListener() {
                            @Override
                            public void onSuccess(PreOrderResult result) {
                                Bitmap bmp = generateQRCode(result.param, 512, 512);
                                if (bmp == null) {
                                    return;
                                }
                                showQRCode(_order, bmp, true);
                            }

                            @Override
                            public void onFail(String code, String message) {
                                _isPurchasing = false;
                                _billingEventListener.onBillingFail(code, message);
                            }
                        });
                        return;
                    }
                    // payV2 blocks until the Alipay flow ends, so it runs on a new thread and
                    // posts its result map to _handler under A_SDK_PAY_FLAG.
                    preOrder(_order, _sku, _payload, IBilling.StoreSubType.A, new PreOrderListener() {
                        @Override
                        public void onSuccess(PreOrderResult result) {
                            String orderInfo = result.param;
                            Runnable payRunnable = () -> {
                                PayTask alipay = new PayTask(StarSDKCore.getInstance().getActivity());
                                Message msg = new Message();
                                msg.what = A_SDK_PAY_FLAG;
                                msg.obj = alipay.payV2(orderInfo, true);
                                _handler.sendMessage(msg);
                            };

                            new Thread(payRunnable).start();
                        }

                        @Override
                        public void onFail(String code, String message) {
                            _isPurchasing = false;
                            _billingEventListener.onBillingFail(code, message);
                        }
                    });
                    break;
                case W_PAY:
                    // Same emulator split for WeChat with subtype W2; passing false tells the
                    // dialog it is not the Alipay code.
                    if (_isEmulator) {
                        preOrder(_order, _sku, _payload, IBilling.StoreSubType.W2, new PreOrderListener() {
                            @Override
                            public void onSuccess(PreOrderResult result) {
                                Bitmap bmp = generateQRCode(result.param, 512, 512);
                                if (bmp == null) {
                                    return;
                                }
                                showQRCode(_order, bmp, false);
                            }

                            @Override
                            public void onFail(String code, String message) {
                                _isPurchasing = false;
                                _billingEventListener.onBillingFail(code, message);
                            }
                        });
                        return;
                    }
                    // The pre-order result supplies the prepay id, nonce, timestamp and signature,
                    // and the app and partner ids come from init. packageValue is the fixed
                    // "Sign=WXPay".
                    preOrder(_order, _sku, _payload, IBilling.StoreSubType.W, new PreOrderListener() {
                        @Override
                        public void onSuccess(PreOrderResult result) {
                            PayReq request = new PayReq();
                            request.appId = _wxAppId;
                            request.partnerId = _wxPartnerId;
                            request.prepayId = result.param;
                            request.packageValue = "Sign=WXPay";
                            request.nonceStr = result.nonceStr;
                            request.timeStamp = result.timeStamp;
                            request.sign = result.sign;

                            // sendReq only launches WeChat; the outcome is handled later under
                            // W_RESULT, so _isPurchasing stays true until then.
                            _msgApi.sendReq(request);
                        }

                        @Override
                        public void onFail(String code, String message) {
                            _isPurchasing = false;
                            _billingEventListener.onBillingFail(code, message);
                        }
                    });
                    break;
            }
        }
        else if (requestCode == W_RESULT) {
            // Only OK, general error and user cancel are handled; any other WeChat code changes
            // nothing and leaves _isPurchasing true.
            switch (resultCode) {
                case BaseResp.ErrCode.ERR_OK:
                    _billingEventListener.onBillingComplete(null);
                    _isPurchasing = false;
                    ITrack track = StarSDKCore.getInstance().getTrack();
                    if (track != null) {
                        // Tracked with the price stored in start, and the reset to 0 that follows
                        // stops a later purchase from reporting this price.
                        track.onPay(_productName, _sku, "wechat", _price);
                    }
                    _price = 0;
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    _billingEventListener.onBillingFail(ErrorCode.ERR_PAY_ERROR.toString(), ErrorCode.ERR_PAY_ERROR.getErrorMessage());
                    _isPurchasing = false;
                    _price = 0;
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    _billingEventListener.onBillingFail(ErrorCode.ERR_PAY_CANCEL.toString(), ErrorCode.ERR_PAY_CANCEL.getErrorMessage());
                    _isPurchasing = false;
                    _price = 0;
                    break;
            }
        }
    }

    private static final int A_SDK_PAY_FLAG = 1;
    /**
     * A Handler built without a Looper argument binds to the thread that constructs BillingS, so
     * that thread needs a Looper; the Alipay result is handled there.
     */
    private Handler _handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == A_SDK_PAY_FLAG) {
                @SuppressWarnings("unchecked")
                APayResult result = new APayResult((Map<String, String>) msg.obj);
                // Only status "9000" is treated as success; any other status becomes the fail
                // code, with an empty message.
                if (result.getResultStatus().equals("9000")) {
                    _isPurchasing = false;
                    _billingEventListener.onBillingComplete(null);
                    ITrack track = StarSDKCore.getInstance().getTrack();
                    if (track != null) {
                        track.onPay(_productName, _sku, "alipay", _price);
                    }
                    _price = 0;
                }
                else {
                    _isPurchasing = false;
                    _billingEventListener.onBillingFail(result.getResultStatus(), "");
                    _price = 0;
                }
            }
        }
    };

    /**
     * Copies the three known keys from the Alipay result map; other keys are ignored, and a null
     * map leaves every field null.
     */
    public class APayResult {
        private String memo;
        private String result;
        private String resultStatus;

        public APayResult(Map<String, String> result) {
            if (result == null) {
                return;
            }

            for (String key : result.keySet()) {
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = result.get(key);
                }
                else if (TextUtils.equals(key, "result")) {
                    this.result = result.get(key);
                }
                else if (TextUtils.equals(key, "memo")) {
                    memo = result.get(key);
                }
            }
        }

        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
        }

        public String getResultStatus() { return resultStatus; }
        public String getMemo() { return memo; }
        public String getResult() { return result; }
    }

    /**
     * Encodes content as a UTF-8 QR code of the given pixel size; any encoding or bitmap error
     * yields null, which callers treat as nothing to show.
     */
    private Bitmap generateQRCode(String content, int width, int height) {
        try {
            Map<EncodeHintType, Object> hintMap = new HashMap<>();
            hintMap.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            //生成二维码
            BitMatrix matrix = multiFormatWriter.encode(content, BarcodeFormat.QR_CODE, width, height, hintMap);
            return new BarcodeEncoder().createBitmap(matrix);
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Runs on the UI thread. The dialog's completion becomes billing success, and any failure
     * becomes a user cancel whatever code it passes. Neither outcome calls ITrack.onPay.
     */
    private void showQRCode(String order, Bitmap bmp, Boolean isAlipay) {
        StarSDKCore.getInstance().runOnUiThread(() -> {
            new QRCodeDialog(StarSDKCore.getInstance().getActivity(), order, isAlipay, bmp, new SimpleListener() {
                @Override
                public void onComplete(String code, String message) {
                    _billingEventListener.onBillingComplete(null);
                    _isPurchasing = false;
                    _price = 0;
                }

                @Override
                public void onFail(String code, String message) {
                    _billingEventListener.onBillingFail(ErrorCode.ERR_PAY_CANCEL.toString(), ErrorCode.ERR_PAY_CANCEL.getErrorMessage());
                    _isPurchasing = false;
                    _price = 0;
                }
            }).show();
        });
    }
}
