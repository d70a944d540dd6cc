/*
 * A borderless dialog with a transparent window, built from the sdialog layout, with a message,
 * three buttons and a list area. Every button closes the dialog until a setter replaces its
 * listener, and setting a button's text or listener also makes it visible. invisibleNegativeButton
 * sets a flag that keeps the negative button hidden through later setters. The show variants size
 * the window before showing it.
 */
package com.selnovel.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnovel.interfaces.ISDialog;

import gamebai.dangian.vn.R;

/** Message dialog with up to three buttons; a button shows once its text or click is set. */
public class SDialog extends Dialog implements ISDialog
{
	protected TextView content;
	protected Button positive, negative, neutral;
	protected LinearLayout list;
	public View relay_ivp;
	/**
	 * Only invisibleNegativeButton sets this, and nothing clears it, so the negative button stays
	 * hidden for the dialog's life.
	 */
	private boolean negativeHidden = false;

	public SDialog(Context context)
	{
		super(context);
		// Must come before setContentView, or Android throws AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sdialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		content = (TextView) findViewById(R.id.sdialog_content);
		positive = (Button) findViewById(R.id.sdialog_positive);
		negative = (Button) findViewById(R.id.sdialog_negative);
		neutral = (Button) findViewById(R.id.sdialog_neutral);
		list = (LinearLayout) findViewById(R.id.sdialog_list);
		relay_ivp = findViewById(R.id.sdialog_relay_ivp);
		// Default action for all three buttons. A listener set later replaces it, so that listener
		// must dismiss the dialog itself if it should close.
		View.OnClickListener close = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		};
		positive.setOnClickListener(close);
		negative.setOnClickListener(close);
		neutral.setOnClickListener(close);
	}

	public void setContent(String text)
	{
		content.setText(text);
	}

	public void setPositiveText(String text)
	{
		positive.setText(text);
		positive.setVisibility(View.VISIBLE);
	}

	public void setNegativeText(String text)
	{
		negative.setText(text);
		if (!negativeHidden)
			negative.setVisibility(View.VISIBLE);
	}

	public void setPositiveOnClick(OnDialogButtonClickListener listener)
	{
		positive.setOnClickListener(listener);
		positive.setVisibility(View.VISIBLE);
	}

	public void setNegativeOnClick(OnDialogButtonClickListener listener)
	{
		negative.setOnClickListener(listener);
		if (!negativeHidden)
			negative.setVisibility(View.VISIBLE);
	}

	public void invisibleNegativeButton()
	{
		negativeHidden = true;
		negative.setVisibility(View.GONE);
	}

	/** Sizes the window to the given fractions of the screen and shows it. */
	public void show(float widthFraction, float heightFraction)
	{
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		// Fractions scale the screen size and are truncated; for example, 0.8 of a 1080-pixel
		// width gives 864 pixels.
		showExplicit((int) (dm.widthPixels * widthFraction), (int) (dm.heightPixels * heightFraction));
	}

	/** Sizes the window in pixels and shows it. */
	public void showExplicit(int widthPx, int heightPx)
	{
		// The layout is set before show, so the window opens at this size.
		getWindow().setLayout(widthPx, heightPx);
		show();
	}
}
