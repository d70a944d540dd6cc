package com.selnovel.logic;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/** A table of the lobby list. */
public class TableGame
{
	private String name;
	private final int mark;
	private final int id;
	private final short capacity;
	private final List<String> players = new ArrayList<String>();

	/** @param arrN the players' names as a JSON array string, e.g. ["a","b"]; type, seated, address and minag are not kept */
	public TableGame(String name, int mark, int id, int type, short capa, short seated, String address, String arrN, int minag)
	{
		this.name = name;
		this.mark = mark;
		this.id = id;
		this.capacity = capa;
		// A null or blank arrN leaves the list empty.
		if (arrN != null && arrN.trim().length() > 0)
		{
			try {
				JSONArray arr = new JSONArray(arrN);
				for (int i = 0; i < arr.length(); i++)
					players.add(arr.optString(i));
			} catch (JSONException e) {
				// On malformed JSON the list is cleared, so the table has no players rather than a
				// partial list.
				players.clear();
			}
		}
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public int getMark()
	{
		return mark;
	}

	public int getId()
	{
		return id;
	}

	public List<String> getPlayers()
	{
		// This is the live list, not a copy.
		return players;
	}

	public int getCapacity()
	{
		// The stored short is widened to int here; the value does not change.
		return capacity;
	}
}
