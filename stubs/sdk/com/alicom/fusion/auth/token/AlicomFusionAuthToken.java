// Stand-in for Aliyun fusion auth (not on Maven Central): the SDK auth token the app's backend issues.
package com.alicom.fusion.auth.token;

public class AlicomFusionAuthToken {
    private String _authToken;

    public void setAuthToken(String authToken) {
        _authToken = authToken;
    }

    public String getAuthToken() {
        return _authToken;
    }
}
