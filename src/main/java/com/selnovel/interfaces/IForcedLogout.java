/*
 * A single no-argument callback that a screen implements; what it does is wholly up to the
 * implementer.
 */
package com.selnovel.interfaces;

public interface IForcedLogout
{
	void forcedLogoutPromt();
}
