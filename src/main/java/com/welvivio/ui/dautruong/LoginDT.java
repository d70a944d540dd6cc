/*
 * Login screen that sizes its form to the display, tries a login from saved preferences when a
 * connection exists, and otherwise lets the user log in, register or ask for a password reset. A
 * manual login sends name, device id and password to an HTTP endpoint and treats a body of "1" as
 * success. Each login path (manual, saved preferences, the auto-login button) fills the shared
 * User state with a login name and access token before calling getIpToLogin, inherited from
 * SActivity, to continue. An intent carrying "shutdown" logs out and closes the screen.
 */
package com.welvivio.ui.dautruong;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnovel.logic.LQ;
import com.selnovel.logic.User;
import com.selnovel.network.CubeiaClient;
import com.selnovel.util.TelephonyInfo;
import com.welvivio.ui.langquat.SActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.vng.zingme.sdk.android.ZingMeSDK;

import gamebai.dangian.vn.R;

import org.apache.http.Header;

public class LoginDT extends SActivity {
	private static final String TAG = "LoginAtc";
	/**
	 * Request code passed to intentForResult when opening the registration screen.
	 */
	private static final int REGCODE = 1002;
	/**
	 * Request code used by gotoAppStore when starting the view intent.
	 */
	private static final int RCODE = 1001;

	private EditText loginname;
	private EditText loginpass;
	private TextView txt_taikhoan;
	private TextView txt_matkhau;
	private TextView tv_hotline;
	private Button login;
	private Button reg;
	private Button autoLogin;
	TextView btn_quenpass;
	private ImageView logoGame;
	RelativeLayout re_taikhoan, re_matkhau, re_account;

	SharedPreferences prefs;

	private int lastestVersion;
	/**
	 * Created while the activity is constructed, so it posts to the thread that built it;
	 * getHandler hands it to SActivity.
	 */
	private Handler handler = new Handler();
	String name_resetPass = "";

	/**
	 * Replaced on every showDialogResetPass call; the dialog's button listeners dismiss whatever
	 * this field holds when they run.
	 */
	private Dialog forgetPasswordDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "ONCREATE");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		// ini views layout
		re_taikhoan = (RelativeLayout) findViewById(R.id.re_taikhoan);
		re_matkhau = (RelativeLayout) findViewById(R.id.re_matkhau);
		re_account = (RelativeLayout) findViewById(R.id.re_accout);
		logoGame = (ImageView) findViewById(R.id.logo);
		txt_taikhoan = (TextView) findViewById(R.id.txt_taikhoan);
		loginname = (EditText) findViewById(R.id.loginname);
		txt_matkhau = (TextView) findViewById(R.id.txt_matkhau);
		loginpass = (EditText) findViewById(R.id.loginpass);
		tv_hotline = (TextView) findViewById(R.id.tv_hotline);
		tv_hotline.setText("Hotline: 0900000000");
		tv_hotline.setVisibility(View.VISIBLE);
		login = (Button) findViewById(R.id.btnlogin);
		login.setOnClickListener(loginOnclick);
		reg = (Button) findViewById(R.id.btnReg);
		reg.setOnClickListener(regOnclick);
		autoLogin = (Button) findViewById(R.id.btnAutoLogin);
		autoLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the same login name and LQ.email token as tryDirectlyLogin's "3" branch,
				// then continues to getIpToLogin.
				User.getInstance().setLoginname("3");
				User.getInstance().avatar_url = "http://avatars.cdn.example//mservices/avatars/1.png";
				User.accesstoken = LQ.email;
				getIpToLogin();
			}
		});

		btn_quenpass = (TextView) findViewById(R.id.btn_quenpass);
		btn_quenpass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialogResetPass();
			}
		});
		
		initializeView();

		// With no connection, no saved-credential login is attempted and the form simply waits for
		// input.
		if (hasConnection(this)) {// has connection
			TelephonyManager tMgr =(TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
			String network = tMgr.getNetworkOperator();
			User.network = network;
			
			TelephonyInfo telephonyInfo= TelephonyInfo.getInstance(this);
			User.isDualSim = telephonyInfo.isDualSIM();
			
			// An empty operator string forces the dual-SIM flag on, whatever TelephonyInfo
			// reported.
			if(network.length() <1){
				User.isDualSim = true;
			}
			tryLogin();
		}
	}

	private void initializeView() {
		Typeface tf1 = Typeface.createFromAsset(getAssets(),
				"fonts/UTMAMBROSIA.TTF");
		Typeface tf2 = Typeface.createFromAsset(getAssets(),
				"fonts/UTMFACEBOOKBKT.TTF");

		// ini view spec
		logoGame.getLayoutParams().width = displaymetrics.widthPixels * 3 / 5;
		logoGame.getLayoutParams().height = dpyToPx(70);
		((RelativeLayout.LayoutParams) logoGame.getLayoutParams()).topMargin = dpyToPx(5);

		// Integer division happens first, so 1285 px gives 128 * 5 = 640 px, not 642.5; the
		// password row, account row and auto-login button use the same width.
		re_taikhoan.getLayoutParams().width = (displaymetrics.widthPixels / 10) * 5;
		re_taikhoan.getLayoutParams().height = dpyToPx(35);
		((RelativeLayout.LayoutParams) re_taikhoan.getLayoutParams()).topMargin = dpyToPx(5);

		SActivity.setViewWidthByDPy(txt_taikhoan, 75);
		txt_taikhoan.setTypeface(tf2);
		((RelativeLayout.LayoutParams) loginname.getLayoutParams()).leftMargin = dpyToPx(10);

		re_matkhau.getLayoutParams().width = (displaymetrics.widthPixels / 10) * 5;
		re_matkhau.getLayoutParams().height = dpyToPx(35);
		((RelativeLayout.LayoutParams) re_matkhau.getLayoutParams()).topMargin = dpyToPx(5);

		SActivity.setViewWidthByDPy(txt_matkhau, 75);
		txt_matkhau.setTypeface(tf2);
		((RelativeLayout.LayoutParams) loginpass.getLayoutParams()).leftMargin = dpyToPx(10);

		re_account.getLayoutParams().width = (displaymetrics.widthPixels / 10) * 5;
		re_account.getLayoutParams().height = dpyToPx(40);
		((RelativeLayout.LayoutParams) re_account.getLayoutParams()).topMargin = dpyToPx(5);

		SActivity.setViewWidthByDPy(reg, 110);
		SActivity.setViewWidthByDPy(login, 110);
		reg.setTypeface(tf1);
		login.setTypeface(tf1);

		autoLogin.getLayoutParams().width = (displaymetrics.widthPixels / 10) * 5;
		autoLogin.getLayoutParams().height = dpyToPx(40);
		((RelativeLayout.LayoutParams) autoLogin.getLayoutParams()).topMargin = dpyToPx(5);
		autoLogin.setTypeface(tf1);

		loginname.setInputType(InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE);
		loginname.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_NEXT);

		// Base text size is one twenty-second of the screen height, e.g. 720 px gives about 32.7
		// px, then converted to sp.
		float size = (SActivity.displaymetrics.heightPixels / 22f);
		size = SActivity.pixelsToSp(size);

		SActivity.setTextSizeByTag((ViewGroup) findViewById(R.id.root),"size16", size);
		// Views tagged "size18" get the base size plus 12; those tagged "size16" get the base
		// size.
		SActivity.setTextSizeByTag((ViewGroup) findViewById(R.id.root),"size18", (size + 12));

		findViewById(R.id.loginpass).setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Hides the keyboard once the password field loses focus, so it does not stay over
				// the layout.
				if (!hasFocus) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(findViewById(R.id.loginpass).getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});

		((RelativeLayout.LayoutParams) tv_hotline.getLayoutParams()).leftMargin = dpyToPx(10);
		((RelativeLayout.LayoutParams) tv_hotline.getLayoutParams()).bottomMargin = dpyToPx(5);
		((RelativeLayout.LayoutParams) btn_quenpass.getLayoutParams()).rightMargin = dpyToPx(10);
		((RelativeLayout.LayoutParams) btn_quenpass.getLayoutParams()).bottomMargin = dpyToPx(5);

	}

	private View.OnClickListener loginOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final String uname = ((TextView) findViewById(R.id.loginname)).getText().toString();
			final String pass = ((TextView) findViewById(R.id.loginpass)).getText().toString();
			// Name, device id and password are URL-encoded so characters such as '&' or spaces
			// cannot split the query.
			String url = "http://api.login.example/ServiceGame/RegisterLogin.aspx?" + "u=" + Uri.encode(uname) + "&did=" + Uri.encode(LQ.devID) + "&p=" + Uri.encode(pass);
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(url, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					// The button stays disabled until onFinish, which blocks a second request
					// while one is in flight.
					login.setEnabled(false);
					showWaitingDialogWithTitle(getString(R.string.c3_home_logintogame));
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						String resp = new String(responseBody);
						// A body that is not an integer throws here and falls to the catch,
						// showing the generic error toast instead of the wrong-credentials one.
						int isSucess = Integer.valueOf(resp);
						if (isSucess == 1) {
							// Name and password come from the values captured when the button was
							// clicked, not from the fields' current text.
							User.getInstance().setLoginname(uname);
							User.getInstance().set_userid(isSucess);
							User.accesstoken = pass;
							getIpToLogin();
						} else {
							Log.i("LOGIN LANG QUAT", "Không đăng nhập thành công.");
							showShortToast("Tài khoản hoặc mật khẩu không đúng!");
						}
					} catch (Exception e) {
						e.printStackTrace();
						showShortToast("Có lỗi khi đăng nhập tài khoản, hãy thử lại");
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					showShortToast("Có lỗi khi đăng nhập tài khoản, hãy thử lại");
				}

				@Override
				public void onFinish() {
					super.onFinish();
					// Runs after both onSuccess and onFailure, so the button and waiting dialog
					// are always restored.
					login.setEnabled(true);
					dismissWaitingDialog();
				}
			});

		}
	};
	
	private View.OnClickListener regOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			intentForResult(RegisterDT.class, REGCODE);
		}
	};

	public void onResume() {
		super.onResume();
		// Clears the display name every time the screen comes back to the foreground.
		User.getInstance().setDisplayName("");
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("Login.class activity result");
	}

	public void onPause() {
		super.onPause();

	}

	public void onDestroy() {
		super.onDestroy();
	}

	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Chooses among three cases by the stored username: "1" (also the default when nothing is
	 * stored) clears the form and does nothing more, "3" logs in with LQ.email as token, and any
	 * other value logs in with the stored password.
	 */
	private void tryDirectlyLogin() {
		// Reset first so an earlier token does not survive into the new attempt.
		User.accesstoken = null;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(User.getSActivity());

		String username = prefs.getString("username", "1");
		if (username.equalsIgnoreCase("3")) {
			((TextView) findViewById(R.id.loginname)).setText("");
			((TextView) findViewById(R.id.loginpass)).setText("");
			User.getInstance().setLoginname("3");
			User.accesstoken = LQ.email;
			getIpToLogin();
		} else if (!username.equalsIgnoreCase("1")) {
			// Fills the form with the stored values so the user sees which account is being used.
			String pass = prefs.getString("password", "1");
			((TextView) findViewById(R.id.loginname)).setText(username);
			((TextView) findViewById(R.id.loginpass)).setText(pass);
			User.getInstance().setLoginname(username);
			User.accesstoken = pass;
			getIpToLogin();
		} else {
			((TextView) findViewById(R.id.loginname)).setText("");
			((TextView) findViewById(R.id.loginpass)).setText("");
		}

	}


	@Override
	public Handler getHandler() {
		return handler;
	}

	@Override
	public void onBackPressed() {
		// Back leaves through finishGame from SActivity instead of the default back behavior.
		finishGame();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.i(TAG, "NEW INTENT");
		// Only an intent with a "shutdown" extra triggers logout, SDK cleanup and finish; other
		// intents are just passed to the superclass.
		if (intent.hasExtra("shutdown")) {
			CubeiaClient.getInstance().sendLogout();
			ZingMeSDK.getInstance().finalize(getApplicationContext());
			finish();
		}
		super.onNewIntent(intent);
	}

	private void tryLogin() {
		Log.i("silver","tryLogin");
		System.out.println("before call updateWithToken");
		// Currently the only step; no token update happens before the saved-credential attempt.
		tryDirectlyLogin();
	}

	void loginToGameByFBAcc() {
		System.out.println("da login");
	}

	protected void gotoAppStore(String url) {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			// A missing handler for the URL throws ActivityNotFoundException, which is caught so
			// the screen keeps running.
			startActivityForResult(i, RCODE);
		} catch (ActivityNotFoundException anfe) {

		}
	}

	/**
	 * Builds a fresh dialog each time, sized in dp and styled with the shared typefaces from
	 * SActivity, offering to dial a number or prefill an SMS with the typed username.
	 */
	public void showDialogResetPass() {
		View rv = getLayoutInflater().inflate(R.layout.reset_pass, null);
		forgetPasswordDialog = new Dialog(this);
		// Cleared so a name typed in an earlier dialog is not sent from this one.
		name_resetPass = "";

		LinearLayout root = (LinearLayout) rv.findViewById(R.id.root);
		EditText input = (EditText) rv.findViewById(R.id.ed_name);
		Button call = (Button) rv.findViewById(R.id.call);
		Button sendSms = (Button) rv.findViewById(R.id.sendsms);
		TextView content = (TextView) rv.findViewById(R.id.content);

		setViewSizeByDPx(root, 380, 195);
		setViewSizeByDPx(call, 120, 40);
		setViewSizeByDPx(sendSms, 120, 40);
		setViewSizeByDPx(input, 200, 35);

		setViewTextSize(content, TEXTSIZE - 3.5f);
		setViewTextSize(call, TEXTSIZE + 1.5f);
		setViewTextSize(sendSms, TEXTSIZE + 1.5f);

		content.setPadding(dpyToPx(22), dpyToPx(20), dpyToPx(22), 0);
		content.setTypeface(typeface2);
		call.setTypeface(typeface1);
		sendSms.setTypeface(typeface1);
		input.setInputType(InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE);
		input.setImeActionLabel("Done", EditorInfo.IME_ACTION_DONE);

		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps name_resetPass in step with the field, so the SMS button reads the latest
				// text without looking up the view.
				name_resetPass = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent callIntent = new Intent(Intent.ACTION_DIAL);
				callIntent.setData(Uri.parse("tel:0900000000"));
				startActivity(callIntent);

				// Closes the dialog right after starting the dialer; ACTION_DIAL only opens the
				// dialer with the number filled in.
				forgetPasswordDialog.dismiss();
			}
		});

		sendSms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty name shows a prompt and keeps the dialog open so the user can type one.
				if (name_resetPass == null
						|| name_resetPass.equalsIgnoreCase("")) {
					showInfoDialog("Bạn cần nhập usename!");
				} else {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.putExtra("address", "8538");
					// For a name "abc" the body becomes "bl abc reset".
					i.putExtra("sms_body", "bl " + name_resetPass + " reset");
					i.setType("vnd.android-dir/mms-sms");
					try {
						startActivity(i);
					} catch (ActivityNotFoundException anfe) {
						showInfoDialog("Máy không gửi được tin nhắn!");
					}
					// Dismissed even when no SMS app was found, after the info dialog has been
					// shown.
					forgetPasswordDialog.dismiss();
				}
			}
		});

		// Must be called before setContentView; requesting a window feature after content is set
		// throws.
		forgetPasswordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		forgetPasswordDialog.setContentView(rv);
		// A transparent window background lets the inflated layout's own background form the
		// dialog's visible shape.
		forgetPasswordDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		forgetPasswordDialog.show();
		forgetPasswordDialog.setCanceledOnTouchOutside(true);
	}
}
