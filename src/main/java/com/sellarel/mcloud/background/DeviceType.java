/*
 * Device kinds whose declaration order is their number in BFactory (ordinal + 1), so inserting or
 * reordering constants renumbers every device after the change; BLOOD_PRESSURE_ALL is 14.
 */
package com.sellarel.mcloud.background;

/**
 * The device types. BFactory numbers them in this order from 1, so "mCloud-P" (BLOOD_PRESSURE) is 1
 * and "mCloud-P4" (BLOOD_PRESSURE_TWO) is 12, as BluetoothBLEHelper lists them.
 */
public enum DeviceType {
	BLOOD_PRESSURE, URINE_ANALYSIS, HOLTER, HOLTER2, ELECTRONIC_SCALE, BASE_TEMPERATURE, BLE_FETAL_HEART, FETAL_HEART,
	BODAY_FAT, BLE_GLU, OTC_GLU, BLOOD_PRESSURE_TWO, BLOOD_PRESSURE_ARM, BLOOD_PRESSURE_ALL, BLOOD_OXYGEN_TWO, OXYGEN_RING,
	SJM
}
