/*
 * Binds the generic MeasureCache to BloodPressure records by passing BloodPressure.class and the
 * account to its constructor.
 */
package com.sellarel.cloud.measure.bloodpressure.cache;

import com.sellarel.cloud.base.cache.MeasureCache;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;

/**
 * The account's BloodPressure records.
 */
public class BloodPressureCache extends MeasureCache<BloodPressure> {

	public BloodPressureCache(Account account) {
		super(BloodPressure.class, account);
	}
}
