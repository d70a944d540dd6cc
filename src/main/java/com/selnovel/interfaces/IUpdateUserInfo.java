/*
 * GameDataNetwork calls this on the current screen once a uinfo event has refreshed User.
 */
package com.selnovel.interfaces;

public interface IUpdateUserInfo
{
	void updateUserInfo();
}
