/*
 * Builds a channel-picker dialog with one equal-width button per IPConfig, labelled by its 1-based
 * position and VIP flag. A tap copies that channel into CubeiaClient.HOST and LQ.inVIPChannel,
 * closes the dialog and asks the activity to open the game of gameType.
 */
package com.selnovel.ui.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.selnovel.logic.IPConfig;
import com.selnovel.logic.LQ;
import com.selnovel.network.CubeiaClient;
import com.welvivio.ui.langquat.SActivity;

import java.util.List;

/** One button per channel: a tap connects to that channel's host and enters the game. */
public class ChooseChannel extends SDialog
{
	public ChooseChannel(Context ctx, List<IPConfig> list, final int gameType, final SActivity activity)
	{
		super(ctx);
		setContent("Chọn kênh");
		this.list.setVisibility(View.VISIBLE);
		for (int i = 0; i < list.size(); i++)
		{
			final IPConfig channel = list.get(i);
			Button b = new Button(ctx);
			// Numbering starts at 1: the third entry, if VIP, is labelled with 3 and the VIP
			// suffix.
			b.setText("Kênh " + (i + 1) + (channel.isVIP ? " VIP" : ""));
			b.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					CubeiaClient.HOST = channel.ip;
					LQ.inVIPChannel = channel.isVIP;
					dismiss();
					activity.gotoGame(gameType);
				}
			});
			// Width 0 with weight 1 gives every button the same share of the row.
			this.list.addView(b, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		}
	}
}
