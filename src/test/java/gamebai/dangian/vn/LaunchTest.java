/*
 * Checks that ZingLogin starts the login screen that matches LQ.gameApp for each of three builds,
 * then resets the build to dautruong. It also runs every activity the package declares through a
 * full create-to-destroy cycle under Robolectric.
 */
package gamebai.dangian.vn;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.selnovel.logic.LQ;
import com.welvivio.ui.dautruong.LoginDT;
import com.welvivio.ui.fun52.Login52Fun;
import com.welvivio.ui.langquat.ZingLogin;
import com.welvivio.ui.threeCgold.Home;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends AppTestBase {

	@Test
	public void launcherOpensTheLoginScreenOfItsBuild() throws Exception {
		LQ.Game[] builds = { LQ.Game.dautruong, LQ.Game.fun52, LQ.Game.c3gold };
		Class<?>[] logins = { LoginDT.class, Login52Fun.class, Home.class };
		try {
			for (int i = 0; i < builds.length; i++) {
				LQ.gameApp = builds[i];
				open(ZingLogin.class);
				// follow fails unless the next started screen is this build's login class or a
				// subclass of it.
				follow(logins[i].asSubclass(Activity.class));
			}
		} finally {
			LQ.gameApp = LQ.Game.dautruong;
		}
	}

	@Test
	public void everyDeclaredScreenOpens() throws Exception {
		ActivityInfo[] screens = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo("gamebai.dangian.vn", PackageManager.GET_ACTIVITIES).activities;
		for (ActivityInfo screen : screens) {
			Robolectric.buildActivity(Class.forName(screen.name).asSubclass(Activity.class)).setup().pause().stop().destroy();
		}
	}
}
