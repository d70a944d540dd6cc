/*
 * Provides the base that every screen activity extends: locale setup, network-state prompts, one
 * shared waiting dialog, a server-message bar, invite dialogs, login and game-entry routing, plus
 * static sizing, font and image helpers. onCreate and onResume apply the stored language, bind
 * User to the subclass's getHandler() and record the screen as the static current one. Server
 * events arrive as Handler messages; Scallback turns shared codes into dialogs or navigation and
 * passes the rest to subclasses. Metrics, fonts, the waiting dialog, the static message and the
 * invite list are static and shared by all screens. Login runs getIpToLogin, then attempLogin,
 * then a channel choice, then gotoGame(int).
 */
package com.welvivio.ui.langquat;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnovel.game.bacay.GameDataBacay;
import com.selnovel.game.bacay.PlayingTableBacay;
import com.selnovel.game.binh.PlayingTableBinh;
import com.selnovel.game.chan.PlayingTableChan;
import com.selnovel.game.tala.PlayingTableTala;
import com.selnovel.interfaces.IForcedLogout;
import com.selnovel.interfaces.ISDialog;
import com.selnovel.interfaces.IShowInfoDialog;
import com.selnovel.interfaces.IShowServerMessage;
import com.selnovel.logic.IPConfig;
import com.selnovel.logic.LQ;
import com.selnovel.logic.LQ.Game;
import com.selnovel.logic.LoadBalancer;
import com.selnovel.logic.RoomGame;
import com.selnovel.logic.SPlayingTable;
import com.selnovel.logic.User;
import com.selnovel.network.CubeiaClient;
import com.selnovel.ui.dialogs.ChooseChannel;
import com.selnovel.ui.dialogs.OnDialogButtonClickListener;
import com.selnovel.ui.dialogs.SDialog;
import com.selnovel.ui.dialogs.SDialog3Options;
import com.selnovel.util.Log;
import com.selnovel.util.OnclickWithSoundListener;
import com.selnovel.util.SoundPlayer;
import com.selnovel.util.UtilGame;
import com.welvivio.game.CreateTableOption;
import com.welvivio.game.GameActivity;
import com.welvivio.headchat.ChatHeadService;
import com.welvivio.ui.dautruong.LobbyDT;
import com.welvivio.ui.dautruong.SpecialFragmentActivity;
import com.welvivio.ui.dautruong.TableCreateNew;
import com.welvivio.ui.fun52.Lobby52Fun;
import com.welvivio.ui.threeC.InviteDialog;
import com.welvivio.ui.threeC.WaitingRoom3C;
import com.welvivio.ui.threeCgold.WaittingRoomGold;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.vng.zingme.sdk.android.ZingMeSDK;

import gamebai.dangian.vn.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must supply getHandler(), which this class's onCreate already calls. The handler
 * therefore has to exist before the subclass's own onCreate body runs, for example as a field
 * initializer.
 */
@SuppressWarnings("deprecation")
public abstract class SActivity extends FragmentActivity implements
		IForcedLogout, IShowInfoDialog 
{
	
	/**
	 * Set in onCreate from isMiniDev(). Because it is static, it holds the result for the most
	 * recently created screen.
	 */
	public static boolean isMiniDev = false;
	/**
	 * Connectivity receiver for this screen. It is null whenever it is not registered, which lets
	 * onStart and unregisterNetworkingStateReceiver avoid registering or unregistering it twice.
	 */
	protected NetworkReceiver networkingReceiver = null;
	/**
	 * Per-screen flag. A broadcast reporting no network raises it, so the next broadcast with a
	 * network can offer a reconnect once and then clear it.
	 */
	private boolean isReconneted = false;
	/**
	 * Height the server bar grows to in playing tables: 5% of screen height, e.g. 36 px on a 720
	 * px tall display. It is computed at construction from the shared static metrics, before this
	 * screen's onCreate refreshes them, so until a first onCreate has filled them it reads a
	 * freshly constructed DisplayMetrics. addView later overwrites it.
	 */
	public int server_msg_height = (int)( getDisplayMetrics().heightPixels* 0.05f);
	
	/**
	 * Captured once at construction from the shared metrics and never updated. It reflects the
	 * state left by the previous screen's onCreate, not any later change.
	 */
	public final int GAME_WIDTH = displaymetrics.widthPixels;
	public final int GAME_HEIGHT = displaymetrics.heightPixels;
	/**
	 * Returns the referrer resource text, followed by _from_ and the stored ref value when a ref
	 * preference exists; e.g. a stored ref of x appends _from_x. The default official is never
	 * reached because the key is checked first.
	 */
	public String aquireRef()
	{
		String ret = getResources().getString(R.string.referrer);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if(prefs.contains("ref"))
		{
			ret += "_from_"+prefs.getString("ref", "official");
		}
		return ret;
	}
	
	/**
	 * Shared fonts loaded lazily in onCreate. Only typeface1, typeface2 and typeface5 are loaded
	 * here, each once per process while still null.
	 */
	public static Typeface typeface1;
	public static Typeface typeface2;
	public static Typeface typeface3;
	public static Typeface typeface4;
	public static Typeface typeface5;
	/**
	 * Base text size in sp, computed in onCreate from screen size and the user's font scale. It is
	 * static, so every screen reads the latest value.
	 */
	public static float TEXTSIZE;
	
	/**
	 * Unregisters and clears the receiver only when one is held, since unregistering a receiver
	 * that is not registered throws IllegalArgumentException. It is called from onStop and from
	 * the exit button of the lost-connection prompt.
	 */
	public void unregisterNetworkingStateReceiver()
	{
		if(networkingReceiver != null)
		{
			unregisterReceiver(networkingReceiver);
			networkingReceiver = null;
		}
	}
	
	/**
	 * Shows the three-choice lost-connection prompt on every screen except ZingLogin, replacing
	 * any dialog held in sdialog. The negative button returns to the login screen through
	 * reConnect. The neutral one clears the display name, runs the static reLogin and finishes
	 * this screen. The positive one stops listening for network changes and calls finishGame.
	 */
	public void lostConnection()
	{
		if(!(this instanceof ZingLogin)){
			dismissSDialog();
			SDialog3Options dialog = new SDialog3Options(this);
			// Stored in sdialog so that a later prompt or dismissSDialog can close this one first.
			// The assignment compiles because SDialog3Options is an SDialog.
			sdialog = dialog;
			dialog.setContent(getString(R.string.c3_lostconnection));
			dialog.setNegativeText(getString(R.string.c3_setting_txt_reconect));
			dialog.setNegativeOnClick(new OnDialogButtonClickListener(dialog) {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					reConnect();
				}
			});
	
			dialog.setNeutralText("Thử lại");
			dialog.setNeutralOnClick(new OnDialogButtonClickListener(dialog) {
				
				@Override
				public void onClick(View v) {
					User.getInstance().setDisplayName("");
					reLogin(SActivity.this);
					finish();
				}
			});
			
			dialog.setPositiveText(getString(R.string.c3_setting_txt_exit));
			dialog.setPositiveOnClick(new OnDialogButtonClickListener(dialog) {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					SActivity.this.unregisterNetworkingStateReceiver();
					finishGame();
				}
			});
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(false);
			// The 300 by 120 size goes through dpyToPx, so it scales with screen height rather
			// than density.
			dialog.showExplicit(dpyToPx(300), dpyToPx(120));
		}
	}
	
	/**
	 * Called by NetworkReceiver when the network returns after a loss. On ZingLogin it restarts
	 * the login screen at once and still shows the reconnect prompt; elsewhere only the prompt
	 * appears, sized 90% by 40% of the screen height.
	 */
	public void hasConnection()
	{
		dismissSDialog();
		if(this instanceof ZingLogin){
			reConnect();
		}
		sdialog = new SDialog(this);
		sdialog.setContent(getString(R.string.c3_hasconnection));
		sdialog.setPositiveText(getString(R.string.c3_setting_txt_reconect));
		sdialog.invisibleNegativeButton();
		sdialog.setPositiveOnClick(new OnDialogButtonClickListener(sdialog) {			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				reConnect();
			}
		});
		sdialog.setCanceledOnTouchOutside(false);
		sdialog.setCancelable(false);
		sdialog.showExplicit(
				(int) (getDisplayMetrics().heightPixels*0.9f),
				(int) (getDisplayMetrics().heightPixels*0.4f));
	}
	/**
	 * Shows the same reconnect prompt as hasConnection, without the ZingLogin shortcut. The only
	 * action it offers is reConnect.
	 */
	public void rename()
	{
		dismissSDialog();
		sdialog = new SDialog(this);
		sdialog.setContent(getString(R.string.c3_hasconnection));
		sdialog.setPositiveText(getString(R.string.c3_setting_txt_reconect));
		sdialog.invisibleNegativeButton();
		sdialog.setPositiveOnClick(new OnDialogButtonClickListener(sdialog) {			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				reConnect();
			}
		});
		sdialog.setCanceledOnTouchOutside(false);
		sdialog.setCancelable(false);
		sdialog.showExplicit(
				(int) (getDisplayMetrics().heightPixels*0.9f),
				(int) (getDisplayMetrics().heightPixels*0.4f));
	}
	/**
	 * Warns of a weak connection on any screen except ZingLogin. Positive just closes the dialog
	 * and negative reconnects. Unlike the other prompts it does not call setCancelable(false).
	 */
	public void weakConnection()
	{
		dismissSDialog();
		if(!(this instanceof ZingLogin)){
			sdialog = new SDialog(this);
			sdialog.setContent(getString(R.string.c3_weakconnection));
			sdialog.setPositiveText(getString(R.string.c3_taoban_txt_dongy));
			sdialog.setNegativeText(getString(R.string.c3_setting_txt_reconect));
			sdialog.setPositiveOnClick(new OnDialogButtonClickListener(sdialog) {			
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			sdialog.setNegativeOnClick(new OnDialogButtonClickListener(sdialog) {			
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					SActivity.this.reConnect();
				}
			});
			sdialog.setCanceledOnTouchOutside(false);
			sdialog.showExplicit(
					(int) (getDisplayMetrics().heightPixels*0.9f),
					(int) (getDisplayMetrics().heightPixels*0.4f));
		}
	}
	/**
	 * Prompt for a forced logout. Positive calls reLogin, which wipes the saved credentials.
	 * Negative only restarts the login screen through reConnect and keeps them.
	 */
	public void forcedLogoutPromt()
	{
		dismissSDialog();
		sdialog = new SDialog(this);
		sdialog.setContent(getString(R.string.c3_forcedLogoutPromt));
		sdialog.setPositiveText(getString(R.string.logout));
		sdialog.setNegativeText(getString(R.string.c3_setting_txt_reconect));
		sdialog.setPositiveOnClick(new OnDialogButtonClickListener(sdialog) {			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				SActivity.this.reLogin();
			}
		});
		sdialog.setNegativeOnClick(new OnDialogButtonClickListener(sdialog) {			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				SActivity.this.reConnect();
			}
		});
		sdialog.setCanceledOnTouchOutside(false);
		sdialog.setCancelable(false);
		sdialog.showExplicit(
				(int) (getDisplayMetrics().heightPixels*0.9f),
				(int) (getDisplayMetrics().heightPixels*0.4f));
	}
	/**
	 * Asks whether to leave the game; warning selects the warning text instead of the plain
	 * prompt. Confirming calls finishGame and declining cancels the dialog. Scallback calls this
	 * with false for code 402 and with true for 403.
	 */
	public void exitPromt(boolean warning)
	{
		dismissSDialog();
		sdialog = new SDialog(this);
		sdialog.setPositiveText(getString(R.string.c3_lobby_txt_thoat));
		sdialog.setNegativeText(getString(R.string.c3_lobby_txt_choitiep));
		sdialog.setPositiveOnClick(new OnDialogButtonClickListener(sdialog) {			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finishGame();
			}
		});
		sdialog.setNegativeOnClick(new OnDialogButtonClickListener(sdialog) {			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		sdialog.setCanceledOnTouchOutside(false);
		sdialog.setCancelable(false);
		String msg = getString(R.string.c3_exitPromt);
		if(warning) msg = getString(R.string.c3_exitWarningPromt);
		sdialog.setContent(msg);
		sdialog.showExplicit(
				(int) (getDisplayMetrics().heightPixels*0.9f),
				(int) (getDisplayMetrics().heightPixels*0.4f));
	}
	public static final boolean DEBUG = false;
	/**
	 * Persistent server text, already wrapped in a font tag by showStaticServerMsg(String). It is
	 * static, so each newly resumed screen shows it again.
	 */
	public static String staticMessage = "";
	/**
	 * Lock object. onResume calls notifyAll on it, so any thread waiting on it wakes when a screen
	 * comes to the front.
	 */
	public static final Object monitor = new Object();
	/**
	 * Metrics shared by all screens and by all the static size helpers. Each onCreate refreshes
	 * them and puts them in landscape order, with width at least height.
	 */
	public static DisplayMetrics displaymetrics = new DisplayMetrics();
	
	
	public void intentToActivity(Class<?> c)
	{
		Intent intent = new Intent(this, c);
		startActivity(intent);
	}
	
	/**
	 * Starts c expecting a result under code; gotoGame uses this for the 8004 table with code 800.
	 */
	public void intentForResult(Class<?> c, int code)
	{
		Log.i("INTENT FOR RESULT", "CALLED");
		Intent intent = new Intent(this, c);
		startActivityForResult(intent, code);
	}
	
	/**
	 * Handler that receives User's UI messages for this screen. It is called from onCreate,
	 * onResume and the dialog helpers, so it must not return null.
	 */
	abstract public Handler getHandler();
	
	/**
	 * Counter run down by silentCheckRunnable while silentChecking is true.
	 */
	public static int countChecking = 0;
	public static boolean silentChecking = false;
	/**
	 * Each run decrements countChecking only when silentChecking is set, then resets it to 120
	 * once it drops below 1. E.g. starting from 0, the first run logs and sets 120; with
	 * silentChecking on, 120 more runs bring it back to 0 and trigger the next reset.
	 */
	public static Runnable silentCheckRunnable = new Runnable() {
		@Override 
		public void run() 
		{
			if(silentChecking) countChecking--;
			if(countChecking < 1) 
			{
				Log.i("BACKGROUND", "SILENT CHATTING");
				countChecking = 120;
			}
		}
	};
	/**
	 * Order matters here. The stored language is applied before any text is inflated, and User is
	 * bound to the handler before messages can arrive. Metrics are refreshed before TEXTSIZE,
	 * isMiniDev and the server bar use them. The bar is looked up in the layout, so subclasses
	 * that take the bar branches must set their content view before this runs.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Resources res = getResources(); 
		DisplayMetrics dm = res.getDisplayMetrics(); 
		
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		
		LQ.initLanguage();
		// LQ.initLanguage sets the default and a saved appLanguage preference overrides it. The
		// lower-cased code then becomes both the resource locale and the JVM default locale.
		if(prefs.contains("appLanguage"))
		{
			LQ.languages = prefs.getString("appLanguage", LQ.languages);
			System.out.println(LQ.languages);
		}
		Configuration conf = res.getConfiguration(); 
		conf.locale = new Locale(LQ.languages.toLowerCase()); 
		Locale.setDefault(new Locale(LQ.languages.toLowerCase()));
		res.updateConfiguration(conf, dm);
		
		User.setPlayingtable(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// Pending callbacks and messages on the handler are cleared before User is bound to it, so
		// nothing queued earlier is delivered after the new binding.
		getHandler().removeCallbacksAndMessages(null);
		User.getInstance().bindUI(getHandler());

		// The hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		Window w = getWindow();
		w.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		
		// Refreshes the shared metrics. The swap below keeps width as the larger side, so every
		// dpx/dpy helper assumes landscape even when the window reports portrait.
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		
		if(displaymetrics.heightPixels > displaymetrics.widthPixels)
		{
			int temp = displaymetrics.heightPixels;
			displaymetrics.heightPixels = displaymetrics.widthPixels;
			displaymetrics.widthPixels = temp;
		}
		
		// Example on 1280 by 720 with scaledDensity 2 and fontScale 1: (1280+720)/57.2 is about
		// 34.97 px, or 17.48 sp, and 0.9 times that is about 15.7 sp. The result is then divided
		// by fontScale, so at a font scale of 1.3 it becomes about 12.1 sp.
		TEXTSIZE = pixelsToSp((displaymetrics.widthPixels + displaymetrics.heightPixels)/57.2f);
    	float scale = getResources().getConfiguration().fontScale;
    	TEXTSIZE = (0.9f*TEXTSIZE)/scale;
    	
    	// Evaluated after the swap, so it sees landscape-ordered metrics.
    	isMiniDev = isMiniDev();
    	
    	// The auto-dismiss runnable is static and built once. It closes the shared waiting dialog
    	// if it is still showing and toasts the timeout text through the screen held in instance.
    	if(autoDissmissWaitingDialog == null)
    	{
    		autoDissmissWaitingDialog = new Runnable() {
    			
    			@Override
    			public void run() {
    				if(dialogWaitting != null && dialogWaitting.isShowing())
    				{
    					dialogWaitting.dismiss();
    					instance.showShortToast(instance.getString(R.string.timeout));
    				}
    			}
    		};
    	}
    	// A placeholder TextView is created first, so serverMsg is never null on screens that use
    	// neither bar. The branches below replace it with the layout's tvSystemMsg.
    	serverMsg = new TextView(this);
    			
		if(this instanceof SPlayingTable || this instanceof GameActivity)
		{
			regisServerMessageTextInPlayingTable();
		}
		else if(this instanceof IShowServerMessage )
		{
			regisServerMessageText();
		}
		 
		// Marquee setup: a repeat limit of -1 scrolls forever. A marquee only runs while the view
		// is selected, and showServerMsg toggles selection to delay the scroll.
		serverMsg.setMarqueeRepeatLimit(-1);
		serverMsg.setSelected(true);
		serverMsg.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		serverMsg.setSingleLine();
		serverMsg.setFocusable(true);
		serverMsg.setFocusableInTouchMode(true);
		serverMsg.setFreezesText(true);
		serverMsg.setGravity(Gravity.CENTER);
		
		
		// Listens for connectivity changes. Any exception from registration is ignored, and the
		// field still holds the new receiver.
		IntentFilter filter = new IntentFilter(
                "android.net.conn.CONNECTIVITY_CHANGE");
		networkingReceiver = new NetworkReceiver();
		try{
			registerReceiver(networkingReceiver, filter);
		}catch(Exception e){
		}
		
		 // Fonts are loaded from assets once per process, and later screens reuse the static
		 // instances.
		 if(typeface1==null)
			 typeface1 =Typeface.createFromAsset(getAssets(), "fonts/UTMAMBROSIA.TTF");
		 if(typeface2==null)
			 typeface2=Typeface.createFromAsset(getAssets(),"fonts/UTMFACEBOOKBKT.TTF");
		 if(typeface5 == null)//register the font
			typeface5 = Typeface.createFromAsset(getAssets(),"fonts/brushsbi.ttf");
	}
	
	/**
	 * Recursively set a font for all child TextView's
	 * @param mContainer
	 * @param mFont
	 */
	public static final void setAppFont(ViewGroup mContainer, Typeface mFont, boolean reflect)
	{
	    // A null container or font leaves the tree unchanged.
	    if (mContainer == null || mFont == null) return;

	    final int mCount = mContainer.getChildCount();

	    // Loop through all of the children.
	    for (int i = 0; i < mCount; ++i)
	    {
	        final View mChild = mContainer.getChildAt(i);
	        if (mChild instanceof TextView)
	        {
	            // Set the font if it is a TextView.
	            ((TextView) mChild).setTypeface(mFont);
	        }
	        else if (mChild instanceof ViewGroup)
	        {
	            // Recursively attempt another ViewGroup.
	            setAppFont((ViewGroup) mChild, mFont, true);
	        }
	        else if(reflect)
	        {
	        	try 
	    		{
	        		// Views that are neither TextViews nor groups get the font only when reflect
	        		// is true and they expose a public setTypeface(Typeface); failures are
	        		// ignored. Nested groups are always walked with reflect set to true, whatever
	        		// the caller passed.
	        		final Method mSetTypeface = mChild.getClass().getMethod("setTypeface", Typeface.class);
	        		mSetTypeface.invoke(mChild, mFont);
	    		} 
	    		catch (Exception e) { }
	        }
	    }
	    
	}
	
	/**
	 * Server-message bar. It stays a plain TextView until onCreate swaps in the layout's
	 * tvSystemMsg on screens that use it.
	 */
	protected TextView serverMsg;
	/**
	 * Lobby-style bar. The text is 4% of screen height converted to sp, and the bar starts fully
	 * transparent. Tapping it opens the current text in an info dialog sized by fractions 1 and
	 * 0.4, but only when there is text. showServerMsg fades it in and out by alpha.
	 */
	public void regisServerMessageText() 
	{
		serverMsg = (TextView) findViewById(R.id.tvSystemMsg);
		float textSize = pixelsToSp(getDisplayMetrics().heightPixels * 0.04f);
		serverMsg.setTextSize(textSize);
		serverMsg.setOnClickListener(null);
		ViewHelper.setAlpha(serverMsg, 0);
		serverMsg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = serverMsg.getText().toString();
				if(content.length() > 0)showInfoDialog(content, 1, 0.4f);
			}
		});
	}
	
	/**
	 * Playing-table bar. The text is 3.5% of screen height, e.g. 25.2 px or 12.6 sp at
	 * scaledDensity 2 on a 720 px display, and the background tint depends on LQ.gameApp. The bar
	 * is hidden by a layout height of 0 rather than by alpha. Tapping cancels any pending hide
	 * timer and collapses the bar over 800 ms.
	 */
	public void regisServerMessageTextInPlayingTable() 
	{
		serverMsg = (TextView) findViewById(R.id.tvSystemMsg);
		
		float textSize = UtilGame.pixelsToSp(this, getDisplayMetrics().heightPixels * 0.035f);
		serverMsg.setTextSize(textSize);
		
		if(LQ.gameApp == LQ.Game.langquat || LQ.gameApp == LQ.Game.c3  || LQ.gameApp == LQ.Game.fun52 || LQ.gameApp == Game.c3kh)
			serverMsg.setBackgroundColor(0xcc1c1029);
		else if(LQ.gameApp == LQ.Game.c3gold)
			serverMsg.setBackgroundColor(0xccaaaaaa);
		else
			serverMsg.setBackgroundColor(0x99eeeeee);
		
		serverMsg.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if(serverMsgCountDown !=null){
					serverMsgCountDown.cancel();
				}
				// Animates from the full bar height down to 0 regardless of the current height, so
				// a tap while the bar is collapsed briefly reopens it before it shrinks.
				ValueAnimator va = ValueAnimator.ofInt(server_msg_height, 0);
				va.addUpdateListener(serverMsgListenter);
				va.setDuration(800);
				va.start();
			}
		});
		
		// Starts collapsed; showServerMsg grows it to server_msg_height.
		serverMsg.getLayoutParams().height = 0;
	}
	
	/**
	 * Timer that hides or cycles the bar. It is shared by showServerMsg and showStaticServerMsg,
	 * and each cancels the old timer before starting a new one, so only one schedule drives the
	 * bar at a time. onDestroy cancels it.
	 */
	public CountDownTimer serverMsgCountDown;
	/**
	 * Applies each animated height to the bar's layout params and requests layout. Every grow and
	 * collapse animation uses it.
	 */
	public ValueAnimator.AnimatorUpdateListener serverMsgListenter = new ValueAnimator.AnimatorUpdateListener()
	{
		@Override
		public void onAnimationUpdate(ValueAnimator animation) 
		{
			int value = (Integer) animation.getAnimatedValue();
			serverMsg.getLayoutParams().height = value;
			serverMsg.requestLayout();
		}
	};
	
	/**
	 * Shows one server message. The text is localized and wrapped in a font colour chosen by
	 * LQ.gameApp, and any running hide timer is cancelled first. Playing tables grow the bar from
	 * its current height and schedule a collapse. Lobby screens fade it in for 45 s, then fall
	 * back to the static message if one is set.
	 */
	public void showServerMsg(String msg)
	{
		String s = UtilGame.getlocalstring(msg);
		String s1;
		if(LQ.gameApp == LQ.Game.langquat)
		{
			s1 = "<font color='#ffff00'>" + s + "</font>";
		}
		else if(LQ.gameApp == LQ.Game.c3 || LQ.gameApp == LQ.Game.c3lao || LQ.gameApp == LQ.Game.c3kh)
		{
			s1 = "<font color='#bbffff'>" + s + "</font>";
		}
		else if(LQ.gameApp == LQ.Game.c3gold)
		{
			s1 = "<font color='#891b0c'>" + s + "</font>";
		}
		else if(LQ.gameApp == LQ.Game.fun52)
		{
			s1 = "<font color='#d3ffce'>" + s + "</font>";
		}
		else
		{
			s1 = "<font color='#800000'>" + s + "</font>";
		}
		
		if(serverMsgCountDown !=null){
			serverMsgCountDown.cancel();
		}
		serverMsg.bringToFront();
		if(this instanceof SPlayingTable || this instanceof GameActivity)
		{
			ValueAnimator va = ValueAnimator.ofInt(serverMsg.getLayoutParams().height, server_msg_height);
			va.addUpdateListener(serverMsgListenter);
			va.setDuration(600);
			va.start();
			
			// Measures the localized plain text, not the HTML, with the bar's own paint. The width
			// decides between a static line and a scrolling marquee.
			Rect bounds = new Rect();
			TextPaint textPaint = serverMsg.getPaint();

			textPaint.getTextBounds(s, 0, s.length(), bounds);

			int width = bounds.width();
			
			// The comparison uses the layout-params width, so a negative constant such as
			// MATCH_PARENT always sends the text to the scrolling branch. Text that fits stays for
			// 6 s while the timer raises the bar every second, then collapses over 600 ms.
			if(width < serverMsg.getLayoutParams().width)
			{
				serverMsg.setText(Html.fromHtml(s1));
				
				serverMsgCountDown = new CountDownTimer(6000, 1000) {					
					@Override
					public void onTick(long millisUntilFinished) 
					{
						serverMsg.bringToFront();
					}
					
					@Override
					public void onFinish() 
					{
						ValueAnimator va = ValueAnimator.ofInt(server_msg_height, 0);
						va.addUpdateListener(serverMsgListenter);
						va.setDuration(600);
						va.start();
					}
				}.start();
			}
			else
			{
				// Long text gets leading spaces and is shown unselected, so the marquee waits.
				// With a 10 s timer ticking each second, millisUntilFinished/1000 first equals 7
				// about 3 s in; that selects the view and starts the scroll. The bar collapses
				// when the timer ends.
				serverMsg.setSelected(false);
				serverMsg.setText(Html.fromHtml("               " + s1));
				
				serverMsgCountDown = new CountDownTimer(10000, 1000) {					
					@Override
					public void onTick(long millisUntilFinished) 
					{
						if((int)(millisUntilFinished/1000) == 7)
						{
							serverMsg.setSelected(true);// start marquee animation
						}
						serverMsg.bringToFront();
					}
					
					@Override
					public void onFinish() 
					{
						ValueAnimator va = ValueAnimator.ofInt(server_msg_height, 0);
						va.addUpdateListener(serverMsgListenter);
						va.setDuration(600);
						va.start();
					}
				}.start();
			}
		}
		else if(this instanceof IShowServerMessage)
		{
			// Lobby branch: fade in over 1 s and hold for 45 s. The single interval means onTick
			// does no work. When it ends, an empty staticMessage fades the bar out; otherwise the
			// static text takes over under a 5 minute timer ticking every 20 s.
			ObjectAnimator.ofFloat(serverMsg, "alpha", new float[] {0f, 1f}).setDuration(1000).start();
			serverMsg.setText(Html.fromHtml("  " + s1));
			serverMsgCountDown = new CountDownTimer(45000, 45000) {
				
				@Override
				public void onTick(long millisUntilFinished) {
				}
				
				@Override
				public void onFinish() {
					if(staticMessage.length() < 1)
					{
						ObjectAnimator.ofFloat(serverMsg, "alpha", new float[] {1f, 0f}).setDuration(1000).start();
					}
					else
					{
						ObjectAnimator.ofFloat(serverMsg, "alpha", new float[] {0f, 1f}).setDuration(1000).start();
						serverMsg.setText(Html.fromHtml("           " + staticMessage));
						serverMsgCountDown = new CountDownTimer(300000, 20000) {					
							@Override
							public void onTick(long millisUntilFinished) {
								// Blinks by seconds left: an odd suf/20 fades in and an even one
								// fades out. E.g. 280 s gives 14 and fades out, and 260 s gives 13
								// and fades in, so the state flips on every tick.
								int suf = (int)(millisUntilFinished/1000);
								if(suf / 20 %2 == 1)
								{
									ObjectAnimator.ofFloat(serverMsg, "alpha", new float[] {0f, 1f}).setDuration(1000).start();
								}
								else
								{
									ObjectAnimator.ofFloat(serverMsg, "alpha", new float[] {1f, 0f}).setDuration(1000).start();
								}
							}
							
							@Override
							public void onFinish() {
								ObjectAnimator.ofFloat(serverMsg, "alpha", new float[] {1f, 0f}).setDuration(1000).start();
							}
						}.start();
					}
				}
			}.start();
		}
	}
	
	public void showStaticServerMsg(String msg)
	{
		// Localizes msg and stores it as the static message, adding a colour by app only when it
		// has no font tag yet. c3gold is not listed here, so it gets the default colour rather
		// than the one showServerMsg uses.
		staticMessage = UtilGame.getlocalstring(msg);
		if(!staticMessage.contains("<font"))
		{
			if(LQ.gameApp == LQ.Game.langquat)
				staticMessage = "<font color='#ffff00'>" + staticMessage + "</font>";
			else if(LQ.gameApp == LQ.Game.c3 || LQ.gameApp == LQ.Game.c3kh || LQ.gameApp == LQ.Game.c3lao)
				staticMessage = "<font color='#bbffff'>" + staticMessage + "</font>";
			else if(LQ.gameApp == LQ.Game.fun52)
				staticMessage = "<font color='#d3ffce'>" + staticMessage + "</font>";
			else
				staticMessage = "<font color='#800000'>" + staticMessage + "</font>";
		}
		showStaticServerMsg();
	}
	/**
	 * Redisplays staticMessage on this screen. onResume calls it, so the text follows the user
	 * between screens. Tables send any text longer than one character through showServerMsg, which
	 * wraps it in another colour tag. Lobby screens blink it for 5 minutes.
	 */
	public void showStaticServerMsg()
	{
		if(serverMsgCountDown !=null){
			serverMsgCountDown.cancel();
		}
		serverMsg.bringToFront();
		if(this instanceof SPlayingTable || this instanceof GameActivity)
		{
			if(staticMessage.length() > 1) showServerMsg(staticMessage);
		}
		else if(this instanceof IShowServerMessage)
		{
			if(staticMessage.length() < 1)
			{
				// A single-value animator runs from the current alpha to 0, which hides the bar
				// when there is no static message.
				ObjectAnimator.ofFloat(serverMsg, "alpha", new float[] {0f}).setDuration(1000).start();
			}
			else
			{
				ObjectAnimator.ofFloat(serverMsg, "alpha", new float[] {0f, 1f}).setDuration(1000).start();
				serverMsg.setText(Html.fromHtml("           " + staticMessage));
				serverMsgCountDown = new CountDownTimer(300000, 60000) {					
					@Override
					public void onTick(long millisUntilFinished) {
						// Here the mapping is reversed and ticks come every 60 s. 300 s gives 15
						// and fades out, 240 gives 12 and fades in, 180 gives 9 and fades out, and
						// so on until onFinish fades the bar out.
						int suf = (int)(millisUntilFinished/1000);
						if(suf / 20 %2 == 1)
						{
							ObjectAnimator.ofFloat(serverMsg, "alpha", new float[] {1f, 0f}).setDuration(1000).start();
						}
						else
						{
							ObjectAnimator.ofFloat(serverMsg, "alpha", new float[] {0f, 1f}).setDuration(1000).start();
						}
					}
					
					@Override
					public void onFinish() {
						ObjectAnimator.ofFloat(serverMsg, "alpha", new float[] {1f, 0f}).setDuration(1000).start();
					}
				}.start();
			}
		}
	}
	/**
	 * Returns the window's topmost view as a ViewGroup, or null when it is not one. addView relies
	 * on it being a group.
	 */
	public ViewGroup getRootView()
	{
		View rootView = findViewById(android.R.id.content).getRootView();
		if(rootView instanceof ViewGroup) 
		{
			rootView = (ViewGroup)rootView;
		}
		else 
		{
			rootView = null;
		}
		return (ViewGroup)rootView;
	}
	
	/**
	 * Adds subView to the window root, sized as fractions of the screen and right-aligned. Width
	 * is fw of screen width, height is fh of screen height, x is screen width minus width, and y
	 * is ftop of height. E.g. fw 0.5, fh 0.05 and ftop 0.1 on 1280 by 720 give 640 by 36 at x 640,
	 * y 72. It also overwrites server_msg_height, so later grow animations use the new height.
	 */
	public void addView(View subView, float fw, float fh, float ftop)
	{
		int width = (int)(fw*getDisplayMetrics().widthPixels);
		server_msg_height = (int)(fh*getDisplayMetrics().heightPixels);
		getRootView().addView(subView, width, server_msg_height);
		ViewHelper.setX(subView, getDisplayMetrics().widthPixels - width);
		ViewHelper.setY(subView, (int) (getDisplayMetrics().heightPixels * ftop));
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reapplies LQ.languages to the resources and the JVM default on each resume, so a
		// language changed on another screen takes effect here too.
		Resources res = getResources(); 
		DisplayMetrics dm = res.getDisplayMetrics(); 
		Configuration conf = res.getConfiguration(); 
		conf.locale = new Locale(LQ.languages.toLowerCase()); 
		Locale.setDefault(new Locale(LQ.languages.toLowerCase()));
		res.updateConfiguration(conf, dm);
		
		// In the c3lao app, every text view in the window gets the Lao font on each resume. The
		// font is loaded from assets anew every time.
		if(LQ.gameApp == Game.c3lao)
		{
			Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/NotoSansLao-Regular.ttf");
			setAppFont((ViewGroup)(findViewById(android.R.id.content)).getRootView(), mFont, true);
		}
		
		// Marks this screen as current for getCurrentScreen and the static helpers, then wakes
		// every thread waiting on monitor.
		instance = this;
		synchronized (monitor) 
		{
			monitor.notifyAll();
		}
		
		// Rebinds User to this screen's handler, replacing the binding made by whichever screen
		// was in front before.
		User.setPlayingtable(this);
		User.getInstance().bindUI(getHandler());
		
		showStaticServerMsg();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
	}
	
	/**
	 * Re-registers the network receiver that onStop dropped. The null check prevents a second
	 * registration right after onCreate.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		instance = this;
		if(networkingReceiver == null)
		{
			networkingReceiver = new NetworkReceiver();
			registerReceiver(networkingReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		}
	}
	
	/**
	 * Stops network callbacks while the screen is not visible.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		
		unregisterNetworkingStateReceiver();
	}
	
	/**
	 * Returns the latest screen to start or resume. It is never cleared here, so it can point to a
	 * screen that has since stopped or been destroyed.
	 */
	public static SActivity getCurrentScreen() {
		return instance;
	}

	private static SActivity instance;
	
	/**
	 * One waiting dialog shared by all screens. Showing a new one dismisses the old one, even if
	 * another screen opened it.
	 */
	static ProgressDialog dialogWaitting = null;
	
	
	static Runnable autoDissmissWaitingDialog;
	/**
	 * Closes the shared waiting dialog if it is shown and cancels the auto-dismiss on this
	 * screen's handler only. A timeout posted on another screen's handler still fires, but it does
	 * nothing once the dialog is gone.
	 */
	public void dismissWaitingDialog()
	{
		if(dialogWaitting != null && dialogWaitting.isShowing())
		{
			Log.i("Waitting Dialog", "Showing wd dismissed");
			dialogWaitting.dismiss();
		}
		getHandler().removeCallbacks(autoDissmissWaitingDialog);
	}
	
	/**
	 * Last prompt created by this screen's connection, exit and reconnect helpers. Each of them
	 * dismisses the previous one through dismissSDialog before replacing it.
	 */
	private SDialog sdialog = null;
	/**
	 * Dismiss failures are ignored, such as the IllegalArgumentException raised when the dialog's
	 * window is already detached.
	 */
	public void dismissSDialog()
	{
		try {
			if(sdialog != null)
			{
				sdialog.dismiss();
			}
		} catch (IllegalArgumentException e1) {
		} catch (Exception e) {
		}
	}
	
	public ProgressDialog showWaitingDialog()
	{
		return showWaitingDialogWithTitle(getString(R.string.processing));
	}
	
	/**
	 * Replaces the shared waiting dialog: it dismisses the old one and its pending timeout, then
	 * shows a cancelable spinner with title. Outside ZingLogin the dialog closes itself after 15 s
	 * with a timeout toast. If this screen is finishing, nothing new is shown and the old, already
	 * dismissed dialog is returned.
	 */
	public ProgressDialog showWaitingDialogWithTitle(String title)
	{
		Log.i("Waitting Dialog", "Showing wd: " + title);
		
		if(dialogWaitting != null) dialogWaitting.dismiss();
		getHandler().removeCallbacks(autoDissmissWaitingDialog);
		
		if(this != null && !this.isFinishing())
		{
			dialogWaitting = new ProgressDialog(this);
			dialogWaitting.setMessage(title);
			dialogWaitting.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialogWaitting.setCancelable(true);
			dialogWaitting.setCanceledOnTouchOutside(false);
			dialogWaitting.show();
			if(!(this instanceof ZingLogin)) getHandler().postDelayed(autoDissmissWaitingDialog, 15000);
		}
		return dialogWaitting;
	}
	
	/**
	 * Logs out of the server, stops the chat-head service and brings ZingLogin to the top with
	 * shutdown set. CLEAR_TOP closes the screens above it, and SINGLE_TOP delivers the intent to
	 * an existing instance instead of creating another.
	 */
	public void finishGame()
	{
		CubeiaClient.getInstance().sendLogout();
		stopService(new Intent(this, ChatHeadService.class));
		Intent intent = new Intent(getApplicationContext(), ZingLogin.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("shutdown", true);
		startActivity(intent);
	}
	
	/**
	 * Same as finishGame() for callers that only have a Context.
	 */
	public static void finishGame(Context ctx){
		CubeiaClient.getInstance().sendLogout();
		ctx.stopService(new Intent(ctx, ChatHeadService.class));
		Intent intent = new Intent(ctx, ZingLogin.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("shutdown", true);
		ctx.startActivity(intent);
	}
	
	/**
	 * Logs out and restarts ZingLogin without the shutdown extra. NEW_TASK lets the same intent
	 * start from the application context.
	 */
	public void reConnect()
	{
		CubeiaClient.getInstance().sendLogout();
		stopService(new Intent(this, ChatHeadService.class));
		Intent intent = new Intent(getApplicationContext(), ZingLogin.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	public static void reConnect(Context ctx){  
		CubeiaClient.getInstance().sendLogout();
		ctx.stopService(new Intent(ctx, ChatHeadService.class));
		Intent intent = new Intent(ctx, ZingLogin.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}
	
	/**
	 * Asks for confirmation with the exit-warning text, then does what reConnect does. Cancel
	 * leaves the session untouched.
	 */
	protected void reConnectWithWarning()
	{
		String msg = getString(R.string.c3_exitWarningPromt);
		dismissSDialog();
		sdialog = new SDialog(this);
		sdialog.setContent(msg);
		sdialog.setPositiveText(getString(R.string.c3_setting_txt_reconect));
		sdialog.setNegativeText(getString(R.string.c3_btn_huy));
		sdialog.setPositiveOnClick(new OnDialogButtonClickListener(sdialog) {			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				CubeiaClient.getInstance().sendLogout();
				getApplicationContext().stopService(new Intent(getApplicationContext(), ChatHeadService.class));
				Intent intent = new Intent(getApplicationContext(), ZingLogin.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		sdialog.setNegativeOnClick(new OnDialogButtonClickListener(sdialog) {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		sdialog.setCanceledOnTouchOutside(false);
		sdialog.setCancelable(false);
		sdialog.showExplicit(
				(int) (getDisplayMetrics().heightPixels*0.9f),
				(int) (getDisplayMetrics().heightPixels*0.4f));
	}
	
	/**
	 * Uses the application context, so the intent can still start after this screen has finished.
	 */
	public void reLogin()
	{
		reLogin(getApplicationContext());
	}
	
	/**
	 * Wipes the saved login before logging out. It calls User.resetSovandachoi, sets SLIVZ to
	 * false, username to 1 and password to empty, committing each separately. It then logs out of
	 * the server (and, in the langquat app, the SDK session), stops the chat head and restarts
	 * ZingLogin. Preferences are read through User.getSActivity(), not ctx, so a User screen must
	 * be set.
	 */
	public static void reLogin(Context ctx) {
		User.resetSovandachoi();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(User.getSActivity());		
		prefs.edit().putBoolean("SLIVZ", false).commit();
		prefs.edit().putString("username", "1").commit();
		prefs.edit().putString("password", "").commit();
		
		CubeiaClient.getInstance().sendLogout();
		if(LQ.gameApp == Game.langquat)ZingMeSDK.getInstance().logout(ctx);
		
		ctx.stopService(new Intent(ctx, ChatHeadService.class));
		Intent intent = new Intent(ctx, ZingLogin.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}
	
	/**
	 * Opens the playing screen for User.gameId. 8004 opens PlayingTableBinh expecting result code
	 * 800; 8002, 8006 and 8007 open their own tables. 8003, 8005, 8008, 8010 and 8012 share
	 * GameActivity, and any other id does nothing.
	 */
	public void gotoGame() {
		if (User.gameId == 8004) 
		{
			intentForResult(PlayingTableBinh.class, 800);
		} 
		else if (User.gameId == 8002) 
		{
			intentToActivity(PlayingTableBacay.class);
		}
		else if (User.gameId == 8005) 
		{
			intentToActivity(GameActivity.class);
		}
		else if (User.gameId == 8012) 
		{
			intentToActivity(GameActivity.class);
		}
		else if (User.gameId == 8010) 
		{
			intentToActivity(GameActivity.class);
		}
		else if (User.gameId == 8006) 
		{
			intentToActivity(PlayingTableTala.class);
		}
		else if (User.gameId == 8007) 
		{
			intentToActivity(PlayingTableChan.class);
		}
		else if (User.gameId == 8003) 
		{
			intentToActivity(GameActivity.class);
		}
		else if (User.gameId == 8008) 
		{
			intentToActivity(GameActivity.class);
		}
	}
	
	/**
	 * Opens SpecialFragmentActivity with code as appcode. For code 16, which gotoPayment uses, an
	 * info dialog is shown instead while LQ.invisibleGame contains 1002.
	 */
	public void gotoSpecialFragments(int code, int resultCode) {
		if(code == 16 &&LQ.invisibleGame .contains(1002))
		{
			showInfoDialog(getString(R.string.chuc_nang_dang_hoan_thien));
		}
		else
		{
			Intent intent = new Intent(this, SpecialFragmentActivity.class);
			intent.putExtra("appcode", code);
			startActivityForResult(intent, resultCode);
		}
	}
	
	/**
	 * Treats the last entry of User's room list as the free room. Inside that room the table is
	 * created by createFreeGame; otherwise the pctable request goes to the server. With an empty
	 * room list nothing happens.
	 */
	public void sendCreateTable()
	{
		if(User.getInstance().roomGame.length >= 1)
		{			
			RoomGame freeRoom = User.getInstance().roomGame[User.getInstance().roomGame.length -1];
			if(User.roomId == freeRoom.get_Id())
			{
				createFreeGame();
			}
			else
			{
				try {
					JSONObject data = new JSONObject();
					data.put("evt", "pctable");
					CubeiaClient.getInstance().sendServicePacket(data.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void gotoCreateTable()
	{
		if(LQ.gameApp == Game.langquat)
		{
			Intent intent = new Intent(this, CreateTableOption.class);
			startActivity(intent);
		}
		else
		{
			Intent intent = new Intent(this, TableCreateNew.class);
			startActivity(intent);
		}
	}

	/**
	 * Shows the waiting dialog and requests a new table with agMin 0 and a player limit by game
	 * id. The limit is 9 for 8002, 8008 and 8010, 5 for 8003 and 8012, and 4 for the rest,
	 * including unknown ids. The Type field is GameDataBacay.CHOICHUONGDANHNUOC for every game.
	 */
	public void createFreeGame() {

		showWaitingDialogWithTitle(getString(R.string.processing));
		
		int maxPlayer = 4;
		int agMin = 0;

		if(User.gameId==8004)
		{
			agMin=0;
			maxPlayer = 4;
		}else if(User.gameId==8002)
		{
			agMin=0;
			maxPlayer=9;
		}else if(User.gameId==8005)
		{
			agMin=0;
			maxPlayer=4;
		}else if(User.gameId==8012)
		{
			agMin=0;
			maxPlayer=5;
		}else if(User.gameId==8010)
		{
			agMin=0;
			maxPlayer=9;
		}else if(User.gameId==8006)
		{
			agMin=0;
			maxPlayer=4;
		}else if(User.gameId==8007)
		{
			agMin = 0;
			maxPlayer = 4;
		}else if(User.gameId==8003)
		{
			agMin=0;
			maxPlayer=5;
		}else if(User.gameId==8008)
		{
			agMin=0;
			maxPlayer=9;
		}


		try {
			JSONObject jo = new JSONObject();
			jo.put("Type", GameDataBacay.CHOICHUONGDANHNUOC);
			CubeiaClient.getInstance().sendCreateTableRequest(5, agMin,
					maxPlayer, 0, jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/** Checks a new account's name, password and repeat, then registers it and logs in. */
	public void registerAndLogin(String uname, String pass, String pass2)
	{
		// Checks run in order, so only the first failure is reported: any null field, then a login
		// name under 6 characters, then either password under 6, then a mismatch. On success the
		// password becomes User.accesstoken, onreg is set, and login starts with game id 0.
		if(uname==null||pass==null||pass2==null){
			showInfoDialog(getString(R.string.c3_napthe_error2));
		}else if(uname.length()<6){
			showInfoDialog("Tên đăng nhập không được nhỏ hơn 6 ký tự.");
		}else if(pass.length()<6||pass2.length()<6){
			showInfoDialog("Mật khẩu không được nhỏ hơn 6 ký tự.");
		}else if(!pass.equals(pass2)){
			showInfoDialog(getString(R.string.c3_reg_error2));
		}else{
			User.getInstance().setLoginname(uname);
			User.getInstance().set_userid(1);
			User.accesstoken=pass;
			User.onreg=true;
			getIpToLogin();
		}
	}
	
	public void getIpToLogin()
	{
		getIpToLogin(0);
	}
	
	/**
	 * When per-user routing is on and a URL is set, %username% is replaced with the login name and
	 * fetched asynchronously. A JSON reply becomes LQ.loadBalancer and a parse failure clears it,
	 * while an HTTP failure leaves the previous balancer in place. Every path ends in
	 * attempLogin(gameid); without routing it is called directly.
	 */
	public void getIpToLogin(int gameid)
	{
		System.out.println("getIpToLogin");
		if(LQ.useIPDriverByUser && LQ.urlGetIpByUser != null && LQ.urlGetIpByUser.length() >= 1)
		{
			String url = LQ.urlGetIpByUser.replace("%username%", User.getInstance().getLoginname());
			System.out.println("urlGetIpByUser: " + url);
			
			showWaitingDialog();
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(url, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String result = new String(responseBody);
					System.out.println(result);
					try {
						JSONObject jo = new JSONObject(result);
						LQ.loadBalancer = new LoadBalancer(jo);
					} catch (JSONException e) {
						LQ.loadBalancer = null;
						e.printStackTrace();
					}
					catch(Exception e)
					{
						LQ.loadBalancer = null;
						e.printStackTrace();
					}
					
					attempLogin(gameid);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					attempLogin(gameid);
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
			
		}
		else attempLogin(gameid);
	}
	
	public void attempLogin()
	{
		attempLogin(0);
	}
	
	/**
	 * Runs only with an access token. It sets the operator id for the apps listed, forces user id
	 * 1 and shows the connecting dialog. It then continues with gameid, or with the saved gameid
	 * preference (default 8011) when gameid is 0. The login name and token are saved to
	 * preferences even when the token is null.
	 */
	public void attempLogin(int gameid)
	{
		System.out.println("attemp Login");
		
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(User.getSActivity());
		
		if (User.accesstoken != null) 
		{
			


			if(LQ.gameApp == Game.c3gold)
			{
				User.operatorId = 5000;
			}
			if(LQ.gameApp == Game.c3lao)
			{
				User.operatorId = 6000;
			}
			if(LQ.gameApp == Game.c3kh)
			{
				User.operatorId = 5000;
			}
			if(LQ.gameApp == Game.dautruong)
			{
				User.operatorId = 500;
			}
			if(LQ.gameApp == LQ.Game.fun52)
			{
				User.operatorId = 5200;
			}
			
			User.getInstance().set_userid(1);
			
			showWaitingDialogWithTitle(getString(R.string.connecting));
			
			gotoGameWithChannelChoosingFromHome(gameid == 0 ? prefs.getInt("gameid", 8011) : gameid);
		}
		prefs.edit().putString("username", User.getInstance().getLoginname()).commit();
		prefs.edit().putString("password", User.accesstoken).commit();
	}
	
	/**
	 * Picks a server for gameType at random from the load balancer, also recording whether it is a
	 * VIP channel, then enters the game. With no balancer or no channel, the current
	 * CubeiaClient.HOST is kept.
	 */
	public void gotoGameWithChannelChoosingFromHome(int gameType)
	{
		if(LQ.loadBalancer == null) gotoGame(gameType);
		else
		{
			List<IPConfig> availableList = LQ.loadBalancer.getAvailableChannel(gameType);
			if(availableList.size() == 0)
			{
				gotoGame(gameType);
			}
			else if(availableList.size() >= 1)
			{
				// randInt is inclusive at both ends, so with 3 channels the index is 0, 1 or 2.
				int index = randInt(0, availableList.size() - 1);
				CubeiaClient.HOST = availableList.get(index).ip;
				LQ.inVIPChannel = availableList.get(index).isVIP;
				gotoGame(gameType);
			}
		}
	}
	
	/**
	 * Like the variant above, but lets the player choose. A single channel is taken directly; two
	 * or more open ChooseChannel, 260 wide for two and 360 otherwise, before dpyToPx scaling.
	 */
	public void gotoGameWithChannelChoosing(int gameType)
	{
		if(LQ.loadBalancer == null) gotoGame(gameType);
		else
		{
			List<IPConfig> availableList = LQ.loadBalancer.getAvailableChannel(gameType);
			if(availableList.size() == 0)
			{
				gotoGame(gameType);
			}
			else if(availableList.size() == 1)
			{
				CubeiaClient.HOST = availableList.get(0).ip;
				LQ.inVIPChannel = availableList.get(0).isVIP;
				gotoGame(gameType);
			}
			else
			{
				ChooseChannel chooseChannelDialog = new ChooseChannel(this,
						availableList, gameType, this);
				int width = 360;
				if(availableList.size() == 2) width = 260;
				chooseChannelDialog.showExplicit(dpyToPx(width), dpyToPx(140));
			}
		}
	}
	
	/**
	 * Returns a uniform integer in [min, max], both ends inclusive; e.g. (0, 2) computes
	 * nextInt(3). min equal to max returns min, and max below min makes nextInt throw
	 * IllegalArgumentException. A new Random is created on every call.
	 */
	public int randInt(int min, int max) 
	{
	    Random rand = new Random();
	    return rand.nextInt((max - min) + 1) + min;
	}

    public void playSound(int soundid) 
    {
        SoundPlayer.playSound(this, soundid);
    }
    
    /**
     * Builds the bottom-aligned chat input only when isInGame is true; otherwise nothing is shown.
     */
    public void showChatDialog(boolean isInGame)
    {
    	if(isInGame)
    	{
    		final Dialog dialog = new Dialog(this);		
    		View rv = getLayoutInflater().inflate(R.layout.dialog_chat, null);
    		
    		ImageView btnclose = (ImageView) rv.findViewById(R.id.close);
    		
    		btnclose.setOnClickListener(new DialogOnclick(dialog) {
					@Override
					public void OnClickWithSound(View v) {
						dialog.dismiss();
					}
				});
    		
    		rv.findViewById(R.id.ptop).setVisibility(View.GONE);
    		
    		final EditText input = (EditText) rv.findViewById(R.id.txtChatContent);
    		
    		input.setMaxLines(1);
    		input.setHint(getString(R.string.enter_chat_content));
    		input.setImeActionLabel(getString(R.string.c3_btn_send), EditorInfo.IME_ACTION_SEND);
			input.setOnKeyListener(new DialogOnKey(dialog) {
				
				@Override
				public boolean onKey(View v, int keyCode,
						KeyEvent event) {
					 final EditText einput = (EditText)v;
					    // Acts on the Enter key's non-down event, so one press sends once, and
					    // returning false still lets the key through. The trimmed text goes to
					    // User.chatInGame, then the keyboard hides and the dialog closes.
					    if((event.getAction() != KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
					    {
					      try
					      {
					    	  String content = einput.getText().toString().trim();
					    	  InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					    	  imm.hideSoftInputFromWindow(einput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					    	  User.getInstance().chatInGame(content);
					    	  this.dialog.dismiss();
					      } catch (NumberFormatException e)
					      {  
					    	  this.dialog.dismiss();
					      }
					    }
					    return false;
				}
			});
    		
    		input.setOnClickListener(new OnclickWithSoundListener() {
				
				@Override
				public void OnClickWithSound(View v) {
					v.setFocusable(true);
					v.setFocusableInTouchMode(true);
				}
			});
    		
    		// The title feature has to be requested before setContentView.
    		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    		dialog.setContentView(rv);
    		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();  
            params.gravity = Gravity.BOTTOM;  
            dialog.getWindow().setAttributes(params);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            
            
            // On each focus change, showing the keyboard is posted to the handler so it runs after
            // the dialog window has settled. The delayed requestFocus below triggers it about 300
            // ms after show.
            input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
				   
				    getHandler().post(new Runnable() {
				        public void run() {
				            InputMethodManager imm = (InputMethodManager)
				                    getSystemService(INPUT_METHOD_SERVICE);
				            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
				        }
				    });
				}
			});
            
            input.postDelayed(new Runnable() {
                public void run() {
                    input.requestFocus();
                }
            }, 300);
            
            Button btn = (Button) rv.findViewById(R.id.btnSendChat);
            // The send button does the same as Enter: the trimmed text goes to chatInGame, the
            // keyboard hides and the dialog closes.
            btn.setOnClickListener(new DialogChatOnbtnSendClick(dialog, input) {
				
				@Override
				public void OnClickWithSound(View v) 
				{
					String content = editText.getText().toString().trim();
			    	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			    	imm.hideSoftInputFromWindow(input.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					User.getInstance().chatInGame(content);
					this.dialog.dismiss();				
				}
			});
    	}		
    }
    /**
     * Last standard toast from showShortToast, kept so the next call can cancel it.
     */
    public Toast toast;
	/**
	 * Outside c3lao, it cancels the previous toast when it is shown or has no view, then shows the
	 * localized text. In c3lao it shows a custom toast with the Lao font, 60 dpy above the bottom.
	 * There the text is not localized, and the field is not updated because a local variable of
	 * the same name is used.
	 */
	public void showShortToast(String content)
	{
		if(LQ.gameApp!=Game.c3lao){
			if(toast!=null){
				if(toast.getView() == null || toast.getView().isShown()){
					// true if visible (a text toast has no view on Android 11+)
					toast.cancel();
				}
			}
			toast= Toast.makeText(this, UtilGame.getlocalstring(content), Toast.LENGTH_SHORT);
			toast.show();
		}else{
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.toast_layout,
			                               (ViewGroup) findViewById(R.id.toast_layout_root));

			TextView text = (TextView) layout.findViewById(R.id.text);
			text.setText(content);
			Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/NotoSansLao-Regular.ttf");
			if(LQ.gameApp==Game.c3lao ||LQ.gameApp==Game.c3kh){
				text.setTypeface(mFont);
			}

			Toast toast = new Toast(getApplicationContext());
			toast.setGravity(Gravity.BOTTOM, 0, dpyToPx(60));
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(layout);
			toast.show();
		}

	}
	
	/**
	 * Long-duration counterpart of showShortToast. The standard toast here is not stored, so a
	 * later call never cancels it.
	 */
	public void showLongToast(String content)
	{
		if(LQ.gameApp!=Game.c3lao){
			Toast.makeText(this, UtilGame.getlocalstring(content), Toast.LENGTH_LONG).show();
		}else{
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.toast_layout,
			                               (ViewGroup) findViewById(R.id.toast_layout_root));

			TextView text = (TextView) layout.findViewById(R.id.text);
			text.setText(content);
			Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/NotoSansLao-Regular.ttf");
			if(LQ.gameApp==Game.c3lao ||LQ.gameApp==Game.c3kh){
				text.setTypeface(mFont);
			}

			Toast toast = new Toast(getApplicationContext());
			toast.setGravity(Gravity.BOTTOM, 0, dpyToPx(60));
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);
			toast.show();
		}

	}
	
	@Override
	public SDialog showInfoDialog(String content) {
		dismissWaitingDialog();
		SDialog dialog = new SDialog(this);
		dialog.setContent(UtilGame.getlocalstring(content));
		dialog.setPositiveText(getString(R.string.dialog_ok));
		dialog.invisibleNegativeButton();
		dialog.setPositiveOnClick(new OnDialogButtonClickListener(dialog) {
			@Override
			public void onClick(View v) {
				this.dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.showExplicit(
				(int) (displaymetrics.heightPixels*0.9f),
				(int) (displaymetrics.heightPixels*0.4f));
		return dialog;
	}

	@Override
	public SDialog showInfoDialog(String content, float width, float height) {

		SDialog dialog = new SDialog(this);
		dialog.setContent(UtilGame.getlocalstring(content));
		dialog.setPositiveText(getString(R.string.dialog_ok));
		dialog.invisibleNegativeButton();
		dialog.setPositiveOnClick(new OnDialogButtonClickListener(dialog) {
			@Override
			public void onClick(View v) {
				this.dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show(width, height);
		return dialog;
	}

	

	/**
	 * Returns true when Wi-Fi, mobile or the active network reports connected, checked in that
	 * order. It is static and takes a Context, so it is separate from the instance method
	 * hasConnection() that shows the prompt.
	 */
	public static boolean hasConnection(final Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo wifiNetwork = cm
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiNetwork != null && wifiNetwork.isConnected()) {
			return true;
		}

		NetworkInfo mobileNetwork = cm
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobileNetwork != null && mobileNetwork.isConnected()) {
			return true;
		}

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {
			return true;
		}

		return false;
	}
	
	/**
	 * Returns the shared static metrics. The refill from the window runs only if the field has
	 * been set to null, since it is initialized at class load.
	 */
	public DisplayMetrics getDisplayMetrics()
	{
		if(displaymetrics == null)
		{
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		}
		return displaymetrics;
	}
	
	public static DisplayMetrics getDisplayMetrics(Activity atc)
	{
		if(displaymetrics == null)
		{
			atc.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		}
		return displaymetrics;
	}
	
	
	
	/**
	 * Runs on each connectivity broadcast while registered, and only when User has a UI handler
	 * and its current screen is not finishing. Losing the network raises isReconneted and shows
	 * the lost-connection prompt, replacing any earlier one. Regaining it after a loss shows the
	 * reconnect prompt once and clears the flag.
	 */
	public class NetworkReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {

			// The local boolean does not hide the outer methods: hasConnection(context) is the
			// static check, and hasConnection() below is SActivity's prompt.
			final boolean hasConnection = hasConnection(context);
			if (User.getInstance().uiHandler != null
					&& User.getSActivity() != null
					&& !User.getSActivity().isFinishing())
				if (hasConnection) {
					if (isReconneted) {
						hasConnection();
						isReconneted = false;
					}

				} else {
					if (!isReconneted) {
						isReconneted = true;
					}
					lostConnection();
				}

		}
	}
	
	/**
	 * Only logs the orientation and the stored height; the shared metrics are not refreshed here.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.i("CONFIG", "LANDSCAPE");
			Log.i("CONFIG", "HEIGHT: " + getDisplayMetrics().heightPixels);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.i("CONFIG", "PORTRAIT");
			Log.i("CONFIG", "HEIGHT: " + getDisplayMetrics().heightPixels);
		}
	}
	
	/**
	 * Shows vip as five stars in view, which must be a RelativeLayout: vip/2 full stars, then a
	 * half star when vip is odd. E.g. vip 5 gives two full, one half and two empty stars; vip 1
	 * gives one half; vip 0 or below gives all empty. vip 10 gives five full, but an odd vip of 11
	 * or more indexes stars[5] and throws. Each star is a square of width/5 at left margin i times
	 * that, so a 200 px view gives 40 px stars at 0, 40, 80, 120 and 160.
	 */
	public void setStar(int vip,ViewGroup view){
		ImageView[] stars = new ImageView[5];
		for (int i = 0; i < stars.length; i++) { 
            stars[i] = new ImageView(this); 
		}
		view.removeAllViews();
		int check=vip/2;
		int percent=vip%2;
		// getWidth is 0 until the view has been laid out, and then every star gets zero size.
		int size=view.getWidth();
		System.out.println("size : "+ size);

			
			for (int i = 0; i < stars.length; i++) { 
	             view.addView(stars[i]); 
	             stars[i].setImageResource(R.drawable.star_0);
	           	if(vip>0){
	        		if(check==0){
	        			if(percent==1){
	        				stars[0].setImageResource(R.drawable.star_null);
	        			}else{
	        				stars[0].setImageResource(R.drawable.star_1);
	        			}
	        		}else{
	        			// stars[check] gets the half star on every pass. Its own pass first resets
	        			// it to empty and then sets it again, so it ends as the half star.
	        			if(percent==1)
	        			stars[check].setImageResource(R.drawable.star_null);
	        			if(i<=(check-1)){
	        				stars[i].setImageResource(R.drawable.star_1);
	        			}
	        		}
	        	}
	        	((RelativeLayout.LayoutParams) stars[i].getLayoutParams()).leftMargin = (size/5) * i;
	        	ViewGroup.LayoutParams parms = stars[i].getLayoutParams();
	        	parms.width= (size/5);
	        	parms.height= (size/5);
	        	stars[i].setLayoutParams(parms);
	        	
			}
	
		view.requestLayout();
	}
	
	/**
	 * Same as above, with the row width passed in as size instead of read from view.
	 */
	public void setStar(int vip,ViewGroup view,int size){
		ImageView[] stars = new ImageView[5];
		for (int i = 0; i < stars.length; i++) { 
            stars[i] = new ImageView(this); 
		}
		view.removeAllViews();
		int check=vip/2;
		int percent=vip%2;
		System.out.println("size : "+ size);

			
			for (int i = 0; i < stars.length; i++) { 
	             view.addView(stars[i]); 
	             stars[i].setImageResource(R.drawable.star_0);
	           	if(vip>0){
	        		if(check==0){
	        			if(percent==1){
	        				stars[0].setImageResource(R.drawable.star_null);
	        			}else{
	        				stars[0].setImageResource(R.drawable.star_1);
	        			}
	        		}else{
	        			if(percent==1)
	        			stars[check].setImageResource(R.drawable.star_null);
	        			if(i<=(check-1)){
	        				stars[i].setImageResource(R.drawable.star_1);
	        			}
	        		}
	        	}
	        	((RelativeLayout.LayoutParams) stars[i].getLayoutParams()).leftMargin = (size/5) * i;
	        	ViewGroup.LayoutParams parms = stars[i].getLayoutParams();
	        	parms.width= (size/5);
	        	parms.height= (size/5);
	        	stars[i].setLayoutParams(parms);
	        	
			}
	
		view.requestLayout();
	}
	/**
	 * Static form for callers without an SActivity; ctx creates the image views.
	 */
	public static void setStar(Context ctx, int vip,ViewGroup view,int size){
		ImageView[] stars = new ImageView[5];
		for (int i = 0; i < stars.length; i++) { 
            stars[i] = new ImageView(ctx); 
		}
		view.removeAllViews();
		int check=vip/2;
		int percent=vip%2;
		System.out.println("size : "+ size);

			
			for (int i = 0; i < stars.length; i++) { 
	             view.addView(stars[i]); 
	             stars[i].setImageResource(R.drawable.star_0);
	           	if(vip>0){
	        		if(check==0){
	        			if(percent==1){
	        				stars[0].setImageResource(R.drawable.star_null);
	        			}else{
	        				stars[0].setImageResource(R.drawable.star_1);
	        			}
	        		}else{
	        			if(percent==1)
	        			stars[check].setImageResource(R.drawable.star_null);
	        			if(i<=(check-1)){
	        				stars[i].setImageResource(R.drawable.star_1);
	        			}
	        		}
	        	}
	        	((RelativeLayout.LayoutParams) stars[i].getLayoutParams()).leftMargin = (size/5) * i;
	        	ViewGroup.LayoutParams parms = stars[i].getLayoutParams();
	        	parms.width= (size/5);
	        	parms.height= (size/5);
	        	stars[i].setLayoutParams(parms);
	        	
			}
	
		view.requestLayout();
	}
	
	/**
	 * Cancels the server-bar timer so it stops animating this screen's view.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(serverMsgCountDown != null) serverMsgCountDown.cancel();
	}
	
	/**
	 * Whether invites are accepted. loadPrefs loads it, and the always-deny button of the invite
	 * dialogs clears it.
	 */
	public static boolean nhanloimoi = true;
	public static boolean soundOn = true;
	public static boolean vibrate = true;
	public static boolean TST_giamdan = true;
	public static boolean TST_anbanday = false;
	public static boolean TST_banphuhop = false;
	/**
	 * Open invite dialogs across all screens. Both invite methods keep at most three: when a
	 * fourth arrives, the oldest is dismissed, so size 3 drops to 2 and the new one makes 3.
	 */
	static ArrayList<ISDialog> inviteList = new ArrayList<ISDialog>();
	
	protected ImageButton invitePlayer;
	/**
	 * Shows an invite to table tid only on lobby-type screens that are not finishing. n, ag and
	 * agu fill /name/, /ag/ and /tablestake/ in the template, with amounts formatted and followed
	 * by the coin name. The langquat app gets three choices; the others get join or deny, with
	 * relay_ivp visible. Joining dismisses the dialog and enters tid, ignoring exceptions.
	 */
	public void showInviteBox(String n, int ag, String t, final int tid, int agu) 
	{
		if((this instanceof WaitingRoom || this instanceof GameOption || this instanceof LobbyDT || this instanceof WaitingRoom3C || this instanceof Lobby52Fun || this instanceof WaittingRoomGold) && !isFinishing())
		{
			if(LQ.gameApp == LQ.Game.langquat)
			{
				SDialog3Options dialog = new SDialog3Options(this);
				dialog.setPositiveText(getString(R.string.accept_join_game));
				dialog.setNegativeText(getString(R.string.deny_join_game));
				dialog.setNeutralText(getString(R.string.always_deney_join_game));
				dialog.setPositiveOnClick(new OnDialogButtonClickListener(dialog) {
					
					@Override
					public void onClick(View v) {
						try {
							this.dialog.dismiss();
							this.dialog = null;
							User.getInstance().enterTable(tid);
						} catch (Exception e) {}
					}
				});
				dialog.setNegativeOnClick(new OnDialogButtonClickListener(dialog) {
					
					@Override
					public void onClick(View v) {
						this.dialog.cancel();
					}
				});
				
				dialog.setNeutralOnClick(new OnDialogButtonClickListener(dialog) {
					
					@Override
					public void onClick(View v) {
						this.dialog.cancel();
						// Always-deny saves nhanloimoi as false, updates the static flag and
						// dismisses every listed invite. The list itself is not cleared.
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SActivity.this);
						prefs.edit().putBoolean("nhanloimoi", false).commit();
						nhanloimoi = false;
						for(ISDialog dialog : inviteList)
						{
							dialog.dismiss();
						}
					}
				});
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				String msg = getString(R.string.invite_mesage).replace("/name/", n).replace("/ag/", UtilGame.formatAG(ag) + " " + LQ.getCoin()).
						replace("/tablestake/", UtilGame.formatAG(agu) + " " + LQ.getCoin());
				dialog.setContent(msg);
				dialog.showExplicit(dpyToPx(280), dpyToPx(120));
				
				if(inviteList.size() > 2)
				{
					ISDialog sdialog = inviteList.get(0);
					sdialog.dismiss();
					inviteList.remove(0);
				}
				inviteList.add(dialog);
			}
			else
			{
				SDialog dialog = new SDialog(this);
				dialog.setPositiveText(getString(R.string.accept_join_game));
				dialog.setNegativeText(getString(R.string.deny_join_game));
				dialog.setPositiveOnClick(new OnDialogButtonClickListener(dialog) {
					
					@Override
					public void onClick(View v) {
						try {
							this.dialog.dismiss();
							this.dialog = null;
							User.getInstance().enterTable(tid);
						} catch (Exception e) {}
					}
				});
				dialog.setNegativeOnClick(new OnDialogButtonClickListener(dialog) {
					
					@Override
					public void onClick(View v) {
						this.dialog.cancel();
					}
				});
				
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				String msg = getString(R.string.invite_mesage).replace("/name/", n).replace("/ag/", UtilGame.formatAG(ag) + " " + LQ.getCoin()).
						replace("/tablestake/", UtilGame.formatAG(agu) + " " + LQ.getCoin());
				dialog.setContent(msg);
				dialog.relay_ivp.setVisibility(View.VISIBLE);
				dialog.show(0.95f, 0.55f);
				
				if(inviteList.size() > 2)
				{
					ISDialog sdialog = inviteList.get(0);
					sdialog.dismiss();
					inviteList.remove(0);
				}
				inviteList.add(dialog);
			}
		}
	}
	
	/**
	 * Loads the sound and invite settings, both defaulting to true, and resets the three TST flags
	 * to fixed values. soundOn is then passed to SoundPlayer.mute.
	 */
	public static void loadPrefs(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		soundOn = prefs.getBoolean("refSoundOn", true);
		nhanloimoi = prefs.getBoolean("nhanloimoi", true);
		TST_giamdan = true;
		TST_anbanday = false;
		TST_banphuhop = false;
		SoundPlayer.mute(soundOn);
	}
	
	/**
	 * Listener bases that carry the dialog, and for sending also the input field, into the
	 * anonymous listeners built in showChatDialog.
	 */
	abstract class DialogOnclick extends OnclickWithSoundListener
	{
		Dialog dialog;
		DialogOnclick(Dialog d)
		{
			this.dialog = d;
		}
	}
	
	abstract class DialogOnKey implements View.OnKeyListener
	{
		Dialog dialog;
		DialogOnKey(Dialog d)
		{
			this.dialog = d;
		}
	}
	
	abstract class DialogChatOnbtnSendClick extends OnclickWithSoundListener
	{
		Dialog dialog;
		EditText editText;
		DialogChatOnbtnSendClick(Dialog d, EditText e)
		{
			this.dialog = d;
			this.editText = e;
		}
	}
	
	/**
	 * True for screens under 300 px high. onCreate calls it after the swap, so height is at most
	 * width and the ratio test against 1.4 always holds; only the height decides. E.g. 320 by 240
	 * gives true and 800 by 480 gives false.
	 */
	private boolean isMiniDev() {
		return (getDisplayMetrics().heightPixels < 300
				&& getDisplayMetrics().heightPixels/(float) getDisplayMetrics().widthPixels < 1.4f);
	}
	
	/**
	 * Blocking GET that returns the response body, or an empty string on failure. It must run off
	 * the main thread, which is why the dialog work is posted to the current screen's handler. IO
	 * and protocol errors are only printed, leaving the waiting dialog to its 15 s timeout; any
	 * other exception dismisses it and toasts failedMsg.
	 */
	public static String httpReq(String url, String waitingMsg, String failedMsg) 
	{
		try {
			User.getSActivity().getHandler().post(new Runnable() 
			{
				@Override
				public void run() 
				{
					User.getSActivity().showWaitingDialogWithTitle(waitingMsg);
				}
			});
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(url);

			HttpResponse response = httpclient.execute(httpget);
			if (response != null) {
				User.getSActivity().getHandler().post(new Runnable() 
				{
					@Override
					public void run() 
					{
						User.getSActivity().dismissWaitingDialog();
					}
				});
				InputStream inputstream = response.getEntity().getContent();
				return convertStreamToString(inputstream);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e1) {
			User.getSActivity().getHandler().post(new Runnable() 
			{
				@Override
				public void run() 
				{
					User.getSActivity().dismissWaitingDialog();
					User.getSActivity().showShortToast(failedMsg);
				}
			});
			
		}
			
		return "";
	}
	
	/**
	 * Blocking GET that shows no waiting dialog of its own. On success it still posts
	 * dismissWaitingDialog, which closes a waiting dialog opened by other code. Any failure
	 * returns an empty string.
	 */
	public static String httpSilentReq(String url) 
	{
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(url);

			HttpResponse response = httpclient.execute(httpget);
			if (response != null) {
				User.getSActivity().getHandler().post(new Runnable() 
				{
					@Override
					public void run() 
					{
						User.getSActivity().dismissWaitingDialog();
					}
				});
				InputStream inputstream = response.getEntity().getContent();
				return convertStreamToString(inputstream);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e1) {
		}
			
		return "";
	}

	/**
	 * Reads UTF-8 text line by line and joins the lines without separators, so a and b on two
	 * lines become ab. The reader uses an 8-character buffer. Any exception returns an empty
	 * string, and the stream is closed only when reading completes.
	 */
	public static String convertStreamToString(InputStream is) {
		BufferedReader rd;
		StringBuilder total = new StringBuilder();

		try {
			rd = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
			String line;

			while ((line = rd.readLine()) != null) {
				total.append(line);
			}
			is.close();

		} catch (Exception e) {
			return "";
		}
		return total.toString();

	}
	
	/**
	 * Recursive walk that sets the size on every TextView, including Buttons and EditTexts. The
	 * root itself is not changed.
	 */
	public static void setAllChildrenTextSize(ViewGroup root, float size)
	{
		int childCount = root.getChildCount();
		
		for(int i = 0; i < childCount; i++)
		{
			View child = root.getChildAt(i);
			if(child instanceof ViewGroup) setAllChildrenTextSize((ViewGroup) child, size);
			if(child instanceof TextView) ((TextView)child).setTextSize(size);
		}
	}
	
	/**
	 * Same recursive walk for text colour, again skipping the root.
	 */
	public static void setAllChildrenTextColor(ViewGroup root, int color)
	{
		int childCount = root.getChildCount();
		
		for(int i = 0; i < childCount; i++)
		{
			View child = root.getChildAt(i);
			if(child instanceof ViewGroup) setAllChildrenTextColor((ViewGroup) child, color);
			if(child instanceof TextView) ((TextView)child).setTextColor(color);
		}
	}
	
	/**
	 * Depth-first search: matches inside a child group come before the group itself, and the root
	 * is never tested. Tags match by equals, so only a tag equal to the given String counts.
	 */
	public static ArrayList<View> getViewsByTag(ViewGroup root, String tag)
	{
	    ArrayList<View> views = new ArrayList<View>();
	    final int childCount = root.getChildCount();
	    for (int i = 0; i < childCount; i++)
	    {
	        final View child = root.getChildAt(i);
	        if (child instanceof ViewGroup)
	        {
	            views.addAll(getViewsByTag((ViewGroup) child, tag));
	        }

	        final Object tagObj = child.getTag();
	        if (tagObj != null && tagObj.equals(tag))
	        {
	            views.add(child);
	        }

	    }
	    return views;
	}
	
	/**
	 * Sets the sp size on every tagged TextView under root; other tagged views are skipped.
	 */
	public static void setTextSizeByTag(ViewGroup root, String tag, float size)
	{
		ArrayList<View> views = getViewsByTag(root, tag);
		for(View view : views)
		{
			if(view instanceof TextView) ((TextView)view).setTextSize(size);
		}
	}
	
	public static void setViewTextSize(View view, float size)
	{
		if(view instanceof TextView) ((TextView)view).setTextSize(size);
	}
	
	public static void setViewsTextSize(View[] views, float size)
	{
		for(View view : views)
		{
			setViewTextSize(view, size);
		}
	}
	
	/**
	 * Looks the id up in this screen's layout. An id that is not found gives null, which
	 * setViewTextSize ignores.
	 */
	public void setViewTextSize(int view, float size)
	{
		setViewTextSize(findViewById(view), size);
	}
	
	public void setViewsTextSize(int[] views, float size)
	{
		for(int view : views)
		{
			setViewTextSize(view, size);
		}
	}
	
	/**
	 * Scales a design size against an 800-px-wide canvas with a 1.575 factor, ignoring density.
	 * E.g. 100 on a 1280 px wide screen gives 100 times 1.575 times 1.6 = 252 px, truncated.
	 */
	public static int dpxToPx(int dp)
	{
		return (int) (dp*1.575f*(displaymetrics.widthPixels/800.0f));
	}
	
	/**
	 * Same scaling against a 480-px-high canvas. E.g. 100 on a 720 px tall screen gives 100 times
	 * 1.575 times 1.5 = 236.25, so 236 px.
	 */
	public static int dpyToPx(int dp)
	{
		return (int) (dp*1.575f*(displaymetrics.heightPixels/480.0f));
	}
	
	/**
	 * Both width and height use the width-based dpxToPx scale.
	 */
	public static void setViewSizeByDPx(View view, int dpw, int dph)
	{
		view.getLayoutParams().width = dpxToPx(dpw);
		view.getLayoutParams().height = dpxToPx(dph);
	}
	
	public static void setViewSizeByDPy(View view, int dpw, int dph)
	{
		view.getLayoutParams().width = dpyToPx(dpw);
		view.getLayoutParams().height = dpyToPx(dph);
	}
	
	public static void setViewHeightByDPx(View view, int dph)
	{
		view.getLayoutParams().height = (int) (dph * 1.575f * (displaymetrics.widthPixels/800.0f));
	}
	
	public static void setViewHeightByDPy(View view, int dph)
	{
		view.getLayoutParams().height = (int) (dph * 1.575f * (displaymetrics.heightPixels/480.0f));
	}
	
	public static void setViewWidthByDPx(View view, int dpw)
	{
		view.getLayoutParams().width = (int) (dpw * 1.575f * (displaymetrics.widthPixels/800.0f));
	}
	
	public static void setViewWidthByDPy(View view, int dpw)
	{
		view.getLayoutParams().width = (int) (dpw * 1.575f * (displaymetrics.heightPixels/480.0f));
	}
	
	public static void setViewsSizeByDPx(View[] views, int dpw, int dph)
	{
		for(View view : views) setViewSizeByDPx(view, dpw, dph);
	}
	
	public static void setViewsSizeByDPy(View[] views, int dpw, int dph)
	{
		for(View view : views) setViewSizeByDPy(view, dpw, dph);
	}
	
	public static void setViewsHeightByDPx(View[] views, int dph)
	{
		for(View view : views) setViewHeightByDPx(view, dph);
	}
	
	public static void setViewsHeightByDPy(View[] views, int dph)
	{
		for(View view : views) setViewHeightByDPy(view, dph);
	}
	
	public static void setViewsWidthByDPx(View[] views, int dpw)
	{
		for(View view : views) setViewWidthByDPx(view, dpw);
	}
	
	public static void setViewsWidthByDPy(View[] views, int dpw)
	{
		for(View view : views) setViewWidthByDPy(view, dpw);
	}
	
	
	/**
	 * Id-based forms look the view up for each assignment; an id missing from the layout throws
	 * NullPointerException.
	 */
	public void setViewSizeByDPx(int view, int dpw, int dph)
	{
		findViewById(view).getLayoutParams().width = (int) (dpw * 1.575f * (displaymetrics.widthPixels/800.0f));
		findViewById(view).getLayoutParams().height = (int) (dph * 1.575f * (displaymetrics.widthPixels/800.0f));
	}
	
	public void setViewSizeByDPy(int view, int dpw, int dph)
	{
		findViewById(view).getLayoutParams().width = (int) (dpw * 1.575f * (displaymetrics.heightPixels/480.0f));
		findViewById(view).getLayoutParams().height = (int) (dph * 1.575f * (displaymetrics.heightPixels/480.0f));
	}
	
	public void setViewHeightByDPx(int view, int dph)
	{
		findViewById(view).getLayoutParams().height = (int) (dph * 1.575f * (displaymetrics.widthPixels/800.0f));
	}
	
	public void setViewHeightByDPy(int view, int dph)
	{
		findViewById(view).getLayoutParams().height = (int) (dph * 1.575f * (displaymetrics.heightPixels/480.0f));
	}
	
	public void setViewWidthByDPx(int view, int dpw)
	{
		findViewById(view).getLayoutParams().width = (int) (dpw * 1.575f * (displaymetrics.widthPixels/800.0f));
	}
	
	public void setViewWidthByDPy(int view, int dpw)
	{
		findViewById(view).getLayoutParams().width = (int) (dpw * 1.575f * (displaymetrics.heightPixels/480.0f));
	}
	
	public void setViewsSizeByDPx(int[] views, int dpw, int dph)
	{
		for(int view : views) setViewSizeByDPx(view, dpw, dph);
	}
	
	public void setViewsSizeByDPy(int[] views, int dpw, int dph)
	{
		for(int view : views) setViewSizeByDPy(view, dpw, dph);
	}
	
	public void setViewsHeightByDPx(int[] views, int dph)
	{
		for(int view : views) setViewHeightByDPx(view, dph);
	}
	
	public void setViewsHeightByDPy(int[] views, int dph)
	{
		for(int view : views) setViewHeightByDPy(view, dph);
	}
	
	public void setViewsWidthByDPx(int[] views, int dpw)
	{
		for(int view : views) setViewWidthByDPx(view, dpw);
	}
	
	public void setViewsWidthByDPy(int[] views, int dpw)
	{
		for(int view : views) setViewWidthByDPy(view, dpw);
	}
	
	/**
	 * Converts with the shared scaledDensity, which includes the user's font scale; e.g. 30 px at
	 * 2.0 gives 15 sp.
	 */
	public static float pixelsToSp(float px) {
		return px / displaymetrics.scaledDensity;
	}

	public static float spToPixels(float sp) {
		return sp * displaymetrics.scaledDensity;
	}
	
	/**
	 * Casts the running Application, which must be an LQ or this throws ClassCastException.
	 */
	public LQ myApplication()
	{
		return (LQ)getApplication();
	}
	
	/**
	 * Users whose operatorId is not 107 open the special payment fragment with code 16 and request
	 * code 1; operator 107 goes to NapLQ instead.
	 */
	public void gotoPayment() 
	{
		if(isRegUser())gotoSpecialFragments(16, 1);			
		else intentToActivity(NapLQ.class);
	}
	
	public boolean isRegUser()
	{
		return User.operatorId != 107;
	}
	
	/**
	 * Ignores act and applies the same test as isRegUser().
	 */
	public static boolean isRegUser(Activity act)
	{
		return User.operatorId != 107;
	}
	
	/**
	 * A non-negative av gives the numbered avatar for the app. A negative av builds a per-uid
	 * image URL: a 160 px file on Honeycomb and later, a 50 px one before.
	 */
	public static String buildAvatar(String uid, int av)
	{
		String newurl = null;
		if (av >= 0) {
			newurl = buildAvatar(av);
			System.out.println("build avatar: "+newurl);
		} else {
			newurl = "http://s120.avatar.zdn.vn/avatar_files/5/3/f/9/" + uid
					+ "_160_2.jpg";
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				newurl = "http://1.1.s50.avatar.zdn.vn/avatar_files/5/3/f/9/"
						+ uid + "_50_2.jpg";
			}
			System.out.println("build avatar: "+newurl);
		}
		
		return newurl;
	}
	
	/**
	 * Builds the numbered avatar URL for the app. dautruong maps the number into 1 to 30 with
	 * (avaNO % 30) + 1, e.g. 45 gives 16; apps not listed get null.
	 */
	public static String buildAvatar(int avaNO)
	{
		if (LQ.gameApp == LQ.Game.langquat 
				|| LQ.gameApp == LQ.Game.c3
				|| LQ.gameApp == LQ.Game.fun52
				|| LQ.gameApp == LQ.Game.c3kh
				|| LQ.gameApp == LQ.Game.c3lao
				|| LQ.gameApp == LQ.Game.c3gold) return "http://services.example/mservices/avatars/" + avaNO + ".png";
		else if (LQ.gameApp == LQ.Game.dautruong)
			return "http://mobile.example/avatars/"+((avaNO%30)+1)+".png";
		else return null;
	}
	
	/**
	 * Builds the Graph API profile-picture URL for fid at 200 by 200.
	 */
	public static String buildFBAvatar(String fid)
	{
		return "https://graph.facebook.com/v2.4/" + fid
				+ "/picture?width=200&height=200&redirect=true";
	}
	
	/**
	 * Shifts each character up by 7 and folds results that land between 57 and 97, or above 122,
	 * back toward the digits. E.g. '3' (51) becomes 58, and 58 minus 57 plus 48 gives 49, '1'; 'a'
	 * becomes 'h'; 'z' (122) becomes 129, then 55, '7'. Upper-case letters fall in the folded gap
	 * too: 'A' becomes 72 and then 63, '?'.
	 */
	public String encodePass(String pass)
	{
		char[] cs = new char[pass.length()]; 
		for (int i = 0; i < pass.length(); i++) {
			cs[i] = (char) (pass.charAt(i) + 7);
			if(cs[i] > 57 && cs[i] < 97){
				cs[i] -= 57;
				cs[i] += 48;
			}
			else if(cs[i] > 122){
				cs[i] -= 122;
				cs[i] += 48;
			}
		}
		return new String(cs);
	}
	
	/**
	 * Masks bitmap to the oval inscribed in its bounds. The oval is drawn opaque, then SRC_IN
	 * keeps source pixels only where it was painted, so the paint colour does not matter, only its
	 * alpha. The input is recycled, so callers must not use it afterwards.
	 */
	public static Bitmap getCircleBitmap(Bitmap bitmap) {
		final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(output);

		final int color = Color.RED;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawOval(rectF, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		bitmap.recycle();

		return output;
	}
	
	public void setPlayerPicture(ImageView imageView, String url) 
    {
		setPlayerPicture(imageView, null, url);
    }
	
	public void setPlayerPicture(ImageView imageView, TextView textView, String url) 
    {
		setPlayerPicture(new ImageView[]{imageView}, textView, url);
    }
	
	/**
	 * A url containing a slash is used as it is. Anything else is treated as a profile id and
	 * turned into a 200 by 200 Graph API picture URL. All image views load the same URL in the
	 * app's circle style.
	 */
	public void setPlayerPicture(ImageView[] imageViews, TextView textView, String url) {
		
		final boolean circle = LQ.isCirclePictureStyle();
		
		if (url.contains("/")) {
			for(ImageView imageView : imageViews)setPicture(imageView, url, circle);
		} else {
			final String s = "https://graph.facebook.com/v2.3/" + url + "/picture?width=200&height=200&redirect=true";
			for( ImageView imageView : imageViews)setPicture(imageView, s, circle);
		}
    }
	
	/**
	 * Circle style hides the view while loading, shows it when done and replaces the image with an
	 * oval crop on success. Otherwise, the c3 app outside playing tables adds rounded corners with
	 * a 5 dp radius and a white 2 dp border. Every other case loads through UrlImageViewHelper
	 * with default_avatar as the placeholder.
	 */
	public void setPicture(final ImageView imageView, String url,final boolean circle)
	{
		if(circle){
			ImageLoader.getInstance().displayImage(url, imageView, new SimpleImageLoadingListener() {
				public void onLoadingComplete(String imageUri,View view, android.graphics.Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					view.setVisibility(View.VISIBLE);
					if(loadedImage != null)
					{
						Bitmap circleBitmap = getCircleBitmap(loadedImage);
						imageView.setImageBitmap(circleBitmap);
					}
				};
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
					view.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					super.onLoadingStarted(imageUri, view);
					view.setVisibility(View.INVISIBLE);
				}
			});
			
		}
		else
		{
			if(!(this instanceof SPlayingTable || this instanceof GameActivity) && LQ.gameApp == LQ.Game.c3)// chi ap dung cho 3C
			{
				ImageLoader.getInstance().displayImage(url, imageView, new SimpleImageLoadingListener() {
					public void onLoadingComplete(String imageUri,View view,Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						view.setVisibility(View.VISIBLE);
						if(loadedImage != null)
	    				{
	    					Bitmap circleBitmap = getRoundedCornerBitmap(loadedImage, Color.WHITE, 5, 2, SActivity.this);
	    					imageView.setImageBitmap(circleBitmap);
	    				}
					};
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						super.onLoadingFailed(imageUri, view, failReason);
						view.setVisibility(View.VISIBLE);
					}
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						super.onLoadingStarted(imageUri, view);
					}
				});
			}
			else
			{
				UrlImageViewHelper.setUrlDrawable(imageView, url, R.drawable.default_avatar);
			}
		}
	}
	
	/**
	 * Margin helpers: the view's params must be RelativeLayout.LayoutParams. The parameter named
	 * left is the margin for every side variant, scaled by dpyToPx or dpxToPx, and the change
	 * takes effect at the next layout pass.
	 */
	public static void setMarginLeftByRelativeByDpy(View view, int left)
	{
		((RelativeLayout.LayoutParams) view.getLayoutParams()).leftMargin = dpyToPx(left);
	}
	
	public static void setMarginTopByRelativeByDpy(View view, int left)
	{
		((RelativeLayout.LayoutParams) view.getLayoutParams()).topMargin = dpyToPx(left);
	}
	
	public static void setMarginBottomByRelativeByDpy(View view, int left)
	{
		((RelativeLayout.LayoutParams) view.getLayoutParams()).bottomMargin = dpyToPx(left);
	}
	
	public static void setMarginRightByRelativeByDpy(View view, int left)
	{
		((RelativeLayout.LayoutParams) view.getLayoutParams()).rightMargin = dpyToPx(left);
	}
	
	public static void setMarginLeftByRelativeByDpx(View view, int left)
	{
		((RelativeLayout.LayoutParams) view.getLayoutParams()).leftMargin = dpxToPx(left);
	}
	
	public static void setMarginTopByRelativeByDpx(View view, int left)
	{
		((RelativeLayout.LayoutParams) view.getLayoutParams()).topMargin = dpxToPx(left);
	}
	
	public static void setMarginBottomByRelativeByDpx(View view, int left)
	{
		((RelativeLayout.LayoutParams) view.getLayoutParams()).bottomMargin = dpxToPx(left);
	}
	
	public static void setMarginRightByRelativeByDpx(View view, int left)
	{
		((RelativeLayout.LayoutParams) view.getLayoutParams()).rightMargin = dpxToPx(left);
	}
	
	/**
	 * Draws a white rounded rectangle, keeps the bitmap only inside it with SRC_IN, then strokes
	 * the border in color. With SRC_IN still set, the border shows only where the masked image
	 * already has pixels. Dip sizes use the context's metrics, not the shared ones, and the input
	 * is not recycled. On any exception, the default avatar is decoded through the current
	 * screen's resources.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int color, int cornerDips, int borderDips, Context context) {
        Bitmap output = null;
        try {
            output = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);      
            Canvas canvas = new Canvas(output);

            final int borderSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderDips,context.getResources().getDisplayMetrics());
            final int cornerSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cornerDips,context.getResources().getDisplayMetrics());         
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(rect);
            
            // prepare canvas for transfer
            paint.setAntiAlias(true);
            paint.setColor(0xFFFFFFFF);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawARGB(0, 0, 0, 0);
            canvas.drawRoundRect(rectF, cornerSizePx, cornerSizePx, paint);
            
            // draw bitmap
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);

            // draw border
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderSizePx);
            canvas.drawRoundRect(rectF, cornerSizePx, cornerSizePx, paint);
        } catch (Exception e) {
        	e.printStackTrace();
			output = BitmapFactory.decodeResource(getCurrentScreen().getResources(), R.drawable.default_avatar);
		}
 
        return output;        
    }
	
	/**
	 * Tester dialog that switches LQ.gameApp to the chosen app and returns to the login screen
	 * through reConnect.
	 */
	public void showChangeGame()
	{
		SDialog3Options dialog = new SDialog3Options(this);
		dialog.setContent("Đổi game - dành cho tester");
		dialog.setNegativeText("Game 3C");
		dialog.setNegativeOnClick(new OnDialogButtonClickListener(dialog) {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				LQ.gameApp = LQ.Game.c3;
				reConnect();
			}
		});
		dialog.setNeutralText("Đấu trường");
		dialog.setNeutralOnClick(new OnDialogButtonClickListener(dialog) {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				LQ.gameApp = LQ.Game.dautruong;
				reConnect();
			}
		});
		dialog.setPositiveText("52Fun");
		dialog.setPositiveOnClick(new OnDialogButtonClickListener(dialog) {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				LQ.gameApp = LQ.Game.fun52;
				reConnect();
			}
		});
		dialog.showExplicit(dpyToPx(300), dpyToPx(120));
	}
	
	/**
	 * Invite using the InviteDialog layout. Here negative joins, neutral denies and positive
	 * always denies. Name and stake are bold in the HTML message, the stake in yellow, and
	 * newlines become br tags. The invite list is handled as in showInviteBox.
	 */
	public void showInvite(String name, int ag, int stake, final int tid)
	{
		if((this instanceof WaitingRoom || this instanceof GameOption || this instanceof LobbyDT || this instanceof WaitingRoom3C || this instanceof Lobby52Fun || this instanceof WaittingRoomGold) && !isFinishing())
		{
			InviteDialog dialog = new InviteDialog(this);
			
			dialog.setNegativeText(getString(R.string.c3_taoban_txt_dongy));
			dialog.setNegativeOnClick(new OnDialogButtonClickListener(dialog) {
				
				@Override
				public void onClick(View v) {
					try {
						this.dialog.dismiss();
						this.dialog = null;
						User.getInstance().enterTable(tid);
					} catch (Exception e) {}
				}
			});
			dialog.setNeutralText(getString(R.string.deny_join_game));
			dialog.setNeutralOnClick(new OnDialogButtonClickListener(dialog) {
				
				@Override
				public void onClick(View v) {
					this.dialog.cancel();
				}
			});
			
			dialog.setPositiveText(getString(R.string.always_deney_join_game));
			dialog.setPositiveOnClick(new OnDialogButtonClickListener(dialog) {
				
				@Override
				public void onClick(View v) {
					this.dialog.cancel();
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SActivity.this);
					prefs.edit().putBoolean("nhanloimoi", false).commit();
					nhanloimoi = false;
					for(ISDialog dialog : inviteList)
					{
						dialog.dismiss();
					}
				}
			});
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			String nameR = "[<b>" + name + "</b>]";
			String agR = "[<font color='yellow'><b>" + UtilGame.formatAG(stake) + "</b></font>]";
			String msg = getString(R.string.invite_mesage).replace("/name/", nameR).replace("/ag/", UtilGame.formatAG(ag)).replace("/tablestake/", agR).replace("\n", "<br>");
			dialog.setContent(msg);
			dialog.showExplicit(dpyToPx(330), dpyToPx(170));
			
			if(inviteList.size() > 2)
			{
				ISDialog sdialog = inviteList.get(0);
				sdialog.dismiss();
				inviteList.remove(0);
			}
			inviteList.add(dialog);
			
		}
	}
	/**
	 * Offers payment when leaving a table. Positive runs gotoPayment before closing, and negative
	 * just closes.
	 */
	public void showDialogLeaveTable()
	{
		SDialog sdialog = new SDialog(this);
		sdialog.setContent(getString(R.string.c3_leave_table));
		sdialog.setPositiveText(getString(R.string.c3_nap_txt_naptien));
		sdialog.setPositiveOnClick(new OnDialogButtonClickListener(sdialog) {			
			@Override
			public void onClick(View v) {
				gotoPayment();
				dialog.dismiss();
				
			}
		});
		sdialog.setNegativeText(getString(R.string.c3_btn_huy));
		sdialog.setNegativeOnClick(new OnDialogButtonClickListener(sdialog) {		
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		sdialog.show(0.95f, 0.45f);
	}
	
	/**
	 * Compact amount: 0 gives an empty string and values below 1000 the plain number, negatives
	 * included. Exact thousands get K, exact millions get M, and other values are rounded half up
	 * to two decimals. E.g. 999 gives 999, 5000 gives 5K, 1500 gives 1.5K, 1234 gives 1.23K and
	 * 2500000 gives 2.5M. The division is done in float, so rounding acts on the float's exact
	 * value.
	 */
	public String formatGold(int gold) {
		String s_gold = "";
		if (gold == 0) {
			s_gold = "";
		} else if (gold < 1000) {
			s_gold = "" + gold;
		} else if (gold % 1000 == 0 && gold < 1000000) {
			int k = gold / 1000;
			s_gold = "" + k + "K";
		} else if (gold % 1000 != 0 && gold < 1000000) {
			float k = (float) gold / (float) 1000;
			int decimalPlaces = 2;
			BigDecimal bd = new BigDecimal(k);
			bd = bd.setScale(decimalPlaces, BigDecimal.ROUND_HALF_UP);
			k = bd.floatValue();
			s_gold = "" + k + "K";
		} else if (gold >= 1000000 && gold % 1000000 == 0) {
			int k = gold / 1000000;
			s_gold = "" + k + "M";
		} else if (gold >= 1000000 && gold % 1000000 != 0) {
			float k = (float) gold / (float) 1000000;
			int decimalPlaces = 2;
			BigDecimal bd = new BigDecimal(k);
			bd = bd.setScale(decimalPlaces, BigDecimal.ROUND_HALF_UP);
			k = bd.floatValue();
			s_gold = "" + k + "M";
		}
		return s_gold;
	}
	
	/**
	 * Empty hook that subclasses may override.
	 */
	protected void getFBRequestIds()
	{
		
	}
	
	/**
	 * Sends the invites string to the server as an inviteF service event.
	 */
	protected void sendInvitesToCubeia(String invites)
	{
		try {
			JSONObject obj = new JSONObject();
			obj.put("evt", "inviteF");
			obj.put("data", invites);
			CubeiaClient.getInstance().sendServicePacket(obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Empty hook that subclasses may override.
	 */
	protected void checkFBRequest()
	{
		
	}
	
	/**
	 * Enters gameType unless LQ.disableGame lists it. The id is stored in User and in the gameid
	 * preference, which attempLogin reads when called with 0. If CubeiaClient.HOST_LOGGED_IN
	 * matches HOST, ignoring case, and the client is connected, only a select-game packet is sent;
	 * otherwise a full login runs. The waiting-dialog title appends the switch's label, which is
	 * empty for unknown ids.
	 */
	public void gotoGame(int gameType) 
	{
		String gameName = "";
		switch (gameType) {
		case 8002:
			gameName = " ba cây";
			break;
		case 8003:
			gameName = " xì tố";
			break;
		case 8004:
			gameName = " binh";
			break;
		case 8005:
			gameName = " tiến lên";
			break;
		case 8006:
			gameName = " phỏm";
			break;
		case 8007:
			gameName = " chắn";
			break;
		case 8010:
			gameName = " liêng";
			break;
		case 8012:
			gameName = " sâm";
			break;
		case 8013:
			gameName = " xóc đĩa";
			break;
		case 8009:
			gameName = "caro";
			break;
		default:
			break;
		}
		
		if(LQ.disableGame.contains(gameType))
		{
			showShortToast(getString(R.string.disable_game));
		}
		else
		{
			User.gameId = gameType;
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);		
			prefs.edit().putInt("gameid", User.gameId).commit();
			
			if(CubeiaClient.HOST_LOGGED_IN.equalsIgnoreCase(CubeiaClient.HOST) && CubeiaClient.getInstance().isConnected()) CubeiaClient.getInstance().sendSelectGame();
			else User.getInstance().loginToGame(User.gameId);
			
			showWaitingDialogWithTitle(getString(R.string.c3_home_logintogame)+gameName);
		}
	}
	public Dialog dialogRename;
	
	/**
	 * Builds a non-cancelable rename dialog sized in dpy units, with its own backgrounds and fonts
	 * for dautruong and fun52. OK sends an RUF event with the name when it has 6 to 30 characters;
	 * otherwise it shows a toast. The dialog is not closed here, so other code must dismiss
	 * dialogRename.
	 */
	public void showRenameDialog()
	{
		dialogRename = new Dialog(this);
		dialogRename.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialogRename.setContentView(R.layout.dialog_rename);
		dialogRename.setCanceledOnTouchOutside(false);
		dialogRename.setCancelable(false);
		RelativeLayout root = (RelativeLayout) dialogRename.findViewById(R.id.root);
		TextView title = (TextView)dialogRename.findViewById(R.id.title);
		final EditText  edt = (EditText) dialogRename.findViewById(R.id.edt);
		Button bt_ok = (Button) dialogRename.findViewById(R.id.bt_ok);
		TextView note = (TextView) dialogRename.findViewById(R.id.note);
		
		SActivity.setViewSizeByDPy(root, 320, 200);
		SActivity.setMarginTopByRelativeByDpx(title, 10);
		SActivity.setMarginTopByRelativeByDpx(edt, 20);
		SActivity.setMarginLeftByRelativeByDpy(edt, 20);
		SActivity.setViewSizeByDPy(edt, 150, 25);
		SActivity.setViewSizeByDPy(bt_ok, 90, 25);
		SActivity.setMarginRightByRelativeByDpy(bt_ok, 20);
		
		SActivity.setMarginTopByRelativeByDpx(note, 20);
		
		if(LQ.gameApp == Game.dautruong)
		{
			root.setBackgroundResource(R.drawable.bg_mail_dautruong);
			bt_ok.setBackgroundResource(R.drawable.dnhap_dautruong);
			title.setTypeface(SActivity.typeface2);
			note.setTypeface(SActivity.typeface2);
			title.setTextColor(Color.parseColor("#940803"));
			note.setTextColor(Color.parseColor("#940803"));
			bt_ok.setTextColor(Color.parseColor("#f2c763"));
			bt_ok.setTypeface(SActivity.typeface1);
			SActivity.setViewSizeByDPy(bt_ok, 90, 30);
			SActivity.setViewTextSize(bt_ok, TEXTSIZE + 3.5f);
		}
		if(LQ.gameApp == Game.fun52){
			root.setBackgroundResource(R.drawable.bg_readingmail_52fun);
			bt_ok.setBackgroundResource(R.drawable.bg_button_52fun);
		}
		
		String msg = "Tên nhân vật từ 6 đến 30 ký tự bao gồm:A-Z, a-z, dấu chấm \".\" và gạch dưới \"_\".";
		note.setText(msg);
		edt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);
		bt_ok.setOnClickListener(new OnClickListener(){
	
			@Override
			public void onClick(View v) 
			{
				String name = edt.getText().toString();
				if(name.length()>30 || name.length()<6 || name.length()==0){
					SActivity.this.showShortToast("Tên nhân vật quá dài hoặc quá ngắn,mời bạn thử lại!");
				}else
				{
					JSONObject o = new JSONObject();
					try {
						o.put("evt", "RUF");
						o.put("U", name);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					CubeiaClient.getInstance().sendServicePacket(o.toString());
					
				}
			}
			
		});
		// The window size is set before show and the gravity after it; both use the same 320 by
		// 200 dpy size as the root.
		WindowManager.LayoutParams WMLP = dialogRename.getWindow().getAttributes();
    	WMLP.width = dpyToPx(320);
		WMLP.height = dpyToPx(200);
		
    	dialogRename.getWindow().setAttributes(WMLP);
		dialogRename.show();
		dialogRename.getWindow().setGravity(Gravity.CENTER);
	}
	
	/**
	 * Shared message handling for a screen's Handler; nothing is handled once the screen is
	 * finishing. Every other message first closes the waiting dialog. Then 402 and 403 prompt to
	 * exit, 404 reconnects, 405 warns before reconnecting, 406 wipes the login and 409 warns of a
	 * weak connection. 200 shows a toast and a dialog, 202 shows a dialog outside SPlayingTable,
	 * 201 shows a raw toast, and the rest go to shandleMessage.
	 */
	public abstract class Scallback implements Handler.Callback{
		public boolean handleMessage(Message msg) {
			if(!isFinishing())
			{
				dismissWaitingDialog();
				
				Log.i("SACTIVITY", "HANDLE MSG CODE: " + msg.what);
				if(msg.what == 402) exitPromt(false);
				else if(msg.what == 403) exitPromt(true);
				else if(msg.what == 404) reConnect();
				else if(msg.what == 405) reConnectWithWarning();
				else if(msg.what == 406) reLogin();
				else if(msg.what == 200) {showShortToast((String)msg.obj); showInfoDialog((String)msg.obj);}
				else if(msg.what == 202) {
					if(!(SActivity.this instanceof SPlayingTable)) showInfoDialog((String) msg.obj);
				}
				else if(msg.what == 409) weakConnection(); 
				else if(msg.what == 201) Toast.makeText(SActivity.this, (CharSequence)msg.obj, Toast.LENGTH_SHORT).show();
				else return shandleMessage(msg);
				return true;
			}
			else return false;
		}
		
		/**
		 * Subclass hook for codes not handled above; its return value is passed back unchanged.
		 */
		public abstract boolean shandleMessage(Message msg);
	}
	
}
