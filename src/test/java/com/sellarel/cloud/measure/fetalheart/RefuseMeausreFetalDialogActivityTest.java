/*
 * Checks RefuseMeausreFetalDialogActivity, which shows a message chosen by a type string and then
 * closes itself. launch starts it from a plain host activity through its static launch method. It
 * then checks that the intent targets this activity and builds the activity from that intent, so
 * the type reaches it the way the app passes it.
 */
package com.sellarel.cloud.measure.fetalheart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.sellarel.mcloud.R;
import com.sellarel.testing.TestCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RefuseMeausreFetalDialogActivityTest {

	private RefuseMeausreFetalDialogActivity launch(String type) {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		RefuseMeausreFetalDialogActivity.launch(host, type);
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(RefuseMeausreFetalDialogActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(RefuseMeausreFetalDialogActivity.class, started).setup().get();
	}

	private String message(RefuseMeausreFetalDialogActivity activity) {
		return ((TextView) activity.findViewById(R.id.tv_message)).getText().toString();
	}

	@Test
	public void showsTheTextOfTheTypeAndClosesAfterTwoSeconds() throws Exception {
		final RefuseMeausreFetalDialogActivity activity = launch("max_measure_duration");
		assertEquals(activity.getString(R.string.rel_max_measure_duration), message(activity));
		// Measured in real time; the lower bound of 1900 ms leaves slack below the two seconds in
		// the test name.
		long start = System.currentTimeMillis();
		assertFalse(activity.isFinishing());
		TestCloud.await(new Callable<Boolean>() {

			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		assertTrue(System.currentTimeMillis() - start >= 1900);
	}

	@Test
	public void maleAndUnknownTypes() {
		RefuseMeausreFetalDialogActivity male = launch("male_measure_fm");
		assertEquals(male.getString(R.string.rel_male_measure_fm), message(male));
		RefuseMeausreFetalDialogActivity unknown = launch("other");
		// An unknown type and a null type both fall back to the camera failure text.
		assertEquals(unknown.getString(R.string.rel_boot_camera_failed), message(unknown));
		RefuseMeausreFetalDialogActivity none = launch(null);
		assertEquals(none.getString(R.string.rel_boot_camera_failed), message(none));
	}
}
