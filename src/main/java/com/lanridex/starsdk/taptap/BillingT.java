/*
 * Runs one purchase in several steps: a TapTap compliance spending check, a server setting check,
 * a PayActivity screen that picks Alipay or WeChat, a server pre-order, and then either the native
 * payment SDK or, on an emulator, a QR code dialog. start stores the order, sku, payload, name and
 * price in fields. onActivityResult and the Alipay handler read those fields later, so start must
 * run before the PayActivity result arrives and only one purchase can be in flight at a time.
 * Every handled outcome clears _isPurchasing and reports to _billingEventListener. Successful
 * native payments are also sent to the track and to the compliance spending report.
 */
package com.lanridex.starsdk.taptap;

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
import com.lanridex.starsdk.official.view.PayActivity;
import com.lanridex.starsdk.official.view.QRCodeDialog;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class BillingT extends BillingBase {

    /**
     * Value of Message.what for Alipay results posted to _handler; handleMessage acts on no other
     * value.
     */
    private static final int A_SDK_PAY_FLAG = 1;
    /**
     * Result codes read from the PAY_REQUEST result in onActivityResult: 10001 starts Alipay,
     * 10002 starts WeChat, and 10000 is reported as a cancel failure.
     */
    public static final int CANCEL_PAY = 10000;
    public static final int A_PAY = 10001;
    public static final int W_PAY = 10002;

    /**
     * Request code for the PayActivity picker; results with any request code other than this or
     * W_RESULT are ignored.
     */
    private static final int PAY_REQUEST = 888;
    /**
     * Request code whose result code is read as a WeChat BaseResp error code instead of one of the
     * constants above.
     */
    private static final int W_RESULT = 99666;

    /**
     * Created and registered in init; sendReq on it launches the native WeChat payment.
     */
    private IWXAPI _msgApi;
    private String _wxAppId;
    private String _wxPartnerId;
    private String _productName;
    /**
     * Whole-number price parsed from item.price_number when the picker opens, for example "6"
     * gives 6; reset to 0 after each finished payment and multiplied by 100 when reported to
     * compliance.
     */
    private int _price;
    /**
     * _order, _sku and _payload are copied from start only once purchasing is enabled, and every
     * preOrder call in onActivityResult reads them.
     */
    private String _order;
    private String _sku;
    private String _payload;
    /**
     * Checked once in init; when true, both payment methods show a QR code instead of opening the
     * payment app.
     */
    private Boolean _isEmulator;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so Alipay
     * results from the worker thread reach the listener on that thread.
     */
    private Handler _handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case A_SDK_PAY_FLAG: {
                    // Only the resultStatus, result and memo keys of the payV2 map are kept.
                    APayResult payResult = new APayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (resultStatus.equals("9000")) {
                        BillingT.this._isPurchasing = false;
                        BillingT.this._billingEventListener.onBillingComplete(null);
                        ITrack track = StarSDKCore.getInstance().getTrack();
                        if (track != null) {
                            // The tracked amount is the unscaled _price with channel "alipay"; the
                            // compliance report below gets the scaled value.
                            track.onPay(_productName, _sku, "alipay", _price);
                        }
                        // A price of 6 is reported as 600, matching the scaling
                        // BillingTCheck.checkLimit applies before the check.
                        BillingTCheck.reportPrice(_price * 100);
                        // Clearing _price keeps a later report from reusing this purchase's
                        // amount.
                        _price = 0;
                    } else {
                        BillingT.this._isPurchasing = false;
                        // The raw Alipay status string becomes the failure code, with an empty
                        // message.
                        BillingT.this._billingEventListener.onBillingFail(resultStatus, "");
                        _price = 0;
                    }
                    break;
                }
            }
        }
    };

    public BillingT() {
        // Marks this billing implementation with store type ST for the base class.
        _storeType = IBilling.StoreType.ST;
    }

    @Override
    public void init(Activity activity) {
        // The base init comes first because the WeChat setup below reads _context.
        super.init(activity);
        _msgApi = WXAPIFactory.createWXAPI(_context, null);
        _wxAppId = StarSDKCore.getInstance().getStringValue(com.lanridex.starsdk.official.R.string.starsdk_wechat_appid);
        // Registers the configured app id; the same id and the partner id read next go into every
        // PayReq built later.
        _msgApi.registerApp(_wxAppId);
        _wxPartnerId = StarSDKCore.getInstance().getStringValue(com.lanridex.starsdk.official.R.string.starsdk_wechat_partnerid);

        _isEmulator = CommonUtils.isEmulator(_context);
    }

    @Override
    public void start(String orderId, String sku, String payload) {
        // Set before the asynchronous steps so the flag stays true through the compliance check,
        // the setting lookup and the picker screen.
        _isPurchasing = true;
        // An sku with no payment code fails at once with empty error strings.
        PaymentCode item = getPaymentCode(sku);
        if (item == null) {
            _billingEventListener.onBillingFail("", "");
            _isPurchasing = false;
            return;
        }
        // Integer.parseInt throws NumberFormatException here if price_number is not a whole
        // number, before any callback runs.
        BillingTCheck.checkLimit(StarSDKCore.getInstance().getActivity(), Integer.parseInt(item.price_number), new SimpleListener() {
            @Override
            public void onComplete(String data, String extra) {
                // After compliance passes, the server setting decides whether purchase is enabled
                // and supplies now_price for the picker.
                loadEnablePurchaseStatus(sku, payload, new EnablePurchaseListener() {
                    @Override
                    public void onEnable(EnablePurchase_SettingsResult prices) {
                        if (item == null) {
                            _billingEventListener.onBillingFail("", "");
                            _isPurchasing = false;
                            return;
                        }

                        Intent intent = new Intent(_activity, PayActivity.class);
                        // The extras carry the catalogue name, display price, list price and the
                        // server's current price; the keys are used as spelled, including
                        // PRUDUCT_NAME.
                        intent.putExtra("PRUDUCT_NAME", item.display_name);
                        intent.putExtra("PRODUCT_PRICE", item.price_cn);
                        intent.putExtra("PRODUCT_PRICE_NUMBER", item.price_number);
                        intent.putExtra("PRODUCT_NOW_PRICE_NUMBER", prices.now_price);
                        // Purchase details are stored only here, just before the picker opens,
                        // because onActivityResult and the Alipay handler read them after it
                        // returns.
                        _order = orderId;
                        _sku = sku;
                        _payload = payload;
                        _productName = item.display_name;
                        _price = Integer.parseInt(item.price_number);
                        // The picker's choice returns through onActivityResult with request code
                        // PAY_REQUEST.
                        _activity.startActivityForResult(intent, PAY_REQUEST);
                    }

                    @Override
                    public void OnDisable() {
                        _isPurchasing = false;
                        _billingEventListener.onBillingFail("", "");
                    }
                });
            }

            @Override
            public void onFail(String data, String extra) {
                // Any compliance refusal or error is reported with empty codes; the codes
                // BillingTCheck passes in are dropped.
                _isPurchasing = false;
                _billingEventListener.onBillingFail("", "");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PAY_REQUEST) {
            switch (resultCode) {
                case A_PAY:
                    if (_isEmulator) {
                        // Emulator Alipay uses sub type A2, and the returned param is drawn as a
                        // 512 by 512 QR code that the dialog then tracks.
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
                            public void onFail(String errCode, String errMsg) {
                                _isPurchasing = false;
                                _billingEventListener.onBillingFail(errCode, errMsg);
                            }
                        });
                    } else {
                        // Native Alipay uses sub type A, and the returned param is the order
                        // string passed to payV2.
                        preOrder(_order, _sku, _payload, IBilling.StoreSubType.A, new PreOrderListener() {
                            @Override
                            public void onSuccess(PreOrderResult result) {
                                final String orderInfo = result.param;
                                // payV2 blocks until the Alipay flow ends, so it runs on a new
                                // thread and its result map is handed to _handler.
                                Runnable payRunnable = () -> {
                                    // 构造PayTask 对象
                                    PayTask alipay = new PayTask(StarSDKCore.getInstance().getActivity());
                                    // 调用支付接口，获取支付结果
                                    Message msg = new Message();
                                    msg.what = A_SDK_PAY_FLAG;
                                    msg.obj = alipay.payV2(orderInfo, true);
                                    _handler.sendMessage(msg);
                                };
                                new Thread(payRunnable).start();
                            }

                            @Override
                            public void onFail(String errCode, String errMsg) {
                                _isPurchasing = false;
                                _billingEventListener.onBillingFail(errCode, errMsg);
                            }
                        });
                    }

                    break;
                case W_PAY:
                    if (_isEmulator) {
                        // Emulator WeChat uses sub type W2 and the same QR dialog, with isAlipay
                        // false.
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
                            public void onFail(String errCode, String errMsg) {
                                _isPurchasing = false;
                                _billingEventListener.onBillingFail(errCode, errMsg);
                            }
                        });
                    } else {
                        // Native WeChat uses sub type W, and the server returns the prepay id in
                        // param along with the nonce, timestamp and signature.
                        preOrder(_order, _sku, _payload, IBilling.StoreSubType.W, new PreOrderListener() {
                            @Override
                            public void onSuccess(PreOrderResult result) {
                                PayReq req = new PayReq();
                                req.appId = _wxAppId;
                                req.partnerId = _wxPartnerId;
                                req.prepayId = result.param;
                                // The package value is the fixed "Sign=WXPay"; the other request
                                // fields come from init or from the pre-order result.
                                req.packageValue = "Sign=WXPay";
                                req.nonceStr = result.nonceStr;
                                req.timeStamp = result.timeStamp;
                                req.sign = result.sign;

                                // sendReq only launches WeChat; the payment outcome is handled
                                // later in the W_RESULT branch.
                                _msgApi.sendReq(req);
                            }

                            @Override
                            public void onFail(String errCode, String errMsg) {
                                _isPurchasing = false;
                                _billingEventListener.onBillingFail(errCode, errMsg);
                            }
                        });
                    }

                    break;
                case CANCEL_PAY:
                    _isPurchasing = false;
                    // A cancel on the picker is reported as ERR_PAY_CANCEL with its standard
                    // message.
                    _billingEventListener.onBillingFail(ErrorCode.ERR_PAY_CANCEL.toString(), ErrorCode.ERR_PAY_CANCEL.getErrorMessage());
                    break;
                // Other picker result codes report nothing.
                default:
                    break;
            }
        } else if (requestCode == W_RESULT) {
            // ERR_OK counts as success, ERR_USER_CANCEL maps to ERR_PAY_CANCEL and ERR_COMM maps
            // to ERR_PAY_ERROR; other WeChat codes are ignored.
            switch (resultCode) {
                case BaseResp.ErrCode.ERR_OK:
                    _billingEventListener.onBillingComplete(null);
                    _isPurchasing = false;
                    ITrack track = StarSDKCore.getInstance().getTrack();
                    if (track != null) {
                        // The tracked channel is "wechat"; the amount and scaling are the same as
                        // on the Alipay success path.
                        track.onPay(_productName, _sku, "wechat", _price);
                    }
                    BillingTCheck.reportPrice(_price * 100);
                    _price = 0;
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    _billingEventListener.onBillingFail(ErrorCode.ERR_PAY_CANCEL.toString(), ErrorCode.ERR_PAY_CANCEL.getErrorMessage());
                    _isPurchasing = false;
                    _price = 0;
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    _billingEventListener.onBillingFail(ErrorCode.ERR_PAY_ERROR.toString(), ErrorCode.ERR_PAY_ERROR.getErrorMessage());
                    _isPurchasing = false;
                    _price = 0;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Encodes content as a UTF-8 QR code of the given pixel size; any exception from encoding or
     * bitmap creation returns null.
     */
    private Bitmap generateQRCode(String content, int width, int height) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");//编码方式为utf-8
            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            BarcodeEncoder encoder = new BarcodeEncoder();
            return encoder.createBitmap(matrix);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds and shows the dialog on the UI thread. The dialog's completion counts as a successful
     * purchase, and its failure is always reported as ERR_PAY_CANCEL. Neither outcome is tracked
     * or reported to compliance.
     */
    private void showQRCode(String order, Bitmap pic, Boolean isAlipay) {
        StarSDKCore.getInstance().runOnUiThread(() -> {
            QRCodeDialog dialog = new QRCodeDialog(StarSDKCore.getInstance().getActivity(), order, isAlipay, pic, new SimpleListener() {

                @Override
                public void onComplete(String data, String extra) {
                    BillingT.this._billingEventListener.onBillingComplete(null);
                    BillingT.this._isPurchasing = false;
                    _price = 0;
                }

                @Override
                public void onFail(String data, String extra) {
                    BillingT.this._billingEventListener.onBillingFail(ErrorCode.ERR_PAY_CANCEL.toString(), ErrorCode.ERR_PAY_CANCEL.getErrorMessage());
                    BillingT.this._isPurchasing = false;
                    _price = 0;
                }
            });
            dialog.show();
        });
    }

    /**
     * Holds the three fields of an Alipay payV2 result map; each field stays null when its key is
     * absent.
     */
    public class APayResult {
        private String resultStatus;
        private String result;
        private String memo;

        public APayResult(Map<String, String> rawResult) {
            // A null map leaves every field null, including resultStatus.
            if (rawResult == null) {
                return;
            }

            for (String key : rawResult.keySet()) {
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = rawResult.get(key);
                } else if (TextUtils.equals(key, "result")) {
                    result = rawResult.get(key);
                } else if (TextUtils.equals(key, "memo")) {
                    memo = rawResult.get(key);
                }
            }
        }

        @Override
        public String toString() {
            // Builds a readable one-line string of all three fields, with null shown as "null".
            return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
        }

        public String getResultStatus() {
            return resultStatus;
        }

        public String getMemo() {
            return memo;
        }

        public String getResult() {
            return result;
        }
    }

}
