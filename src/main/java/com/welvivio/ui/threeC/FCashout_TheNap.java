/*
 * Shows a grid of cashout rewards, either phone top-up cards or items, that a player can exchange
 * for in-game currency, under a header with the player's name, balance, VIP stars and avatar.
 * onCreateView builds the header, reads the reward type from the fragment arguments and calls
 * update. update downloads a JSON array from a URL picked by that type, unpacks each entry into
 * the fragment's parallel lists and sets a new MyAdapter on the grid. The adapter renders each
 * entry and handles taps: items are checked locally against VIP level and balance, while cards
 * open a confirmation dialog that sends a cashout packet.
 */
package com.welvivio.ui.threeC;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnovel.logic.LQ;
import com.selnovel.logic.LQ.Game;
import com.selnovel.logic.SFragment;
import com.selnovel.logic.User;
import com.selnovel.network.CubeiaClient;
import com.selnovel.ui.dialogs.OnDialogButtonClickListener;
import com.selnovel.ui.dialogs.SDialog;
import com.selnovel.util.UtilGame;
import com.welvivio.ui.langquat.SActivity;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import gamebai.dangian.vn.R;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class FCashout_TheNap extends SFragment {
	GridView list_dt;
	RelativeLayout layout_user;
	RelativeLayout layout_content;
	ImageView icon_bill;
	Context mContext;
	View view; 
	/**
	 * Parallel lists: index i in every list describes the same reward, so they must always grow
	 * and shrink together; for cards, listName holds the numeric face value and listUrl the
	 * carrier name.
	 */
	ArrayList<String > listUrl = new ArrayList<String>();
	ArrayList<String > listName = new ArrayList<String>();
	ArrayList<String > listUnit = new ArrayList<String>();
	ArrayList<Integer > listBill = new ArrayList<Integer>();
	/**
	 * Reward type codes, compared against typeG, the type passed to update and the adapter's
	 * typeF.
	 */
	public int THECAO = 10;
	public int VATPHAM = 11;
	int typeG;

	/**
	 * Filled only for VATPHAM entries; for cards these lists stay empty and are never read.
	 */
	ArrayList<Integer > listMinAg = new ArrayList<Integer>();
	ArrayList<Integer > listMinVip = new ArrayList<Integer>();
	ArrayList<String > listOk = new ArrayList<String>();
	ArrayList<String > listFalse = new ArrayList<String>();
	ArrayList<String > listFalse2 = new ArrayList<String>();

	//------ HEADER------
	ImageView avatar;
	TextView  usename;
	RelativeLayout layout_vip;
	public TextView money;
	ImageView napbill;
	
	
	/**
	 * Set from the tapped card when the player confirms a card cashout: type is the carrier, bill
	 * the face value and gold the currency cost.
	 */
	public String type;
	public int gold;
	public int bill;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.doithuong_3c, container, false);
		
		list_dt = (GridView) view.findViewById(R.id.gridView);
		layout_user = (RelativeLayout) view.findViewById(R.id.layout_user);
		layout_content = (RelativeLayout) view.findViewById(R.id.layout_content);
		icon_bill = (ImageView) view.findViewById(R.id.icon_bill);
		
		// Layout depends on the game variant: the c3 variants and dautruong hide the user header
		// and give the content a weight of 10; dautruong also uses wider 160dp columns instead of
		// 120dp.
		if(LQ.gameApp == Game.c3 || LQ.gameApp == Game.c3kh || LQ.gameApp == Game.c3lao || LQ.gameApp== Game.c3gold){
			layout_user.setVisibility(View.GONE);
			list_dt.setColumnWidth(SActivity.dpyToPx(120));
			LayoutParams param = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT,10f);
			layout_content.setLayoutParams(param);
		}else if(LQ.gameApp == Game.dautruong){
			layout_user.setVisibility(View.GONE);
			LayoutParams param = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT,10f);
			layout_content.setLayoutParams(param);
			list_dt.setColumnWidth(SActivity.dpyToPx(160));
		}else{
			list_dt.setColumnWidth(SActivity.dpyToPx(120));
		}
		//header
		avatar = (ImageView)view.findViewById(R.id.avatar);
		usename = (TextView)view.findViewById(R.id.usename);
		layout_vip = (RelativeLayout) view.findViewById(R.id.layout_vip);
		money = (TextView)view.findViewById(R.id.money);
		napbill = (ImageView)view.findViewById(R.id.napbill);
		
		SActivity.setViewSizeByDPy(avatar, 60, 60);
		usename.setTextSize(SActivity.TEXTSIZE);
		money.setTextSize(SActivity.TEXTSIZE -1);
		
		SActivity.setViewSizeByDPy(icon_bill, 15, 15);
		SActivity.setViewSizeByDPy(napbill, 80, 60);
		SActivity.setViewHeightByDPy(money, 15);

		
		napbill.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SActivity.getCurrentScreen().gotoSpecialFragments(16, 202);
			}
		});
		
		updateUserInfo();
		
		// With no arguments bundle, getArguments() returns null and the NullPointerException is
		// caught, so the screen falls back to cards.
		try {
			if(getArguments().containsKey("type"))typeG = getArguments().getInt("type");
		} catch (NullPointerException e) {
			typeG = THECAO;
		}
		
		update(typeG);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}
	
	/**
	 * Fetches the reward list for the given type asynchronously and rebuilds the grid when it
	 * arrives; type must be THECAO or VATPHAM, otherwise url stays null.
	 */
	public void update(final int type){
		
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		String url = null;
		if(type == THECAO)url = LQ.getLinkCashoutTheNap();
		if(type == VATPHAM)url = LQ.getLinkCashoutVatPham();
		
		 asyncHttpClient.get(url,
				 new AsyncHttpResponseHandler()
	        {
	            @Override
	            public void onStart() 
	            {
	            	((SActivity)getActivity()).showWaitingDialogWithTitle(getString(R.string.processing));
	                super.onStart();
	            }
	            @Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) 
	            {
	                String json_result = new String(responseBody);
	                // Every list is cleared first so that calling update again replaces the
	                // entries instead of appending to them.
	                listBill.clear();
	    			listName.clear();
	    			listUnit.clear();
	    			listUrl.clear();
	    			listFalse.clear();
	    			listFalse2.clear();
	    			listMinAg.clear();
	    			listMinVip.clear();
	    			listOk.clear();
	    			
	    			try 
	    			{
	    				// The body must be a JSON array; a missing field or any parse error jumps
	    				// to the catch block, which shows a toast and leaves the previous adapter
	    				// in place.
	    				JSONArray jarr = new JSONArray(json_result);
	    				for (int i = 0; i < jarr.length(); i++) 
	    				{
	    					JSONObject job = jarr.getJSONObject(i);
	    					
	    					// For items, "type" holds an image URL that getView later loads with
	    					// UrlImageViewHelper, and each entry gets the fixed key "ok", which is
	    					// later localized into the success message.
	    					if(type == VATPHAM){
	    						listBill.add(job.getInt("cost"));
		    					listUrl.add(job.getString("type"));
		    					listName.add(job.getString("name"));
		    					listFalse.add(job.getString("false"));
		    					listFalse2.add(job.getString("false2"));
		    					listOk.add("ok");
		    					
		    					listMinAg.add(job.getInt("minag"));
		    					listMinVip.add(job.getInt("minvip"));
	    					}
	    					
	    					// For cards, "name" must be an integer string because getView parses
	    					// it; an entry without "unit" is shown in VNĐ.
	    					if(type == THECAO){
	    						listBill.add(job.getInt("cost"));
		    					listUrl.add(job.getString("type"));
		    					listName.add(job.getString("name"));
		    					
		    					if(job.has("unit")){
		    						listUnit.add(job.getString("unit"));
		    					}
		    					else{
		    						listUnit.add("VNĐ");
		    					}
	    					}
	    					
	    				}
	    				 // The adapter receives references to these same lists, not copies, so a
	    				 // later update clears and refills the lists the current adapter is
	    				 // showing.
	    				 list_dt.setAdapter(new  MyAdapter(getActivity(), listUrl, listName, listUnit, listBill,type,listOk,listFalse,listMinAg,listMinVip,listFalse2));
	    				
	    			} catch (Exception e) {
	    				User.getSActivity().showShortToast(getString(R.string.login_error2));
	    				return;
	    			}  
	           }

	           @Override
	           public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) 
	           {
	        	   User.getSActivity().showShortToast(getString(R.string.login_error2));
	           }
	           @Override
	           public void onFinish() 
	           {
	            	// getActivity() can return null once the fragment is detached; the catch keeps
	            	// that from crashing the callback.
	            	try {
	            		((SActivity)getActivity()).dismissWaitingDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
	            	super.onFinish();
	           }
	        });
	}
	
	public void updateUserInfo(){
		// Name and balance are set at once; stars and avatar are posted to layout_vip so they run
		// from the UI message queue, after the current layout work.
		usename.setText(User.getInstance().getDisplayName());
		money.setText(UtilGame.formatAG(User.getInstance().get_ag()));
		layout_vip.post(new Runnable()
		{
			@Override
			public void run()
			{
				int vipsize = SActivity.dpyToPx(60);
				int vip_level = User.getInstance().get_vip();
				User.getSActivity().setStar(vip_level, layout_vip, vipsize);
				User.getSActivity().setPicture(avatar, User.getInstance().avatar_url, true);
			}
		});
	}
	
	/**
	 * Binds the fragment's parallel lists to grid cells; typeF fixes how each cell is drawn and
	 * what a tap does.
	 */
	public class MyAdapter extends BaseAdapter 
	{
		Context context;
		ArrayList<String > listUrl = new ArrayList<String>();
		ArrayList<String > listName = new ArrayList<String>();
		ArrayList<String > listUnit = new ArrayList<String>();
		ArrayList<Integer > listBill = new ArrayList<Integer>();
		ArrayList<Integer > listMinAg = new ArrayList<Integer>();
		ArrayList<Integer > listMinVip = new ArrayList<Integer>();
		ArrayList<String > listOk = new ArrayList<String>();
		ArrayList<String > listFalse = new ArrayList<String>();
		ArrayList<String > listFalse2 = new ArrayList<String>();
		
		final LayoutInflater inflater;
		int typeF;
		ViewHolder holder;

		public MyAdapter(Context context,ArrayList<String > listUrl,
				ArrayList<String > listName,ArrayList<String > listUnit,
				ArrayList<Integer > listBill, int type, ArrayList<String > listOk,ArrayList<String > listFalse,
				ArrayList<Integer > listMinAg,ArrayList<Integer > listMinVip,ArrayList<String > listFalse2)
		{
			this.context = context;
			this.listUrl = listUrl;
			this.listName = listName;
			this.listUnit = listUnit;
			this.listBill = listBill;
			this.listOk = listOk;
			this.listFalse = listFalse;
			this.listMinAg = listMinAg;
			this.listMinVip = listMinVip;
			this.listFalse2 = listFalse2;
			
			inflater = (LayoutInflater)this.context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			typeF = type;
		}

		@Override
		public int getCount() {return listName.size();}

		@Override
		public Object getItem(int position) {return null;}

		@Override
		public long getItemId(int position) {return 0;}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			// View-holder pattern: a recycled convertView already carries its holder as a tag, so
			// views are looked up only when a new cell is inflated.
			View vi = convertView;
			if (convertView == null)
			{
				holder = new ViewHolder();

				// The dautruong item layout is used without looking up holder.view, which is why
				// bringToFront is called only in the other layout branches below.
				if(LQ.gameApp == Game.dautruong)vi = inflater.inflate(R.layout.item_doithuong_dautruong, null);
				else {
					vi = inflater.inflate(R.layout.item_doithuong_3c, null);
					holder.view = (LinearLayout) vi.findViewById(R.id.view);
				}
				holder.name = (TextView)vi.findViewById(R.id.name);
				holder.coin = (TextView)vi.findViewById(R.id.coin);
				holder.img = (ImageView)vi.findViewById(R.id.img);
				holder.root = (RelativeLayout) vi.findViewById(R.id.root);
				
				vi.setTag(holder);
			}
			else holder = (ViewHolder) vi.getTag();
			
			if(typeF == THECAO){
				// The face value is parsed and formatted, so for example name "50000" with unit
				// "VNĐ" shows formatAG(50000) followed by " VNĐ".
				int vnd = Integer.parseInt(listName.get(position));
				holder.name.setText(""+UtilGame.formatAG(vnd)+" "+listUnit.get(position));
				holder.coin.setText(""+UtilGame.formatAG(listBill.get(position))+" "+LQ.getCoin());
				

				// Carrier names match case-insensitively; VIETTEL, VINAPHONE and MOBIFONE have
				// separate artwork for dautruong, while UNITEL and METFONE use one image for every
				// variant.
				if(listUrl.get(position).equalsIgnoreCase("VIETTEL")){
					if(LQ.gameApp == Game.dautruong)holder.img.setImageResource(R.drawable.napcard_viettel);
					else {
						holder.img.setImageResource(R.drawable.viettel1_3c);
					}
				}
				if(listUrl.get(position).equalsIgnoreCase("VINAPHONE")) {
					if(LQ.gameApp == Game.dautruong)holder.img.setImageResource(R.drawable.napcard_vina);
					else {
						holder.img.setImageResource(R.drawable.vina1_3c);
					}
				}
				if(listUrl.get(position).equalsIgnoreCase("MOBIFONE")){
					if(LQ.gameApp == Game.dautruong)holder.img.setImageResource(R.drawable.napcard_mobi);
					else {
						holder.img.setImageResource(R.drawable.mobifone1_3c);
					}
				}
				if(listUrl.get(position).equalsIgnoreCase("UNITEL")) holder.img.setImageResource(R.drawable.unitel);
				if(listUrl.get(position).equalsIgnoreCase("METFONE")) holder.img.setImageResource(R.drawable.metfone);
				
				holder.coin.setTextSize(SActivity.TEXTSIZE +1);
			}
			
			else if(typeF == VATPHAM){
				holder.name.setText(listName.get(position));
				holder.coin.setText(""+UtilGame.formatAG(listBill.get(position))+" "+LQ.getCoin());
				UrlImageViewHelper.setUrlDrawable(holder.img, listUrl.get(position));
				
				holder.coin.setTextSize(SActivity.TEXTSIZE -0.5f);
			}

			// Cell size per variant: 120x130 for c3, c3kh and c3lao, 160x135 for dautruong, and
			// 120x115 for the rest, including c3gold.
			if(LQ.gameApp == Game.c3 || LQ.gameApp == Game.c3kh|| LQ.gameApp==Game.c3lao ){
				SActivity.setViewSizeByDPy(holder.root, 120, 130);
				holder.view.bringToFront();
			}else if(LQ.gameApp == Game.dautruong){
				System.out.println("co chay vao day k");
				
				SActivity.setViewSizeByDPy(holder.root, 160, 135);
				SActivity.setMarginTopByRelativeByDpx(holder.name, 30);
				SActivity.setMarginTopByRelativeByDpx(holder.img, 3);
				SActivity.setMarginTopByRelativeByDpx(holder.coin, 3);
				SActivity.setViewSizeByDPy(holder.img, 80, 40);
				
				SActivity.setViewTextSize(holder.name, SActivity.TEXTSIZE -1.5f);
				SActivity.setViewTextSize(holder.coin, SActivity.TEXTSIZE -1f);
			}else{
				SActivity.setViewSizeByDPy(holder.root, 120, 115);
				holder.view.bringToFront();
			}

			// The listener is replaced on every bind so it captures the current position even when
			// the cell view is recycled.
			vi.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(typeF == VATPHAM){
						// Items are checked in order: VIP level first, then whether the balance
						// left after paying the cost stays at or above minag; for example, a
						// balance of 1000, a cost of 300 and a minag of 800 leave 700, so the
						// minag message is shown.
						if(listMinVip.get(position)>User.getInstance().get_vip()){
							String msg = listFalse2.get(position);
							User.getSActivity().showShortToast(UtilGame.getlocalstring(msg)+listMinVip.get(position));
						}
						else if(User.getInstance().get_ag()-listBill.get(position)<listMinAg.get(position)){
							String msg = UtilGame.getlocalstring(listFalse.get(position));
							// The %minag% and %GOLD% placeholders in the localized text are filled
							// with the formatted minimum and the currency name.
							msg = msg.replace("%minag%", UtilGame.formatAG(listMinAg.get(position)));
							msg = msg.replace("%GOLD%", LQ.getCoin());
							User.getSActivity().showShortToast(msg);
						}else{
							// When both checks pass, only an info dialog with the hotline is
							// shown; no request is sent for items.
							String msg = UtilGame.getlocalstring(listOk.get(position));
							msg = msg.replace("%mobile%", LQ.HOTLINE);
							User.getSActivity().showInfoDialog(msg);
						}
					}else{
						// Cards need explicit confirmation; the cancel button only closes the
						// dialog.
						SDialog dialog = new SDialog(getActivity());
						dialog.setContent(getString(R.string.c3_cashout_note));
						dialog.setNegativeText(getString(R.string.c3_btn_huy));
						dialog.setNegativeOnClick(new OnDialogButtonClickListener(dialog) {
							
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.setPositiveText(getString(R.string.c3_taoban_txt_dongy));
						dialog.setPositiveOnClick(new OnDialogButtonClickListener(dialog) {
							
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								((SActivity)getActivity()).showWaitingDialogWithTitle(getString(R.string.processing));
								try
								{
									// Sends {"evt":"cashout","M":face value,"T":carrier} through
									// CubeiaClient; in this code the waiting dialog is closed here
									// only if building or sending the packet throws.
									JSONObject data = new JSONObject();
									bill = Integer.parseInt(listName.get(position));
									type = listUrl.get(position);
									gold = listBill.get(position);
									
									data.put("evt", "cashout");
									data.put("M", bill);
									data.put("T", listUrl.get(position));
									
									CubeiaClient.getInstance().sendServicePacket(data.toString());
								} 
								catch (Exception e)
								{
									((SActivity)getActivity()).dismissWaitingDialog();
									((SActivity)getActivity()).showShortToast(getString(R.string.login_error2));
								}
								
							}
						});
						// The dialog is shown at a fixed size of 280x120 in scaled dp.
						dialog.showExplicit(SActivity.dpyToPx(280),  SActivity.dpyToPx(120));
					}
				}
			});
			return vi;
		}
		
		/**
		 * Caches one cell's views; view is looked up only for the non-dautruong layout.
		 */
		public class ViewHolder
		{
			LinearLayout view;
			TextView name, coin;
			ImageView img;
			RelativeLayout root;
		}
		
	}  
}
