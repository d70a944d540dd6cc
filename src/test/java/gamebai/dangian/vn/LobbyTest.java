/*
 * Drives LobbyDT and the table screens for game 8005, and once for 8008, as player1. A second
 * client, Player, acts as player2 over its own connection to create or join tables, chat and send
 * invites. Lobby rows are read as strings from the list adapter and tapped by their text, so the
 * expectations depend on the seeded table and on the stakes the lobby shows. Pushes come from
 * servers.broadcast, and tests that stop the servers restart them in finally.
 */
package gamebai.dangian.vn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cubeia.firebase.api.util.ParameterUtil;
import com.cubeia.firebase.io.protocol.CreateTableRequestPacket;
import com.selnovel.logic.LQ;
import com.selnovel.logic.SPlayingTable;
import com.selnovel.logic.User;
import com.welvivio.game.GameActivity;
import com.welvivio.ui.dautruong.HomeOptionDT;
import com.welvivio.ui.dautruong.LobbyDT;
import com.welvivio.ui.dautruong.TableCreateNew;
import com.welvivio.ui.langquat.SActivity;
import com.welvivio.ui.langquat.ZingLogin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServers;

public class LobbyTest extends AppTestBase {

	/** The table of game 8005 that the stand-in seeds with one bot at stake 100. */
	static final int TABLE = 4;
	/**
	 * Controller of the lobby that lobby() opened last, kept so that leave() and the tests can
	 * step through its lifecycle.
	 */
	static ActivityController<? extends Activity> lobbyScreen;

	/** Leaves the table screen and shows the lobby again, as back does. */
	private static void leave(SPlayingTable table) {
		table.onBackPressed();
		// Pausing and resuming the lobby acts as coming back to it after the table screen closes.
		lobbyScreen.pause().resume();
	}

	/** Logs in as player1 and opens the lobby of a game from its home icon. */
	private static LobbyDT lobby(int game) throws Exception {
		return lobby(logIn("player1", "123456"), game);
	}

	private static LobbyDT lobby(HomeOptionDT home, int game) throws Exception {
		((android.view.ViewGroup) home.findViewById(R.id.iconContainer)).getChildAt(LQ.listGame.indexOf(game)).performClick();
		LobbyDT lobby = follow(LobbyDT.class);
		lobbyScreen = opened;
		ListView tables = (ListView) lobby.findViewById(R.id.lobby_tables);
		// Waits for the adapter to exist before any row is read or tapped.
		await(() -> tables.getAdapter() != null);
		return lobby;
	}

	private static List<String> rows(LobbyDT lobby) {
		ListAdapter a = ((ListView) lobby.findViewById(R.id.lobby_tables)).getAdapter();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < a.getCount(); i++) rows.add((String) a.getItem(i));
		return rows;
	}

	private static void tap(LobbyDT lobby, String row) {
		ListView tables = (ListView) lobby.findViewById(R.id.lobby_tables);
		tables.performItemClick(null, rows(lobby).indexOf(row), 0);
	}

	@Test
	public void lobbyListsTheVisibleAndGeneratedTablesSorted() throws Exception {
		Player other = new Player("player2");
		CreateTableRequestPacket create = new CreateTableRequestPacket();
		create.gameid = 8005;
		create.params = new ArrayList<>(List.of(ParameterUtil.createParam("Mark", 200)));
		// Waiting for player2's tinfo event means its table exists before the lobby is opened.
		other.connector.send(create);
		other.gameEvent("tinfo");
		// stake 200 is not among the stakes the lobby shows; two tables of 1000 are generated
		assertEquals(List.of("Không đối thủ - 1.000 Gold - 4/4", "Không đối thủ - 1.000 Gold - 4/4",
				"Không đối thủ - 500 Gold - 4/4", "Không đối thủ - 100 Gold - 1/4"), rows(lobby(8005)));
		other.connector.disconnect();
	}

	@Test
	public void tapJoinsOrShowsWhyNot() throws Exception {
		LobbyDT lobby = lobby(8005);
		// The 500 and 1.000 rows fail with two different join errors. The 100 row, with one seated
		// bot, opens a GameActivity titled with its table id.
		tap(lobby, "Không đối thủ - 500 Gold - 4/4");
		awaitDialog(lobby.getString(R.string.join_error1));
		tap(lobby, "Không đối thủ - 1.000 Gold - 4/4");
		awaitDialog(lobby.getString(R.string.join_error2));
		tap(lobby, "Không đối thủ - 100 Gold - 1/4");
		GameActivity table = follow(GameActivity.class);
		assertEquals("Bàn chơi - " + TABLE, text(table, R.id.title));
		// btnLeave finishes the table screen and then the lobby.
		click(table, R.id.btnLeave);
		assertTrue(table.isFinishing());
		click(lobby, R.id.btnLeave);
		assertTrue(lobby.isFinishing());
	}

	@Test
	public void createTableAtAChosenStakeOrInTheFreeRoom() throws Exception {
		LobbyDT lobby = lobby(8005);
		click(lobby, R.id.btnCreateTable);
		TableCreateNew create = follow(TableCreateNew.class);
		// The button is picked by its position in the content area, and its label is checked
		// before the tap.
		Button stake1000 = (Button) ((android.view.ViewGroup) create.findViewById(R.id.plain_content)).getChildAt(3);
		assertEquals("1.000 Gold", stake1000.getText().toString());
		stake1000.performClick();
		leave(follow(GameActivity.class));
		// the last room is the free one
		User.roomId = 3;
		// With roomId 3, create opens a table at once instead of TableCreateNew.
		click(lobby, R.id.btnCreateTable);
		follow(GameActivity.class);
	}

	@Test
	public void playNowJoinsAFreeSeat() throws Exception {
		HomeOptionDT home = logIn("player1", "123456");
		// Play now seats player1 at a 8005 table. The lobby is destroyed before game 8008 is
		// opened, where play now finds no table and shows no_table_found.
		click(lobby(home, 8005), R.id.btnPlayNow);
		leave(follow(GameActivity.class));
		lobbyScreen.pause().destroy();
		LobbyDT poker = lobby(home, 8008);
		click(poker, R.id.btnPlayNow);
		awaitDialog(poker.getString(R.string.no_table_found));
	}

	@Test
	public void tableChatReachesEveryPlayerAndInvitesGoOut() throws Exception {
		Player other = new Player("player2");
		// player2 sits at TABLE first, so the row reads 2/4 and a second player hears the chat.
		other.join(TABLE);
		tap(lobby(8005), "Không đối thủ - 100 Gold - 2/4");
		SPlayingTable table = follow(SPlayingTable.class);
		click(table, R.id.btnChat);
		Dialog chat = ShadowDialog.getLatestDialog();
		((EditText) chat.findViewById(R.id.txtChatContent)).setText("Chào cả bàn, chơi vui nhé!");
		chat.findViewById(R.id.btnSendChat).performClick();
		// N carries the sender's display name and Data the text.
		JSONObject heard = other.gameEvent("chat");
		assertEquals("Người chơi 1", heard.getString("N"));
		assertEquals("Chào cả bàn, chơi vui nhé!", heard.getString("Data"));
		other.sendGame(TABLE, new JSONObject().put("evt", "chat").put("Data", "Xin chào"));
		TextView log = (TextView) table.findViewById(R.id.table_chat);
		await(() -> log.getText().toString().equals("Người chơi 1: Chào cả bàn, chơi vui nhé!\nNgười chơi 2: Xin chào\n"));
		// The incoming chat puts its sender at index 0 of User.historyUserChat.
		assertEquals("Người chơi 2", User.historyUserChat.get(0));
		// lines sent back to back reach the table in the order they were sent
		for (int i = 1; i <= 50; i++) User.getInstance().chatInGame("dòng " + i);
		other.gameEvent("chat"); // its own "Xin chào"
		for (int i = 1; i <= 50; i++) assertEquals("dòng " + i, other.gameEvent("chat").getString("Data"));
		await(() -> log.getText().toString().endsWith("dòng 50\n"));
		// Cleared because the list is static and would otherwise carry into later tests.
		User.historyUserChat.clear();

		// A pushed smsg with static false appears in the table's tvSystemMsg.
		servers.broadcast("{\"evt\":\"smsg\",\"Data\":\"Bảo trì lúc 23h\",\"static\":false}");
		await(() -> text(table, R.id.tvSystemMsg).contains("Bảo trì lúc 23h"));

		click(table, R.id.btnInvite);
		Dialog invite = ShadowDialog.getLatestDialog();
		((EditText) invite.findViewById(R.id.edt)).setText("player2");
		invite.findViewById(R.id.bt_ok).performClick();
		// The invite reaches player2 as a service event that carries this table id.
		assertEquals(TABLE, other.serviceEvent("invite").getInt("tid"));
		other.connector.disconnect();
	}

	@Test
	public void serverPushesReachTheLobby() throws Exception {
		LobbyDT lobby = lobby(8005);
		// msg pushes show as a dialog, and smsg pushes in the system message line.
		servers.broadcast("{\"evt\":\"msg\",\"Data\":\"Chúc mừng năm mới\"}");
		awaitDialog("Chúc mừng năm mới");
		servers.broadcast("{\"evt\":\"smsg\",\"Data\":\"Giải đấu tối nay\",\"static\":false}");
		await(() -> text(lobby, R.id.tvSystemMsg).contains("Giải đấu tối nay"));

		Player other = new Player("player2");
		other.join(TABLE);
		JSONObject invite = new JSONObject().put("evt", "inviteF").put("data", "player1");
		other.sendService(invite);
		// The expected text fills the inviter's name, the inviter's gold and the table stake into
		// invite_mesage.
		String message = lobby.getString(R.string.invite_mesage).replace("/name/", "Người chơi 2")
				.replace("/ag/", "20.000 Gold").replace("/tablestake/", "100 Gold");
		awaitDialog(message);
		ShadowDialog.getLatestDialog().findViewById(R.id.sdialog_negative).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// With nhanloimoi off, the invite must be dropped. After 500 ms a fresh msg becomes the
		// latest dialog, so no invite dialog showed in between.
		SActivity.nhanloimoi = false;
		other.sendService(invite);
		Thread.sleep(500);
		servers.broadcast("{\"evt\":\"msg\",\"Data\":\"Không có lời mời\"}");
		awaitDialog("Không có lời mời");
		SActivity.nhanloimoi = true;
		other.sendService(invite);
		awaitDialog(message);
		// Accepting the invite opens the inviter's table.
		ShadowDialog.getLatestDialog().findViewById(R.id.sdialog_positive).performClick();
		follow(GameActivity.class);
		other.connector.disconnect();
	}

	@Test
	public void networkLossShowsLostConnectionAfterTheScreenComesBack() throws Exception {
		LobbyDT lobby = lobby(8005);
		// The stop and start before the network change check that the lobby still reacts after it
		// comes back.
		lobbyScreen.pause().stop().start().resume();
		ConnectivityManager network = (ConnectivityManager) lobby.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing every network and sending the connectivity broadcast acts as the device going
		// offline.
		shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(network).setActiveNetworkInfo(null);
		lobby.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// the lobby's own receiver shows it, not one of the screens before it
		await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> ((ContextWrapper) d.getContext()).getBaseContext() == lobby
				&& shows(d, lobby.getString(R.string.c3_lostconnection))));
	}

	@Test
	public void lostConnectionOffersReconnectLoginAgainOrExit() throws Exception {
		LobbyDT lobby = lobby(8005);
		// Stopping the servers drops the connection. All three buttons are tried on the same
		// dialog: negative opens the launcher without "shutdown", neutral opens it and finishes
		// the lobby, and positive opens it with "shutdown".
		servers.stop();
		try {
			awaitDialog(lobby.getString(R.string.c3_lostconnection));
			Dialog lost = ShadowDialog.getLatestDialog();
			lost.findViewById(R.id.sdialog_negative).performClick();
			assertFalse(follow(ZingLogin.class).getIntent().hasExtra("shutdown"));
			lost.findViewById(R.id.sdialog_neutral).performClick();
			follow(ZingLogin.class);
			assertTrue(lobby.isFinishing());
			lost.findViewById(R.id.sdialog_positive).performClick();
			assertTrue(follow(ZingLogin.class).getIntent().hasExtra("shutdown"));
		} finally {
			servers = StandInServers.start();
		}
	}
}
