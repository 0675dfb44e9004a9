/*
 * Purchase result packet; item_list starts empty, so readers must check its size.
 */
package com.lanridex.starsdk.common.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Items the backend delivered for a purchase.
 */
public class BillingData extends PacketBase {
    public List<BillingItem> item_list = new ArrayList<>();
}
