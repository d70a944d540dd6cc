package gamebai.dangian.vn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.selnovel.logic.LQ;
import com.selnovel.network.CubeiaClient;
import com.welvivio.ui.dautruong.HomeOptionDT;
import com.welvivio.ui.fun52.Login52Fun;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServers;

/** Runs the app under Robolectric against the stand-in servers on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static StandInServers servers;
	/** The screen that follow() opened last. */
	protected static ActivityController<? extends Activity> opened;

	@Before
	public void pointAppAtStandIns() throws Exception {
		// Servers start once per JVM and all tests share them, so a test that stops them must
		// start them again.
		if (servers == null) servers = StandInServers.start();
		// as a fresh start of the app: not connected
		CubeiaClient.getInstance().sendLogout();
		LQ app = (LQ) RuntimeEnvironment.getApplication();
		// Earlier tests' preferences are wiped and the host written before app.onCreate runs
		// again.
		PreferenceManager.getDefaultSharedPreferences(app).edit().clear().putString("host", "127.0.0.1").commit();
		app.onCreate();
	}

	/** Runs the main looper until the condition holds, for at most 15 s. */
	protected static void await(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 15000;
		// Checked before each idle, so a condition that already holds returns without running the
		// looper.
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			// Idling runs posted main-thread work; the sleep lets other threads progress between
			// polls.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits for the next screen the app starts and opens it as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Class<T> expected) throws Exception {
		final Intent[] started = new Intent[1];
		// Takes the oldest start not yet taken, so a start left over from an earlier step is
		// returned first and may fail the type check.
		await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		Class<? extends Activity> type = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
		assertTrue("started " + type.getName(), expected.isAssignableFrom(type));
		// setup() runs create, start, postCreate, resume and visible, as Android would.
		opened = Robolectric.buildActivity(type, started[0]).setup();
		return (T) opened.get();
	}

	/** Logs out as "log out" does, logs in on Login52Fun (no web check), returns the home screen. */
	protected static HomeOptionDT logIn(String name, String pass) throws Exception {
		CubeiaClient.getInstance().sendLogout();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("username", "1").commit();
		Login52Fun login = open(Login52Fun.class);
		type(login, R.id.loginname, name);
		type(login, R.id.loginpass, pass);
		click(login, R.id.btnlogin);
		return follow(HomeOptionDT.class);
	}

	protected static <T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** The text of the SDialog that shows last. */
	protected static String dialogText() {
		// Fails with a NullPointerException if no dialog has shown or it lacks sdialog_content.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sdialog_content)).getText().toString();
	}

	/** Whether d is an SDialog that shows this text. */
	protected static boolean shows(android.app.Dialog d, String text) {
		// False for a null, hidden or non-SDialog dialog, so it can be polled while no dialog
		// exists yet.
		return d != null && d.isShowing() && d.findViewById(R.id.sdialog_content) != null
				&& ((TextView) d.findViewById(R.id.sdialog_content)).getText().toString().equals(text);
	}

	protected static void awaitDialog(String text) {
		await(() -> shows(ShadowDialog.getLatestDialog(), text));
	}
}
