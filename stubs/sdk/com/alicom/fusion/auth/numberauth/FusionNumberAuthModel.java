// Stand-in for Aliyun fusion auth (not on Maven Central): the one-click login page's model. This
// host has no carrier one-click login, so the scene never shows that page.
package com.alicom.fusion.auth.numberauth;

import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;

import java.util.ArrayList;
import java.util.List;

public class FusionNumberAuthModel {
    private final AuthUIConfig.Builder _builder = new AuthUIConfig.Builder();
    private final List<AuthRegisterXmlConfig> _xmlConfigs = new ArrayList<>();

    public void removeAuthRegisterViewConfig() {
    }

    public void removeAuthRegisterXmlConfig() {
        _xmlConfigs.clear();
    }

    public AuthUIConfig.Builder getBuilder() {
        return _builder;
    }

    public void setUiClickListener(AuthUIControlClickListener listener) {
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        _xmlConfigs.add(config);
    }

    public void keepAuthPageLandscapeFullSreen(boolean keep) {
    }

    public void otherPhoneLogin() {
    }
}
