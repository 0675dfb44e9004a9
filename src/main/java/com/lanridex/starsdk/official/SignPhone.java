/*
 * Signs a player in by phone number. The public signIn reads two saved preference values: with
 * none stored it runs the phone-verification path, otherwise it goes straight to auth with the
 * stored credentials. The phone path gets an AlicomFusionBusiness helper from AliPhoneAuth and
 * attaches callbacks; once the SDK token is accepted, these show the styled verification scene
 * through the private signIn and hand a verified number's token to auth. auth fetches the OAID,
 * authenticates with the server through SignBase, saves fresh credentials on first success and may
 * demand real-name verification before it reports success.
 */
package com.lanridex.starsdk.official;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alicom.fusion.auth.AlicomFusionAuthCallBack;
import com.alicom.fusion.auth.AlicomFusionAuthUICallBack;
import com.alicom.fusion.auth.AlicomFusionBusiness;
import com.alicom.fusion.auth.HalfWayVerifyResult;
import com.alicom.fusion.auth.error.AlicomFusionEvent;
import com.alicom.fusion.auth.numberauth.FusionNumberAuthModel;
import com.alicom.fusion.auth.smsauth.AlicomFusionVerifyCodeView;
import com.alicom.fusion.auth.token.AlicomFusionAuthToken;
import com.alicom.fusion.auth.upsms.AlicomFusionUpSMSView;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.lanridex.starsdk.common.CommonUtils;
import com.lanridex.starsdk.common.ErrorCode;
import com.lanridex.starsdk.common.SimpleListener;
import com.lanridex.starsdk.common.model.PacketBase;
import com.lanridex.starsdk.common.model.SignResultData;
import com.lanridex.starsdk.common.sign.SignType;
import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.networking.WebRequest;
import com.lanridex.starsdk.core.sign.Sign;
import com.lanridex.starsdk.core.sign.SignBase;
import com.lanridex.starsdk.core.utils.Utils;
import com.lanridex.starsdk.core.view.NameAuthDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import okhttp3.FormBody;

public class SignPhone extends SignBase {
    /**
     * The same id must be passed to helper initialization and to every start, continue and stop
     * call below.
     */
    private final String SCENE_TEMPLATE = "100001";
    /**
     * Stored under PHONE_ACCESS_ID to mean no account has been created yet.
     */
    private final String CREATE_CODE = "#CREATE#";
    /**
     * Preference keys for the stored server credentials; the key strings are used exactly as
     * written, so changing them makes existing installs lose their saved sign-in.
     */
    private final String PHONE_ACCESS_ID = "PHONE_ACESSS_ID";
    private final String PHONE_ACCESS_TOKEN = "PHONE_ACESSS_TOKEN";

    /**
     * Null until AliPhoneAuth delivers a helper; it is then kept, so later phone sign-ins skip
     * straight to showing the scene.
     */
    private AlicomFusionBusiness _helper;

    public SignPhone(){
        _signType = SignType.PHONE;
    }

    /**
     * Returns false only when the base init fails; otherwise the outcome arrives later through the
     * listener, on either the phone path or the stored-credential path.
     */
    @Override
    public boolean signIn(Sign.SignListener signListener) {
        _memberSID = 0;
        if(init(signListener) == false){
            return false;
        }

        Log.d("STARSDK:Sign:", "SignPhone!");

        // Either reset value forces the phone path: CREATE_CODE for the id, or an empty token. For
        // example, after signOut the id is CREATE_CODE, so the next sign-in runs initPhone even
        // though the token is still saved.
        _accountID = Utils.getPreferences(PHONE_ACCESS_ID, CREATE_CODE);
        _accessToken = Utils.getPreferences(PHONE_ACCESS_TOKEN, "");

        if(_accountID.equals(CREATE_CODE) || _accessToken.equals("")){
            initPhone();
        } else {
            auth();
        }
        return true;
    }

    @Override
    public void signOut() {
        // Only the id is reset; the saved token stays but is not used, because signIn takes the
        // phone path as soon as the id equals CREATE_CODE.
        Utils.savePreferenceData(PHONE_ACCESS_ID, CREATE_CODE);

        _signListener.onSignInOut();
    }

    @Override
    public void onDestory() {
        // The helper exists only after initPhone succeeded, so it may still be null here.
        if(_helper != null){
            _helper.destory();
        }
    }

    @Override
    public void createStarMember(final SimpleListener listener) {
        // Success means the reply packet has a null or empty ERROR_CODE; the listener then gets
        // "0" and an empty message, otherwise the server's code and description.
        FormBody.Builder builder = WebRequest.packet("vip");
        builder.add("m_strTel", "202411262048");
        builder.add("m_strModel", "regist_star_account");
        WebRequest.get().getContents(builder, new WebRequest.InternetListener() {
            @Override
            public <T> void onLoadSuccess(T getData) {
                PacketBase packet = (PacketBase)getData;
                if(packet.ERROR_CODE == null || packet.ERROR_CODE.equals("")) {
                    listener.onComplete("0","");
                }else{
                    listener.onFail(packet.ERROR_CODE, packet.ERROR_DESC);
                }
            }
            @Override
            public void onLoadFail(String code, String message) {
                listener.onFail(code, message);
            }
        }, PacketBase.class, true);
    }

    /**
     * With no helper yet, this only builds and configures one, and the scene itself is first shown
     * from onSDKTokenAuthSuccess; with an existing helper it shows the scene directly.
     */
    private void initPhone(){
        if(_helper == null){
            AliPhoneAuth.getInstance().getHelper(StarSDKCore.getInstance().getContext(), SCENE_TEMPLATE, new AliPhoneAuth.GetHelperCallback() {
                @Override
                public void onSuccess(AlicomFusionBusiness helper) {
                    SignPhone.this._helper = helper;
                    SignPhone.this._helper.setAllPageOrientation(Configuration.ORIENTATION_LANDSCAPE);

                    AlicomFusionAuthCallBack callBack = new AlicomFusionAuthCallBack() {
                        @Override
                        public AlicomFusionAuthToken onSDKTokenUpdate() {
                            Log.d("STARSDK:Sign:", "AlicomFusionAuthCallBack---onSDKTokenUpdate");
                            AlicomFusionAuthToken fusionAuthToken = new AlicomFusionAuthToken();
                            // onSDKTokenUpdate has to return a token synchronously, so it blocks
                            // on a latch until the thread running refToken has returned, then
                            // reads whatever token AliPhoneAuth holds at that moment; if the wait
                            // is interrupted, the token object goes back without a value set.
                            CountDownLatch countDownLatch = new CountDownLatch(1);
                            new Thread(() -> {
                                AliPhoneAuth.getInstance().refToken();
                                countDownLatch.countDown();
                            }).start();

                            String authToken = null;
                            try {
                                countDownLatch.await();
                                authToken =  AliPhoneAuth.getInstance().getToken();
                                fusionAuthToken.setAuthToken(authToken);
                            } catch (InterruptedException e) {
                            }
                            return fusionAuthToken;
                        }

                        @Override
                        public void onSDKTokenAuthSuccess() {
                            // This is the private no-argument signIn, which starts the styled
                            // verification scene; for a newly built helper it is the first point
                            // where any UI appears.
                            SignPhone.this.signIn();
                        }

                        @Override
                        public void onSDKTokenAuthFailure(AlicomFusionAuthToken alicomFusionAuthToken, AlicomFusionEvent alicomFusionEvent) {
                            Log.d("STARSDK:Sign:", "AlicomFusionAuthCallBack---onSDKTokenAuthFailure " + alicomFusionEvent.toString());
                            SignPhone.this._signListener.onSignInFail("-1", "认证失败");
                        }

                        @Override
                        public void onVerifySuccess(String token, String nodeName, AlicomFusionEvent alicomFusionEvent) {
                            Log.d("STARSDK:Sign:", "AlicomFusionAuthCallBack---onVerifySuccess  " + token);
                            // The token is kept as the password that auth() sends.
                            SignPhone.this._password = token;
                            // auth runs the OAID lookup and the server exchange asynchronously,
                            // while the scene is told to continue with success straight away.
                            SignPhone.this.auth();
                            SignPhone.this._helper.continueSceneWithTemplateId(SCENE_TEMPLATE, true);
                        }

                        @Override
                        public void onVerifyFailed(AlicomFusionEvent alicomFusionEvent, String verifyType) {
                            Log.d("STARSDK:Sign:", "AlicomFusionAuthCallBack---onVerifyFailed " + alicomFusionEvent.toString());

                            // Only codes outside the two listed ones report a failure to the
                            // listener; for those two the scene simply continues with false, after
                            // a centred toast in the first case.
                            if("400007".equals(alicomFusionEvent.getErrorCode())){
                                Toast toast = Toast.makeText(StarSDKCore.getInstance().getContext(), "您的设备不支持一键登录，为您自动跳转到短信登录", Toast.LENGTH_LONG);
                                toast.setGravity(android.view.Gravity.CENTER, 0, 0);
                                toast.show();
                            }else if("500009".equals(alicomFusionEvent.getErrorCode())){
                                // no sign-in failure is reported for this code
                            }else{
                                // Posted to the UI thread, like the cancel report in
                                // onTemplateFinish.
                                StarSDKCore.getInstance().runOnUiThread(() -> {
                                    SignPhone.this._signListener.onSignInFail(ErrorCode.ERR_SDK_LOGIN_FAIL.toString(), ErrorCode.ERR_SDK_LOGIN_FAIL.getErrorMessage());
                                });
                            }

                            SignPhone.this._helper.continueSceneWithTemplateId(SCENE_TEMPLATE, false);
                        }

                        @Override
                        public void onVerifyInterrupt(AlicomFusionEvent alicomFusionEvent) {

                        }

                        @Override
                        public void onHalfWayVerifySuccess(String verifyType, String phoneNumber, AlicomFusionEvent alicomFusionEvent, HalfWayVerifyResult halfWayVerifyResult) {

                        }

                        @Override
                        public String onGetPhoneNumberForVerification(String verifyType, AlicomFusionEvent alicomFusionEvent) {
                            return "";
                        }

                        @Override
                        public void onTemplateFinish(AlicomFusionEvent alicomFusionEvent) {
                            Log.d("STARSDK:Sign:", "AlicomFusionAuthCallBack---onTemplateFinish  " + alicomFusionEvent.toString());
                            // The scene is stopped whatever the code, but only 400005 is turned
                            // into a cancel report, so every other finish code ends without
                            // notifying the listener.
                            SignPhone.this._helper.stopSceneWithTemplateId(SCENE_TEMPLATE);
                            if (alicomFusionEvent.getErrorCode().equals("400005")) {
                                StarSDKCore.getInstance().runOnUiThread(() -> {
                                    SignPhone.this._signListener.onSignInFail(ErrorCode.ERR_SDK_LOGIN_CANCEL.toString(), ErrorCode.ERR_SDK_LOGIN_CANCEL.getErrorMessage());
                                });
                            } else if (alicomFusionEvent.getErrorCode().equals("510004")) {
                            } else if (alicomFusionEvent.getErrorCode().equals("510001")) {
                            }
                        }

                        @Override
                        public void onAuthEvent(AlicomFusionEvent alicomFusionEvent) {

                        }
                    };

                    // The callback is attached only after _helper is stored, because its methods
                    // use _helper.
                    SignPhone.this._helper.setAlicomFusionAuthCallBack(callBack);
                }
                @Override
                public void onFail(String code, String message) {
                    // A failure to get a token or helper ends the sign-in with AliPhoneAuth's code
                    // and message; _helper stays null, so the next attempt tries again.
                    SignPhone.this._signListener.onSignInFail(code, message);
                }
            });
        }else{
            signIn();
        }
    }

    /**
     * Sizes the dialog in dp from the display metrics: 65% of the width and 90% of the height,
     * centred. For example, an 800×400 dp screen gives width 520 and height 360, with offsets
     * 400−260 = 140 and 200−180 = 20.
     */
    private void signIn(){
        Display display = StarSDKCore.getInstance().getActivity().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        float wDP = CommonUtils.px2dp(StarSDKCore.getInstance().getContext(), dm.widthPixels);
        float hDP = CommonUtils.px2dp(StarSDKCore.getInstance().getContext(),dm.heightPixels);
        int width = (int)(wDP * 0.65f);
        int height = (int)(hDP * 0.9f);

        _helper.startSceneWithTemplateId(StarSDKCore.getInstance().getContext(), SCENE_TEMPLATE, new AlicomFusionAuthUICallBack() {
            @Override
            public void onPhoneNumberVerifyUICustomView(String s, String s1, FusionNumberAuthModel fusionNumberAuthModel) {
                // Previously registered views are removed first, so the only one left registered
                // is the custom layout added below.
                fusionNumberAuthModel.removeAuthRegisterViewConfig();
                fusionNumberAuthModel.removeAuthRegisterXmlConfig();

                fusionNumberAuthModel.getBuilder()
                        .setStatusBarHidden(true)
                        .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)//状态栏样式

                        .setPrivacyAlertIsNeedShow(false)
                        .setDialogBottom(false)

                        .setLogoHidden(true)
                        .setNavReturnHidden(true)
                        .setNavHidden(true)
                        .setPrivacyState(false)
                        .setAppPrivacyOne("","")
                        .setAppPrivacyTwo("","")
                        .setAppPrivacyThree("","")
                        .setAppPrivacyColor(Color.BLACK, Color.BLUE)
                        .setPageBackgroundPath("banner.jpg")
                        .setSwitchAccHidden(true)
                        .setNumFieldOffsetY(85)
                        .setSloganOffsetY(125)

                        .setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL)
                        .setNumberFieldOffsetX(-1)
                        .setLogBtnOffsetY(150)
                        .setLogBtnToastHidden(false)
                        .setLogBtnBackgroundPath("button_background_positive")


                        .setDialogWidth(width)
                        .setDialogHeight(height)
                        .setDialogOffsetX((int)(wDP / 2) - width / 2)
                        .setDialogOffsetY((int)(hDP / 2) - height / 2)
                        .setDialogAlpha(0.5f);

                fusionNumberAuthModel.setUiClickListener(null);
                // The custom layout provides the other-number link, and tapping it switches the
                // page to entering a different phone number.
                AuthRegisterXmlConfig authRegisterXmlConfig = new AuthRegisterXmlConfig.Builder()
                        .setLayout(R.layout.other_login_button, new AbstractPnsViewDelegate() {
                            @Override
                            public void onViewCreated(View customView) {
                                TextView switchAcc = customView.findViewById(R.id.tv_otherNumber);
                                switchAcc.setOnClickListener(clickedView -> fusionNumberAuthModel.otherPhoneLogin());
                            }
                        })
                        .build();
                fusionNumberAuthModel.addAuthRegisterXmlConfig(authRegisterXmlConfig);
                // 开启全面屏横屏适配
                fusionNumberAuthModel.keepAuthPageLandscapeFullSreen(true);
            } // 一键登录页面回调接口



            @Override
            public void onSMSCodeVerifyUICustomView(String verifyType, String verifyStatus, boolean checkBoxIsChecked, AlicomFusionVerifyCodeView alicomFusionVerifyCodeView) {
                RelativeLayout verifyRL = alicomFusionVerifyCodeView.getRootRl();
                verifyRL.removeView(alicomFusionVerifyCodeView.getTitleRl());
                ViewGroup.LayoutParams params = verifyRL.getLayoutParams();
                // width and height are in dp, so multiplying by density gives pixels; with density
                // 2 the 520×360 box becomes 1040×720 px, and the top padding below becomes 0.4 ×
                // 720 = 288 px.
                params.width = (int)(width * dm.density);
                params.height = (int)(height * dm.density);
                verifyRL.setLayoutParams(params);
                verifyRL.setGravity(Gravity.CENTER);

                // Uses the same centred dp offsets as the one-tap dialog, converted to pixels
                // because setX and setY take pixels.
                verifyRL.setX(CommonUtils.dp2px(StarSDKCore.getInstance().getContext(), (int)(wDP / 2) - width / 2));
                verifyRL.setY(CommonUtils.dp2px(StarSDKCore.getInstance().getContext(), (int)(hDP / 2) - height / 2));
                // Looks up a drawable named banner at runtime in the app's own package, rather
                // than through a compiled resource id.
                verifyRL.setBackgroundResource(StarSDKCore.getInstance().getContext().getResources().getIdentifier("banner", "drawable", StarSDKCore.getInstance().getContext().getPackageName()));

                alicomFusionVerifyCodeView.getInputView().getInputNumberRootRL().setPadding(0,(int)(params.height * 0.4),0,0);
                alicomFusionVerifyCodeView.getInputView().getPrivacyRL().setPadding(50,0,0,0);
                CheckBox checkBox = alicomFusionVerifyCodeView.getInputView().getAgreePrivacy();
                checkBox.setButtonDrawable(R.drawable.checkbox);
                ViewGroup.LayoutParams checkBoxParams = checkBox.getLayoutParams();
                checkBoxParams.width = CommonUtils.dp2px(StarSDKCore.getInstance().getContext(), 25.0f);
                checkBoxParams.height = CommonUtils.dp2px(StarSDKCore.getInstance().getContext(), 25.0f);
                checkBox.setLayoutParams(checkBoxParams);

                // The span offsets index this exact 25-character text: [4,8) and [9,13) cover the
                // two four-character agreement names, and [14,25) runs to the end, so any change
                // to the wording means recomputing all three.
                SpannableString spannableString = new SpannableString("我已同意用户协议，隐私政策和阿里云融合认证服务条款");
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
                alicomFusionVerifyCodeView.getInputView().getPrivacyTV().setLinkTextColor(Color.BLUE);

                // The send-code view gets the same top padding as the input view, so its content
                // also starts 40% of the box height down.
                alicomFusionVerifyCodeView.getSendVerifyCodeView().getSendsmsRootRl().setPadding(0,(int)(params.height * 0.4),0,0);
                alicomFusionVerifyCodeView.getSendVerifyCodeView().getFirstCode().setBackgroundColor(Color.GRAY);
                alicomFusionVerifyCodeView.getSendVerifyCodeView().getSecondCode().setBackgroundColor(Color.GRAY);
                alicomFusionVerifyCodeView.getSendVerifyCodeView().getThirdCode().setBackgroundColor(Color.GRAY);
                alicomFusionVerifyCodeView.getSendVerifyCodeView().getFourCode().setBackgroundColor(Color.GRAY);
            }//短信验证页面回调接口

            @Override
            public void onSMSSendVerifyUICustomView(String s, String s1, AlicomFusionUpSMSView alicomFusionUpSMSView, String s2, String s3) {
                // Same sizing and centring as the SMS code page, but without its privacy text and
                // checkbox styling.
                RelativeLayout verifyRL = alicomFusionUpSMSView.getRootRl();
                verifyRL.removeView(alicomFusionUpSMSView.getTitleRl());
                ViewGroup.LayoutParams params = verifyRL.getLayoutParams();
                params.width = (int)(width * dm.density);
                params.height = (int)(height * dm.density);
                verifyRL.setLayoutParams(params);
                verifyRL.setGravity(Gravity.CENTER);

                verifyRL.setX(CommonUtils.dp2px(StarSDKCore.getInstance().getContext(), (int)(wDP / 2) - width / 2));
                verifyRL.setY(CommonUtils.dp2px(StarSDKCore.getInstance().getContext(), (int)(hDP / 2) - height / 2));
            } //上行短信页面回调接口
        });
    }

    /**
     * The OAID callback delivers an empty string whenever the identifier is unavailable, so the
     * server can receive an empty m_strOAID.
     */
    private void auth(){
        OAIdUtility.get(StarSDKCore.getInstance().getContext(), (String oaid) -> {
            // The server request and every later listener report run on the UI thread, whichever
            // thread the OAID callback arrived on.
            StarSDKCore.getInstance().runOnUiThread(() -> {
                Map<String, String> infoMap = new HashMap<>();
                infoMap.put("m_strOAID", oaid);

                SignPhone.this.authWithServer(new SignAuthWithServerListener() {
                    @Override
                    public void onLoadSuccess(SignResultData signResultData) {
                        Log.d("STARSDK:Sign:", "onLoadSuccess_PhoneSign");
                        // member_sid is parsed with Long.parseLong, so the server must send a
                        // decimal number.
                        SignPhone.this._memberSID = Long.parseLong(signResultData.member_sid);
                        // Credentials are saved only when none were stored, which turns the phone
                        // path into stored-credential sign-in on later launches.
                        if(SignPhone.this._accountID.equals(CREATE_CODE)){
                            Utils.savePreferenceData(PHONE_ACCESS_ID, signResultData.access_id);
                            Utils.savePreferenceData(PHONE_ACCESS_TOKEN, signResultData.access_pw);
                        }

                        // An is_realname of "0" requires the real-name dialog before success is
                        // reported; declining resets the stored id and quits the app, so the next
                        // launch starts over on the phone path.
                        if(signResultData.is_realname.equals("0")){
                            new NameAuthDialog(StarSDKCore.getInstance().getActivity(), StarSDKCore.getInstance().getActivity(), new NameAuthDialog.NameAuthListener() {
                                @Override
                                public void onSuccess() {
                                    StarSDKCore.getInstance().runOnUiThread(() -> {
                                        SignPhone.this._signListener.onSignInSuccess(signResultData);
                                        SignPhone.this.onSignInSuccess();
                                    });
                                }
                                @Override
                                public void onFail() {
                                    Utils.savePreferenceData(PHONE_ACCESS_ID, CREATE_CODE);
                                    Utils.quitApplication();
                                }
                            }).show();
                        } else {
                            SignPhone.this._signListener.onSignInSuccess(signResultData);
                            SignPhone.this.onSignInSuccess();
                        }
                    }

                    @Override
                    public void onLoadFail(String code, String message) {
                        Log.d("STARSDK:Sign:", "onLoadFail_PhoneSign");
                        SignPhone.this._signListener.onSignInFail(code, message);

                        // This code also resets the stored id, so the next signIn runs the phone
                        // path instead of trying the same credentials again.
                        if(code.equals("IDS_ERROR_LOGIN_AUTH")){
                            Log.d("STARSDK:Sign:", "onLoadFail_GuestSign: IDS_ERROR_LOGIN_AUTH");
                            Utils.savePreferenceData(PHONE_ACCESS_ID, CREATE_CODE);
                        }
                    }
                }, infoMap );
            });
        });

    }
}
