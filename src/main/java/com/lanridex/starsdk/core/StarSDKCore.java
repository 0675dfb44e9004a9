/*
 * Acts as a single process-wide facade that the host activity drives: init keeps the activity and
 * its application context, builds the server URLs from string resources, runs the one-time user
 * agreement and then loads the remote config through WebRequest. Only a successful config load
 * sets _isInitSDK, calls onInitSuccess and starts the periodic device check. Sign-in, billing, ads
 * and tracking come in as plug-in implementations, and their events go back to the one
 * StarSDKListener. onSignInComplete sends the push key, applies topic subscriptions, starts the
 * server-paced heartbeat and replays a deep link saved earlier. The host must forward onResume,
 * onPause, onActivityResult, onNewIntent and onDestory, because _isPause and the sign and billing
 * modules depend on them.
 */
package com.lanridex.starsdk.core;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.lanridex.starsdk.common.ErrorCode;
import com.lanridex.starsdk.common.SimpleListener;
import com.lanridex.starsdk.common.StarSDKListener;
import com.lanridex.starsdk.common.model.BillingData;
import com.lanridex.starsdk.common.model.NewPlayerInfo;
import com.lanridex.starsdk.common.model.PacketBase;
import com.lanridex.starsdk.common.model.PlayerInfo;
import com.lanridex.starsdk.common.model.SignResultData;
import com.lanridex.starsdk.common.sign.SignListener;
import com.lanridex.starsdk.common.sign.SignType;
import com.lanridex.starsdk.core.adv.IAdv;
import com.lanridex.starsdk.core.billing.BillingBase;
import com.lanridex.starsdk.core.billing.IBilling;
import com.lanridex.starsdk.core.modlue.ConfigData;
import com.lanridex.starsdk.core.modlue.MemberInfo;
import com.lanridex.starsdk.core.networking.WebRequest;
import com.lanridex.starsdk.core.push.LocalPushReceive;
import com.lanridex.starsdk.core.review.IReview;
import com.lanridex.starsdk.core.sign.Sign;
import com.lanridex.starsdk.core.sign.SignBase;
import com.lanridex.starsdk.core.track.ITrack;
import com.lanridex.starsdk.core.update.IUpdateHandler;
import com.lanridex.starsdk.core.utils.RootDetection;
import com.lanridex.starsdk.core.utils.Utils;
import com.lanridex.starsdk.core.view.InnerViewActivity;
import com.lanridex.starsdk.core.view.UserAgreementDialog;
import com.lanridex.starsdk.core.view.WebViewActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class StarSDKCore
{
    /*! Variable */
    private static StarSDKCore _instance = null;
    /**
     * Empty until init passes the app id check, then a fixed prefix followed by the app id
     * resource.
     */
    private String _projectId = "";
    /**
     * Static so code outside the instance can read the base URLs; all three stay empty until init
     * gets past the app id check.
     */
    public static String SERVER_URL = "";
    public static String GATEWAY_URL = "";
    public static String GATEWAY_URL_DEV = "";
    public static String LAST_DEEPLINK_TOKEN = "";
    /**
     * _activity is used for dialogs, intents, alarms and the clipboard, while _context holds the
     * activity's application context and outlives it.
     */
    private Activity _activity = null;
    private Context _context = null;
    private IBilling _billing = null;
    private ITrack _track = null;
    /**
     * Set only in loadConfig's success path, not at the end of init, so every method that checks
     * isInitSdk waits for the remote config.
     */
    private boolean _isInitSDK = false;
    /**
     * Set before initBilling checks its argument for null, so a null billing leaves this true with
     * _billing still null.
     */
    private boolean _isInitBilling = false;
    private boolean _isInitAD = false;
    /**
     * Written by onPause and onResume on the main thread and read by the heartbeat timer threads.
     */
    private boolean _isPause = false;
    /**
     * Bound to the main looper in init, so runOnUiThread only works once init has run.
     */
    private Handler _handler;
    private StarSDKListener _starSDKListener;
    /**
     * The active sign-in module; signIn replaces it when the requested SignType differs.
     */
    private Sign _sign = null;
    /**
     * Starts as an empty PlayerInfo so getPlyerInfo has a value before any upload.
     */
    private PlayerInfo _playerInfo = new PlayerInfo();
    static final private String TAG = "STAR SDK:";
    private Resources _resources;
    /*! Getter */
    public boolean isInitSdk() {
        return _isInitSDK;
    }
    public Activity getActivity() {
        return _activity;
    }
    public Context getContext() {
        return _context;
    }
    public Handler getHandler() {
        return _handler;
    }
    public Resources getResources() {return _resources;}
    public IBilling getCurrentBilling() {
        return _billing;
    }
    public ITrack getTrack() {return _track;}
    public String getProjectId() {return _projectId;}
    /**
     * Sign-in state is only whether the public _signInfo field holds a result; signOut sets it
     * back to null.
     */
    public boolean isSignIn() {return _signInfo != null;}
    /**
     * Creates the instance lazily on the first call, with no locking, and returns the same object
     * afterwards.
     */
    public static StarSDKCore getInstance()
    {
        if ( _instance == null )
        {
            _instance = new StarSDKCore();
        }
        return _instance;
    }

    /**
     * Returns at once only after a config load has succeeded, so calling init again before the
     * config response arrives repeats the whole setup. The context argument is passed only to
     * checkUserAgreement, and _context comes from the activity.
     */
    public void init(Activity activity, Context context, StarSDKListener starSDKListener)
    {
        if ( _isInitSDK == true ) return;
        _activity = activity;
        _context = activity.getApplicationContext();
        _resources = _context.getResources();
        // Uses the main looper so callbacks from OkHttp or Timer threads can be moved to the UI
        // thread through runOnUiThread.
        _handler = new Handler(_context.getMainLooper());
        _starSDKListener = starSDKListener;
        // Creates the notification channel before the app id check, so the channel exists even
        // when init stops there.
        CreateNoticeChannel();
        Log.d(TAG, "Init Start..");
        // An app id resource of "0" or empty stops init with a message box, leaving _projectId and
        // the URLs empty and _isInitSDK false.
        if(getStringValue(R.string.starsdk_app_id).equals("0") || getStringValue(R.string.starsdk_app_id).isEmpty())
        {
            Utils.showMessageBox("Invalid Gradle Settings!");
            return;
        }
        Log.d(TAG, "Init Setup..");
        _projectId = "LANRIDEX_APP_" + getStringValue(R.string.starsdk_app_id);
        Log.d(TAG, "LOG:" + Utils.getString(R.string.starsdk_host_uri));
        // Each URL is the https scheme, then the host prefix resource, then a fixed subdomain
        // label (api., gateway. or dgateway.), then the host resource; only SERVER_URL adds the
        // apps/v1 path.
        SERVER_URL = "https://" + Utils.getString(R.string.starsdk_host_prefix) + "api." + Utils.getString(R.string.starsdk_host_uri) + "/apps/v1/";
        GATEWAY_URL = "https://" + Utils.getString(R.string.starsdk_host_prefix) + "gateway." + Utils.getString(R.string.starsdk_host_uri) + "/";
        GATEWAY_URL_DEV = "https://" + Utils.getString(R.string.starsdk_host_prefix) + "dgateway." + Utils.getString(R.string.starsdk_host_uri) + "/";

        // If the agreement was already stored, onConfirm runs synchronously inside init and
        // loadConfig starts right away; otherwise the dialog decides later on the UI thread.
        checkUserAgreement(context, new UserAgreementDialog.UserAgreementListener() {
            @Override
            public void onConfirm() {
                loadConfig();
            }

            @Override
            public void onReject() {
                // Rejecting the agreement ends the process from the main thread, so no config is
                // loaded and onInitFailure is never called.
                runOnUiThread(() -> {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                });
            }
        });

    }

    public SignType getLastSignType() {
        return SignBase.getLastSignType();
    }

    private long _lastSignInTime = 0;
    /**
     * Calls within 3000 ms of the last accepted call are dropped without calling the listener: a
     * call at 0 ms is accepted, one at 2500 ms is dropped, one at 3100 ms is accepted. The
     * timestamp is updated before the availability check, so a call that the config blocks still
     * starts the 3 s window.
     */
    public void signIn(SignType signType, Sign sign, Sign.SignListener listener) {
        if(System.currentTimeMillis() - _lastSignInTime < 3000) return;
        _lastSignInTime = System.currentTimeMillis();
        // getAvailable returns a message when the config marks this sign type as unavailable; the
        // message is shown and sign-in stops.
        String chk = _configData.getAvailable(signType.name());
        if(chk!= null){
            Utils.showMessageBox(chk);
            return;
        }
        // With a different type the old module is destroyed before the new one starts; with the
        // same type the existing instance is reused and the sign argument is ignored.
        if(_sign != null) {
            if(_sign.getSignType() != signType) {
                _sign.onDestory();
                _sign = sign;
                sign.signIn(listener);
            }
            else {
                _sign.signIn(listener);
            }
        }
        else{

            _sign = sign;
            sign.signIn(listener);
        }
    }

    /**
     * Does nothing when no sign module is set, and in that case _signInfo is not cleared.
     * Otherwise it stores None under LAST_SIGN_TYPE after the module signs out.
     */
    public void signOut()
    {
        Log.d(TAG, "Sign Out!!!!");
        if ( _sign == null ) return;
        _sign.signOut();
        _signInfo = null;
        Utils.savePreferenceData("LAST_SIGN_TYPE", SignType.None.toString());
    }

    /**
     * Has no effect and never calls the listener when no sign module has been set.
     */
    public void createStarMember(SimpleListener listener)
    {
        if(_sign != null)
            _sign.createStarMember(listener);
    }

    /**
     * Sends a vip packet with model vipinfo, casts the parsed result to MemberInfo and reports "0"
     * with its vip_info on success; there is no sign-in check here.
     */
    public void getStarMemberInfo(SimpleListener listener)
    {
        FormBody.Builder body = WebRequest.packet("vip");
        body.add("m_strModel", "vipinfo");

        WebRequest.get().getContents(body, new WebRequest.InternetListener() {
            @Override
            public <T> void onLoadSuccess(T result) {
                MemberInfo member = (MemberInfo)result;
                listener.onComplete("0", member.vip_info);
            }

            @Override
            public void onLoadFail(String err_code, String what) {
                listener.onFail(err_code, what);
            }
        }, MemberInfo.class, false);
    }

    /**
     * Ignored before init. A sign module can handle the exit itself by returning true from
     * exitGame; otherwise an OK/Cancel dialog asks before quitting.
     */
    public void exitGame() {

        if (!_isInitSDK) return;

        if (_sign == null || _sign.exitGame() == false)
        {
            Utils.showMessageBox(Utils.getString(R.string.ids_confirm_exit), new Utils.MessageBoxListener() {
                @Override
                public void onOK() {
                    Utils.quitApplication();
                }

                @Override
                public void onCancel() {
                    return;
                }
            }, Utils.MESSAGEBOX_TYPE.OK_CANCEL);
        }
    }
    /**
     * Overload that passes an empty extra parameter.
     */
    public void startPay(String productID, String paymentCode) { startPay(productID, paymentCode, ""); }
    /**
     * Needs initBilling to have run; the request then goes to whichever billing implementation is
     * stored.
     */
    public void startPay(String productID, String paymentCode, String exParam) {
        if (!_isInitBilling) {
            Log.d(TAG, "Billing Not Already!");
            return;
        }

        // Reached when initBilling was called with null, because that call sets _isInitBilling
        // before it checks its argument.
        if ( _billing == null )
        {
            Utils.showMessageBox("Invalid Billing Type!");
            return;
        }
        _billing.start(productID, paymentCode, exParam);
    }
    /**
     * A missing or invalid ad is reported through the same error callback as ad failures, so the
     * host gets ERR_AD_INVALID instead of an exception.
     */
    public void showAD() {
            if (_adv == null || !_adv.getIsValid()) {
                Log.d(TAG, "ad is null");
                _advEventListener.onAdError(ErrorCode.ERR_AD_INVALID.toString(), ErrorCode.ERR_AD_INVALID.getErrorMessage());
                return;
            }
            _adv.showAD();


    }
    /**
     * Saves the value before applying it, so the choice is stored even when no ad module exists;
     * only "1" turns recommendation on.
     */
    public void setRecommendAD(String checkVal) {
        if (!_isInitSDK) {
            Log.d(TAG, "SDK Not Already!");
            return;
        }
        Utils.savePreferenceData("AD_RECOMMEND", checkVal);
        if (_adv != null)
            _adv.setRecommend(checkVal.equals("1"));
    }
    /**
     * Posts even when called on the main thread, so the runnable runs after the current work
     * instead of inline.
     */
    public void runOnUiThread(Runnable runner)
    {
        _handler.post(runner);
    }
    public void runOnUiThread(Runnable runner, long duration)
    {
        _handler.postDelayed(runner, duration);
    }
    public String getStringValue(int id)
    {
        return Utils.getString(id);
    }
    /**
     * Every result goes to both the sign and the billing module, so each must ignore request codes
     * that are not its own.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
        if ( _sign != null )
            _sign.onActivityResult(requestCode, resultCode, data);
        if ( _billing != null )
            _billing.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Releases the modules and dismisses the Utils dialogs, but keeps the references and flags, so
     * a later init still returns early if config had loaded.
     */
    public void onDestory()
    {
        if ( _sign != null )
            _sign.onDestory();
        if ( _billing != null )
            _billing.onDestory();
        if ( _adv != null )
            _adv.onDestory();
        if ( Utils.m_maintenance_dialog != null )
            Utils.m_maintenance_dialog.dismiss();
        if ( Utils.m_nomal_dialog != null )
            Utils.m_nomal_dialog.dismiss();
    }

    // BILLING

    private IBilling.BillingEventListener _billingEventListener = new IBilling.BillingEventListener()
    {
        // Billing results from the active IBilling are passed straight to the host listener, which
        // init must already have set.
        @Override
        public void onBillingComplete(BillingData data)
        {
            Log.d(TAG, "onBillingComplete");
            _starSDKListener.onBillingComplete(data);
        }

        @Override
        public void onBillingFail(String error_code, String error_msg)
        {
            Log.d(TAG, "onBillingFail");
            _starSDKListener.onBillingFail(error_code, error_msg);
        }
    };

    /**
     * This relay checks for a missing host listener and logs an error; the billing and ad relays
     * do not.
     */
    private IBilling.BillingSKUListener _billingSKUListener = data ->
    {
        if (_starSDKListener != null) {
            _starSDKListener.onBillingPaymentCodeList(data);
        }
        else {
            Log.e(TAG, "Listener is null");
        }
    };

    // AD Events
    private IAdv.AdvEventListener _advEventListener = new IAdv.AdvEventListener() {
        // Ad events from the active IAdv, and the ERR_AD_INVALID case from showAD, reach the host
        // through these three relays.
        @Override
        public void onGetReward(String gift)
        {
            _starSDKListener.onAdGetReward(gift);
        }
        @Override
        public void onAdClose() {
            _starSDKListener.onAdClose();
        }
        @Override
        public void onAdError(String err_code, String err_msg)
        {
            _starSDKListener.onAdError(err_code, err_msg);
        }
    };
    /**
     * Public result of sign-in; openCustomerServiceURL, IsTester, EnableBaseNotificationChannel
     * and UnRegister read ids, tokens and flags from it.
     */
    public SignResultData _signInfo = null;
    /**
     * Starts as a default ConfigData and is replaced when loadConfig succeeds; signIn,
     * initBilling, IsWhiteIP and openCustomerServiceURL read from it.
     */
    public ConfigData _configData = new ConfigData();
    /**
     * The last URL, body and callback sent by getInternetData, kept so retryInternetData can send
     * the same request again.
     */
    private String m_lastURL = "";
    private RequestBody m_lastBody = null;
    private Callback m_lastCallback = null;
	// Ad
    private IAdv _adv;
    /**
     * Response type for UnRegister; only the success or failure of the request is used.
     */
    public static class UnRegisterResult extends PacketBase {
        public String ac_sid= "0";
    }
    /**
     * Builds a new OkHttpClient on every call and queues the request, so the callback runs on an
     * OkHttp worker thread, not the UI thread. A null body is stored as null and replaced by an
     * empty form, so the request is always a POST.
     */
    private void getInternetData(String url, RequestBody body, Callback callback)
    {
        m_lastURL = url;
        m_lastBody = body;
        m_lastCallback = callback;

        OkHttpClient client = new OkHttpClient();

        if ( body == null )
        {
            FormBody.Builder formBuilder = new FormBody.Builder();
            body = formBuilder.build();
        }

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        client.newCall(request).enqueue(callback);
    }
    /**
     * Sends again whatever getInternetData last stored, with the same callback object.
     */
    private void retryInternetData()
    {
        getInternetData(m_lastURL, m_lastBody, m_lastCallback);
    }

    /**
     * Works only on API 28 and above; on older versions, on a lookup failure or when there are no
     * signers it returns "NONE". The value returned is the colon-separated SHA-1 from
     * getCertificateSHA1Fingerprint, while the Base64 digest of the first signer is only logged.
     */
    public String getHashInfo() {
        Signature[] signature;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo pInfo = _context.getPackageManager().getPackageInfo(_context.getApplicationContext().getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                signature = pInfo.signingInfo.getApkContentsSigners();
                if (signature.length > 0) {
                    Signature sig = signature[0];



                    String key = getCertificateSHA1Fingerprint();
                    Log.d(TAG, "hash(SHA1): " + key);

                    // In standard Java providers "SHA" names SHA-1, so this logs the same digest
                    // in Base64 instead of hex.
                    MessageDigest md = MessageDigest.getInstance("SHA");

                    md.update(sig.toByteArray());

                    Log.d(TAG, Base64.encodeToString(md.digest(), Base64.DEFAULT));

                    return key;
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            Log.d("KeyHash:", "name not found");
        } catch (NoSuchAlgorithmException e) {
            Log.d("KeyHash:", "no such");
        }
        return "NONE";
    }

    /**
     * Reads the first signature through the older GET_SIGNATURES flag, parses it as an X.509
     * certificate and hashes its encoded form with SHA-1. It returns "none" when package info is
     * missing, "none1" when parsing failed, and null when the digest step throws.
     */
    private String getCertificateSHA1Fingerprint() {
        PackageManager pm = _context.getApplicationContext().getPackageManager();
        String packageName = _context.getApplicationContext().getPackageName();
        int flags = PackageManager.GET_SIGNATURES;
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) return "none";

        byte[] cert = packageInfo.signatures[0].toByteArray();
        ByteArrayInputStream input = new ByteArrayInputStream(cert);
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch(CertificateException e) {
            e.printStackTrace();
        }
        X509Certificate c = null;
        try {
            if (cf != null)
                c = (X509Certificate) cf.generateCertificate(input);
        } catch( CertificateException e) {
            e.printStackTrace();
        }

        String hexString = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            if (c == null) return "none1";
            byte[] publicKey = md.digest(c.getEncoded());
            hexString = byte2HexFormatted(publicKey);

        } catch(NoSuchAlgorithmException | CertificateEncodingException e1) {
            e1.printStackTrace();
        }

        return hexString;
    }

    /**
     * Integer.toHexString widens a byte with its sign, so (byte)0xAB becomes "ffffffab" and only
     * the last two characters are kept, while 0x05 gives "5" and is padded to "05". The bytes
     * {0x05, 0xAB} therefore give "05:AB", and an empty array gives "".
     */
    private static String byte2HexFormatted(byte[] arr) {
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1) h = "0" + h;
            if (l > 2) h = h.substring(l - 2, l);
            str.append(h.toUpperCase());
            if (i < (arr.length - 1)) str.append(':');
        }
        return str.toString();
    }

    private static final int RC_ACHIEVEMENT_UI = 9003;
    /**
     * If a billing module of the same type is already set, the call is skipped; a different type
     * replaces the stored one without calling onDestory on it. Listeners are attached before init,
     * and payment codes come from the current _configData, so calling this before onInitSuccess
     * passes the codes of the default ConfigData.
     */
    public void initBilling(IBilling billing)
    {
        if ( _isInitBilling == true && _billing != null )
        {
            if ( _billing.getBillingType() == billing.getBillingType() )
            {
                Log.d(TAG, "Init Billing Aleardy!");
                return;
            }
        }

        _isInitBilling = true;
        Log.d(TAG, "InitBilling");
        if(billing == null)
        {
            Utils.showMessageBox(getStringValue(R.string.ids_payment_not_valid));
            return;
        }
        billing.setBillingEvent(_billingEventListener, _billingSKUListener);
        billing.init(_activity);
        billing.setPaymentCodeList(_configData.payment_code);
        _billing = billing;
    }

    /**
     * Runs only once: the flag is set before the null check, so a first call with null blocks
     * every later call.
     */
    public void initAD(IAdv adv)
    {
        if ( _isInitAD == true )
        {
            Log.d(TAG, "Init AD Aleardy!");
            return;
        }

        _isInitAD = true;
        Log.d(TAG, "InitAD");
        if(adv == null) return;
        adv.init();
        adv.setAdListener(_advEventListener);
        _adv = adv;
    }

    /**
     * Keeps only the first track module; later calls are ignored once _track is set.
     */
    public void initTrack(ITrack track)
    {
        if(_track == null) {
            _track = track;
            track.init();
        }
    }

    /**
     * Reads a stored preference and returns an empty string when the key is missing.
     */
    public String getUserData(String key)
    {
        return Utils.getPreferences(key, "");
    }

    public String getUserData(String key, String init)
    {
        return Utils.getPreferences(key, init);
    }

    public void setUserData(String key, String value)
    {
        Utils.savePreferenceData(key, value);
    }

    public void setLocale(String language, String country)
    {
        Utils.setLocale(language, country);
    }

    public void requestReview(IReview review) {
        if(review != null)
            review.requestReview();
    }

    public void requestUpdate(IUpdateHandler handler) {
        if(handler != null)
            handler.requestUpdate();
    }

    /**
     * Copies the image into the app cache so FileProvider can serve it under the
     * package-name-plus-".fileprovider" authority. The read grant and ClipData let the chosen app
     * open the content URI. A failed copy returns without showing anything.
     */
    public void shareScreenshot(String message, String fullimagepath) {
        File screenshotFile = copyFileToCache(fullimagepath);
        if(screenshotFile == null) return;
        Uri bmpUri = FileProvider.getUriForFile(_activity.getApplicationContext(),
                _activity.getApplicationContext().getPackageName() + ".fileprovider",
                screenshotFile);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/png");
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setClipData(ClipData.newRawUri(null, bmpUri));
        _activity.startActivity(Intent.createChooser(shareIntent, message));
    }

    /**
     * Keeps the original file name, so sharing a file with the same name overwrites the earlier
     * cached copy.
     */
    private File copyFileToCache(String filePath) {
        File cacheDir = new File(_activity.getCacheDir(), "screenshots");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        // 원본 파일의 이름 가져오기
        String fileName = new File(filePath).getName();
        File destFile = new File(cacheDir, fileName);

        try {
            copyFile(new File(filePath), destFile);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return destFile;
    }

    /**
     * Copies in 1 KB blocks until read returns -1; try-with-resources closes both streams even
     * when a write throws.
     */
    private void copyFile(File src, File dst) throws IOException {
        try (FileInputStream in = new FileInputStream(src);
             FileOutputStream out = new FileOutputStream(dst)) {

            // 파일 복사
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    /**
     * Returns an empty string if the package lookup fails.
     */
    public String getVersionName() {
        PackageManager packageManager = _context.getPackageManager();
        String packageName = _context.getPackageName();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * A stored "1" under USER_AGREEMENT skips the dialog; nothing in this method saves that value.
     */
    private void checkUserAgreement(Context context, UserAgreementDialog.UserAgreementListener listener) {
        if(Utils.getPreferences("USER_AGREEMENT", "0").equals("1")) {
            listener.onConfirm();
            return;
        }

        runOnUiThread(() -> {
            UserAgreementDialog dialog = new UserAgreementDialog(_activity, _activity, listener);
            dialog.show();
        });
    }

    /**
     * On success the config and _isInitSDK are set on the callback thread, and the rest, including
     * onInitSuccess, is posted to the main thread. On failure onInitFailure is called directly on
     * the callback thread and _isInitSDK stays false.
     */
    private void loadConfig()
    {
        WebRequest.get().getContents(WebRequest.packet("config"), new WebRequest.InternetListener() {
            @Override
            public <T> void onLoadSuccess(T result) {
                _configData = (ConfigData) result;
                _isInitSDK = true;//! 기초 정보 설정
                Utils.m_baseAppName = _configData.app_info.app_name;
                runOnUiThread(() -> {
                    RequestNotificationPermission();

                    Log.d(TAG, "Init Notification..");
                    try {
                        Log.d(TAG, "Setup Notification Pre..");
                        Log.d(TAG, "Setup Notification End..");
                    }
                    catch(IllegalStateException e)
                    {
                        Log.d(TAG,"Failed Notification..");
                        Utils.showMessageBox("Starsdk : Failed to initialize the system. Please check the Gradle or Json file...");
                    }
                    Log.d(TAG, "Welcome to StarSDK!");

                    _starSDKListener.onInitSuccess();
                    // Each successful config load starts one more device-check timer.
                    checkHeartBit2();
                });
            }

            @Override
            public void onLoadFail(String err_code, String what) {
                _starSDKListener.onInitFailure(err_code, what);
                Log.e(TAG, "onLoadConfigFailure" + what);
            }
        }, ConfigData.class, true);
    }

    /**
     * Creates the notice channel with id "9999" on API 26 and above; ShowPushNotification relies
     * on this for that id.
     */
    private void CreateNoticeChannel() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManager notificationManager = (NotificationManager) Objects.requireNonNull(_activity).getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel notificationChannel = new NotificationChannel(String.valueOf(9999), "Notice", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("Useful Information");
            notificationChannel.setName("Notice");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(notificationChannel);
        }

    }

    private void RequestNotificationPermission()
    {
    }

    /**
     * A signin deep link that arrives before sign-in is kept here and replayed by
     * onSignInComplete; both values are cleared only after the auth request succeeds.
     */
    private String _lastDeeplinkAction = "";
    private String _lastDeeplinkValue = "";
    /**
     * Counts crash reports sent in this process; sendCrashReport stops after three.
     */
    private int _crashCnt = 0;


    /**
     * First asks the server for auth data by sending field authdata with value AUTH_REQUEST, then
     * opens the customer service page with the returned extra as auth. The page is action and
     * value joined by an underscore, so signin and event7 give "signin_event7". On failure the
     * saved values stay, so the next sign-in tries again.
     */
    private void OpenDeepLinkSignIn(String action, String value)
    {
        UpdateAccountData("authdata", "AUTH_REQUEST", new SimpleListener() {
            @Override
            public void onComplete(String err_code, String what) {

                _lastDeeplinkAction = "";
                _lastDeeplinkValue = "";

                StarSDKCore.CustomerServiceURLInfo info = new CustomerServiceURLInfo();
                info.page = action + "_" + value;
                info.playername = getPlyerInfo().nick;
                info.serverid = getPlyerInfo().serverid;
                info.auth = what;
                Log.d(TAG, "page::" + info.page);
                openCustomerServiceURL(info);
            }

            @Override
            public void onFail(String err_code, String what) {
                Log.d(TAG, "Communication failed while processing deep link.");
            }
        });
    }

    /**
     * The first path segment is the action and the second the value, with a missing segment giving
     * an empty string; for a path /signin/event7 they are signin and event7. Only signin is
     * handled here, and every other link goes to the sign module.
     */
    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent in StarSDK!");
        if(intent == null) return;
        Uri intentUri = intent.getData();
        if(intentUri == null) return;
        List<String> pathSegments = intentUri.getPathSegments();
        Log.d(TAG, intentUri.toString());
        if(pathSegments != null) {
            //! path값이 있으면
            String action = "";
            if(pathSegments.size() > 0)
                action = pathSegments.get(0);
            String value = "";
            if(pathSegments.size() > 1)
                value = pathSegments.get(1);
            Log.d(TAG, "PARAM1:"+action);
            Log.d(TAG, "PARAM2:"+value);

            if(Objects.equals(action, "signin"))
            {
                Log.d(TAG, "signin!");
                // Without sign-in the link is saved instead of dropped and the user is told to
                // sign in.
                if( isSignIn() == false ) {
                    _lastDeeplinkAction = action;
                    _lastDeeplinkValue = value;
                    Utils.showMessageBox(getStringValue(R.string.ids_not_login));
                    Log.e(TAG, "Not sign! deep link action is reserved!");
                    return;
                }
                Log.d(TAG, "opendeeplink!");
                OpenDeepLinkSignIn(action, value);
            }
            else
            {
                if (_sign != null) {
                    _sign.onNewIntent(intent);
                }
            }
        }
    }

    /**
     * Numeric items go through Integer.parseInt, so a value that is not an integer or lies outside
     * the int range throws NumberFormatException.
     */
    public void sendTracking(String event, List<TrackingData> dataList)
    {
        if(!isInitSdk()) {
            Log.e(TAG, "ERROR_NOT_INIT!");
            return;
        }
        Bundle bundle = new Bundle();
        for(TrackingData item : dataList) {
            if(item.isNumber.equals("Y"))
                bundle.putLong(item.name, Integer.parseInt(item.data));
            else
                bundle.putString(item.name, item.data);
        }
    }

    public static class PlayerInfoResultData extends PacketBase {
        public String RESULT_EXTRA = "";
    }


    public static class ChangeSettingsResultData extends PacketBase {
        public String RESULT_MESSAGE = "";
    }



    /**
     * Defaults for the customer service page; openCustomerServiceURL replaces a storesid of "0"
     * with "1".
     */
    public static class CustomerServiceURLInfo
    {
        public String serverid = "1";
        public String page = "1";
        public String servername = "";
        public String playername = "";
        public String lang = "ko";
        public String storesid = "0";
        public String auth = "0";
    }

    /**
     * Drawable name that ShowPushNotification looks up by name, so the host app must ship a
     * drawable with this name.
     */
    public static class MyResourceNames
    {
        public static final String IC_PUSH_ICON = "ic_push_icon";
    }

    /**
     * m_nSet 1 schedules once, 2 repeats daily and any other value cancels; m_nDelay is in
     * seconds. m_strID must parse as an int because it becomes the PendingIntent request code.
     */
    public static class LocalPushParam
    {
        public int m_nSet = 1;
        public int m_nDelay = 0;
        public String m_strID = "";
        public String m_strTitle = "";
        public String m_strDesc = "";
        public String m_strType = "";
    }

    /**
     * Keeps the number flag as "Y" or "N", which sendTracking compares against.
     */
    public static class TrackingData {
        public String name;
        public String data;
        public String isNumber = "N";
        public TrackingData(String name,String data,boolean isNumber)
        {
            this.name = name;
            this.data = data;
            this.isNumber = isNumber ? "Y" : "N";
        }
    }

    public static class UpdateAccountResultData extends PacketBase {
        public String cnt = "";
        public String extra = "";
    }

    /**
     * One-shot local push with type "1", fired delay_sec seconds from now.
     */
    public void sendLocalPush(int id,int delay_sec, String title, String desc)
    {
        //알림 생성
        LocalPushParam param = new LocalPushParam();
        param.m_strID = String.valueOf(id);
        param.m_strTitle = title;
        param.m_strDesc = desc;
        param.m_nDelay = delay_sec;
        param.m_nSet = 1;
        param.m_strType = "1";
        sendLocalPush(param);
    }

    /**
     * Uses the same id as sendLocalPush, so the PendingIntent has the same request code and target
     * class and matches the scheduled one; intent matching ignores extras.
     */
    public void removeLocalPush(int id)
    {
        LocalPushParam param = new LocalPushParam();
        param.m_strID = String.valueOf(id);
        param.m_nDelay = 0;
        param.m_nSet = 0;
        sendLocalPush(param);
    }

    /**
     * Does nothing before init. Any exception, including NumberFormatException from a non-numeric
     * id, is caught and only logged.
     */
    public void sendLocalPush(LocalPushParam param)
    {
        if(_activity == null) {
            Log.e(TAG, "ERROR_NOT_INIT!");
            return;
        }
        try {

            AlarmManager am = ( AlarmManager )_activity.getSystemService(Context.ALARM_SERVICE);

            Intent intent = new Intent(_activity, LocalPushReceive.class);
            intent.putExtra("ID",param.m_strID);
            intent.putExtra("TITLE",param.m_strTitle);
            intent.putExtra("DESC",param.m_strDesc);
            intent.putExtra("TYPE",param.m_strType);
            PendingIntent sender;
            // Android 12 and above requires an explicit mutability flag, so FLAG_IMMUTABLE is
            // added there; FLAG_UPDATE_CURRENT replaces the extras of an alarm already pending
            // with the same id.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                sender = PendingIntent.getBroadcast(_activity,
                        Integer.parseInt(param.m_strID), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            }
            else {
                sender = PendingIntent.getBroadcast(_activity,
                        Integer.parseInt(param.m_strID), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // Fire time is now plus the delay, so a delay of 3600 fires one hour later and a delay
            // of 0 fires at once.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.add(Calendar.SECOND, param.m_nDelay);

            Log.d(TAG, param.m_strID + "/" + param.m_nDelay);
            if( param.m_nSet == 1 ) {
                if (am != null) {
                    Log.d(TAG, "TYPE23");
                    am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
                }
            }
            else if( param.m_nSet == 2 )
            {
                // Repeats every 24*60*60*1000 = 86,400,000 ms, which is one day, starting at the
                // computed time.
                if (am != null)
                    am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 24*60*60*1000L, sender);
            }
            else {

                // Cancels both the PendingIntent and any alarm using it, so neither a pending
                // one-shot nor a repeating alarm fires again.
                sender.cancel();
                if (am != null) {
				am.cancel(sender);
				}
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "ERROR~");
        }
    }
    /**
     * Lets the host build a parameter object and fill it before calling sendLocalPush.
     */
    public LocalPushParam CreateLocalPushParam()
    {
        return new LocalPushParam();
    }

    public void linkIn(SignType signType, SignListener listener)
    {

    }
    public void showAchievements(SimpleListener listener)
    {

    }
    public void unlockAchievements(String achievementstr, SimpleListener listener)
    {

    }

    /**
     * Needs init and sign-in and only logs if either is missing. It also reads
     * _configData.app_info, so the config must have loaded. appendQueryParameter encodes each
     * value, and the finished URI goes to InnerViewActivity in the "uri" extra.
     */
    public void openCustomerServiceURL(CustomerServiceURLInfo urlInfo)
    {
        if(_activity == null) {
            Log.e(TAG, "ERROR_NOT_INIT!");
            return;
        }
        if(!isSignIn())
        {
            Log.e(TAG, getStringValue(R.string.ids_not_login));
            return;
        }

        String storesid = "";
        if( urlInfo.storesid.equals("0") )
            storesid = "1";
        else
            storesid = urlInfo.storesid;

        Uri uri = Uri.parse("https://cs." + Utils.getString(R.string.starsdk_host_uri) + "/").buildUpon().appendQueryParameter("m_strAppID", Utils.getString(R.string.starsdk_app_id))
                .appendQueryParameter("serviceid", _configData.app_info.app_cs_slid)
                .appendQueryParameter("userid", getInstance()._signInfo.member_sid)
                .appendQueryParameter("playerid", getInstance()._signInfo.account_sid)
                .appendQueryParameter("serverid", urlInfo.serverid)
                .appendQueryParameter("page", urlInfo.page)
                .appendQueryParameter("servername", urlInfo.servername)
                .appendQueryParameter("appversion", String.valueOf(Utils.getVersionCode()))
                .appendQueryParameter("storesid", storesid)
                .appendQueryParameter("username", getInstance()._signInfo.user_name)
                .appendQueryParameter("playername", urlInfo.playername)
                .appendQueryParameter("lang", urlInfo.lang)
                .appendQueryParameter("time", getInstance()._signInfo.mb_logindate)
                .appendQueryParameter("encryptkey", getInstance()._signInfo.cms_token)
                .appendQueryParameter("auth", urlInfo.auth)
                .build();


        String uriString = uri.toString();

        Intent intent = new Intent(_activity, InnerViewActivity.class);
        intent.putExtra("uri", uriString);
        _activity.startActivity(intent);
    }

    /**
     * _crashCnt is raised before sending, so failed sends also count; calls with the count at 0, 1
     * and 2 go out, and from 3 on they return. The error level is fixed at "2", and the response
     * is parsed as a billing consume result with only success or failure used.
     */
    public void sendCrashReport(String errmsg, SimpleListener listener)
    {
        if(!isInitSdk()) {
            Log.e(TAG, "ERROR_NOT_INIT!");
            return;
        }

        if( _crashCnt > 2) return;

        _crashCnt++;

        List<String> sendData = Arrays.asList("m_nErrorLevel","m_strReport","m_strVersion","m_strAppID","m_nAccountSID","m_nMemberSID");

        FormBody.Builder body = WebRequest.packet("crashreport");
        body.add("m_strReport", errmsg);
        body.add("m_nErrorLevel", "2");

        FormBody.Builder data = WebRequest.securePacking(body, sendData);

        WebRequest.get().getContents(data, new WebRequest.InternetListener() {
            @Override
            public <T> void onLoadSuccess(T result) {
                if(listener != null)
                    listener.onComplete("0", "");
            }

            @Override
            public void onLoadFail(String err_code, String what) {
                if(listener != null)
                    listener.onFail(err_code, what);
            }
        }, BillingBase.Billing_ConsumeResult.class, false);
    }

    /**
     * Needs sign-in. Once m_bSendPushKey is set, calls with empty fieldData are dropped until a
     * failed send clears the flag, while non-empty data is always sent. Any call, whatever its
     * field, sets the flag, so after the authdata request an empty push key is not sent. The
     * callback receives cnt as its first argument and extra as its second; if the result has
     * another type, the callback is skipped.
     */
    public void UpdateAccountData(String fieldID, String fieldData, SimpleListener callBack) {
        if (!isSignIn()) {
            Log.e(TAG, "UpdateAccountData::Not_Sign_In");
            return;
        }
        if(m_bSendPushKey == true && fieldData.equals(""))
        {
            Log.e(TAG, "UpdateAccountData::Send Already");
            return;
        }
        m_bSendPushKey = true;
        List<String> sendData = Arrays.asList("m_strFieldID","m_strData","m_strAppID","m_nAccountSID","m_nMemberSID");

        FormBody.Builder body = WebRequest.packet("updateaccountdata");
        body.add("m_strFieldID", fieldID);
        body.add("m_strData", fieldData);


        FormBody.Builder data = WebRequest.securePacking(body, sendData);
        WebRequest.get().getContents(data, new WebRequest.InternetListener() {
            @Override
            public <T> void onLoadSuccess(T result) {
                m_bSendPushKey = true;
                Log.d(TAG, "Send Complete!");
                try {
                    Log.d(TAG, result.toString());
                    UpdateAccountResultData returnData = (UpdateAccountResultData) result;
                    printFields(returnData);
                    if( callBack != null )
                        callBack.onComplete(returnData.cnt, returnData.extra);
                } catch (ClassCastException e) {
                    Log.e(TAG, e.toString());
                }

            }

            @Override
            public void onLoadFail(String err_code, String what) {
                m_bSendPushKey = false;
                Log.d(TAG, "Send Failed:" + what);
                if( callBack != null )
                    callBack.onFail(err_code, what);
            }
        }, UpdateAccountResultData.class, true);
    }

    /**
     * Prints to standard output only the fields declared on the runtime class, not inherited ones;
     * setAccessible lets private fields be read.
     */
    public static void printFields(Object object) {
        Class<?> clazz = object.getClass();
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            String fieldName = field.getName();
            Object fieldValue = null;
            try {
                fieldValue = field.get(object);
            } catch (IllegalAccessException e) {
                fieldValue = "Error accessing field";
            }
            System.out.println(fieldName + ": " + fieldValue);
        }
    }

    public void SubscribeToTopic(String topic,boolean notification)
    {
    }

    /**
     * Applies the base topic, then the area and three channel topics from the sign-in result, then
     * the tester topics, all with the same state.
     */
    private void EnableBaseNotificationChannel(boolean state)
    {
        SubscribeToTopic("news_aos",state);

        if(isSignIn()) {
            SubscribeSet(_signInfo.last_area, state);
            SubscribeSet(_signInfo.notifych1, state);
            SubscribeSet(_signInfo.notifych2, state);
            SubscribeSet(_signInfo.notifych3, state);
        }

        if(IsTester())
            SubscribeToTopic("tester_aos",state);
    }

    /**
     * Skips empty topic names; testers also get a second topic with a "tester_" prefix.
     */
    private void SubscribeSet(String cat,boolean state)
    {
        if(Objects.equals(cat, "")) return;
        SubscribeToTopic(cat,state);
        if(IsTester())
            SubscribeToTopic("tester_" + cat,state);
    }

    /**
     * Public so the host or push code can set it before UpdatePushKey or onSignInComplete sends
     * it.
     */
    public String m_strPushKey = "";
    private boolean m_bSendPushKey = false;

    public void UpdatePushKey()
    {
        Log.d(TAG, "UpdatePushKey:" + m_strPushKey);
        UpdateAccountData("pushkey_aos", m_strPushKey, null);
    }

    /**
     * Expected after a successful sign-in. It sends the push key, applies topics to match the
     * stored push state, starts the heartbeat after 5 s, and opens a saved deep link if there is
     * one; checkHeartBit cancels any earlier chain, so repeated sign-ins do not stack timers.
     */
    public void onSignInComplete()
    {
        UpdatePushKey();
        EnableBaseNotificationChannel(getPushState());
        checkHeartBit(5);

        if(!Objects.equals(_lastDeeplinkAction, ""))
        {
            OpenDeepLinkSignIn(_lastDeeplinkAction, _lastDeeplinkValue);

        }
        Log.d(TAG, "onSignInComplete");
    }

    private Timer _heartBitTimer;
    /**
     * Starts a one-shot timer on a new Timer thread after the given number of seconds, cancelling
     * the one before it. While paused it only re-arms itself for 60 s. Otherwise sendHeartBit sends
     * a beat and schedules the next one, keeping one chain alive.
     */
    private synchronized void checkHeartBit(int time)
    {
        if (_heartBitTimer != null) _heartBitTimer.cancel();
        _heartBitTimer = new Timer();
        _heartBitTimer
                .schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if(_isPause)
                        {
                            Log.d(TAG, "ignore : heartbit pause");
                            checkHeartBit(60);
                            return;
                        }
                        sendHeartBit();
                    }
                }, time*1000L);
    }
    /**
     * Set after the first detection so the 5 s timer keeps running but shows the dialog only once.
     */
    boolean _isChecked = false;
    /**
     * Runs first at once and then every 5000 ms on its own Timer thread, which is never cancelled.
     * Runs while paused, signed out or after a detection do nothing. A result of 1 shows the root
     * message, 2 shows the instance-limit message, and any other positive value shows an empty
     * message; OK quits the app.
     */
    public void checkHeartBit2()
    {
        new Timer()
                .schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if(_isChecked || _isPause)
                        {
                            Log.d(TAG, "ignore : heartbit2 pause");
                            return;
                        }
                        if( StarSDKCore.getInstance().isSignIn() == false ) {
                            Log.d(TAG, "ignore : heartbit2 pause");
                            return;
                        }
                        int ret = RootDetection.checkRootMethod0();
                        if (ret > 0) {
                            Utils.showMessageBox(ret==1?getInstance().getStringValue(R.string.ids_emulator_root_checked):ret==2?getInstance().getStringValue(R.string.ids_emulator_instance_up_limit):"", new Utils.MessageBoxListener() {
                                @Override
                                public void onOK() {
                                    Utils.quitApplication();
                                }

                                @Override
                                public void onCancel() {
                                    return;
                                }
                            }, Utils.MESSAGEBOX_TYPE.OK);
                            _isChecked = true;
                        }
                    }
                }, 0, 5000);
    }

    /**
     * Clears the pause flag, so the heartbeat, which re-arms every 60 s while paused, and the 5 s
     * check resume on their next run.
     */
    public void onResume()
    {
        _isPause = false;

        if (isSignIn()) {
            Log.d(TAG, "OnResume in Devbase");
        }
        if(_sign != null)
            _sign.onResume();
    }

    public void onPause()
    {
        _isPause = true;

        if(_sign != null)
            _sign.onPause();

    }

    public void onStop()
    {

        if(_sign != null)
            _sign.onStop();

    }

    /**
     * When signed out it checks again after 600 s. On success the next beat comes NEXT_TIMER
     * seconds later, so "30" gives 30 s, and a BLOCK mode shows the maintenance message. A failed
     * send retries after 600 s. A non-numeric NEXT_TIMER throws before the maintenance check, and
     * no new beat is scheduled.
     */
    private void sendHeartBit() {
        if (!isSignIn()) {
            Log.e(TAG, "SendHeartBit::Not_Sign_In");
            checkHeartBit(600);
            return;
        }
        List<String> sendData = Arrays.asList("m_strMode","m_strExtra","m_strAppID","m_nAccountSID","m_nMemberSID");
        FormBody.Builder body = WebRequest.packet("heartbit");
        body.add("m_strMode", "NORMAL");
        body.add("m_strExtra", "");

        FormBody.Builder data = WebRequest.securePacking(body, sendData);
        WebRequest.get().getContents(data, new WebRequest.InternetListener() {
            @Override
            public <T> void onLoadSuccess(T result) {
                StarSDKCore.HeartBitResultData returnData = (StarSDKCore.HeartBitResultData) result;
                checkHeartBit(Integer.parseInt(returnData.NEXT_TIMER));
                if(returnData.MAINTENANCE_MODE.equals("BLOCK"))	{
                    Utils.showMaintenanceMessage(returnData.MAINTENANCE_DATA);
                }
                Log.d(TAG, ":HeartBitonLoadSuccess! -" + returnData.NEXT_TIMER);
            }

            @Override
            public void onLoadFail(String err_code, String what) {
                Log.d(TAG, "HeartBit:Send Failed:" + what);
                checkHeartBit(600);
            }
        }, HeartBitResultData.class, false);
    }

    /**
     * Resolves the class of the launcher activity from the package's launch intent; a missing
     * intent or component throws NullPointerException, and an unknown class returns null.
     */
    public static Class<?> GetMainLauncherActivity(Context ctx) {
        String pkgName = ctx.getPackageName();
        Intent intent = Objects.requireNonNull(ctx.getPackageManager().getLaunchIntentForPackage(pkgName));
        String className = Objects.requireNonNull(intent.getComponent()).getClassName();
        Class<?> retval;
        try {
            Log.d(TAG,"class name:"+className);
            retval = Class.forName(className);
            return retval;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Static so a broadcast receiver can post without an initialized instance. The "OFF" value
     * that setPushState stores in PUSH_SETTINGS blocks the notification, and a missing value
     * counts as on. Every notification opens the launcher activity through a PendingIntent with
     * request code 0.
     */
    public static void ShowPushNotification(Context ctx, int NotificationID, String ChannelName, String Title, String Message) {
        GetMainLauncherActivity(ctx);

        if (ctx != null) {
            SharedPreferences preference = ctx.getSharedPreferences("PUSH_SETTINGS", Context.MODE_PRIVATE);
            String pushState = preference.getString("PUSH", "ON");
            if (Objects.equals(pushState, "OFF"))
            {
                return;
            }
        }
        Log.d(TAG,"PUSH STEP 0");

        NotificationManager notificationManager = (NotificationManager) Objects.requireNonNull(ctx).getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());

        PendingIntent pendingIntent;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        }else{
            pendingIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        //알림 이벤트 설정
        int iconId = ctx.getResources().getIdentifier(MyResourceNames.IC_PUSH_ICON, "drawable", ctx.getPackageName());
        int bigIconId = ctx.getResources().getIdentifier("push_icon_large", "drawable", ctx.getPackageName());

        Bitmap largeIcon = BitmapFactory.decodeResource(ctx.getResources(), bigIconId);

        Log.d(TAG,"PUSH STEP 2");

        //ID,이름,Importance 설정
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(ctx, String.valueOf(NotificationID))
                        .setLargeIcon(largeIcon)
                        .setSmallIcon(iconId)
                        .setContentTitle(Title)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(Message))
                        .setContentText(Message)
                        .setTicker(Title)
                        .setAutoCancel(true);

        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        Log.d(TAG,"PUSH STEP 3");

        builder.setContentIntent(pendingIntent);
        Log.d(TAG,"PUSH STEP 4");
        // The channel id is the notification id as text. Channel 9999 is skipped here because
        // init creates it through CreateNoticeChannel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && NotificationID != 9999) {
            NotificationChannel channel = new NotificationChannel(String.valueOf(NotificationID), Title, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(ChannelName);
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(channel);
            Log.d(TAG,"OREO!");
        }

        Log.d(TAG,"PUSH STEP 5");
        notificationManager.notify(NotificationID, builder.build());

    }

    /**
     * Opens the terms page in an external app, with the app id and page as query parameters.
     */
    public void openTermsURL(String page)
    {
        if(_activity == null) {
            Log.e(TAG, "ERROR_NOT_INIT!");
            return;
        }
        Uri uri = Uri.parse("http://cs." + Utils.getString(R.string.starsdk_host_uri) + "/term.dev").buildUpon()
                .appendQueryParameter("app_id", getStringValue(R.string.starsdk_app_id))
                .appendQueryParameter("page", page).build();

        String url = uri.toString();

        Intent i = new Intent(Intent.ACTION_VIEW,
                Uri.parse(url));
        _activity.startActivity(i);
    }

    /**
     * Passes the string as is; Android throws ActivityNotFoundException when no app can handle the
     * URI.
     */
    public void openURL(String purl)
    {
        if(_activity == null) {
            Log.e(TAG, "ERROR_NOT_INIT!");
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW,
                Uri.parse(purl));
        _activity.startActivity(i);
    }

    /**
     * Shows the terms page inside the app through WebViewActivity, which gets only the page name.
     */
    public void openTermsURLInternal(String page)
    {
        if(_activity == null) {
            Log.e(TAG, "ERROR_NOT_INIT!");
            return;
        }

        Intent i = new Intent(_activity, WebViewActivity.class);
        i.putExtra("page", page);
        _activity.startActivity(i);
    }

    /**
     * Server values arrive as strings; NEXT_TIMER is a count of seconds that sendHeartBit parses.
     */
    public static class HeartBitResultData extends PacketBase {
        public String NEXT_TIMER = "";
        public String MAINTENANCE_MODE = "";
        public String MAINTENANCE_DATA = "";
    }

    /**
     * With no sign module the listener gets empty success at once; signOut then returns early
     * because _sign is null.
     */
    public void unBind(String type, SimpleListener listener)
    {
        if( _sign != null)
            _sign.unBind(type, listener);
        else
        {
            listener.onComplete("", "");
            signOut();
        }
    }


    /**
     * Prepares a Looper on a thread that has none before using the clipboard service; any
     * exception is only logged.
     */
    public void copyText(String text) {
        try
        {
            if (Looper.myLooper() == null)
                Looper.prepare();
            ClipboardManager clipboard = (ClipboardManager) _activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("data", text);
            clipboard.setPrimaryClip(clip);
        }
        catch (Exception e){
            Log.e(TAG, e.getMessage());
        }
    }


    /**
     * The server change comes first, and the local preference and topics change only if it
     * succeeds, so a failure leaves the stored state as it was. changeSettings fails at once
     * without sign-in.
     */
    public void setPushState(boolean bState)
    {
        if(_activity == null) {
            Log.e(TAG, "ERROR_NOT_INIT!");
            return;
        }

        String pushState;
        if (bState) {
            pushState ="ON";
        } else {
            pushState = "OFF";
        }

        changeSettings("PUSH_STATE", bState ? "Y" : "N","",new SimpleListener() {
            @Override
            public void onComplete(String err_code, String what) {
                SharedPreferences preference = _activity.getSharedPreferences("PUSH_SETTINGS", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preference.edit();
                editor.putString("PUSH", pushState);
                editor.apply();
                EnableBaseNotificationChannel(bState);
            }
            @Override
            public void onFail(String err_code, String what) {
                Log.d(TAG, err_code + ":" + what);
            }
        });
    }

    /**
     * Returns true unless "OFF" was stored, so a state that was never set counts as on.
     */
    public boolean getPushState()
    {
        if(_activity == null) {
            Log.e(TAG, "ERROR_NOT_INIT!");
            return false;
        }
        SharedPreferences preference = _activity.getSharedPreferences("PUSH_SETTINGS", Context.MODE_PRIVATE);
        String pushState = preference.getString("PUSH", "ON");
        return !Objects.equals(pushState, "OFF");
    }

    /**
     * False before init, otherwise whether the config marks the white IP flag with "Y".
     */
    public boolean IsWhiteIP()
    {
        if(!isInitSdk()) return false;
        return _configData.app_info.app_white_ip.equals("Y");
    }

    /**
     * False before init or sign-in, otherwise whether the sign-in result marks the tester flag
     * with "Y".
     */
    public boolean IsTester()
    {
        if(!isInitSdk()) return false;
        if(!isSignIn()) return false;

        Log.d(TAG, "TESTER:"+_signInfo.mb_tester);

        return _signInfo.mb_tester.equals("Y");
    }

    /**
     * On success a guest account gets the "#CREATE#" marker stored as GUEST_ID, then the listener
     * is called, and signOut runs last, so the listener still sees the user as signed in.
     */
    public void UnRegister(SimpleListener listener)
    {
        List<String> sendData = Arrays.asList("m_strUnregistKey","m_strAppID","m_nAccountSID","m_nMemberSID");
        FormBody.Builder body = WebRequest.packet("unregist");
        body.add("m_strUnregistKey", "#UNREGIST");

        FormBody.Builder data = WebRequest.securePacking(body, sendData);
        WebRequest.get().getContents(data, new WebRequest.InternetListener() {
            @Override
            public <T> void onLoadSuccess(T result) {
                if (isSignIn()) {
                    if (_signInfo.sign_type == SignType.GUEST)
                    {
                        Utils.savePreferenceData("GUEST_ID", "#CREATE#");
                    }
                }

                if ( listener != null )
                    listener.onComplete("0", "");

                signOut();

            }

            @Override
            public void onLoadFail(String err_code, String what) {
                if ( listener != null )
                    listener.onFail(err_code, what);
            }
        }, StarSDKCore.UnRegisterResult.class, true);
    }

    /**
     * Requires a sign-in result, stores the info for getPlyerInfo and forwards it to the sign
     * module; true means only that the info was forwarded.
     */
    public boolean uploadPlayerInfo(PlayerInfo playerInfo)
    {
        if(playerInfo == null)
        {
            Log.d(TAG, "playerInfo is null!");
            return false;
        }

        if(_signInfo == null)
        {
            Log.d(TAG, "SignInfo is null!");
            return false;
        }

        _playerInfo = playerInfo;
        _sign.uploadPlayerInfo(playerInfo);
        Log.d(TAG, "call Player info!");
        return true;
    }

    /**
     * Returns the last uploaded info, or the empty PlayerInfo created with the instance.
     */
    public PlayerInfo getPlyerInfo()
    {
        return _playerInfo;
    }

    public void createPlayer(NewPlayerInfo playerInfo)
    {
        if(_sign != null)
            _sign.createPlayer(playerInfo);
    }


    /**
     * Example: manufacturer "acme" with model "X1" gives "Acme X1", and model "acme x1" gives
     * "Acme x1" because the model already starts with the manufacturer.
     */
    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Returns "" for null or empty input and uppercases only the first character.
     */
    private String capitalize(String str) {
        if (str == null || str.length() == 0) {
            return "";
        }
        char first = str.charAt(0);
        if (Character.isUpperCase(first)) {
            return str;
        } else {
            return Character.toUpperCase(first) + str.substring(1);
        }
    }

    public void loadDeviceInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();

    }

    /**
     * Without a sign-in result it fails at once with ERROR_CANCEL, so the listener must not be
     * null. Success reports "0" with an empty message, and RESULT_MESSAGE is only logged. The last
     * log line runs right after the request is queued, before any response.
     */
    public void changeSettings(String mode, String val, String exvalue, SimpleListener listener)
    {
        if(_signInfo == null)
        {
            listener.onFail("ERROR_CANCEL", "SignInfo is null!");
            return;
        }

        List<String> sendData = Arrays.asList("m_strMode","m_strValue","m_strExtra","m_strAppID","m_nAccountSID","m_nMemberSID","m_nPlayerSID","m_strGUID");

        FormBody.Builder body = WebRequest.packet("changesettings");
        body.add("m_strMode", mode);
        body.add("m_strValue", val);
        body.add("m_strExtra", exvalue);

        FormBody.Builder data = WebRequest.securePacking(body, sendData);
        WebRequest.get().getContents(data, new WebRequest.InternetListener() {
            @Override
            public <T> void onLoadSuccess(T result) {


                StarSDKCore.ChangeSettingsResultData returnData = (StarSDKCore.ChangeSettingsResultData)result;
                Log.d(TAG, "changeSettings:onLoadSuccess! -" + returnData.RESULT_MESSAGE);
                listener.onComplete("0", "");
            }

            @Override
            public void onLoadFail(String err_code, String what) {
                listener.onFail(err_code, what);
                Log.d(TAG, "changeSettings:Send Failed:" + err_code +"/"+ what);
            }
        }, StarSDKCore.ChangeSettingsResultData.class, false);
        Log.d(TAG, "call changeSettings!");

    }

}
