// Stand-in for the TapAd SDK (not on Maven Central): user data a game may hand to the ad network.
package com.tapsdk.tapad;

public class CustomUser {
    public static class Builder {
        public CustomUser build() {
            return new CustomUser();
        }
    }
}
