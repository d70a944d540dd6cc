/*
 * Runs the login and sign-up screen. One pair of edit fields and one button pair switch between a
 * login form and a registration form, tracked by two mode flags. onCreate sizes the views and
 * tries an automatic login from stored preferences before the buttons are wired. Each login path
 * fills the shared User singleton and User.accesstoken, then calls getIpToLogin. Registration
 * sends an HTTP GET whose numeric reply decides the outcome. The network operator and a dual-SIM
 * flag are also recorded on User.
 */
package com.welvivio.ui.threeCgold;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnovel.logic.LQ;
import com.selnovel.logic.User;
import com.selnovel.util.TelephonyInfo;
import com.welvivio.ui.langquat.SActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import gamebai.dangian.vn.R;

import org.apache.http.Header;

public class Home extends SActivity{
	ImageView img_logo,img_title,img1,img2;
	EditText edt_usename,edt_pass,edt_repass;
	TextView txt_hotline,txt_quenmatkhau;
	Button bt_dki,bt_dnhap,bt_choingay;
	static private final int REGCODE=1002;
	LinearLayout layout_control;
	/**
	 * The callback returns false for every message, so nothing is consumed here; getHandler hands
	 * this handler out.
	 */
	Handler handler = new Handler(new Scallback() {
		
		@Override
		public boolean shandleMessage(Message msg) {
			
			return false;
		}
	});
	/**
	 * Six spacer views filled in onCreate; view[0] sits beside edt_pass and is hidden and shown
	 * together with it.
	 */
	View view[]=new View[6];
	@Override
	public Handler getHandler() {
		
		return handler;
	}
	/**
	 * Mode flags, starting in login mode. The first press of the other mode's button switches the
	 * form; a second press of the same button submits it. Pressing login clears isSignup and
	 * pressing register clears isLogin, so the two are never both true.
	 */
	boolean isLogin=true,isSignup=false;
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_c3gold);
		img_logo=(ImageView) findViewById(R.id.img_logo);
		txt_hotline=(TextView) findViewById(R.id.txt_hotline);
		layout_control=(LinearLayout) findViewById(R.id.layout_control);
		img_title=(ImageView) findViewById(R.id.img_title);
		img1=(ImageView) findViewById(R.id.img1);
		img2=(ImageView) findViewById(R.id.img2);
		edt_usename=(EditText) findViewById(R.id.edt_usename);
		edt_pass=(EditText) findViewById(R.id.edt_pass);
		edt_repass=(EditText) findViewById(R.id.edt_repass);
		txt_quenmatkhau=(TextView) findViewById(R.id.txt_quenmatkhau);
		bt_dki=(Button) findViewById(R.id.bt_dki);
		bt_dnhap=(Button) findViewById(R.id.bt_dnhap);
		bt_choingay=(Button) findViewById(R.id.bt_choingay);
		view[0]=findViewById(R.id.view1);
		view[1]=findViewById(R.id.view2);
		view[2]=findViewById(R.id.view3);
		view[3]=findViewById(R.id.view4);
		view[4]=findViewById(R.id.view5);
		view[5]=findViewById(R.id.view6);
		// init must follow the findViewById calls because it sizes those fields, and the automatic
		// login runs before any listener exists.
		init();
		tryLogin();
		
		// In login mode only edt_usename and edt_repass are visible, and edt_repass serves as the
		// password field under the password hint.
		if(isLogin){
			edt_pass.setVisibility(View.GONE);
			view[0].setVisibility(View.GONE);
			edt_repass.setHint(getString(R.string.c3_home_pass));
			img_title.setImageResource(R.drawable.c3gold_title_login);
		}
		bt_dnhap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isSignup=false;
				if(!isLogin){
					edt_pass.setVisibility(View.GONE);
					view[0].setVisibility(View.GONE);
					edt_repass.setHint(getString(R.string.c3_home_pass));
					isLogin=true;
					edt_usename.setText("");
					edt_pass.setText("");
					edt_repass.setText("");
					img_title.setImageResource(R.drawable.c3gold_title_login);
				}else{
					// The password comes from edt_repass because edt_pass is hidden in login mode;
					// the user id is set to the fixed value 1 here.
					String uname=((TextView)findViewById(R.id.edt_usename)).getText().toString();
					String pass=((TextView)findViewById(R.id.edt_repass)).getText().toString();
					User.getInstance().setLoginname(uname);
					User.getInstance().set_userid(1);
					User.accesstoken=pass;
					getIpToLogin();		
				}			
			}
		});
		bt_dki.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isLogin=false;
				if(!isSignup){
					edt_pass.setVisibility(View.VISIBLE);
					view[0].setVisibility(View.VISIBLE);
					edt_repass.setHint(getString(R.string.c3_home_repass));
					isSignup=true;
					edt_usename.setText("");
					edt_pass.setText("");
					edt_repass.setText("");
					img_title.setImageResource(R.drawable.c3gold_title_reg);
				}else{
					// In sign-up mode edt_pass holds the password and edt_repass the confirmation.
					String uname=((TextView)findViewById(R.id.edt_usename)).getText().toString();
					String pass=((TextView)findViewById(R.id.edt_pass)).getText().toString();
					String pass2=((TextView)findViewById(R.id.edt_repass)).getText().toString();
					registerAndLogin(uname, pass, pass2);
				}			
			}
		});
		bt_choingay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This login uses the name "3" with LQ.email as token, the same pair
				// tryDirectlyLogin uses when the stored username is "3".
				User.getInstance().setLoginname("3");
				User.getInstance().avatar_url="http://services.avatar-host.example//mservices/avatars/1.png";
				User.accesstoken=LQ.email;
				getIpToLogin();				
			}
		});
		
		TelephonyManager tMgr=(TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        String network = tMgr.getNetworkOperator();
        User.network=network;
        // The dual-SIM flag from TelephonyInfo may be overridden just below.
        TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(this);
        User.isDualSim=telephonyInfo.isDualSIM();
        // no operator reported: treat the device as dual SIM
        if(network.length()<1){
        	User.isDualSim=true;
        }
	}
	public void init() {
		// Every view is scaled through the inherited sizing helpers, so the layout follows those
		// helpers rather than fixed XML sizes.
		setViewSizeByDPy(img_logo, 230, 230);
		setMarginLeftByRelativeByDpy(txt_hotline,10);
		setMarginTopByRelativeByDpy(txt_hotline,5);
		setViewTextSize(txt_hotline,SActivity.TEXTSIZE-2.5f);
		setViewWidthByDPy(layout_control, 150);
		setViewSizeByDPy(img_title, 110, 50);
		setViewWidthByDPy(img1, 110);
		setViewWidthByDPy(img2, 110);
		
		setViewSizeByDPy(edt_usename, 150, 24);
		
		setViewSizeByDPy(edt_pass, 150, 24);
		setViewSizeByDPy(edt_repass, 150, 24);
		setViewTextSize(txt_quenmatkhau,TEXTSIZE-3.5f);
		setViewSizeByDPy(bt_dki,70,23);
		setViewSizeByDPy(bt_dnhap,70,23);
		setViewTextSize(bt_dki,TEXTSIZE-2);
		setViewTextSize(bt_dnhap,TEXTSIZE-2);
		setViewSizeByDPy(bt_choingay,110,27);
		// All six spacers first get height 5; view5 and view6 are then raised to 8, so the loop
		// must stay before that line.
		for(View v:view){
			setViewHeightByDPy(v, 5);
		}
		setViewHeightByDPy(R.id.view5, 8);setViewHeightByDPy(R.id.view6, 8);
		edt_usename.setInputType(InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE);
		// The no-extract and no-fullscreen flags keep the form visible while typing. NEXT moves
		// focus through the first two fields and DONE ends on edt_repass.
		edt_usename.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI|EditorInfo.IME_FLAG_NO_FULLSCREEN|EditorInfo.IME_ACTION_NEXT);
		edt_pass.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI|EditorInfo.IME_FLAG_NO_FULLSCREEN|EditorInfo.IME_ACTION_NEXT);
		edt_repass.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI|EditorInfo.IME_FLAG_NO_FULLSCREEN|EditorInfo.IME_ACTION_DONE);
		// The hotline number from LQ.HOTLINE is rendered in yellow through Html.fromHtml.
		txt_hotline.setText(Html.fromHtml("Hotline : <font color='yellow'>"+LQ.HOTLINE+"</font>"));
	}
	@Override
	public void onResume() {
		super.onResume();
		// The display name is cleared every time this screen returns to the foreground.
		User.getInstance().setDisplayName("");
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("Login.class activity result");    
        super.onActivityResult(requestCode, resultCode, data);
        
    }
	public void onPause() {
		super.onPause();
	}
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	private void tryLogin() {
		Log.i("silver", "tryLogin");
		System.out.println("before call updateWithToken");
		tryDirectlyLogin();
	}
	void loginToGameByFBAcc() {
		
		System.out.println("da login");
	}
	
	/**
	 * When the username fails CheckValidUsernameLQ or the password is shorter than 6 characters, a
	 * dialog is shown and no request is sent.
	 */
	public void checkReg_notBeingUsed(final String username,final String txt_pass) {
		if (!CheckValidUsernameLQ(username)) {
			showInfoDialog(getString(R.string.c3_reg_error3));
		}else if (txt_pass.length() < 6) {
			showInfoDialog(getString(R.string.c3_reg_error4));
		}else{
		
		String url="";
			// The op code is 5000 for the c3, c3gold and c3kh hosts and 6000 otherwise. Only the
			// password is URL-encoded; the username has already been limited to letters, digits,
			// '_' and '.'.
			int op =5000;
			 if (LQ.gameApp == LQ.Game.c3||LQ.gameApp == LQ.Game.c3gold) {
				 url = "http://services.reg-one.example/Register.aspx?u=" + username + "&did=" + LQ.devID + "&p=" + Uri.encode(txt_pass) + "&o=" + op;
			 } else if (LQ.gameApp == LQ.Game.c3kh) {
					 url = "http://services.reg-two.example/Register.aspx?u=" + username + "&did=" + LQ.devID + "&p=" + Uri.encode(txt_pass) + "&o=" + op;
				} else {
					op=6000;
					url = "http://mservices.reg-three.example/Register.aspx?u=" + username + "&did=" + LQ.devID + "&p=" + Uri.encode(txt_pass) + "&o=" + op;
				}
			 AsyncHttpClient client=new AsyncHttpClient();
			 client.get(url, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					showWaitingDialogWithTitle(getString(R.string.c3_reg_dialog_title));
					bt_dki.setEnabled(false);
					super.onStart();
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// The body is decoded with the default charset and parsed as an integer. A
					// positive value is the new user id and triggers login; -3, -2, and -1 or 0
					// each show their own toast, and any other negative value shows nothing.
					// Integer.valueOf does not trim, so a trailing newline makes the reply count
					// as a failure.
					String result=new String(responseBody);
					try{
						int uid=Integer.valueOf(result);
						if(uid>0){
							User.getInstance().setLoginname(username);
							User.getInstance().set_userid(uid);
							User.getInstance().avatar_url=buildAvatar(1);
							User.accesstoken=txt_pass;
							getIpToLogin();
						}
						if(uid==-3)
							showShortToast(getString(R.string.c3_reg_error5));
						if(uid==-2)
							showShortToast(getString(R.string.c3_reg_error6));
						if(uid==-1 || uid==0)
							showShortToast(getString(R.string.c3_reg_error0));
						bt_dki.setEnabled(true);					
					}catch(NumberFormatException e){
						showShortToast(getString(R.string.c3_reg_dialog_title_failure));
						bt_dki.setEnabled(true);
					}				
				
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					showShortToast(getString(R.string.c3_reg_dialog_title_failure));
				}

				@Override
				public void onFinish() {
					dismissWaitingDialog();
					bt_dki.setEnabled(true);
					super.onFinish();
				}
			});
		} 
	}

	/**
	 * Returns true only if the length is at most 25 and the trimmed length is at least 6. Every
	 * lowercased character must be a-z, 0-9, '_' or '.', neither end may be '_' or '.', and no '_'
	 * or '.' may be followed by another. For example, "john.doe" passes, while "ab_.cd" fails at
	 * index 2. Null input throws inside the try and yields false.
	 */
	private boolean CheckValidUsernameLQ(String strInput) {
		boolean isValid = false;
		try {
			char[] arrayValid = new char[] { 'q', 'w', 'e', 'r', 't', 'y', 'u', 'i', 'o', 'p', 'a', 's', 'd', 'f', 'g', 'h', 'j', 'k', 'l', 'z', 'x', 'c', 'v', 'b', 'n', 'm', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '_', '.' };

			if (strInput.length() > 25) {
				return false;
			}

			// Trimming means "  abc  " counts as length 3 and is rejected; spaces fail the allowed
			// set later anyway.
			if (strInput.trim().length() < 6) {
				return false;
			}

			char chars[] = strInput.toLowerCase().toCharArray();

			if (chars[0] == '_' || chars[0] == '.') {
				return false;
			}

			if (chars[chars.length - 1] == '_' || chars[chars.length - 1] == '.') {
				return false;
			}
			boolean t = false;

			// The loop stops one short of the end so chars[x + 1] stays in bounds.
			for (int x = 0; x < chars.length - 1; x++) {
				t = false;
				for (int i = 0; i < arrayValid.length; i++) {
					if (arrayValid[i] == chars[x]) {
						t = true;
						break;
					}
				}

				if (t == false) {
					return false;
				} else {
					if (chars[x] == '_') { // check dau gach du
						if (chars[x + 1] == '_' || chars[x + 1] == '.') {
							return false;
						}
					}
					if (chars[x] == '.') { // check dau cham du
						if (chars[x + 1] == '_' || chars[x + 1] == '.') {
							return false;
						}
					}
				}
			}
			// the last character must also be an allowed one
			t = false;
			for (int i = 0; i < arrayValid.length; i++) {
				if (arrayValid[i] == chars[chars.length - 1]) {
					t = true;
					break;
				}
			}

			if (t == false) {
				return false;
			}

			isValid = true;
		} catch (Exception e) {
			isValid = false;
		}

		return isValid;
	}

	private void tryDirectlyLogin(){
		Log.i("silver", "tryDirectlyLogin");
		// The token is cleared first, so it remains null when no account is stored.
		User.accesstoken = null;
		SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(User.getSActivity());
		// "1" is the default for a missing entry and means no stored login, so nothing happens.
		// "3" selects the play-now account, and any other name logs in with the stored password.
		String storedUsername =prefs.getString("username", "1");
		if(storedUsername.equalsIgnoreCase("3")){
			User.getInstance().setLoginname("3");
			User.accesstoken=LQ.email;
			getIpToLogin();
		}else if (!storedUsername.equalsIgnoreCase("1")) {
			String storedPassword = prefs.getString("password", "1");
			User.getInstance().setLoginname(storedUsername);
			User.accesstoken = storedPassword;
			System.out.println("dang nhap thuong");
			getIpToLogin();
		} 
	}
}
