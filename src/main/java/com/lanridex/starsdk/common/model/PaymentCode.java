/*
 * Plain product record with every field defaulting to empty; the billing code parses price_number
 * as an integer.
 */
package com.lanridex.starsdk.common.model;

/**
 * One product of the config: code is the SDK's sku, package_name the store's.
 */
public class PaymentCode {
    public String package_name = "";
    public String code = "";
    public String display_name = "";
    public String display_price = "";
    public String price_cn = "";
    public String price_number = "";
}
