/*
 * Supplies the shared sign-in flow that concrete sign methods build on. Most Sign callbacks are
 * empty here, while authWithServer posts the collected credentials as a login packet and maps the
 * reply into a SignResultData. init must run first, since it stores the listener that
 * authWithServer, signOut and Cancel call. Subclasses fill the protected credential fields, call
 * authWithServer, and call onSignInSuccess to record the sign type that getLastSignType reads;
 * Gson fills the nested SignData classes from the reply.
 */
package com.lanridex.starsdk.core.sign;

import android.content.Intent;
import android.util.Log;

import com.lanridex.starsdk.common.ErrorCode;
import com.lanridex.starsdk.common.SimpleListener;
import com.lanridex.starsdk.common.model.NewPlayerInfo;
import com.lanridex.starsdk.common.model.PacketBase;
import com.lanridex.starsdk.common.model.PlayerInfo;
import com.lanridex.starsdk.common.model.SignResultData;
import com.lanridex.starsdk.common.sign.SignType;
import com.lanridex.starsdk.core.R;
import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.networking.WebRequest;
import com.lanridex.starsdk.core.track.ITrack;
import com.lanridex.starsdk.core.utils.RootDetection;
import com.lanridex.starsdk.core.utils.Utils;

import java.util.Map;

import okhttp3.FormBody;

public class SignBase implements Sign {
    /**
     * Set by init and null until then; signOut and the no-argument authWithServer call it without
     * a null check.
     */
    protected Sign.SignListener _signListener = null;
    protected SignType _signType = SignType.None;
    protected int _subType;
    protected String _accountID = "";
    protected String _accessToken = "";
    protected String _nickName = "";
    protected String _password = "";
    /**
     * Written only when the device reads as rooted, so it keeps any earlier value on this
     * instance; otherwise it stays null and is sent as an empty string.
     */
    protected String _checkDetails;

    protected String m_clientinfo = "";

    /**
     * Sent as m_nLinkSID; stays 0 unless a subclass sets it.
     */
    protected long _memberSID = 0;

    @Override
    public SignType getSignType() {
        return _signType;
    }

    /**
     * Reads the type stored by onSignInSuccess and defaults to "0" when none is stored; before SDK
     * init it logs and returns None.
     */
    static public SignType getLastSignType() {
        if (StarSDKCore.getInstance().isInitSdk()) {
            return SignType.getType(Utils.getPreferences("LAST_SIGN_TYPE", "0"));
        }

        Log.e("STARSDK:Sign:", "DevbaseCN is not init");
        return SignType.None;
    }

    /**
     * When the SDK is not initialized, it reports ERROR_NOT_INIT to the listener if one is given
     * and does not store it.
     */
    public boolean init(Sign.SignListener signListener) {
        if (!StarSDKCore.getInstance().isInitSdk()) {
            if (signListener == null) return false;

            signListener.onSignInFail("ERROR_NOT_INIT", Utils.getString(R.string.ids_not_init));
            return false;
        }

        _signListener = signListener;
        return true;
    }

    @Override
    public boolean signIn(Sign.SignListener signListener) {
        return false;
    }

    @Override
    public boolean linkIn(Long mb_sid, Sign.SignListener signListener) {
        Log.d("STARSDK:Sign:", "SIGN BASE!");
        return false;
    }

    /**
     * Persists the sign type in its toString form, which getLastSignType parses back with
     * SignType.getType.
     */
    protected void onSignInSuccess() {
        Utils.savePreferenceData("LAST_SIGN_TYPE", _signType.toString());
    }

    /**
     * The cancel error code also serves as the description.
     */
    public void Cancel() {
        if (_signListener == null) return;
        _signListener.onSignInFail(ErrorCode.ERR_SDK_LOGIN_CANCEL.toString(), ErrorCode.ERR_SDK_LOGIN_CANCEL.toString());
    }

    @Override
    public void createPlayer(NewPlayerInfo newPlayerInfo) {
    }

    @Override
    public void uploadPlayerInfo(PlayerInfo playerInfo) {
    }

    @Override
    public void onPlayerLevelUp(PlayerInfo data) {
    }

    @Override
    public void signOut() {
        _signListener.onSignInOut();
    }

    /**
     * Completes at once with an empty code and message, without calling the server.
     */
    @Override
    public void unBind(String jsonData, SimpleListener simpleListener) {
        simpleListener.onComplete("", "");
    }

    @Override
    public void createStarMember(SimpleListener simpleListener) {
    }

    @Override
    public void onDestory() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean exitGame() {
        return false;
    }

    protected void runOnUiThread(Runnable runnable) {
        StarSDKCore.getInstance().runOnUiThread(runnable);
    }

    /**
     * Form fields get "" in place of null, so no null value reaches FormBody.Builder.add.
     */
    protected String safeString(String str) {
        return (str == null) ? "" : str;
    }

    public long getMemberSID() {
        return _memberSID;
    }

    /*
     * 통합서버와 로그인 인증함수 (authWithServer)
     * 로그인 정보로 formbody 형태로 request body 를 조합해서
     * 해당 webrequest 요청함수가 요청함.
     *
     * 서버 응답값을 성공
     * ERROR 코드 받는경우, 서버 사용자 에러처리 이후, 별도 모달 및 종료 처리 등
     * 외 에러는 별도 처리없이 사용처로 다시 반환한다.
     */

    public void authWithServer() {
        // Routes the server result straight to the listener stored by init, so init must have
        // succeeded first.
        authWithServer(new SignAuthWithServerListener() {
            @Override
            public void onLoadSuccess(SignResultData serverPacket) {
                _signListener.onSignInSuccess(serverPacket);
            }

            @Override
            public void onLoadFail(String strCode, String strDesc) {
                _signListener.onSignInFail(strCode, strDesc);
            }
        });
    }

    // 추가 파라미터 없이 login 요청을 보낸다.

    protected void authWithServer(SignAuthWithServerListener signAuthWithServerListener) {
        authWithServer(signAuthWithServerListener, null);
    }

    protected void authWithServer(final SignAuthWithServerListener signServerListener, Map<String, String> data) {
        Log.d("STARSDK:Sign:", "Send to Server : LOGIN" + _memberSID);
        // Only a return of 1 counts as rooted here.
        if (RootDetection.isDeviceRooted() == 1) {
            _checkDetails = RootDetection.getDetailString();
        }

        m_clientinfo = StarSDKCore.getInstance().getHashInfo();
        FormBody.Builder build = WebRequest.packet("login");
        build.add("m_strSignType", _signType.toString())
                .add("m_strSubType", safeString(Integer.toString(_subType)))
                .add("m_strAccountID", safeString(_accountID))
                .add("m_strNickName", safeString(_nickName))
                .add("m_strAccessToken", safeString(_accessToken))
                .add("m_strPassword", safeString(_password))
                .add("m_strClientInfo", safeString(m_clientinfo))
                .add("m_nLinkSID", Long.toString(_memberSID))
                .add("m_strCheckDetails", safeString(_checkDetails));

        // Optional fields are added only when non-empty, so the server sees them as absent rather
        // than blank.
        String platType = StarSDKCore.getInstance().getStringValue(R.string.starsdk_plat);
        if (platType != null && !platType.equals("")) {
            build.add("m_strPlatType", platType);
        }

        // Extra entries go after the standard fields; a key that is already present is added again
        // as a second field, not replaced.
        if (data != null && !data.isEmpty()) {

            for (Map.Entry<String, String> entry : data.entrySet()) {
                build.add(entry.getKey(), entry.getValue());
            }
        }
        final ITrack track = StarSDKCore.getInstance().getTrack();
        if (track != null) {

            String subChannel = track.getSubChannel();
            if (subChannel != null && !subChannel.equals("")) {
                build.add("m_strPlatTypeTwo", subChannel);
            }

            build.add("m_strAndroid_id", track.getAndroidId());
        }

        // Goes through the builder form of getContents, which adds the app, sign-in and device
        // fields, and marks the request retryable with SignData as the reply type.
        WebRequest.get().getContents(build, new WebRequest.InternetListener() {
            @Override
            public <T> void onLoadSuccess(T serverPacket) {
                // Called only for replies with no ERROR_CODE, which are parsed as SignData because
                // of the class passed below.
                SignData data = (SignData) serverPacket;

                SignResultData signResultData = new SignResultData();

                signResultData.account_sid = data.account.ac_sid;
                signResultData.member_state = data.member.mb_state;
                signResultData.member_sid = data.account.mb_sid;
                signResultData.access_token = data.member.access_token;
                signResultData.access_id = data.account.ac_id;
                signResultData.access_pw = data.account.ac_pw;
                signResultData.mb_logindate = data.member.mb_logindate;
                signResultData.cms_token = data.member.cms_token;
                signResultData.is_new = data.member.is_new;
                Log.d("STARSDK:Sign:", "MEMBER.LASTSERVER = " + data.member.last_server);

                signResultData.last_server = data.member.last_server;
                signResultData.last_area = data.member.last_area;
                signResultData.country = data.member.country;
                signResultData.extraInfo1 = data.member.extraInfo1;
                signResultData.extraInfo2 = data.member.extraInfo2;
                signResultData.extraInfo3 = data.member.extraInfo3;
                signResultData.notifych1 = data.member.notifych1;
                signResultData.notifych2 = data.member.notifych2;
                signResultData.notifych3 = data.member.notifych3;
                // The user name is the nickname sent in the request, not a value from the reply.
                signResultData.user_name = _nickName;
                signResultData.mb_tester = data.member.mb_tester;
                // The account's sn_code is converted back into a SignType.
                signResultData.sign_type = SignType.getType(data.account.sn_code);
                signResultData.back_url = data.back_url;
                signResultData.is_realname = data.is_realname;

                StarSDKCore.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The core's sign-in info is replaced before onSignInComplete and the
                        // listener run, so whatever they trigger sees the new account.
                        StarSDKCore.getInstance()._signInfo = signResultData;
                        StarSDKCore.getInstance().onSignInComplete();

                        signServerListener.onLoadSuccess(signResultData);

                        // A non-empty is_new marks a new registration: the tracker is notified and
                        // the is_new text is shown as a toast.
                        if (!signResultData.is_new.equals("")) {
                            final ITrack track = StarSDKCore.getInstance().getTrack();
                            if (track != null) {
                                track.onRegist();
                            }

                            Utils.showToast(signResultData.is_new);
                        }
                    }
                });
            }

            @Override
            public void onLoadFail(String strCode, String strDesc) {
                //ERROR_MAINTENANCE_ING - Maintenance ING
                //ERROR_MAINTENANCE_UPDATE -Message UPDATE
                //IDS_ERROR_KICKED_ACCOUNT - KICKED
                Log.e("STARSDK:Sign:", "Sign:onLoadFail" + strCode);
                // Maintenance and kicked codes show the server's text as a maintenance message and
                // stop there; the listener is not told.
                if (strCode.equals("ERROR_MAINTENANCE_ING") || strCode.equals("ERROR_MAINTENANCE_UPDATE") || strCode.equals("IDS_ERROR_KICKED_ACCOUNT")) {
                    Log.d("STARSDK:Sign:", strDesc);
                    Utils.showMaintenanceMessage(strDesc);
                } else if (strCode.equals("IDS_ERROR_UNQUALIFIED_ACCOUNT")) {
                    Log.d("STARSDK:Sign:", strDesc);
                    Utils.showMessageBox(strDesc, new Utils.MessageBoxListener() {

                        @Override
                        public void onOK() {
                            Utils.quitApplication();
                        }

                        @Override
                        public void onCancel() {
                        }
                    }, Utils.MESSAGEBOX_TYPE.OK);
                } else {
                    // Every other code, including FAIL for an empty response body, is passed on
                    // unchanged on the UI thread.
                    StarSDKCore.getInstance().runOnUiThread(() -> signServerListener.onLoadFail(strCode, strDesc));

                }
            }

        }, SignData.class, true);
    }

    public interface SignAuthWithServerListener {

        void onLoadSuccess(SignResultData signResultData);

        void onLoadFail(String code, String message);
    }

    /**
     * Field names match the JSON keys of the login reply, which Gson fills by name; ERROR_CODE and
     * ERROR_DESC come from PacketBase.
     */
    static public class SignData extends PacketBase {
        public SignData_Account account;
        public SignData_Member member;
        public String back_url;
        public String is_realname;
    }

    /**
     * The "" defaults remain when the reply omits a key.
     */
    static public class SignData_Account {
        public String ac_sid = "";

        public String ac_state = "";
        public String mb_sid = "";
        public String sn_code = "";
        public String ac_id = "";
        public String ac_pw = "";
    }

    static public class SignData_Member {
        public String mb_sid = "";

        public String mb_state = "";
        public String mb_logindate = "";
        public String access_token = "";
        public String cms_token = "";
        public String is_new = "";
        public String mb_tester = "";
        public String last_server = "";
        public String last_area = "";
        public String country = "";
        public String extraInfo1 = "";
        public String extraInfo2 = "";
        public String extraInfo3 = "";
        public String notifych1 = "";
        public String notifych2 = "";
        public String notifych3 = "";
    }
}
