/*
 * Single-call hook that asks for an app update.
 */
package com.lanridex.starsdk.core.update;

public interface IUpdateHandler {
    void requestUpdate();
}
