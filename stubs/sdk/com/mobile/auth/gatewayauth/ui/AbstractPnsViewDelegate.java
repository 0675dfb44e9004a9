// Stand-in for Aliyun number auth (not on Maven Central): delegate of a custom layout on the one-click page.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {
    public abstract void onViewCreated(View view);
}
