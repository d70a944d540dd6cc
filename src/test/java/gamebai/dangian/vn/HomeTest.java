/*
 * Logs in to HomeOptionDT against the local test servers and checks what it shows for each
 * account. It checks where each icon and button leads, mostly through the next started Intent and
 * its "appcode" extra. It also covers the settings, exit, the daily bonus, mail notices, the
 * forced rename, the chat head service and page titles. Tests that change the static lists or
 * flags in LQ or User restore them in finally, because they outlive a test and the next login
 * reads them.
 */
package gamebai.dangian.vn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnovel.facts.mail.MailBox;
import com.selnovel.game.roulette.GameRoulette;
import com.selnovel.logic.LQ;
import com.selnovel.logic.User;
import com.selnovel.network.CubeiaClient;
import com.selnovel.util.UtilGame;
import com.welvivio.headchat.ChatHeadService;
import com.welvivio.ui.dautruong.HomeOptionDT;
import com.welvivio.ui.dautruong.LobbyDT;
import com.welvivio.ui.dautruong.SpecialFragmentActivity;
import com.welvivio.ui.dautruong.VongQuay;
import com.welvivio.ui.langquat.SActivity;
import com.welvivio.ui.langquat.YanivPreferencesScreen;
import com.welvivio.ui.langquat.ZingLogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

public class HomeTest extends AppTestBase {

	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Reads the started Intent without building its screen. A missing "appcode" reads as -1.
	 */
	private static void assertOpens(HomeOptionDT home, int id, Class<?> screen, int appcode) {
		click(home, id);
		Intent i = nextStarted();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		assertEquals(appcode, i.getIntExtra("appcode", -1));
	}

	private static View icon(HomeOptionDT home, int game) {
		// Icons sit in LQ.listGame order, so a game's list index is its child index, but only
		// while no game is hidden.
		return ((ViewGroup) home.findViewById(R.id.iconContainer)).getChildAt(LQ.listGame.indexOf(game));
	}

	/** The daily-bonus dialog, once it shows. */
	private static Dialog dailyBonus() {
		// The result is held in an array so the lambda can set it. If several showing dialogs have
		// a day1 view, the last one wins.
		Dialog[] found = new Dialog[1];
		await(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d.isShowing() && d.findViewById(R.id.day1) != null) found[0] = d;
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void showsThePlayer() throws Exception {
		// Hiding 8013 must remove one icon, and eventCode 1 shows the news image. Both are reset
		// in finally so that the second login sees the full list.
		LQ.invisibleGame.add(8013);
		LQ.eventCode = 1;
		try {
			HomeOptionDT home = logIn("player1", "123456");
			assertEquals("1", text(home, R.id.count_new_mail));
			assertEquals(View.VISIBLE, home.findViewById(R.id.count_new_mail).getVisibility());
			assertEquals(40, ((ProgressBar) home.findViewById(R.id.progressBar)).getProgress());
			assertEquals(LQ.listGame.size() - 1, ((ViewGroup) home.findViewById(R.id.iconContainer)).getChildCount());
			assertEquals(View.VISIBLE, home.findViewById(R.id.img_news).getVisibility());
			// A long click toggles the info line: the first shows text starting with the package
			// name, the second sets it to GONE.
			home.findViewById(R.id.showinfo).performLongClick();
			assertTrue(text(home, R.id.info).startsWith("gamebai.dangian.vn"));
			home.findViewById(R.id.showinfo).performLongClick();
			assertEquals(View.GONE, home.findViewById(R.id.info).getVisibility());
		} finally {
			LQ.invisibleGame.clear();
			LQ.eventCode = 0;
		}
		// player2 has no new mail, so the count is INVISIBLE and keeps its space. With eventCode
		// back at 0, the news image is GONE.
		HomeOptionDT home = logIn("player2", "123456");
		assertEquals(View.INVISIBLE, home.findViewById(R.id.count_new_mail).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.img_news).getVisibility());
	}

	@Test
	public void iconsOpenTheirGames() throws Exception {
		HomeOptionDT home = logIn("player2", "123456");
		icon(home, 9006).performClick();
		assertEquals(GameRoulette.class.getName(), nextStarted().getComponent().getClassName());
		icon(home, 1007).performClick();
		assertEquals(VongQuay.class.getName(), nextStarted().getComponent().getClassName());
		// Pairs of game id and the appcode its icon must pass; for example, 1006 opens appcode 11.
		int[][] pages = { { 1003, 15 }, { 1004, 13 }, { 1006, 11 } };
		for (int[] p : pages) {
			icon(home, p[0]).performClick();
			assertEquals(p[1], nextStarted().getIntExtra("appcode", -1));
		}
		// A disabled game shows the unfinished-feature toast and starts no screen.
		LQ.disableGame.add(1003);
		try {
			icon(home, 1003).performClick();
			assertEquals(home.getString(R.string.chuc_nang_dang_hoan_thien), ShadowToast.getTextOfLatestToast());
			assertNull(nextStarted());
		} finally {
			LQ.disableGame.clear();
		}
		// Game 8005 opens the lobby and is recorded in the static User.gameId.
		icon(home, 8005).performClick();
		follow(LobbyDT.class);
		assertEquals(8005, User.gameId);
	}

	@Test
	public void buttonsOpenTheirPages() throws Exception {
		HomeOptionDT home = logIn("player2", "123456");
		// The settings screen is started without an appcode, hence -1.
		assertOpens(home, R.id.img_setting, YanivPreferencesScreen.class, -1);
		assertOpens(home, R.id.ho_mail, SpecialFragmentActivity.class, 22);
		assertOpens(home, R.id.home_napGold, SpecialFragmentActivity.class, 16);
		assertOpens(home, R.id.img_help, SpecialFragmentActivity.class, 14);
		assertOpens(home, R.id.img_feedback, SpecialFragmentActivity.class, 18);
		assertOpens(home, R.id.avatar, SpecialFragmentActivity.class, 12);
		assertOpens(home, R.id.logoGame, SpecialFragmentActivity.class, 19);
		assertOpens(home, R.id.home_top, SpecialFragmentActivity.class, 17);
		assertOpens(home, R.id.home_doithuong, SpecialFragmentActivity.class, 21);
		// With 1001 hidden, the reward button shows the toast instead of opening appcode 21.
		LQ.invisibleGame.add(1001);
		try {
			click(home, R.id.home_doithuong);
			assertEquals(home.getString(R.string.chuc_nang_dang_hoan_thien), ShadowToast.getTextOfLatestToast());
		} finally {
			LQ.invisibleGame.clear();
		}
	}

	@Test
	public void settingsApplyWhenClosed() throws Exception {
		click(logIn("player2", "123456"), R.id.img_setting);
		YanivPreferencesScreen settings = follow(YanivPreferencesScreen.class);
		((CheckBoxPreference) settings.findPreference("nhanloimoi")).setChecked(false);
		assertTrue(SActivity.nhanloimoi);
		opened.pause();
		assertFalse(SActivity.nhanloimoi);
	}

	@Test
	public void exitLogsOutAndClosesTheApp() throws Exception {
		HomeOptionDT home = logIn("player2", "123456");
		click(home, R.id.img_back);
		assertEquals(home.getString(R.string.c3_exitPromt), dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.sdialog_positive).performClick();
		// The launcher is built from the started intent, so its onCreate finishes it at once when
		// "shutdown" is present. The connection is checked on the next line.
		assertTrue(follow(ZingLogin.class).isFinishing());
		assertFalse(CubeiaClient.getInstance().isConnected());
	}

	@Test
	public void dailyBonusIsClaimedOnce() throws Exception {
		HomeOptionDT home = logIn("player2", "123456");
		Dialog bonus = dailyBonus();
		assertEquals("5.000", ((TextView) bonus.findViewById(R.id.gold5)).getText().toString());
		assertEquals(1.13f, bonus.findViewById(R.id.day1).getScaleY(), 0.001);
		int gold = User.getInstance().get_ag();
		// Claiming day one adds 1,000 gold. The second tap must add nothing, which is checked
		// after selecting game 8011 has opened a new home screen.
		bonus.findViewById(R.id.day1).performClick();
		await(() -> text(home, R.id.use_ag).equals(UtilGame.formatAG(gold + 1000) + " Gold"));
		bonus.findViewById(R.id.day1).performClick();
		// A fixed pause gives a second claim time to reach the server before the balance is
		// compared.
		Thread.sleep(300);
		CubeiaClient.getInstance().sendSelectGame(8011);
		follow(HomeOptionDT.class);
		assertEquals(gold + 1000, User.getInstance().get_ag());
	}

	@Test
	public void mailNoticeOpensTheMailbox() throws Exception {
		HomeOptionDT home = logIn("player1", "123456");
		// player1 has admin mail waiting. On this notice the negative button is the one that opens
		// the mailbox, appcode 22.
		awaitDialog("Bạn nhận được thư từ ban quản trị. Bạn có muốn xem thư không?");
		ShadowDialog.getLatestDialog().findViewById(R.id.sdialog_negative).performClick();
		assertEquals(22, nextStarted().getIntExtra("appcode", -1));
		// A pushed mail event with type 2 gives the gold-transfer notice, whose button opens
		// appcode 11 instead.
		servers.broadcast("{\"evt\":\"mail\",\"mt\":2}");
		awaitDialog("Bạn nhận được thư chuyển Gold. Bạn có muốn xem thư không?");
		ShadowDialog.getLatestDialog().findViewById(R.id.sdialog_negative).performClick();
		assertEquals(11, nextStarted().getIntExtra("appcode", -1));
		// Called directly with 1: the positive button only closes the notice and starts nothing.
		home.emailReceiverNotify(1);
		Dialog notice = ShadowDialog.getLatestDialog();
		notice.findViewById(R.id.sdialog_positive).performClick();
		assertFalse(notice.isShowing());
		assertNull(nextStarted());
	}

	@Test
	public void facebookAccountIsAskedToRename() throws Exception {
		// This account gets no profile page from the avatar, and it is asked to rename after
		// claiming the daily bonus.
		HomeOptionDT home = logIn("1", "fb100001");
		click(home, R.id.avatar);
		assertNull(nextStarted());
		dailyBonus().findViewById(R.id.day1).performClick();
		await(() -> home.dialogRename != null && home.dialogRename.isShowing());
		EditText name = (EditText) home.dialogRename.findViewById(R.id.edt);
		// "abc" is rejected locally with a length toast and "player2" by the server as taken.
		// "tenmoi_1" is accepted, closes the dialog and becomes the shown name.
		name.setText("abc");
		home.dialogRename.findViewById(R.id.bt_ok).performClick();
		assertEquals("Tên nhân vật quá dài hoặc quá ngắn,mời bạn thử lại!", ShadowToast.getTextOfLatestToast());
		name.setText("player2");
		home.dialogRename.findViewById(R.id.bt_ok).performClick();
		awaitDialog("Tên nhân vật đã có người dùng");
		name.setText("tenmoi_1");
		home.dialogRename.findViewById(R.id.bt_ok).performClick();
		await(() -> !home.dialogRename.isShowing() && text(home, R.id.username).equals("tenmoi_1"));
	}

	@Test
	public void chatHeadShowsTheLastChatPartner() throws Exception {
		// A chat partner recorded before login makes the home start ChatHeadService. The list is
		// cleared in finally so later logins start with no history.
		User.historyUserChat.add("Bot");
		try {
			logIn("player2", "123456");
		} finally {
			User.historyUserChat.clear();
		}
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Building the service from the recorded intent runs onCreate and onStartCommand. Its
		// window views are then read through the shadowed window manager, and onDestroy must
		// remove every TextView.
		ChatHeadService service = Robolectric.buildService(ChatHeadService.class, started).create().startCommand(0, 1).get();
		ShadowWindowManagerImpl wm = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
		assertTrue(wm.getViews().stream().anyMatch(v -> v instanceof TextView && ((TextView) v).getText().toString().equals("Bot")));
		service.onDestroy();
		assertFalse(wm.getViews().stream().anyMatch(v -> v instanceof TextView));
	}

	@Test
	public void pagesShowTheirTitle() {
		// Appcode 22 takes its title from special_pages, while MailBox, GameRoulette and VongQuay
		// show their own titles. The mail page and MailBox must both read the same text.
		Intent mail = new Intent(RuntimeEnvironment.getApplication(), SpecialFragmentActivity.class).putExtra("appcode", 22);
		assertEquals("Hộp thư", text(Robolectric.buildActivity(SpecialFragmentActivity.class, mail).setup().get(), R.id.title));
		assertEquals("Hộp thư", text(open(MailBox.class), R.id.title));
		assertEquals("Roulette", text(open(GameRoulette.class), R.id.title));
		assertEquals("Vòng quay", text(open(VongQuay.class), R.id.title));
	}
}
