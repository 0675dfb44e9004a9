/*
 * One delivered item, identified only by its SKU string.
 */
package com.lanridex.starsdk.common.model;

public class BillingItem {
    public String sku = "";
}
