/*
 * Binds the generic MeasureCache to BloodOxygen records by passing BloodOxygen.class and the
 * account to its constructor.
 */
package com.sellarel.cloud.measure.bloodoxygen.cache;

import com.sellarel.cloud.base.cache.MeasureCache;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;

/**
 * The account's BloodOxygen records.
 */
public class BloodOxygenCache extends MeasureCache<BloodOxygen> {

	public BloodOxygenCache(Account account) {
		super(BloodOxygen.class, account);
	}
}
