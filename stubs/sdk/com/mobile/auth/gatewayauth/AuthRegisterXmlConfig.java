// Stand-in for Aliyun number auth (not on Maven Central): a custom layout added to the one-click page.
package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

public class AuthRegisterXmlConfig {
    public final int layoutId;
    public final AbstractPnsViewDelegate delegate;

    private AuthRegisterXmlConfig(int layoutId, AbstractPnsViewDelegate delegate) {
        this.layoutId = layoutId;
        this.delegate = delegate;
    }

    public static class Builder {
        private int _layoutId;
        private AbstractPnsViewDelegate _delegate;

        public Builder setLayout(int layoutId, AbstractPnsViewDelegate delegate) {
            _layoutId = layoutId;
            _delegate = delegate;
            return this;
        }

        public AuthRegisterXmlConfig build() {
            return new AuthRegisterXmlConfig(_layoutId, _delegate);
        }
    }
}
