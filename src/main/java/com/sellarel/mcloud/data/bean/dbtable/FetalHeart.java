/*
 * Adds the average rate, duration and sound file columns in the fetal_heart table; the ORM fills
 * them and the getters only return them.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 胎心记录: the average heart rate, the duration in seconds and the recorded sound's file.
 */
@DatabaseTable(tableName = "fetal_heart")
public class FetalHeart extends BaseMeasureData {

	@DatabaseField(columnName = "avg_fetal")
	private Float	avgFetal;

	@DatabaseField(columnName = "measure_duration")
	private Integer	measureDuration;

	/**
	 * Stored as an address string in its own column; the sound data itself is not in the table.
	 */
	@DatabaseField(columnName = "wav_address")
	private String	wavAddress;

	public Float getAvgFetal() {
		return avgFetal;
	}

	public Integer getMeasureDuration() {
		return measureDuration;
	}

	public String getWavAddress() {
		return wavAddress;
	}
}
