/*
 * GameDataNetwork calls this on the current screen after each uinfo event, right after
 * updateUserInfo.
 */
package com.selnovel.interfaces;

public interface IShowRename
{
	void showRename();
}
