/*
 * Callback pair that Sign's unBind and createStarMember use to report their outcome.
 */
package com.lanridex.starsdk.common;

/**
 * Result of a call that only reports success or failure, each with a code and a message.
 */
public interface SimpleListener {
    void onComplete(String code, String message);

    void onFail(String code, String message);
}
