// Stand-in for Aliyun number auth (not on Maven Central): clicks on the one-click page's controls.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
