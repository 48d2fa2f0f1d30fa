/*
 * Wraps the adapter's static address check so callers can validate an address string without
 * holding an adapter instance.
 */
package com.sellarel.mcloud.background.util;

import android.bluetooth.BluetoothAdapter;

public class BluetoothUtils {

	// a MAC address as BluetoothAdapter.getRemoteDevice takes it, e.g. "00:11:22:AA:BB:CC"
	public static boolean isMacAddr(String address) {
		return BluetoothAdapter.checkBluetoothAddress(address);
	}
}
