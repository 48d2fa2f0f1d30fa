package com.sellarel.framework.data.store;

/**
 * Where a controller keeps its data.
 */
public abstract class DataStore {
}
