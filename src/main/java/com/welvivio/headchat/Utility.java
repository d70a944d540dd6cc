package com.welvivio.headchat;

/** Intent extras of {@link ChatHeadService}. */
public class Utility
{
	public static final String EXTRA_MSG = "chathead_msg";
	/**
	 * Read by ChatHeadService as the label text.
	 */
	public static final String EXTRA_NAME = "chathead_name";
	public static final String EXTRA_URl = "chathead_url";
}
