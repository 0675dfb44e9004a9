/*
 * Holds per-app settings as public string fields that are read and written directly; every field
 * starts as an empty string, so an unset value reads as "" rather than null.
 */
package com.lanridex.starsdk.core.modlue;

public class AppInfoData  {
    public String  app_id = "";
    public String  app_package = "";
    public String  app_appleid = "";
    public String  app_name = "";
    public String  app_google_publickey = "";
    public String  app_one_publickey = "";
    public String  app_cs_cpid = "";
    public String  app_cs_slid = "";
    public String  app_white_ip = "";
    public String  app_extra_data = "";
    public String app_adjust_inapp_event = "";
    public String app_adjust_launch_event = "";
}
