/*
 * Picks its page from the int extra "appcode", which is 0 when the extra is absent. It first
 * titles the screen from the special_pages array. For code 21 it then adds two buttons and a
 * FCashout_TheNap fragment to the content area. Each button calls update on that same fragment
 * with its type, THECAO or VATPHAM, so one fragment switches between the two lists.
 */
package com.welvivio.ui.dautruong;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvivio.ui.langquat.PlainScreen;
import com.welvivio.ui.threeC.FCashout_TheNap;

import gamebai.dangian.vn.R;

/**
 * Shows the page of its "appcode": 21 is the cashout page; the other pages are not part of this
 * code base and show their title alone.
 */
public class SpecialFragmentActivity extends PlainScreen {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int code = getIntent().getIntExtra("appcode", 0);
		String[] titles = getResources().getStringArray(R.array.special_pages);
		// Array entries start at code 11, so code 21 reads titles[10]. A code outside the array
		// keeps the label that PlainScreen already set.
		if (code >= 11 && code < 11 + titles.length)
			((TextView) findViewById(R.id.title)).setText(titles[code - 11]);
		if (code == 21) {
			final FCashout_TheNap page = new FCashout_TheNap();
			addButton(getString(R.string.cashout_cards), page, page.THECAO);
			addButton(getString(R.string.cashout_items), page, page.VATPHAM);
			getSupportFragmentManager().beginTransaction().add(R.id.plain_content, page).commit();
		}
	}

	private void addButton(String text, final FCashout_TheNap page, final int type) {
		Button b = new Button(this);
		b.setText(text);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				page.update(type);
			}
		});
		getContent().addView(b);
	}
}
