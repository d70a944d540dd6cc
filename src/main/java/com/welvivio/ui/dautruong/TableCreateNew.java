/*
 * Adds one button per stake in User.tableVisibleList, labelled with the formatted stake and the
 * coin name. A tap sends a create-table request for that stake and finishes this screen without
 * waiting for the reply.
 */
package com.welvivio.ui.dautruong;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.selnovel.logic.LQ;
import com.selnovel.logic.User;
import com.selnovel.network.CubeiaClient;
import com.selnovel.util.UtilGame;
import com.welvivio.ui.langquat.PlainScreen;

/** Offers the stakes the lobby shows and creates a table at the one chosen. */
public class TableCreateNew extends PlainScreen {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The loop variable is final, so each listener keeps its own stake.
		for (final int mark : User.tableVisibleList) {
			Button b = new Button(this);
			b.setText(UtilGame.formatAG(mark) + " " + LQ.getCoin());
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CubeiaClient.getInstance().sendCreateTableRequest(mark, 0, 4, 0, null);
					finish();
				}
			});
			getContent().addView(b);
		}
	}
}
