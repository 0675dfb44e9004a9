/*
 * Config packet holding the app info, the product list and the closed sign types.
 */
package com.lanridex.starsdk.core.modlue;

import com.lanridex.starsdk.common.model.PacketBase;
import com.lanridex.starsdk.common.model.PaymentCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's config from the "config" packet.
 */
public class ConfigData extends PacketBase {
    public AppInfoData app_info = new AppInfoData();
    public List<PaymentCode> payment_code = new ArrayList<>();
    /** Sign types (SignType names) the backend has closed, each with the text to show. */
    public Map<String, String> sign_block = new HashMap<>();

    /**
     * Null when the config allows this sign type, else the text to show the user.
     */
    public String getAvailable(String signTypeName) {
        // With sign_block holding an "APPLE" key, the call for "APPLE" returns that key's text,
        // and any absent name returns null.
        return sign_block.get(signTypeName);
    }
}
