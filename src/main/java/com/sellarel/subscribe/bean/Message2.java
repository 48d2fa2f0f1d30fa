/*
 * Holds one message's fields, fixed at construction, and is Serializable so it can travel as an
 * intent extra, as the detail screen's start does.
 */
package com.sellarel.subscribe.bean;

import java.io.Serializable;

/**
 * A message of a service group; time in milliseconds.
 */
public class Message2 implements Serializable {

    private final int id;

    private final String title;

    private final String content;

    /**
     * 0 when the server sent no time, since the parser reads it with optLong.
     */
    private final long time;

    public Message2(int id, String title, String content, long time) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.time = time;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }
}
