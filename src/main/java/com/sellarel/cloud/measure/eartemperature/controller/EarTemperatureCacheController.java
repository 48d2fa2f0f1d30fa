/*
 * Plugs ear temperature records into CacheController, which asks createCache for a cache and gets
 * an EarTemperatureCache for the account it passes in.
 */
package com.sellarel.cloud.measure.eartemperature.controller;

import android.content.Context;

import com.sellarel.cloud.base.controller.CacheController;
import com.sellarel.cloud.base.controller.module.modules.EarTemperatureModule;
import com.sellarel.cloud.measure.eartemperature.cache.EarTemperatureCache;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;

/**
 * Gives the ear temperature module its records.
 */
public class EarTemperatureCacheController extends CacheController<EarTemperatureModule, EarTemperatureCache, EarTemperature> {

	@Override
	protected EarTemperatureCache createCache(Context context, Account account) {
		// The context is not needed here, and each call builds a new cache; CacheController
		// decides when to call.
		return new EarTemperatureCache(account);
	}
}
