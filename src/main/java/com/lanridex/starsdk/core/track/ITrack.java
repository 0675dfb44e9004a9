/*
 * Tracker contract; StoreBilling calls onPay after a delivered purchase, with the price parsed
 * from price_number.
 */
package com.lanridex.starsdk.core.track;

/**
 * An install/event tracker: sub-channel and Android id go with sign-in, register and pay events
 * are reported.
 */
public interface ITrack {
    void init();

    String getSubChannel();

    String getAndroidId();

    void onRegist();

    void onPay(String productName, String sku, String payType, int price);
}
