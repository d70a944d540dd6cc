/*
 * The lobby of the selected game: it lists User.tableGame as text rows and sends the player's
 * choices through User and CubeiaClient. Each resume calls registryLobby, and updateListGame,
 * called on this screen as IUpdateListGame, rebuilds the rows. Rows follow the order of
 * User.tableGame, so a tapped position is also that table's index there.
 */
package com.welvivio.ui.dautruong;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selnovel.interfaces.IShowServerMessage;
import com.selnovel.interfaces.IUpdateListGame;
import com.selnovel.logic.LQ;
import com.selnovel.logic.TableGame;
import com.selnovel.logic.User;
import com.selnovel.network.CubeiaClient;
import com.selnovel.util.UtilGame;
import com.welvivio.ui.langquat.PlainScreen;

import gamebai.dangian.vn.R;

import java.util.ArrayList;
import java.util.List;

/** The tables of the selected game: tap one to join, create one, or play now. */
public class LobbyDT extends PlainScreen implements IUpdateListGame, IShowServerMessage {

	ListView tables;

	@Override
	protected int layout() {
		return R.layout.lobby_dt;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tables = (ListView) findViewById(R.id.lobby_tables);
		tables.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The index is valid only while User.tableGame is the array the rows were built
				// from.
				User.getInstance().enterTable(User.getInstance().tableGame[position].getId());
			}
		});
		findViewById(R.id.btnCreateTable).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendCreateTable();
			}
		});
		findViewById(R.id.btnPlayNow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Play now asks the server to pick a table; no table from this list is chosen.
				CubeiaClient.getInstance().sendQuickJoinGame();
			}
		});
		findViewById(R.id.btnLeave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered on every resume, so returning from a table asks for the lobby again.
		CubeiaClient.getInstance().registryLobby();
	}

	@Override
	public void updateListGame() {
		List<String> rows = new ArrayList<String>();
		for (TableGame t : User.getInstance().tableGame) {
			// For example, a table named Ban 1 with mark 50000, two players and capacity 4 reads
			// "Ban 1 - 50.000 Gold - 2/4".
			rows.add(t.getName() + " - " + UtilGame.formatAG(t.getMark()) + " " + LQ.getCoin() + " - "
					+ t.getPlayers().size() + "/" + t.getCapacity());
		}
		// A new adapter replaces all the old rows; an empty tableGame leaves the list empty.
		tables.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}
}
