package com.selnovel.logic;

/** A game server channel. */
public class IPConfig
{
	public String ip;
	/**
	 * A channel with no "vip" key in the JSON reads as false.
	 */
	public boolean isVIP;
}
