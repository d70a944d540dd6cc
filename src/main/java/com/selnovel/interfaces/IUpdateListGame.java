/*
 * Lets a screen rebuild its table list; LobbyDT does so from User.tableGame.
 */
package com.selnovel.interfaces;

public interface IUpdateListGame
{
	void updateListGame();
}
