/*
 * Parses a JSON object that maps game ids to arrays of channels into IPConfig lists, then answers
 * lookups by numeric game id. Keys stay strings, so a lookup converts the int id with
 * String.valueOf. An unknown id yields a fresh empty list instead of null.
 */
package com.selnovel.logic;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/** Channels per game, read from {"&lt;gameId&gt;":[{"ip":"host","vip":false}, ...], ...}. */
public class LoadBalancer
{
	private final HashMap<String, List<IPConfig>> channels = new HashMap<String, List<IPConfig>>();

	public LoadBalancer(JSONObject jo) throws JSONException
	{
		Iterator<String> keys = jo.keys();
		while (keys.hasNext())
		{
			String key = keys.next();
			JSONArray arr = jo.getJSONArray(key);
			List<IPConfig> list = new ArrayList<IPConfig>();
			for (int i = 0; i < arr.length(); i++)
			{
				JSONObject o = arr.getJSONObject(i);
				IPConfig c = new IPConfig();
				// ip is required: one channel without it makes getString throw, and the whole
				// constructor fails.
				c.ip = o.getString("ip");
				c.isVIP = o.optBoolean("vip", false);
				list.add(c);
			}
			channels.put(key, list);
		}
	}

	public List<IPConfig> getAvailableChannel(int gameId)
	{
		List<IPConfig> list = channels.get(String.valueOf(gameId));
		return list == null ? new ArrayList<IPConfig>() : list;
	}
}
