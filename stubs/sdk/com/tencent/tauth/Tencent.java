// Stand-in for the QQ open SDK (not on Maven Central): QQ login. This install has one QQ account: every login
// answers the same openid with a fresh access token (as JSON); an empty app id is an error.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import standin.StandIn;

public class Tencent {
    private final String _appId;
    private final Context _context;

    private Tencent(String appId, Context context) {
        _appId = appId;
        _context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context.getApplicationContext());
    }

    /**
     * Shows no QQ authorisation screen, unlike the QQ SDK; scope and activity are ignored, and the
     * answer comes on the main thread.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        StandIn.post(() -> {
            if (_appId == null || _appId.isEmpty()) {
                listener.onError(new UiError(-6, "appid is empty"));
                return;
            }
            try {
                JSONObject response = new JSONObject();
                response.put("ret", 0);
                response.put("openid", StandIn.installId(_context, "qq"));
                response.put("access_token", StandIn.newToken());
                response.put("expires_in", 7776000);
                listener.onComplete(response);
            } catch (JSONException e) {
                listener.onError(new UiError(-4, e.getMessage()));
            }
        });
        return 0;
    }

    public void logout(Context context) {
    }
}
