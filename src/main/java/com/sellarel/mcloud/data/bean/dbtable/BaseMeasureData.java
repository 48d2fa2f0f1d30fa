/*
 * Maps the columns every measurement table shares through ORMLite annotations, leaving each
 * subclass to add its value columns and table name. The ORM fills the fields, including id, which
 * it generates itself, so the class offers only getters.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import com.j256.ormlite.field.DatabaseField;

/**
 * One measurement of an account, as its table row: the device's measure UID, the record ID the
 * cloud gave it (null until synced), the time in seconds and the abnormal level.
 */
public abstract class BaseMeasureData {

	/**
	 * Kept as constants so queries can name the account and UID columns without repeating the
	 * strings.
	 */
	public static final String	COLUMN_ACCOUNT		= "master_account_id";

	public static final String	COLUMN_MEASURE_UID	= "measure_uid";

	@DatabaseField(generatedId = true)
	private int					id;

	@DatabaseField(columnName = COLUMN_ACCOUNT)
	private int					accountId;

	@DatabaseField(columnName = COLUMN_MEASURE_UID)
	private String				measureUID;

	@DatabaseField(columnName = "record_id")
	private String				recordID;

	@DatabaseField(columnName = "measure_time")
	private Long				measureTime;

	@DatabaseField
	private Integer				abnormal;

	public String getMeasureUID() {
		return measureUID;
	}

	public String getRecordID() {
		return recordID;
	}

	public Long getMeasureTime() {
		return measureTime;
	}

	public Integer getAbnormal() {
		return abnormal;
	}
}
