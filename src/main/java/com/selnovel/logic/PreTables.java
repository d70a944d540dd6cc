package com.selnovel.logic;

import org.json.JSONArray;

import java.util.HashMap;

/** Generated-table config per game id: entry roomId-1 maps each mark to a table count. */
public class PreTables
{
	/**
	 * GameDataNetwork writes this on selectG under User.gameId. A later selectG without
	 * "pretables" leaves the old entry as it is.
	 */
	public static HashMap<Integer, JSONArray> pretables = new HashMap<Integer, JSONArray>();
}
