/*
 * Supplies CacheController with the fetal movement cache: createCache ignores the context and
 * builds a FetalMovementCache for the account CacheController passes in.
 */
package com.sellarel.cloud.measure.fetalmovement.controller;

import android.content.Context;

import com.sellarel.cloud.base.controller.CacheController;
import com.sellarel.cloud.base.controller.module.modules.FetalMovementModule;
import com.sellarel.cloud.measure.fetalmovement.cache.FetalMovementCache;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;

/**
 * Gives the fetal movement module its records.
 */
public class FetalMovementCacheController extends CacheController<FetalMovementModule, FetalMovementCache, FetalMovement> {

	@Override
	protected FetalMovementCache createCache(Context context, Account account) {
		// A new cache each call; CacheController decides when.
		return new FetalMovementCache(account);
	}
}
