/*
 * Runs the login screen: it lays out and sizes the widgets, wires the login, register and
 * auto-login buttons, then tries a login from saved preferences as soon as the activity is
 * created. Every login path writes a login name and User.accesstoken into the static User state
 * and then calls getIpToLogin. After that first attempt starts, onCreate stores the network
 * operator code and a dual-SIM flag in User.
 */
package com.welvivio.ui.fun52;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnovel.logic.LQ;
import com.selnovel.logic.User;
import com.selnovel.util.TelephonyInfo;
import com.welvivio.ui.dautruong.RegisterDT;
import com.welvivio.ui.langquat.SActivity;

import gamebai.dangian.vn.R;

public class Login52Fun extends SActivity {
	
	private static final int RCODE = 1001;
	private static final int REGCODE = 1002;
	private static final String TAG = "Login52Fun";
	Button btnAutoLogin, login, btnReg;
	/**
	 * Returned through getHandler. Its callback returns false for every message, so no message is
	 * consumed here.
	 */
	Handler handler = new Handler(new Scallback() {
		public boolean shandleMessage(Message msg) {
			return false;
		}
	});
	@Override
	public Handler getHandler(){
		return handler;
	}
	
	/**
	 * For a manual login, the typed name goes into User, the user id is fixed at 1, and the typed
	 * password is stored in User.accesstoken before the handoff to getIpToLogin.
	 */
	private View.OnClickListener loginOnclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String uname = ((TextView) findViewById(R.id.loginname)).getText().toString();
			String pass = ((TextView) findViewById(R.id.loginpass)).getText().toString();
			User.getInstance().setLoginname(uname);
			User.getInstance().set_userid(1);
			User.accesstoken = pass;

			getIpToLogin();
		}
	};

	private View.OnClickListener regOnclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Registration is started with REGCODE. onActivityResult below only forwards the
			// result to super.
			intentForResult(RegisterDT.class, REGCODE);
		}
	};
	
	/**
	 * Picks a path by the stored "username", which is "1" when none is saved. If it is "3", both
	 * fields are cleared and the token is LQ.email. If it is any other value, such as "bob", the
	 * fields show the stored name and password (default "1") and the token is that password. If it
	 * is "1", the fields are cleared and the waiting dialog is dismissed, with no login.
	 */
	private void tryDirectlyLogin() {
		Log.i("silver", "tryDirectlyLogin");
		// The token is cleared first so that a value from an earlier attempt does not survive the
		// branch that makes no login.
		User.accesstoken = null;
		// Preferences are read through the context returned by User.getSActivity(), not through
		// this activity.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(User.getSActivity());
		String loginName = prefs.getString("username", "1");
		if (loginName.equalsIgnoreCase("3")){
			((TextView) findViewById(R.id.loginname)).setText("");
			((TextView) findViewById(R.id.loginpass)).setText("");

			User.getInstance().setLoginname(loginName);
			User.accesstoken = LQ.email;
			getIpToLogin();
		}else if (!loginName.equalsIgnoreCase("1")) {
			String loginPass = prefs.getString("password", "1");

			((TextView)findViewById(R.id.loginname)).setText(loginName);
			((TextView)findViewById(R.id.loginpass)).setText(loginPass);
			User.getInstance().setLoginname(loginName);
			User.accesstoken = loginPass;
			getIpToLogin();
		}else{
			((TextView) findViewById(R.id.loginname)).setText("");
			((TextView) findViewById(R.id.loginpass)).setText("");
			dismissWaitingDialog();
		}

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_52fun);
	
		login = (Button) findViewById(R.id.btnlogin);
		btnReg = (Button) findViewById(R.id.btnReg);
		login.setOnClickListener(loginOnclick);
		btnReg.setOnClickListener(regOnclick);
		
		
		btnAutoLogin = (Button) findViewById(R.id.btnAutoLogin);
	
		// This must come after setContentView, because it looks up views by id.
		initializeView();

		
		btnAutoLogin.setOnClickListener(new View.OnClickListener() {			
			// Auto-login sets the same name "3" and the same token as the stored "3" branch of
			// tryDirectlyLogin.
			public void onClick(View v) {
				User.getInstance().setLoginname("3");
				User.getInstance().avatar_url = "http://avatars.example//mservices/avatars/1.png";
				User.accesstoken = LQ.email;
				getIpToLogin();
			}
		});
	
		// The login attempt starts before User.network and User.isDualSim are set further down in
		// this method.
		tryLogin();
	
		// Keep Net Work Code
		TelephonyManager tMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getNetworkOperator returns the MCC+MNC string, which can be empty when the device is not
		// registered on a network.
		User.network = tMgr.getNetworkOperator();
	
		// Check is dual sim
		TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(this);
		User.isDualSim = telephonyInfo.isDualSIM();
	
	}
    void loginToGameByFBAcc(){
    	System.out.println("da login");
    }
	private void tryLogin() {
		Log.i("silver", "tryLogin");
		System.out.println("before call updateWithToken");
		tryDirectlyLogin();
	}

	

	@SuppressWarnings("deprecation")
	private void initializeView(){

		setViewHeightByDPy(R.id.logo, 70);
		findViewById(R.id.logo).setPadding(
				dpyToPx(5),
				dpyToPx(5),
				dpyToPx(5),
				dpyToPx(5));

		setViewSizeByDPy(R.id.lqlogin, 220,230);
		
		
		setViewSizeByDPy(R.id.btnAutoLogin, 135, 55);
		((RelativeLayout.LayoutParams) findViewById(R.id.btnAutoLogin).
				getLayoutParams()).leftMargin = dpyToPx(140);
		((RelativeLayout.LayoutParams) findViewById(R.id.btnAutoLogin).
				getLayoutParams()).topMargin = dpyToPx(155);
		
		
		((RelativeLayout.LayoutParams) findViewById(R.id.lqlogin).
				getLayoutParams()).rightMargin = dpyToPx(10);
		setViewSizeByDPy(R.id.loginname, 140, 30);
		
		
		setViewSizeByDPy(R.id.loginpass, 140, 30);
		((RelativeLayout.LayoutParams) findViewById(R.id.loginpass).
				getLayoutParams()).topMargin = dpyToPx(5);
		
		setViewSizeByDPy(R.id.btnlogin, 110, 35);
		((RelativeLayout.LayoutParams) findViewById(R.id.btnlogin).
				getLayoutParams()).topMargin = dpyToPx(5);
		
		setViewSizeByDPy(R.id.btnReg, 110, 35);
		
		
		((RelativeLayout.LayoutParams) findViewById(R.id.authButton).
				getLayoutParams()).topMargin = dpyToPx(5);
		
		// Text sizes are offsets from TEXTSIZE: the login and register buttons are 2 larger, and
		// authButton is 2.5 smaller.
		setViewTextSize(R.id.loginname, TEXTSIZE);
		setViewTextSize(R.id.loginpass, TEXTSIZE);
		setViewTextSize(R.id.btnlogin, TEXTSIZE + 2f);
		setViewTextSize(R.id.btnReg, TEXTSIZE + 2f);
		setViewTextSize(R.id.authButton, TEXTSIZE - 2.5f);
		setViewTextSize(R.id.btn_quenpass, TEXTSIZE + 1.5f);
		setViewTextSize(R.id.btn_quenpass, TEXTSIZE + .5f);
		setViewTextSize(R.id.txt1, TEXTSIZE + 1.5f);
		setViewTextSize(R.id.txt2, TEXTSIZE + 1.5f);
		setViewSizeByDPy(R.id.authButton, 210, 35);

	}

	@Override
	public void onBackPressed() {
		finishGame();
	}

	@Override
	public void onResume() {
		// The display name is blanked on every resume, including a return from registration.
		super.onResume();
		User.getInstance().setDisplayName("");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("Login.class activity result");
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}
	

}
