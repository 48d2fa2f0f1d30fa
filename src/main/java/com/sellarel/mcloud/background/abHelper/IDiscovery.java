/*
 * Interface for device search with the same init and uninit life cycle; ServiceHandler calls
 * search with a null extra.
 */
package com.sellarel.mcloud.background.abHelper;

import android.content.Context;

import com.sellarel.mcloud.background.DeviceType;

/**
 * Searches for devices of a type; results go to the handler the implementation reports to.
 */
public interface IDiscovery {
	int init(Context context);

	int uninit(Context context);

	int search(DeviceType type, String extra);

	int research(DeviceType type, String extra);

	int cancel();

	boolean isProbable(String address);
}
