/*
 * Formatting helpers: gold amounts with dot separators, lookup of a string resource by name
 * through the current screen, and conversion from pixels to sp.
 */
package com.selnovel.util;

import android.content.Context;

import com.welvivio.ui.langquat.SActivity;

public class UtilGame
{
	/** Gold with dot thousands separators: 1234567 -> "1.234.567". */
	public static String formatAG(long ag)
	{
		String digits = String.valueOf(Math.abs(ag));
		StringBuilder sb = new StringBuilder(ag < 0 ? "-" : "");
		for (int i = 0; i < digits.length(); i++)
		{
			// A dot goes before each digit whose count of remaining digits is a multiple of three;
			// for 1234567, i=1 leaves 6 and i=4 leaves 3.
			if (i > 0 && (digits.length() - i) % 3 == 0)
				sb.append('.');
			sb.append(digits.charAt(i));
		}
		return sb.toString();
	}

	/** The string resource named {@code name} if the app has one, else {@code name} itself. */
	public static String getlocalstring(String name)
	{
		if (name == null || name.length() == 0)
			return name;
		try {
			Context context = SActivity.getCurrentScreen();
			if (context != null)
			{
				int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
				// getIdentifier returns 0 when there is no such resource; that case, a null screen
				// and any error all fall back to name.
				if (id != 0)
					return context.getString(id);
			}
		} catch (Throwable e) {
		}
		return name;
	}

	@SuppressWarnings("deprecation")
	public static float pixelsToSp(Context context, float px)
	{
		// For example, 32 px at scaledDensity 2 gives 16 sp.
		return px / context.getResources().getDisplayMetrics().scaledDensity;
	}
}
