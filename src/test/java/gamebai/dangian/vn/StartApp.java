package gamebai.dangian.vn;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnovel.logic.LQ;
import com.welvivio.ui.langquat.ZingLogin;
import com.welvivio.ui.threeCgold.Home;

import org.junit.Test;

/**
 * The README's start command: the stand-in servers, then the launcher under Robolectric. -Dgame=
 * picks the build (dautruong, fun52 or c3gold). With -Duser= and -Dpass= it also logs in on that
 * build's login screen and shows the screen that follows.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		// Defaults to the build already set; a name that is not a constant of LQ.Game makes
		// valueOf throw.
		LQ.gameApp = LQ.Game.valueOf(System.getProperty("game", LQ.gameApp.name()));
		open(ZingLogin.class);
		// Whatever screen the launcher opens next, which depends on the build.
		Activity screen = follow(Activity.class);
		show(screen);
		if (System.getProperty("user") != null) {
			// Home uses its own field and button ids.
			boolean c3gold = screen instanceof Home;
			type(screen, c3gold ? R.id.edt_usename : R.id.loginname, System.getProperty("user"));
			type(screen, c3gold ? R.id.edt_repass : R.id.loginpass, System.getProperty("pass", ""));
			click(screen, c3gold ? R.id.bt_dnhap : R.id.btnlogin);
			show(follow(Activity.class));
		}
	}

	private static void show(Activity screen) {
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	private static void print(View v) {
		// Hidden views are skipped together with their children.
		if (!v.isShown()) return;
		// Checked before ViewGroup; EditText and Button are TextViews too.
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// Text if any, else the hint in brackets, else nothing is printed.
			String s = t.getText().length() > 0 ? t.getText().toString() : t.getHint() == null ? "" : "[" + t.getHint() + "]";
			if (s.length() > 0) System.out.println("  " + s);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
		}
	}
}
