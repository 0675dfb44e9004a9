/*
 * Gets the device's OAID through the MSA identifier library and hands it to a callback, reporting
 * an empty string whenever it cannot be had. The first call loads the native library and installs
 * the library certificate read from an asset. A static flag records a successful setup so later
 * calls go straight to InitSdk, while a failed setup is tried again on the next call.
 */
package com.lanridex.starsdk.official;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class OAIdUtility {
    public interface GetOAIdCallback {
        void getOAID(String oaid);
    }

    private final static String TAG = "OAIAUtility";

    /**
     * Set only after the native library loads and InitCert accepts the certificate; any failure
     * leaves it false so the setup is repeated.
     */
    private static boolean _isInited = false;

    public static void get(Context context, GetOAIdCallback callback){
        if(!_isInited){
            try{
                System.loadLibrary("msaoaidsec");
                // The asset is named after the app's package, so a package a.b reads
                // "a.b.cert.pem"; an empty result means the asset could not be read.
                String pemCert = loadPemFromAssetFile(context, context.getApplicationContext().getPackageName() + ".cert.pem");
                if(pemCert.equals("")){
                    callback.getOAID("");
                    return;
                }
                MdidSdkHelper.setGlobalTimeout(5000L);
                if(!MdidSdkHelper.InitCert(context, pemCert)){
                    callback.getOAID("");
                    return;
                }
            }catch (Error | Exception e){
                callback.getOAID("");
                return;
            }

            _isInited = true;
        }

        try{
            int errCode = MdidSdkHelper.InitSdk(context, false, true, false, false, new
                    IIdentifierListener() {
                        @Override
                        public void onSupport(IdSupplier _supplier) {
                            // When the supplier reports no support, the callback still fires, with
                            // an empty string.
                            if(_supplier.isSupported()){
                                callback.getOAID(_supplier.getOAID());
                            }else{
                                callback.getOAID("");
                            }
                        }
                    });

            // The result arrives through onSupport for the "OK" codes; the others end here
            switch (errCode) {
                case 1008611:
                case 1008612:
                case 1008613:
                case 1008615:
                case 1008616:
                    callback.getOAID("");
                    break;
                case 1008610:
                case 1008614:
                    Log.d(TAG, "INIT OK");
                    break;
                // Codes outside both groups report nothing at this point.
                default:
                    break;
            }
        }catch (Exception e){
            // Any exception thrown by InitSdk is reported as an empty OAID.
            callback.getOAID("");
        }
    }

    /**
     * Reads the asset line by line and ends every line with a newline, so a file without a
     * trailing newline gains one; on an IOException it logs and returns the empty string that get
     * treats as failure.
     */
    private static String loadPemFromAssetFile(Context context, String certFileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(certFileName);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = br.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
            return builder.toString();
        } catch (IOException ex) {
            Log.e(TAG, "loadPemFromAssetFile failed");
        }
        return "";
    }
}
