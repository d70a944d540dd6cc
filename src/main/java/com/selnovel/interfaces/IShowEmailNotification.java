/*
 * GameDataNetwork hands the mt value of a mail event to the current screen through this.
 */
package com.selnovel.interfaces;

public interface IShowEmailNotification
{
	void emailReceiverNotify(int mt);
}
