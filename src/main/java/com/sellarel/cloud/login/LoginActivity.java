/*
 * Shows the login form, checks that both fields are filled and builds an Account from them: a name
 * with "@" becomes the email, anything else the phone. The account goes to AccountProxy through
 * loadCredential before doNewLogin starts. The callback then sets the message view to a success
 * line with the current account's nickname, an offline notice or a refusal.
 */
package com.sellarel.cloud.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.modules.AccountProxy;
import com.sellarel.cloud.base.network.NetworkClient;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.R;

/**
 * Log in with a phone number or an email address and the password.
 */
public class LoginActivity extends Activity {

	private EditText	nameView;

	private EditText	passwordView;

	private TextView	messageView;

	public static void start(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		// Starting an activity from a non-activity context, such as a service or the application,
		// needs FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		nameView = (EditText) findViewById(R.id.login_name);
		passwordView = (EditText) findViewById(R.id.login_password);
		messageView = (TextView) findViewById(R.id.login_message);
		findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	void login() {
		String name = nameView.getText().toString().trim();
		// Only the name is trimmed; spaces in the password count.
		String password = passwordView.getText().toString();
		if (TextUtils.isEmpty(name)) {
			messageView.setText(R.string.login_missing_name);
			return;
		}
		if (TextUtils.isEmpty(password)) {
			messageView.setText(R.string.login_missing_password);
			return;
		}
		Account account = new Account();
		if (name.contains("@")) {
			account.setEmail(name);
		} else {
			account.setPhone(name);
		}
		account.setPassword(password);
		AccountProxy.getInstance().loadCredential(account);
		messageView.setText(R.string.login_running);
		AccountProxy.getInstance().doNewLogin(new TaskCallback() {

			@Override
			public void onComplete(int errorCode, Object data) {
				// On code 0 the proxy's current account is dereferenced, so success relies on
				// doNewLogin having set it.
				if (errorCode == 0) {
					Account current = AccountProxy.getInstance().getCurrentAccount();
					messageView.setText(getString(R.string.login_done, current.getNickname()));
				} else if (errorCode == NetworkClient.CODE_UNREACHABLE || errorCode == 10005) {
					messageView.setText(R.string.login_offline);
				} else {
					messageView.setText(R.string.login_refused);
				}
			}
		}, null);
	}
}
