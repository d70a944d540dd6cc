/*
 * Builds the registration form inside PlainScreen's content area. The register button reads the
 * three fields as raw strings and hands them to the inherited registerAndLogin, which gets all
 * three, the repeat included; nothing here compares or trims them.
 */
package com.welvivio.ui.dautruong;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvivio.ui.langquat.PlainScreen;

import gamebai.dangian.vn.R;

/** Registers a new account with name, password and repeat, and logs in with it. */
public class RegisterDT extends PlainScreen {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflating into getContent() needs the plain layout, which super.onCreate has just set.
		getLayoutInflater().inflate(R.layout.register_dt, getContent());
		findViewById(R.id.btnRegister).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String uname = ((TextView) findViewById(R.id.reg_name)).getText().toString();
				String pass = ((TextView) findViewById(R.id.reg_pass)).getText().toString();
				String pass2 = ((TextView) findViewById(R.id.reg_repass)).getText().toString();
				registerAndLogin(uname, pass, pass2);
			}
		});
	}
}
