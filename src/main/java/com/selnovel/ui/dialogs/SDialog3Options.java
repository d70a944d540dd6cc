/*
 * Adds setters for SDialog's neutral button; as with the other buttons, each setter also makes it
 * visible.
 */
package com.selnovel.ui.dialogs;

import android.content.Context;
import android.view.View;

public class SDialog3Options extends SDialog
{
	public SDialog3Options(Context context)
	{
		super(context);
	}

	public void setNeutralText(String text)
	{
		neutral.setText(text);
		neutral.setVisibility(View.VISIBLE);
	}

	public void setNeutralOnClick(OnDialogButtonClickListener listener)
	{
		neutral.setOnClickListener(listener);
		neutral.setVisibility(View.VISIBLE);
	}
}
