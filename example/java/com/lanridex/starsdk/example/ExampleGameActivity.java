/*
 * A sample game screen that drives the whole SDK chain from one activity. On init success it signs
 * in; once sign-in succeeds it buys SKU "gem_60" under the order ORDER_ID; whichever way the
 * purchase ends, it shows an ad. Every callback appends a line to printed and echoes it to
 * standard output, and RunExample follows progress through those lines. Each lifecycle callback
 * calls super first and then passes the same arguments to the shared StarSDK instance, so the SDK
 * sees every new intent, activity result, pause, resume, stop and destroy the activity gets.
 */
package com.lanridex.starsdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lanridex.starsdk.StarSDK;
import com.lanridex.starsdk.common.StarSDKListener;
import com.lanridex.starsdk.common.model.BillingData;
import com.lanridex.starsdk.common.model.PaymentCode;
import com.lanridex.starsdk.common.model.SignResultData;
import com.lanridex.starsdk.common.sign.SignListener;
import com.lanridex.starsdk.common.sign.SignType;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's part: its activity hands its lifecycle to StarSDK, inits it, and from there signs
 * in, buys 60 gems and shows an ad, printing what each step returned.
 */
public class ExampleGameActivity extends Activity {
    /**
     * RunExample marks this same id paid on the backend before the activity starts, so the two
     * must stay equal.
     */
    public static final String ORDER_ID = "example-order-1";
    /**
     * Public and append-only, so RunExample can search it for a closing line while the activity
     * runs.
     */
    public final List<String> printed = new ArrayList<>();
    private final StarSDK _sdk = StarSDK.getInstance();

    private void print(String line) {
        printed.add(line);
        System.out.println("[example] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _sdk.init(this, this, new StarSDKListener() {
            @Override
            public void onInitSuccess() {
                print("init: success");
                _sdk.signIn(SignType.STEST, _signListener);
            }

            @Override
            public void onInitFailure(String code, String message) {
                print("init: failed " + code + " " + message);
            }

            @Override
            public void onBillingComplete(BillingData data) {
                // Reads only the first delivered item; the list must hold at least one entry or
                // get(0) throws.
                print("pay: complete, delivered " + data.item_list.get(0).sku);
                // The ad is shown after success and after failure alike, so the run always ends in
                // an ad callback.
                _sdk.showAD();
            }

            @Override
            public void onBillingFail(String code, String message) {
                print("pay: failed " + code + " " + message);
                _sdk.showAD();
            }

            @Override
            public void onBillingPaymentCodeList(List<PaymentCode> list) {
            }

            @Override
            public void onAdGetReward(String gift) {
                print("ad: reward");
            }

            @Override
            public void onAdClose() {
                print("ad: closed");
            }

            @Override
            public void onAdError(String code, String message) {
                print("ad: error " + code + " " + message);
            }
        });
    }

    /**
     * An instance field initialised before onCreate runs, so it is already set when onInitSuccess
     * passes it to signIn.
     */
    private final SignListener _signListener = new SignListener() {
        @Override
        public void onSignInSuccess(SignResultData data) {
            print("sign-in: success, member " + data.member_sid + ", account " + data.account_sid);
            // The store is set up once sign-in has been reported, so the purchase starts after it.
            new Handler(Looper.getMainLooper()).post(() -> _sdk.startPay(ORDER_ID, "gem_60"));
        }

        @Override
        public void onSignInFail(String code, String message) {
            print("sign-in: failed " + code + " " + message);
        }

        @Override
        public void onSignInOut() {
            print("sign-out");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        _sdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        _sdk.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        _sdk.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        _sdk.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        _sdk.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        _sdk.onDestroy();
    }
}
