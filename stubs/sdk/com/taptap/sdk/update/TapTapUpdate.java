// Stand-in for the TapTap SDK (not on Maven Central): opens this game's page in the TapTap client to update it.
package com.taptap.sdk.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.taptap.sdk.core.TapTapSdk;

public class TapTapUpdate {
    public interface UpdateCallback {
        void onCancel();
    }

    public static void updateGame(Activity activity, UpdateCallback callback) {
        if (TapTapSdk.getContext() == null) {
            callback.onCancel();
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("taptap://taptap.com/app?client_id=" + TapTapSdk.getClientId())));
    }
}
