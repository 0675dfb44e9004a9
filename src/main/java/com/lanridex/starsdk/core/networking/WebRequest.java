/*
 * Sends form-encoded POST requests through OkHttp and turns the replies into typed results for an
 * InternetListener. Callers build a body with packet, optionally sign it with securePacking, then
 * pass it to the builder form of getContents. That form appends app, sign-in, version, OS, server,
 * language and store fields, then calls the URL form, which enqueues the call and parses the reply
 * with Gson. The last request and the retry counter live on the instance, so each request needs
 * its own WebRequest to keep them apart.
 */
package com.lanridex.starsdk.core.networking;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.lanridex.starsdk.common.model.PacketBase;
import com.lanridex.starsdk.common.model.PlayerInfo;
import com.lanridex.starsdk.core.R;
import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.utils.Utils;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class WebRequest {
    static final String TAG = "DEVBASECN:Internet:";


    /**
     * The last request is kept here for retryInternetData; it is filled only when getInternetData
     * gets keepReqInfo true, which getContents passes whenever the request is retryable.
     */
    private String m_lastURL = "";
    private RequestBody m_lastBody = null;
    private Callback m_lastCallback = null;
    /**
     * Counts failed attempts since the last reset; getContents and every received response set it
     * back to 0.
     */
    private int m_retry_count = 0;
    private String m_url = "";

    public WebRequest() {
        setURL(StarSDKCore.SERVER_URL);
    }


    public static WebRequest get() {
        return new WebRequest();
    }

    public WebRequest setURL(String url) {
        m_url = url;
        return this;
    }

    /*
     * 해당 URL 로 입력된 바디를 POST 요청하고, 응답은 callback 으로 전달한다.
     * body 가 없으면 빈 FormBody 로 요청한다.
     * keepReqInfo 인 경우 재시도를 위해 요청정보를 저장해둔다.
     */
    @SuppressWarnings("WeakerAccess")
    public void getInternetData(String url, RequestBody body, Callback callback, boolean keepReqInfo) {

        if (keepReqInfo) {
            m_lastURL = url;
            m_lastBody = body;
            m_lastCallback = callback;
        }
        // OkHttp's enqueue runs the call off the calling thread and invokes the callback on a
        // background thread, so any UI work in the callbacks must be posted to the UI thread.
        OkHttpClient okHttpClient = new OkHttpClient();

        RequestBody requestBody = (body != null) ? body : new FormBody.Builder().build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(callback);

    }

    //마지막 요청 재시도
    private void retryInternetData() {
        getInternetData(m_lastURL, m_lastBody, m_lastCallback, true);
    }

    //FormBody 에서 key 에 해당하는 value 를 반환한다. 없으면 빈 문자열을 반환한다.
    public static String getValueFromBody(FormBody formBody, String key) {

        // Linear scan in field order, so with duplicate keys the first value wins.
        for (int i = 0; i < formBody.size(); i++) {
            if (formBody.name(i).equals(key)) {
                return formBody.value(i);
            }
        }

        return "";
    }

    /*
     * 주어진 바디로 StarSDK 에서 처리하는 형식에 맞에 설정 (AppID, AccessKey, VR, OS, MemberSID, AccountSID 등...)
     * 해당 설정된 값으로 Http Webrequest 요청.
     */

    public <T> void getContents(FormBody.Builder formBody, InternetListener internetListener, Class<T> classOfT, boolean bRetryAble) {
        formBody
                .add("m_strAppID", Utils.getString(R.string.starsdk_app_id))
                .add("m_strAccesskey", Utils.getString(R.string.starsdk_accesskey));

        // Member and account SIDs are added only after sign-in; before that the server receives
        // just the app-level fields.
        if (StarSDKCore.getInstance().isSignIn()) {
            formBody.add("m_nMemberSID", StarSDKCore.getInstance()._signInfo.member_sid);
            formBody.add("m_nAccountSID", StarSDKCore.getInstance()._signInfo.account_sid);
        }

        formBody.add("m_strvr_", String.valueOf(Utils.getVersionCode()));
        formBody.add("m_stros_", "a");

        PlayerInfo playerInfo = StarSDKCore.getInstance().getPlyerInfo();
        // The server id is sent only when the core returns a player.
        if (playerInfo != null) {
            formBody.add("m_svid_", playerInfo.serverid);
        }
        formBody.add("m_strlc_", Utils.GetLanguage());
        formBody.add("m_strstore_", Utils.getString(R.string.starsdk_store_type));

        RequestBody requestBody = formBody.build();
        Log.d(TAG, "GetContents:" + m_url);
        getContents(m_url, requestBody, internetListener, classOfT, bRetryAble);

    }

    /*
     * type 값을 넣은 FormBody.Builder 를 새로 만들어 반환한다.
     */
    public static FormBody.Builder packet(String type) {
        return new FormBody.Builder()
                .add("type", type);
    }

    /*
     * listHash 에 명시된 키를 FormBody 에서 찾아 해당 value 를 이어붙이고,
     * 앞뒤로 고정 문자열을 붙인 md5 값을 m_strHash 로 추가해서 반환한다.
     */

    public static FormBody.Builder securePacking(FormBody.Builder build, List<String> listHash) {

        StringBuilder hash = new StringBuilder();

        Log.d(TAG, "SecurePacking");

        // Unlike the builder form of getContents, this adds version, language and OS only when
        // signed in.
        build.add("m_strAppID", Utils.getString(R.string.starsdk_app_id))
                .add("m_strAccesskey", Utils.getString(R.string.starsdk_accesskey));
        if (StarSDKCore.getInstance().isSignIn()) {
            build.add("m_nMemberSID", StarSDKCore.getInstance()._signInfo.member_sid);
            build.add("m_nAccountSID", StarSDKCore.getInstance()._signInfo.account_sid);

            build.add("m_strvr_", String.valueOf(Utils.getVersionCode()));
            build.add("m_strlc_", Utils.GetLanguage());

            build.add("m_stros_", "a");
        }

        // This snapshot is built only to read the fields. The builder stays usable, and m_strHash
        // is added after the snapshot, so it never feeds its own hash.
        FormBody formBody = build.build();

        int cnt = formBody.size();
        String name;
        // Values are joined in listHash order. A key present several times contributes every
        // value, in form order, and a key that is absent adds nothing. For example, listHash
        // [type, m_strAppID] with type=login and app id X joins to loginX.
        for (String keyValue : listHash) {
            for (int i = 0; i < cnt; i++) {
                name = formBody.name(i);
                if (name.equals(keyValue)) {
                    hash.append(formBody.value(i));
                }
            }
        }
        // The joined values are wrapped in fixed strings on both sides before hashing, so the
        // server can compute the same digest from the same fields.
        String secureKey = "DEVBASE!!" + hash + "@@ESABVED";

        build.add("m_strHash", Utils.md5(secureKey));
        return build;
    }


    /*
     * URL 로 Body 게시값으로 패킷 전송후, 응답값이 있을경우, 해당 값을 InternetListener 를 통해
     * value로 반환한다.
     *
     * 요청 실패시 200ms 후 재시도 (최대 5번)
     * 재시도에도 실패한 경우 네트워크 오류 메시지박스 알림
     */

    @SuppressWarnings("unchecked")
    public <T> void getContents(final String url, RequestBody requestBody, final InternetListener internetListener, final Class<T> classOfT, final boolean bRetryAble) {
        // Reset on every call, so earlier failures on this instance do not shorten the retry
        // budget.
        m_retry_count = 0;

        getInternetData(url, requestBody, new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                Log.d(TAG, "getInternetDataFailed::" + e.getMessage());
                if (!bRetryAble) {
                    internetListener.onLoadFail("FAIL", "FAIL");
                    return;
                }

                // Each failure schedules a one-shot timer; cancelling it inside run ends the
                // timer's thread once the task has fired.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        m_retry_count += 1;
                        // Trace: the first failure sets the count to 1 and retries. The failure at
                        // count 5 raises it to 6, so after the first send plus five retries the
                        // count resets and the user is asked to retry by hand.
                        if (m_retry_count > 5) {
                            m_retry_count = 0;
                            if (internetListener != null) {
                                showRetryAlert();
                            }
                        } else {
                            // Resends the stored request with this same callback, so its outcome
                            // comes back through these same handlers.
                            retryInternetData();
                        }
                    }
                }, 200);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json;
                m_retry_count = 0;
                // A missing body is reported as a plain failure, even for retryable requests.
                if (response.body() == null) {
                    Log.e(TAG, "DEVBASE RESPONSE IS NULL!");
                    internetListener.onLoadFail("FAIL", "FAIL");
                    return;
                } else {
                    json = response.body().string();
                }

                // Asking for String.class returns the raw text unparsed and skips the error-code
                // check.
                if (classOfT == String.class) {
                    if (internetListener != null) {
                        internetListener.onLoadSuccess(json);
                    }
                    return;
                }
                Gson gson = new GsonBuilder().create();
                T resultJson;
                try {

                    // An empty reply goes to the same handler as malformed JSON.
                    if (TextUtils.isEmpty(json)) throw new JsonSyntaxException("json is null!");
                    resultJson = gson.fromJson(json, classOfT);

                } catch (JsonSyntaxException e) {
                    if (!bRetryAble){
                        internetListener.onLoadFail("FAIL", "FAIL");
                        return;
                    }
                    // For retryable calls, a parse failure asks the user to retry and sends the
                    // raw text as a crash report; the listener is not called.
                    showRetryAlert();
                    StarSDKCore.getInstance().sendCrashReport(json, null);
                    //데이터끊김 참고용
                    Log.e(TAG, "########################\n" +
                            "JsonSyntaxException : " + e.getMessage() + " ResultString : " + json + "\n\n");
                    return;
                }

                // When classOfT is not String it must extend PacketBase, since the result is cast
                // here to read ERROR_CODE.
                PacketBase packetBase = (PacketBase) resultJson;
                // A null or empty ERROR_CODE means success; any other value goes to onLoadFail
                // with the server's code and description.
                if ((packetBase.ERROR_CODE == null) ||
                        packetBase.ERROR_CODE.equals("")) {
                    // 에러 코드가 없는 경우
                    if (internetListener != null) {
                        internetListener.onLoadSuccess(resultJson);
                    }
                } else {
                    // 에러 코드가 있는 경우
                    if (internetListener != null) {
                        internetListener.onLoadFail(packetBase.ERROR_CODE,
                                packetBase.ERROR_DESC);
                    }
                    Log.d(TAG, "########################\n" + "Invalid Response =" + json);
                }
            }
        }, bRetryAble);
    }

    //재시도시 공통 메시지 박스 처리 메시지 처리
    private void showRetryAlert() {
        Log.e(TAG, "retry:" + m_lastURL);

        Utils.showMessageBox(Utils.getString(R.string.ids_connection_disconnected),
                new Utils.MessageBoxListener() {

                    @Override
                    public void onOK() {
                        // OK resends the last stored request; cancel does nothing.
                        retryInternetData();
                    }

                    @Override
                    public void onCancel() {
                    }
                }, Utils.MESSAGEBOX_TYPE.OK);
    }

    /*
     * 서버 응답 결과를 받는 리스너.
     */

    public interface InternetListener {

        <T> void onLoadSuccess(T serverPacket); //서버응답 성공

        /**
         * Receives either "FAIL" for both arguments, or the server's ERROR_CODE and ERROR_DESC.
         */
        void onLoadFail(String strCode, String strDesc); //서버응답 실패시
    }
}
