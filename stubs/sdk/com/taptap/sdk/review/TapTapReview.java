// Stand-in for the TapTap SDK (not on Maven Central): opens this game's review page in the TapTap client.
package com.taptap.sdk.review;

import android.content.Intent;
import android.net.Uri;

import com.taptap.sdk.core.TapTapSdk;

public class TapTapReview {
    public static void openReview() {
        if (TapTapSdk.getContext() == null) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("taptap://taptap.com/review?client_id=" + TapTapSdk.getClientId()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TapTapSdk.getContext().startActivity(intent);
    }
}
