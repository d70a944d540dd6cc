/*
 * Lets code close a dialog without knowing its class; SDialog gets dismiss from Dialog.
 */
package com.selnovel.interfaces;

public interface ISDialog
{
	void dismiss();
}
