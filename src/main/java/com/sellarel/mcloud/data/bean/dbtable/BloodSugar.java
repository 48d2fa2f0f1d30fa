/*
 * Adds the sugar value and measure state columns in the blood_sugar table, with a one-decimal
 * display string for the value.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Locale;

/**
 * 血糖记录: the sugar value (mmol/L) and the measure state (BloodSugarModule's BEFORE_DAWN ...).
 */
@DatabaseTable(tableName = "blood_sugar")
public class BloodSugar extends BaseMeasureData {

	@DatabaseField
	private Float	sugar;

	@DatabaseField(columnName = "measure_state")
	private Integer	measureState;

	public Float getSugar() {
		return sugar;
	}

	public Integer getMeasureState() {
		return measureState;
	}

	public String getSugarDisplay() {
		// Locale.US fixes the point as the decimal separator in every locale, so 5.43 shows as
		// "5.4 mmol/L".
		return String.format(Locale.US, "%.1f mmol/L", sugar);
	}
}
