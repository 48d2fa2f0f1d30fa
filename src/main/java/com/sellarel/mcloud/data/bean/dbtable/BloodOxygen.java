/*
 * Adds nullable oxygen and rate columns to the shared measurement columns, stored in the
 * blood_oxygen table and filled by the ORM.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 血氧记录: oxygen saturation (%) and pulse rate.
 */
@DatabaseTable(tableName = "blood_oxygen")
public class BloodOxygen extends BaseMeasureData {

	@DatabaseField
	private Integer	oxygen;

	@DatabaseField
	private Integer	rate;

	public Integer getOxygen() {
		return oxygen;
	}

	public Integer getRate() {
		return rate;
	}
}
