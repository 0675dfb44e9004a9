/*
 * Signs a player in with TapTap and makes the result depend on TapTap's compliance check. signIn
 * resets the member id and calls initTapTap. On first use that registers the compliance callback
 * and starts the SDK, then logs in, reusing a current account when one exists, and starts
 * compliance with the account's open id. The compliance callback decides the outcome: code 500
 * copies token fields from the stored account and authenticates with the game server, while the
 * other handled codes report a login failure. _tapAccount must be set by onSignSucc before
 * compliance reports 500.
 */
package com.lanridex.starsdk.taptap;

import android.util.Log;

import com.lanridex.starsdk.common.ErrorCode;
import com.lanridex.starsdk.common.SimpleListener;
import com.lanridex.starsdk.common.model.SignResultData;
import com.lanridex.starsdk.common.sign.SignType;
import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.sign.Sign;
import com.lanridex.starsdk.core.sign.SignBase;
import com.lanridex.starsdk.official.OAIdUtility;
import com.lanridex.starsdk.official.StarMemberHandler;
import com.taptap.sdk.compliance.TapTapCompliance;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;

import java.util.HashMap;
import java.util.Map;

public class SignTapTap extends SignBase {
    /**
     * Set only after TapTap init completes, so the compliance callback is registered once and
     * later sign-ins go straight to login.
     */
    private boolean _isInit;
    private TapTapAccount _tapAccount;
    /**
     * Set true at each login attempt and cleared after the first report of codes 1030 to 1200 or
     * 9002, so repeats of those codes in the same attempt are dropped.
     */
    private boolean _isValid;

    public SignTapTap() {
        _signType = SignType.TAPTAP;
    }

    @Override
    public boolean signIn(Sign.SignListener listener) {
        // The member id is cleared before the base init, so a failed attempt leaves no earlier id
        // behind.
        _memberSID = 0L;
        Log.d("STARSDK:Sign:", "SignTaptap!");
        // If the base init refuses, no TapTap call is made and the caller gets false.
        if (!super.init(listener)) {
            return false;
        }

        initTapTap();
        return true;
    }

    @Override
    public void signOut() {
        // Ends both the TapTap login and the compliance session before the base sign-out.
        TapTapLogin.logout();
        TapTapCompliance.exit();
        super.signOut();
    }

    @Override
    public void createStarMember(SimpleListener listener) {
        StarMemberHandler starMemberHandler = new StarMemberHandler();
        starMemberHandler.start(listener);
    }

    private void initTapTap() {
        if (!_isInit) {
            // Callback registration and SDK init both run on the UI thread.
            runOnUiThread(() -> {
                // Compliance result codes; 500 means the player passed the check
                TapTapCompliance.registerComplianceCallback((code, extra) -> {
                    switch (code) {
                        case 500: {
                            // The kid becomes the account id, the MAC key the access token and the
                            // compliance age range the sub type, all read from the account stored
                            // by onSignSucc.
                            _accountID = this._tapAccount.getAccessToken().getKid();
                            _accessToken = this._tapAccount.getAccessToken().getMacKey();
                            _subType = TapTapCompliance.getAgeRange();

                            // The OAID is fetched asynchronously and sent to the server as
                            // m_strOAID in the auth payload.
                            OAIdUtility.get(StarSDKCore.getInstance().getContext(), oaId -> {
                                Map<String, String> appPackage = new HashMap<>();
                                appPackage.put("m_strOAID", oaId);

                                authWithServer(new SignAuthWithServerListener() {
                                    @Override
                                    public void onLoadSuccess(SignResultData returnData) {
                                        _signListener.onSignInSuccess(returnData);
                                        // Both the caller's listener and the base class's success
                                        // hook are notified.
                                        onSignInSuccess();
                                    }

                                    @Override
                                    public void onLoadFail(String errCode, String errMsg) {
                                        _signListener.onSignInFail(errCode, errMsg);
                                        // A server auth failure also ends the TapTap login and
                                        // compliance sessions.
                                        TapTapLogin.logout();
                                        TapTapCompliance.exit();
                                    }
                                }, appPackage);
                            });
                        }
                        break;

                        case 1030:
                        case 1050:
                        case 1100:
                        case 1200: {
                            // These four codes report a failure once per attempt and leave the
                            // TapTap session in place.
                            if (_isValid) {
                                _signListener.onSignInFail(ErrorCode.ERR_SDK_LOGIN_FAIL.toString(), ErrorCode.ERR_SDK_LOGIN_FAIL.getErrorMessage());
                                _isValid = false;
                            }
                        }
                        break;
                        case 1001: {
                            // Code 1001 always logs out and reports a failure, whatever _isValid
                            // holds.
                            TapTapLogin.logout();
                            TapTapCompliance.exit();
                            _signListener.onSignInFail(ErrorCode.ERR_SDK_LOGIN_FAIL.toString(), ErrorCode.ERR_SDK_LOGIN_FAIL.getErrorMessage());
                        }
                        break;
                        case 9002: {
                            // Code 9002 logs out and reports only once per attempt.
                            if (_isValid) {
                                TapTapLogin.logout();
                                TapTapCompliance.exit();
                                _signListener.onSignInFail(ErrorCode.ERR_SDK_LOGIN_FAIL.toString(), ErrorCode.ERR_SDK_LOGIN_FAIL.getErrorMessage());
                                _isValid = false;
                            }
                        }
                        break;
                        default:
                            break;
                    }

                });

                TapTapInit.initTapTap(new SimpleListener() {
                    @Override
                    public void onComplete(String data, String extra) {
                        // Only a completed init sets _isInit; after a failure the next sign-in
                        // registers the callback and runs init again.
                        _isInit = true;
                        signIn();
                    }

                    @Override
                    public void onFail(String data, String extra) {
                        _signListener.onSignInFail(ErrorCode.ERR_SDK_LOGIN_FAIL.toString(), ErrorCode.ERR_SDK_LOGIN_FAIL.getErrorMessage());
                    }
                });

            });

        } else {
            // The compliance callback is still registered from the first call, so only a login is
            // needed.
            signIn();
        }
    }

    private void signIn() {
        // The current account is reused when one exists; otherwise an interactive login requests
        // only the basic_info scope.
        TapTapAccount tapAccount = TapTapLogin.getCurrentTapAccount();
        _isValid = true;
        if (tapAccount != null) {
            onSignSucc(tapAccount);
        } else {
            String[] scopes = new String[]{"basic_info"};
            TapTapLogin.loginWithScopes(StarSDKCore.getInstance().getActivity(), scopes, new TapTapCallback<TapTapAccount>() {
                @Override
                public void onFail(TapTapException e) {
                    _signListener.onSignInFail(ErrorCode.ERR_SDK_LOGIN_FAIL.toString(), ErrorCode.ERR_SDK_LOGIN_FAIL.getErrorMessage());
                }

                @Override
                public void onCancel() {
                    _signListener.onSignInFail(ErrorCode.ERR_SDK_LOGIN_CANCEL.toString(), ErrorCode.ERR_SDK_LOGIN_CANCEL.getErrorMessage());
                }

                @Override
                public void onSuccess(TapTapAccount tapAccount) {
                    onSignSucc(tapAccount);
                }
            });
        }
    }

    private void onSignSucc(TapTapAccount tapAccount) {
        _tapAccount = tapAccount;
        // The compliance result for this open id arrives through the callback registered in
        // initTapTap, not here.
        TapTapCompliance.startup(StarSDKCore.getInstance().getActivity(), tapAccount.getOpenId());
    }
}
