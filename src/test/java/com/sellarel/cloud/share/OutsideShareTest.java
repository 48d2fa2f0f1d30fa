/*
 * Robolectric tests for the third-party share classes. Each test puts a report or record into
 * DataCache, builds a share on a plain Activity and calls doShare. It then checks four things: a
 * progress dialog covers the request to the stub cloud server, the system chooser receives an
 * ACTION_SEND intent with subject and text, the server kept exactly one share with the expected
 * keys, and the text ends with the link the server handed out. setUp logs in a fixture account and
 * empties DataCache so no cached report carries over between tests. The app share needs no server,
 * and the last test checks the broadcast answer to each refresh broadcast.
 */
package com.sellarel.cloud.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.sellarel.cloud.base.database.DatabaseManager;
import com.sellarel.cloud.base.util.DataCache;
import com.sellarel.cloud.share.thirdparty.AppShare;
import com.sellarel.cloud.share.thirdparty.BloodGlucoseTableShare;
import com.sellarel.cloud.share.thirdparty.BloodPressueCurveShare;
import com.sellarel.cloud.share.thirdparty.BloodPressureListShare;
import com.sellarel.cloud.share.thirdparty.BloodPressureSingleShare;
import com.sellarel.cloud.share.thirdparty.BloodSugarCurveShare;
import com.sellarel.cloud.share.thirdparty.EarTemperaturerCurveShare;
import com.sellarel.cloud.share.thirdparty.FetalHeartShare;
import com.sellarel.cloud.share.thirdparty.FetalMovementListShare;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;
import com.sellarel.mcloud.data.bean.java.ReportEntity;
import com.sellarel.testing.TestCloud;
import com.sellarel.testing.TestModules;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class OutsideShareTest {

	/**
	 * Stub server started fresh for every test; getShares lists each share request it received, in
	 * order, which onlyShare and the link numbering rely on.
	 */
	private CloudServer	server;

	private Activity	activity;

	@Before
	public void setUp() throws Exception {
		// The login must return 0 before any share runs; the account's nickname Ann is the name
		// every expected share text starts with.
		server = TestCloud.startServer();
		server.addAccount(TestCloud.account("13800000001", null, "secret", "Ann"));
		assertEquals(0, TestCloud.login("13800000001", "secret"));
		activity = Robolectric.setupActivity(Activity.class);
		// DataCache keeps entries in a static map named data, so it survives between tests in the
		// same JVM. Clearing it here lets the tests that expect a null shareInfo see no report
		// left by an earlier test.
		Field data = DataCache.class.getDeclaredField("data");
		data.setAccessible(true);
		((Map<?, ?>) data.get(null)).clear();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Caches a report under the ReportEntity class name, the key the share constructors read it
	 * from. Its fields come back in the server keys: curYearMonth as year_month,
	 * startShareYYYYMMDD as start, measureUID as measure_uid and recentDay as recent_day.
	 */
	private ReportEntity cacheReport() {
		ReportEntity report = new ReportEntity();
		report.curYearMonth = "2015-03";
		report.startShareYYYYMMDD = "20150312";
		report.measureUID = "m-1";
		report.recentDay = 30;
		report.totalCounts = 12;
		report.abnormalCounts = 3;
		DataCache.put(ReportEntity.class.getName(), report);
		return report;
	}

	/**
	 * Shares, checks that the progress shows until the link is there, and returns what went to the
	 * system chooser.
	 */
	private Intent shareThroughChooser(AbstractCloudShare share) throws Exception {
		// doShare must already show the progress dialog when it returns, because the link request
		// is still running at that point.
		share.doShare();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof CustomDialogProgress && progress.isShowing());
		// Polls until the chooser has been started, which marks the end of the link request; peek
		// does not consume the intent.
		TestCloud.await(new Callable<Boolean>() {

			@Override
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		// The progress dialog must be gone by the time the chooser opens.
		assertFalse(progress.isShowing());
		// getNextStartedActivity consumes the intent, so a later null check sees only activities
		// started after this one.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}

	/**
	 * Exactly one share must reach the server, owned by account ID 1000 (the ID the logged-in
	 * fixture account has on the server).
	 */
	private JSONObject onlyShare() throws Exception {
		assertEquals(1, server.getShares().length());
		JSONObject share = server.getShares().getJSONObject(0);
		assertEquals(1000, share.getInt("account_id"));
		return share;
	}

	/**
	 * The report text, which the system chooser does not show.
	 */
	private static String description(AbstractCloudShare share) throws Exception {
		// The report text sits in a private field of shareInfo, so the test reads it by
		// reflection; it is never part of the chooser intent.
		Field description = ShareInfo.class.getDeclaredField("description");
		description.setAccessible(true);
		return (String) description.get(share.shareInfo);
	}

	/**
	 * The server numbers shares from 0, so the first share in a test links to view/0.
	 * secondTapSharesOnceWithTheNewLink expects view/1 for the second share.
	 */
	private String link() {
		return server.getUrl() + "/share/view/0";
	}

	@Test
	public void bloodGlucoseTableShareAsksTableLinkAndSharesIt() throws Exception {
		cacheReport();
		Intent send = shareThroughChooser(new BloodGlucoseTableShare(activity));
		JSONObject share = onlyShare();
		assertEquals("table", share.getString("kind"));
		assertEquals("bs", share.getString("type"));
		assertEquals("20150312", share.getString("start"));
		assertEquals("Daily blood sugar report", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Ann shared the Daily blood sugar report with you\n" + link(), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void bloodPressureListShareAsksMonthLink() throws Exception {
		cacheReport();
		Intent send = shareThroughChooser(new BloodPressureListShare(activity));
		JSONObject share = onlyShare();
		assertEquals("record", share.getString("kind"));
		assertEquals("bp", share.getString("type"));
		assertEquals("2015-03", share.getString("year_month"));
		assertEquals("心云健康血压列表分享", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Ann给您分享了血压列表,来自心云健康\n" + link(), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void earTemperatureCurveShareBuildsOnlyFromCachedReport() throws Exception {
		// Without a cached report, the constructor leaves shareInfo null.
		assertNull(new EarTemperaturerCurveShare(activity).shareInfo);

		cacheReport();
		Intent send = shareThroughChooser(new EarTemperaturerCurveShare(activity));
		JSONObject share = onlyShare();
		assertEquals("curve", share.getString("kind"));
		assertEquals("et", share.getString("type"));
		assertEquals(30, share.getInt("recent_day"));
		assertEquals("m-1", share.getString("measure_uid"));
		assertEquals("20150312", share.getString("start"));
		assertEquals("Ear temperature curve report", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Ann shared the Ear temperature curve report with you\n" + link(),
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void fetalMovementListShareAsksMonthLink() throws Exception {
		cacheReport();
		Intent send = shareThroughChooser(new FetalMovementListShare(activity));
		JSONObject share = onlyShare();
		assertEquals("record", share.getString("kind"));
		assertEquals("fm", share.getString("type"));
		assertEquals("2015-03", share.getString("year_month"));
		assertEquals("青禾胎动列表分享", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Ann给您分享了胎动列表,来自青禾\n" + link(), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void curveAndFetalTextsFitTheirArgumentsAndLinkStandsApart() throws Exception {
		cacheReport();
		BloodPressueCurveShare curve = new BloodPressueCurveShare(activity);
		// Worked through the cached report: start "20150312" shows as 03-12, recentDay 30 as 30
		// days, totalCounts 12 and abnormalCounts 3 as the counts.
		assertEquals("From 03-12, 30 days of Blood pressure: 12 measurements, 3 abnormal",
				description(curve));
		assertEquals("Ann shared a Blood pressure curve report with you\n" + link(),
				shareThroughChooser(curve).getStringExtra(Intent.EXTRA_TEXT));

		// Stores one fetal heart row for account 1000 with an average of 151 and a duration of
		// 3725 s; 3725 = 3600 + 2·60 + 5 gives "1 h 2 min 5 s".
		TestModules.insert(FetalHeart.class, "master_account_id, record_id, avg_fetal, measure_duration", 1000, "F-1",
				151, 3725);
		// Caches the bean as the DAO reads it back, so the share works from the stored row and not
		// from the insert arguments.
		DataCache.put(FetalHeart.class.getName(), DatabaseManager.getHelper().getDao(FetalHeart.class).queryForAll()
				.get(0));
		assertEquals("Average fetal heart rate 151.0, 1 h 2 min 5 s",
				description(new FetalHeartShare(activity)));
	}

	@Test
	public void secondTapSharesOnceWithTheNewLink() throws Exception {
		cacheReport();
		BloodSugarCurveShare share = new BloodSugarCurveShare(activity);
		// Both shares reuse one share object; the second call must ask for a new link rather than
		// reuse the first.
		shareThroughChooser(share);
		String text = shareThroughChooser(share).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.endsWith("\n" + server.getUrl() + "/share/view/1"));
		// After the main looper runs what is left, no extra chooser may appear and the server must
		// hold two shares in total, one per tap.
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(2, server.getShares().length());
	}

	@Test
	public void singleRecordShareAsksLinkByRecordId() throws Exception {
		assertNull(new BloodPressureSingleShare(activity).shareInfo);

		// The row is abnormal (1) with 128/85 and rate 72; only its record_id R-7 must reach the
		// server.
		TestModules.insert(BloodPressure.class, "master_account_id, record_id, high, low, rate, abnormal", 1000, "R-7",
				128, 85, 72, 1);
		DataCache.put(BloodPressure.class.getName(),
				DatabaseManager.getHelper().getDao(BloodPressure.class).queryForAll().get(0));
		BloodPressureSingleShare single = new BloodPressureSingleShare(activity);
		Intent send = shareThroughChooser(single);
		JSONObject share = onlyShare();
		assertEquals("record", share.getString("kind"));
		assertEquals("bp", share.getString("type"));
		assertEquals("R-7", share.getString("record_id"));
		assertEquals("Share Blood pressure", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Ann shared a Blood pressure result with you\n" + link(), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void appShareSharesRecommendLinkAtOnceWithoutServer() throws Exception {
		// AppShare starts the chooser before doShare returns, so the test reads the started
		// activity without waiting.
		new AppShare(activity).doShare();

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Recommend mCloud", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The recommend link is built from the server URL with the nickname as a query parameter,
		// and no share request is made.
		assertEquals("Ann recommends mCloud to you: " + server.getUrl() + "/app/recommend?nickname=Ann",
				send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(0, server.getShares().length());
	}

	@Test
	public void appRegisterRegistersWithChatAppOnEachBroadcast() {
		Application app = RuntimeEnvironment.getApplication();
		// Sends the refresh broadcast twice, idling the main looper after each one so the receiver
		// runs before the next.
		for (int i = 0; i < 2; i++) {
			app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
			ShadowLooper.idleMainLooper();
		}

		List<Intent> registers = new ArrayList<Intent>();
		// Keeps only the register broadcasts among everything the app sent.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if ("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER".equals(sent.getAction())) {
				registers.add(sent);
			}
		}
		// One register broadcast per refresh; the second one's extras must carry the app ID and
		// this package name too.
		assertEquals(2, registers.size());
		assertEquals("YOUR_WECHAT_APP_ID", registers.get(1).getStringExtra("app_id"));
		assertEquals(app.getPackageName(), registers.get(1).getStringExtra("app_package"));
	}
}
