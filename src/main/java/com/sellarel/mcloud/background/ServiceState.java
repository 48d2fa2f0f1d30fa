/*
 * Service progress states, set by ServiceHandler as commands and events arrive.
 */
package com.sellarel.mcloud.background;

/**
 * What BluetoothClientService is doing; getStateCode reports the last three to the client.
 */
public enum ServiceState {
	NOT_INITED, INITED, SEARCHING, OPENING, OPENED
}
