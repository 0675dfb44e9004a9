/*
 * Shows a QR-code bitmap for scan payment and polls the server for the order's status at growing
 * intervals, then reports the outcome to the listener. onCreate builds the view and schedules the
 * first check. Each check runs auth after the next delay from _timeArray. auth sends a
 * "checkorder" request and then either ends the dialog with onComplete or schedules another check.
 * The close button dismisses the dialog and calls onFail. onStop removes any check that is still
 * waiting.
 */
package com.lanridex.starsdk.official.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanridex.starsdk.common.SimpleListener;
import com.lanridex.starsdk.common.model.PacketBase;
import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.networking.WebRequest;
import com.lanridex.starsdk.official.R;

import okhttp3.FormBody;

public class QRCodeDialog extends Dialog {
    
    private String _orderId;
    private Bitmap _bitmap;
    private Boolean _isAli;
    private SimpleListener _listener;
    private Handler _handler;
    private Runnable _runnable;
    /**
     * Delays are in milliseconds and add up to 195000, about 195 seconds. After the tenth check,
     * polling stops without calling the listener.
     */
    private static int[] _timeArray = {5000, 5000, 5000, 10000, 10000, 20000, 20000, 30000, 30000, 60000};
    /**
     * Index of the next delay to use; getNextTime moves it forward.
     */
    private int _index;

    public QRCodeDialog(Context context, String orderId, Boolean isAli, Bitmap bitmap, SimpleListener listener) {
        super(context);
        _orderId = orderId;
        _bitmap = bitmap;
        _isAli = isAli;
        _listener = listener;
        _index = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.qrcode_dialog);
        // Back and outside touches cannot close the dialog, so it ends only through the close
        // button or a successful check, and both of those call the listener.
        setCancelable(false);
        ImageButton ibClose = findViewById(R.id.ib_close);
        // dismiss runs first, so isShowing is false by the time a later success arrives and
        // onComplete is not also called.
        ibClose.setOnClickListener(view -> { dismiss(); _listener.onFail("", ""); });
        TextView tvMessage = findViewById(R.id.tv_payment_message);
        tvMessage.setText("请使用" + (_isAli ? "支付宝": "微信") + "扫码支付");
        ImageView iv = findViewById(R.id.iv_qr_code);
        iv.setImageBitmap(_bitmap);
        // The handler is bound to the looper of the thread running onCreate, so each delayed auth
        // starts on that thread.
        _handler = new Handler();
        startCheck();
            }
    private void startCheck() {
        // The first call returns 5000 and sets _index to 1; the eleventh call returns -1, which
        // ends the polling.
        int delay = getNextTime();
        if (delay > 0) {
            _runnable = this::auth;
            _handler.postDelayed(_runnable, delay);
        } else {
            // Cleared so that onStop has nothing to remove.
            _runnable = null;
        }
    }

    private int getNextTime() {
        return _index >= _timeArray.length ? -1 : _timeArray[_index++];
                     }

    private void auth() {
        FormBody.Builder req = WebRequest.packet("checkorder");
        req.add("m_strOrderId", _orderId);
        WebRequest.get().getContents(req, new WebRequest.InternetListener() {
            @Override
            public <T> void onLoadSuccess(T response) {
                // The cast relies on the response being parsed as PacketBase.class, the type
                // passed to getContents below.
                PacketBase packet = (PacketBase)response;
                // A null or empty ERROR_CODE counts as paid; any other code schedules the next
                // check while the dialog is open.
                if (packet.ERROR_CODE == null || packet.ERROR_CODE.equals("")) {
                    // dismiss and onComplete are posted to the UI thread, unless closing has
                    // already reported onFail.
                    StarSDKCore.getInstance().runOnUiThread(() -> {
                        if (!isShowing()) return;
                        Toast.makeText(StarSDKCore.getInstance().getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
                dismiss();
                        _listener.onComplete("", "");
                    });
                } else if (isShowing()) {
                    startCheck();
                }
                    }

            @Override
            public void onLoadFail(String errorCode, String errorMessage) {
                // A failed request retries on the same schedule and uses up the next delay, just
                // as an unpaid answer does.
                if (isShowing()) startCheck();
                    }
        }, PacketBase.class, false);
                }
                
    @Override
    protected void onStop() {
        super.onStop();
        // Removes only a pending delayed check. The answer to a request already sent is dropped.
        if (_runnable != null) {
            _handler.removeCallbacks(_runnable);
        }
    }
        }
