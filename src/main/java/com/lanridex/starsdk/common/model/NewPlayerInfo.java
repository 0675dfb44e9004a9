package com.lanridex.starsdk.common.model;

/**
 * A newly created player, handed to the current Sign's createPlayer.
 */
public class NewPlayerInfo extends PlayerInfo {
}
