/*
 * Gives the electrocardiogram module a cache through CacheController whose read() always answers
 * an empty list, so the module sees no records for any account.
 */
package com.sellarel.cloud.measure.electrocardio.controller;

import android.content.Context;

import com.sellarel.cloud.base.cache.BaseCache;
import com.sellarel.cloud.base.controller.CacheController;
import com.sellarel.cloud.base.controller.module.modules.ElectroCardioGramModule;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;

import java.util.Collections;
import java.util.List;

/**
 * The electrocardiogram module's records. The app keeps no electrocardiogram records, so its cache
 * is always empty.
 */
public class ElectroCardioGramCacheController extends
		CacheController<ElectroCardioGramModule, BaseCache<BaseMeasureData>, BaseMeasureData> {

	@Override
	protected BaseCache<BaseMeasureData> createCache(Context context, Account account) {
		return new BaseCache<BaseMeasureData>() {

			@Override
			public List<BaseMeasureData> read() {
				// Collections.emptyList() is immutable, so a caller that tries to add to the list
				// it gets throws UnsupportedOperationException.
				return Collections.emptyList();
			}
		};
	}
}
