package gamebai.dangian.vn;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.welvivio.ui.dautruong.LoginDT;
import com.welvivio.ui.langquat.ZingLogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends AppTestBase {

	@Test
	public void launcherOpensTheLoginScreen() throws Exception {
		open(ZingLogin.class);
		LoginDT login = follow(LoginDT.class);
		assertNotNull(login.findViewById(R.id.btnlogin));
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
