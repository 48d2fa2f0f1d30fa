/*
 * Keeps one shared helper and handler in static fields set by init, and wraps that helper in new
 * connections and sessions on each call. init must run before any other method, since until then
 * the fields are null and every object built would wrap null.
 */
package com.sellarel.mcloud.background.device;

import android.content.Context;
import android.os.Handler;

import com.sellarel.mcloud.background.DeviceSettings;
import com.sellarel.mcloud.background.abHelper.IDiscovery;
import com.sellarel.mcloud.background.ble.BluetoothBLEHelper;

/**
 * Builds the connections and read sessions of BluetoothClientService. They all go through one BLE
 * helper, which also searches, so a connection opens what the search found and a session reads
 * what the opened connection receives. The helper reports to the service's handler.
 */
public class DeviceFactory {
	private static Handler handler;
	private static BluetoothBLEHelper helper;

	// called on the main thread, where the helper then runs its delayed steps
	public static void init(Context context, Handler serviceHandler) {
		handler = serviceHandler;
		// A later init replaces the helper, while objects made earlier keep the one they were
		// given.
		helper = new BluetoothBLEHelper(serviceHandler);
		helper.init(context);
	}

	public static IDiscovery getDiscovery() {
		return helper;
	}

	public static DeviceConnection createConnection(DeviceSettings settings) {
		return new DeviceConnection(helper);
	}

	public static ReadSession createSession(DeviceSettings settings) {
		return new ReadSession(helper, handler);
	}
}
