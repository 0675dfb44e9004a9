/*
 * Member reply packet carrying only a VIP info string.
 */
package com.lanridex.starsdk.core.modlue;

import com.lanridex.starsdk.common.model.PacketBase;

public class MemberInfo extends PacketBase {
    public String vip_info = "";
}
