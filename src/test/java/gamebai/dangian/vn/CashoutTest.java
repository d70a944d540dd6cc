/*
 * Tests the cashout page from login to result. Each test logs in, opens appcode 21 from the home's
 * reward button, and waits until the grid adapter holds the expected number of entries. Helpers
 * find a cell by the text of its name view and switch lists with the buttons above the grid. The
 * checks cover the gold a card costs, the VIP and balance rules for items, and the error toast
 * when the servers are down.
 */
package gamebai.dangian.vn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovel.logic.User;
import com.selnovel.util.UtilGame;
import com.welvivio.ui.dautruong.HomeOptionDT;
import com.welvivio.ui.dautruong.SpecialFragmentActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServers;

public class CashoutTest extends AppTestBase {

	/** Logs in as player1 and opens the cashout page from the home's reward button. */
	private static SpecialFragmentActivity cashout(HomeOptionDT home) throws Exception {
		click(home, R.id.home_doithuong);
		SpecialFragmentActivity page = follow(SpecialFragmentActivity.class);
		// The page opens on the card list, which holds nine entries.
		awaitItems(page, 9);
		return page;
	}

	private static GridView grid(SpecialFragmentActivity page) {
		return (GridView) page.findViewById(R.id.gridView);
	}

	private static void awaitItems(SpecialFragmentActivity page, int count) {
		await(() -> grid(page).getAdapter() != null && grid(page).getAdapter().getCount() == count);
	}

	/** The grid's view of the entry with that name. */
	private static View item(SpecialFragmentActivity page, String name) {
		GridView grid = grid(page);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Builds a fresh view for each position from the adapter, so it does not depend on
			// which cells the grid has laid out.
			View v = grid.getAdapter().getView(i, null, grid);
			if (((TextView) v.findViewById(R.id.name)).getText().toString().equals(name)) return v;
		}
		throw new AssertionError("no " + name);
	}

	/** Taps one of the two buttons above the grid: 0 cards, 1 items. */
	private static void show(SpecialFragmentActivity page, int button, int count) {
		// Clearing the adapter first makes awaitItems wait for the new list, instead of passing at
		// once when the old list has the same count.
		grid(page).setAdapter(null);
		((android.view.ViewGroup) page.findViewById(R.id.plain_content)).getChildAt(1 + button).performClick();
		awaitItems(page, count);
	}

	@Test
	public void cardIsCashedOutForItsCost() throws Exception {
		HomeOptionDT home = logIn("player1", "123456");
		// Kept so the home can be paused and resumed later, which makes it redraw the balance.
		ActivityController<?> homeScreen = opened;
		SpecialFragmentActivity page = cashout(home);
		View card = item(page, "10.000 VNĐ");
		assertEquals("12.000 Gold", ((TextView) card.findViewById(R.id.coin)).getText().toString());
		assertEquals(R.drawable.napcard_viettel, shadowOf(((ImageView) card.findViewById(R.id.img)).getDrawable()).getCreatedFromResId());
		int gold = User.getInstance().get_ag();
		card.performClick();
		assertEquals(page.getString(R.string.c3_cashout_note), dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.sdialog_positive).performClick();
		awaitDialog("Đổi thưởng thành công thẻ VIETTEL 10000 VNĐ");
		// The balance falls by the card's 12,000 gold cost, not by its 10,000 face value.
		await(() -> User.getInstance().get_ag() == gold - 12000);
		homeScreen.pause().resume();
		assertEquals(UtilGame.formatAG(gold - 12000) + " Gold", text(home, R.id.use_ag));
	}

	@Test
	public void itemChecksVipThenGoldLeft() throws Exception {
		SpecialFragmentActivity page = cashout(logIn("player1", "123456"));
		show(page, 1, 3);
		// The phone fails the VIP check first. The headset fails because less than 10,000 gold
		// would be left. The shirt passes both checks.
		item(page, "Điện thoại").performClick();
		assertEquals("Bạn cần đạt VIP 5", ShadowToast.getTextOfLatestToast());
		item(page, "Tai nghe").performClick();
		assertEquals("Bạn cần giữ lại ít nhất 10.000 Gold sau khi đổi", ShadowToast.getTextOfLatestToast());
		item(page, "Áo thun").performClick();
		assertEquals("Đổi thưởng thành công. Liên hệ 0900000000 để nhận quà", dialogText());
	}

	@Test
	public void failedListShowsTheErrorToast() throws Exception {
		SpecialFragmentActivity page = cashout(logIn("player1", "123456"));
		// With the servers stopped, the cards button (child 1) must show login_error2. The servers
		// are shared static state, so finally restarts them for later tests.
		servers.stop();
		try {
			((android.view.ViewGroup) page.findViewById(R.id.plain_content)).getChildAt(1).performClick();
			await(() -> page.getString(R.string.login_error2).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			servers = StandInServers.start();
		}
	}
}
