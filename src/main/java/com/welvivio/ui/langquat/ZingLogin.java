package com.welvivio.ui.langquat;

import android.content.Intent;
import android.os.Bundle;

import com.selnovel.logic.LQ;
import com.selnovel.network.CubeiaClient;
import com.vng.zingme.sdk.android.ZingMeSDK;
import com.welvivio.ui.dautruong.LoginDT;
import com.welvivio.ui.fun52.Login52Fun;
import com.welvivio.ui.threeCgold.Home;

/**
 * The launcher. It opens the login screen of this build's game and stays below it, so that
 * finishGame can come back here with "shutdown" to log out and close the app.
 */
public class ZingLogin extends PlainScreen {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A "shutdown" intent that creates this screen afresh only closes it: no logout, no login
		// screen.
		if (getIntent().hasExtra("shutdown")) {
			finish();
			return;
		}
		// dautruong and every other build open LoginDT.
		Class<?> login = LoginDT.class;
		if (LQ.gameApp == LQ.Game.fun52) login = Login52Fun.class;
		else if (LQ.gameApp == LQ.Game.c3gold) login = Home.class;
		intentToActivity(login);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The client logs out before the SDK is finalized and the screen closes.
		if (intent.hasExtra("shutdown")) {
			CubeiaClient.getInstance().sendLogout();
			ZingMeSDK.getInstance().finalize(getApplicationContext());
			finish();
		}
	}
}
