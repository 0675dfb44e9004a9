// Stand-in for Aliyun number auth (not on Maven Central): the one-click page's look. Only the setters callers use.
package com.mobile.auth.gatewayauth;

public class AuthUIConfig {
    public static class Builder {
        /**
         * Every setter in this stub ignores its argument and only returns the builder, so nothing
         * set here has any effect; the real Aliyun builder keeps these values for drawing the
         * one-click page.
         */
        public Builder setStatusBarHidden(boolean hidden) { return this; }
        public Builder setStatusBarUIFlag(int flag) { return this; }
        public Builder setPrivacyAlertIsNeedShow(boolean show) { return this; }
        public Builder setDialogBottom(boolean bottom) { return this; }
        public Builder setLogoHidden(boolean hidden) { return this; }
        public Builder setNavReturnHidden(boolean hidden) { return this; }
        public Builder setNavHidden(boolean hidden) { return this; }
        public Builder setPrivacyState(boolean checked) { return this; }
        public Builder setAppPrivacyOne(String name, String url) { return this; }
        public Builder setAppPrivacyTwo(String name, String url) { return this; }
        public Builder setAppPrivacyThree(String name, String url) { return this; }
        public Builder setAppPrivacyColor(int baseColor, int linkColor) { return this; }
        public Builder setPageBackgroundPath(String path) { return this; }
        public Builder setSwitchAccHidden(boolean hidden) { return this; }
        public Builder setNumFieldOffsetY(int offset) { return this; }
        public Builder setSloganOffsetY(int offset) { return this; }
        public Builder setNumberLayoutGravity(int gravity) { return this; }
        public Builder setNumberFieldOffsetX(int offset) { return this; }
        public Builder setLogBtnOffsetY(int offset) { return this; }
        public Builder setLogBtnToastHidden(boolean hidden) { return this; }
        public Builder setLogBtnBackgroundPath(String path) { return this; }
        public Builder setDialogWidth(int width) { return this; }
        public Builder setDialogHeight(int height) { return this; }
        public Builder setDialogOffsetX(int offset) { return this; }
        public Builder setDialogOffsetY(int offset) { return this; }
        public Builder setDialogAlpha(float alpha) { return this; }
    }
}
