/*
 * Adds the pressure and rate columns in the blood_pressure table and converts the stored mmHg
 * values to kPa for display.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 血压记录: systolic and diastolic pressure in mmHg, and pulse rate.
 */
@DatabaseTable(tableName = "blood_pressure")
public class BloodPressure extends BaseMeasureData {

	private static final float	KPA_PER_MMHG	= 0.133322f;

	@DatabaseField
	private Integer				high;

	@DatabaseField
	private Integer				low;

	@DatabaseField
	private Integer				rate;

	public Integer getHigh() {
		return high;
	}

	public Integer getLow() {
		return low;
	}

	public Integer getRate() {
		return rate;
	}

	/**
	 * @return the systolic pressure in kPa, to one decimal
	 */
	public float getHighKPA() {
		// Scaling by 10 before rounding keeps one decimal: 120 mmHg × 0.133322 = 15.99864, × 10 =
		// 159.9864, rounded to 160, / 10 gives 16.0.
		return Math.round(high * KPA_PER_MMHG * 10) / 10f;
	}

	public float getLowKPA() {
		return Math.round(low * KPA_PER_MMHG * 10) / 10f;
	}

	public String getPressureUnit(boolean kpa) {
		return kpa ? "kPa" : "mmHg";
	}
}
