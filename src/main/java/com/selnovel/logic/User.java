/*
 * Holds the player's session as a singleton created on first use, plus many static fields, and
 * sends the player's requests through CubeiaClient. GameDataNetwork fills it from server events
 * through update and the rooms, marks and table arrays. It also reads the current screen, which
 * setPlayingtable stores. loginToGame builds the login JSON on the caller's thread and clears
 * onreg, then logs in on a new thread.
 */
package com.selnovel.logic;

import android.os.Handler;

import com.selnovel.network.CubeiaClient;
import com.welvivio.ui.langquat.SActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The player's session: who is logged in, the game and table selected, and the screen that
 * currently shows.
 */
public class User {

	private static User instance;

	/**
	 * Created on the first call; every later call returns the same object.
	 */
	public static User getInstance() {
		if (instance == null) {
			instance = new User();
		}
		return instance;
	}

	public static int gameId = -1;
	public static int roomId = 0;
	public static int tableId = 0;
	public static int pId = 0;
	public static int operatorId = 0;
	public static String accesstoken = null;
	public static boolean onreg = false;
	public static String network = "";
	public static boolean isDualSim = false;
	public static int experience = 0;
	public static int _pd = 0;
	public static int _od = 0;
	public static int sovandachoi = 0;
	public static List<Integer> tableVisibleList = new ArrayList<Integer>();
	public static List<String> historyUserChat = new ArrayList<String>();

	/**
	 * The screen that events go to: GameDataNetwork's onUi calls runOnUiThread on it, so it must
	 * be set before any event arrives.
	 */
	private static SActivity playingtable;

	public Handler uiHandler;
	public String avatar_url = "";
	public RoomGame[] roomGame = new RoomGame[0];
	public TableGame[] tableGame = new TableGame[0];

	private String loginname = "1";
	private String displayName = "";
	private String userName = "";
	private int userid, ag, vip, cmsg;

	public static void setPlayingtable(SActivity activity) {
		playingtable = activity;
	}

	public static SActivity getSActivity() {
		return playingtable;
	}

	public static void resetSovandachoi() {
		sovandachoi = 0;
	}

	public void bindUI(Handler handler) {
		uiHandler = handler;
	}

	/** Takes the player's fields from a selectG or uinfo event. */
	public void update(JSONObject o) throws JSONException {
		// Every key here is required: a missing one throws JSONException, leaving the fields read
		// before it updated and the rest unchanged.
		displayName = o.getString("N");
		userName = o.getString("U");
		ag = o.getInt("AG");
		vip = o.getInt("VIP");
		cmsg = o.getInt("CMsg");
		experience = o.getInt("Exp");
		// The avatar URL is built from the user name and the Av number.
		avatar_url = SActivity.buildAvatar(userName, o.getInt("Av"));
	}

	/** Connects to the game server and logs in for gameid, off the UI thread. */
	public void loginToGame(int gameid) {
		final JSONObject user = new JSONObject();
		try {
			user.put("Userid", userid);
			user.put("Username", loginname);
			user.put("Signid", "");
			user.put("From", LQ.gameApp.name());
			user.put("gameid", gameid);
			user.put("deviceId", LQ.devID);
			user.put("reg", onreg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// onreg has already been copied into the request, so clearing it here sends reg=true with
		// this one login only.
		onreg = false;
		// The login runs on its own thread because Android forbids network I/O on the main thread.
		new Thread(new Runnable() {
			public void run() {
				CubeiaClient.getInstance().login(user.toString(), accesstoken, operatorId);
			}
		}).start();
	}

	public void enterTable(int id) {
		CubeiaClient.getInstance().sendJoinTable(id);
	}

	public void chatInGame(String text) {
		try {
			JSONObject o = new JSONObject();
			o.put("evt", "chat");
			o.put("Data", text);
			CubeiaClient.getInstance().sendDataGame(o);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** Claims the daily bonus of the given streak day. */
	public void receivedAGBonusDaily(int day) {
		// _pd is cleared before the request; only the next dbonus event sets it again.
		_pd = 0;
		try {
			JSONObject o = new JSONObject();
			o.put("evt", "dbonus");
			o.put("D", day);
			CubeiaClient.getInstance().sendServicePacket(o.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getLoginname() { return loginname; }
	public void setLoginname(String name) { loginname = name; }
	public String getDisplayName() { return displayName; }
	public void setDisplayName(String name) { displayName = name; }
	public String getUserName() { return userName; }
	public void set_userid(int id) { userid = id; }
	public int get_ag() { return ag; }
	public int get_vip() { return vip; }
	public int get_Cmsg() { return cmsg; }
}
