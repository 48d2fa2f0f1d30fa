/*
 * Binds the generic MeasureCache to BloodSugar records by passing BloodSugar.class and the account
 * to its constructor.
 */
package com.sellarel.cloud.measure.bloodsugar.cache;

import com.sellarel.cloud.base.cache.MeasureCache;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;

/**
 * The account's BloodSugar records.
 */
public class BloodSugarCache extends MeasureCache<BloodSugar> {

	public BloodSugarCache(Account account) {
		super(BloodSugar.class, account);
	}
}
