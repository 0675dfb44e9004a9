/*
 * Base of the reply packets; both fields default to empty strings.
 */
package com.lanridex.starsdk.common.model;

/**
 * Every backend reply: an error is a reply with ERROR_CODE set.
 */
public class PacketBase {
    public String ERROR_CODE = "";
    public String ERROR_DESC = "";
}
