// Stand-in for Huawei HMS Core (not on Maven Central): the signed-in game player.
package com.huawei.hms.jos.games;

public class Player {
    private final String _openId;
    private final String _displayName;
    private final String _accessToken;

    public Player(String openId, String displayName, String accessToken) {
        _openId = openId;
        _displayName = displayName;
        _accessToken = accessToken;
    }

    public String getOpenId() {
        return _openId;
    }

    public String getDisplayName() {
        return _displayName;
    }

    public String getAccessToken() {
        return _accessToken;
    }
}
