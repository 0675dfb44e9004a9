/*
 * Runs a phone-number binding flow on top of the Alicom fusion-auth SDK and reports the outcome
 * through one SimpleListener. start asks AliPhoneAuth for a helper for TEMPLATE, forces every page
 * to landscape and registers a callback. The scene opens only after the SDK reports token
 * authentication success, which calls startInternal to show resized, centred verification pages.
 * When SMS verification succeeds, auth posts the returned token to the server and the scene
 * continues, and the server reply decides whether the listener gets onComplete or onFail. _helper
 * and _listener are set in start and read by every later callback, so start must run first.
 */
package com.lanridex.starsdk.official;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.alicom.fusion.auth.AlicomFusionAuthCallBack;
import com.alicom.fusion.auth.AlicomFusionAuthUICallBack;
import com.alicom.fusion.auth.AlicomFusionBusiness;
import com.alicom.fusion.auth.HalfWayVerifyResult;
import com.alicom.fusion.auth.error.AlicomFusionEvent;
import com.alicom.fusion.auth.numberauth.FusionNumberAuthModel;
import com.alicom.fusion.auth.smsauth.AlicomFusionVerifyCodeView;
import com.alicom.fusion.auth.token.AlicomFusionAuthToken;
import com.alicom.fusion.auth.upsms.AlicomFusionUpSMSView;
import com.lanridex.starsdk.common.CommonUtils;
import com.lanridex.starsdk.common.ErrorCode;
import com.lanridex.starsdk.common.SimpleListener;
import com.lanridex.starsdk.common.model.PacketBase;
import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.networking.WebRequest;

import java.util.concurrent.CountDownLatch;

import okhttp3.FormBody;

public class StarMemberHandler {
    /**
     * The same id is passed to getHelper, startSceneWithTemplateId, continueSceneWithTemplateId
     * and stopSceneWithTemplateId, so all of them address one scene.
     */
    private static final String TEMPLATE = "100004";
    /**
     * Set only in getHelper's success callback; startInternal and the auth callbacks use it, so
     * they rely on that callback having run.
     */
    private AlicomFusionBusiness _helper;
    /**
     * Kept so auth, which runs outside start's scope, can report the server result; the other
     * callbacks use the captured listener parameter, which is the same object.
     */
    private SimpleListener _listener;

    /**
     * Nothing is shown until the SDK calls onSDKTokenAuthSuccess; if AliPhoneAuth cannot build a
     * helper, its error code and message go straight to listener.onFail.
     */
    public void start(SimpleListener listener) {
        _listener = listener;
        AliPhoneAuth.getInstance().getHelper(StarSDKCore.getInstance().getContext(), TEMPLATE, new AliPhoneAuth.GetHelperCallback() {
            @Override
            public void onSuccess(AlicomFusionBusiness helper) {
                _helper = helper;
                // Applied before the callback is registered and before any scene starts, so every
                // page of the flow opens in landscape.
                _helper.setAllPageOrientation(Configuration.ORIENTATION_LANDSCAPE);
                AlicomFusionAuthCallBack callBack = new AlicomFusionAuthCallBack() {
                    // Called by the SDK when it needs a fresh token; it blocks the calling thread
                    // until a background thread has run AliPhoneAuth.refToken, then reads the
                    // refreshed token.
                    @Override
                    public AlicomFusionAuthToken onSDKTokenUpdate() {
                        AlicomFusionAuthToken ret = new AlicomFusionAuthToken();
                        // A count of one means the worker's single countDown, which runs after
                        // refToken returns, releases the await.
                        CountDownLatch latch = new CountDownLatch(1);
                        new Thread(() -> {
                            AliPhoneAuth.getInstance().refToken();
                            latch.countDown();
                        }).start();
                        try {
                            // If the wait is interrupted the auth token is never set, and the SDK
                            // gets back a token object without one.
                            latch.await();
                            ret.setAuthToken(AliPhoneAuth.getInstance().getToken());
                        }
                        catch (InterruptedException e) {
                            // do nothing
                        }
                        return ret;
                    }

                    // Token authentication gates the UI: the scene is opened only after it
                    // succeeds.
                    @Override
                    public void onSDKTokenAuthSuccess() {
                        // 认证完成
                        startInternal();
                    }

                    // Fails with the fixed code "-1" rather than an ErrorCode value, and the scene
                    // is never started.
                    @Override
                    public void onSDKTokenAuthFailure(AlicomFusionAuthToken alicomFusionAuthToken, AlicomFusionEvent event) {
                        // 认证失败
                        listener.onFail("-1", "认证失败");
                    }

                    // The SMS verification token goes to the server through auth, and the scene
                    // continues as a success without waiting for the server reply, which reaches
                    // _listener later.
                    @Override
                    public void onVerifySuccess(String token, String nodeName, AlicomFusionEvent event) {
                        // 短信认证成功
                        auth(token);
                        _helper.continueSceneWithTemplateId(TEMPLATE, true);
                    }

                    // Error code "500009" is left out of failure reporting, but the scene is
                    // continued with false for every code. The listener call is posted to the UI
                    // thread, unlike the other failure paths here.
                    @Override
                    public void onVerifyFailed(AlicomFusionEvent event, String verifyType) {
                        // 短信认证失败
                        if (!"500009".equals(event.getErrorCode())) {
                            StarSDKCore.getInstance().runOnUiThread(() -> listener.onFail(ErrorCode.ERR_SDK_LOGIN_FAIL.toString(), ErrorCode.ERR_SDK_LOGIN_FAIL.getErrorMessage()));
                        }
                        _helper.continueSceneWithTemplateId(TEMPLATE, false);
                    }

                    @Override
                    public void onAuthEvent(AlicomFusionEvent alicomFusionEvent) {

                    }

                    @Override
                    public String onGetPhoneNumberForVerification(String verifyType, AlicomFusionEvent event) {
                        // 获取提供的手机号用于短信验证
                        return "";
                    }

                    @Override
                    public void onHalfWayVerifySuccess(String verifyType, String phoneNumber, AlicomFusionEvent event, HalfWayVerifyResult halfWayVerifyResult) {
                        // 半程认证成功
                    }

                    // This is the only place the scene is stopped.
                    @Override
                    public void onTemplateFinish(AlicomFusionEvent alicomFusionEvent) {
                        // 流程结束后，停止场景
                        _helper.stopSceneWithTemplateId(TEMPLATE);
                    }

                    @Override
                    public void onVerifyInterrupt(AlicomFusionEvent event) {

                    }
                };
                _helper.setAlicomFusionAuthCallBack(callBack);
            }

            @Override
            public void onFail(String error_code, String error_msg) {
                listener.onFail(error_code, error_msg);
            }
        });
    }

    /**
     * Sizes the custom pages to 65% of the display width and 90% of its height in dp, then centres
     * them. Example: a display of 800x360 dp at density 3 gives width 520 and height 324 dp. The
     * root becomes 1560x972 px, and its offset is dp2px(400 - 260 = 140) by dp2px(180 - 162 = 18).
     */
    private void startInternal() {
        Display display = StarSDKCore.getInstance().getActivity().getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float wdpValue = CommonUtils.px2dp(StarSDKCore.getInstance().getContext(), outMetrics.widthPixels);
        float hdpValue = CommonUtils.px2dp(StarSDKCore.getInstance().getContext(), outMetrics.heightPixels);
        // The sizes are truncated to int dp. Both UI callbacks capture these values and
        // outMetrics, so they reflect the display at the moment the scene starts.
        int width = (int) (wdpValue * 0.65F);
        int height = (int) (hdpValue * 0.9F);

        _helper.startSceneWithTemplateId(StarSDKCore.getInstance().getContext(), TEMPLATE, new AlicomFusionAuthUICallBack() {
            @Override
            public void onSMSCodeVerifyUICustomView(String verifyType, String verifyStatus, boolean checkBoxIsChecked, AlicomFusionVerifyCodeView alicomFusionVerifyCodeView) {
                // Removing the SDK title bar leaves only the resized root, with the "banner"
                // drawable as its background.
                RelativeLayout rl = alicomFusionVerifyCodeView.getRootRl();
                rl.removeView(alicomFusionVerifyCodeView.getTitleRl());
                ViewGroup.LayoutParams params = rl.getLayoutParams();
                params.width = (int) (width * outMetrics.density);
                params.height = (int) (height * outMetrics.density);
                rl.setLayoutParams(params);
                rl.setGravity(Gravity.CENTER);
                rl.setX(CommonUtils.dp2px(StarSDKCore.getInstance().getContext(), (int) (wdpValue / 2) - (width / 2)));
                rl.setY(CommonUtils.dp2px(StarSDKCore.getInstance().getContext(), (int) (hdpValue / 2) - (height / 2)));
                // The drawable is looked up by name in the host app's package; if none exists,
                // getIdentifier returns 0 and setBackgroundResource(0) clears the background.
                rl.setBackgroundResource(StarSDKCore.getInstance().getContext().getResources().getIdentifier("banner", "drawable", StarSDKCore.getInstance().getContext().getPackageName()));

                // The input panel is pushed down by 40% of the root height in px, so a 972 px root
                // gives a 388 px top padding.
                alicomFusionVerifyCodeView.getInputView().getInputNumberRootRL().setPadding(0, (int)(params.height * 0.4), 0, 0);
                // This padding is a raw 50 px, not converted from dp, so it looks narrower on
                // denser screens.
                alicomFusionVerifyCodeView.getInputView().getPrivacyRL().setPadding(50, 0, 0, 0);

                CheckBox agreePrivacy = alicomFusionVerifyCodeView.getInputView().getAgreePrivacy();
                // A custom checkbox drawable is used, and its box is fixed at 25x25 dp.
                agreePrivacy.setButtonDrawable(R.drawable.checkbox);
                ViewGroup.LayoutParams checkBoxParams = agreePrivacy.getLayoutParams();
                checkBoxParams.width = CommonUtils.dp2px(StarSDKCore.getInstance().getContext(), 25.0F);
                checkBoxParams.height = CommonUtils.dp2px(StarSDKCore.getInstance().getContext(), 25.0F);
                agreePrivacy.setLayoutParams(checkBoxParams);

                alicomFusionVerifyCodeView.getInputView().getInputNumberET().setHint("请输入要绑定的手机号码");
                String term = "我已同意用户协议，隐私政策和阿里云融合认证服务条款";
                // The spans below are char indices into this 25-character text: 4..8 covers 用户协议,
                // 9..13 covers 隐私政策 and 14..25 covers the rest. Editing the text means recomputing
                // them, and an end beyond the length makes setSpan throw.
                SpannableString spannableString = new SpannableString(term);

                // The first two links open pages through the core's internal keys "term" and
                // "priv"; the third opens a fixed external address.
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        StarSDKCore.getInstance().openTermsURLInternal("term");
                    }
                }, 4, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        StarSDKCore.getInstance().openTermsURLInternal("priv");
                    }
                }, 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        StarSDKCore.getInstance().openURL("https://terms.alicdn.com/legal-agreement/terms/product/20230213121650869/20230213121650869.html");
                    }
                }, 14, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                alicomFusionVerifyCodeView.getInputView().getPrivacyTV().setText(spannableString);
                // ClickableSpan draws in the link colour, so the three linked ranges show blue
                // while the rest keeps the view's text colour.
                alicomFusionVerifyCodeView.getInputView().getPrivacyTV().setLinkTextColor(Color.BLUE);

                // The code-entry panel gets the same 40% top offset as the phone input panel, and
                // its four code boxes are painted grey.
                alicomFusionVerifyCodeView.getSendVerifyCodeView().getSendsmsRootRl().setPadding(0, (int)(params.height * 0.4), 0, 0);
                alicomFusionVerifyCodeView.getSendVerifyCodeView().getFirstCode().setBackgroundColor(Color.GRAY);
                alicomFusionVerifyCodeView.getSendVerifyCodeView().getSecondCode().setBackgroundColor(Color.GRAY);
                alicomFusionVerifyCodeView.getSendVerifyCodeView().getThirdCode().setBackgroundColor(Color.GRAY);
                alicomFusionVerifyCodeView.getSendVerifyCodeView().getFourCode().setBackgroundColor(Color.GRAY);
            }

            // The up-SMS page gets the same title removal, size and centring as the code page, but
            // none of its other styling.
            @Override
            public void onSMSSendVerifyUICustomView(String s, String s1, AlicomFusionUpSMSView alicomFusionUpSMSView, String s2, String s3) {
                RelativeLayout rl = alicomFusionUpSMSView.getRootRl();
                rl.removeView(alicomFusionUpSMSView.getTitleRl());
                ViewGroup.LayoutParams params = rl.getLayoutParams();
                params.width = (int) (width * outMetrics.density);
                params.height = (int) (height * outMetrics.density);
                rl.setLayoutParams(params);
                rl.setGravity(Gravity.CENTER);
                rl.setX(CommonUtils.dp2px(StarSDKCore.getInstance().getContext(), (int) (wdpValue / 2) - (width / 2)));
                rl.setY(CommonUtils.dp2px(StarSDKCore.getInstance().getContext(), (int) (hdpValue / 2) - (height / 2)));
            }

            @Override
            public void onPhoneNumberVerifyUICustomView(String s, String s1, FusionNumberAuthModel fusionNumberAuthModel) {

            }
        });
    }

    /**
     * Registers the account on the server. The form comes from WebRequest.packet("vip") with model
     * "regist_star_account", and the token from onVerifySuccess is sent as m_strTel.
     */
    private void auth(String tel) {
        FormBody.Builder arg = WebRequest.packet("vip");
        arg.add("m_strTel", tel);
        arg.add("m_strModel", "regist_star_account");
        WebRequest.get().getContents(arg, new WebRequest.InternetListener() {
            @Override
            public <T> void onLoadSuccess(T data) {
                PacketBase packet = (PacketBase) data;
                // A null or empty ERROR_CODE means success, reported as code "0" with an empty
                // message; any other value is passed on with ERROR_DESC.
                if (packet.ERROR_CODE != null && !packet.ERROR_CODE.equals("")) {
                    _listener.onFail(packet.ERROR_CODE, packet.ERROR_DESC);
                    return;
                }
                _listener.onComplete("0", "");
            }

            @Override
            public void onLoadFail(String code, String desc) {
                // Transport failures forward WebRequest's own code and description.
                _listener.onFail(code, desc);
            }
        }, PacketBase.class, true);
    }
}
