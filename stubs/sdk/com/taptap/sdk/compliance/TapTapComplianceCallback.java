// Stand-in for the TapTap SDK (not on Maven Central): compliance result callback (500: the player may play).
package com.taptap.sdk.compliance;

import java.util.Map;

public interface TapTapComplianceCallback {
    void onComplianceResult(int code, Map<String, Object> extra);
}
