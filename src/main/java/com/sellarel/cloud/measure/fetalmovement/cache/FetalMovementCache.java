/*
 * Holds one account's FetalMovement records by giving MeasureCache the FetalMovement row class and
 * the account.
 */
package com.sellarel.cloud.measure.fetalmovement.cache;

import com.sellarel.cloud.base.cache.MeasureCache;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;

/**
 * The account's FetalMovement records.
 */
public class FetalMovementCache extends MeasureCache<FetalMovement> {

	public FetalMovementCache(Account account) {
		super(FetalMovement.class, account);
	}
}
