package com.sellarel.event;

/**
 * Posted on EventBus when shown data is out of date and should be loaded again.
 */
public class RefreshEvent {
}
