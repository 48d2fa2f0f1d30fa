/*
 * Runs the app's login screen in Robolectric against a local server seeded from a file and prints
 * the screen's view tree. When a login name is given as a system property, it also fills the form,
 * presses the button and prints the message once it has moved on from its running text.
 */
package com.sellarel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sellarel.cloud.login.LoginActivity;
import com.sellarel.framework.net.UrlFormatter;
import com.sellarel.mcloud.R;
import com.sellarel.testing.TestCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.Callable;

import stubserver.CloudServer;

/**
 * Starts the app in Robolectric against the stand-in server seeded from stubs/seed.json, opens
 * the login screen and prints what it shows; with -Dlogin.name and -Dlogin.password it also logs
 * in. Run: mvn test -Dtest=Launcher (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		CloudServer server = new CloudServer(0).start();
		server.seed(new File("stubs/seed.json"));
		// Set before the activity is built, so everything the activity creates afterwards reads
		// the server's URL.
		UrlFormatter.setBaseUrl(server.getUrl());
		System.out.println("stand-in server at " + server.getUrl());
		// setup() takes the activity through creation, start and resume, so its views exist before
		// printing.
		final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
		String name = System.getProperty("login.name");
		if (name != null) {
			((EditText) activity.findViewById(R.id.login_name)).setText(name);
			((EditText) activity.findViewById(R.id.login_password)).setText(System.getProperty("login.password", ""));
			activity.findViewById(R.id.login_button).performClick();
			final TextView message = (TextView) activity.findViewById(R.id.login_message);
			// Waits until the message text no longer equals the login_running string.
			TestCloud.await(new Callable<Boolean>() {

				@Override
				public Boolean call() {
					return !message.getText().toString().equals(activity.getString(R.string.login_running));
				}
			});
			System.out.println("after login:");
			print(message, "");
		}
		server.stop();
	}

	/**
	 * Prints one line per view, indented two spaces per level. EditText is tested before TextView
	 * because it is a subclass, so a field shows its hint in brackets followed by its text.
	 */
	private static void print(View view, String indent) {
		String text = "";
		if (view instanceof EditText) {
			text = " [" + ((EditText) view).getHint() + "] " + ((EditText) view).getText();
		} else if (view instanceof TextView) {
			text = " " + ((TextView) view).getText();
		}
		System.out.println(indent + view.getClass().getSimpleName() + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
