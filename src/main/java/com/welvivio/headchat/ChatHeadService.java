/*
 * A started service that draws one TextView overlay in the top-left corner, showing the name from
 * the start intent. The first start creates and adds the view, later starts only replace its text,
 * and onDestroy removes it. A failed add is logged and the service stays up.
 */
package com.welvivio.headchat;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.selnovel.util.Log;

/** Shows the name of the last chat partner in a small floating view over other apps. */
public class ChatHeadService extends Service
{
	private WindowManager windowManager;
	private TextView chatHead;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// A null intent or a missing extra shows an empty name.
		String name = intent == null ? null : intent.getStringExtra(Utility.EXTRA_NAME);
		if (name == null)
			name = "";
		try {
			if (chatHead != null)
			{
				chatHead.setText(name);
			}
			else
			{
				windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
				TextView view = new TextView(this);
				// 8 dp in pixels, e.g. 16 px at density 2, with half that padding at top and
				// bottom.
				int pad = (int) (8 * getResources().getDisplayMetrics().density);
				view.setPadding(pad, pad / 2, pad, pad / 2);
				view.setBackgroundColor(0xFF1976D2);
				view.setTextColor(Color.WHITE);
				view.setText(name);
				WindowManager.LayoutParams params = new WindowManager.LayoutParams(
						WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
				params.gravity = Gravity.TOP | Gravity.LEFT;
				// addView throws when the app may not draw over other apps; the catch below logs
				// it.
				windowManager.addView(view, params);
				// Set only after addView succeeds, so a failed add is tried again on the next
				// start.
				chatHead = view;
			}
		} catch (Exception e) {
			Log.d("ChatHeadService", "cannot show chat head: " + e);
		}
		// If the system kills the service, it is not recreated until something starts it again.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy()
	{
		try {
			// Both checks are needed because a failed first start leaves chatHead null.
			if (chatHead != null && windowManager != null)
				windowManager.removeView(chatHead);
		} catch (Exception e) {
		}
		chatHead = null;
		super.onDestroy();
	}
}
