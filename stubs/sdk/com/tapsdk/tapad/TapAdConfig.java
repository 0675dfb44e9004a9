// Stand-in for the TapAd SDK (not on Maven Central): ad SDK config.
package com.tapsdk.tapad;

public class TapAdConfig {
    public long mediaId;
    public String mediaName;
    public String mediaKey;
    public String data;

    public static class Builder {
        private final TapAdConfig _config = new TapAdConfig();

        public Builder withMediaId(long mediaId) {
            _config.mediaId = mediaId;
            return this;
        }

        public Builder withMediaName(String mediaName) {
            _config.mediaName = mediaName;
            return this;
        }

        public Builder withMediaKey(String mediaKey) {
            _config.mediaKey = mediaKey;
            return this;
        }

        /**
         * In this stub, withMediaVersion, withTapClientId, enableDebug, withGameChannel,
         * shakeEnabled and withCustomController drop their argument and only return the builder,
         * so the built config never holds these values; the real TapAd builder keeps them in the
         * config it builds.
         */
        public Builder withMediaVersion(String mediaVersion) {
            return this;
        }

        public Builder withTapClientId(String clientId) {
            return this;
        }

        public Builder enableDebug(boolean debug) {
            return this;
        }

        public Builder withGameChannel(String channel) {
            return this;
        }

        public Builder shakeEnabled(boolean enabled) {
            return this;
        }

        public Builder withCustomController(TapAdCustomController controller) {
            return this;
        }

        public Builder withData(String data) {
            _config.data = data;
            return this;
        }

        public TapAdConfig build() {
            return _config;
        }
    }
}
