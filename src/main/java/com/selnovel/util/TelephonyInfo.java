/*
 * Creates one shared instance on first use and records once, in it, whether the device reports two
 * or more SIM slots.
 */
package com.selnovel.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class TelephonyInfo
{
	private static TelephonyInfo instance;
	private boolean dualSIM = false;

	private TelephonyInfo()
	{
	}

	/**
	 * synchronized, so callers racing on the first call still get a single instance.
	 */
	@SuppressWarnings("deprecation")
	public static synchronized TelephonyInfo getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new TelephonyInfo();
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				instance.dualSIM = tm != null && tm.getPhoneCount() >= 2;
			} catch (Throwable e) {
				instance.dualSIM = false;
			}
		}
		return instance;
	}

	public boolean isDualSIM()
	{
		return dualSIM;
	}
}
