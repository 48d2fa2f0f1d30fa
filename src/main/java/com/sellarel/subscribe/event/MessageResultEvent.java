/*
 * Carries the outcome of an action on one message: a success flag and the message itself, both
 * fixed at construction so every subscriber sees the same result.
 */
package com.sellarel.subscribe.event;

import com.sellarel.subscribe.bean.Message2;

/**
 * Posted on EventBus when an action on a message ended, successfully or not.
 */
public class MessageResultEvent {

    private final boolean success;

    private final Message2 message;

    public MessageResultEvent(boolean success, Message2 message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public Message2 getMessage() {
        return message;
    }
}
