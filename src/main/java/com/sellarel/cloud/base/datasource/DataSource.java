/*
 * Base for data sources. BaseController.loadData calls fetch on a background thread, then read on
 * the main thread, and only when the code is 0.
 */
package com.sellarel.cloud.base.datasource;

import com.sellarel.framework.network.NetworkResult;

/**
 * Where a controller's data comes from: fetch asks for it (blocking), read takes it out of a
 * successful answer.
 */
public abstract class DataSource<T> {

	public abstract NetworkResult fetch();

	public abstract T read(NetworkResult result);
}
