/*
 * Supplies CacheController with the fetal heart cache: createCache ignores the context and builds
 * a FetalHeartCache for the account CacheController passes in.
 */
package com.sellarel.cloud.measure.fetalheart.controller;

import android.content.Context;

import com.sellarel.cloud.base.controller.CacheController;
import com.sellarel.cloud.base.controller.module.modules.FetalHeartModule;
import com.sellarel.cloud.measure.fetalheart.cache.FetalHeartCache;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;

/**
 * Gives the fetal heart module its records.
 */
public class FetalHeartCacheController extends CacheController<FetalHeartModule, FetalHeartCache, FetalHeart> {

	@Override
	protected FetalHeartCache createCache(Context context, Account account) {
		// A new cache each call; CacheController decides when.
		return new FetalHeartCache(account);
	}
}
