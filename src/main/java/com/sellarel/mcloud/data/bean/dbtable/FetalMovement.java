/*
 * Stores an average and a duration in the fetal_movement table, under the same column names,
 * avg_fetal and measure_duration, that the fetal heart record uses.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 胎动记录: the average count and the duration in seconds.
 */
@DatabaseTable(tableName = "fetal_movement")
public class FetalMovement extends BaseMeasureData {

	@DatabaseField(columnName = "avg_fetal")
	private Float	avgFetal;

	@DatabaseField(columnName = "measure_duration")
	private Integer	measureDuration;

	public Float getAvgFetal() {
		return avgFetal;
	}

	public Integer getMeasureDuration() {
		return measureDuration;
	}
}
