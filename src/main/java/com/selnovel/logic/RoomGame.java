/*
 * Holds one room id taken from a selectG event's rooms array; it cannot change.
 */
package com.selnovel.logic;

public class RoomGame
{
	private final int id;

	public RoomGame(int id)
	{
		this.id = id;
	}

	public int get_Id()
	{
		return id;
	}
}
