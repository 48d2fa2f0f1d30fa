package com.sellarel.cloud.base.controller.module;

import com.sellarel.cloud.base.controller.CacheController;

/**
 * A measurement module whose records the cloud keeps.
 */
public abstract class CloudModule<T extends CacheController<?, ?, ?>> extends MeasureModule<T> {
}
