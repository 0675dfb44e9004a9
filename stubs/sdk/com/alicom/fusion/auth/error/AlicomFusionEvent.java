// Stand-in for Aliyun fusion auth (not on Maven Central): an event with its result code.
package com.alicom.fusion.auth.error;

public class AlicomFusionEvent {
    private final String _errorCode;
    private final String _errorMsg;

    public AlicomFusionEvent(String errorCode, String errorMsg) {
        _errorCode = errorCode;
        _errorMsg = errorMsg;
    }

    public String getErrorCode() {
        return _errorCode;
    }

    @Override
    public String toString() {
        return _errorCode + ":" + _errorMsg;
    }
}
