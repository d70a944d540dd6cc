package com.selnovel.util;

import android.content.Context;

/** The app ships no sound resources: a played sound is only logged, and nothing when muted. */
public class SoundPlayer
{
	public static final int CLICK = 1;
	private static boolean soundOn = true;

	/**
	 * The argument is stored as soundOn: mute(false) silences sound and mute(true) turns it on.
	 */
	public static void mute(boolean soundOn)
	{
		SoundPlayer.soundOn = soundOn;
	}

	public static void playSound(Context context, int soundId)
	{
		if (!soundOn)
			return;
		Log.d("SoundPlayer", "sound " + soundId);
	}
}
