/*
 * Adds the temperature column in the ear_temperature table and formats it with one decimal and a
 * Celsius sign.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Locale;

/**
 * 耳温记录: the temperature in °C.
 */
@DatabaseTable(tableName = "ear_temperature")
public class EarTemperature extends BaseMeasureData {

	@DatabaseField
	private Float	temperature;

	public Float getTemperature() {
		return temperature;
	}

	public String getTemperatureDisplay() {
		// Locale.US keeps a point as the separator, so 36.84 shows as "36.8℃" everywhere.
		return String.format(Locale.US, "%.1f℃", temperature);
	}
}
