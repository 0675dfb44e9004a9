/*
 * Player identity reported to a Sign: server id, user id and nickname.
 */
package com.lanridex.starsdk.common.model;

public class PlayerInfo {
    public String serverid = "";
    public String userid = "";
    public String nick = "";
}
