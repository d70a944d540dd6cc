package com.selnovel.logic;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selnovel.network.CubeiaClient;
import com.welvivio.ui.langquat.PlainScreen;

import gamebai.dangian.vn.R;

/**
 * A table of a card game: the server's messages, the chat of the players seated, a chat button,
 * and back to leave the table.
 */
public abstract class SPlayingTable extends PlainScreen {

	TextView chat;

	@Override
	protected int layout() {
		return R.layout.table;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.title)).setText(getTitle() + " - " + User.tableId);
		chat = (TextView) findViewById(R.id.table_chat);
		findViewById(R.id.btnChat).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showChatDialog(true);
			}
		});
		// Leaving goes through onBackPressed, so the leave button and the back key both send the
		// leave packet.
		findViewById(R.id.btnLeave).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		invitePlayer = (ImageButton) findViewById(R.id.btnInvite);
		invitePlayer.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showInviteDialog();
			}
		});
	}

	/** Asks for the login names (comma separated) of the players to invite to this table. */
	void showInviteDialog() {
		final Dialog dialog = new Dialog(this);
		// This reuses the rename layout, so its title is replaced here.
		dialog.setContentView(R.layout.dialog_rename);
		((TextView) dialog.findViewById(R.id.title)).setText(R.string.invite_title);
		final EditText names = (EditText) dialog.findViewById(R.id.edt);
		dialog.findViewById(R.id.bt_ok).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The names are trimmed only at the ends; an empty field is still sent.
				sendInvitesToCubeia(names.getText().toString().trim());
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public void showChat(String name, String text) {
		// Each message adds one line, and the text keeps growing for the life of the screen.
		chat.append(name + ": " + text + "\n");
	}

	@Override
	public void onBackPressed() {
		// The leave packet goes out before finish(), on every way out of the table.
		CubeiaClient.getInstance().sendLeaveTable();
		finish();
	}
}
