/*
 * Maps device numbers to DeviceType and groups the two blood-pressure cuffs under
 * BLOOD_PRESSURE_ALL. getChildType resolves a found name to a cuff number, getParentType maps a
 * cuff back to the family number, and getChild picks the number a family search stands for.
 */
package com.sellarel.mcloud.background.abHelper;

import com.sellarel.mcloud.background.DeviceType;

/**
 * Device numbers and families. A number is the DeviceType's place from 1; codes put the specific
 * type in the high 16 bits and its family in the low 16. The blood-pressure cuffs form the one
 * family, BLOOD_PRESSURE_ALL, told apart by their advertised names. Theirs are the only names known
 * here, so a search for another type finds nothing.
 */
public class BFactory {
	/**
	 * CUFFS and CUFF_NAMES are parallel: the name at index i belongs to the type at index i.
	 */
	private static final DeviceType[] CUFFS = { DeviceType.BLOOD_PRESSURE, DeviceType.BLOOD_PRESSURE_TWO };
	private static final String[] CUFF_NAMES = { "mCloud-P", "mCloud-P4" };

	private static boolean lastSearchBle;

	public static int getDeviceNum(DeviceType type) {
		return type.ordinal() + 1;
	}

	// null for a number that is no type (0 before any search)
	public static DeviceType getDeviceEnum(int num) {
		DeviceType[] types = DeviceType.values();
		// With 17 types, 1 to 17 map to a type; 0, negatives and 18 and up give null.
		return num > 0 && num <= types.length ? types[num - 1] : null;
	}

	// the number of the type searched as family whose advertised name is btName, else 0
	public static int getChildType(DeviceType family, String btName) {
		for (int i = 0; i < CUFFS.length; i++) {
			// Searching BLOOD_PRESSURE_ALL accepts either cuff name, so "mCloud-P4" gives 12;
			// searching BLOOD_PRESSURE with that name gives 0.
			if (CUFF_NAMES[i].equals(btName) && (family == CUFFS[i] || family == DeviceType.BLOOD_PRESSURE_ALL)) {
				return getDeviceNum(CUFFS[i]);
			}
		}
		return 0;
	}

	public static int getParentType(int num) {
		// getParentType(12) gives 14, the BLOOD_PRESSURE_ALL number; other numbers, 0 and invalid
		// ones included, come back unchanged.
		DeviceType type = getDeviceEnum(num);
		for (DeviceType cuff : CUFFS) {
			if (cuff == type) {
				return getDeviceNum(DeviceType.BLOOD_PRESSURE_ALL);
			}
		}
		return num;
	}

	// the type a search for num stands for until a device is found
	public static int getChild(int num) {
		// getChild(14) gives 1, the first cuff; any other number comes back unchanged.
		return getDeviceEnum(num) == DeviceType.BLOOD_PRESSURE_ALL ? getDeviceNum(CUFFS[0]) : num;
	}

	// true: the last search was a BLE scan
	public static void setLastSearchType(boolean ble) {
		lastSearchBle = ble;
	}
}
