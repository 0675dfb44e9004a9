/*
 * Static helpers shared by the SDK's core and dialogs: they read the app version and locale, show
 * message boxes, toasts and a server-driven maintenance dialog, cache localized strings, store
 * settings in SharedPreferences, hash text with MD5 and quit the app. Almost every method reaches
 * the host through StarSDKCore.getInstance(), and most of them only log or return early while its
 * activity is null, so the SDK must be set up before the UI helpers do anything. setLocale and
 * getString share the static _resource and the string cache: setLocale replaces the Resources and
 * empties the cache, and getString fills the cache lazily. showMaintenanceMessage parses the
 * server's JSON and wires each button to an action that mostly ends in quitApplication.
 */
package com.lanridex.starsdk.core.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.lanridex.starsdk.core.R;
import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.sign.Sign;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Utils
{
    public static final String TAG = "STAR SDK:UTILS";
    /**
     * Used as the title of every box that showMessageBox builds; it stays empty until some caller
     * assigns it.
     */
    public static String m_baseAppName = "";
    /**
     * Resources used for strings and orientation; set by setLocale, or lazily by getString from
     * the application context while still null.
     */
    private static Resources _resource;
    /**
     * Cache from string resource ID to text, filled by getString and cleared by setLocale so that
     * texts are looked up again in the new locale.
     */
    private static final Map<Integer, String> idToStringMap = new HashMap<>();

    /**
     * Last language passed to setLocale, together with m_country below; "auto" means the device
     * locale.
     */
    private static String m_language = "auto";
    private static String m_country = "";




    /**
     * 앱의 버전을 돌려준다.
     * @return      버전
     */
    public static long getVersionCode()
    {
        // Returns 0 when the SDK has no context yet, and also when the package lookup fails.
        Context context = StarSDKCore.getInstance().getContext();

        if(context == null) return 0;

        PackageManager packageManager = StarSDKCore.getInstance().getContext().getPackageManager();
        long versionCode = 0;
        try
        {
            PackageInfo packageInfo = packageManager.getPackageInfo(StarSDKCore.getInstance().getContext().getPackageName(), 0);
            // From API 28 the long version code is read; older releases only expose the int field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            {
                versionCode = packageInfo.getLongVersionCode();
            }
            else
            {
                versionCode = packageInfo.versionCode;
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return versionCode;
    }

    public static String GetLanguage()
    {
        // Returns an empty string until an activity is attached. The locale comes from _resource
        // once setLocale or getString has set it, so a forced locale wins over the device one; the
        // result is a BCP 47 tag such as "en-US".
        if(StarSDKCore.getInstance().getActivity() == null) return "";
        Configuration config = _resource!= null ? _resource.getConfiguration() : StarSDKCore.getInstance().getActivity().getResources().getConfiguration();
        Locale locale = config.getLocales().get(0);
        Log.d(TAG, "Lang:" + locale.toLanguageTag());
        return locale.toLanguageTag();
    }

    // -------------------------------------------------------------------------
    // MessageBox
    // -------------------------------------------------------------------------
    public static AlertDialog m_maintenance_dialog = null;
    /**
     * Holds the most recent box built by showMessageBox; each call replaces it.
     */
    public static android.app.AlertDialog m_nomal_dialog = null;

    public enum MESSAGEBOX_TYPE {
        OK,
        OK_CANCEL,
    }

    public static void showMessageBox(String _message) {
        showMessageBox(_message, null, MESSAGEBOX_TYPE.OK);
    }

    /**
     * Builds and shows the box on the UI thread, so it can be called from any thread. The box is
     * not cancelable and closes only through its buttons: OK calls listener.onOK, and with
     * OK_CANCEL a neutral button calls listener.onCancel. A null listener just closes the box.
     */
    public static void showMessageBox(String _message, MessageBoxListener listener, MESSAGEBOX_TYPE type) {

        // StarSDK 초기화가 되어있지 않기 때문에 로그만 남기고 리턴.
        if(StarSDKCore.getInstance().getActivity() == null) {
            Log.d(TAG, _message);
            return;
        }

        StarSDKCore.getInstance().runOnUiThread(() -> {
            String _appName = m_baseAppName;

            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(StarSDKCore.getInstance().getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog);
            builder
                    .setMessage(_message)
                    .setCancelable(false)
                    .setTitle(_appName)
                    .setPositiveButton(Utils.getString(R.string.ids_dialog_ok), (dialog, which) -> {
                        if (listener != null) listener.onOK();
                    });

            if (type == MESSAGEBOX_TYPE.OK_CANCEL) {
                builder.setNeutralButton(Utils.getString(R.string.ids_dialog_cancel), (dialog, which) -> {
                    if (listener != null) listener.onCancel();
                });
            }

            m_nomal_dialog = builder.create();

            m_nomal_dialog.show();
        }, 0);
    }
    // -------------------------------------------------------------------------

    public interface MessageBoxListener {
        void onOK();
        void onCancel();
    }



    // =========================================================================
    // 주어진 에셋 폴더에 파일이 있는지 체크한다.
    // =========================================================================
    public static boolean checkAssetFileExists(@NonNull Context context, @NonNull String filename) {

        // Only the root of the assets folder is listed, so a name that includes a folder path
        // never matches; a listing error is printed and counted as not found.
        AssetManager assetManager = context.getAssets();

        try {
            String[] fileList = assetManager.list("");
            for (String file : fileList) {
                if (file.equals(filename)) {
                    return true;
                }
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Does nothing before an activity exists. "auto", in any case, takes the application's own
     * Resources; any other value builds a configuration context for new Locale(language, country),
     * e.g. ("zh", "CN"). In both cases the string cache is emptied afterwards, so getString
     * reloads its texts.
     */
    public static void setLocale(String language, String country)
    {
        if(StarSDKCore.getInstance().getActivity() ==  null) return;

        Context context;
        if(language.equalsIgnoreCase("auto"))
        {
            _resource = StarSDKCore.getInstance().getActivity().getApplicationContext().getResources();
        }
        else
        {
            Locale locale = new Locale(language, country);
            // Copies the app configuration so that only the locale differs.
            Configuration configuration = new Configuration(StarSDKCore.getInstance().getActivity().getApplicationContext().getResources().getConfiguration());
            configuration.setLocale(locale);
            context = StarSDKCore.getInstance().getActivity().getApplicationContext().createConfigurationContext(configuration);
            if(context != null)
            {
                _resource = context.getResources();
            }
        }

        m_language = language;
        m_country = country;

        Log.d(TAG, "Resource:" + _resource);

        // 맵을 비우는 작업
        idToStringMap.clear();
    }

    /**
     * Takes text from _resource, filling it from the application context on first use; without an
     * activity it returns a marker string containing resId instead of throwing. Cached IDs are
     * answered from idToStringMap; a missing ID is logged and its message string returned, and
     * that result is not cached.
     */
    public static String getString(int resId)
    {
        Resources tmpResource;

        if( _resource == null )
        {
            android.app.Activity activity = StarSDKCore.getInstance().getActivity();
            tmpResource = activity == null ? null : activity.getApplicationContext().getResources();
            if(tmpResource == null)
            {
                return "STARSDK NOT INIT! #message"+resId;
            }
            _resource = tmpResource;
        }

        // 캐시에서 문자열을 먼저 검색
        if (idToStringMap.containsKey(resId))
        {
            return idToStringMap.get(resId);
        }

        try
        {
            String value = _resource.getString(resId);
            Log.d(TAG, "Text:" + _resource);
            idToStringMap.put(resId, value);
            return value;
        }
        catch (Resources.NotFoundException ex)
        {
            Log.e(TAG, "String resource not found for ID: " + resId);
            return "String resource not found for ID: " + resId;
        }
    }

    /**
     * Writes to the private preference file named by the project ID plus "_SETTING", e.g.
     * "abc_SETTING"; apply() saves in the background. Nothing is stored before an activity exists.
     */
    public static void savePreferenceData(String KEY, String data)
    {
        if(StarSDKCore.getInstance().getActivity() ==  null)
        {
            Log.e("DEVBASE:COMMON", "Devbase is not init");
            return;
        }
        SharedPreferences pref = StarSDKCore.getInstance().getActivity().getSharedPreferences(StarSDKCore.getInstance().getProjectId() + "_SETTING", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit(); // 설정값을 저장하는 데 필요한 에디터
        edit.putString(KEY, data);
        edit.apply();
    }

    /**
     * Reads the same file that savePreferenceData writes; value is returned for an absent key, but
     * before an activity exists the result is "" whatever value is.
     */
    public static String getPreferences(String KEY, String value)
    {
        if(StarSDKCore.getInstance().getActivity() ==  null)
        {
            Log.e("DEVBASE:COMMON", "Devbase is not init");
            return "";
        }
        SharedPreferences pref = StarSDKCore.getInstance().getActivity().getSharedPreferences(StarSDKCore.getInstance().getProjectId()+ "_SETTING", Context.MODE_PRIVATE);
        return pref.getString(KEY, value);
    }

    public static int getOrientation()
    {
        // Reads the orientation from _resource, so setLocale or getString must have set it first.
        return _resource.getConfiguration().orientation;
    }
    public static void showToast(int message) {
        // Resolves the ID through getString, so the cached, locale-aware text is shown.
        showToast(getString(message));
    }
    public static void showToast(String message)
    {
        // Without an activity the message is only logged.
        if(StarSDKCore.getInstance().getActivity() == null)
        {
            Log.e("DEVBASE::COMM", message);
            return;
        }
        Toast.makeText(StarSDKCore.getInstance().getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }


    /**
     * Returns the MD5 of pass as 32 lowercase hex chars, or "" if MD5 is unavailable; the bytes
     * come from the platform default charset.
     */
    public static String md5(String pass)
    {
        byte[] bytes;
        try
        {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(pass.getBytes());
            bytes = md.digest();
            StringBuilder sb = new StringBuilder();
            for (byte aByte : bytes)
            {
                // Masking with 0xFF stops sign extension, and a one-digit result is zero-padded:
                // byte 0x0A gives "a" and is written as "0a".
                String str = Integer.toHexString(aByte & 0xFF);
                if (str.length() == 1)
                {
                    sb.append('0');
                }
                sb.append(str);
            }
            return sb.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        return "";
    }

    public static void quitApplication()
    {
        // Finishes every activity in the task, then ends the process.
        ActivityCompat.finishAffinity(StarSDKCore.getInstance().getActivity());
        System.exit(0);
    }


    public static void showMaintenanceMessage(final String errorDesc)
    {

        // Everything runs on the UI thread because it builds and shows a dialog.
        StarSDKCore.getInstance().runOnUiThread(new Runnable()
        {
            final String TAG = "DEVBASE::COMM";
            public void run()
            {
                Gson gson = new GsonBuilder().create();

                Sign.MaintenanceData data;
                try
                {
                    // Gson returns null for empty input; that is thrown as bad JSON, so both cases
                    // fall back to a plain message box.
                    data = gson.fromJson(errorDesc, Sign.MaintenanceData.class);
                    if (data == null) throw new JsonSyntaxException("maintenance data is empty!");
                    Log.d(TAG, data.message);
                }
                catch (JsonSyntaxException ex)
                {
                    showMessageBox("잠시 서버 점검중입니다.");
                    return;
                }

                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(StarSDKCore.getInstance().getActivity(), android.R.style.Theme_DeviceDefault_Dialog_Alert);
                builder.setTitle(data.title);
                builder.setMessage(data.message);

                DialogInterface.OnClickListener listener = (dialog, which) ->
                {
                    handleButtonClick(data, dialog, which);
                };

                // ind maps list order to button slots: entry 0 is positive, 1 negative, 2 neutral;
                // entries after the third get no button.
                int ind = 0;
                for (Sign.ButtonData button : data.buttons)
                {
                    switch (ind)
                    {
                        case 0:
                            builder.setPositiveButton(button.msg, listener);
                            break;
                        case 1:
                            builder.setNegativeButton(button.msg, listener);
                            break;
                        case 2:
                            builder.setNeutralButton(button.msg, listener);
                            break;
                    }

                    ind++;
                }

                android.app.AlertDialog dialog = builder.create();
                dialog.show();
            }

            // which is the DialogInterface button constant of the pressed button.
            private void handleButtonClick(Sign.MaintenanceData data, DialogInterface dialog, int which)
            {
                // BUTTON_POSITIVE(-1), BUTTON_NEGATIVE(-2), BUTTON_NEUTRAL(-3) -> 0, 1, 2
                int buttonIndex = which * -1 - 1;
                // Clamped to 0..2 so the index stays within the three slots; e.g. which = -2 gives
                // 2 - 1 = 1, the negative button's entry.
                buttonIndex = Math.max(buttonIndex, 0);
                buttonIndex = Math.min(buttonIndex, 2);
                Log.d(TAG, buttonIndex + "BUTTON");
                Sign.ButtonData button = data.buttons[buttonIndex];
                try
                {
                    // "url" opens button.value and "update" opens button.google in a viewer, then
                    // both quit; "exit" quits at once; any other type only closes the dialog and
                    // the app keeps running.
                    switch (button.type)
                    {
                        case "url":
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(button.value));
                            StarSDKCore.getInstance().getActivity().startActivity(intent);
                            quitApplication();
                            break;
                        case "update":
                            StarSDKCore.getInstance().getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(button.google)));
                            quitApplication();
                            break;
                        case "exit":
                            quitApplication();
                            break;
                    }
                }
                catch (ActivityNotFoundException ex)
                {
                    // No app opens the link: the game still quits.
                    quitApplication();
                }
            }
        });
    }
}
