/*
 * Robolectric tests for the pages of the share-to-chat dialog. For each page, loadData then
 * createView returns a bare TextView with an error text when DataCache has no report or record,
 * and a card view when it has one. fetchReport asks the stub server for a share link, and
 * shareToChat posts the card to a chat contact. setUp fixes the default time zone to UTC so the
 * time texts are stable, clears DataCache, logs in an account that has one contact, and takes that
 * contact from the contact cache. The fetch and sent helpers compare the server's newest share or
 * message key by key against lenient single-quoted JSON.
 */
package com.sellarel.cloud.share.mcloud;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.modules.ContactPersonModule;
import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.cache.MeasureCache;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.modules.AccountProxy;
import com.sellarel.cloud.base.controller.module.modules.BloodPressureModule;
import com.sellarel.cloud.base.controller.module.modules.FetalHeartModule;
import com.sellarel.cloud.base.util.DataCache;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;
import com.sellarel.mcloud.data.bean.java.ReportEntity;
import com.sellarel.testing.TestCloud;
import com.sellarel.testing.TestModules;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import stubserver.CloudServer;

/**
 * One page of each kind: the card from the cached report, the error text without one, the
 * share link from the server and the card sent to the chat contact.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareToChatPagesTest {

	private CloudServer	server;

	private Activity	activity;

	private IChat		contact;

	/**
	 * The JVM-wide default zone from before the test, restored in tearDown so UTC does not leak
	 * into other test classes.
	 */
	private TimeZone	zone;

	@Before
	public void setUp() throws Exception {
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		// Same reflection reset of DataCache's static map as in the other share tests, so each
		// error-text check starts with nothing cached.
		Field data = DataCache.class.getDeclaredField("data");
		data.setAccessible(true);
		((Map<?, ?>) data.get(null)).clear();
		server = TestCloud.startServer();
		server.addAccount(TestCloud.account("13800000001", null, "secret", "Ann"));
		// The contact is added before login; the first entry of the contact cache then serves as
		// the recipient, with ID 2001 as the message's "to".
		server.addContact(1000, "2001", "Bob");
		assertEquals(0, TestCloud.login("13800000001", "secret"));
		contact = ContactPersonModule.getInstance().getCacheController().getCache().read().get(0);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
		TimeZone.setDefault(zone);
	}

	@Test
	public void bloodOxygenCurvePage() throws Exception {
		assertEquals("The Blood oxygen curve could not be loaded.", errorText(new BloodOxygenCurvePage(activity)));
		// report() caches the same instance it returns, so fields set afterwards are still seen by
		// pages created later.
		ReportEntity report = report(12, 3);
		report.recentDay = 7;
		report.measureUID = "m-1";
		report.startShareYYYYMMDD = "20240301";
		// shareDate is in seconds. Read in UTC it gives the expected time text, and it is sent
		// unchanged as the card's time.
		report.shareDate = 1709856000L;
		BloodOxygenCurvePage page = new BloodOxygenCurvePage(activity);
		View card = show(page);
		// The texts of the given views joined by "|", so one assertion covers the title,
		// description and time line.
		assertEquals("Blood oxygen curve|Last 7 days of SpO2: 12 measurements, 3 abnormal.|2024-03-08 00:00",
				texts(card, R.id.heartbeat_text_main, R.id.heartbeat_tv_description_tv, R.id.heartbeat_text_time));
		String url = fetch(page, "{kind:'curve',type:'oxy',recent_day:7,measure_uid:'m-1',start:'20240301'}");
		sent(page, url, 1, "{title:'Blood oxygen curve',time:1709856000,report_type:0,"
				+ "description:'Last 7 days of SpO2: 12 measurements, 3 abnormal.'}");
	}

	@Test
	public void bloodPressureRecentlyPage() throws Exception {
		assertEquals("No recent blood pressure report.", errorText(new BloodPressureRecentlyPage(activity)));
		ReportEntity report = report(5, 1);
		report.measureUID = "m-2";
		// This page takes its time from startDate, not shareDate, both for the date text and for
		// the card's time.
		report.startDate = 1709856000L;
		BloodPressureRecentlyPage page = new BloodPressureRecentlyPage(activity);
		View card = show(page);
		assertEquals("Recent blood pressure|5 recent measurements, 1 abnormal.|2024-03-08",
				texts(card, R.id.title, R.id.description, R.id.time));
		String url = fetch(page, "{kind:'record',type:'bp',measure_uid:'m-2'}");
		sent(page, url, 1, "{title:'Recent blood pressure',time:1709856000,report_type:0,"
				+ "description:'5 recent measurements, 1 abnormal.'}");
	}

	/**
	 * The date line shows the report's year, also when that is not the current year.
	 */
	@Test
	public void bloodSugarTablePage() throws Exception {
		assertEquals("The report could not be loaded.", errorText(new BloodSugarTablePage(activity)));
		ReportEntity report = report(30, 4);
		report.startShareYYYYMMDD = "20151201";
		// Seconds in the report's own year, formatted as year/month; the expected "2015/12" shows
		// that year and not the current one.
		report.shareDate = 1449532800L;
		BloodSugarTablePage page = new BloodSugarTablePage(activity);
		View card = show(page);
		assertEquals("Blood sugar table|2015, Month 12: 30 measurements, 4 abnormal.|2015/12",
				texts(card, R.id.txt_record_title, R.id.txt_record_desc, R.id.txt_record_date));
		String url = fetch(page, "{kind:'table',type:'bs',start:'20151201'}");
		sent(page, url, 1, "{title:'Blood sugar table',time:1449532800,report_type:3,"
				+ "description:'2015, Month 12: 30 measurements, 4 abnormal.'}");
	}

	@Test
	public void earTemperatureStatisticsPage() throws Exception {
		assertEquals("No data for the Ear temperature statistics.", errorText(new EarTemperatureStatisticsPage(activity)));
		ReportEntity report = report(40, 6);
		// Besides the overall counts, the month counts 8 and 1 feed the second half of the
		// description.
		report.monthTotalCounts = 8;
		report.monthAbnormalCounts = 1;
		EarTemperatureStatisticsPage page = new EarTemperatureStatisticsPage(activity);
		View card = show(page);
		String description = "Ear temperature statistics: 40 measurements, 6 abnormal; this month 8, 1 abnormal.";
		// The date view stays empty, and the sent card has no time key at all; flat compares every
		// key, so an extra time key would fail.
		assertEquals("Ear temperature statistics|" + description + "|",
				texts(card, R.id.tv_title, R.id.tv_description, R.id.tv_date));
		String url = fetch(page, "{kind:'statistics',type:'et'}");
		sent(page, url, 1, "{title:'Ear temperature statistics',report_type:1,description:'" + description + "'}");
	}

	@Test
	public void fetalMovementListPage() throws Exception {
		assertEquals("No data for the Fetal movement records.", errorText(new FetalMovementListPage(activity)));
		// With zero counts the description view is empty and the card's description is an empty
		// string.
		ReportEntity report = report(0, 0);
		report.curYearMonth = "2024-02";
		FetalMovementListPage page = new FetalMovementListPage(activity);
		View card = show(page);
		// The date line is the first day of curYearMonth; the card's time 1706745600 is that day's
		// midnight in UTC, in seconds.
		assertEquals("Fetal movement records||2024-02-01", texts(card, R.id.cloud_report_common_share_summery_title,
				R.id.cloud_report_common_share_summery, R.id.cloud_report_share_time));
		String url = fetch(page, "{kind:'record',type:'fm',year_month:'2024-02'}");
		sent(page, url, 4, "{title:'Fetal movement records',time:1706745600,report_type:4,description:''}");
	}

	/**
	 * Monthly cards send the month's start in seconds, as the other cards do.
	 */
	@Test
	public void monthlyPagesSendSeconds() throws Exception {
		// One cached report serves all four monthly pages, each showing the same month.
		report(9, 2).curYearMonth = "2024-02";
		for (CloudShareDialogPage page : new CloudShareDialogPage[] { new BloodPressureMonthlyPage(activity),
				new BloodOxygenMonthlyPage(activity), new BloodSugarMonthlyPage(activity),
				new EarTemperatureMonthlyPage(activity) }) {
			show(page);
			final Object[] answer = new Object[2];
			// Only the card's time is checked here, so any string serves as the URL.
			page.shareToChat(callback(answer), contact, "u");
			await(answer);
			JSONArray messages = server.getMessages();
			// The message content is itself a JSON string and has to be parsed again.
			JSONObject card = new JSONObject(messages.getJSONObject(messages.length() - 1).getString("content"));
			// The page's class name is the assertion message, so a failure names the page that
			// sent milliseconds or another value.
			assertEquals(page.getClass().getSimpleName(), 1706745600L, card.getLong("time"));
		}
	}

	/**
	 * The chat card sends the pressure unit as 1 (kPa), and the fetal heart page rounds the
	 * average rate itself (140.7 shows as 141).
	 */
	@Test
	public void singleRecordPages() throws Exception {
		assertEquals("No blood pressure measurement to share.", errorText(new BloodPressureSinglePage(activity)));
		// Resets the module centre so the blood pressure module below is created fresh for the
		// current account.
		TestModules.resetCentre();
		// Turns on the kPa display: 120 mmHg × 0.1333 ≈ 16.0 and 80 mmHg ≈ 10.7 on the card. The
		// chat card still sends 120/80 with unit 1.
		CloudApplication.getInstance().getSharedPreferences("blood_pressure", 0).edit().putBoolean("unit_kpa", true).commit();
		record(BloodPressure.class, BloodPressureModule.class, "high, low, rate", 120, 80, 70);
		BloodPressureSinglePage pressure = new BloodPressureSinglePage(activity);
		View card = show(pressure);
		assertEquals("blood pressure|Systolic/Diastolic|16.0/10.7|kPa|70|08:30", texts(card, R.id.title, R.id.subtitle,
				R.id.description, R.id.share_report_singlemeasure_tv_blood_oxygen_percent,
				R.id.share_report_singlemeasure_tv_blood_rata, R.id.time));
		String url = fetch(pressure, "{kind:'record',type:'bp',record_id:'R-1'}");
		// state 3 is the abnormal value record() stores, and time 1709886600 is its measure_time.
		sent(pressure, url, 2, "{type:'bp',value1:'120',value2:'80',value3:'70',time:1709886600,state:3,report_type:2,unit:1}");

		// The average 140.7 is shown as 141 but sent as 140.7; 3725 s shows as 1h02m05s.
		record(FetalHeart.class, FetalHeartModule.class, "avg_fetal, measure_duration", 140.7, 3725);
		FetalHeartPage heart = new FetalHeartPage(activity);
		card = show(heart);
		assertEquals("Fetal heart|141|1h02m05s|2024-03-08 08:30", texts(card, R.id.cloud_report_share_summery_title,
				R.id.cloud_report_share_avg_fetal_heart, R.id.cloud_report_share_measure_duration, R.id.cloud_report_share_time));
		url = fetch(heart, "{kind:'record',type:'fh',record_id:'R-1'}");
		sent(heart, url, 2, "{type:'fh',value1_avg:140.7,time:1709886600,value_duration:3725,report_type:2}");
	}

	/**
	 * Stores a record of the account (record ID R-1, 2024-03-08 08:30, abnormal 3) and caches it
	 * as the module's cache reads it.
	 */
	private static void record(Class<?> bean, Class<?> module, String columns, Object... values) throws Exception {
		// The row starts with five fixed values in the order of the fixed column names, followed
		// by the caller's values in the order of columns.
		Object[] row = new Object[values.length + 5];
		System.arraycopy(new Object[] { 1000, "uid-1", "R-1", 1709886600L, 3 }, 0, row, 0, 5);
		System.arraycopy(values, 0, row, 5, values.length);
		TestModules.insert(bean, "master_account_id, measure_uid, record_id, measure_time, abnormal, " + columns, row);
		// Creates the module for the current account and reads its measure cache. The bean found
		// by measure UID is what gets cached under the bean's class name.
		MeasureCache<?> cache = (MeasureCache<?>) CloudMeasureModuleCentreRoot.getInstance()
				.create(AccountProxy.getInstance().getCurrentAccount(), module.getName(), true).getCacheController().getCache();
		BaseMeasureData stored = cache.queryForMeasureUID("uid-1");
		DataCache.put(bean.getName(), stored);
	}

	/**
	 * The instance put into DataCache is the one returned, so callers can set further fields
	 * afterwards.
	 */
	private ReportEntity report(int total, int abnormal) {
		ReportEntity report = new ReportEntity();
		report.totalCounts = total;
		report.abnormalCounts = abnormal;
		DataCache.put(ReportEntity.class.getName(), report);
		return report;
	}

	private String errorText(CloudShareDialogPage page) {
		page.loadData();
		// Casts createView's result to TextView, so this throws ClassCastException if the page
		// built a card instead of the error text.
		return ((TextView) page.createView()).getText().toString();
	}

	private View show(CloudShareDialogPage page) {
		page.loadData();
		return page.createView();
	}

	private static String texts(View card, int... ids) {
		StringBuilder texts = new StringBuilder();
		for (int id : ids) {
			// The first text is added without a separator; an id missing from the card makes
			// findViewById return null and the test fail.
			texts.append(texts.length() == 0 ? "" : "|").append(((TextView) card.findViewById(id)).getText());
		}
		return texts.toString();
	}

	/**
	 * Fetches the page's link and checks that the server keeps the share with the page's keys.
	 */
	private String fetch(CloudShareDialogPage page, String share) throws Exception {
		// answer[0] receives the error code and answer[1] the data; await waits for the code.
		final Object[] answer = new Object[2];
		page.fetchReport(callback(answer));
		await(answer);
		assertEquals(0, answer[0]);
		JSONArray shares = server.getShares();
		// Works on a copy taken through toString, so removing id does not change the server's
		// stored share.
		JSONObject kept = new JSONObject(shares.getJSONObject(shares.length() - 1).toString());
		// The link returned must be the view URL of the share the server just stored.
		assertEquals(server.getUrl() + "/share/view/" + kept.remove("id"), answer[1]);
		// Besides the page's own keys, the stored share carries the account_id 1000 and nothing
		// else.
		assertEquals(flat(new JSONObject(share).put("account_id", 1000)), flat(kept));
		return (String) answer[1];
	}

	/**
	 * Shares the page's card to the contact and checks the message the server holds.
	 */
	private void sent(CloudShareDialogPage page, String url, int type, String card) throws Exception {
		final Object[] answer = new Object[2];
		page.shareToChat(callback(answer), contact, url);
		await(answer);
		assertEquals(0, answer[0]);
		JSONArray messages = server.getMessages();
		JSONObject message = messages.getJSONObject(messages.length() - 1);
		// From, to and type are checked in one string, so a failure shows all three at once.
		assertEquals("1000 2001 " + type, message.get("from") + " " + message.get("to") + " " + message.get("type"));
		// The expected card is the page's card plus the url that was passed in.
		assertEquals(flat(new JSONObject(card).put("url", url)), flat(new JSONObject(message.getString("content"))));
	}

	private static TaskCallback callback(final Object[] answer) {
		return new TaskCallback() {

			@Override
			public void onComplete(int errorCode, Object data) {
				// The data is stored before the code because await stops as soon as answer[0] is
				// non-null.
				answer[1] = data;
				answer[0] = errorCode;
			}
		};
	}

	private static void await(final Object[] answer) throws Exception {
		TestCloud.await(new Callable<Boolean>() {

			@Override
			public Boolean call() {
				return answer[0] != null;
			}
		});
	}

	/**
	 * Maps each key to the text of its value in a sorted map. Key order does not matter, and a
	 * number parsed as Integer or Long compares equal as text (1709856000 either way).
	 */
	private static Map<String, String> flat(JSONObject json) throws Exception {
		Map<String, String> map = new TreeMap<String, String>();
		for (Iterator<String> keys = json.keys(); keys.hasNext();) {
			String key = keys.next();
			map.put(key, String.valueOf(json.get(key)));
		}
		return map;
	}
}
