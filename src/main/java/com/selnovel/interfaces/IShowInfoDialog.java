/*
 * A screen that shows a text dialog, at default or given size, and returns the SDialog it shows.
 */
package com.selnovel.interfaces;

import com.selnovel.ui.dialogs.SDialog;

public interface IShowInfoDialog
{
	SDialog showInfoDialog(String content);

	SDialog showInfoDialog(String content, float width, float height);
}
