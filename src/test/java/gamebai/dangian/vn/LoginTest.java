/*
 * Drives the login, guest, registration, forgot-password and forced-logout flows of the LoginDT,
 * Login52Fun and Home screens under Robolectric, connected to the servers held in `servers`. Each
 * test types into fields, clicks buttons, then checks the HomeOptionDT username, a toast or a
 * dialog text. Tests share state beyond one run: the static `registered` counter, the default
 * SharedPreferences (some tests write username, password or gameid before opening a screen) and
 * the server connection. The slow-server test stops `servers` and restarts them in its finally
 * block, so the tests after it still find servers on the port.
 */
package gamebai.dangian.vn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.EditText;

import com.selnovel.network.CubeiaClient;
import com.welvivio.ui.dautruong.HomeOptionDT;
import com.welvivio.ui.dautruong.LoginDT;
import com.welvivio.ui.dautruong.RegisterDT;
import com.welvivio.ui.fun52.Login52Fun;
import com.welvivio.ui.langquat.ZingLogin;
import com.welvivio.ui.threeCgold.Home;

import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServers;

public class LoginTest extends AppTestBase {

	/**
	 * Static, so it keeps counting across tests in the same JVM and each registration gets a fresh
	 * number.
	 */
	static int registered;

	private static String newName() {
		// E.g. the third call, with nanoTime ending in 1234, gives "newplayer31234". The
		// "newplayer" prefix alone has 9 characters, so every name passes the 6-character minimum
		// that homeRegistersANewName checks.
		return "newplayer" + (++registered) + System.nanoTime() % 10000;
	}


	@Test
	public void loginShowsThePlayerOnHome() throws Exception {
		LoginDT login = open(LoginDT.class);
		type(login, R.id.loginname, "player1");
		type(login, R.id.loginpass, "123456");
		click(login, R.id.btnlogin);
		HomeOptionDT home = follow(HomeOptionDT.class);
		assertEquals("Người chơi 1", text(home, R.id.username));
		assertTrue(text(home, R.id.use_ag).endsWith(" Gold"));
		ViewGroup shields = (ViewGroup) home.findViewById(R.id.relative_shield);
		// Waits until the shield row holds five children, instead of counting them right after
		// HomeOptionDT opens.
		await(() -> shields.getChildCount() == 5);
		assertEquals(1f, shields.getChildAt(1).getAlpha(), 0);
		// Child 1 is fully opaque and child 2 is dimmed to 0.3; the float alpha is compared with a
		// small tolerance.
		assertEquals(0.3f, shields.getChildAt(2).getAlpha(), 0.001);
	}

	@Test
	public void wrongPasswordShowsTheToast() {
		LoginDT login = open(LoginDT.class);
		type(login, R.id.loginname, "player1");
		type(login, R.id.loginpass, "wrong");
		click(login, R.id.btnlogin);
		// Polls the latest toast, because the rejection is shown only after the server answers.
		await(() -> "Tài khoản hoặc mật khẩu không đúng!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void playNowLogsInAsGuestOnEveryLoginScreen() throws Exception {
		Activity[] screens = { open(LoginDT.class), open(Login52Fun.class), open(Home.class) };
		// Matched to screens by index; Home's guest button has its own id.
		int[] buttons = { R.id.btnAutoLogin, R.id.btnAutoLogin, R.id.bt_choingay };
		for (int i = 0; i < screens.length; i++) {
			click(screens[i], buttons[i]);
			// Each screen must reach HomeOptionDT with a guest name starting "Khách".
			assertTrue(text(follow(HomeOptionDT.class), R.id.username).startsWith("Khách"));
		}
	}

	@Test
	public void login52FunLogsIn() throws Exception {
		assertEquals("Người chơi 2", text(logIn("player2", "123456"), R.id.username));
	}

	@Test
	public void homeLogsIn() throws Exception {
		Home home = open(Home.class);
		// Checks that edt_repass carries the password hint on Home's login form, since it is the
		// field typed into as the password.
		assertEquals(home.getString(R.string.c3_home_pass), ((EditText) home.findViewById(R.id.edt_repass)).getHint());
		type(home, R.id.edt_usename, "player2");
		type(home, R.id.edt_repass, "123456");
		click(home, R.id.bt_dnhap);
		assertEquals("Người chơi 2", text(follow(HomeOptionDT.class), R.id.username));
	}

	@Test
	public void homeRegistersANewName() throws Exception {
		Home home = open(Home.class);
		// Clicked once before any typing; the loop then fills edt_pass, which the login in
		// homeLogsIn never uses.
		click(home, R.id.bt_dki);
		// Each row holds name, password, repeat and the expected dialog text: "abc" has 3
		// characters (< 6), "123" has 3 characters, and 123456 vs 654321 do not match.
		String[][] bad = { { "abc", "123456", "123456", "Tên đăng nhập không được nhỏ hơn 6 ký tự." },
				{ "abcdef", "123", "123", "Mật khẩu không được nhỏ hơn 6 ký tự." },
				{ "abcdef", "123456", "654321", home.getString(R.string.c3_reg_error2) } };
		for (String[] b : bad) {
			type(home, R.id.edt_usename, b[0]);
			type(home, R.id.edt_pass, b[1]);
			type(home, R.id.edt_repass, b[2]);
			click(home, R.id.bt_dki);
			assertEquals(b[3], dialogText());
		}
		// After the three rejections the same form is still open, so the valid attempt reuses its
		// fields.
		String name = newName();
		type(home, R.id.edt_usename, name);
		type(home, R.id.edt_pass, "123456");
		type(home, R.id.edt_repass, "123456");
		click(home, R.id.bt_dki);
		assertEquals(name, text(follow(HomeOptionDT.class), R.id.username));
	}

	@Test
	public void registerButtonsOpenTheRegisterForm() throws Exception {
		click(open(Login52Fun.class), R.id.btnReg);
		// Login52Fun's register button only has to reach RegisterDT; the form itself is checked
		// through LoginDT's button.
		follow(RegisterDT.class);
		click(open(LoginDT.class), R.id.btnReg);
		RegisterDT reg = follow(RegisterDT.class);
		type(reg, R.id.reg_name, "abcdef");
		type(reg, R.id.reg_pass, "123456");
		type(reg, R.id.reg_repass, "1234567");
		click(reg, R.id.btnRegister);
		assertEquals(reg.getString(R.string.c3_reg_error2), dialogText());
		String name = newName();
		// reg_pass still holds "123456" from before; only the name and the repeat are retyped.
		type(reg, R.id.reg_name, name);
		type(reg, R.id.reg_repass, "123456");
		click(reg, R.id.btnRegister);
		assertEquals(name, text(follow(HomeOptionDT.class), R.id.username));
	}

	@Test
	public void forgotPasswordCallsOrTextsTheHotline() {
		LoginDT login = open(LoginDT.class);
		click(login, R.id.btn_quenpass);
		android.app.Dialog forgot = ShadowDialog.getLatestDialog();
		forgot.findViewById(R.id.call).performClick();
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The call button must start an activity whose data is the hotline tel: URI.
		assertEquals("tel:0900000000", call.getDataString());

		click(login, R.id.btn_quenpass);
		// The latest dialog is fetched again after btn_quenpass is clicked a second time.
		forgot = ShadowDialog.getLatestDialog();
		forgot.findViewById(R.id.sendsms).performClick();
		// With ed_name empty, sendsms gives a message instead of an SMS intent.
		assertEquals("Bạn cần nhập usename!", dialogText());
		((EditText) forgot.findViewById(R.id.ed_name)).setText("player1");
		forgot.findViewById(R.id.sendsms).performClick();
		Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("8538", sms.getStringExtra("address"));
		// The SMS body puts the typed name between "bl" and "reset".
		assertEquals("bl player1 reset", sms.getStringExtra("sms_body"));
	}

	@Test
	public void failedGameLoginShowsItsMessageAndDisconnects() throws Exception {
		// Each case holds name, password and the name of the expected string resource: an unknown
		// user, and an empty name and password.
		String[][] cases = { { "nobody", "x", "login_error1" }, { "", "", "login_error2" } };
		for (String[] c : cases) {
			// no saved account, and a game id other than home's
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
					.remove("username").putInt("gameid", 8005).commit();
			Login52Fun login = open(Login52Fun.class);
			type(login, R.id.loginname, c[0]);
			type(login, R.id.loginpass, c[1]);
			click(login, R.id.btnlogin);
			// getIdentifier turns the resource name from the table into an id at run time.
			awaitDialog(login.getString(login.getResources().getIdentifier(c[2], "string", login.getPackageName())));
			// A failed login must also close the client connection.
			await(() -> !CubeiaClient.getInstance().isConnected());
			// The gameid set to 8005 above must have been rewritten to 8011.
			assertEquals(8011, PreferenceManager.getDefaultSharedPreferences(login).getInt("gameid", 0));
		}
		click(open(LoginDT.class), R.id.btnReg);
		RegisterDT reg = follow(RegisterDT.class);
		type(reg, R.id.reg_name, "player1");
		type(reg, R.id.reg_pass, "123456");
		type(reg, R.id.reg_repass, "123456");
		// player1 already exists, so registering it must show login_error4.
		click(reg, R.id.btnRegister);
		awaitDialog(reg.getString(R.string.login_error4));
	}

	@Test
	public void firstLoginThatTheServerAnswersSlowlyShowsNoLostConnection() throws Exception {
		// Frees CubeiaClient.PORT so the silent socket below can bind it; the finally block
		// restarts the servers.
		servers.stop();
		// One-slot array, so the lambda can hand the accepted socket back.
		Socket[] accepted = new Socket[1];
		try (ServerSocket silent = new ServerSocket(CubeiaClient.PORT)) {
			// opens the stream, then answers nothing
			new Thread(() -> {
				try {
					accepted[0] = silent.accept();
					// Sends only the object-stream header, which the client needs before it can
					// build its input stream, and then nothing more.
					new ObjectOutputStream(accepted[0].getOutputStream()).flush();
				} catch (Exception e) {
				}
			}).start();
			Login52Fun login = open(Login52Fun.class);
			type(login, R.id.loginname, "player1");
			type(login, R.id.loginpass, "123456");
			click(login, R.id.btnlogin);
			// no packet yet since the app started; set once the login is under way, so that the
			// watchdogs of earlier tests' logins can't take it for silence after a login
			await(() -> CubeiaClient.onLogingIn);
			// Zero makes the connection look silent since the start, once the login is under way.
			CubeiaClient.getInstance().lastTimeConnected = 0;
			// Gives the client's threads 4.5 s of wall time; idle then runs what the main looper
			// has queued.
			Thread.sleep(4500);
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(CubeiaClient.getInstance().isConnected());
			for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
				// No shown dialog may carry the lost-connection text.
				assertFalse(shows(d, login.getString(R.string.c3_lostconnection)));
			}
			accepted[0].close();
		} finally {
			servers = StandInServers.start();
		}
	}

	@Test
	public void savedAccountLogsInWhenTheLoginScreenOpens() throws Exception {
		// With username and password saved, LoginDT must log in as soon as it opens, without
		// typing.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("username", "player2").putString("password", "123456").commit();
		open(LoginDT.class);
		assertEquals("Người chơi 2", text(follow(HomeOptionDT.class), R.id.username));
	}

	@Test
	public void loginElsewhereForcesLogout() throws Exception {
		HomeOptionDT home = logIn("player2", "123456");
		// A second login as player2 on its own connection, which must bring the forced-logout
		// prompt to the app.
		Player other = new Player("player2");
		awaitDialog(home.getString(R.string.c3_forcedLogoutPromt));
		ShadowDialog.getLatestDialog().findViewById(R.id.sdialog_negative).performClick();
		follow(ZingLogin.class);
		// Shows the prompt again by a direct call, so the positive button can be tested too.
		home.forcedLogoutPromt();
		ShadowDialog.getLatestDialog().findViewById(R.id.sdialog_positive).performClick();
		follow(ZingLogin.class);
		assertEquals("1", PreferenceManager.getDefaultSharedPreferences(home).getString("username", ""));
		// Closes the second connection so it does not carry over into later tests.
		other.connector.disconnect();
	}
}
