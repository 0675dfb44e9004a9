// Stand-in for Aliyun fusion auth (not on Maven Central): the scene runner. initWithToken checks the SDK token
// once the callback is set (asking onSDKTokenUpdate for a new one when it is empty); startSceneWithTemplateId shows the SMS
// page in a dialog (this host has no carrier one-click login). A number of 11 digits with the
// privacy box checked is verified: onVerifySuccess gets a token for that number. Cancelling the
// page reports onTemplateFinish with 400005.
package com.alicom.fusion.auth;

import android.app.Dialog;
import android.content.Context;

import com.alicom.fusion.auth.error.AlicomFusionEvent;
import com.alicom.fusion.auth.smsauth.AlicomFusionVerifyCodeView;
import com.alicom.fusion.auth.token.AlicomFusionAuthToken;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import standin.StandIn;

public class AlicomFusionBusiness {
    private AlicomFusionAuthCallBack _callBack;
    private AlicomFusionAuthToken _token;
    private boolean _checked;
    private Dialog _page;

    public void initWithToken(Context context, String templateId, AlicomFusionAuthToken token) {
        _token = token;
        checkToken();
    }

    /** Runs once the token and the callback are both there, whichever the caller hands first. */
    private void checkToken() {
        if (_token == null || _callBack == null || _checked) return;
        _checked = true;
        AlicomFusionAuthCallBack callBack = _callBack;
        StandIn.post(() -> {
            if (isValid(_token)) {
                callBack.onSDKTokenAuthSuccess();
                return;
            }
            new Thread(() -> {
                AlicomFusionAuthToken updated = callBack.onSDKTokenUpdate();
                StandIn.post(() -> {
                    if (isValid(updated)) {
                        callBack.onSDKTokenAuthSuccess();
                    } else {
                        callBack.onSDKTokenAuthFailure(updated, new AlicomFusionEvent("600011", "token invalid"));
                    }
                });
            }).start();
        });
    }

    private static boolean isValid(AlicomFusionAuthToken token) {
        return token != null && token.getAuthToken() != null && !token.getAuthToken().isEmpty();
    }

    public void setAlicomFusionAuthCallBack(AlicomFusionAuthCallBack callBack) {
        _callBack = callBack;
        checkToken();
    }

    public void setAllPageOrientation(int orientation) {
    }

    public void startSceneWithTemplateId(Context context, String templateId, AlicomFusionAuthUICallBack uiCallBack) {
        AlicomFusionVerifyCodeView view = new AlicomFusionVerifyCodeView(context);
        uiCallBack.onSMSCodeVerifyUICustomView(templateId, "sms", false, view);
        view.loginButton().setOnClickListener(v -> {
            String number = view.getInputView().getInputNumberET().getText().toString();
            if (number.matches("\\d{11}") && view.getInputView().getAgreePrivacy().isChecked()) {
                String token = UUID.nameUUIDFromBytes(number.getBytes(StandardCharsets.UTF_8)).toString();
                _callBack.onVerifySuccess(token, "sms", new AlicomFusionEvent("600000", "verified"));
            } else {
                _callBack.onVerifyFailed(new AlicomFusionEvent("600015", "number or privacy consent missing"), "sms");
            }
        });
        _page = new Dialog(context);
        _page.setContentView(view.getRootRl());
        _page.setOnCancelListener(d -> _callBack.onTemplateFinish(new AlicomFusionEvent("400005", "page closed")));
        _page.show();
    }

    public void continueSceneWithTemplateId(String templateId, boolean success) {
        if (success && _page != null) {
            _callBack.onTemplateFinish(new AlicomFusionEvent("600000", "scene finished"));
        }
    }

    public void stopSceneWithTemplateId(String templateId) {
        if (_page != null) {
            _page.dismiss();
            _page = null;
        }
    }

    public void destory() {
        stopSceneWithTemplateId(null);
        _callBack = null;
    }
}
