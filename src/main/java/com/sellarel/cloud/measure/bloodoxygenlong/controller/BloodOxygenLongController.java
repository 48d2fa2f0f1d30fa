/*
 * Supplies CacheController with a new BloodOxygenCache for the given account. The long-term module
 * therefore works on the same BloodOxygen cache type as the blood oxygen module; only the module
 * type differs.
 */
package com.sellarel.cloud.measure.bloodoxygenlong.controller;

import android.content.Context;

import com.sellarel.cloud.base.controller.CacheController;
import com.sellarel.cloud.base.controller.module.modules.BloodOxygenLongModule;
import com.sellarel.cloud.measure.bloodoxygen.cache.BloodOxygenCache;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;

/**
 * Gives the long-term blood oxygen module its records.
 */
public class BloodOxygenLongController extends CacheController<BloodOxygenLongModule, BloodOxygenCache, BloodOxygen> {

	@Override
	protected BloodOxygenCache createCache(Context context, Account account) {
		return new BloodOxygenCache(account);
	}
}
