package com.welvivio.ui.dautruong;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selnovel.interfaces.IShowServerMessage;
import com.selnovel.interfaces.IUpdateListGame;
import com.selnovel.logic.LQ;
import com.selnovel.logic.TableGame;
import com.selnovel.logic.User;
import com.selnovel.network.CubeiaClient;
import com.selnovel.util.UtilGame;
import com.welvivio.ui.langquat.SActivity;

import gamebai.dangian.vn.R;

import java.util.ArrayList;
import java.util.List;

/** The tables of the selected game: tap one to join, create one, or play now. */
public class LobbyDT extends SActivity implements IUpdateListGame, IShowServerMessage {

	Handler handler = new Handler(new Scallback() {
		public boolean shandleMessage(Message msg) {
			return false;
		}
	});
	ListView tables;

	@Override
	public Handler getHandler() {
		return handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// tvSystemMsg must exist when the base class sets up the server messages.
		setContentView(R.layout.lobby_dt);
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.title)).setText(getTitle());
		tables = (ListView) findViewById(R.id.lobby_tables);
		tables.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
		CubeiaClient.getInstance().registryLobby();
	}

	@Override
	public void updateListGame() {
		List<String> rows = new ArrayList<String>();
		for (TableGame t : User.getInstance().tableGame) {
			rows.add(t.getName() + " - " + UtilGame.formatAG(t.getMark()) + " " + LQ.getCoin() + " - "
					+ t.getPlayers().size() + "/" + t.getCapacity());
		}
		tables.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}
}
