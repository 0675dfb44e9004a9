/*
 * Keeps one process-wide copy of the token that the phone-number authentication library needs,
 * fetching it from the server's "reftoken" packet and using it to build initialized
 * AlicomFusionBusiness helpers. getHelper reuses the cached token when there is one and otherwise
 * requests it first, so its callback fires either after the network reply or before getHelper
 * returns. The token is state shared by all callers: it is written only on reqToken's success path
 * and read by getHelper and getToken.
 */
package com.lanridex.starsdk.official;

import android.content.Context;

import com.alicom.fusion.auth.AlicomFusionBusiness;
import com.alicom.fusion.auth.token.AlicomFusionAuthToken;
import com.lanridex.starsdk.common.SimpleListener;
import com.lanridex.starsdk.common.model.PacketBase;
import com.lanridex.starsdk.core.networking.WebRequest;

public class AliPhoneAuth {
    public interface GetHelperCallback {
        void onSuccess(AlicomFusionBusiness helper);
        void onFail(String code, String message);
    }

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    static private AliPhoneAuth _instance = null;

    /**
     * Null until the first successful reqToken; after that it holds the latest server token and is
     * never cleared here.
     */
    private String _aliToken;

    public String getToken(){
        return _aliToken;
    }

    /**
     * Starts a fresh token request and returns at once; the new value shows up only later through
     * getToken, and both outcomes of the request are ignored.
     */
    public void refToken(){
        reqToken(new SimpleListener() {
            @Override
            public void onComplete(String code, String message) {
            }
            @Override
            public void onFail(String code, String message) {
            }
        });
    }

    public static AliPhoneAuth getInstance() {
        if (_instance == null) {
            _instance = new AliPhoneAuth();
        }
        return _instance;
    }

    /**
     * A new helper is built on every call, even with a cached token, so callers must keep the one
     * they receive; if the token request fails, the callback gets the server's code and message
     * instead.
     */
    public void getHelper(Context context, String SCENE_TEMPLATE, GetHelperCallback callback){
        if(_aliToken == null){
            reqToken(new SimpleListener() {
                @Override
                public void onComplete(String code, String message) {

                    AlicomFusionBusiness helper = new AlicomFusionBusiness();

                    AlicomFusionAuthToken alicomFusionAuthToken = new AlicomFusionAuthToken();
                    alicomFusionAuthToken.setAuthToken(_aliToken);
                    helper.initWithToken(context, SCENE_TEMPLATE, alicomFusionAuthToken);

                    callback.onSuccess(helper);
                }
                @Override
                public void onFail(String code, String message) {
                    callback.onFail(code, message);
                }
            });
        }else{
            AlicomFusionBusiness helper = new AlicomFusionBusiness();

            AlicomFusionAuthToken alicomFusionAuthToken = new AlicomFusionAuthToken();
            alicomFusionAuthToken.setAuthToken(_aliToken);
            helper.initWithToken(context, SCENE_TEMPLATE, alicomFusionAuthToken);

            callback.onSuccess(helper);
        }
    }

    private void reqToken(SimpleListener listener){
        WebRequest.get().getContents(WebRequest.packet("reftoken"), new WebRequest.InternetListener() {
            @Override
            public <T> void onLoadSuccess(T getData) {
                // The cast works because AliTokenPacket.class is passed below as the type to parse
                // the reply into.
                AliTokenPacket packet = (AliTokenPacket)getData;
                _aliToken = packet.ali_token;
                listener.onComplete("","");
            }

            @Override
            public void onLoadFail(String code, String message) {
                listener.onFail(code, message);
            }
        }, AliTokenPacket.class, true);
    }

    class AliTokenPacket extends PacketBase {
        public String ali_token;
    }
}
