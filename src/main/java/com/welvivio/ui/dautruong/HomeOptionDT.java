/*
 * Builds a home screen with a horizontal row of game icons, the user's name, balance, avatar,
 * experience bar, VIP shields and unread-mail badge, and routes taps on these views to other
 * screens. onCreate sizes the views in initUI, turns LQ.listGame into icons through bindItem, and
 * then takes one of two paths. If User.gameId is negative it calls reConnect; otherwise it wires
 * the click listeners, sends a "srlucky" service packet and may start ChatHeadService. The
 * displayed values are read from the static User and LQ state each time updateUserInfo runs. The
 * daily-bonus dialog keeps its views in instance fields that are rebuilt on each showing.
 */
package com.welvivio.ui.dautruong;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnovel.facts.mail.MailBox;
import com.selnovel.game.roulette.GameRoulette;
import com.selnovel.interfaces.IShowDialogDailyBonus;
import com.selnovel.interfaces.IShowEmailNotification;
import com.selnovel.interfaces.IShowRename;
import com.selnovel.interfaces.IUpdateUserInfo;
import com.selnovel.logic.LQ;
import com.selnovel.logic.User;
import com.selnovel.network.CubeiaClient;
import com.selnovel.ui.dialogs.OnDialogButtonClickListener;
import com.selnovel.ui.dialogs.SDialog;
import com.selnovel.util.OnclickWithSoundListener;
import com.selnovel.util.UtilGame;
import com.welvivio.alarmservices.AdObject;
import com.welvivio.headchat.ChatHeadService;
import com.welvivio.headchat.Utility;
import com.welvivio.ui.langquat.SActivity;
import com.welvivio.ui.langquat.YanivPreferencesScreen;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.nineoldandroids.view.ViewHelper;

import gamebai.dangian.vn.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Besides its own layout work, the class answers four callback interfaces: refreshing user info,
 * mail notifications, the daily-bonus dialog and the rename prompt.
 */
public class HomeOptionDT extends SActivity implements IUpdateUserInfo,IShowEmailNotification,IShowDialogDailyBonus,IShowRename{
	ImageButton back, help,feedback, setting;
	LinearLayout iconContainer;
	ImageView avatar,logoGame,home_doithuong,home_napGold,home_top,ho_mail;
	TextView username,use_ag,count_new_mail;
	
	HorizontalScrollView listView;
	RelativeLayout home_bottom,relative_shield,bottom_temp;
	ProgressBar progressBar;
	
	@Override
	public Handler getHandler() {
		return handler;
	}

	/**
	 * Returned by getHandler. Its callback reports every message as handled and does nothing else
	 * with it.
	 */
	Handler handler = new Handler(new Scallback() {

		@Override
		public boolean shandleMessage(Message msg) {
			return true;
		}}
	);

	ArrayList<Integer> listIconGame = new ArrayList<Integer>();
	ArrayList<Integer> listIdGame = new ArrayList<Integer>();
	/**
	 * Request code for startActivityForResult on most child screens (202). The home_top button and
	 * the RANK icon pass 1 instead.
	 */
	public int RESULT_CODE = 202;
	public boolean checkLoadBank = false;
	

    /**
     * Pseudo game id: a listGame entry equal to 999 opens gotoSpecialFragments(17, 1), the same
     * target as the home_top button.
     */
    final int RANK = 999;

	/**
	 * The icon row is built on both branches below. Listeners, the service packet and the chat
	 * head are set up only when User.gameId is zero or more. On the reConnect path these buttons
	 * stay without click handlers.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.homeoption_dautruong);
		super.onCreate(savedInstanceState);
		
		back = (ImageButton)findViewById(R.id.img_back);
		help  = (ImageButton)findViewById(R.id.img_help);
		feedback = (ImageButton)findViewById(R.id.img_feedback);
		setting = (ImageButton)findViewById(R.id.img_setting);
		logoGame = (ImageView)findViewById(R.id.logoGame);
		home_bottom = (RelativeLayout)findViewById(R.id.home_bottom);
		bottom_temp = (RelativeLayout)findViewById(R.id.bottom_temp);
		avatar = (ImageView)findViewById(R.id.avatar);
		username = (TextView)findViewById(R.id.username);
		relative_shield = (RelativeLayout)findViewById(R.id.relative_shield);
		use_ag = (TextView)findViewById(R.id.use_ag);
		listView = (HorizontalScrollView)findViewById(R.id.listView);
		ho_mail = (ImageView)findViewById(R.id.ho_mail);
		home_napGold =  (ImageView)findViewById(R.id.home_napGold);
		home_top =  (ImageView)findViewById(R.id.home_top);
		count_new_mail = (TextView)findViewById(R.id.count_new_mail);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		home_doithuong = (ImageView)findViewById(R.id.home_doithuong);
		iconContainer = (LinearLayout)findViewById(R.id.iconContainer);
		initUI();
		
		List<ImageView> imgs = new ArrayList<ImageView>();
		// One LayoutParams instance (130x130 dp with 8 dp on each side) is passed to addView for
		// every icon, so all icons get the same size and spacing.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpyToPx(130),dpyToPx(130));
		params.leftMargin = dpyToPx(8);
		params.rightMargin = dpyToPx(8);
		// Keeps the order of LQ.listGame and skips any id found in LQ.invisibleGame. For example,
		// listGame [8005, 1003, 999] with invisibleGame [1003] yields two icons, 8005 then 999.
		for(int i = 0; i< LQ.listGame.size();i++){
			if(!LQ.invisibleGame.contains(LQ.listGame.get(i)))
				bindItem(imgs, LQ.listGame.get(i));
		}
		for (ImageView item : imgs) {
			iconContainer.addView(item,params);
		}
		
		// A negative gameId sends control to reConnect instead of wiring the screen. onResume
		// still calls updateUserInfo afterwards.
		if(User.gameId < 0)
			reConnect();
		else {
			
			updateUserInfo();
			
			setting.setOnClickListener(new OnClickListener() {
			
				@Override
				public void onClick(View v) {
					showDialogSetting();
				}
			});
			
			setting.setOnLongClickListener(new OnLongClickListener() {
			
				@Override
				public boolean onLongClick(View v) {
					return true;
			    }
			});
			
			ho_mail.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens SpecialFragmentActivity with appcode 22. This is the same appcode
					// emailReceiverNotify uses for any mt other than 2.
					Intent intent =  new Intent(HomeOptionDT.this,SpecialFragmentActivity.class);
					intent.putExtra("appcode", 22);
					startActivityForResult(intent,RESULT_CODE);
				}
			});
			
			home_napGold.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
	    			gotoPayment();
				}
			});
			
			help.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					gotoSpecialFragments(14, RESULT_CODE);
				}

			});

			back.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					exitPromt(false);
				}
			});
			
			feedback.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					gotoSpecialFragments(18 ,RESULT_CODE);
				}
			});
			
			avatar.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The check ignores case, so the avatar tap does nothing when the login name
					// equals "1".
					if(!User.getInstance().getLoginname().equalsIgnoreCase("1"))
						gotoSpecialFragments(12, RESULT_CODE);
				}
			});
			
			logoGame.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					gotoSpecialFragments(19, RESULT_CODE);
				}
			});
			
			// Id 1001 in invisibleGame does two things: it swaps the button background here, and
			// it makes the click below show a toast instead of opening fragment 21.
			if(LQ.invisibleGame.contains(1001))
				home_doithuong.setBackgroundResource(R.drawable.logo_dautruong);
			
			home_doithuong.setOnClickListener(new OnclickWithSoundListener() {	
				@Override
				public void OnClickWithSound(View v) {
					if(LQ.invisibleGame.contains(1001))
						showShortToast(getString(R.string.chuc_nang_dang_hoan_thien));
					else
						gotoSpecialFragments(21, RESULT_CODE);
				}
			});
			
			
			// The news badge gets fixed 12 dp right and 14 dp top margins and a 60x20 dp size. It
			// is shown only while LQ.eventCode is positive.
			ImageView news = (ImageView)findViewById(R.id.img_news);
			
			((RelativeLayout.LayoutParams)news.getLayoutParams()).rightMargin = dpyToPx(12);
			((RelativeLayout.LayoutParams)news.getLayoutParams()).topMargin = dpyToPx(14);
			
			setViewSizeByDPy(news, 60,20);
			
			if(LQ.eventCode>0)
				news.setVisibility(View.VISIBLE);
			else news.setVisibility(View.GONE);
			
			setViewSizeByDPy(R.id.showinfo, 40, 60);
			
			setViewTextSize(R.id.info, TEXTSIZE-5);
			
			// Each long press toggles the info line. When it becomes visible, the text is rebuilt
			// from the package name, AdObject.AppsId(), the stored "ads_count" and the version
			// name.
			findViewById(R.id.showinfo).setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					TextView info = (TextView)findViewById(R.id.info);
					if(info.getVisibility() == View.VISIBLE)
						info.setVisibility(View.GONE);
					else {
						info.setVisibility(View.VISIBLE);
						//load adcount
						
						int ads_count =0;					
						try {
							// "ads_count" defaults to 0 when the key was never written. If the
							// package lookup throws, the stack trace is printed and the info line
							// is shown with its old text.
							SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(HomeOptionDT.this);
							ads_count = prefs.getInt("ads_count", 0);
							String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
							info.setText(getPackageName()+", adscount("+AdObject.AppsId()+"): "+ads_count+", version:"+version+" "+aquireRef());
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
					}
					
					// Returning false leaves the long press unconsumed, so the view may still
					// receive its normal click.
					return false;
				}
			});
			
			// Sends the JSON {"evt":"srlucky"} as a service packet. Any exception is swallowed, so
			// a failed send does not stop the screen from opening.
			try {
				
				JSONObject json = new JSONObject();
				json.put("evt", "srlucky");
		        CubeiaClient.getInstance().sendServicePacket(json.toString());
		        
			} catch (Exception e) {
				
			}
			
			// Starts ChatHeadService only if there is chat history. It passes the first history
			// entry as the name, the current user's avatar URL and an empty message.
			if(!User.historyUserChat.isEmpty()){
				Intent it = new Intent(User.getSActivity(), ChatHeadService.class);
				it.putExtra(Utility.EXTRA_MSG,"");
				it.putExtra(Utility.EXTRA_NAME,User.historyUserChat.get(0));
				it.putExtra(Utility.EXTRA_URl,User.getInstance().avatar_url);
				startService(it);			
			}
		}
	}
	
	/**
	 * Sizes and positions the header, bottom bar, avatar, balance and mail badge. It takes fixed
	 * dp values and terms derived from the display size. It also wires the home_top button, which
	 * is therefore clickable even on the reConnect path.
	 */
	private void initUI(){
		
		setViewSizeByDPy(back, 40, 40);
		setViewSizeByDPy(help, 40, 40);
		setViewSizeByDPy(feedback, 40, 40);
		setViewSizeByDPy(setting, 40, 40);
		
		View freeGold = findViewById(R.id.img_invite);
		setViewSizeByDPy(freeGold, 58, 58);
		setMarginTopByRelativeByDpy(freeGold, 32);
		((RelativeLayout.LayoutParams)back.getLayoutParams()).leftMargin = dpyToPx(5);
		((RelativeLayout.LayoutParams)back.getLayoutParams()).topMargin = dpyToPx(5);
		
		((RelativeLayout.LayoutParams)setting.getLayoutParams()).rightMargin = dpyToPx(5);
		((RelativeLayout.LayoutParams)setting.getLayoutParams()).topMargin = dpyToPx(5);
		
		((RelativeLayout.LayoutParams)help.getLayoutParams()).topMargin = dpyToPx(5);
		((RelativeLayout.LayoutParams)feedback.getLayoutParams()).topMargin = dpyToPx(5);
		
		setViewSizeByDPy(logoGame, 260, 60);
		((RelativeLayout.LayoutParams)logoGame.getLayoutParams()).topMargin = dpyToPx(5);
		
		((RelativeLayout.LayoutParams)home_bottom.getLayoutParams()).width = getDisplayMetrics().widthPixels;
		((RelativeLayout.LayoutParams)home_bottom.getLayoutParams()).height = dpyToPx(60);
		((RelativeLayout.LayoutParams)home_bottom.getLayoutParams()).bottomMargin = dpyToPx(5);
		
		((RelativeLayout.LayoutParams)bottom_temp.getLayoutParams()).width = getDisplayMetrics().widthPixels;
		((RelativeLayout.LayoutParams)bottom_temp.getLayoutParams()).height = dpyToPx(70);
		
		
		setViewSizeByDPy(avatar, 42, 42);
		setViewSizeByDPy(progressBar, 80, 8);
		setViewSizeByDPx(home_doithuong, 75, 35);
		setMarginTopByRelativeByDpy(progressBar, 2);
		// The avatar's left margin that follows is heightPixels/6 plus 12 dp. That is the same
		// heightPixels/6 term that sets home_top's width further down; a 1080 px tall display
		// gives 180 px plus 12 dp.
		setMarginBottomByRelativeByDpy(progressBar, 1);
		

		((RelativeLayout.LayoutParams)avatar.getLayoutParams()).leftMargin = (getDisplayMetrics().heightPixels/6) + dpyToPx(12) ;
		((RelativeLayout.LayoutParams)username.getLayoutParams()).leftMargin = dpyToPx(7) ;
		((RelativeLayout.LayoutParams)username.getLayoutParams()).topMargin = dpyToPx(12);
		setViewWidthByDPx(username, 92);
		
		((RelativeLayout.LayoutParams)relative_shield.getLayoutParams()).leftMargin = dpyToPx(7) ;
		
		setViewSizeByDPy(ho_mail, 60, 60);
		
		// setShield is queued with post, so it runs on the UI thread after the current message,
		// once onCreate has finished.
		relative_shield.post(new Runnable() {

			@Override
			public void run() {
				setShield(relative_shield);
			}});
		
		((RelativeLayout.LayoutParams)use_ag.getLayoutParams()).leftMargin = (getDisplayMetrics().heightPixels/3)*2 + dpyToPx(10);
		// The margin just above uses integer division before the multiply: for a height of 1080 px
		// it is (1080/3)*2 = 720 px plus 10 dp.
		setViewTextSize(username, TEXTSIZE-2);
		setViewTextSize(use_ag, TEXTSIZE-2);
		username.setTypeface(typeface2);
		use_ag.setTypeface(typeface2);
		
		listView.getLayoutParams().height = dpyToPx(150);
		
		setViewSizeByDPy(home_napGold, 40,40);
		
		((RelativeLayout.LayoutParams)home_napGold.getLayoutParams()).rightMargin = dpyToPx(14);
		
		
		((RelativeLayout.LayoutParams)home_top.getLayoutParams()).width = getDisplayMetrics().heightPixels/6;
		
		home_top.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoSpecialFragments(17, 1);
			}
		});
		
		// The two margins below pin the badge from the top-left. Left is widthPixels/32 plus a
		// sixth of 30 dp, so a 1920 px wide display gives 60 px plus that sixth. Top is the full
		// height minus 55 dp minus a third of 30 dp, which places it near the bottom edge.
		setViewSizeByDPx(count_new_mail, 25, 30);
		
		
		
		((RelativeLayout.LayoutParams)count_new_mail.getLayoutParams()).leftMargin = ( (getDisplayMetrics().widthPixels/32) + (dpyToPx(30)/6));

		((RelativeLayout.LayoutParams)count_new_mail.getLayoutParams()).topMargin = 	( getDisplayMetrics().heightPixels - dpyToPx(55) -(dpyToPx(30)/3) );
		findViewById(R.id.img_invite).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
	}
	
	/**
	 * Redraws five shield images 10x15 dp each, stepped 10 dp apart. It removes any previous
	 * children first, so repeated calls do not stack shields.
	 */
	public void setShield(RelativeLayout view) {
		
		view.removeAllViews();
		ImageView shield[] = new ImageView[5];
		for(int i =0;i<shield.length;i++){
			shield[i] = new ImageView(this);
		}
		// Shields with an index below the VIP level stay opaque and the rest are drawn at 0.3
		// alpha. VIP 3 leaves shields 0 to 2 opaque and dims 3 and 4. VIP 0 or lower dims all
		// five, and VIP 5 or more dims none.
		int index = User.getInstance().get_vip();
		for(int i = 0;i<5;i++){
			view.addView(shield[i], dpyToPx(10), dpyToPx(15));
			shield[i].setImageResource(R.drawable.shield_dautruong);
			shield[i].setScaleType(ScaleType.FIT_CENTER);
			((RelativeLayout.LayoutParams)shield[i].getLayoutParams()).leftMargin =  dpyToPx(10)*i;
			if(User.getInstance().get_vip()==0)
				ViewHelper.setAlpha(shield[i], 0.3f);
			else
				if(i>=index)
					ViewHelper.setAlpha(shield[i], 0.3f);
		}
	}
	
	/**
	 * Reads name, balance with the LQ.getCoin() suffix, avatar, experience and unread-mail count
	 * from User. It rewrites each of these views on every call.
	 */
	@Override
	public void updateUserInfo() {
		
		username.setText(User.getInstance().getDisplayName()); 
		
		use_ag.setText(UtilGame.formatAG(User.getInstance().get_ag()) +" "+ LQ.getCoin());

		setPicture(avatar, User.getInstance().avatar_url, true);
        progressBar.setProgress(User.experience);
        int unreadMailCount = User.getInstance().get_Cmsg();
		
		// With no unread mail the badge turns INVISIBLE rather than GONE, so it keeps its place in
		// the layout.
		if(unreadMailCount > 0) {
			count_new_mail.setText(String.valueOf(unreadMailCount));	
			count_new_mail.setVisibility(View.VISIBLE);
		} else {
			count_new_mail.setVisibility(View.INVISIBLE);
		}
	}
	
	
	/**
	 * Runs after onCreate and on every return from a child screen, so the displayed user data is
	 * refreshed each time.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		updateUserInfo();
	}

	private void showDialogSetting() {
		Intent intent = new Intent(this, YanivPreferencesScreen.class);
		intent.putExtra("ingame", false);
		startActivity(intent);
	}

	/**
	 * Writes only the formatted balance, without the LQ.getCoin() suffix that updateUserInfo
	 * appends.
	 */
	public void updateMoney() {
		use_ag.setText(UtilGame.formatAG(User.getInstance().get_ag()));
	}

	/**
	 * Shows the dialog only while User._pd is positive. showDialogDailyBonus itself has no such
	 * check.
	 */
	public void showDailyBonus() {
		if (User._pd > 0) {
	        showDialogDailyBonus();
		}

	}

	public void updateAvatar(String avatar_url) {
		UrlImageViewHelper.setUrlDrawable(avatar, avatar_url);
	}

	/**
	 * Opens SpecialFragmentActivity with appcode 11, the same target emailReceiverNotify picks
	 * when mt is 2.
	 */
	public void showBanking() {
		Intent intent =  new Intent(HomeOptionDT.this,SpecialFragmentActivity.class);
		intent.putExtra("appcode", 11);
		startActivityForResult(intent,RESULT_CODE);
	}
	
	public void showMailbox(String content){
		intentToActivity(MailBox.class);
	}
	
	/**
	 * Does nothing for mt of 0 or less. mt 1 gets the first message text; any other positive mt
	 * gets the coin-transfer text.
	 */
	@Override
	public void emailReceiverNotify(final int mt) {
		if(mt>0){
			final SDialog dialog = new SDialog(HomeOptionDT.this);
			if(mt==1)
				dialog.setContent("Bạn nhận được thư từ ban quản trị. Bạn có muốn xem thư không?");
			else
				dialog.setContent("Bạn nhận được thư chuyển "+LQ.getCoin()+". Bạn có muốn xem thư không?");
			dialog.setNegativeText("Xem thư");
			dialog.setNegativeOnClick(new OnDialogButtonClickListener(dialog) {
				
				@Override
				public void onClick(View v) {
					Intent intent =  new Intent(HomeOptionDT.this,SpecialFragmentActivity.class);
					// Only mt 2 opens appcode 11; mt 1 and any other value open 22. For example,
					// mt 3 shows the coin text but opens appcode 22.
					if(mt==2)
						intent.putExtra("appcode", 11);
					else
						intent.putExtra("appcode", 22);
					startActivityForResult(intent,RESULT_CODE);						
					dialog.dismiss();
				}
			});
			dialog.setPositiveText("Lúc khác");
			dialog.setPositiveOnClick(new OnDialogButtonClickListener(dialog) {			
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});	
			dialog.show(0.95f, 0.4f);
		}
	}
	
	/**
	 * Builds a fresh Dialog on every call and stores its views in the fields below. Any exception
	 * is caught and printed, and then the dialog is not shown.
	 */
	@Override
	public void showDialogDailyBonus() {
	    try
	    {
	        dialogDaily = new Dialog(HomeOptionDT.this);
	        dialogDaily.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	        dialogDaily.setContentView(R.layout.dailybonus_dautruong);
	        dialogDaily.setCanceledOnTouchOutside(true);
	        layout_title = (RelativeLayout) dialogDaily.findViewById(R.id.layout_title);
	        layout_content = (LinearLayout) dialogDaily.findViewById(R.id.layout_content);
	        txt_title = (TextView) dialogDaily.findViewById(R.id.txt_title);
	     
	        img[0] = (ImageView)dialogDaily.findViewById(R.id.img1);
	        img[1] = (ImageView)dialogDaily.findViewById(R.id.img2);
	        img[2] = (ImageView)dialogDaily.findViewById(R.id.img3);
	        img[3] = (ImageView)dialogDaily.findViewById(R.id.img4);
	        img[4] = (ImageView)dialogDaily.findViewById(R.id.img5);
	        txt[0] = (TextView)dialogDaily.findViewById(R.id.txt1);
	        txt[1] = (TextView)dialogDaily.findViewById(R.id.txt2);
	        txt[2] = (TextView)dialogDaily.findViewById(R.id.txt3);
	        txt[3] = (TextView)dialogDaily.findViewById(R.id.txt4);
	        txt[4] = (TextView)dialogDaily.findViewById(R.id.txt5);
	        gold[0] = (TextView)dialogDaily.findViewById(R.id.gold1);
	        gold[1] = (TextView)dialogDaily.findViewById(R.id.gold2);
	        gold[2] = (TextView)dialogDaily.findViewById(R.id.gold3);
	        gold[3] = (TextView)dialogDaily.findViewById(R.id.gold4);
	        gold[4] = (TextView)dialogDaily.findViewById(R.id.gold5);
	        day[0] = (RelativeLayout)dialogDaily.findViewById(R.id.day1);
	        day[1] = (RelativeLayout)dialogDaily.findViewById(R.id.day2);
	        day[2] = (RelativeLayout)dialogDaily.findViewById(R.id.day3);
	        day[3] = (RelativeLayout)dialogDaily.findViewById(R.id.day4);
	        day[4] = (RelativeLayout)dialogDaily.findViewById(R.id.day5);
	         // Days at or past User._od are dimmed. Day _od-1 is enabled and stretched 1.13
	         // vertically. With _od 3, days 0 and 1 are plain but disabled, day 2 is enabled and
	         // stretched, and days 3 and 4 are dimmed and disabled. Once _od reaches 5, every day
	         // is enabled and none is dimmed.
	         for(int i =0 ;i<day.length;i++){
	        		if(i>=User._od)
	        			ViewHelper.setAlpha(day[i], 0.3f);
	        		if(i==(User._od-1)){
	        			day[i].setEnabled(true);
	        			ViewHelper.setScaleY(day[i], 1.13f);
	        		} else if((User._od - 1)>=4){
	        			day[i].setEnabled(true);
	        		}else 	day[i].setEnabled(false);
	        		day[i].setOnClickListener(new OnClickListener() {
	        			
	        			@Override
	        			public void onClick(View v) {
						// Every enabled day claims User._od, whichever day was tapped, and then
						// closes the dialog.
						User.getInstance().receivedAGBonusDaily(User._od);
						dialogDaily.dismiss();  
	        			}
	        		});
				}
	          
	        // Needs at least five entries in LQ.dailyBonus. A shorter list throws here, the catch
	        // handles it, and the dialog never appears.
	        for(int i = 0;i<gold.length;i++)
	        	gold[i].setText(UtilGame.formatAG(LQ.dailyBonus.get(i)));
	        
	        setViewSizeByDPx(layout_title, 360,28);
	        txt_title.setTextSize(TEXTSIZE + 2);
	        setViewHeightByDPy(layout_content, 150);
	        
	        setViewsSizeByDPx(img,86,80);
	        
	        WindowManager.LayoutParams WMLP = dialogDaily.getWindow().getAttributes();
	        WMLP.gravity = Gravity.CENTER;
	       
	        // The width is 95% of the display width, cast down to whole pixels; 1920 px gives
	        // 1824.
	        WMLP.width = (int)(displaymetrics.widthPixels * 0.95);
	        dialogDaily.getWindow().setAttributes(WMLP);
	       
	        dialogDaily.show();
	    }
	    catch(Exception ex)
	    {
	        // Because everything happens in one try block, a failure after the dialog was created
	        // leaves dialogDaily set but never shown.
	        ex.printStackTrace();
	    }
	
	}
	
	/**
	 * Daily-bonus views, reassigned by every showDialogDailyBonus call. Each array holds one slot
	 * per day, five in all.
	 */
	Dialog dialogDaily;
	RelativeLayout layout_title;
	LinearLayout layout_content;
	RelativeLayout day[] = new RelativeLayout[5];
	ImageView img[] = new ImageView[5];
	TextView txt_title;
	TextView txt[] = new TextView[5];
	TextView gold[] = new TextView[5];
	
	/**
	 * Creates one icon for a game id and appends it to imgs. The click listener captures the id
	 * and decides on every tap where to go.
	 */
	private void bindItem(List<ImageView> imgs,final int game) {
		ImageView img = new ImageView(this);
		int res =0;
		
		img.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ids 1004, 1003, 1006, 1005, 9006 and 1007 first check LQ.disableGame. If the id
				// is listed, the tap shows the "chuc_nang_dang_hoan_thien" toast; otherwise it
				// opens that id's fragment or activity.
				if(game == 1004){
					if(LQ.disableGame.contains(game))
						showShortToast(getString(R.string.chuc_nang_dang_hoan_thien));					
					else
						gotoSpecialFragments(13, RESULT_CODE);
				} else if(game == 1003){
					if(LQ.disableGame.contains(game))
						showShortToast(getString(R.string.chuc_nang_dang_hoan_thien));					
					else
						gotoSpecialFragments(15, RESULT_CODE);
				} else if(game == 1006){
					if(LQ.disableGame.contains(game))
						showShortToast(getString(R.string.chuc_nang_dang_hoan_thien));					
					else
						gotoSpecialFragments(11, RESULT_CODE);
				} else if(game == 1005){
					if(LQ.disableGame.contains(game))
						showShortToast(getString(R.string.chuc_nang_dang_hoan_thien));					
					else
						gotoSpecialFragments(23, RESULT_CODE);
				} else if(game == 9006){ //Roulette					
					if(LQ.disableGame.contains(game))
						showShortToast(getString(R.string.chuc_nang_dang_hoan_thien));					
					else
						intentToActivity(GameRoulette.class);
				} else if(game == 1007){ //Vòng quay
					if(LQ.disableGame.contains(game))
						showShortToast(getString(R.string.chuc_nang_dang_hoan_thien));					
					else
						intentToActivity(VongQuay.class);
				} else if(game == RANK){ //Top cao thu
					gotoSpecialFragments(17, 1);
				} else if(game == -1){					
					showShortToast(getString(R.string.chuc_nang_dang_hoan_thien));
				} else 
					getIpToLogin(game);
			}
		});
		
		// Independent checks pick a drawable for each known id. Ids without a mapping, such as
		// 1005, 999 or -1, leave res at 0.
		if(8013==game)
			res = R.drawable.xocdia_dautruong;
		if(8005==game)
			res = R.drawable.tienlen_dautruong;
		if(8006==game)
			res = R.drawable.tala_dautruong;
		if(9006==game)
			res = R.drawable.roulette_dautruong;
		if(8010==game)
			res = R.drawable.lieng_dautruong;
		if(8004==game)
			res =  R.drawable.binh_dautruong;
		if(8012==game)
			res =  R.drawable.sam_dautruong;
		if(8003==game)
			res =  R.drawable.xito_dautruong;
		if(8007==game)
			res = R.drawable.chan_dautruong;
		if(8008==game)
			res = R.drawable.poker_dautruong;
		if( 1003==game)
			res = R.drawable.bongda_dautruong;
		if( 1004==game)
			res = R.drawable.xoso_dautruong;
		if(1006==game)
			res = R.drawable.bank_dautruong;
		if(1007==game)
			res = R.drawable.vongquay_dautruong;
		// The drawable is chosen only when the item is built. Later changes to disableGame affect
		// the click behavior but not the image.
		img.setImageResource(res);
		imgs.add(img);
	
	}

	/**
	 * Adapter that shows icon resource ids from listIcon. getItem returns null and getItemId
	 * returns 0 for every position.
	 */
	public class ListGameAdapter extends BaseAdapter {
		
		Context ctx;
		LayoutInflater  inflater;
		ArrayList<Integer> listIcon = new ArrayList<Integer>();
		
		public ListGameAdapter(Context context, ArrayList<Integer> listIcon) {
			this.ctx = context;
			this.listIcon = listIcon;
			inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			return listIcon.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,  ViewGroup parent) {
			
			View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item_game, null);
			ImageView home_item = (ImageView)retval.findViewById(R.id.home_item);
			home_item.setScaleType(ImageView.ScaleType.FIT_CENTER);
			home_item.setImageResource(listIcon.get(position));		
			// Integer division happens before doubling: a 1920 px wide display gives 1920/7 = 274,
			// times 2 = 548 px square.
			home_item.getLayoutParams().width = getDisplayMetrics().widthPixels/7 * 2;
			home_item.getLayoutParams().height = getDisplayMetrics().widthPixels/7 * 2;
			
			
		return retval;
		}
	}
	
	/**
	 * Shows the rename dialog only when the login name is exactly "1" (case-sensitive here) and
	 * the user name starts with "fb.".
	 */
	@Override
	public void showRename() {
		if(User.getInstance().getLoginname().equals("1") && User.getInstance().getUserName().startsWith("fb."))
		{
			showRenameDialog();
		}
		
	}
}
