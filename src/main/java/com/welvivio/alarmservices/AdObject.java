package com.welvivio.alarmservices;

public class AdObject
{
	private static final String APPS_ID = "gamebai.dangian.vn.ads";

	/** The ads app id. */
	public static String AppsId()
	{
		// The value is fixed in this class.
		return APPS_ID;
	}
}
