/*
 * Fixed SDK error codes, each pairing a negative number with a user-facing message.
 */
package com.lanridex.starsdk.common;

/**
 * Error codes the SDK reports itself. toString() gives the numeric code sent to the game.
 */
public enum ErrorCode {
    ERR_AD_INVALID(-201, "广告不可用"),
    ERR_SDK_LOGIN_CANCEL(-301, "登录已取消"),
    ERR_SDK_LOGIN_FAIL(-302, "登录失败"),
    ERR_PAY_CANCEL(-401, "支付已取消"),
    ERR_PAY_ERROR(-402, "支付出错"),
    ERR_PAY_FAIL(-403, "支付失败");

    private final int _code;
    private final String _message;

    ErrorCode(int code, String message) {
        _code = code;
        _message = message;
    }

    public String getErrorMessage() {
        return _message;
    }

    @Override
    public String toString() {
        // ERR_PAY_CANCEL prints as "-401"; use name() to get the constant's name.
        return Integer.toString(_code);
    }
}
