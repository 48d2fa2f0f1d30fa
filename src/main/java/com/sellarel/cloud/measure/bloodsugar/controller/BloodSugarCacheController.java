/*
 * Supplies CacheController with a BloodSugarCache for the given account, tying the blood sugar
 * module's type to that cache and to BloodSugar items; each call builds a fresh cache.
 */
package com.sellarel.cloud.measure.bloodsugar.controller;

import android.content.Context;

import com.sellarel.cloud.base.controller.CacheController;
import com.sellarel.cloud.base.controller.module.modules.BloodSugarModule;
import com.sellarel.cloud.measure.bloodsugar.cache.BloodSugarCache;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;

/**
 * Gives the blood sugar module its records.
 */
public class BloodSugarCacheController extends CacheController<BloodSugarModule, BloodSugarCache, BloodSugar> {

	@Override
	protected BloodSugarCache createCache(Context context, Account account) {
		return new BloodSugarCache(account);
	}
}
