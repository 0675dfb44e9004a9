/*
 * Sign-in result handed to the game's SignListener; every string defaults to empty and sign_type
 * defaults to SignType.None.
 */
package com.lanridex.starsdk.common.model;

import com.lanridex.starsdk.common.sign.SignType;

public class SignResultData {
    public String account_sid = "";
    public String member_state = "";
    /**
     * StoreBilling.deliver parses this with Long.parseLong, so it must hold a number once the
     * player is signed in.
     */
    public String member_sid = "";
    public String access_token = "";
    public String access_id = "";
    public String access_pw = "";
    public String mb_logindate = "";
    public String cms_token = "";
    public String is_new = "";
    public String last_server = "";
    public String last_area = "";
    public String country = "";
    public String extraInfo1 = "";
    public String extraInfo2 = "";
    public String extraInfo3 = "";
    public String notifych1 = "";
    public String notifych2 = "";
    public String notifych3 = "";
    public String user_name = "";
    public String mb_tester = "";
    public SignType sign_type = SignType.None;
    public String back_url = "";
    public String is_realname = "";
}
