// Stand-in for the TapTap SDK (not on Maven Central): a logged-in account.
package com.taptap.sdk.login;

public class TapTapAccount {
    public static class AccessToken {
        private final String _kid;
        private final String _macKey;

        public AccessToken(String kid, String macKey) {
            _kid = kid;
            _macKey = macKey;
        }

        public String getKid() {
            return _kid;
        }

        public String getMacKey() {
            return _macKey;
        }
    }

    private final String _openId;
    private final AccessToken _accessToken;

    public TapTapAccount(String openId, AccessToken accessToken) {
        _openId = openId;
        _accessToken = accessToken;
    }

    public String getOpenId() {
        return _openId;
    }

    public AccessToken getAccessToken() {
        return _accessToken;
    }
}
