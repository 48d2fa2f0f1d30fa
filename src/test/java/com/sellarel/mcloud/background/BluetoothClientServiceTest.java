/*
 * Robolectric tests of BluetoothClientService through its Messenger. The test binds, registers a
 * client whose handler copies every reply into received, then drives SEARCH, OPEN, START, STOP,
 * DISCONNECT and QUERY_STATE messages. Robolectric's adapter, device and GATT shadows stand in for
 * the phone and the cuff. Replies are told apart by their what code. Some arrive while send idles
 * the main looper; others are posted from a DeviceConnection or session thread, and await polls
 * for those. open() runs the whole path and builds the cuff's GATT service, and tearDown
 * disconnects before destroying.
 */
package com.sellarel.mcloud.background;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.ble.BluetoothBLEHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

/** A client of the service; Robolectric's Bluetooth shadows play the phone's adapter and the cuff. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothClientServiceTest {
	private static final String CUFF = "00:11:22:AA:BB:CC";
	/**
	 * The device number for the blood pressure type, passed as arg1 of SEARCH and OPEN.
	 */
	private static final int BP = BFactory.getDeviceNum(DeviceType.BLOOD_PRESSURE);

	private final List<Message> received = new ArrayList<Message>();
	/**
	 * The handler runs on the main looper, so replies arrive only while the test idles it.
	 */
	private final Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Copies each message because the original is recycled once handleMessage returns.
			received.add(Message.obtain(msg));
		}
	});
	private BluetoothAdapter adapter;
	private ServiceController<BluetoothClientService> controller;
	private BluetoothClientService service;
	private Messenger serviceMessenger;
	private BluetoothGattCharacteristic rx;

	@Before
	public void setUp() throws Exception {
		// Declares the BLE feature and enables the adapter so the service can scan at all.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		controller = Robolectric.buildService(BluetoothClientService.class).create();
		service = controller.get();
		serviceMessenger = new Messenger(service.onBind(new Intent("action_launch_service")));
		// REGISTER makes this client's Messenger the target of the service's replies.
		send(ServiceHandler.REGISTER, 0, null);
	}

	@After
	public void tearDown() {
		BluetoothClientService.disconnect(service);
		controller.destroy();
	}

	@Test
	public void searchReportsTheCuffItHears() throws Exception {
		send(ServiceHandler.SEARCH, BP, null);
		hear("mCloud-P", CUFF);

		Message found = find(12288);
		// arg1 carries the device number in both 16-bit halves; if it were 2, arg1 would be 2 <<
		// 16 | 2 = 131074.
		assertEquals(BP << 16 | BP, found.arg1);
		assertEquals("mCloud-P|" + CUFF, found.obj);
		assertEquals(4098, queryState());
	}

	@Test
	public void searchHearingNoCuffOfTheTypeEndsWith12289() throws Exception {
		send(ServiceHandler.SEARCH, BP, null);
		hear("mCloud-P4", "00:11:22:AA:BB:DD"); // the other cuff model is no BLOOD_PRESSURE
		// Advancing 5 s of looper time lets the search run out without a match.
		shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);

		assertNull(find(12288));
		assertEquals(1, find(12289).arg2); // something was heard
		// A failed search leaves the state at 0 again.
		assertEquals(0, queryState());
	}

	@Test
	public void openConnectsDiscoversAndReportsOpened() throws Exception {
		open();

		assertEquals(2, find(1012).arg2); // both streams are there
		assertEquals(CUFF, find(1012).obj);
		assertEquals(4114, queryState());
	}

	@Test
	public void sessionRelaysWhatTheDeviceNotifies() throws Exception {
		BluetoothGatt gatt = open();
		send(ServiceHandler.START, 0, null);
		// Setting the value and calling the GATT callback stands in for the cuff notifying on the
		// characteristic.
		rx.setValue(new byte[] { 1, 2, 3 });
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, rx);

		// The bytes are relayed from a session thread, so the test must poll rather than rely on
		// idling.
		assertArrayEquals(new byte[] { 1, 2, 3 }, (byte[]) await(8192).obj);
		// The session holds a wake lock while it runs.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void stopAndDisconnectReleaseSessionAndConnection() throws Exception {
		BluetoothGatt gatt = open();
		send(ServiceHandler.START, 0, null);
		send(ServiceHandler.STOP, 0, null);
		// STOP clears the session and releases the wake lock before send returns.
		assertNull(service.session);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

		send(ServiceHandler.DISCONNECT, 0, null);
		assertNull(service.connection);
		// The GATT is closed later than the disconnect, so looper time has to advance first.
		shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		assertTrue(shadowOf(gatt).isClosed());
		assertEquals(0, queryState());
	}

	@Test
	public void destroyReleasesSessionConnectionAndWakeLock() throws Exception {
		BluetoothGatt gatt = open();
		send(ServiceHandler.START, 0, null);
		// Destroying with a session still running must release everything that STOP and DISCONNECT
		// would.
		controller.destroy();
		assertNull(service.session);
		assertNull(service.connection);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		assertTrue(shadowOf(gatt).isClosed());
	}

	@Test
	public void dropBeforeTheConfigWriteIsReported() throws Exception {
		open();
		shadowOf(adapter.getRemoteDevice(CUFF)).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS,
				BluetoothProfile.STATE_DISCONNECTED);
		// Gives the service a second of looper time to notice the drop and report it.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertEquals(CUFF, find(1014).obj);
		assertEquals(0, queryState());
	}

	// a new open that gets no answer fails, though the link closed before had its streams
	@Test
	public void openAfterCloseWithoutAnswerFails() throws Exception {
		open();
		send(ServiceHandler.DISCONNECT, 0, null);
		// Lets the earlier link finish closing; clearing received keeps its 1012 from being found.
		shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
		received.clear();
		startOpening();
		// Interrupting the waiting connection thread cuts its wait short, which the service treats
		// like a timeout.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if ("DeviceConnection".equals(thread.getName())) {
				thread.interrupt(); // ends the wait as its timeout would
			}
		}
		assertEquals(CUFF, await(1013).obj);
		assertNull(find(1012));
	}

	@Test
	public void adapterStillOffAsksTheUser() {
		shadowOf(adapter).setEnabled(false);
		// The helper is started with the adapter off, and the adapter stays off through 3 s of
		// looper time; after that the helper must ask the user to enable it.
		new BluetoothBLEHelper(new Handler(Looper.getMainLooper())).init(RuntimeEnvironment.getApplication());
		shadowOf(adapter).setEnabled(false); // the user has not switched it on yet
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, asked.getAction());
	}

	@Test
	public void openOfAnAddressTheSearchDidNotFindIsRefused() throws Exception {
		String other = "00:11:22:AA:BB:EE";
		send(ServiceHandler.SEARCH, BP, null);
		hear("mCloud-P", CUFF);
		// The address differs from the one the search heard, so the service must answer 1013
		// without opening it.
		send(ServiceHandler.OPEN, BP, "mCloud-P|" + other);

		assertEquals(other, await(1013).obj);
		// No GATT may have been created for the refused address.
		assertTrue(shadowOf(adapter.getRemoteDevice(other)).getBluetoothGatts().isEmpty());
		assertEquals(0, queryState());
	}

	// searches, opens the cuff it finds and plays the cuff: one service whose characteristic ffb2
	// takes writes and notifies
	private BluetoothGatt open() throws Exception {
		// Returns once the connection thread is waiting, so the GATT exists by then.
		startOpening();
		BluetoothDevice cuff = adapter.getRemoteDevice(CUFF);
		// The service opened exactly this GATT on the heard cuff.
		BluetoothGatt gatt = shadowOf(cuff).getBluetoothGatts().get(0);
		BluetoothGattService gattService = new BluetoothGattService(UUID.fromString(BluetoothBLEHelper.BDE_SPP_SERVICE),
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		// rx both notifies and takes writes, and carries the client config descriptor the service
		// writes to switch notifications on.
		rx = new BluetoothGattCharacteristic(UUID.fromString(BluetoothBLEHelper.BDE_SPP_SERVICE_RX),
				BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		rx.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(BluetoothBLEHelper.CLIENT_CHARACTERISTIC_CONFIG),
				BluetoothGattDescriptor.PERMISSION_WRITE));
		gattService.addCharacteristic(rx);
		gattService.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(BluetoothBLEHelper.SULONG_SPP_SERVICE_CON),
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
		shadowOf(gatt).addDiscoverableService(gattService);
		// Moving the device to connected starts the service's discovery.
		shadowOf(cuff).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
		// discovery starts after 500 ms, the characteristics are taken 1000 ms after it
		shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
		// 1012 comes from the connection thread, so the test polls for it.
		await(1012);
		return gatt;
	}

	// searches, hears the cuff and opens it, until the connection thread waits for the streams
	private void startOpening() throws Exception {
		send(ServiceHandler.SEARCH, BP, null);
		hear("mCloud-P", CUFF);
		send(ServiceHandler.OPEN, BP, "mCloud-P|" + CUFF);
		// Polls every 10 ms for up to 5 s of real time, failing with "connecting" if the thread
		// never starts waiting.
		for (long end = System.currentTimeMillis() + 5000; !connecting(); Thread.sleep(10)) {
			assertTrue("connecting", System.currentTimeMillis() < end);
		}
	}

	private static boolean connecting() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// A DeviceConnection thread in TIMED_WAITING means OPEN has reached its wait for the
			// streams.
			if ("DeviceConnection".equals(thread.getName()) && thread.getState() == Thread.State.TIMED_WAITING) {
				return true;
			}
		}
		return false;
	}

	// the cuff's advertisement reaches the running scan
	private void hear(String name, String address) {
		BluetoothDevice device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		// The single LE scan callback exists only while a scan is running, so hear must come after
		// SEARCH; RSSI -60 and an empty scan record are enough.
		shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -60, new byte[0]);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void send(int what, int arg1, Object obj) throws Exception {
		// arg2 is always 0; replyTo is set on every message, not only on REGISTER.
		Message msg = Message.obtain(null, what, arg1, 0, obj);
		msg.replyTo = client;
		serviceMessenger.send(msg);
		// Idling makes replies produced on the main looper arrive before send returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int queryState() throws Exception {
		send(ServiceHandler.QUERY_STATE, 0, null);
		// The service reports its state as the what of its newest reply.
		return received.get(received.size() - 1).what;
	}

	/**
	 * Returns the first reply with the code, or null if none has arrived.
	 */
	private Message find(int what) {
		for (Message msg : received) {
			if (msg.what == what) {
				return msg;
			}
		}
		return null;
	}

	// waits for a message that a connection or session thread posts
	private Message await(int what) throws Exception {
		// Each round idles 100 ms of looper time and sleeps 10 ms of real time, giving the thread
		// up to 5 s to post.
		for (long end = System.currentTimeMillis() + 5000; find(what) == null; Thread.sleep(10)) {
			assertTrue("message " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		}
		return find(what);
	}
}
