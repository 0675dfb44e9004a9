/*
 * Shows a payment-method picker as a resized window over the caller and sends the user's choice
 * back through setResult before finishing. Product text comes from the launching Intent. Two
 * integer price strings set the discount line and the amount shown on the confirm button. Payment
 * ends through one of three exits: the close button, the back key, or confirm. Each exit sets a
 * result code first and then finishes.
 */
package com.lanridex.starsdk.official.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.lanridex.starsdk.common.CommonUtils;
import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.official.R;
import com.lanridex.starsdk.official.billing.BillingS;

/**
 * Payment-method picker shown as a sized window over the caller. Result codes: CANCEL_PAY when
 * closed or backed out, W_PAY for WeChat, A_PAY otherwise.
 */
public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The name is read under the key "PRUDUCT_NAME" exactly as spelled, so callers must put
        // the extra under that same key.
        String name = intent.getStringExtra("PRUDUCT_NAME");
        String price = intent.getStringExtra("PRODUCT_PRICE");
        String priceNumber = intent.getStringExtra("PRODUCT_PRICE_NUMBER");
        String nowPriceNumber = intent.getStringExtra("PRODUCT_NOW_PRICE_NUMBER");
        // The landscape layout is used in every orientation; only the window width set at the end
        // depends on orientation.
        setContentView(R.layout.pay_activity_landscape);
        
        // Immersive sticky mode lets a swipe show the bars for a moment; they hide again without
        // the activity doing anything.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |   // hide nav bar
                View.SYSTEM_UI_FLAG_FULLSCREEN |        // hide status bar
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        ((TextView)findViewById(R.id.tv_product_name)).setText(name);
        ((TextView)findViewById(R.id.tv_product_price)).setText(price);
        RadioGroup rgPayment = findViewById(R.id.rg_payment_methods);
        RadioButton rbWechat = findViewById(R.id.rb_wechat);
        RadioButton rbAlipay = findViewById(R.id.rb_alipay);
        // setCompoundDrawables draws each icon at the bounds already set on it, so setBounds must
        // run first or the icons get no size. Both icons share this square size of 40dp, converted
        // to pixels.
        int size = CommonUtils.dp2px(StarSDKCore.getInstance().getContext(), 40f);
        Drawable wechat = AppCompatResources.getDrawable(this, R.drawable.ic_pay_activity_wechat);
        wechat.setBounds(0, 0, size, size);
        rbWechat.setCompoundDrawables(wechat, null, null, null);
        Drawable alipay = AppCompatResources.getDrawable(this, R.drawable.ic_pay_activity_alipay);
        alipay.setBounds(0, 0, size, size);
        rbAlipay.setCompoundDrawables(alipay, null, null, null);

        // Each tap checks one button and unchecks the other, so after any tap exactly one method
        // is selected. The starting state comes from the layout.
        rbWechat.setOnClickListener(view -> { rbWechat.setChecked(true); rbAlipay.setChecked(false); });
        rbAlipay.setOnClickListener(view -> { rbWechat.setChecked(false); rbAlipay.setChecked(true); });
        ImageButton ibClose = findViewById(R.id.iv_close);
        ibClose.setOnClickListener(view -> {
            setResult(BillingS.CANCEL_PAY);
            finish();
        });
        // parseInt throws NumberFormatException if either extra is missing or not an integer, and
        // that stops onCreate. For example, total 30 and remain 25 shows a discount of 5 and a
        // button amount of 25. When remain is equal to or above total, the discount line is hidden
        // with INVISIBLE, so it still takes up its space.
        int total =  Integer.parseInt(priceNumber);
        int remain =  Integer.parseInt(nowPriceNumber);
        TextView tvDiscount = findViewById(R.id.tv_discount);
        if (remain < total) {
            tvDiscount.setText("会员特权优惠 -¥" + (total - remain));
        } else {
            tvDiscount.setVisibility(View.INVISIBLE);
        }
        Button btnConfirm = findViewById(R.id.btn_confirm_payment);
        btnConfirm.setText("确认支付 ¥" + remain);
        btnConfirm.setOnClickListener(view -> {
            // Any state without WeChat checked, including neither button checked, reports A_PAY.
            if(rbWechat.isChecked()) {
                setResult(BillingS.W_PAY);
                finish();
            } else {
                setResult(BillingS.A_PAY);
                finish();
            }
                 });
        // For example, a display 2400 px wide in landscape gives a window 1680 px wide; a display
        // 1080 px wide in portrait gives 972 px. The height always wraps the content.
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        int height = point.y;
        int orientation = getResources().getConfiguration().orientation;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Copying the current attributes keeps the other window settings and changes only the
        // width and height.
        params.copyFrom(getWindow().getAttributes());
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            params.width = (int) (width * 0.7);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            // 竖屏
            params.width = (int) (width * 0.9);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        getWindow().setAttributes(params);
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super.onBackPressed, because super finishes the
        // activity.
        setResult(BillingS.CANCEL_PAY);
        super.onBackPressed();
    }
}
