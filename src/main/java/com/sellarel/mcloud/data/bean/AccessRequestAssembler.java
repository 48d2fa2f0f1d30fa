package com.sellarel.mcloud.data.bean;

/**
 * Base of the request beans whose fields carry {@link RestParam}.
 */
public abstract class AccessRequestAssembler {
}
