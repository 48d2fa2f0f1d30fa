/*
 * Immutable pair of device type and address; ServiceHandler builds one on OPEN with the address
 * from the open message.
 */
package com.sellarel.mcloud.background;

/**
 * The device a connection opens: its type and Bluetooth address.
 */
public class DeviceSettings {
	public final DeviceType type;
	public final String address;

	public DeviceSettings(DeviceType type, String address) {
		this.type = type;
		this.address = address;
	}
}
