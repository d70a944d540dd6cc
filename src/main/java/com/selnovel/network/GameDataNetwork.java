/*
 * Parses service and game packets as JSON and dispatches on their evt string. It updates User, LQ
 * and PreTables on the calling thread and posts any screen work to the UI thread through onUi.
 * Screen callbacks go to whatever User.getSActivity returns when the runnable runs, and optional
 * features are reached by instanceof checks on the interfaces. updateDataService logs and drops a
 * malformed packet, while updateDataGame throws JSONException to its caller; both ignore unknown
 * evt values.
 */
package com.selnovel.network;

import com.selnovel.interfaces.IShowDialogDailyBonus;
import com.selnovel.interfaces.IShowEmailNotification;
import com.selnovel.interfaces.IShowRename;
import com.selnovel.interfaces.IUpdateUserInfo;
import com.selnovel.logic.LQ;
import com.selnovel.logic.PreTables;
import com.selnovel.logic.RoomGame;
import com.selnovel.logic.SPlayingTable;
import com.selnovel.logic.User;
import com.selnovel.util.Log;
import com.welvivio.ui.dautruong.HomeOptionDT;
import com.welvivio.ui.dautruong.LobbyDT;
import com.welvivio.ui.langquat.SActivity;

import gamebai.dangian.vn.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the events of the service and game packets to the screen that shows. Called on the
 * connector's thread; the screen is touched on the UI thread only.
 */
public class GameDataNetwork {

	public static void updateDataService(String json) {
		try {
			final JSONObject o = new JSONObject(json);
			String evt = o.getString("evt");
			final User user = User.getInstance();
			if (evt.equals("selectG")) {
				// update runs first, so a selectG that lacks a player field throws before rooms or
				// marks are touched.
				user.update(o);
				JSONArray rooms = o.getJSONArray("rooms");
				user.roomGame = new RoomGame[rooms.length()];
				for (int i = 0; i < rooms.length(); i++) user.roomGame[i] = new RoomGame(rooms.getInt(i));
				// getInt(0) throws on an empty rooms array, and by then roomGame is already
				// replaced; the first room becomes the selected one.
				User.roomId = rooms.getInt(0);
				JSONArray marks = o.getJSONArray("marks");
				// The visible marks are replaced in the server's order, not merged with the old
				// ones.
				User.tableVisibleList.clear();
				for (int i = 0; i < marks.length(); i++) User.tableVisibleList.add(marks.getInt(i));
				// Stored under the game id current at this moment; without the key, the old entry
				// for that game stays.
				if (o.has("pretables")) PreTables.pretables.put(User.gameId, o.getJSONArray("pretables"));
				onUi(new Runnable() {
					public void run() {
						SActivity atc = User.getSActivity();
						atc.dismissWaitingDialog();
						// Game id 8011 opens HomeOptionDT; any other id opens LobbyDT.
						atc.intentToActivity(User.gameId == 8011 ? HomeOptionDT.class : LobbyDT.class);
					}
				});
			} else if (evt.equals("uinfo")) {
				user.update(o);
				onUi(new Runnable() {
					public void run() {
						SActivity atc = User.getSActivity();
						if (atc instanceof IUpdateUserInfo) ((IUpdateUserInfo) atc).updateUserInfo();
						if (atc instanceof IShowRename) ((IShowRename) atc).showRename();
					}
				});
			} else if (evt.equals("dbonus")) {
				User._pd = o.getInt("pd");
				User._od = o.getInt("od");
				JSONArray list = o.getJSONArray("list");
				LQ.dailyBonus.clear();
				// The daily bonus list is replaced as a whole by the event's list.
				for (int i = 0; i < list.length(); i++) LQ.dailyBonus.add(list.getInt(i));
				onUi(new Runnable() {
					public void run() {
						SActivity atc = User.getSActivity();
						// _pd is read when the runnable runs, and the dialog needs it above zero
						// plus a screen that implements IShowDialogDailyBonus.
						if (User._pd > 0 && atc instanceof IShowDialogDailyBonus) ((IShowDialogDailyBonus) atc).showDialogDailyBonus();
					}
				});
			} else if (evt.equals("mail")) {
				// mt is required: a mail event without it throws and is logged as bad data.
				final int mt = o.getInt("mt");
				onUi(new Runnable() {
					public void run() {
						SActivity atc = User.getSActivity();
						if (atc instanceof IShowEmailNotification) ((IShowEmailNotification) atc).emailReceiverNotify(mt);
					}
				});
			} else if (evt.equals("msg")) {
				// Sent to the Handler from bindUI as message 200 with Data as obj; with no handler
				// bound, the event is dropped.
				if (user.uiHandler != null) user.uiHandler.obtainMessage(200, o.getString("Data")).sendToTarget();
			} else if (evt.equals("smsg")) {
				onUi(new Runnable() {
					public void run() {
						SActivity atc = User.getSActivity();
						// static true uses the static message area; false or a missing key uses
						// showServerMsg.
						if (o.optBoolean("static")) atc.showStaticServerMsg(o.optString("Data"));
						else atc.showServerMsg(o.optString("Data"));
					}
				});
			} else if (evt.equals("invite")) {
				// Invites show only while nhanloimoi is true; missing fields become empty or zero
				// through the opt getters.
				if (SActivity.nhanloimoi) {
					onUi(new Runnable() {
						public void run() {
							User.getSActivity().showInviteBox(o.optString("N"), o.optInt("AG"), "", o.optInt("tid"), o.optInt("M"));
						}
					});
				}
			} else if (evt.equals("pctable")) {
				onUi(new Runnable() {
					public void run() {
						User.getSActivity().gotoCreateTable();
					}
				});
			} else if (evt.equals("searchT")) {
				final int tid = o.getInt("tid");
				onUi(new Runnable() {
					public void run() {
						SActivity atc = User.getSActivity();
						// A tid above zero joins that table; zero or below shows no_table_found.
						if (tid > 0) user.enterTable(tid);
						else atc.showInfoDialog(atc.getString(R.string.no_table_found));
					}
				});
			} else if (evt.equals("cashout")) {
				onUi(new Runnable() {
					public void run() {
						User.getSActivity().showInfoDialog(o.optString("Data"));
					}
				});
			} else if (evt.equals("RUF")) {
				onUi(new Runnable() {
					public void run() {
						SActivity atc = User.getSActivity();
						// A non-zero code shows Data; code zero, or no code at all, closes the
						// rename dialog if one is open.
						if (o.optInt("code") != 0) atc.showInfoDialog(o.optString("Data"));
						else if (atc.dialogRename != null) atc.dialogRename.dismiss();
					}
				});
			}
		} catch (JSONException e) {
			// Any JSONException, including a missing evt, ends handling here, and the packet is
			// dropped after being logged.
			Log.d("GameDataNetwork", "bad service data: " + json);
		}
	}

	public static void updateDataGame(String json) throws JSONException {
		final JSONObject o = new JSONObject(json);
		String evt = o.getString("evt");
		if (evt.equals("tinfo")) {
			onUi(new Runnable() {
				public void run() {
					SActivity atc = User.getSActivity();
					atc.dismissWaitingDialog();
					// A table screen that already shows is kept; any other screen moves to the
					// game.
					if (!(atc instanceof SPlayingTable)) atc.gotoGame();
				}
			});
		} else if (evt.equals("chat")) {
			final String name = o.getString("N");
			// Removing the name before adding it at index 0 puts the latest sender first and,
			// while only this code adds names, keeps each name once.
			User.historyUserChat.remove(name);
			User.historyUserChat.add(0, name);
			onUi(new Runnable() {
				public void run() {
					SActivity atc = User.getSActivity();
					// Chat lines show only on a table screen; elsewhere only the history changes.
					if (atc instanceof SPlayingTable) ((SPlayingTable) atc).showChat(name, o.optString("Data"));
				}
			});
		}
	}

	private static void onUi(Runnable r) {
		// Needs a current screen: with none set, this throws NullPointerException on the calling
		// thread.
		User.getSActivity().runOnUiThread(r);
	}
}
