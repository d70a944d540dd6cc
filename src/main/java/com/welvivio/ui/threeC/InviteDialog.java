/*
 * Shows the invitation text as HTML in the inherited content view, and shows null as empty text.
 */
package com.welvivio.ui.threeC;

import android.content.Context;
import android.text.Html;

import com.selnovel.ui.dialogs.SDialog3Options;

/** Invitation dialog whose content is HTML. */
public class InviteDialog extends SDialog3Options
{
	public InviteDialog(Context context)
	{
		super(context);
	}

	@Override
	@SuppressWarnings("deprecation")
	public void setContent(String text)
	{
		content.setText(Html.fromHtml(text == null ? "" : text));
	}
}
