/*
 * Base for a module's store of records; read returns every record kept.
 */
package com.sellarel.cloud.base.cache;

import java.util.List;

/**
 * The records of one kind that a module keeps.
 */
public abstract class BaseCache<T> {

	public abstract List<T> read();
}
