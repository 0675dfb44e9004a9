/*
 * Signs in against the backend alone, using credentials kept on the device. signIn reads the
 * stored access id and token and sends them through authWithServer; the result callbacks then set
 * the member id, save or reset the stored credentials and notify the listener.
 */
package com.lanridex.starsdk.stest;

import android.util.Log;

import com.lanridex.starsdk.common.model.SignResultData;
import com.lanridex.starsdk.common.sign.SignType;
import com.lanridex.starsdk.core.sign.Sign;
import com.lanridex.starsdk.core.sign.SignBase;
import com.lanridex.starsdk.core.utils.Utils;

/**
 * The SDK's own test channel: no vendor, only the backend. The first sign-in creates an account
 * for this install, whose access id and password are kept in the preferences for later sign-ins.
 */
public class SignSTest extends SignBase {
    /**
     * Used as the access id when no account is stored yet; the success callback checks for it to
     * tell that the returned credentials are new and must be saved.
     */
    private static final String CREATE_CODE = "#CREATE#";
    private static final String STEST_ACCESS_ID = "STEST_ACCESS_ID";
    private static final String STEST_ACCESS_TOKEN = "STEST_ACCESS_TOKEN";

    public SignSTest() {
        _signType = SignType.STEST;
    }

    @Override
    public boolean signIn(Sign.SignListener signListener) {
        // Cleared first so no earlier member id is left in place while this sign-in runs.
        _memberSID = 0;
        if (!init(signListener)) {
            return false;
        }
        Log.d("STARSDK:Sign:", "SignSTest!");
        // On a first run nothing is stored, so CREATE_CODE is used as the id and the token is
        // empty.
        _accountID = Utils.getPreferences(STEST_ACCESS_ID, CREATE_CODE);
        _accessToken = Utils.getPreferences(STEST_ACCESS_TOKEN, "");
        authWithServer(new SignAuthWithServerListener() {
            @Override
            public void onLoadSuccess(SignResultData signResultData) {
                // member_sid arrives as text; a non-numeric value makes Long.parseLong throw
                // before the listener is told.
                _memberSID = Long.parseLong(signResultData.member_sid);
                // Credentials are saved only for a newly created account. Example: the first run
                // sends CREATE_CODE, the backend returns access_id and access_pw, those are
                // stored, and the next sign-in sends them instead.
                if (_accountID.equals(CREATE_CODE)) {
                    Utils.savePreferenceData(STEST_ACCESS_ID, signResultData.access_id);
                    Utils.savePreferenceData(STEST_ACCESS_TOKEN, signResultData.access_pw);
                }
                // The preferences are written before the listener runs, and the base
                // onSignInSuccess hook runs after it.
                _signListener.onSignInSuccess(signResultData);
                onSignInSuccess();
            }

            @Override
            public void onLoadFail(String code, String message) {
                // The listener hears of the failure before the stored id is reset; the stored
                // token stays as it is.
                _signListener.onSignInFail(code, message);
                // A rejected account is dropped so the next sign-in creates a new one.
                if (code.equals("IDS_ERROR_LOGIN_AUTH")) {
                    Utils.savePreferenceData(STEST_ACCESS_ID, CREATE_CODE);
                }
            }
        });
        return true;
    }
}
