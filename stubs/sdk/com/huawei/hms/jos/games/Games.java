// Stand-in for Huawei HMS Core (not on Maven Central): player sign-in. This install has one Huawei ID: every sign-in gives
// the same open id with a fresh access token; before JosApps.init it fails with 7002.
package com.huawei.hms.jos.games;

import android.app.Activity;

import com.huawei.hms.jos.JosApps;

import standin.StandIn;

public class Games {
    public interface SignInCallback {
        void onSuccess(Player player);

        void onFailure(int statusCode, String message);
    }

    private static Player _player;

    public static void signIn(Activity activity, SignInCallback callback) {
        StandIn.post(() -> {
            if (JosApps.getContext() == null) {
                callback.onFailure(7002, "JosApps not initialised");
                return;
            }
            _player = new Player(StandIn.installId(activity, "huawei"), "华为玩家", StandIn.newToken());
            callback.onSuccess(_player);
        });
    }

    public static void signOut() {
        _player = null;
    }
}
