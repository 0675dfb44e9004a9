// Stand-in for the Ocean Engine (juliang) AppLog SDK (not on Maven Central): init config.
package com.bytedance.applog;

public class InitConfig {
    public final String appId;
    public final String channel;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }
}
