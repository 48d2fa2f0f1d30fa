/*
 * Supplies CacheController with a BloodPressureCache for the given account, tying the blood
 * pressure module's type to that cache and to BloodPressure items; each call builds a new cache.
 */
package com.sellarel.cloud.measure.bloodpressure.controller;

import android.content.Context;

import com.sellarel.cloud.base.controller.CacheController;
import com.sellarel.cloud.base.controller.module.modules.BloodPressureModule;
import com.sellarel.cloud.measure.bloodpressure.cache.BloodPressureCache;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;

/**
 * Gives the blood pressure module its records.
 */
public class BloodPressureCacheController extends CacheController<BloodPressureModule, BloodPressureCache, BloodPressure> {

	@Override
	protected BloodPressureCache createCache(Context context, Account account) {
		return new BloodPressureCache(account);
	}
}
