/*
 * A click listener that plays the click sound first, then passes the view to OnClickWithSound.
 */
package com.selnovel.util;

import android.view.View;

public abstract class OnclickWithSoundListener implements View.OnClickListener
{
	@Override
	public void onClick(View v)
	{
		SoundPlayer.playSound(v.getContext(), SoundPlayer.CLICK);
		OnClickWithSound(v);
	}

	public abstract void OnClickWithSound(View v);
}
