// Stand-in for the TapTap SDK (not on Maven Central): answer of checkPaymentLimit.
package com.taptap.sdk.compliance.bean;

public class CheckPaymentResult {
    private final boolean _status;

    public CheckPaymentResult(boolean status) {
        _status = status;
    }

    public boolean getStatus() {
        return _status;
    }
}
