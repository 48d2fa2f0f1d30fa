/*
 * Holds one account's FetalHeart records by giving MeasureCache the FetalHeart row class and the
 * account.
 */
package com.sellarel.cloud.measure.fetalheart.cache;

import com.sellarel.cloud.base.cache.MeasureCache;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;

/**
 * The account's FetalHeart records.
 */
public class FetalHeartCache extends MeasureCache<FetalHeart> {

	public FetalHeartCache(Account account) {
		super(FetalHeart.class, account);
	}
}
