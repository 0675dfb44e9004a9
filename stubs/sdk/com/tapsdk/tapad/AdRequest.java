// Stand-in for the TapAd SDK (not on Maven Central): an ad request for one space (slot).
package com.tapsdk.tapad;

public class AdRequest {
    public final int spaceId;

    private AdRequest(int spaceId) {
        this.spaceId = spaceId;
    }

    public static class Builder {
        private int _spaceId;

        public Builder withSpaceId(int spaceId) {
            _spaceId = spaceId;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(_spaceId);
        }
    }
}
