package com.welvivio.ui.langquat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.TextView;

import gamebai.dangian.vn.R;

/**
 * A screen that shows its title (the activity's label) and whatever its subclass adds to its
 * layout.
 */
public class PlainScreen extends SActivity {

	/**
	 * shandleMessage returns false for every message, so this screen handles none itself.
	 */
	Handler handler = new Handler(new Scallback() {
		public boolean shandleMessage(Message msg) {
			return false;
		}
	});

	@Override
	public Handler getHandler() {
		return handler;
	}

	/** The layout: one with a title, and tvSystemMsg where the screen shows server messages. */
	protected int layout() {
		// Overrides must keep title and plain_content, which onCreate and getContent look up.
		return R.layout.plain_screen;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// set first: the base class looks up tvSystemMsg in it
		setContentView(layout());
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.title)).setText(getTitle());
	}

	/**
	 * Null if layout() gives a layout without plain_content.
	 */
	protected ViewGroup getContent() {
		return (ViewGroup) findViewById(R.id.plain_content);
	}
}
