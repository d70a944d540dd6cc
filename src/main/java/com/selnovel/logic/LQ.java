package com.selnovel.logic;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.selnovel.network.CubeiaClient;
import com.welvivio.ui.langquat.SActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The application: which variant of the game this build is, the games it offers and the
 * settings read at start.
 */
public class LQ extends Application {

	/**
	 * gameApp.name() is sent as "From" at login, so renaming a constant changes what the server
	 * receives.
	 */
	public enum Game { langquat, c3, c3lao, c3kh, c3gold, fun52, dautruong }

	public static Game gameApp = Game.dautruong;

	// The games the arena home has icons for, in their order.
	public static List<Integer> listGame = new ArrayList<Integer>(Arrays.asList(
			8005, 8006, 8013, 8004, 8012, 8003, 8010, 8007, 8008, 9006, 1007, 1003, 1004, 1006));
	public static List<Integer> invisibleGame = new ArrayList<Integer>();
	public static List<Integer> disableGame = new ArrayList<Integer>();
	/**
	 * Replaced in full on each dbonus event, in the server's order.
	 */
	public static List<Integer> dailyBonus = new ArrayList<Integer>();
	public static int eventCode = 0;
	public static String email = "";
	public static String devID = "";
	public static String languages = "vi";
	public static String HOTLINE = "0900000000";
	public static LoadBalancer loadBalancer = null;
	public static boolean inVIPChannel = false;
	public static boolean useIPDriverByUser = false;
	public static String urlGetIpByUser = "";

	@Override
	public void onCreate() {
		super.onCreate();
		// ANDROID_ID can be null; the fallback to "" keeps email and the login deviceId from ever
		// being null.
		devID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		if (devID == null) devID = "";
		// With no account on the device, the guest login is keyed by the device id.
		email = devID;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// A saved "host" preference replaces the built-in host. It is read once here, at app
		// start.
		CubeiaClient.HOST = prefs.getString("host", CubeiaClient.HOST);
		SActivity.loadPrefs(this);
	}

	public static String getCoin() {
		// Always this text; LobbyDT puts it after each table's formatted mark.
		return "Gold";
	}

	public static void initLanguage() {
		// Both null and "" fall back to "vi".
		if (languages == null || languages.length() == 0) languages = "vi";
	}

	public static boolean isCirclePictureStyle() {
		// True only for the dautruong build.
		return gameApp == Game.dautruong;
	}

	public static String getLinkCashoutTheNap() {
		return "http://api.login.example/ServiceGame/CashoutTheNap.aspx";
	}

	public static String getLinkCashoutVatPham() {
		return "http://api.login.example/ServiceGame/CashoutVatPham.aspx";
	}
}
