/*
 * GameDataNetwork calls this on the current screen after a dbonus event whose pd is above zero.
 */
package com.selnovel.interfaces;

public interface IShowDialogDailyBonus
{
	void showDialogDailyBonus();
}
