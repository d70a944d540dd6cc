/*
 * A click listener that keeps the dialog it was made for, so subclasses can reach it in onClick.
 */
package com.selnovel.ui.dialogs;

import android.view.View;

public abstract class OnDialogButtonClickListener implements View.OnClickListener
{
	public SDialog dialog;

	public OnDialogButtonClickListener(SDialog d)
	{
		this.dialog = d;
	}
}
