/*
 * Holds one account's EarTemperature records: the constructor hands MeasureCache the
 * EarTemperature row class and the account, and MeasureCache does all the work.
 */
package com.sellarel.cloud.measure.eartemperature.cache;

import com.sellarel.cloud.base.cache.MeasureCache;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;

/**
 * The account's EarTemperature records.
 */
public class EarTemperatureCache extends MeasureCache<EarTemperature> {

	public EarTemperatureCache(Account account) {
		super(EarTemperature.class, account);
	}
}
